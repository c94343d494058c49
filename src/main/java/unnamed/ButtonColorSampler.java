/*
 * Measures how light a default button looks by drawing one offscreen into a bitmap and reducing
 * its pixels to minLevel, maxLevel and average, each from 0 to 255. The sampled flag makes only
 * the first sample call do this work; later calls keep the stored results.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Button;

/**
 * Samples the Android button color.
 */
public final class ButtonColorSampler {

    private static boolean sampled;
    /**
     * Until sample runs, these keep 0, 127 and 255.
     */
    private static int minLevel = 0;
    private static int average = 127;
    private static int maxLevel = 255;

    private static int sum(final int[] numbers) {
        int result = 0;
        for (final int n : numbers) {
            result += n;
        }
        return result;
    }

    public static void sample(final Context context) {
        if (!sampled) {
            Button button = new Button(context);
            button.setDrawingCacheEnabled(true);
            button.layout(0, 0, 100, 100);
            button.buildDrawingCache();
            final Bitmap bitmap = Bitmap.createBitmap(button.getDrawingCache());
            button.setDrawingCacheEnabled(false);
            analyze(bitmap);
            sampled = true;
        }
    }

    private static void analyze(final Bitmap bitmap) {
        // The outer one-pixel border is skipped: each side shrinks by two and reading starts at
        // (1, 1).
        final int width = bitmap.getWidth() - 2;
        final int height = bitmap.getHeight() - 2;

        final int pixels[] = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 1, 1, width, height);

        // Bins are indexed by r+g+b, from 0 to 765, and weighted by alpha, so transparent pixels
        // count for nothing.
        final int hist[] = new int[256 * 3];
        for (int y = 0; y < height; y++) {
            final int yOffset = y * width;
            for (int x = 0; x < width; x++) {
                final int argb = pixels[yOffset + x];
                final int r = (argb >> 16) & 0xFF;
                final int g = (argb >> 8) & 0xFF;
                final int b = (argb >> 0) & 0xFF;
                final int a = (argb >> 24) & 0xFF;
                hist[r + g + b] += a;
            }
        }

        final int totalAlpha = sum(hist);
        // Five percent of the total weight is trimmed from each end. With a total of 2000 the trim
        // is 100: a first bin of weight 60 is zeroed, leaving 40 to remove, and a next bin at
        // index 300 with weight 1000 falls to 960 and gives minLevel 100.
        int toRemove = totalAlpha / 20;
        int result = 0;
        for (int i = 0, n = hist.length; i < n; i++) {
            if (hist[i] == 0) {
                continue;
            }
            if (hist[i] < toRemove) {
                toRemove -= hist[i];
                hist[i] = 0;
            } else {
                hist[i] -= toRemove;
                result = i / 3;
                break;
            }
        }
        minLevel = result;

        toRemove = totalAlpha / 20;
        result = 255;
        for (int i = hist.length - 1; i >= 0; i--) {
            if (hist[i] == 0) {
                continue;
            }
            if (hist[i] < toRemove) {
                toRemove -= hist[i];
                hist[i] = 0;
            } else {
                hist[i] -= toRemove;
                result = i / 3;
                break;
            }
        }
        maxLevel = result;

        result = 0;
        for (int i = 0, n = hist.length; i < n; i++) {
            result += hist[i] * i;
        }
        final int mapSum = sum(hist);
        if (mapSum == 0) {
            average = 127;
        } else {
            // The mean bin index of what remains after both trims, divided by three.
            average = (result / mapSum) / 3;
        }
    }
}
