/*
 * Checks LoginViewModel's validation in its default mode and after toggleUserType, and the captcha
 * countdown that gates sending another code. loginDataChanged publishes a LoginFormState in
 * loginFormStateLive, and in the countdown test it also refreshes timerFinished. The countdown
 * runs on the main looper, so the test advances that looper's clock to end it.
 */
package app.login

import android.os.Looper
import app.preview.home.PreviewViewModelFactory
import com.talvaro.arworld.R
import com.talvaro.arworld.preview.Drive.runUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The login form's state in both modes, and the captcha countdown. */
@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {
    @Test
    fun theFormAsksForEachFieldInTurnByTheRulesOfItsMode() {
        val model = PreviewViewModelFactory.getInstance().create(LoginViewModel::class.java)
        // Feeds one pair of inputs and reads the resulting state at once.
        val state = { user: String, password: String -> model.loginDataChanged(user, password); model.loginFormStateLive.value!! }
        // An empty user name gives only usernameError, and an empty password with a valid name
        // gives only passwordError.
        assertEquals(LoginFormState(usernameError = R.string.invalid_username), state("", "pw"))
        assertEquals(LoginFormState(passwordError = R.string.invalid_password), state("creator@example.com", ""))
        assertEquals(LoginFormState(isDataValid = true), state("creator@example.com", "pw"))
        // In the default mode an email or a phone number passes as a user name and a bare word
        // does not. A two-character password passes and a one-character password does not.
        assertEquals(listOf(true, true, false), listOf("creator@example.com", "13800000001", "creator").map { model.isUsernameValid(it) })
        assertEquals(listOf(false, true), listOf("p", "pw").map { model.isPasswordValid(it) })

        model.toggleUserType()
        // After the toggle only the phone number passes. The password then needs six characters:
        // 12345 fails and 123456 passes.
        assertEquals(listOf(false, true), listOf("creator@example.com", "13800000001").map { model.isUsernameValid(it) })
        assertEquals(listOf(false, true), listOf("12345", "123456").map { model.isPasswordValid(it) })
    }

    @Test
    fun aCaptchaCanBeSentAgainOnlyOnceTheCountdownEnds() {
        val model = PreviewViewModelFactory.getInstance().create(LoginViewModel::class.java)
        model.toggleUserType()
        // Captcha mode is switched on before the code is requested.
        model.requestCaptcha("13912340004")
        // Waits until the countdown has started.
        runUntil { (model.countDownMillis.value ?: 0) > 0 }
        model.loginDataChanged("13912340004", "")
        assertFalse(model.timerFinished.value!!)
        // 61 seconds of main-looper time is expected to run the countdown down to zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(0L, model.countDownMillis.value)
        // loginDataChanged is called again so that timerFinished reflects the ended countdown.
        model.loginDataChanged("13912340004", "")
        assertTrue(model.timerFinished.value!!)
    }
}
