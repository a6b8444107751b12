package com.tordaria.sdk.mobiamo;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.tordaria.sdk.mobiamo.utils.ResponseCode;
import com.tordaria.sdk.mobiamo.utils.ResponseKey;

/**
 * Listener that forwards payment results to the current MobiamoDialogActivity
 */
public final class ParcelableListener extends ResponseListener implements Parcelable {

    private static final String TAG = "MobiamoListener";
    public static final Creator<ParcelableListener> CREATOR = new ParcelableListenerCreator();

    /**
     * MobiamoHelper.currentContext must be a MobiamoDialogActivity or null. Any other type fails
     * the cast. With null, the result is only logged and dropped.
     */
    private static void deliverResult(Intent intent, int resultCode) {

        // get current activity
        MobiamoDialogActivity activity = (MobiamoDialogActivity) MobiamoHelper.currentContext;
        if (activity != null) {
            activity.setCallbackMethod(intent, resultCode);
        } else {
            Log.e(TAG, "MobiamoDialogActivity is null in callbackMethod");
        }
    }

    @Override
    public final void onSuccess(final MobiamoResponse response) {

        Intent intent = new Intent();
        intent.putExtra(ResponseKey.RESPONSE_MESSAGE, response);
        deliverResult(intent, ResponseCode.SUCCESSFUL);
    }

    @Override
    public final void onFailure(final MobiamoResponse response) {

        Intent intent = new Intent();
        intent.putExtra(ResponseKey.RESPONSE_MESSAGE, response);
        deliverResult(intent, ResponseCode.FAILED);
    }

    @Override
    public final void onCancel(final MobiamoResponse response) {

        Intent intent = new Intent();
        intent.putExtra(ResponseKey.RESPONSE_MESSAGE, response);
        deliverResult(intent, ResponseCode.CANCEL);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {/*no-op*/}
}
