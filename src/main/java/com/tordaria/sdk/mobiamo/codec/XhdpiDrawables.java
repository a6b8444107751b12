/*
 * Loads the same icons as MdpiDrawables, but from the drawable-xhdpi folder.
 */
package com.tordaria.sdk.mobiamo.codec;

/**
 * The payment screen's icons at extra-high density (320 dpi).
 */
public class XhdpiDrawables extends MdpiDrawables {

    public XhdpiDrawables() {
        super("xhdpi");
    }
}
