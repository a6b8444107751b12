package com.tordaria.sdk.mobiamo;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tordaria.sdk.mobiamo.utils.ResponseCode;

/**
 * Same as DialogBackKeyListener, but the cancel response gets status ERROR with no message set.
 */
final class BackKeyListener implements DialogInterface.OnKeyListener {

    final MobiamoDialogActivity activity;
    final MobiamoResponse response;

    BackKeyListener(MobiamoDialogActivity activity, MobiamoResponse response) {

        this.activity = activity;
        this.response = response;
    }

    @Override
    public final boolean onKey(DialogInterface dialog,
    		int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (activity.isCheck) {
                activity.isCheck = false;
                return false;
            } else {
                response.setMessageStatus(ResponseCode.ERROR);
                activity.listener.onCancel(response);
                activity.priceDialog.dismiss();
            }
        }
        return true;
    }
}
