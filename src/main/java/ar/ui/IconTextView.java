/*
 * A TextView that centers its left compound drawable and its text together by shifting the canvas
 * before the normal drawing runs.
 */
package ar.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class IconTextView extends AppCompatTextView {
    public IconTextView(Context context) {
        super(context);
    }

    public IconTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IconTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        //获取drawableLeft
        Drawable drawableLeft = getCompoundDrawables()[0];
        //如果drawableLeft不为空
        if (drawableLeft != null) {
            //获取字体的宽度
            float textWidth = getPaint().measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth;
            drawableWidth = drawableLeft.getIntrinsicWidth();
            // Example: a 300 px view with 100 px of text, a 24 px icon and 8 px padding gives
            // bodyWidth 132, so the canvas shifts right by (300 − 132) / 2 = 84. The whole text is
            // measured as one line.
            float bodyWidth = textWidth + drawableWidth + drawablePadding;
            // Center the icon and text together horizontally
            canvas.translate((getWidth() - bodyWidth) / 2, 0);

        }
        super.onDraw(canvas);
    }
}
