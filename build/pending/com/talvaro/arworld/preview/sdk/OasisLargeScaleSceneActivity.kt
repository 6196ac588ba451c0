// Build placeholder (build/pending): stands for the AR scene screen, which needs the AR SDK core
// (issue 7), with the starters that app.quaberio.ArLauncher calls; the screen it starts is empty.
package com.talvaro.arworld.preview.sdk

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.home.data.model.ContentType

class OasisLargeScaleSceneActivity : AppCompatActivity() {
    companion object {
        fun startWithProduct(context: Context, productInfo: ArProduct, localPath: String?) {
            context.startActivity(Intent(context, OasisLargeScaleSceneActivity::class.java)
                .putExtra("key_event_id", "${productInfo.cid}").putExtra("key_local_path", localPath)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        fun startWithCid(context: Context, cid: String?, ctType: ContentType?, source: Int) {
            context.startActivity(Intent(context, OasisLargeScaleSceneActivity::class.java)
                .putExtra("key_event_id", cid).putExtra("source", "$source")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
