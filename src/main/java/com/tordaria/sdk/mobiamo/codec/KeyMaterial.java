package com.tordaria.sdk.mobiamo.codec;

public abstract class KeyMaterial {

    public abstract byte[] getKeyBytes();

    public abstract byte[] getIvBytes();

    public abstract byte[] getSaltBytes();

    public abstract byte[] getPayloadBytes();

}
