/*
 * Displays the view's image cropped to a circle. setupShader turns the current drawable into a
 * Bitmap inside a clamped BitmapShader, onSizeChanged fits a centered square into the padded area,
 * and updateMatrix center-crops the bitmap into that square. onDraw paints only the shaded oval,
 * an optional stroke border and a highlight overlay, in that order. Every image setter rebuilds
 * the shader, and the style setters invalidate the view.
 */
package ar.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class CircleImageView extends AppCompatImageView {


    public static final int SHADOW_COLOR = 0x32000000;

    /**
     * Output bitmap
     */
    public Bitmap bitmap;

    /**
     * View is ready
     */
    public boolean ready;

    /**
     * Paint for drawing
     */
    public Paint bitmapPaint;

    /**
     * Paint for drawing border
     */
    public Paint borderPaint;

    /**
     * Paint for drawing highlight
     */
    public Paint highlightPaint;

    /**
     * Highlight enable state
     */
    public boolean highlightEnabled;

    /**
     * Highlight active state
     */
    public boolean highlightActive;

    /**
     * Shader
     */
    public Shader shader;

    /**
     * Matrix
     */
    public Matrix matrix;

    /**
     * Border drawing area
     */
    public RectF borderRect;

    /**
     * Circle rect
     */
    public RectF circleRect;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        matrix = new Matrix();

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        borderRect = new RectF();
        circleRect = new RectF();

        borderPaint.setColor(Color.TRANSPARENT);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(0);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(SHADOW_COLOR);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightEnabled = true;

        // ready starts false, so setupShader does nothing if the superclass constructor calls an
        // overridden image setter before these paints exist. The call here picks up any image
        // already held; circleRect is still empty, so the scale stays zero until onSizeChanged.
        ready = true;
        setupShader();
    }


    /**
     * Convert drawable to bitmap
     *
     * @param drawable drawable
     * @return converted bitmap
     */
    public final Bitmap toBitmap(Drawable drawable) {
        // Null yields null, so no shader is built. A BitmapDrawable's own bitmap is reused. Any
        // other drawable is drawn once, at its intrinsic size, into a new ARGB_8888 bitmap.
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public void drawImage(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawOval(circleRect, bitmapPaint);
    }

    /**
     * Writes the largest square that fits inside the padding, centered on the longer axis.
     * Example: a 200×100 view without padding gives left=50, top=0 and the square
     * (50,0)-(150,100).
     */
    public void calculateDrawingRect(RectF rect) {
        final float w = getWidth() - getPaddingLeft() - getPaddingRight();
        final float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();

        if (w > h) {
            left += (w - h) / 2;
        } else {
            top += (h - w) / 2;
        }

        final float dim = Math.min(w, h);
        rect.set(left, top, left + dim, top + dim);
    }

    /**
     * Check that highlight is enable
     *
     * @return true if highlight is enabled
     */
    public boolean isHighlightEnable() {
        return highlightEnabled;
    }

    /**
     * Check circle contains point or not
     *
     * @param x X point
     * @param y Y point
     * @return true if circle contains point
     */
    public final boolean isInsideCircle(float x, float y) {
        // A point counts as inside when its Euclidean distance from the center is at most half the
        // circle width, so points on the edge count too.
        return Math.sqrt(Math.pow(circleRect.centerX() - x, 2) + Math.pow(circleRect.centerY() - y, 2)) <= circleRect.width() / 2.0f;
    }

    /**
     * Shader setup
     */
    public final void setupShader() {
        if (!ready) {
            return;
        }

        bitmap = toBitmap(getDrawable());

        if (bitmap == null) {
            shader = null;
            bitmapPaint.setShader(null);
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setShader(shader);
        updateMatrix();
    }

    /**
     * Draw highlight
     */
    public void drawHighlight(Canvas canvas) {
        if (highlightEnabled && highlightActive) {
            canvas.drawOval(circleRect, highlightPaint);
        }
    }

    @ColorInt
    public int getHighlightColor() {
        return highlightPaint.getColor();
    }

    @ColorInt
    public int getStrokeColor() {
        return borderPaint.getColor();
    }

    @Dimension
    public float getStrokeWidth() {
        return borderPaint.getStrokeWidth();
    }

    /**
     * Update bitmap matrix
     */
    public final void updateMatrix() {
        if (bitmap == null) {
            return;
        }

        // The shorter bitmap side is scaled to the circle and the longer side is centered.
        // Example: a 100×200 bitmap and circle (0,0)-(100,100) give scale 1, dx 0 and dy = 0 −
        // 200/2 + 50 = −50, so rows 50 to 150 show.
        float sWith, sHeight, dx, dy;

        if (bitmap.getWidth() < bitmap.getHeight()) {
            sWith = circleRect.width() / bitmap.getWidth();
            sHeight = sWith;
            dx = circleRect.left;
            dy = circleRect.top - sHeight * bitmap.getHeight() / 2.0f + circleRect.width() / 2.0f;
        } else {
            sHeight = circleRect.height() / bitmap.getHeight();
            sWith = sHeight;
            dx = circleRect.left - sWith * bitmap.getWidth() / 2.0f + circleRect.width() / 2.0f;
            dy = circleRect.top;
        }

        matrix.setScale(sWith, sHeight);
        matrix.postTranslate(dx, dy);
        shader.setLocalMatrix(matrix);
    }

    public void drawBorder(Canvas canvas) {
        if (borderPaint.getStrokeWidth() > 0) {
            canvas.drawOval(borderRect, borderPaint);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawImage(canvas);
        drawBorder(canvas);
        drawHighlight(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A stroke is centered on its path, so insetting by half the width keeps the border inside
        // circleRect. borderRect is derived here and again whenever the stroke width changes.
        final float borderDrawHalf = borderPaint.getStrokeWidth() / 2.0f;
        calculateDrawingRect(circleRect);
        borderRect.set(circleRect);
        borderRect.inset(borderDrawHalf, borderDrawHalf);
        updateMatrix();
    }

    public void setHighlightColor(@ColorInt int color) {
        highlightPaint.setColor(color);
        invalidate();
    }

    public void setHighlightEnable(boolean enable) {
        highlightEnabled = enable;
        invalidate();
    }

    /**
     * Each image setter lets the superclass store the image first, then rebuilds the bitmap,
     * shader and matrix from getDrawable().
     */
    @Override
    public void setImageBitmap(@Nullable Bitmap bm) {
        super.setImageBitmap(bm);
        setupShader();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        setupShader();
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        setupShader();
    }

    @Override
    public void setImageURI(@Nullable Uri uri) {
        super.setImageURI(uri);
        setupShader();
    }

    public void setStrokeColor(@ColorInt int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /**
     * A width of zero hides the border, since drawBorder skips non-positive widths.
     */
    public void setStrokeWidth(@Dimension float w) {
        borderPaint.setStrokeWidth(w);
        borderRect.set(circleRect);
        borderRect.inset(w / 2.0f, w / 2.0f);
        invalidate();
    }
}
