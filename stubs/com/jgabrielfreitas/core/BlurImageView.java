// Stands in for the BlurImageView library: an ImageView whose setBlur(radius) box-blurs the image it shows.
package com.jgabrielfreitas.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class BlurImageView extends AppCompatImageView {
    private static final int MAX_SIDE = 720;

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the shown image by a blurred copy, scaled down first so its longer side is at most MAX_SIDE. */
    public void setBlur(int radius) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap source;
        if (drawable instanceof BitmapDrawable) {
            source = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int dw = Math.max(1, drawable.getIntrinsicWidth());
            int dh = Math.max(1, drawable.getIntrinsicHeight());
            source = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, dw, dh);
            drawable.draw(new Canvas(source));
        }
        int longer = Math.max(source.getWidth(), source.getHeight());
        if (longer > MAX_SIDE) {
            source = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() * MAX_SIDE / longer),
                    Math.max(1, source.getHeight() * MAX_SIDE / longer), true);
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        int[] turned = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        blurRows(pixels, turned, w, h, radius);
        blurRows(turned, pixels, h, w, radius);
        setImageBitmap(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888));
    }

    /** Box-blurs each row of in (w x h) over 2r+1 pixels, edges repeated, writing out transposed (h x w). */
    private static void blurRows(int[] in, int[] out, int w, int h, int r) {
        int n = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.min(Math.max(i, 0), w - 1)];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | blue / n;
                int add = in[row + Math.min(x + r + 1, w - 1)];
                int drop = in[row + Math.max(x - r, 0)];
                a += (add >>> 24) - (drop >>> 24);
                red += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
                green += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
                blue += (add & 0xff) - (drop & 0xff);
            }
        }
    }
}
