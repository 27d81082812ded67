/*
 * Process-wide LRU memory cache of bitmaps keyed by string. The private constructor means it can
 * only be reached through the lazily created, synchronized singleton. Capacity and sizeOf both
 * count kilobytes, so the limit and the entry sizes use the same unit.
 */
package com.branoren.slimme;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The one memory cache of bitmaps by key, sized to an eighth of the heap.
 */
public class AIRBEET_CacheManager {
    private static AIRBEET_CacheManager instance;
    private final LruCache<String, Bitmap> mMemoryCache;

    private AIRBEET_CacheManager() {
        // Example: a 256 MB heap is 262144 KB, so the cache holds up to 32768 KB of bitmap bytes
        // before it evicts the least recently used entry.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
        mMemoryCache = new LruCache<String, Bitmap>(maxKb / 8) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized AIRBEET_CacheManager getInstance() {
        if (instance == null) {
            instance = new AIRBEET_CacheManager();
        }
        return instance;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        mMemoryCache.put(key, bitmap);
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public void clearMemoryCache() {
        mMemoryCache.evictAll();
    }
}
