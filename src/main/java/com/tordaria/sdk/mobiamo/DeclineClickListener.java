package com.tordaria.sdk.mobiamo;

import android.view.View;

import com.tordaria.sdk.mobiamo.utils.ResponseCode;

/**
 * Handles the Decline button: closes the price dialog and reports a cancel with status ERROR and
 * the not-accepted message.
 */
final class DeclineClickListener implements View.OnClickListener {

    final MobiamoDialogActivity activity;
    final MobiamoResponse response;

    DeclineClickListener(MobiamoDialogActivity activity, MobiamoResponse response) {

        this.activity = activity;
        this.response = response;
    }

    @Override
    public final void onClick(View arg0) {

        activity.priceDialog.dismiss();
        response.setMessageStatus(ResponseCode.ERROR);
        response.setMessage(MobiamoHelper.getString(ResultCode.USER_DID_NOT_ACCEPT_AND_PAY));
        activity.listener.onCancel(response);
    }
}
