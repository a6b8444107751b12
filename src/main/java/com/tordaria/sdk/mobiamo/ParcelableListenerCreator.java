package com.tordaria.sdk.mobiamo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ParcelableListener without reading the parcel. This matches writeToParcel, which writes
 * nothing.
 */
final class ParcelableListenerCreator implements Parcelable.Creator<ParcelableListener> {

    private static ParcelableListener createInstance() {

        return new ParcelableListener();
    }

    private static ParcelableListener[] createArray(int size) {

        return new ParcelableListener[size];
    }

    @Override
    public final ParcelableListener createFromParcel(Parcel source) {

        return createInstance();
    }

    @Override
    public final ParcelableListener[] newArray(int size) {

        return createArray(size);
    }
}
