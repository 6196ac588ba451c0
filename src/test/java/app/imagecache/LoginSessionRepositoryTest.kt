/*
 * Tests LoginSessionRepository against a hand-written LoginApi whose only working call is
 * loginByPassword, so each outcome depends only on the user name sent. A successful login should
 * show up in three places: currentUser, AppState.token and one LoggedInUser row in the
 * application's box. Logout must clear all three. The session is process-wide, so each test that
 * logs in also logs out, and the analytics test resets the static field it sets.
 */
package app.imagecache

import app.core.AppState
import app.core.PreferenceDelegate
import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.home.data.model.Gender
import com.talvaro.arworld.preview.http.base.BaseResp
import com.talvaro.arworld.preview.http.base.Result
import com.talvaro.arworld.preview.login.data.model.AccountInfo
import com.talvaro.arworld.preview.login.data.model.AuditPermissionType
import com.talvaro.arworld.preview.login.data.model.CaptchaParam
import com.talvaro.arworld.preview.login.data.model.CaptchaResp
import com.talvaro.arworld.preview.login.data.model.LoggedInUser
import com.talvaro.arworld.preview.login.data.model.LoginCaptchaParam
import com.talvaro.arworld.preview.login.data.model.LoginParam
import com.talvaro.arworld.preview.login.data.model.LoginPwdParam
import com.talvaro.arworld.preview.login.data.model.LoginResp
import com.talvaro.arworld.preview.login.data.model.LoginUrsType
import com.talvaro.arworld.preview.login.data.model.LoginUser
import com.talvaro.arworld.preview.login.data.model.LoginUserType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The login session over the app's own ObjectBox store, which PreviewApplication opens in the
 * test's application.
 */
@RunWith(RobolectricTestRunner::class)
class LoginSessionRepositoryTest {
    /**
     * This is a getter, so each access fetches the box from the application's store at that
     * moment.
     */
    private val box get() = PreviewApplication.boxStore.boxFor(LoggedInUser::class.java)
    /**
     * Records the password as sent, so a test can check what the repository did to it.
     */
    private var sentPassword = ""

    private val api = object : LoginApi {
        override suspend fun postLogin(param: LoginParam): BaseResp<LoginResp> = throw UnsupportedOperationException()
        // Only the user name ann succeeds. Any other name gets a failing code with null data, cast
        // to the declared type.
        override suspend fun loginByPassword(param: LoginPwdParam): BaseResp<LoginResp> {
            sentPassword = param.password
            return if (param.userName == "ann") BaseResp("00000000", "", resp("tok-1")) else BaseResp("00000001", "wrong", null as LoginResp?) as BaseResp<LoginResp>
        }
        override suspend fun loginByCaptcha(param: LoginCaptchaParam): BaseResp<LoginResp> = throw UnsupportedOperationException()
        override suspend fun fetchCaptcha(param: CaptchaParam): BaseResp<CaptchaResp> = throw UnsupportedOperationException()
    }

    /**
     * The account carries ucUserId uc-7 and nick Ann, which the tests then look for in stored
     * rows.
     */
    private fun resp(token: String) = LoginResp(token, AccountInfo(0, "ann", LoginUrsType.MAIL, LoginUserType.PLATFORM_USER,
        "a@b.c", "Ann", "", Gender.UNKNOWN, 1, "creator", AuditPermissionType.HAS_AUDIT_PERMISSION, "uc-7"))

    @Test
    fun aSuccessfulLoginIsKeptUntilLogout() {
        val repository = LoginSessionRepository(api)
        val result = runBlocking { repository.login(LoginUser("ann", "secret", LoginUserType.PLATFORM_USER)) }
        assertEquals("tok-1", (result as Result.Success).data.token)
        // The plain password is not sent as typed. The repository sends a 64-character string in
        // its place.
        assertEquals(64, sentPassword.length)
        assertEquals("tok-1", LoginSessionRepository.currentUser()!!.token)
        assertEquals("tok-1", AppState.token)
        // Exactly one row is stored, and it holds the account details from the response.
        assertEquals("uc-7", box.all.single().accountInfo!!.ucUserId)

        // A rejected login must not replace the session that is already kept.
        runBlocking { repository.login(LoginUser("bob", "secret", LoginUserType.PLATFORM_USER)) }
        assertEquals("tok-1", LoginSessionRepository.currentUser()!!.token)

        LoginSessionRepository.logout()
        assertNull(LoginSessionRepository.currentUser())
        // Logout deletes the stored row as well as the in-memory user.
        assertEquals(0, box.count())
        assertEquals("", AppState.token)
    }

    @Test
    fun savingTheSessionAgainUpdatesItsStoredRow() {
        val user = LoggedInUser(0, "a", "ua", null)
        LoginSessionRepository.save(user)
        user.accountInfo = resp("a").user
        // accountInfo was set on user, but currentUser is what gets saved. The nick Ann can only
        // be stored if both are the same object, and single() shows that the save replaced the row
        // instead of adding one.
        LoginSessionRepository.save(LoginSessionRepository.currentUser!!)
        // ursToken is taken from the third constructor argument of the saved user.
        assertEquals("ua", AppState.ursToken)
        assertEquals("Ann", box.all.single().accountInfo!!.nick)
        LoginSessionRepository.logout()
    }

    @Test
    fun analyticsStartOnlyWithTheConsent() {
        val app = PreviewApplication.application!!
        app.initServices()
        // Before the consent flag is set, initServices leaves the analytics field null.
        assertNull(PreviewApplication.firebaseAnalytics)
        runBlocking { LoginSessionRepository(api).login(LoginUser("ann", "secret", LoginUserType.PLATFORM_USER)) }

        // The consent flag is written through a PreferenceDelegate under the key showPermission,
        // after a successful login.
        var showPermission by PreferenceDelegate("showPermission", false)
        showPermission = true
        app.initServices()
        assertNotNull(PreviewApplication.firebaseAnalytics)
        LoginSessionRepository.logout()
        // The analytics field is static, so it is cleared here for the tests that follow.
        PreviewApplication.firebaseAnalytics = null
    }
}
