/*
 * Bottom sheet offering up to three map apps, each row shown only when its package name appears in
 * mapPackages; initViews must run before show. The dialog itself is the click listener for all
 * three rows. onClick turns the row id into index 0, 1 or 2 for MapNavigator.navigate, along with
 * the address and the current coordinates.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.talvaro.arworld.R
import com.talvaro.arworld.preview.home.data.model.GeoPosition
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.core.MapNavigator

class MapChooserDialog(
        ctx: Context,
        private val mapPackages: List<String>,
        val location: GeoPosition?,
        val address: String?) :
        BottomSheetDialog(ctx, R.style.BottomSheetDialog), View.OnClickListener {

    override fun onClick(v: View?) {
        // Without a location the click returns before dismiss, so the sheet stays open and
        // navigate is not called.
        val location = this.location ?: return
        val curLat = location.latitude
        val curLon = location.longitude
        when (v?.id) {
            R.id.chooseBaiduLayout -> {
                MapNavigator.navigate(context, 0, address, curLat, curLon, 0)
            }
            R.id.chooseGaodeLayout -> {
                MapNavigator.navigate(context, 1, address, curLat, curLon, 0)
            }
            R.id.chooseTencentLayout -> {
                MapNavigator.navigate(context, 2, address, curLat, curLon, 0)
            }
        }
        // Any other view id falls through to this dismiss without calling navigate.
        dismiss()
    }

    fun initViews() {
        setContentView(R.layout.view_map_choose)

        var bottomSheet = findViewById<FrameLayout?>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.background = null

        // mapCancelLayout only dismisses and never reaches onClick.
        findViewById<View>(R.id.mapCancelLayout)?.setOnClickListener { dismiss() }
        findViewById<View>(R.id.chooseBaiduLayout)?.apply {
            this.setOnClickListener(this@MapChooserDialog)
            // With an empty mapPackages all three rows are GONE and only the cancel row remains.
            visibility = if (mapPackages.contains("com.baidu.BaiduMap")) View.VISIBLE else View.GONE
        }

        findViewById<View>(R.id.chooseGaodeLayout)?.apply {
            this.setOnClickListener(this@MapChooserDialog)
            visibility = if (mapPackages.contains("com.autonavi.minimap")) View.VISIBLE else View.GONE
        }

        findViewById<View>(R.id.chooseTencentLayout)?.apply {
            this.setOnClickListener(this@MapChooserDialog)
            visibility = if (mapPackages.contains("com.tencent.map")) View.VISIBLE else View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

}
