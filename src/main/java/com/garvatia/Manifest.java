/*
 * Holds the custom push-message permission name as a compile-time string constant.
 */
package com.garvatia;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.garvatia.permission.JPUSH_MESSAGE";
    }
}
