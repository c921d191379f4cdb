/*
 * Compares date strings by their millisecond times, and gives the current time as whole hours or
 * whole minutes since the epoch.
 */
package com.a1248e.GoldEduVideoPlatform.utils;

import java.util.Date;

public class DateUtils {
    /**
     * True only when the first date is strictly later than the second.
     */
    public static boolean compare(String $_date0, String $_date1){
        boolean __result = false;
        if(getDateSeconds($_date0) > getDateSeconds($_date1)){
            __result = true;
        }
        return __result;
    }

    /**
     * Parses the string with the Date(String) constructor and returns milliseconds since the
     * epoch.
     */
    public static long getDateSeconds(String $_date){
        Date __date = new Date($_date);
        return __date.getTime();
    }

    public static long getRightnowToHours(){
        return (long)Math.floor(System.currentTimeMillis() / 3600000L);
    }

    public static long getRightnowToMinutes(){
        return (long)Math.floor(System.currentTimeMillis() / 60000L);
    }
}
