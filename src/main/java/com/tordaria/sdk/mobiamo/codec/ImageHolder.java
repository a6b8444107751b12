/*
 * Declares the four icon images as raw bytes and leaves their source to subclasses.
 */
package com.tordaria.sdk.mobiamo.codec;

public abstract class ImageHolder {

    public abstract byte[] getCheckBytes();

    public abstract byte[] getHelpBytes();

    public abstract byte[] getMobiamoBytes();

    public abstract byte[] getSmileBytes();

}
