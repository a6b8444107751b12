/*
 * Static helpers for the Mobiamo payment screen: English messages for ResultCode values, a
 * connectivity check and a long toast. The last two use currentContext, which
 * MobiamoDialogActivity sets in onCreate and clears in onDestroy, so they must run only while that
 * screen is alive.
 */
package com.tordaria.sdk.mobiamo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Shared helpers of the payment screen. currentContext is the running MobiamoDialogActivity, or
 * null when none runs.
 */
final class MobiamoHelper {

    /**
     * Static, so it keeps the running activity reachable until onDestroy sets it back to null.
     */
    static Context currentContext;

    static String getString(ResultCode code) {

        // Maps the code's ordinal to a case number through ResultCodeSwitchMap.CASE_NUMBERS, then
        // returns the message for that number.
        switch (ResultCodeSwitchMap.CASE_NUMBERS[code.ordinal()]) {
            case 1:
                return "No internet connection. Please check your network and try again.";
            case 2:
                return "The payment was not accepted.";
            case 3:
                return "No SIM card installed.";
            case 4:
                return "The payment request was sent.";
            case 5:
                return "Please wait...";
            case 6:
                return "The payment was not successful.";
            case 7:
                return "The payment was successful.";
            case 8:
                return "No payment request was found.";
            case 9:
                return "Purchase";
            case 10:
                return "Confirm";
            case 11:
                return "Accept and pay";
            case 12:
                return "Decline";
            case 13:
                return "The SMS could not be sent for an unknown reason.";
            case 14:
                return "The SMS was not sent.";
            case 15:
                return "The SMS was sent.";
            case 16:
                return "Sending the SMS failed.";
            case 17:
                return "The SMS could not be sent: the radio is off.";
            case 18:
                return "The SMS could not be sent: no PDU.";
            case 19:
                return "The SMS could not be sent: no service.";
            case 20:
                return "The SIM card's country could not be read.";
            case 21:
                return "The device's locale could not be read.";
            case 22:
                return "The mobile network code could not be read.";
            case 23:
                return "Your mobile operator is not supported.";
            case 24:
                return "The price was found.";
            case 25:
                return "An error occurred.";
            case 26:
                return "The payment was posted.";
            case 27:
                return "The payment could not be posted.";
            case 28:
                return "The payment status was read.";
            case 29:
                return "The payment status could not be read.";
            case 30:
                return "The message was not sent.";
            default:
                // A case number with no message gives the empty string, so callers always get a
                // non-null String.
                return "";
        }
    }

    static boolean hasConnectivity() {

        ConnectivityManager manager = (ConnectivityManager) currentContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline; so
        // does a network that is present but not connected.
        return info != null && info.isConnected();
    }

    static void showToast(String message) {

        // Toast needs a thread with a looper, so this is meant to be called from the main thread.
        Toast.makeText(currentContext, message, Toast.LENGTH_LONG).show();
    }
}
