/*
 * Clips a RelativeLayout's children to a large oval when clipping is turned on. onSizeChanged
 * rebuilds the oval path whenever the size changes. dispatchDraw then either draws the children
 * through that clip or draws them normally, depending on clipEnabled.
 */
package com.netease.insightar.commonbase.widgets.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class OvalViewGroup extends RelativeLayout {

    public Path clipPath = new Path();
    public RectF ovalBounds = new RectF();

    public boolean clipEnabled = false;

    public OvalViewGroup(Context context) {
        super(context);
        init();
    }

    public OvalViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OvalViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public OvalViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public final void init() {

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path is reset first so ovals from earlier sizes do not pile up in it.
        clipPath.reset();
        // For w=100 and h=50 the bounds are (-50, 0, 150, 150). The oval is twice the width and
        // three times the height of the view, and its top touches y=0 only at the horizontal
        // center, so within the view the top edge curves down toward both sides.
        final float spreadWidth = w * 1.5f;
        final float topOffset = 0f;
        final float bottomOffset = h * 3f;
        final float leftOffset = -w * 0.5f;

        ovalBounds.set(leftOffset, topOffset, spreadWidth, bottomOffset);
        clipPath.addOval(ovalBounds, Path.Direction.CW);
    }

    /**
     * The clip is applied between save and restore, so it limits only the children and does not
     * carry over to later drawing on the canvas.
     */
    public final void drawClipped(Canvas canvas){
        canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    /**
     * postInvalidate is used to request the redraw, so this can also be called off the UI thread.
     */
    public void setClipEnabled(boolean enabled){
        clipEnabled = enabled;
        postInvalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas){
        if (clipEnabled) {
            drawClipped(canvas);
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
