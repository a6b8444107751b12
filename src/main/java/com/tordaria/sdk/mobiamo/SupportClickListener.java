package com.tordaria.sdk.mobiamo;

import android.view.View;

/**
 * Closes the support dialog and returns to the dialog that was showing before it.
 */
final class SupportClickListener implements View.OnClickListener {

    final MobiamoDialogActivity activity;

    SupportClickListener(MobiamoDialogActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        if (activity.isPaymentFail) {
            activity.supportDialog.dismiss();
            activity.paymentFailDialog.show();
            // The flag is cleared so the next support close returns to the price dialog.
            activity.isPaymentFail = false;
        } else {
            activity.supportDialog.dismiss();
            activity.priceDialog.show();
        }
    }
}
