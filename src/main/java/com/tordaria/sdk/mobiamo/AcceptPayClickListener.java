package com.tordaria.sdk.mobiamo;

import android.view.View;

/**
 * Handles the Accept and Pay button, which starts the payment request.
 */
final class AcceptPayClickListener implements View.OnClickListener {

    final MobiamoDialogActivity activity;
    final MobiamoResponse response;

    AcceptPayClickListener(MobiamoDialogActivity activity, MobiamoResponse response) {

        this.activity = activity;
        this.response = response;
    }

    @Override
    public final void onClick(View arg0) {

        // The amount must be on the request before postData, or the post goes out without the
        // chosen price.
        activity.request.setAmount(activity.price);
        // set parameter to display in callback data
        response.setPrice(activity.price);
        response.setProductId(activity.request.getProductId());
        response.setProductName(activity.request.getProductName());
        // With no connection the price dialog stays open and no listener callback is made. Only a
        // toast and the response message are set.
        if (MobiamoHelper.hasConnectivity()) {

            activity.request.postData(response, activity.listener, 1);
            activity.priceDialog.dismiss();
            // start progress dialog
            activity.showDialog();
        } else {//no Internet
            MobiamoHelper.showToast(MobiamoHelper.getString(ResultCode.NO_INTERNET_CONNECTION));
            response.setMessage(MobiamoHelper.getString(ResultCode.NO_INTERNET_CONNECTION));
        }
    }
}
