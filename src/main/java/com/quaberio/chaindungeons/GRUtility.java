/*
 * Maps the integer build mode reported by native code to the BuildMode enum and offers a check for
 * debug or test builds. getBuildModeJNI is a native method, so calling it before its library is
 * loaded throws UnsatisfiedLinkError.
 */
package com.quaberio.chaindungeons;

public class GRUtility {
    public enum BuildMode {
        NONE(-1),
        DEBUG(0),
        TEST(1),
        STAGING(2),
        RELEASE(3);

        private final int value;

        BuildMode(int value) {
            this.value = value;
        }

        public int getInt() {
            return value;
        }

        /**
         * Overloads the enum's built-in valueOf(String): a linear scan returns the constant with a
         * matching number, and any unknown number, such as 7, falls back to NONE.
         */
        public static BuildMode valueOf(int value) {
            BuildMode buildMode = BuildMode.NONE;
            for (BuildMode bm : BuildMode.values()) {
                if (bm.getInt() == value) {
                    buildMode = bm;
                    break;
                }
            }
            return buildMode;
        }
    }

    //--------------------------------------------------------------------------
    // Static methods
    //--------------------------------------------------------------------------

    private static native int getBuildModeJNI();

    public static BuildMode getBuildMode() {
        return BuildMode.valueOf(getBuildModeJNI());
    }

    /**
     * Only DEBUG (0) and TEST (1) count; STAGING, RELEASE and NONE give false. Each call queries
     * native code again.
     */
    public static boolean isBuildModeDebugTest() {
        BuildMode mode = getBuildMode();
        return (mode == BuildMode.DEBUG || mode == BuildMode.TEST);
    }

}
