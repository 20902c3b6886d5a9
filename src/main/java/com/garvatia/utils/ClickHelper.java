/*
 * Debounces taps with one static timestamp: a call within 500 ms of the last call that returned
 * false returns true and leaves the timestamp unchanged.
 */
package com.garvatia.utils;

public class ClickHelper {  
    private static long lastClickTime;  
      
    public static synchronized boolean isFastClick() {  
        long time = System.currentTimeMillis();     
        if ( time - lastClickTime < 500) {       
            return true;       
        }       
        lastClickTime = time;       
        return false;       
    }  
}
