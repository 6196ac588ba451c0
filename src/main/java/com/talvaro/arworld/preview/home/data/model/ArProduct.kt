/*
 * Describes one AR content item for the home or personal pages and is stored as an ObjectBox
 * entity. Fields marked Transient are kept only in memory, while the Convert annotations map
 * engineType to an Int column and materials, centroid and creator to String columns through their
 * converter classes. The no-argument constructor fills every field with a neutral default.
 * Equality and hashing depend on the inherited from value, so that value should be set before
 * instances go into sets or maps.
 */
package com.talvaro.arworld.preview.home.data.model

import com.talvaro.arworld.preview.http.base.ModuleFrom
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Transient
import java.util.Objects

/**
 * 主页面 or 个人页面
 * 内容介绍
 */
@Entity
data class ArProduct(
    @Id var id: Long = 0L,
    // 内容id
    val cid: Long,
    val sid: Long,
    @Transient
    val contentType: ContentType,
    val cpid: Long,
    @Transient
    val snapshotType: SnapshotType,
    @Convert(converter = EngineTypeConverter::class, dbType = Int::class)
    val engineType: EngineType,
    val name: String,
    val totalSize: Int,
    val orientation: Int,
    val coverImageUrl: String,
    val previewVideoUrl: String?,
    @Convert(converter = MaterialsConverter::class, dbType = String::class)
    val materials: ArrayList<Material>,
    val sarPid: Long?,
    val updateTime: Long,
    val cloudRelocUrl: String?,
    @Transient
    val tags: List<Tag>,
    val navEnabled: Boolean,
    val distance: Double,
    @Convert(converter = GeoPositionConverter::class, dbType = String::class)
    val centroid: GeoPosition?,
    val address: String?,
    @Convert(converter = RefUserConverter::class, dbType = String::class)
    val creator: RefUser?,
    @Transient
    val application: RefApplication,
    val packageApt: Boolean,
    val packageOwn: Boolean,
    val packageForPlatform: Boolean,
    val proposeAlternativePlatform: Boolean,
    val packageVersion: String?,
    val packageSdkVersion: String?,
    val contentMinSdkVersion: String?, // 内容支持的引擎版本
    @Transient
    val snapshotAuditStatus: AuditStatus,
    @Transient
    val contentOnlineStatus: OnlineStatus,
    val packageAptPlatform: Int,
    val promptBeforeDownload: Boolean,
    val contentAuditStatus: Int,
    @Transient
    val refIdentify: RefIdentify?,
    @Transient
    val navConfig: NavConfig?,
    val packageResId: Long,
    val outlineOpen: Int?, // 是否需要导航轮廓
    val bluetoothRelocKey: String?,
    val bluetoothRelocMapId: String?, // 重定位地图id
    val description: String?
) : BaseShowItem() {

    // Passes a default for every field except id, which stays 0L; ObjectBox treats id 0 as a new
    // object and assigns one on put. Transient fields such as contentType, tags and application
    // also get defaults here, since they are not stored.
    constructor() : this(
        cid = 0,
        sid = 0,
        contentType = ContentType.LANDMARKER_AR,
        cpid = 0,
        snapshotType = SnapshotType.AUDIT,
        engineType = EngineType.NATIVE,
        name = "",
        totalSize = 0,
        orientation = 0,
        coverImageUrl = "",
        previewVideoUrl = null,
        materials = arrayListOf<Material>(),
        sarPid = 0,
        updateTime = 0,
        cloudRelocUrl = null,
        tags = arrayListOf<Tag>(),
        navEnabled = true,
        distance = 0.0,
        centroid = null,
        address = null,
        creator = null,
        application = RefApplication("", ""),
        packageApt = false,
        packageOwn = false,
        packageForPlatform = false,
        proposeAlternativePlatform = false,
        packageVersion = null,
        packageSdkVersion = null,
        contentMinSdkVersion = null,
        snapshotAuditStatus = AuditStatus.AUDITING,
        contentOnlineStatus = OnlineStatus.ONLINE,
        packageAptPlatform = 0,
        promptBeforeDownload = false,
        contentAuditStatus = 0,
        refIdentify = null,
        navConfig = null,
        packageResId = 0,
        outlineOpen = null,
        bluetoothRelocKey = null,
        bluetoothRelocMapId = null,
        description = null
    )

    // Picks the key by the shared from value: HOME compares cid, PERSONAL compares cpid and
    // PERSONAL_AUDIT compares sid. For example, two PERSONAL items with cpid 7 are equal even if
    // their cid and name differ. Items with different from values, or with a from outside these
    // three, are equal only when they are the same instance.
    override fun equals(other: Any?): Boolean {
        return (other is ArProduct && (this === other
                || (from == other.from && from == ModuleFrom.HOME.from && cid == other.cid)
                || (from == other.from && from == ModuleFrom.PERSONAL.from && cpid == other.cpid)
                || (from == other.from && from == ModuleFrom.PERSONAL_AUDIT.from && sid == other.sid)
                ))
    }

    // HOME items hash cid, PERSONAL items hash cpid, PERSONAL_AUDIT items hash sid, and every
    // other from value hashes name, cid and sid, all through Objects.hash.
    override fun hashCode(): Int {
        return when (from) {
            ModuleFrom.HOME.from -> Objects.hash(cid)
            ModuleFrom.PERSONAL.from -> Objects.hash(cpid)
            ModuleFrom.PERSONAL_AUDIT.from -> Objects.hash(sid)
            else -> Objects.hash(name, cid, sid)
        }
    }
}
