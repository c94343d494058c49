package com.garvavex.sprat;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The decoded images, keyed by the path they were loaded from. The activity's loadBitmap reads and
 * fills this cache; an image the engine asks to prepare (loadImage, loadScaledImage) is written as
 * a temp_adwnMx_ JPEG under the unsecure db path and cached under that path, which is the key the
 * engine gets back. Such a key shows at once in a picture, since it is cached.
 */
public final class SpBitmapRef {
    // Sized in kilobytes: an eighth of the heap.
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return Math.max(1, value.getByteCount() / 1024);
        }
    };

    private SpBitmapRef() {
    }

    public static boolean isCached(String path) {
        return path != null && cache.get(path) != null;
    }

    static Bitmap get(String path) {
        return cache.get(path);
    }

    static void put(String path, Bitmap bitmap) {
        cache.put(path, bitmap);
    }

    /**
     * A name that is not an absolute path is taken from the engine's data folder (the files dir
     * given to nativeStart).
     */
    public static String resolvePath(String name) {
        if (name == null || name.startsWith("/"))
            return name;
        return new File(SpratAndroidActivity.getInstance().getFilesDir(), name).getAbsolutePath();
    }

    /**
     * The power of two an image of width x height is sampled down by while it stays at least
     * reqWidth x reqHeight (both 0: 1, full size).
     */
    static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        while ((reqWidth > 0 || reqHeight > 0) && width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight)
            sample *= 2;
        return sample;
    }

    /** Loads path sampled to width x height, then scaled by scale; returns the key of the copy. */
    public static String loadImage(String path, int width, int height, int quality, float scale) throws IOException {
        return loadScaledImage(path, width, height, quality, 0, 0, scale);
    }

    /**
     * As loadImage; the result is also scaled down, keeping its aspect, to fit maxWidth x
     * maxHeight when these are above 0. The copy is a JPEG of the given quality (0-100).
     */
    public static String loadScaledImage(String path, int width, int height, int quality, int maxWidth, int maxHeight, float scale) throws IOException {
        SpratAndroidActivity activity = SpratAndroidActivity.getInstance();
        Bitmap bitmap = activity.loadBitmap(path, width, height);
        if (bitmap == null)
            throw new IOException("Image cannot be loaded: " + path);

        float factor = scale > 0 ? scale : 1;
        if (maxWidth > 0 && bitmap.getWidth() * factor > maxWidth)
            factor = (float) maxWidth / bitmap.getWidth();
        if (maxHeight > 0 && bitmap.getHeight() * factor > maxHeight)
            factor = (float) maxHeight / bitmap.getHeight();
        if (factor != 1)
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * factor)),
                    Math.max(1, Math.round(bitmap.getHeight() * factor)), true);

        String key = activity.getUnsecureDbPath__N() + "/temp_adwnMx_" + System.nanoTime() + ".jpg";
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(key), 8192);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
        put(key, bitmap);
        return key;
    }
}
