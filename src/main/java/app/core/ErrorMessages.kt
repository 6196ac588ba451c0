/*
 * Maps numeric result codes from several account flows (login, password login, verification code,
 * registration, SMS sending and auth) to user-facing Chinese messages. Each function is a pure
 * `when` lookup over its own table, with no shared state. The same code can yield different text
 * depending on which function the caller picks, so the caller must choose the table that matches
 * the request. Any code outside a table returns null, which leaves the fallback text to the
 * caller.
 */
package app.core

object ErrorMessages {

    fun getLoginErrorMessage(code: Int): String? = when (code) {
        401 -> "参数值非法"
        412 -> "验证失败次数超过限定"

        422 -> "帐号已被锁定"
        423 -> "VIP或188帐号被冻结"
        // These five six-digit codes all map to one message, while every other entry in this table
        // is a three-digit code.
        412414, 412415, 412416, 412417, 412418 -> "访问被限制"
        412419 -> "两次登录请求间隔小于500毫秒"
        420 -> "用户不存在"
        460 -> "密码错误"
        500 -> "服务器异常"
        503 -> "服务器正在维护"

        else -> null
    }

    /**
     * Unlike getLoginErrorMessage, this table keys 414 to 419 as separate three-digit codes, each
     * with its own message.
     */
    fun getPasswordLoginErrorMessage(code: Int): String? = when (code) {
        401 -> "参数错误"
        412 -> "访问不存在"
        413 -> "密码不正确"

        414 -> "您的IP登录错误次数过多，请稍候再试"
        415 -> "您今天登录错误次数已经太多,请明天再试"
        416 -> "您的IP今天登录过于频繁，请稍后再试"
        417 -> "您的IP今天登录次数过多，请明天再试"
        418 -> "您今天登录次数过多,请明天再试"
        419 -> "您的登录操作过于频繁，请稍候再试"

        420 -> "用户不存在"

        422 -> "帐号已被锁定"
        427 -> "App登录与注册操作初始化失败"
        433 -> "Referer 受限"

        500 -> "服务器异常"

        601 -> "非手机账号"
        602 -> "用户已冻结"

        609 -> "请尝试验证码登录"
        635 -> "账号已进入考察期，不能登陆"
        644 -> "手机帐号已冻结，可以通过验证码登录解冻"

        else -> null
    }

    /**
     * Code 500 gets different text here than in the other tables, so callers should not assume one
     * shared meaning for a code.
     */
    fun getVerifyCodeErrorMessage(code: Int): String? = when (code) {
        401 -> "参数缺少或格式错误"

        411 -> "需要发送解锁码后才能继续获取验证码"
        412 -> "验证码验证失败次数超过限定"
        413 -> "下发验证码超过了次数限制"

        414 -> "您的IP登录错误次数过多，请稍候再试"
        415 -> "您今天登录错误次数已经太多,请明天再试"
        416 -> "您的IP今天登录过于频繁，请稍后再试"
        417 -> "您的IP今天登录次数过多，请明天再试"
        418 -> "您今天登录次数过多,请明天再试"
        419 -> "您的登录操作过于频繁"

        422 -> "帐号被锁定"
        427 -> "App登录与注册操作初始化失败"
        433 -> "Referer 受限"

        500 -> "处理失败"

        601 -> "非手机账号"
        602 -> "用户已冻结"

        else -> null
    }

    fun getRegisterErrorMessage(code: Int): String? = when (code) {
        201 -> ""

        106 -> "保留帐号，不允许注册"
        459 -> "用户填写的手机关联帐号过多"

        401 -> "参数错误（请检查密码是否过短）"

        491 -> "可疑帐号，拒绝注册"
        492 -> "垃圾帐号，拒绝注册"

        421 -> "帐号已存在"
        604 -> "手机帐号已存在"
        427 -> "id不合法"
        635 -> "帐号进入考察期，不能注册"

        412 -> "验证码验证失败次数超过限定"
        413 -> "验证码错误"

        461 -> "密码过于简单"
        462 -> "密码不能与帐号一致"
        465 -> "密码中不能包含特殊字符或长度错误"
        466 -> "密码中不能包含空格"
        467 -> "密码中不能包含汉字"

        500 -> "服务器异常"
        503 -> "服务繁忙"

        else -> null
    }

    fun getSmsSendErrorMessage(code: Int): String? = when (code) {
        201 -> ""

        604 -> "手机帐号已存在"

        401 -> "参数错误"

        635 -> "帐号进入考察期，不能注册"
        427 -> "App登录与注册操作初始化失败"

        412 -> "验证码验证失败次数超过限定"
        413 -> "下发验证码超过了次数限制"
        411 -> "需要发送解锁码后才能继续获取验证码"

        500 -> "服务器异常"

        else -> null
    }

    /**
     * Here 413 means a wrong verification code, while in getPasswordLoginErrorMessage the same
     * number means a wrong password.
     */
    fun getAuthErrorMessage(code: Int): String? = when (code) {
        635 -> "帐号进入考察期，不能注册"

        401 -> "参数错误"

        413 -> "验证码不正确"

        412 -> "验证码验证失败次数超过限定"

        415 -> "您今天登录错误次数已经太多,请明天再试"

        427 -> "App登录与注册操作初始化失败"

        420 -> "用户不存在"

        601 -> "非手机账号登录"
        602 -> "用户已冻结"
        422 -> "帐号已被锁定"

        500 -> "服务器异常"

        else -> null
    }

}
