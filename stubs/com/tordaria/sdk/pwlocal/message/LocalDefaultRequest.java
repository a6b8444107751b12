// Stand-in for the PwLocal payment SDK's request: the values the app sets, carried in a Bundle.
package com.tordaria.sdk.pwlocal.message;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class LocalDefaultRequest implements Parcelable {
    private final Bundle values;

    public LocalDefaultRequest() {
        this(new Bundle());
    }

    private LocalDefaultRequest(Bundle values) {
        this.values = values;
    }

    public void setKey(String key) {
        values.putString("key", key);
    }

    public void setUid(String uid) {
        values.putString("uid", uid);
    }

    public void setWidget(String widget) {
        values.putString("widget", widget);
    }

    public void setApiType(String apiType) {
        values.putString("api_type", apiType);
    }

    public void setSignVersion(int signVersion) {
        values.putInt("sign_version", signVersion);
    }

    public void setSecretKey(String secretKey) {
        values.putString("secret_key", secretKey);
    }

    public void setPaymentSystem(String paymentSystem) {
        values.putString("payment_system", paymentSystem);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(values);
    }

    public static final Creator<LocalDefaultRequest> CREATOR = new Creator<LocalDefaultRequest>() {
        @Override
        public LocalDefaultRequest createFromParcel(Parcel source) {
            return new LocalDefaultRequest(source.readBundle(LocalDefaultRequest.class.getClassLoader()));
        }

        @Override
        public LocalDefaultRequest[] newArray(int size) {
            return new LocalDefaultRequest[size];
        }
    };
}
