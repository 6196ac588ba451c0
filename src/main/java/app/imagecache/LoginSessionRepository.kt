/*
 * Logs a user in by password or by SMS captcha, records the chosen method to Firebase Analytics,
 * and on success keeps the session. The session lives in companion-object state: one cached
 * LoggedInUser, restored from the ObjectBox store when the companion is first loaded, replaced by
 * save, cleared by logout, and read through currentUser and isLoggedIn. Each change made by save
 * or logout also resets the analytics user id, so the two stay in step.
 */
package app.imagecache

import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.http.base.Result
import com.talvaro.arworld.preview.login.data.model.LoggedInUser
import com.talvaro.arworld.preview.login.data.model.LoginResp
import com.talvaro.arworld.preview.login.data.model.LoginUser
import com.talvaro.arworld.preview.login.data.model.LoginUserType
import com.google.firebase.analytics.FirebaseAnalytics
import app.analytics.logEvent
import io.objectbox.query.Query
import io.objectbox.query.QueryBuilder

class LoginSessionRepository(login: LoginApi) : LoginRepository(login) {

    suspend fun login(user: LoginUser): Result<LoginResp> {
        // Every user type other than PLATFORM_USER takes the SMS route.
        val result = when (user.userType) {
            LoginUserType.PLATFORM_USER ->{

                PreviewApplication.firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.LOGIN) {
                    put("method", "password")
                }
                loginWithPassword(user)
            }
            else -> {
                PreviewApplication.firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.LOGIN) {
                    put("method", "phone")
                }
                loginWithSms(user)
            }
        }
        // Only a successful result is saved; a failure is returned unchanged and leaves the stored
        // session as it was.
        if (result is Result.Success) {
            saveLogin(result.data)
        }

        return result
    }

     /**
      * Keeps the token and account info from the response; ursToke is always stored as an empty
      * string here.
      */
     fun saveLogin(loginResp: LoginResp) {
        save(LoggedInUser(token = loginResp.token,
            ursToke = "",
            accountInfo = loginResp.user))
    }

    companion object {
        /**
         * Shared by all instances; null means logged out. Read here or through currentUser().
         */
        var currentUser: LoggedInUser? = null
            private set

        // Restores the persisted session when the class is first loaded
        init {
            val builder: QueryBuilder<LoggedInUser?> =
                PreviewApplication.boxStore.boxFor(LoggedInUser::class.java).query()
            // The builder is typed with nullable elements, so the built query is cast to the
            // non-null type; findFirst gives null on an empty box, which leaves the user logged
            // out.
            val query: Query<LoggedInUser> = builder.build() as Query<LoggedInUser>
            currentUser = query.findFirst()
            PreviewApplication.firebaseAnalytics?.setUserId(currentUser?.accountInfo?.ucUserId)
        }


        fun logout() {
            // Removes every stored LoggedInUser, not just the current one.
            PreviewApplication.boxStore.boxFor(LoggedInUser::class.java).removeAll()
            currentUser = null
            PreviewApplication.firebaseAnalytics?.setUserId(null)
        }

        /**
         * Sets memory first, then the store, then the analytics id.
         */
        fun save(loggerIn: LoggedInUser) {
            currentUser = loggerIn
            val box = PreviewApplication.boxStore.boxFor(LoggedInUser::class.java)
            box.put(currentUser)

            PreviewApplication.firebaseAnalytics?.setUserId(loggerIn.accountInfo?.ucUserId)
        }

        fun currentUser(): LoggedInUser? {
            return currentUser
        }

        fun isLoggedIn(): Boolean {
            return currentUser() != null
        }

        /**
         * Changes only the in-memory value; the store and analytics id stay as they were.
         */
        fun setCurrentUser(user: LoggedInUser?) {
            currentUser = user
        }
    }
}
