/*
 * Notifies when a drawing surface is created and when it is destroyed.
 */
package com.a1248e.GoldEduVideoPlatform.callback;

public interface Lj_SurfaceViewCallBackMain {
    void onCallCreat();
    void onCallDestroyed();
}
