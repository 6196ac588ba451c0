/*
 * Letter headers of the city list: the first city of each letter (LetterIndexCallback.getSortId)
 * gets a header with the letter in upper case, highlighted while that letter is the one picked on
 * the fast index (isSelected).
 */
package app.dialog

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.StatusBarHelper

/**
 * Adds a header strip above each item that begins a new sort id. getItemOffsets reserves the space
 * and onDraw paints into it, so both go through isLetterStart and must agree on which positions
 * start a letter.
 */
class LetterIndexDecoration(context: Context, private val callback: LetterIndexCallback) : RecyclerView.ItemDecoration() {

    interface LetterIndexCallback {
        fun getSortId(position: Int): String

        fun getUpperSortId(position: Int): String

        fun isSelected(position: Int): Boolean
    }

    /**
     * Serves as both the top offset and the height of the drawn rectangle, so the header exactly
     * fills the gap it opens.
     */
    private val headerHeight = StatusBarHelper.dpToPx(context, 28f)
    private val padding = StatusBarHelper.dpToPx(context, 16f)
    private val background = Paint().apply { color = Color.parseColor("#F5F5F5") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = StatusBarHelper.dpToPx(context, 13f).toFloat()
        isFakeBoldText = true
    }

    /**
     * Compares neighbouring sort ids, and position 0 always starts a group: ids a, a, b give
     * headers at positions 0 and 2. The adapter's items must be grouped by sort id, or the same
     * letter gets several headers.
     */
    private fun isLetterStart(position: Int): Boolean =
        position == 0 || callback.getSortId(position) != callback.getSortId(position - 1)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // NO_POSITION is skipped so that the callback is never asked about position -1.
        if (position != RecyclerView.NO_POSITION && isLetterStart(position)) outRect.top = headerHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || !isLetterStart(position)) continue
            // Draws above the child's top, inside the space that getItemOffsets reserved.
            val top = (child.top - headerHeight).toFloat()
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), child.top.toFloat(), background)
            // The one textPaint is shared by all headers, so its colour is set again for each one.
            textPaint.color = Color.parseColor(if (callback.isSelected(position)) "#2D6CDF" else "#666666")
            // Centres the text vertically: with headerHeight 84 px and textSize 39 px, the
            // baseline lies 61.5 px below top, less half the descent.
            val baseline = top + (headerHeight + textPaint.textSize) / 2 - textPaint.descent() / 2
            c.drawText(callback.getUpperSortId(position), (parent.paddingLeft + padding).toFloat(), baseline, textPaint)
        }
    }
}
