package com.tordaria.sdk.mobiamo;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tordaria.sdk.mobiamo.utils.ResponseCode;

/**
 * Back-key handler for the price dialog. Every key event is consumed except a Back press while
 * isCheck is set.
 */
final class DialogBackKeyListener implements DialogInterface.OnKeyListener {

    final MobiamoDialogActivity activity;
    final MobiamoResponse response;

    DialogBackKeyListener(MobiamoDialogActivity activity, MobiamoResponse response) {

        this.activity = activity;
        this.response = response;
    }

    @Override
    public final boolean onKey(DialogInterface dialog,
            int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // If isCheck is set, it is cleared and false is returned so the dialog handles Back
            // itself.
            if (activity.isCheck) {
                activity.isCheck = false;
                return false;
            } else {
                response.setMessageStatus(ResponseCode.ERROR);
                response.setMessage(MobiamoHelper.getString(ResultCode.USER_DID_NOT_ACCEPT_AND_PAY));
                activity.listener.onCancel(response);
                activity.priceDialog.dismiss();
            }
        }
        return true;
    }
}
