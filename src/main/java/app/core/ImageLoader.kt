/*
 * Wraps the Fresco image pipeline in stateless helpers. They bind URLs to SimpleDraweeView
 * controllers, either blurred or resized to a fixed width with the height following the image's
 * aspect ratio. They also look up files in Fresco's disk caches, fetch decoded bitmaps for a
 * subscriber, and prefetch images to disk. Every method reads the global Fresco singletons, so
 * Fresco has to be initialized before any of them is called.
 */
package app.core

import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.text.TextUtils
import com.facebook.binaryresource.FileBinaryResource
import com.facebook.cache.common.SimpleCacheKey
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.listener.RequestListener
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import java.io.File

object ImageLoader {
    /**
     * A null or empty URL returns at once and leaves the view showing whatever it had; a null view
     * still gets a request built, but the request is attached nowhere.
     */
    fun setImage(picUrl: String?, simpleDraweeView: SimpleDraweeView?) {
        if (picUrl.isNullOrEmpty()) {
            return
        }
        // Every image set through this method is blurred by the postprocessor after decoding; this
        // method has no unblurred path.
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(picUrl)).
            setPostprocessor(IterativeBoxBlurPostProcessor(20)).
            build()
        // Passing the view's current controller lets Fresco reuse it when the view is rebound
        // instead of building a fresh one.
        val controller = Fresco.newDraweeControllerBuilder().
            setOldController(simpleDraweeView?.controller).
            setImageRequest(request).
            build()
        simpleDraweeView?.controller = controller
    }

    /**
     * Looks up the main disk cache with a SimpleCacheKey built straight from the raw url string,
     * unlike getCachedFile, which builds its key through DefaultCacheKeyFactory; a file that is
     * found is decoded synchronously on the calling thread.
     */
    fun getBitmapFromCache(url: String?): android.graphics.Bitmap? {
        val binaryResource = Fresco.getImagePipelineFactory().mainFileCache.getResource(SimpleCacheKey(url)) as? FileBinaryResource
        binaryResource?.file?.let {
            return android.graphics.BitmapFactory.decodeFile(it.absolutePath)
        }
        return null
    }

    /**
     * Returns the on-disk file holding the cached bytes for loadUri, or null when loadUri is null
     * or neither disk cache has the key.
     */
    fun getCachedFile(loadUri: String?): File? {
        var file: File? = null
        loadUri?.let {
            // The encoded key is built by DefaultCacheKeyFactory from a plain request for the URI,
            // with no caller context.
            val cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(it), null)
            // The main cache is checked first and the small-image cache only when the main one
            // lacks the key, so a key present in both yields the main cache's file.
            if (Fresco.getImagePipelineFactory().mainFileCache.hasKey(cacheKey)) {
                val binaryResource = Fresco.getImagePipelineFactory().mainFileCache.getResource(cacheKey) as FileBinaryResource
                file = binaryResource.file
            } else if (Fresco.getImagePipelineFactory().smallImageFileCache.hasKey(cacheKey)) {
                val binaryResource = Fresco.getImagePipelineFactory().smallImageFileCache.getResource(cacheKey) as FileBinaryResource
                file = binaryResource.file
            }
        }
        return file
    }

    /**
     * Queries the disk cache synchronously, so the disk I/O happens on the calling thread.
     */
    fun isCached(picUrl: String?): Boolean {
        val u = Uri.parse(picUrl)
        return Fresco.getImagePipeline().isInDiskCacheSync(u)
    }

    /**
     * A null or empty URL returns early without calling the subscriber, so a caller waiting on it
     * gets no callback in that case.
     */
    fun fetchDecodedImage(context: Context?,
                          picUrl: String?,
                          resizeOptions: ResizeOptions?,
                          bitmapDataSubscriber: BaseBitmapDataSubscriber?) {
        if (picUrl.isNullOrEmpty()) {
            return
        }
        val u = Uri.parse(picUrl)
        // FULL_FETCH as the lowest level lets the request reach the network when no cache has the
        // image; with progressive rendering off, the subscriber sees only the final bitmap, and a
        // non-null resizeOptions lets the decoder downsample.
        val request = ImageRequestBuilder.newBuilderWithSource(u).
            setLocalThumbnailPreviewsEnabled(true).
            setAutoRotateEnabled(true).
            setResizeOptions(resizeOptions).
            setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH).
            setProgressiveRenderingEnabled(false).
            build()
        val dataSource = Fresco.getImagePipeline().
            fetchDecodedImage(request, context)
        // CallerThreadExecutor runs the subscriber's callbacks on whichever thread the pipeline
        // completes on, which need not be the main thread.
        dataSource.subscribe(bitmapDataSubscriber, CallerThreadExecutor.getInstance())
    }

    /**
     * Downloads the image into the disk cache without decoding it; nothing reports completion, so
     * later checks go through isCached or getCachedFile.
     */
    fun prefetchToDisk(picUrl: String?) {
        val u = Uri.parse(picUrl)
        val request = ImageRequestBuilder.newBuilderWithSource(u).
            setLocalThumbnailPreviewsEnabled(true).
            setAutoRotateEnabled(true).
            setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH).
            setProgressiveRenderingEnabled(false).
            build()
        Fresco.getImagePipeline().prefetchToDiskCache(request, null)
    }

    /**
     * Builds the same request as prefetchToDisk but attaches the listener to it, so the listener
     * receives the pipeline's per-request events.
     */
    fun prefetchWithListener(picUrl: String?, listener: RequestListener?) {
        val u = Uri.parse(picUrl)
        val request = ImageRequestBuilder.newBuilderWithSource(u).
            setLocalThumbnailPreviewsEnabled(true).
            setAutoRotateEnabled(true).
            setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH).
            setProgressiveRenderingEnabled(false).
            setRequestListener(listener).
            build()
        Fresco.getImagePipeline().prefetchToDiskCache(request, null)
    }

    /**
     * Acts only when both the path and the view are present; it loads imagePath and, once the
     * final image arrives, sizes the view to imageWidth wide with a height that keeps the image's
     * aspect ratio.
     */
    fun setResizedImage(simpleDraweeView: SimpleDraweeView?,
                        imagePath: String?,
                        imageWidth: Int) {
        if (!TextUtils.isEmpty(imagePath) && simpleDraweeView != null) {
            val controllerListener: ControllerListener<ImageInfo?> = object : BaseControllerListener<ImageInfo?>() {
                override fun onFailure(id: String, throwable: Throwable) {
                    throwable.printStackTrace()
                }

                override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, anim: Animatable?) {
                    if (imageInfo == null) {
                        return
                    }
                    // The view must already have layout params when the final image arrives;
                    // otherwise this callback throws.
                    val layoutParams = simpleDraweeView.layoutParams ?: throw IllegalArgumentException("Error: layoutParams值为空")
                    val height: Int = imageInfo.height
                    val width: Int = imageInfo.width
                    layoutParams.width = imageWidth
                    // Example: imageWidth 300 and an 800×400 image give 300*400 = 120000, divided
                    // by 800f is 150, so the view becomes 300×150.
                    layoutParams.height = (imageWidth * height / width.toFloat()).toInt()
                    simpleDraweeView.layoutParams = layoutParams
                }

                override fun onIntermediateImageSet(id: String, imageInfo: ImageInfo?) {
                }
            }
            val controller = Fresco.newDraweeControllerBuilder().
                setControllerListener(controllerListener).
                setOldController(simpleDraweeView.controller).
                setUri(Uri.parse(imagePath)).
                build()
            simpleDraweeView.controller = controller
        }
    }
}
