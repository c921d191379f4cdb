/*
 * Process-wide image cache for Volley, built on an LruCache sized in bytes. The single lazily
 * built instance is capped at an eighth of the VM's maximum heap, and sizeOf reports each bitmap's
 * byte count.
 */
package com.a1248e.GoldEduVideoPlatform.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 全局共用的图片内存缓存（按字节计，占最大内存的1/8）。
 */
public class ImgLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
    private static ImgLruCache _instance;

    /**
     * Synchronized so two threads cannot each build their own instance.
     */
    public static synchronized ImgLruCache instance() {
        if (_instance == null)
            _instance = new ImgLruCache((int) (Runtime.getRuntime().maxMemory() / 8));
        return _instance;
    }

    private ImgLruCache(int $_maxBytes) {
        super($_maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
