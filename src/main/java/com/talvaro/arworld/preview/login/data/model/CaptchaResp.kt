/*
 * Holds a captcha response with a single expire value; no unit is fixed here.
 */
package com.talvaro.arworld.preview.login.data.model

data class CaptchaResp(val expire: Int)
