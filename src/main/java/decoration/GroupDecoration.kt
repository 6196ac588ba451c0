/*
 * Separates the groups of a list (GroupCallback.getGroupId): the first row of each group gets a
 * header above it, with the group's name when it has one and a plain gap otherwise.
 */
package decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.StatusBarHelper

class GroupDecoration(context: Context?, private val callback: GroupCallback) : RecyclerView.ItemDecoration() {

    interface GroupCallback {
        fun getGroupId(position: Int): Long

        fun getGroupName(position: Int): String?
    }

    /**
     * The dp sizes are converted once, at construction. With a null context the gap, title height
     * and padding are all 0, so headers take no space, and the text size falls back to 40 px.
     */
    private val gap = if (context == null) 0 else StatusBarHelper.dpToPx(context, 8f)
    private val titleHeight = if (context == null) 0 else StatusBarHelper.dpToPx(context, 36f)
    private val padding = if (context == null) 0 else StatusBarHelper.dpToPx(context, 24f)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#222222")
        isFakeBoldText = true
        textSize = if (context == null) 40f else StatusBarHelper.dpToPx(context, 15f).toFloat()
    }

    /**
     * A row starts a group when it is the first row or its id differs from the row before. For
     * example, ids 5, 5, 7, 5 give starts at 0, 2 and 3. Only neighbours are compared, so rows
     * apart with the same id form separate groups.
     */
    private fun isGroupStart(position: Int): Boolean =
        position == 0 || callback.getGroupId(position) != callback.getGroupId(position - 1)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view with no adapter position, such as one being removed, gets no offset.
        if (position == RecyclerView.NO_POSITION || !isGroupStart(position)) return
        outRect.top = if (callback.getGroupName(position) == null) gap else titleHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || !isGroupStart(position)) continue
            val name = callback.getGroupName(position) ?: continue
            // The header band spans titleHeight above child.top, and this centres the text roughly
            // in it. For example, a titleHeight of 72 and a textSize of 30 put the baseline 21 px
            // above the row.
            val baseline = child.top - (titleHeight - paint.textSize) / 2
            c.drawText(name, (parent.paddingLeft + padding).toFloat(), baseline, paint)
        }
    }
}
