/*
 * Loads Drawables from URLs off the UI thread and caches them in a map of soft references keyed by
 * URL, so the garbage collector may drop cached images under memory pressure. loadDrawable returns
 * a cached image at once while its reference still holds one. Otherwise it starts a thread that
 * fetches the image with loadImageFromUrl. A Handler created on the caller's thread then caches
 * the result and passes it to the ImageCallback on that thread.
 */
package com.a1248e.GoldEduVideoPlatform.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {
    // SoftReference是软引用，是为了更好的为了系统回收变量
    // Synchronized, because the loading threads write it while the UI thread reads it.
    private Map<String, SoftReference<Drawable>> _imageCache;

    public AsyncImageLoader() {
        this._imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    }

    /**
     * Returns null when the image has to be fetched, and the image then arrives only through
     * imageCallback. An entry whose soft reference has been cleared counts as a miss and is
     * fetched again.
     */
    public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
        // 如果缓存过就从缓存中取出数据
        if (_imageCache.containsKey(imageUrl)) {
            SoftReference<Drawable> softReference = _imageCache.get(imageUrl);
            Drawable drawable = softReference.get();
            if (drawable != null) {
                return drawable;
            }
        }
        // The Handler binds to the calling thread's Looper, so loadDrawable must be called on a
        // thread that has one, such as the UI thread. handleMessage then runs on that thread.
        final Handler __handler_f = new Handler() {
            @Override
            public void handleMessage(Message message) {
                SoftReference<Drawable> __sf = new SoftReference<Drawable>((Drawable) message.obj);
                _imageCache.put(imageUrl, __sf);
                imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
            }
        };
        // 缓存中没有图像，则从网络上取出数据，并将取出的数据缓存到内存中
        new Thread() {
            @Override
            public void run() {
                Drawable __drawable = loadImageFromUrl(imageUrl);
                _imageCache.put(imageUrl, new SoftReference<Drawable>(__drawable));
                Message __message = __handler_f.obtainMessage(0, __drawable);
                __handler_f.sendMessage(__message);
            }
        }.start();
        return null;
    }

    /**
     * Blocks the calling thread: it opens the URL with URL.getContent and decodes the stream. A
     * malformed URL or an I/O error is only printed.
     */
    public static Drawable loadImageFromUrl(String url) {
        InputStream __is = null;
        try {
            URL __URL = new URL(url);
            __is = (InputStream) __URL.getContent();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable __d = Drawable.createFromStream(__is, "src");
        if (__is != null) {
            try {
                __is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return __d;
    }

    // 对外界开放的回调接口
    public interface ImageCallback {
        // 注意 此方法是用来设置目标对象的图像资源
        public void imageLoaded(Drawable imageDrawable, String imageUrl);
    }
}
