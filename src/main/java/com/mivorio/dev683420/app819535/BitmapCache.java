package com.mivorio.dev683420.app819535;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one in-memory cache of decoded asset photos, keyed by asset path.
 */
public class BitmapCache {
    private static BitmapCache instance;

    /**
     * The budget is an eighth of the maximum heap, in KiB. For example, a 256 MiB heap gives 32768
     * KiB.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    // Sizes are in KiB to match the budget. A 1024x768 ARGB_8888 bitmap is 3145728
                    // bytes, so it counts as 3072.
                    return drawable.getBitmap().getByteCount() / 1024;
                }
            };

    /**
     * Synchronized so that concurrent first calls share one instance. The context argument is not
     * used.
     */
    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    /**
     * Returns the cached drawable of the path; when there is none, starts the task that loads it and
     * returns null.
     */
    public BitmapDrawable loadBitmap(String path, ThumbnailTask task) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            task.run();
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
