/*
 * Shows the profile of an account handed in through newInstance. The AccountInfo is stored as a
 * parcelable argument under the "user" key and read back in onViewCreated to fill the bound views.
 * onCreateView must run first because it assigns the lateinit binding. The back button hands
 * control to the hosting activity's back handling.
 */
package app.profile

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.core.StatusBarHelper
import app.viewbinding.UserInfoBinding
import com.talvaro.arworld.preview.login.data.model.AccountInfo
import com.talvaro.arworld.preview.login.data.model.PlatformUserRole
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams

class ProfileFragment : Fragment() {
    private lateinit var binding: UserInfoBinding
    companion object {
        fun newInstance(user: AccountInfo): ProfileFragment {
            val args = Bundle().apply {
                putParcelable("user", user)
            }
            return ProfileFragment().apply { arguments = args }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
          binding = UserInfoBinding.inflate(inflater, container, false)
         return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.userNavBack.setOnClickListener { onBackClick()  }
        StatusBarHelper.applyTo(activity!!, binding.userNavBack)
        // 默认显示的数据来自上个界面传递过来的内容
        val accountInfo = arguments?.get("user") as AccountInfo
        if (!TextUtils.isEmpty(accountInfo.avatar)) {
            val hierarchy =
                GenericDraweeHierarchyBuilder(view.context.resources).build()
            hierarchy.setRoundingParams(RoundingParams().apply { setRoundAsCircle(true) })
            binding.userImage.hierarchy = hierarchy
            binding.userImage.setImageURI(accountInfo.avatar)
        }
        binding.userNickName.text = accountInfo.nick
        binding.userMail.text = accountInfo.mail
        val type = accountInfo.platformUserRole
        // Super users get an empty mobile field and non-platform users show their account. Any
        // other role leaves the field as the layout set it.
        if (type == PlatformUserRole.SUPER_USER.type) {
            binding.userMobile.text = ""
        } else if (type == PlatformUserRole.NON_PLATFORM_USER.type) {
            binding.userMobile.text = accountInfo.account
        }
        binding.userAccountType.text = accountInfo.platformUserRoleName
    }
    private fun onBackClick() {
        // 交给 Activity 处理返回操作
        activity?.onBackPressed()
    }
}
