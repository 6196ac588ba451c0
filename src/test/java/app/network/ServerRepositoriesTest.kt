/*
 * Runs the app's repositories over services created by ApiClient, against a server started once
 * for the whole class, and checks what each returns. Calls run under runBlocking, and each Result
 * is cast straight to Success or Error, so an unexpected kind fails with a cast error. The session
 * and the selected city are process-wide, so every test logs out and clears the city afterwards.
 */
package app.network

import app.cache.data.UserApi
import app.cache.data.UserRepository
import app.core.AppState
import app.home.api.HomeApi
import app.home.api.HomeRepository
import app.imagecache.LoginApi
import app.imagecache.LoginRepository
import app.imagecache.LoginSessionRepository
import com.talvaro.arworld.preview.http.base.BaseRepository
import com.talvaro.arworld.preview.http.base.Result
import com.talvaro.arworld.preview.login.data.model.LoginUser
import com.talvaro.arworld.preview.login.data.model.LoginUserType
import data.repository.UserContentApi
import data.repository.UserProductRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's repositories over ApiClient against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ServerRepositoriesTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            // Started once before any test, because every test reaches it through ApiClient.
            standin.StandInServer.start()
        }
    }

    /**
     * Logs in through LoginSessionRepository so that the session is kept for the calls that
     * follow.
     */
    private fun loginAsCreator() = runBlocking {
        LoginSessionRepository(ApiClient.createService(LoginApi::class.java))
            .login(LoginUser("creator@example.com", "creator123", LoginUserType.PLATFORM_USER))
    }

    @After
    fun logoutAndForgetTheCity() {
        LoginSessionRepository.logout()
        // Reset to an empty name so the next test starts with no city selected.
        AppState.setSelectedCityName("")
    }

    @Test
    fun homeRepositoryGetsTheLabelsAndTheFeedOfTheSelectedCity() {
        // The feed depends on the selected city, so the city is set before fetching.
        AppState.setSelectedCityName("上海")
        val repository = HomeRepository(ApiClient.createService(HomeApi::class.java))
        val labels = runBlocking { repository.fetchLabels() } as Result.Success
        assertEquals(listOf("景点", "博物馆", "活动"), labels.data.labels.map { it.labelName })
        val feed = runBlocking { repository.fetchProducts() } as Result.Success
        // Only content 1003 is in this city's feed.
        assertEquals(listOf(1003L), feed.data.feedList!!.map { it.content!!.cid })
    }

    @Test
    fun loginRepositoryChecksThePassword() {
        val repository = LoginRepository(ApiClient.createService(LoginApi::class.java))
        val good = runBlocking { repository.loginWithPassword(LoginUser("creator@example.com", "creator123", LoginUserType.PLATFORM_USER)) }
        // A correct password yields a non-empty token, and a wrong one yields Error.
        assertTrue((good as Result.Success).data.token.isNotEmpty())
        val wrong = runBlocking { repository.loginWithPassword(LoginUser("creator@example.com", "nope", LoginUserType.PLATFORM_USER)) }
        assertTrue(wrong is Result.Error)
    }

    @Test
    fun userRepositoryAnswersForTheLoggedInUserOnly() {
        val repository = UserRepository(ApiClient.createService(UserApi::class.java))
        // Without a login the call fails with TokenInvalidException.
        val anonymous = runBlocking { repository.syncUserInfo() } as Result.Error
        assertTrue(anonymous.exception is BaseRepository.TokenInvalidException)
        loginAsCreator()
        val info = runBlocking { repository.syncUserInfo() } as Result.Success
        // After the login the answer belongs to the creator account.
        assertEquals("u1001", info.data.user.ucUserId)
    }

    @Test
    fun userProductRepositoryListsTheCreatorsContentsByAuditState() {
        loginAsCreator()
        val repository = UserProductRepository(ApiClient.createService(UserContentApi::class.java))
        // The argument is the audit state, and state 2 returns only content 1006.
        val inReview = runBlocking { repository.getUserContents(2) } as Result.Success
        assertEquals(listOf(1006L), inReview.data.contents.map { it.cid })
    }
}
