/*
 * Gives each entry source a fixed integer code, held in from.
 */
package com.talvaro.arworld.preview.http.base

enum class ModuleFrom(val from: Int) {
    HOME(0),  //首页
    PERSONAL(1),  //个人主页
    QRSCAN(2),  //扫码分享的
    PERSONAL_AUDIT(3)  //我的->审核的
}
