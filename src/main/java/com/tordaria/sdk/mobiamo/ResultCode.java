/*
 * Lists the result codes of a payment in a fixed order, and getValues exposes that order for
 * callers that look codes up by position.
 */
package com.tordaria.sdk.mobiamo;

/**
 * Payment result codes. MobiamoHelper.getString turns each into its message.
 */
public enum ResultCode {
    NO_INTERNET_CONNECTION,
    USER_DID_NOT_ACCEPT_AND_PAY,
    NO_SIM,
    TRANSMISSION_SUCCESS,
    WAITING,
    TRANSACTION_FAIL,
    TRANSACTION_SUCCESS,
    NO_REQUEST_FOUND,
    PURCHASE,
    CONFIRM,
    ACCEPT_AND_PAY,
    CANCEL,
    SEND_SMS_UNKNOWN,
    SMS_NOT_SEND,
    SEND_SMS_SUCCESS,
    SEND_SMS_FAILED,
    SEND_SMS_RADIO_OFF,
    SEND_SMS_NO_PDU,
    SEND_SMS_NO_SERVICE,
    ERROR_GET_SIM_ISO,
    ERROR_GET_LOCALE,
    ERROR_GET_MCC_MNC,
    ERROR_OPERATOR_NOT_SUPPORT,
    GET_PRICE_POINT_SUCCESS,
    ERROR_GENERAL,
    POST_SUCCESS,
    ERROR_POST,
    GET_SUCCESS,
    ERROR_GET_METHOD,
    ERROR_MSG_NOT_SEND;

    /**
     * values() returns a fresh copy on every call, so a caller may change the array without
     * affecting the enum. Each constant sits at its ordinal, e.g. NO_SIM at index 2.
     */
    public static ResultCode[] getValues() {
        return values();
    }
}
