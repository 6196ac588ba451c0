/*
 * Feeds a RecyclerView from a mixed list of BaseShowItem, where each item's itemType picks one of
 * four rows: a user profile header, product cards, a pending-review count row and a "no more"
 * footer. getItemViewType reads itemType, onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder fills the holder according to the holder's class and the item's
 * concrete type. Clicks on the profile row go through itemClickListener, while product clicks are
 * handed to the parent ProductListAdapter via setClickListeners. The list is kept by reference and
 * read on every call, so edits to it need the usual adapter notifications.
 */
package app.home.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.core.StatusBarHelper
import app.preview.home.ProductListAdapter
import com.talvaro.arworld.R
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.home.data.model.BaseShowItem
import com.talvaro.arworld.preview.home.data.model.EmptyProduct
import com.talvaro.arworld.preview.login.data.model.PlatformUserRole
import com.talvaro.arworld.preview.ucenter.data.model.UserProfile
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView

class ProductAdapter(val context: Context,
                     var list: ArrayList<BaseShowItem>,
                     val pagerType: String
) : ProductListAdapter() {

    /**
     * Read at click time by dispatchClick, so it can be set after rows already exist; while null,
     * profile-row clicks do nothing.
     */
    private var itemClickListener: View.OnClickListener? = null

    /**
     * The plain listener serves only the profile row, and the product listener is stored by the
     * parent class as listener.
     */
    fun setClickListeners(clicker: View.OnClickListener, operaClick: ProductListAdapter.ProductClickListener) {
        itemClickListener = clicker
        this.listener = operaClick
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val baseShow = list[position]

        // The holder class decides the branch, and the item must also be a UserProfile; otherwise
        // the row is left as it was last bound.
        if (holder is UserProfileHolder) {
            val any: Any? = baseShow
            if (any is UserProfile) {
                // With no account info the method returns before touching any view, so a recycled
                // row keeps its previous content.
                val accountInfo = (any as UserProfile).accountInfo ?: return
                // The avatar image and its rounded hierarchy are only set when the avatar URL is
                // non-empty.
                if (!TextUtils.isEmpty(accountInfo.avatar)) {
                    // 圆形头像，带默认占位图
                    val hierarchy = GenericDraweeHierarchyBuilder(holder.itemView.resources).build()
                    hierarchy.setPlaceholderImage(ContextCompat.getDrawable(context, R.mipmap.ic_home_user_avator))
                    val roundingParams = RoundingParams()
                    roundingParams.roundAsCircle = true
                    hierarchy.roundingParams = roundingParams
                    holder.avatar.setImageURI(accountInfo.avatar)
                    holder.avatar.hierarchy = hierarchy

                }

                // 按用户角色选择图标和显示名称
                var drawable = ContextCompat.getDrawable(context, R.mipmap.ic_user_profile_creator)
                var name = accountInfo.nick
                val platformUserRole = accountInfo.platformUserRole
                // For example, a NON_PLATFORM_USER shows the account instead of the nick, and a
                // role matching none of the branches keeps the creator icon and the nick.
                if (platformUserRole == PlatformUserRole.SUPER_USER.type) {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.ic_user_profile_super)
                } else if (platformUserRole == PlatformUserRole.CONTENT_CREATOR.type) {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.ic_user_profile_creator)
                } else if (platformUserRole == PlatformUserRole.NON_PLATFORM_USER.type) {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.ic_user_profile_creator)
                    name = accountInfo.account
                } else if (platformUserRole == PlatformUserRole.CONTENT_AUDITOR.type) {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.ic_user_profile_auditor)
                } else if (platformUserRole == PlatformUserRole.PLATFORM_MANAGER.type) {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.ic_user_profile_manager)
                }

                holder.name.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                holder.name.text = name
                holder.desc.text = accountInfo.platformUserRoleName
                // Storing the account on the row view lets the click handler, which receives that
                // view through dispatchClick, read the account from its tag.
                holder.itemView.tag = accountInfo


            }
            // Returning here keeps a profile row from reaching the product and audit checks below.
            return
        }

        if (holder is ProductHolder) {
            // 产品列表
            val any4: Any? = baseShow
            // The item's concrete type must match the holder, so a product holder bound to another
            // kind of item is left unchanged.
            if (any4 is ArProduct) {
                val product: ArProduct = any4
                holder.productImage.setImageURI(product.coverImageUrl)
                holder.name.text = product.name
                holder.address.text = product.address
                holder.updateTime.text = String.format("最近更新：%s", StatusBarHelper.DateFormatter.format(product.updateTime))

                // 1: IOS，2: Android，3: 两者
                when (product.packageAptPlatform) {
                    1 -> holder.adapterPhone.text = "机型: IOS"
                    2 -> holder.adapterPhone.text = "机型: Android"
                    3 -> holder.adapterPhone.text = "机型: Android，IOS"
                    else -> holder.adapterPhone.text = "机型: 无"
                }

                // Both version fields are cleared rather than left alone, because a recycled
                // holder may still show text from an earlier product.
                if (product.packageOwn) {
                    if (!TextUtils.isEmpty(product.packageVersion)) {
                        holder.snapshotVersion.text = String.format("版本号：%s", product.packageVersion)
                    } else {
                        holder.snapshotVersion.text = ""
                    }

                    if (!TextUtils.isEmpty(product.packageSdkVersion)) {
                        holder.sdkVersion.text = String.format("适配SDK: V%s", product.packageSdkVersion)
                    } else {
                        holder.sdkVersion.text = ""
                    }

                } else {
                    holder.snapshotVersion.text = ""
                    holder.sdkVersion.text = ""
                }

                // The inherited bindProduct receives the holder and product after the text fields
                // are filled here; the cover image view it shares comes from ProductViewHolder.
                bindProduct(holder, product)
            }
        }

        if (holder is AuditHolder) {
            holder.countView.text = String.format("待审核·%s", list.count { it is ArProduct })
            // The empty state appears only when the list holds exactly one item, and that item
            // must then be an EmptyProduct for the cast below to succeed.
            if (list.size - 1 == 0) {
                holder.countView.visibility = View.INVISIBLE
                holder.emptyView.visibility = View.VISIBLE
                val emptyProduct = baseShow as EmptyProduct
                // A resourceDefault of 0 means no icon is set, so the empty text shows without a
                // top drawable.
                if (emptyProduct.resourceDefault != 0) {
                    holder.emptyView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(context, emptyProduct.resourceDefault), null, null)
                }
                holder.emptyView.text = emptyProduct.msg
            } else {
                holder.countView.visibility = View.VISIBLE
                // GONE rather than INVISIBLE drops the empty view from layout, so it takes no
                // space beside the count.
                holder.emptyView.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View
        // viewType is the itemType returned by getItemViewType: 0 is the profile, 1 a product, 2
        // the audit count, and any other value the footer.
        when (viewType) {
            // 用户信息
            0 -> {
                itemView = LayoutInflater.from(context).inflate(R.layout.user_profile_item, parent, false)
                // Only profile rows get a row-level click listener here; product rows take their
                // clicks from the parent adapter's listener.
                itemView.setOnClickListener { view -> dispatchClick(view) }
                return UserProfileHolder(itemView)
            }
            // 产品条目
            1 -> {
                itemView = LayoutInflater.from(context).inflate(R.layout.user_product_item, parent, false)
                return ProductAdapter.ProductHolder(itemView)
            }
            // 待审核数量
            2 -> {
                itemView = LayoutInflater.from(context).inflate(R.layout.user_product_count, parent, false)
                return ProductAdapter.AuditHolder(itemView)
            }
            else -> {
                itemView = LayoutInflater.from(context).inflate(R.layout.home_recyclerview_more, parent, false)
                val noLocalExperience = itemView.findViewById<TextView>(R.id.no_local_experience)
                // The footer text is set once at creation, since MoreHolder is never rebound in
                // onBindViewHolder.
                noLocalExperience.text = "没有更多了~"
                return MoreHolder(itemView)
            }
        }
    }

    private fun dispatchClick(view: View) {
        if (itemClickListener != null) itemClickListener!!.onClick(view)
    }

    override fun getItemViewType(position: Int): Int {
        return list[position].itemType
    }

    class UserProfileHolder(view: View) : RecyclerView.ViewHolder(view) {
        var avatar: SimpleDraweeView = view.findViewById(R.id.user_image)
        var name: TextView = view.findViewById(R.id.user_name)
        var desc: TextView = view.findViewById(R.id.user_desc)
    }

    /**
     * Extending ProductViewHolder gives this holder the inherited productImage and lets the
     * parent's bindProduct accept it.
     */
    class ProductHolder(view: View) : ProductListAdapter.ProductViewHolder(view) {
        var name: TextView = view.findViewById(R.id.product_name)
        var address: TextView = view.findViewById(R.id.product_address)
        var updateTime: TextView = view.findViewById(R.id.product_update_time)
        var adapterPhone: TextView = view.findViewById(R.id.product_adapter_phone)
        var snapshotVersion: TextView = view.findViewById(R.id.product_snapshot_version)
        var sdkVersion: TextView = view.findViewById(R.id.product_sdk_version)
    }

    /**
     * countView and emptyView are toggled in opposite ways in onBindViewHolder, so exactly one of
     * them shows at a time.
     */
    class AuditHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {
        var countView: TextView = view.findViewById(R.id.audit_count)
        var emptyView: TextView = view.findViewById(R.id.audit_empty)
    }

    class MoreHolder internal constructor(view: View) : RecyclerView.ViewHolder(view)

}
