/*
 * Checks how safeApiCall turns answers into Result values by calling removeUser on a
 * UserRepository built over a stub UserApi. The stub's removeUser returns or throws whatever the
 * case's lambda gives, while getUserInfo only throws. Codes are eight-digit strings, and each case
 * picks one to trace: the ok code, an unknown code, another error code, and the invalid-token code
 * that ends the session. A thrown IOException is also traced, once online and once offline.
 */
package com.talvaro.arworld.preview.http.base

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.cache.data.UserApi
import app.cache.data.UserRepository
import app.imagecache.LoginSessionRepository
import com.talvaro.arworld.preview.login.data.model.LoggedInUser
import com.talvaro.arworld.preview.ucenter.basicinfo.data.model.RemoveParam
import com.talvaro.arworld.preview.ucenter.basicinfo.data.model.UserInfoParam
import com.talvaro.arworld.preview.ucenter.basicinfo.data.model.UserInfoResp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.IOException

/** safeApiCall's answers, through UserRepository with an API that answers what each case gives. */
@RunWith(RobolectricTestRunner::class)
class SafeApiCallTest {
    private fun repository(answer: () -> BaseResp<Void>) = UserRepository(object : UserApi {
        override suspend fun getUserInfo(param: UserInfoParam): BaseResp<UserInfoResp> = throw UnsupportedOperationException()
        override suspend fun removeUser(param: RemoveParam): BaseResp<Void> = answer()
    })

    private fun remove(code: String, msg: String = "m") = runBlocking {
        // The body is a null Void, cast to BaseResp<Void> to match removeUser's return type, so
        // only the code and the message vary between cases.
        repository { BaseResp(code, msg, null as Void?) as BaseResp<Void> }.removeUser()
    }

    @Test
    fun okCodeGivesSuccessAndUnknownCodesKeepCodeAndMessage() {
        // "00000000" gives Success. "00999999" gives an Error wrapping RequestUnknownException.
        // "00000042" with "busy" gives an Error that keeps both strings as code and msg.
        assertTrue(remove("00000000") is Result.Success)
        assertTrue((remove("00999999") as Result.Error).exception is BaseRepository.RequestUnknownException)
        val other = remove("00000042", "busy") as Result.Error
        assertEquals("00000042", other.code)
        assertEquals("busy", other.msg)
    }

    @Test
    fun invalidTokenEndsTheSession() {
        // A saved user makes the logout observable. After "00000003" the error's exception is
        // TokenInvalidException carrying the server's message, and isLoggedIn turns false.
        LoginSessionRepository.save(LoggedInUser(0, "t", "u", null))
        val result = remove("00000003", "expired") as Result.Error
        assertTrue(result.exception is BaseRepository.TokenInvalidException)
        assertEquals("expired", result.exception.message)
        assertFalse(LoginSessionRepository.isLoggedIn())
    }

    @Test
    fun aFailedCallIsNoNetworkOnlyWhileOffline() {
        val failing = repository { throw IOException("refused") }
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Under Robolectric's default connectivity the thrown IOException becomes a plain Error.
        // Only after the active network is set to a disconnected Wi-Fi does the same failure come
        // back as NoNetwork.
        assertTrue(runBlocking { failing.removeUser() } is Result.Error)
        shadowOf(manager).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED))
        assertTrue(runBlocking { failing.removeUser() } is Result.NoNetwork)
    }
}
