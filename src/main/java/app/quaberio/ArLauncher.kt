/*
 * Routes requests to open AR content into the scene activity, always using the application object
 * as the context.
 */
package app.quaberio

import android.widget.Toast
import app.core.ArAppHelper
import app.core.ToastHelper
import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.home.data.model.ContentType
import com.talvaro.arworld.preview.home.data.model.EngineType
import com.talvaro.arworld.preview.http.base.ModuleFrom
import com.talvaro.arworld.preview.sdk.OasisLargeScaleSceneActivity

object ArLauncher {
    fun openProduct(from: ModuleFrom, productInfo: ArProduct) {
        val application = PreviewApplication.application
        var path: String
        // A NATIVE product only shows a toast. A UNITY product builds its resource path from the
        // product and the calling module, then starts the scene. Any other engine type does
        // nothing.
        if (productInfo.engineType == EngineType.NATIVE) {
            ToastHelper.makeToast(PreviewApplication.application!!, "native场景资源暂时不支持", Toast.LENGTH_SHORT).show()
        } else if (productInfo.engineType == EngineType.UNITY) {
            path = ArAppHelper.buildPath(productInfo, from)
            OasisLargeScaleSceneActivity.startWithProduct(application!!,  productInfo, path)
        }
    }

    /**
     * Passes all arguments straight through. The !! throws if the application object is not
     * available.
     */
    fun openScene(cid: String, contentType: ContentType?, source: Int) {
        val application = PreviewApplication.application
        OasisLargeScaleSceneActivity.startWithCid(application!!, cid, contentType, source)
    }
}
