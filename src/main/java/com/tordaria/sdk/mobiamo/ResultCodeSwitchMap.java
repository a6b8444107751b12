package com.tordaria.sdk.mobiamo;

/**
 * Lookup table from a ResultCode's ordinal to a fixed case number from 1 to 30. A switch can then
 * branch on stable numbers even if the enum's declaration order changes.
 */
final class ResultCodeSwitchMap {

    /**
     * Sized from the number of ResultCode values, so every ordinal has a slot. A constant not
     * listed below keeps the value 0, which matches no case.
     */
    static final int[] CASE_NUMBERS = new int[ResultCode.getValues().length];

    static {
        // Each entry sits in its own try block. If a constant is missing from ResultCode at run
        // time, a NoSuchFieldError skips only that entry and the rest of the table still loads.
        // Adding a code means adding an entry here with a new case number. Existing numbers should
        // not be reused or shifted, because switches compare against these values.
        try {
            CASE_NUMBERS[ResultCode.NO_INTERNET_CONNECTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.USER_DID_NOT_ACCEPT_AND_PAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.NO_SIM.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.TRANSMISSION_SUCCESS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.WAITING.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.TRANSACTION_FAIL.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.TRANSACTION_SUCCESS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.NO_REQUEST_FOUND.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.PURCHASE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.CONFIRM.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.ACCEPT_AND_PAY.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.CANCEL.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.SEND_SMS_UNKNOWN.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.SMS_NOT_SEND.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.SEND_SMS_SUCCESS.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.SEND_SMS_FAILED.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.SEND_SMS_RADIO_OFF.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.SEND_SMS_NO_PDU.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.SEND_SMS_NO_SERVICE.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.ERROR_GET_SIM_ISO.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.ERROR_GET_LOCALE.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.ERROR_GET_MCC_MNC.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.ERROR_OPERATOR_NOT_SUPPORT.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.GET_PRICE_POINT_SUCCESS.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.ERROR_GENERAL.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.POST_SUCCESS.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.ERROR_POST.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.GET_SUCCESS.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.ERROR_GET_METHOD.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[ResultCode.ERROR_MSG_NOT_SEND.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
    }
}
