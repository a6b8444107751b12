/*
 * Pairs a billing response code with a message. Only code 0 counts as success, so both service
 * errors and the helper's negative codes are failures. Example: code 1 with message "Purchase not
 * completed." prints as "IabResult: Purchase not completed. (response: 1)".
 */
package com.quaberio.chaindungeons.lib.InAppBilling;

/**
 * The outcome of a billing operation: the billing response code (0 is success) and a message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
