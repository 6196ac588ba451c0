/*
 * Renders ArScanView in fill style into a 100 × 200 bitmap using native graphics, and checks that
 * a pixel near the bottom is painted.
 */
package ar.ui

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View.MeasureSpec
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The scan frame as a canvas draws it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ArScanViewTest {
    @Test
    fun theFillStyleShowsItsBlockNearTheFramesBottom() {
        val view = ArScanView(RuntimeEnvironment.getApplication()).apply { setScanStyle(ArScanView.STYLE_FILL) }
        // Exact measure specs and layout give the view the bitmap's own size.
        view.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY))
        view.layout(0, 0, 100, 200)
        val bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Pixel (50, 196) sits at mid-width, 4 pixels above the bottom edge. Any non-zero alpha
        // there means the fill drew there.
        assertNotEquals(0, Color.alpha(bitmap.getPixel(50, 196)))
    }
}
