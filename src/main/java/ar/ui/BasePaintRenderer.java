/*
 * Base for renderers that produce a Bitmap of a requested size, giving subclasses an anti-aliased
 * white Paint that exists before their constructors run.
 */
package ar.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

public abstract class BasePaintRenderer {

    public Paint paint;

    public BasePaintRenderer() {
        initPaint();
    }

    public abstract Bitmap createBitmap(int size);

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }
}
