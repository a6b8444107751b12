/*
 * Holds the app's custom permission names as string constants so code can refer to them by field.
 */
package com.quaberio.chaindungeons;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.quaberio.chaindungeons.permission.C2D_MESSAGE";

        public static final String PAYMENT_BROADCAST_PERMISSION="com.quaberio.chaindungeons.mobiamo.PAYMENT_BROADCAST_PERMISSION";
    }
}
