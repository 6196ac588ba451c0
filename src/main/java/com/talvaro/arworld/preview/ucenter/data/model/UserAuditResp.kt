/*
 * Response wrapping the ArProduct contents list returned for a content query.
 */
package com.talvaro.arworld.preview.ucenter.data.model

import com.talvaro.arworld.preview.home.data.model.ArProduct

import java.util.ArrayList

data class UserAuditResp(
    val contents: ArrayList<ArProduct>,
)
