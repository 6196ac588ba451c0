/*
 * Checks that a UserInfoParam built while a session is saved signs the SHA-256 of its nonce, the
 * secret, its timestamp and both tokens. It also checks that its timestamp follows the app's time
 * delta, that each instance gets its own nonce, and that both share the stored deviceId.
 */
package com.talvaro.arworld.preview.ucenter.basicinfo.data.model

import app.core.AppState
import app.core.PreferenceDelegate
import app.imagecache.LoginSessionRepository
import com.talvaro.arworld.preview.login.data.model.LoggedInUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.MessageDigest

/** A request's signature, over the session's tokens and the server-corrected time. */
@RunWith(RobolectricTestRunner::class)
class UserInfoParamTest {
    /**
     * Uppercase hex of the SHA-256 digest, two digits per byte, in the same form as param.sign.
     */
    private fun sha256(text: String) =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02X".format(it) }

    @Test
    fun theSignCoversNonceTimeAndBothTokens() {
        LoginSessionRepository.save(LoggedInUser(0, "tok", "urs", null))
        AppState.setTimeDelta(60_000)
        val param = UserInfoParam()
        val other = UserInfoParam()
        // The delta and the session are reset before the asserts, so a failing assert cannot leave
        // them set for later tests.
        AppState.setTimeDelta(0)
        LoginSessionRepository.logout()

        assertEquals(sha256("user.i|${param.nonce}|YOUR_CLIENT_SECRET|${param.timestamp}|tok|urs"), param.sign)
        // With a 60 000 ms delta the timestamp lies 60 s behind the clock, with up to 10 s allowed
        // for the test's own run time.
        assertTrue(System.currentTimeMillis() - param.timestamp in 60_000..70_000)
        assertNotEquals(param.nonce, other.nonce)
        val storedDeviceId by PreferenceDelegate("deviceId", "")
        assertEquals(storedDeviceId, param.client.deviceId)
        assertEquals(param.client.deviceId, other.client.deviceId)
    }
}
