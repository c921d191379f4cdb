/*
 * Exposes one static, final, empty byte array shared across the app.
 */
package com.a1248e.GoldEduVideoPlatform.managers;

//先不使用单例
public class LockersManager {
    public static final byte[] DOWNLOADED_AND_DOWNLOADING_CHECK = new byte[0];



}
