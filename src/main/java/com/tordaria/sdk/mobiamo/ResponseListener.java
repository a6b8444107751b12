package com.tordaria.sdk.mobiamo;

/**
 * Used to notify the payment response
 */
abstract class ResponseListener {

    /**
     * Call when payment process successfully
     *
     * @param response - contains details of payment
     */
    public abstract void onSuccess(final MobiamoResponse response);

    /**
     * Called when payment process failed
     *
     * @param response - contains details of payment
     */
    public abstract void onFailure(final MobiamoResponse response);

    /**
     * Called when the user declines the payment or leaves the price dialog with the Back key
     *
     * @param response - contains details of payment
     */
    public abstract void onCancel(final MobiamoResponse response);
}
