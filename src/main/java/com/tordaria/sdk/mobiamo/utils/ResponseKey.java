/*
 * String keys for payment request and response details, the payment type and SDK error messages.
 */
package com.tordaria.sdk.mobiamo.utils;

/**
 * Contains payment response keys.
 */
public class ResponseKey {
	
	public static final String REQUEST_TYPE = "request_type";
	public static final String REQUEST_MESSAGE = "request_message";
    public static final String RESPONSE_MESSAGE = "response_message";
	public static final String PAYMENT_TYPE = "payment_type";
    public static final String SDK_ERROR_MESSAGE = "sdk_error_message";
}
