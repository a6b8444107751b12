/*
 * Runs the Mobiamo payment screen for the MobiamoPayment carried in the launching Intent. onCreate
 * registers a payment broadcast receiver and checks for a ready SIM. It then builds three
 * non-cancelable dialogs in code and shows the price dialog, whose click and key listeners drive
 * the flow; a progress dialog shows while the payment is posted. Every outcome ends in
 * setCallbackMethod, which sets the activity result and finishes, except that a failure first
 * raises the fail dialog. MobiamoHelper.currentContext points at this activity from onCreate until
 * onDestroy.
 */
package com.tordaria.sdk.mobiamo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaberio.chaindungeons.Manifest;
import com.tordaria.sdk.mobiamo.utils.ResponseCode;
import com.tordaria.sdk.mobiamo.utils.ResponseKey;

/**
 * The Mobiamo payment screen: the price dialog, the support dialog and the payment fail dialog.
 * Its result goes back to the caller through setCallbackMethod.
 */
public class MobiamoDialogActivity extends Activity {

    private static final String PAYMENT_ACTION = "com.tordaria.sdk.mobiamo.PAYMENT";

    MobiamoPayment request;
    String price;
    ParcelableListener listener;
    Dialog priceDialog;
    Dialog supportDialog;
    Dialog paymentFailDialog;
    boolean isPaymentFail;
    boolean isCheck;
    private ProgressDialog progressDialog;
    private MobiamoReceiver receiver;
    private int dpi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Set first, so MobiamoHelper's toast and connectivity helpers have a context while this
        // screen runs.
        MobiamoHelper.currentContext = this;
        receiver = new MobiamoReceiver(this);
        // Only senders holding the payment broadcast permission reach the receiver; onDestroy
        // unregisters it.
        registerReceiver(receiver, new IntentFilter(PAYMENT_ACTION), Manifest.permission.PAYMENT_BROADCAST_PERMISSION, null);

        request = (MobiamoPayment) getIntent().getSerializableExtra(ResponseKey.REQUEST_MESSAGE);
        // Relies on the Intent carrying a MobiamoPayment under REQUEST_MESSAGE, which
        // MobiamoPayment.createIntent puts there.
        price = request.amount;
        listener = new ParcelableListener();
        // One response object is shared by every listener, so whichever path ends the flow fills
        // in and returns the same instance.
        MobiamoResponse response = new MobiamoResponse();

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Without a ready SIM, the screen reports ERROR with the NO_SIM message and returns before
        // dpi or any dialog is set.
        if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
            response.setMessageStatus(ResponseCode.ERROR);
            response.setMessage(MobiamoHelper.getString(ResultCode.NO_SIM));
            setCallbackMethod(new Intent().putExtra(ResponseKey.RESPONSE_MESSAGE, response), ResponseCode.ERROR);
            return;
        }

        // Screen density chooses which icon bitmaps ImageLoader loads for the logo and the
        // buttons.
        dpi = getResources().getDisplayMetrics().densityDpi;
        // Help leaves the dialog it was pressed in for the support dialog, whose close returns there.
        View.OnClickListener help = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before the dismissals below, since isShowing turns false once the fail
                // dialog is dismissed.
                isPaymentFail = paymentFailDialog.isShowing();
                // Dismissing both dialogs covers help pressed in either one; dismissing a dialog
                // that is not showing does nothing.
                priceDialog.dismiss();
                paymentFailDialog.dismiss();
                supportDialog.show();
            }
        };

        ImageView logo = new ImageView(this);
        logo.setImageBitmap(ImageLoader.loadBitmap(dpi, ImageLoader.MOBIAMO_ICON));
        // From top to bottom: logo, product name, price with currency, then the accept, cancel and
        // help buttons. Example: amount "0.99" and currency "EUR" show "0.99 EUR".
        priceDialog = createDialog(logo,
                text(request.getProductName()),
                text(price + " " + request.currency),
                button(MobiamoHelper.getString(ResultCode.ACCEPT_AND_PAY), ImageLoader.CHECK_ICON,
                        new AcceptPayClickListener(this, response)),
                button(MobiamoHelper.getString(ResultCode.CANCEL), null, new DeclineClickListener(this, response)),
                button("Help", ImageLoader.HELP_ICON, help));
        // setCancelable(false) keeps Back from closing the dialog on its own, so the key listener
        // decides what Back does.
        priceDialog.setOnKeyListener(new DialogBackKeyListener(this, response));

        ImageView smile = new ImageView(this);
        smile.setImageBitmap(ImageLoader.loadBitmap(dpi, ImageLoader.SMILE_ICON));
        supportDialog = createDialog(smile,
                text("For help with this payment, please contact the game's support."),
                button("Close", null, new SupportClickListener(this)));
        supportDialog.setOnKeyListener(new BackKeyListener(this, response));

        // Built but not shown here; setCallbackMethod shows it when a FAILED result arrives.
        paymentFailDialog = createDialog(text(MobiamoHelper.getString(ResultCode.TRANSACTION_FAIL)),
                button("OK", null, new ResponseClickListener(this, listener, response)),
                button("Help", ImageLoader.HELP_ICON, help));
        paymentFailDialog.setOnKeyListener(new ResponseBackKeyListener(this, listener, response));

        priceDialog.show();
    }

    /**
     * Stacks the views vertically with 32-pixel padding. Every dialog is untitled and
     * non-cancelable, so only its buttons and its key listener can close it.
     */
    private Dialog createDialog(View... views) {

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        for (View view : views) {
            layout.addView(view);
        }
        Dialog dialog = new Dialog(this);
        // requestWindowFeature has to come before setContentView, or the window rejects it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        return dialog;
    }

    private TextView text(String value) {

        TextView textView = new TextView(this);
        textView.setText(value);
        return textView;
    }

    /**
     * A null iconName gives a plain text button. Otherwise the icon bitmap sits to the left of the
     * label.
     */
    private Button button(String label, String iconName, View.OnClickListener clickListener) {

        Button button = new Button(this);
        button.setText(label);
        if (iconName != null) {
            button.setCompoundDrawablesWithIntrinsicBounds(
                    new BitmapDrawable(getResources(), ImageLoader.loadBitmap(dpi, iconName)), null, null, null);
        }
        button.setOnClickListener(clickListener);
        return button;
    }

    /**
     * Shows a progress dialog while the payment is posted.
     */
    void showDialog() {

        // Indeterminate and not cancelable, so it stays up until setCallbackMethod dismisses it.
        progressDialog = ProgressDialog.show(this, null, MobiamoHelper.getString(ResultCode.WAITING), true, false);
    }

    /**
     * Ends the screen with the result. A failure that arrives while the fail dialog is not up shows
     * it instead, so that the user's OK or Back reports it.
     */
    void setCallbackMethod(Intent intent, int resultCode) {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Example: the first FAILED call shows the fail dialog and returns. When OK or Back then
        // reports the failure with that dialog up, this branch is skipped and the activity
        // finishes with FAILED.
        if (resultCode == ResponseCode.FAILED && !paymentFailDialog.isShowing()) {
            paymentFailDialog.show();
            return;
        }
        setResult(resultCode, intent);
        finish();
    }

    @Override
    protected void onDestroy() {

        // Any of these may be null when onCreate returned early, so each one is checked.
        // Dismissing them keeps no dialog alive past the activity window.
        for (Dialog dialog : new Dialog[] {priceDialog, supportDialog, paymentFailDialog, progressDialog}) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        // Pairs with the registration in onCreate. Clearing currentContext keeps MobiamoHelper
        // from using a finished activity.
        unregisterReceiver(receiver);
        MobiamoHelper.currentContext = null;
        super.onDestroy();
    }
}
