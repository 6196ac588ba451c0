/*
 * Follows login from home's avatar into LoginActivity, which Drive.start opens from the captured
 * intent. The password mode is tried with an empty password, without the privacy consent, and with
 * a wrong password, then a good one. The login returns RESULT_OK, and home passes the result on to
 * the user center. After logout, a fresh LoginActivity switches to phone and captcha, and the test
 * checks the session's nick and the send button's countdown. Drive.forget runs after the test.
 */
package com.talvaro.arworld.preview.login

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.imagecache.LoginSessionRepository
import com.talvaro.arworld.preview.Drive
import com.talvaro.arworld.preview.Drive.runUntil
import com.talvaro.arworld.preview.R
import com.talvaro.arworld.preview.home.HomeActivity
import com.talvaro.arworld.preview.ucenter.UserCenterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Login from home's avatar: account and password with its errors, then phone and captcha. */
@RunWith(RobolectricTestRunner::class)
class LoginJobTest {
    @After
    fun forget() = Drive.forget()

    /**
     * Sets both fields. The login button's enabled state follows them, as the empty password below
     * shows.
     */
    private fun fill(login: LoginActivity, user: String, password: String) {
        login.findViewById<EditText>(R.id.username).setText(user)
        login.findViewById<EditText>(R.id.password).setText(password)
    }

    @Test
    fun aCreatorLogsInWithThePasswordAndAnAppUserWithACaptcha() {
        Drive.atWestLake()
        val home = Drive.start(HomeActivity::class.java)
        home.findViewById<View>(R.id.user_center).performClick()
        val toLogin = Drive.nextActivity()!!
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)
        val login = Drive.start(LoginActivity::class.java, toLogin)
        val button = login.findViewById<View>(R.id.login)

        fill(login, "creator@example.com", "")
        assertFalse(button.isEnabled)
        fill(login, "creator@example.com", "wrong-password")
        // With the privacy box unchecked, the tap produces the agreement toast, and the wrong
        // password is reported only after the box is ticked.
        button.performClick()
        assertEquals("请先阅读并同意用户协议和隐私政策", Drive.lastToast())
        login.findViewById<View>(R.id.privacyCheckIv).performClick()
        button.performClick()
        runUntil { Drive.lastToast() == "账号或密码错误" }
        fill(login, "creator@example.com", "creator123")
        button.performClick()
        // A good password finishes the login screen with RESULT_OK.
        runUntil { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // Back on home, the logged-in user goes on to the user center.
        shadowOf(home).receiveResult(toLogin, Activity.RESULT_OK, null)
        assertEquals(UserCenterActivity::class.java.name, Drive.nextActivity()!!.component!!.className)
        // Logging out before the phone login means the nick checked below comes from that login.
        LoginSessionRepository.logout()

        // Started without an intent, unlike the first login screen.
        val byPhone = Drive.start(LoginActivity::class.java)
        byPhone.findViewById<View>(R.id.login_type_switch).performClick()
        fill(byPhone, "13912340001", "")
        val send = byPhone.findViewById<TextView>(R.id.login_get_pwd)
        send.performClick()
        // Sending the captcha starts a countdown on the button itself. The wait passes once it
        // shows the 59-second text, and the button is then disabled.
        runUntil { send.text.toString() == "59s 重新获取" }
        assertFalse(send.isEnabled)
        // The captcha is read from a system property named after the phone number, so the test
        // uses whatever code the server side set for that number.
        fill(byPhone, "13912340001", System.getProperty("standin.sms.13912340001")!!)
        byPhone.findViewById<View>(R.id.privacyCheckIv).performClick()
        byPhone.findViewById<View>(R.id.login).performClick()
        runUntil { byPhone.isFinishing }
        assertEquals("用户0001", LoginSessionRepository.currentUser()!!.accountInfo!!.nick)
        // The countdown runs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals("获取验证码", send.text.toString())
        assertTrue(send.isEnabled)
    }
}
