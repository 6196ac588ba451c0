/*
 * Shows one captured media file, either a still image or a video, chosen by the arguments built in
 * newInstance. onViewCreated copies those arguments into fields, takes the video player's last
 * child as a pause cover, and calls refreshView to pick which view is visible. The pause, resume
 * and destroy callbacks drive the video player only when a path is set and the file is not a
 * picture. When the fragment is destroyed, it passes its identity back to the hosting activity.
 */
package app.quaberio

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.core.ShareHelper
import app.viewbinding.FragmentQuabeRioBinding
import com.talvaro.arworld.R
import com.talvaro.arworld.preview.sdk.OasisLargeScaleSceneActivity

class QuabeRioFragment : Fragment(), View.OnClickListener {

    companion object {
        const val FILE_PATH_KEY = "file_path"
        const val IS_PIC_KEY = "file_is_pic"
        const val IDENTITY_KEY = "identity"

        @JvmStatic
        fun newInstance(filePath: String, isPic: Boolean, identity: String): QuabeRioFragment = QuabeRioFragment().apply {
            val bundle = Bundle()
            bundle.putString(FILE_PATH_KEY, filePath)
            bundle.putBoolean(IS_PIC_KEY, isPic)
            bundle.putString(IDENTITY_KEY, identity)
            arguments = bundle
        }

        /**
         * Defined in the companion object so that it can still reach the private binding and
         * filePath. It is posted from refreshView, so it runs on a later pass of the UI thread's
         * message queue, not inside onViewCreated.
         */
        private fun QuabeRioFragment.playVideo() {
            binding.videoPlayer.setVideoPath(filePath, true)
            binding.videoPlayer.onStart()
        }
    }

    private lateinit var binding: app.viewbinding.FragmentQuabeRioBinding
    private var filePath: String? = null
    private var isPic = false
    private var identity: String? = null
    /**
     * Stays null unless the player has more than one child view, and in that case the safe call in
     * onPause does nothing.
     */
    private var pauseCover: ImageView? = null

    /**
     * When the file cannot be decoded as an image this returns null, and setImageBitmap(null) then
     * leaves the preview blank.
     */
    private fun decodeBitmap(absolutePath: String?): Bitmap? {
        return BitmapFactory.decodeFile(absolutePath, BitmapFactory.Options())
    }

    /**
     * Only one of the two views is visible at a time: a picture hides the player, and a video
     * hides the image and starts playing.
     */
    private fun refreshView() {
        if (isPic) {
            binding.previewImage.visibility = View.VISIBLE
            binding.videoPlayer.visibility = View.GONE
            binding.previewImage.setImageBitmap(decodeBitmap(filePath))
        } else {
            binding.videoPlayer.visibility = View.VISIBLE
            binding.previewImage.visibility = View.GONE
            binding.videoPlayer.post { playVideo() }
        }
    }

    override fun onClick(v: View?) {
        // Throws if the click comes with a null view. Ids other than cancel and share are ignored.
        when (v!!.id) {
            R.id.ar_preview_cancel -> {
                activity?.onBackPressed()
            }
            R.id.ar_preview_share -> {
                ShareHelper.shareMedia(requireActivity(), "分享", filePath, isPic)
            }
            else -> {
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentQuabeRioBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // This uses the same guard as onPause and onResume, so the player is only torn down when
        // it was set up for a video.
        if (filePath != null && !isPic) binding.videoPlayer.onDestroy()
        // A non-null identity requires the host to be OasisLargeScaleSceneActivity. The cast
        // throws with any other host.
        identity?.let { (activity as OasisLargeScaleSceneActivity).notifyMediaPreview(it) }
    }

    override fun onPause() {
        super.onPause()
        if (filePath != null && !isPic) {
            binding.videoPlayer.onPaused()
            pauseCover?.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        if (filePath != null && !isPic) binding.videoPlayer.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.cancelIcon.setOnClickListener(this)
        binding.shareIcon.setOnClickListener(this)
        // Without arguments, the fields keep their defaults: a null path and isPic false, which
        // selects the video branch.
        arguments?.also {
            filePath = it.getString(QuabeRioFragment.FILE_PATH_KEY)
            isPic = it.getBoolean(QuabeRioFragment.IS_PIC_KEY)
            identity = it.getString(QuabeRioFragment.IDENTITY_KEY)
        }
        // Clears the click handler on the first child and turns the last child into a blank cover
        // with no click handler. The cast throws if that last child is not an ImageView.
        if (binding.videoPlayer.childCount > 1) {
            binding.videoPlayer.getChildAt(0).setOnClickListener(null)
            val view1 = binding.videoPlayer.getChildAt(binding.videoPlayer.childCount - 1) as ImageView
            pauseCover = view1
            view1.setImageDrawable(null)
            (view1).setOnClickListener(null)
        }
        refreshView()
    }
}
