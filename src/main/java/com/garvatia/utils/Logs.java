package com.garvatia.utils;

import android.util.Log;

/**
 * Log管理
 */
public class Logs {

    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;
    
    public static void v(Class<?> stzz, String message) {
        Log.v(stzz.toString(), message);
    }
    
    public static void d(Class<?> stzz, String message) {
        Log.d(stzz.toString(), message);
    }

    public static void i(Class<?> stzz, String message) {
        Log.i(stzz.toString(), message);
    }

    public static void w(Class<?> stzz, String message) {
        Log.w(stzz.toString(), message);
    }

    public static void e(Class<?> stzz, String message) {
        Log.e(stzz.toString(), message);
    }

    
}
