/*
 * Makes a RecyclerView size itself to show at most five rows. After the normal measure, onMeasure
 * takes the first row's measured size, multiplies its height by min(itemCount, 5) and adds a small
 * padding converted from dp. All rows are assumed to be as tall as the first.
 */
package com.netease.insightar.commonbase.widgets.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class SelectingRecyclerView extends RecyclerView {

    /**
     * With more items than this, the list is sized for five rows and the rest scroll.
     */
    public static final int MAX_VISIBLE_ITEMS = 5;
    public float paddingHorizontal;
    public float paddingVertical;

    public SelectingRecyclerView(Context context) {
        this(context, null);
        initPadding(context);
    }

    public SelectingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        initPadding(context);
    }

    public SelectingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPadding(context);
    }

    /**
     * The added 0.5 makes the later int cast round to nearest: at density 2, 2 dp gives 4.5, which
     * casts to 4.
     */
    public float dpToPx(float dpValue, Context context){
        float scale = context.getResources().getDisplayMetrics().density;
        return dpValue * scale + 0.5f;
    }

    public final void initPadding(Context context){
        paddingHorizontal = dpToPx(2, context);
        paddingVertical = dpToPx(2, context);
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
    }

    /**
     * Example with a 40 px first row, 8 items and 4 px padding: height = 40 * 5 + 4 * 2 = 208. The
     * cast binds before the multiply, so (int)4.5 * 2 gives 8.
     */
    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // With no layout manager, or when position 0 has no view yet, the size from
        // super.onMeasure is kept.
        if (getLayoutManager() == null){
            return;
        }
        int itemCount = getLayoutManager().getItemCount();
        int targetItemCount = itemCount>=MAX_VISIBLE_ITEMS?MAX_VISIBLE_ITEMS:itemCount;
        View child = getLayoutManager().findViewByPosition(0);
        if (child != null) {
            // The width also comes from the first row plus horizontal padding on both sides,
            // replacing the width the parent's spec gave.
            int width = child.getMeasuredWidth() + (int)paddingHorizontal*2;
            int height = child.getMeasuredHeight() * targetItemCount + (int)paddingVertical*2;
            setMeasuredDimension(width, height);
        }
    }
}
