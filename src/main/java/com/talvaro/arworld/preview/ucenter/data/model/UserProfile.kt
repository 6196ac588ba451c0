/*
 * Wraps a possibly null AccountInfo as a BaseShowItem so a profile can sit among shown items.
 */
package com.talvaro.arworld.preview.ucenter.data.model

import com.talvaro.arworld.preview.home.data.model.BaseShowItem
import com.talvaro.arworld.preview.login.data.model.AccountInfo

class UserProfile(
    val accountInfo: AccountInfo?
) : BaseShowItem()
