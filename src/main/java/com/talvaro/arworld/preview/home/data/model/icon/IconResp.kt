/*
 * Response model holding a list of Banner entries as icons.
 */
package com.talvaro.arworld.preview.home.data.model.icon

import com.talvaro.arworld.preview.home.data.model.banner.Banner
import java.util.ArrayList

data class IconResp(val icons: ArrayList<Banner>)
