/*
 * After a shared-element transition ends, sets the drawable of every SimpleDraweeView among the
 * shared views back to visible. HomeActivity.openTopic installs this as its exit callback. An
 * empty list returns right after the base call.
 */
package com.talvaro.arworld.preview.home

import android.app.SharedElementCallback
import android.view.View
import com.facebook.drawee.view.SimpleDraweeView

// 共享元素结束后，让隐藏起来的元素显示
class ShareTransitionCallback : SharedElementCallback() {
    override fun onSharedElementEnd(
        sharedElementNames: MutableList<String>?,
        sharedElements: List<View>,
        sharedElementSnapshots: List<View>?
    ) {
        super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots)
        if (sharedElements.isEmpty()) {
            return
        }
        for (view in sharedElements) {
            if (view is SimpleDraweeView) {
                val drawable = view.getDrawable()
                drawable.setVisible(true, true)
            }
        }
    }
}
