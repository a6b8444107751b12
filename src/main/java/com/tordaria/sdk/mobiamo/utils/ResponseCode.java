/*
 * Integer codes 1 through 5 that report a payment's outcome, from success through error, failure
 * and processing to cancellation.
 */
package com.tordaria.sdk.mobiamo.utils;

/**
 * Contains payment response codes.
 */
public class ResponseCode {

	public static final int SUCCESSFUL = 1;
    public static final int ERROR = 2;
    public static final int FAILED = 3;
    public static final int PROCESSING = 4;
    public static final int CANCEL = 5;
}
