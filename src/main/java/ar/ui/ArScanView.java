/*
 * Draws an animated scan frame: four corner brackets, an optional translucent shade around the
 * frame, a grid and/or gradient block with a highlight band that sweeps vertically, and a centred
 * tip line below the brackets. The constructor reads XML attributes and creates the paints and
 * rects. onLayout sizes frameRect and boundaryRect from the measured size, fills the shade rects
 * and calls buildBoundaryPath, which builds the corner path when missing and starts the infinite animator.
 * Each animator tick translates the shared shaderMatrix on both gradients and invalidates. onDraw
 * builds the grid path and gradients on first use and draws nothing until the corner path exists.
 */
package ar.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import com.unity3d.player.R;

import app.device.DimenUtils;

/**
 * 自定义扫描框View
 * <p>
 * 4个角的边框线条 + 中间的网格组成
 */
public class ArScanView extends View {

    @ColorInt
    public static final int COLOR_GREEN = 0xff00e5e1;
    @ColorInt
    public static final int COLOR_WHITE = 0xffffffff;
    /**
     * Its zero alpha is overridden by shadePaint.setAlpha, so only the RGB part matters where it
     * is used.
     */
    @ColorInt
    public static final int COLOR_GREY = 0x00333333;

    // 网格样式
    /**
     * 扫描样式：仅带网格
     */
    public static final int STYLE_GRID = 0;
    /**
     * 扫描样式：仅渐变实色块
     */
    public static final int STYLE_FILL = 1;
    /**
     * 扫描样式：网格 + 渐变实色块
     */
    public static final int STYLE_GRID_FILL = 2;

    /**
     * These defaults are set before the constructor body runs, so readAttributes copies
     * boundaryColor and both stroke widths into the paints. gridDensity is then replaced by the
     * attribute value, and cornerLength is recomputed when the corner path is built.
     */
    @ColorInt
    public int boundaryColor = COLOR_WHITE;
    // 边框线条宽度
    public float boundaryStrokeWidth = 5.5f;
    // 网格线条宽度
    public float gridStrokeWidth = 1;
    // 网格密度=几个共分隔小格子，如为10则横向纵向均为10x10个格子
    public int gridDensity = 70;
    // 边框角线长度占边框横边的比例，比如为0.1则角线占1/10
    public float boundaryRatio = 0.07f;
    // 算出来后的线条长度
    public float cornerLength = 38f;
    // 扫描动画时长，单位毫秒
    public int scanDuration = 1800;
    // 扫描样式
    public int scanStyle = STYLE_GRID_FILL;
    // 扫描边框尺寸，默认未设置前占满窗口
    public int frameSize = 0;
    // 真正扫描区域边框尺寸，默认未设置前占满窗口
    public int boundarySize = 0;
    // 是否需要阴影蒙版
    public boolean outsideBlur = false;

    /**
     * Created only while null, by buildBoundaryPath, and cancelled on detach.
     */
    public ValueAnimator scanAnimator;

    public Paint gridPaint; // 画网格线的画笔，带线性渐变的遮罩
    public Paint scanFillPaint; // 画实色渐变块
    public Paint boundaryPaint; // 画线条边框
    public Paint shadePaint; // 边框之外的灰色阴影
    public Paint tipPaint; // 文字提示

    // 扫描区四周的阴影矩形
    public Rect[] outsideRects;
    // 扫描区尺寸
    public Rect frameRect;
    // 边框尺寸
    public Rect boundaryRect;
    // 提示文字
    public String tipText;

    // 颜色渐变
    public LinearGradient fillGradient;
    public LinearGradient gridGradient;

    /**
     * One local matrix shared by both gradients, so translating it moves the grid band and the
     * fill band together.
     */
    public Matrix shaderMatrix;

    // 扫描位置偏移
    public float scanOffset;
    // 扫描色块颜色
    public int scanColor;
    // 网格线所在路径
    public Path gridPath;
    // 边框四角路径
    public Path boundaryPath;
    // 上边留下距离
    public int boundaryMarginTop;

    public ArScanView(Context context) {
        this(context, null);
    }

    public ArScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    /**
     * 构建边框，由4个角上等长的折线组成
     */
    public final void buildBoundaryPath(){
        // Built only while null; setBoundaryMarginTop and setBoundarySize clear it so the next
        // layout rebuilds it with the current boundaryRect.
        if(boundaryPath == null){
            // Example: an 810 px wide boundary with ratio 0.07 gives 56.7 px arms on each corner.
            cornerLength = boundaryRect.width() * boundaryRatio;

            boundaryPath = new Path();
            // Each corner is an L of three points: the end of one arm, the corner, and the end of
            // the other arm. The moveTo before each corner keeps the four corners unconnected.
            Rect boundary = boundaryRect;
            // 绘制矩形边框
            // upper-left
            boundaryPath.moveTo(boundary.left, boundary.top + cornerLength);
            boundaryPath.lineTo(boundary.left, boundary.top);
            boundaryPath.lineTo(boundary.left + cornerLength, boundary.top);
            // upper-right
            boundaryPath.moveTo(boundary.right - cornerLength, boundary.top);
            boundaryPath.lineTo(boundary.right, boundary.top);
            boundaryPath.lineTo(boundary.right, boundary.top + cornerLength);
            // bottom-right
            boundaryPath.moveTo(boundary.right, boundary.bottom - cornerLength);
            boundaryPath.lineTo(boundary.right, boundary.bottom);
            boundaryPath.lineTo(boundary.right - cornerLength, boundary.bottom);
            // bottom-left
            boundaryPath.moveTo(boundary.left + cornerLength, boundary.bottom);
            boundaryPath.lineTo(boundary.left, boundary.bottom);
            boundaryPath.lineTo(boundary.left, boundary.bottom - cornerLength);
        }
        // The animator starts on the first layout and sweeps over the frame height, not the
        // boundary height.
        if(scanAnimator == null){
            startScanAnimator(frameRect.height());
        }
    }

    /**
     * 设置网格样式
     * @param style 粗细
     * @param density 密度
     */
    public void setGridStyle(float style, int density){
        // Neither value changes what is already built: gridPaint took its stroke width in
        // readAttributes, and gridPath is built only when missing.
        gridStrokeWidth = style;
        gridDensity = density;
    }

    /**
     * 启动扫描动画，渐变在 -maxPathHeight 到 maxPathHeight 之间循环位移
     *
     * @param maxPathHeight 扫描路径的最大高度
     */
    public void startScanAnimator(int maxPathHeight) {
        // Example: for an 864 px frame the translation runs from -864 to 864. At -864 the
        // scanColor stop near the frame bottom is moved up to about the frame top. At 0 it sits at
        // the bottom edge. Past 0 it leaves the frame, and CLAMP's transparent end shows instead.
        scanAnimator = new ValueAnimator();
        scanAnimator.setDuration(scanDuration);
        scanAnimator.setFloatValues(-maxPathHeight, maxPathHeight);
        scanAnimator.setRepeatMode(ValueAnimator.RESTART);
        // AccelerateInterpolator makes the band start slowly and speed up; RESTART then jumps it
        // back to -maxPathHeight.
        scanAnimator.setInterpolator(new AccelerateInterpolator());
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE); // 无限循环
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() { // 监听过程变化
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Ticks that arrive before onDraw has built both gradients are ignored.
                if (shaderMatrix == null || gridGradient == null || fillGradient == null) {
                    return;
                }
                float value = (float) animation.getAnimatedValue();
                float offset = value;
                shaderMatrix.setTranslate(0, offset);
                gridGradient.setLocalMatrix(shaderMatrix);
                fillGradient.setLocalMatrix(shaderMatrix);
                invalidate(); // 重新绘制
            }
        });
        scanAnimator.start();
    }

    /**
     * @param color    颜色
     * @param style    大小
     * @param lenRatio 边框角线长 = 边框宽度 * 所占比
     */
    public void setBoundaryStyle(int color, int style, float lenRatio) {
        // boundaryColor and the stroke width reach boundaryPaint only in readAttributes, so they
        // don't change the current paint. lenRatio takes effect the next time boundaryPath is
        // built.
        boundaryColor = color;
        boundaryStrokeWidth = style;
        boundaryRatio = lenRatio;
    }

    public final void drawCenteredLines(Paint paint, Canvas canvas, int x, int yTop, Paint.Align align, String... text) {
        // 文本对齐方式
        paint.setTextAlign(align);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float top = metrics.top;
        float bottom = metrics.bottom;
        int len = text.length;
        //行高
        float lineHeight = (-top + bottom);
        //我们需要看的垂直高度就是最上面的一行最高的Ascent到最下面一行的Descent;
        float totalHeight = (-metrics.ascent + metrics.descent) + (len - 1) * lineHeight;
        // Line i gets baseline yTop + offset - (len-1-i)*lineHeight, so the last line sits at yTop
        // + offset and earlier lines stack upward. Example: one line with ascent -14, descent 4
        // and bottom 5 gives offset 18/2 - 5 = 4.
        float offset = totalHeight / 2 - bottom;
        for (int i = 0; i < len; ++i) {
            canvas.drawText(text[i],
                    x,
                    yTop + (-(len - i - 1) * lineHeight + offset),
                    paint);
        }
    }

    /**
     * 读取设置的xml参数
     * @param attrs
     */
    public final void readAttributes(AttributeSet attrs) {
        // The paints below are made after the field initializers have run, so they pick up the
        // field defaults for color and stroke widths.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.InsightArScanBlurView);
        frameSize = array.getDimensionPixelSize(R.styleable.InsightArScanBlurView_insight_ar_frame_size, 0);
        // The fallback of 40 replaces the field's initial 70 whenever the attribute is absent.
        gridDensity = array.getInt(R.styleable.InsightArScanBlurView_insight_ar_grid_density, 40);
        boundarySize = array.getDimensionPixelSize(R.styleable.InsightArScanBlurView_insight_ar_boundary_size, 0);
        tipText = array.getString(R.styleable.InsightArScanBlurView_insight_ar_tip_text);
        outsideBlur = array.getBoolean(R.styleable.InsightArScanBlurView_insight_ar_outside_blur, false);
        array.recycle();

        // 网格线条画笔
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(gridStrokeWidth);

        // 灰色遮罩层画笔
        shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadePaint.setStyle(Paint.Style.FILL);
        shadePaint.setColor(COLOR_GREY);
        // setAlpha replaces COLOR_GREY's zero alpha, giving the shade an alpha of 90 out of 255.
        shadePaint.setAlpha(90);

        // 提示信息画笔
        tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tipPaint.setColor(COLOR_WHITE);
        tipPaint.setTextSize(DimenUtils.dpToPx(getContext(), 15));

        // 扫描颜色块样式设置
        scanFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scanFillPaint.setStyle(Paint.Style.FILL);
        // Read once here and baked into gridGradient and fillGradient when they are first built,
        // so setScanColor matters only before then.
        scanColor = getResources().getColor(R.color.light_green);

        // 四个角的边框画笔
        boundaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boundaryPaint.setColor(boundaryColor);
        boundaryPaint.setStrokeWidth(boundaryStrokeWidth);
        boundaryPaint.setStyle(Paint.Style.STROKE);

        // 渐变的平移矩阵，用于在动画中移动渐变位置
        shaderMatrix = new Matrix();
        // 四边阴影shade矩形
        outsideRects = new Rect[4];
        // 扫描区尺寸
        frameRect = new Rect();

        // 边框尺寸
        boundaryRect = new Rect();

        // 初始时，定义整体shadeRect，后面会重新改变
        outsideRects[0] = new Rect();
        outsideRects[1] = new Rect();
        outsideRects[2] = new Rect();
        outsideRects[3] = new Rect();

        // 默认距顶部110dp开始
        boundaryMarginTop = DimenUtils.dpToPx(getContext(), 110);
        // 默认最顶部开始位置
        scanOffset = 0;

    }

    /**
     * 构建网格线
     */
    public final void buildGridPath() {
        if (gridPath == null) {
            gridPath = new Path();
            // Adding 0.f forces float division. Example: an 864 px frame with density 40 gives
            // 21.6 px steps and 41 lines each way, including both edges.
            float xStep = frameRect.width() / (gridDensity + 0.f);
            float yStep = frameRect.height() / (gridDensity + 0.f);
            for (int i = 0; i <= gridDensity; ++i) {
                float x = frameRect.left + i * xStep;
                gridPath.moveTo(x, frameRect.top);
                gridPath.lineTo(x, frameRect.bottom);
            }
            for (int i = 0; i <= gridDensity; ++i) {
                float y = frameRect.top + i * yStep;
                gridPath.moveTo(frameRect.left, y);
                gridPath.lineTo(frameRect.right, frameRect.top + i * yStep);
            }
        }

        // Transparent up to the middle, scanColor at 99% and transparent at the end, so only a
        // thin band shows. The end point is pushed 1% past frameRect.bottom, which puts that band
        // near the frame bottom before translation.
        if (gridGradient == null) {
            gridGradient = new LinearGradient(0, frameRect.top,
                    0, frameRect.bottom + frameRect.height() * 0.01f,
                    new int[]{0x00000000, 0x00000000, scanColor, 0x00000000},
                    new float[]{0.f, 0.5f, 0.99f, 1}, Shader.TileMode.CLAMP);

            // Sharing shaderMatrix lets the animator move this gradient.
            gridGradient.setLocalMatrix(shaderMatrix);
            gridPaint.setShader(gridGradient); // 网格线
        }
    }

    /**
     * 构建渐变填充块
     */
    public final void buildFillGradient() {
        if (fillGradient == null) {
            // Same span, CLAMP mode and shared matrix as gridGradient, so one translation moves
            // both; the block fades in from 85% to scanColor at 99%.
            fillGradient = new LinearGradient(0, frameRect.top,
                    0, frameRect.bottom + frameRect.height() * 0.01f,
                    new int[]{0x00000000, 0x00000000, scanColor, 0x00000000},
                    new float[]{0.f, 0.85f, 0.99f, 1}, Shader.TileMode.CLAMP);
            fillGradient.setLocalMatrix(shaderMatrix);
            scanFillPaint.setShader(fillGradient); // 颜色块
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scanAnimator != null && !scanAnimator.isStarted()) {
            scanAnimator.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancelling stops the update callbacks and their invalidate calls. scanAnimator stays
        // non-null, so buildBoundaryPath won't start another one; onAttachedToWindow restarts it.
        if (scanAnimator != null && scanAnimator.isRunning()) {
            scanAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (frameRect == null) {
            return;
        }
        // boundaryPath is built in onLayout, so nothing is drawn before the first layout.
        if (boundaryPath == null) {
            return;
        }

        if(outsideBlur){
            // 画外边半透明块
            for (Rect rect : outsideRects) {
                canvas.drawRect(rect, shadePaint);
            }
        }
        // 画外圈边框
        canvas.drawPath(boundaryPath, boundaryPaint);

        // 画动态网格
        if (scanStyle != STYLE_FILL) {
            // Building here, on first draw, means frameRect already has its laid-out size.
            buildGridPath();
            // In grid-plus-fill style the grid is drawn first and the fill block is painted over
            // it.
            if (scanStyle == STYLE_GRID_FILL) {
                buildFillGradient();
                canvas.drawPath(gridPath, gridPaint);
                canvas.drawRect(frameRect, scanFillPaint);
            } else {
                canvas.drawPath(gridPath, gridPaint);
            }
        } else {
            buildFillGradient();
            canvas.drawRect(frameRect, scanFillPaint);
        }

        // 画提示文字
        drawCenteredLines(tipPaint, canvas, boundaryRect.centerX(), boundaryRect.bottom + DimenUtils.dpToPx(getContext(), 30), Paint.Align.CENTER, tipText == null ? "" : tipText);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            gridPath = null;
            gridGradient = null;
            fillGradient = null;
            boundaryPath = null;
            if (scanAnimator != null) {
                scanAnimator.cancel();
                scanAnimator = null;
            }
        }
        // The measured size is used here, not the left/top/right/bottom arguments.
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        // 取最小边为基线
        int minLen = height > width ? width : height;
        // 默认为占满窗体
        if (frameSize == 0) {
            frameRect.set(0, 0, width, height);
        } else {
            // An out-of-range frameSize falls back to 80% of the shorter side. Example: in a
            // 1080x1920 view, frameSize 2000 gives size 864, placed at (108, 528).
            int size = frameSize;
            if(size < 0 || size >= minLen) {
                size = (int)(minLen * 0.8f);
            }
            int offsetH = (width - size) / 2;
            int offsetV = (height - size) / 2;
            frameRect.set(offsetH, offsetV, offsetH + size, offsetV + size);
        }
        // 默认为占满窗体
        if (boundarySize == 0) {
            // This copies frameRect's values into boundaryRect.
            boundaryRect.set(frameRect);
        } else {
            // An out-of-range value is overwritten in the field itself by three quarters of the
            // shorter side, for example 1080*6/8 = 810. The boundary is centred horizontally and
            // placed boundaryMarginTop from the top.
            if(boundarySize < 0 || boundarySize >= minLen) {
                boundarySize = minLen * 6/8;
            }
            int offsetH = (width - boundarySize) / 2;
            boundaryRect.set(offsetH, boundaryMarginTop, offsetH + boundarySize, boundaryMarginTop + boundarySize);
        }

        // 构建四周的阴影框
        outsideRects[0].set(0, frameRect.top, frameRect.left, frameRect.bottom); // 左边
        // The top and bottom strips span the full width, while the left and right strips cover
        // only the frame's rows, so the four shade rects don't overlap.
        outsideRects[1].set(0, 0, width, frameRect.top); // 顶边
        outsideRects[2].set(frameRect.right, frameRect.top, width, frameRect.bottom); // 右边
        outsideRects[3].set(0, frameRect.bottom, width, height); // 底边

        // 重构边框、动画移动线条高度
        buildBoundaryPath();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBoundaryMarginTop(int dp) {
        // Non-positive input becomes 0 px; other values are converted from dp. Clearing
        // boundaryPath makes the next layout rebuild the corners.
        boundaryMarginTop = dp <= 0 ?  0 : DimenUtils.dpToPx(getContext(), dp);
        boundaryPath = null;
        requestLayout();
    }

    public void setBoundarySize(int size) {
        // Converted from dp; a result of 0 makes the next layout reuse frameRect as the boundary.
        boundarySize = DimenUtils.dpToPx(getContext(), size);
        boundaryPath = null;
        requestLayout();
    }

    /**
     * 设置滚动动画时长
     */
    public void setScanAnimatorDuration(int millis) {
        // Read only when startScanAnimator creates the animator.
        scanDuration = millis;
    }

    public void setScanBoundaryColor(@ColorInt int color) {
        // Changes the paint directly, unlike boundaryColor.
        boundaryPaint.setColor(color);
    }

    public void setScanColor(@ColorRes int color) {
        // Affects gridGradient and fillGradient only if they haven't been built yet.
        scanColor = getResources().getColor(color);
    }

    /**
     * 设置网格密度
     */
    public void setScanGridDensity(int gridDensity) {
        // Read only when gridPath is first built.
        this.gridDensity = gridDensity;
    }

    public void setScanStyle(int style) {
        // Read on every draw, so a new style takes effect on the next frame; any path or gradient
        // it needs is built then.
        scanStyle = style;
    }

    public void setScanTipText(String tip) {
        // Drawn on every onDraw; null is drawn as an empty string.
        tipText = tip;
    }

    public void setScanTipTextColor(@ColorInt int color) {
        tipPaint.setColor(color);
    }

    public void setScanTipTextSize(float textSizePx) {
        tipPaint.setTextSize(textSizePx);
    }
}
