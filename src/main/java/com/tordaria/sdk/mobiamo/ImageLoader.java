package com.tordaria.sdk.mobiamo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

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
    private static final int DEFAULT_DENSITY = DisplayMetrics.DENSITY_DEFAULT;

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
            if (dpi == DisplayMetrics.DENSITY_MEDIUM) {

                imageHolder = new MdpiDrawables();

            } else if (dpi == DisplayMetrics.DENSITY_HIGH) {
                imageHolder = new MdpiDrawables();
            } else if (dpi == DisplayMetrics.DENSITY_XHIGH) {
                imageHolder = new XhdpiDrawables();
            } else if (dpi == DisplayMetrics.DENSITY_XXHIGH) {
                imageHolder = new XxhdpiDrawables();
            } else if (dpi == DisplayMetrics.DENSITY_XXXHIGH) {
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
     * 0 and any other value give an empty qualifier.
     */
    private static String getDensityQualifier(int dpi) {

        String qualifier = "";
        switch (dpi) {
            case 0:
                qualifier = "";
                break;
            case DisplayMetrics.DENSITY_LOW:
                qualifier = "ldpi";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                qualifier = "mdpi";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                qualifier = "hdpi";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                qualifier = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                qualifier = "xxhdpi";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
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
            case DisplayMetrics.DENSITY_HIGH:
                previousDpi = DisplayMetrics.DENSITY_MEDIUM;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                previousDpi = DisplayMetrics.DENSITY_HIGH;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                previousDpi = DisplayMetrics.DENSITY_XHIGH;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                previousDpi = DisplayMetrics.DENSITY_XXHIGH;
                break;
            default:
                break;
        }
        return previousDpi;
    }
}
