/*
 * Thin wrappers over android.util.Log that use the class's toString as the tag, for example "class
 * com.garvatia.utils.Logs".
 */
package com.garvatia.utils;

import android.util.Log;

/**
 * Log管理
 */
public class Logs {

    /**
     * Same numeric values as the android.util.Log priority constants; none of the methods here
     * reads them.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;
    
    public static void v(Class<?> clazz, String message) {
        Log.v(clazz.toString(), message);
    }
    
    public static void d(Class<?> clazz, String message) {
        Log.d(clazz.toString(), message);
    }

    public static void i(Class<?> clazz, String message) {
        Log.i(clazz.toString(), message);
    }

    public static void w(Class<?> clazz, String message) {
        Log.w(clazz.toString(), message);
    }

    public static void e(Class<?> clazz, String message) {
        Log.e(clazz.toString(), message);
    }

    
}
