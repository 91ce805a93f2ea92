package com.cactus.ctbaselibrary.utils;

import android.graphics.Bitmap;

/**
 * Stand-in for com.cactus.ctbaselibrary.utils. ImageUtils (live base library, not served): blurs a bitmap (box
 * blur over rows then columns, the radius capped at 25 like RenderScript's blur).
 */
public class ImageUtils {

    public static Bitmap renderScriptBlur(Bitmap source, float radius) {
        int r = Math.max(1, Math.min(25, Math.round(radius)));
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        blur(pixels, tmp, w, h, r, 1, w);
        blur(tmp, pixels, h, w, r, w, 1);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    // lines 条线，每条 len 个点；step 为线内步长，lineStep 为线间步长
    private static void blur(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
