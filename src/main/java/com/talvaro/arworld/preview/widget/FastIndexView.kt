/*
 * The city picker's letter bar: shows the letters given to setIndexName from top to bottom and
 * tells the listener which letter a touch is on.
 */
package com.talvaro.arworld.preview.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Each letter gets an equal band whose height cellHeight works out the same way for drawing and
 * for touches, so a touch's y divided by that height finds the letter drawn there. The selected
 * index is shared by both: a touch sets it and reports the letter, onDraw colours it, and lifting
 * the finger or setIndexName clears it.
 */
class FastIndexView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var letters = ""
    private var selected = -1
    private var listener: ((String) -> Unit)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    fun setIndexName(indexName: String) {
        letters = indexName
        selected = -1
        invalidate()
    }

    fun setListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    /**
     * The height is split evenly, but no cell grows past 1.8 text sizes. With 600 px for 26
     * letters a cell is about 23 px, while 5 letters stop at the cap and sit at the top.
     */
    private fun cellHeight(): Float = if (letters.isEmpty()) 0f else minOf(height.toFloat() / letters.length, paint.textSize * 1.8f)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cell = cellHeight()
        for (i in letters.indices) {
            paint.color = if (i == selected) Color.parseColor("#2D6CDF") else Color.parseColor("#666666")
            canvas.drawText(letters[i].toString(), width / 2f, cell * i + (cell + paint.textSize) / 2, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val cell = cellHeight()
        // With no letters the touch is not consumed, so no later events of the gesture arrive.
        if (cell == 0f) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Truncation toward zero maps a slight drag above the top to the first letter.
                // Positions further up or below the last cell fall outside the indices and are
                // ignored.
                val index = (event.y / cell).toInt()
                // The listener hears only when the letter changes, not on every move.
                if (index in letters.indices && index != selected) {
                    selected = index
                    listener?.invoke(letters[index].toString())
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                selected = -1
                invalidate()
            }
        }
        return true
    }
}
