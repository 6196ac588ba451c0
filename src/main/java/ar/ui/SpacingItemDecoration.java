/*
 * Gives every RecyclerView item the same spacing on its left, right and bottom edges and none on
 * top, so stacked rows are separated by a single spacing gap.
 */
package ar.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项间距：左、右、下留出间距，顶部为0
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public SpacingItemDecoration(int spacing){
        this.spacing = spacing;
    }

    /**
     * The offsets are the same for every item, whatever its position or the state.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state){
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        outRect.top = 0;
    }

}
