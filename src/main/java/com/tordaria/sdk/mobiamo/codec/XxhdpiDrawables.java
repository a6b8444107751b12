/*
 * Loads the same icons as MdpiDrawables, but from the drawable-xxhdpi resource folder.
 */
package com.tordaria.sdk.mobiamo.codec;

/**
 * The payment screen's icons at extra-extra-high density (480 and 640 dpi).
 */
public class XxhdpiDrawables extends MdpiDrawables {

    public XxhdpiDrawables() {
        super("xxhdpi");
    }
}
