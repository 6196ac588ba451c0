/*
 * Hosts a topic screen. onCreate sets a shared-element transition, inflates a stub layout and
 * places an AuditStatusConfig fragment in R.id.root, built from the intent's subjectId and url
 * extras. showNavigationChooser takes a shown item's centroid and address. It passes them, with
 * the installed map apps that MapNavigator finds, to MapChooserDialog.
 */
package com.talvaro.arworld.preview.topic

import app.analytics.EventParamsBuilder
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.ChangeImageTransform
import android.transition.ChangeTransform
import android.transition.TransitionSet
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.R
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.home.data.model.BaseShowItem
import com.talvaro.arworld.preview.home.data.model.GeoPosition
import com.talvaro.arworld.preview.home.data.model.TopicProduct
import app.core.MapNavigator
import app.core.ToastHelper
import app.dialog.MapChooserDialog
import fragment.AuditStatusConfig

class TopicActivity :AppCompatActivity(){

    /**
     * Only ArProduct and TopicProduct supply a position, and any other BaseShowItem leaves both
     * values null. Only ArProduct taps are logged, keyed by cid.
     */
    fun showNavigationChooser(product: BaseShowItem) {
        var preLatLng: GeoPosition? = null
        var preAddress: String? = null
        if (product is ArProduct) {
            PreviewApplication.firebaseAnalytics?.logEvent("content_nav",
                    EventParamsBuilder().apply {
                        putString("cid", "${product.cid}")
                    }.params)
            preLatLng = product.centroid
            preAddress = product.address
        } else if (product is TopicProduct) {
            preLatLng = product.centroid
            preAddress = product.address
        }
        val chooserMapApps = MapNavigator.checkInstalledPackage(this)
        // With no map app found, only a short toast is shown and no dialog opens.
        if (chooserMapApps.isEmpty()) {
            ToastHelper.makeToast(this, "未安装地图应用", Toast.LENGTH_SHORT).show()
        } else {
            val chooserDialog = MapChooserDialog(this, chooserMapApps, preLatLng, preAddress)
            // initViews runs before show, on a dialog built from the non-empty app list.
            chooserDialog.initViews()
            chooserDialog.show()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Transform, bounds and image changes run together for 300 ms. The same set is used for
        // enter and return, so shared views animate alike both ways.
        val trans = TransitionSet()
        trans.addTransition(ChangeTransform())
        trans.addTransition(ChangeBounds())
        trans.addTransition(ChangeImageTransform())
        trans.ordering = TransitionSet.ORDERING_TOGETHER
        trans.duration = 300
        trans.interpolator = FastOutSlowInInterpolator()
        window.sharedElementEnterTransition = trans
        window.sharedElementReturnTransition = trans
        setContentView(R.layout.activity_stub)
        // A missing subjectId falls back to 0L, and a missing url arrives as null.
        supportFragmentManager.beginTransaction().replace(R.id.root, AuditStatusConfig.newInstance(
                intent.getLongExtra("subjectId", 0L),
                intent.getStringExtra("url"))).commit()
    }
}
