/*
 * Holds one process-wide Volley request queue and image loader, reached through a static reference
 * that is set when the application object is created. Both are built lazily on first use, and the
 * loader fetches through that queue and keeps decoded bitmaps in an in-memory LRU cache.
 */
package com.lansanex.funnyvideo.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {
    public static final String TAG = AppController.class.getSimpleName();
    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Creates the queue on the first call with the application context; the null check has no
     * locking.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new BitmapCache());
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request gets the same tag, so all of them can be cancelled as one group through
        // the queue.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    // Memory cache of the loaded thumbnails: an eighth of the heap, counted in KB
    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapCache() {
            // Capacity is in KB: with a 64 MB max heap, 65536 KB / 8 gives 8192 KB.
            super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // An entry costs its pixel bytes in KB, the same unit as the capacity; a 200x100
            // ARGB_8888 bitmap has 800 row bytes times 100 rows, 80000 bytes, which is 78 KB, and
            // a bitmap under 1 KB costs 0.
            return value.getRowBytes() * value.getHeight() / 1024;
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
}
