/*
 * A started Android service whose callbacks mostly just log; binding is refused because onBind
 * returns null. On creation it draws a random ten-character id used only to label its log lines,
 * and on destruction it calls quit() on the GlobalPublicMethordManager singleton, so stopping this
 * service also triggers that manager's shutdown path.
 */
package com.a1248e.GoldEduVideoPlatform.service.persistent;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;

import java.util.Random;

public class ProtectionService extends Service {
    private final String RANDOM_MAP="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private String _randomId="";

    public ProtectionService() {
    }

    /**
     * Each character is picked independently from the 62 symbols in RANDOM_MAP; a length of 0
     * returns an empty string.
     */
    private String createRandomString(int length){
        StringBuffer result = new StringBuffer();
        for(int i = 0; i < length; ++i){
            int index = new Random().nextInt(RANDOM_MAP.length());
            result.append(RANDOM_MAP.charAt(index));
        }
        return result.toString();
    }

    @Override
    public IBinder onBind(Intent intent) {
        System.out.println("*-*-*-  ProtectionService: onBind");
        return null;
    }

    @Override
    public void onCreate() {
        _randomId=createRandomString(10);
        System.out.println("*-*-*-  ProtectionService: onCreate!  id:"+_randomId);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("*-*-*-  ProtectionService: onStartCommand    flag:"+flags);

        // The base implementation also invokes onStart, so both log lines appear per start, and
        // its return value sets the system's restart behaviour.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        System.out.println("*-*-*-  ProtectionService: onStart");
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        System.out.println("*-*-*-  ProtectionService: onDestroy");
        // Runs before super.onDestroy so the manager is told to quit while the service is still
        // alive.
        GlobalPublicMethordManager.getInstance().quit();
        super.onDestroy();
    }
}
