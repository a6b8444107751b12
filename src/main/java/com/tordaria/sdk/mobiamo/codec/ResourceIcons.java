package com.tordaria.sdk.mobiamo.codec;

/**
 * The payment screen's icons at extra-high density (320 dpi).
 */
public class ResourceIcons extends PngIcons {

    public ResourceIcons() {
        super("xhdpi");
    }
}
