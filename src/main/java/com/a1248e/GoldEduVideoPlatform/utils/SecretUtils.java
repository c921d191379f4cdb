/*
 * Wraps a native MD5 string function from a library that is loaded when the class is initialized.
 */
package com.a1248e.GoldEduVideoPlatform.utils;

public class SecretUtils {
    static {
        System.loadLibrary("GoldEduVideoPlatformPrivate");
    }

    public static native String getMd5String(String input);


}
