package com.talvaro.arworld.preview.http.base

import android.os.Build
import app.core.ArAppHelper
import app.core.DeviceIdentity
import app.core.NetworkUtils
import app.core.StatusBarHelper
import com.netease.insightar.EzArInsight4Unity

/**
 * 上报的客户端基本信息
 */
data class ClientInfo(
    val deviceId: String = DeviceIdentity.generateDeviceId(),
    val platformOS: Int = 2,
    val brand: String = Build.BRAND,
    val model: String = Build.MODEL,
    val osVersion: String = Build.VERSION.RELEASE,
    val appVersion: String = ArAppHelper.getVersionName(),
    /** Native SDK版本号 */
    val nativeSdkVersion: String = "1.0.0",
    /** Unity SDK版本号 */
    val unitySdkVersion: String = EzArInsight4Unity.getSDKVersionNo(),
    val screenWidth: Int = StatusBarHelper.getScreenWidth(),
    val screenHeight: Int = StatusBarHelper.getScreenHeight(),
    /** 网络制式信息 */
    val xnwa: String? = NetworkUtils.carrierType
)
