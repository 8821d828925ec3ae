package com.zenvalia.android.blurbuilder;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap with plain pixel work (a box blur run twice over getPixels/setPixels), so it
 * runs the same on every API level and off the device.
 */
public class BlurBuilder {
    // The bitmap is shrunk to this fraction first; the image view scales the result back up.
    private static final float BITMAP_SCALE = 0.4f;
    /**
     * Radius in pixels of the scaled bitmap, so every pass averages 17 pixels (8 on each side plus
     * the centre).
     */
    private static final int BLUR_RADIUS = 8;
    // Two box passes in each direction come close to a Gaussian blur.
    private static final int ITERATIONS = 2;

    /**
     * Returns a new, smaller, blurred copy of image; the image itself is left as it is. A null
     * image gives null. The context is not needed for the pixel work.
     */
    public static Bitmap blur(Context context, Bitmap image) {
        return fastblur(image, BITMAP_SCALE, BLUR_RADIUS);
    }

    /**
     * Returns a new blurred copy of sentBitmap scaled by scale. A scale of zero or less and a
     * radius below 1 fall back to the defaults blur uses, so fastblur(bitmap, 0, 0) blurs like
     * blur. A null bitmap gives null.
     */
    public static Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
        if (sentBitmap == null) {
            return null;
        }
        if (scale <= 0) {
            scale = BITMAP_SCALE;
        }
        if (radius < 1) {
            radius = BLUR_RADIUS;
        }

        // At least 1, so a tiny image never scales to a width or height of zero, which
        // createScaledBitmap rejects. A 1 by 1 image at 0.4 rounds to 0 and is kept at 1.
        int width = Math.max(1, Math.round(sentBitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(sentBitmap.getHeight() * scale));

        Bitmap scaled = Bitmap.createScaledBitmap(sentBitmap, width, height, true);
        // A mutable ARGB_8888 copy, so the caller's bitmap is never written to.
        Bitmap bitmap = scaled.copy(Bitmap.Config.ARGB_8888, true);
        // createScaledBitmap can return the caller's own bitmap when the size does not change.
        // Only an intermediate copy is recycled, never the caller's bitmap or the result.
        if (scaled != sentBitmap && scaled != bitmap) {
            scaled.recycle();
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Each pass reads one array and writes the other. After a full pair of passes the result
        // is back in pixels.
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        for (int i = 0; i < ITERATIONS; i++) {
            // Each call blurs along rows and writes its result transposed, so the second call
            // blurs the columns and turns the pixels back the right way round.
            boxBlur(pixels, buffer, w, h, radius);
            boxBlur(buffer, pixels, h, w, radius);
        }

        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Box blur along each row of in (w by h, row after row), writing the result transposed into
     * out (h by w). Edge pixels are repeated past the border, and each channel, alpha too, is
     * averaged with a running sum.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius) {
        // Length of the averaging window, 17 for the default radius.
        int div = radius * 2 + 1;
        int last = w - 1;

        for (int y = 0; y < h; y++) {
            int row = y * w;
            int sumA = 0, sumR = 0, sumG = 0, sumB = 0;

            for (int i = -radius; i <= radius; i++) {
                // Indices before the row start are clamped to 0, so the edge pixel fills the
                // window's left half.
                int p = in[row + Math.min(last, Math.max(i, 0))];
                sumA += p >>> 24;
                sumR += (p >> 16) & 0xff;
                sumG += (p >> 8) & 0xff;
                sumB += p & 0xff;
            }

            for (int x = 0; x < w; x++) {
                // Each sum divided by div is 0 to 255, so the four channels never spill into one
                // another.
                out[x * h + y] = ((sumA / div) << 24) | ((sumR / div) << 16)
                        | ((sumG / div) << 8) | (sumB / div);

                // The window slides one step: the pixel at x - radius leaves and the one at x +
                // radius + 1 enters, both clamped to the row.
                int pOut = in[row + Math.max(x - radius, 0)];
                int pIn = in[row + Math.min(x + radius + 1, last)];
                sumA += (pIn >>> 24) - (pOut >>> 24);
                sumR += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                sumG += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                sumB += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }
}
