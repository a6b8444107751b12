/*
 * Reads the payment icons as PNG bytes from the classpath, choosing the folder by a density
 * suffix. Subclasses pass a different suffix through the package-private constructor and reuse
 * every getter unchanged. Each getter reads its file again on every call, and nothing is cached.
 */
package com.tordaria.sdk.mobiamo.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The payment screen's icons at medium density (160 dpi). The PNG files lie beside the classes,
 * under resources/drawable-<density>.
 */
public class MdpiDrawables extends ImageHolder {

    private static final String RESOURCE_PATH = "/com/tordaria/sdk/mobiamo/resources/drawable-";
    /**
     * Suffix of the drawable folder: "mdpi" here, "xhdpi" or "xxhdpi" in the subclasses.
     */
    private final String density;

    public MdpiDrawables() {
        this("mdpi");
    }

    MdpiDrawables(String density) {
        this.density = density;
    }

    @Override
    public byte[] getCheckBytes() {
        return read("check");
    }

    @Override
    public byte[] getHelpBytes() {
        return read("help");
    }

    @Override
    public byte[] getMobiamoBytes() {
        return read("mobiamo");
    }

    @Override
    public byte[] getSmileBytes() {
        return read("smile");
    }

    private byte[] read(String name) {
        // The path is RESOURCE_PATH + density + "/" + name + ".png". For example, density "mdpi"
        // and name "check" gives .../resources/drawable-mdpi/check.png. The try-with-resources
        // block closes the stream on every exit.
        try (InputStream in = MdpiDrawables.class.getResourceAsStream(RESOURCE_PATH + density + "/" + name + ".png")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Copies the stream in 1024-byte chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // Wraps read failures in an unchecked exception, so the getters need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
