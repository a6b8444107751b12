package com.tordaria.sdk.mobiamo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tordaria.sdk.mobiamo.codec.ImageHolder;
import com.tordaria.sdk.mobiamo.codec.MdpiDrawables;
import com.tordaria.sdk.mobiamo.codec.XhdpiDrawables;
import com.tordaria.sdk.mobiamo.codec.XxhdpiDrawables;

/**
 * Helper class loading image related resources
 */
public final class ImageLoader {

    public static final String CHECK_ICON = "Check";
    public static final String HELP_ICON = "Help";
    public static final String MOBIAMO_ICON = "Mobiamo";
    public static final String SMILE_ICON = "Smile";
    private static final String LOADER_TAG = "PwSdkMobiamoImageLoader";
    private static final String RESOURCE_PATH = "com/tordaria/sdk/mobiamo/resources/drawable";
    private static final int DEFAULT_DENSITY = 160;

    /**
     * Returns null for a name other than the four icon constants, or when reading or decoding the
     * bytes throws. The exception is printed, not rethrown. imageName must not be null, because
     * equals is called on it.
     */
    public static Bitmap loadBitmap(int dpi, String imageName) {

        Bitmap bitmap = null;

        if (imageName.equals(CHECK_ICON)
                || imageName.equals(HELP_ICON)
                || imageName.equals(MOBIAMO_ICON)
                || imageName.equals(SMILE_ICON)) {

            ImageHolder imageHolder;

            // 160, 240 and any unlisted dpi share MdpiDrawables. 320 uses XhdpiDrawables. 480 and
            // 640 share XxhdpiDrawables.
            if (dpi == 160) {

                imageHolder = new MdpiDrawables();

            } else if (dpi == 240) {
                imageHolder = new MdpiDrawables();
            } else if (dpi == 320) {
                imageHolder = new XhdpiDrawables();
            } else if (dpi == 480) {
                imageHolder = new XxhdpiDrawables();
            } else if (dpi == 640) {
                imageHolder = new XxhdpiDrawables();
            } else {
                imageHolder = new MdpiDrawables();
            }

            try {
                byte[] bytes;

                if (imageName.equals(CHECK_ICON)) {
                    bytes = imageHolder.getCheckBytes();

                } else if (imageName.equals(HELP_ICON)) {
                    bytes = imageHolder.getHelpBytes();

                } else if (imageName.equals(MOBIAMO_ICON)) {
                    bytes = imageHolder.getMobiamoBytes();

                } else if (imageName.equals(SMILE_ICON)) {
                    bytes = imageHolder.getSmileBytes();

                } else {
                    return bitmap;
                }

                // decodeByteArray itself returns null if the bytes are not a decodable image.
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Loads at 160 dpi, the density of the MdpiDrawables set.
     */
    private static Bitmap loadBitmap(String imageName) {

        return loadBitmap(DEFAULT_DENSITY, imageName);
    }

    /**
     * The switch values are in hex: 0x78 = 120, 0xa0 = 160, 0xf0 = 240, 0x140 = 320, 0x1e0 = 480
     * and 0x280 = 640. 0 and any other value give an empty qualifier.
     */
    private static String getDensityQualifier(int dpi) {

        String qualifier = "";
        switch (dpi) {
            case 0x0:
                qualifier = "";
                break;
            case 0x78:
                qualifier = "ldpi";
                break;
            case 0xa0:
                qualifier = "mdpi";
                break;
            case 0xf0:
                qualifier = "hdpi";
                break;
            case 0x140:
                qualifier = "xhdpi";
                break;
            case 0x1e0:
                qualifier = "xxhdpi";
                break;
            case 0x280:
                qualifier = "xxxhdpi";
                break;
            default:
                break;
        }
        return qualifier;
    }

    @SuppressLint("InlinedApi")
    private static int getPreviousDensity(int dpi) {

        int previousDpi = 0;
        switch (dpi) {
            case 240:
                previousDpi = 160;
                break;
            case 320:
                previousDpi = 240;
                break;
            case 480:
                previousDpi = 320;
                break;
            case 640:
                previousDpi = 480;
                break;
            default:
                break;
        }
        return previousDpi;
    }
}
