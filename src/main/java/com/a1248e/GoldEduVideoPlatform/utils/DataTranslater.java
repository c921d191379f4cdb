/*
 * Static helpers that convert between dp, sp and pixels using the display metrics, remove one
 * trailing character, describe the device, and read and format free storage space.
 */
package com.a1248e.GoldEduVideoPlatform.utils;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;

import java.io.File;

public class DataTranslater {
    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel: 3 dp at density 1.5
     * gives 4.5 + 0.5 = 5.
     */
    public static int dp2px(Context $_c, int $_dp){
        return (int) ($_dp * $_c.getResources().getDisplayMetrics().density + 0.5f);
    }
    public static int sp2px(Context $_c, int $_sp){
        return (int) ($_sp * $_c.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2dp(Context $_c, int $_px){
        return (int) ($_px / $_c.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Removes the last character only when it equals $_delChar and the string is at least two
     * characters long, so a one-character string comes back unchanged. For example, "a,b," with
     * "," gives "a,b".
     */
    public static String delTailString(String $_str, String $_delChar){
        String __result = $_str;
        if(__result.length() != 0 && __result.length() > 1){
            String __tempStr = __result.substring(__result.length() - 1, __result.length());
            if(__tempStr.equals($_delChar)){
                __result = __result.substring(0, __result.length() - 1);
            }
        }
        return __result;
    }

    public static String getOsInformations(){
        return "model("+Build.MODEL+")  "+"osv("+Build.VERSION.RELEASE+")";
    }


    /**
     * Returns the free bytes of the file system holding $_file, computed as free blocks times
     * block size. The long cast happens before the multiply, so the product is computed in long.
     * Returns 0 when the path does not exist.
     */
    public static long getFreeSpace(File $_file) {
        long __freeSpace = 0;
        // 先判断文件是否存在
        if ($_file.exists()) {
            StatFs __count = new StatFs($_file.getPath());
            /* 以byte为单位 :)/1024/1024 */
            __freeSpace = (long) __count.getFreeBlocks()*__count.getBlockSize();
        }
        return __freeSpace;
    }

    /**
     * Picks the largest 1024-based unit the value reaches and truncates to two decimals. For
     * example, 1,572,864 bytes gives 1.5 and shows as "1.5 M", while values under 1024 show as
     * whole bytes with " B".
     */
    public static String translateBytesShow(long $_num){
        String __resultStr;
        if($_num >= (1 << 30)){
            __resultStr = (Math.floor(((float)$_num / (float)(1 << 30) * 100)) / (double)100) + " G";
        }else if($_num >= (1 << 20)){
            __resultStr = (Math.floor(((float)$_num / (float)(1 << 20) * 100)) / (double)100) + " M";
        }else if($_num >= (1 << 10)){
            __resultStr = (Math.floor(((float)$_num / (float)(1 << 10) * 100)) / (double)100) + " K";
        }else{
            __resultStr = $_num + " B";
        }
        return __resultStr;
    }
}
