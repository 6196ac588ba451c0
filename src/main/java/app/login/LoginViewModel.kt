/*
 * Drives a login screen by tracking the selected user type, turning typed credentials into a form
 * state, and calling the session repository to log in or send a captcha. Results go out through
 * read-only LiveData views of private mutable holders. A successful captcha request starts a
 * countdown kept in the companion object, so the countdown outlives any single ViewModel. Each
 * tick pushes the remaining milliseconds to whichever instance the timer's weak reference points
 * at, and the shared counting flag decides whether loginDataChanged reports the timer as finished.
 */
package app.login

import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.PreferenceDelegate
import app.imagecache.LoginSessionRepository
import com.talvaro.arworld.R
import com.talvaro.arworld.preview.http.base.Result
import com.talvaro.arworld.preview.login.data.model.CaptchaResp
import com.talvaro.arworld.preview.login.data.model.LoginResp
import com.talvaro.arworld.preview.login.data.model.LoginUser
import com.talvaro.arworld.preview.login.data.model.LoginUserType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext

class LoginViewModel(private val loginRepository: LoginSessionRepository) : ViewModel() {

    //region coroutine
    private val viewModelJob = SupervisorJob()
    private val coroutineScope: CoroutineScope = CoroutineScope(createCoroutineContext())

    private fun createCoroutineContext(): CoroutineContext {
        // The main dispatcher lets launched work set LiveData values directly, and the
        // SupervisorJob keeps one failing child from cancelling the others.
        return viewModelJob + Dispatchers.Main
    }
    //endregion

    var privacyChecked: Boolean by PreferenceDelegate("privacy_checked", false)

    //region livedata
    private val userTypeState = MutableLiveData<LoginUserType>()
    val userType: LiveData<LoginUserType> = userTypeState

    private val loginFormState = MutableLiveData<LoginFormState>()
    val loginFormStateLive: LiveData<LoginFormState> = loginFormState

    private val loginResultState = MutableLiveData<LoginResult>()
    val loginResult: LiveData<LoginResult> = loginResultState

    private val countDownMillisState = MutableLiveData<Long>()
    val countDownMillis: LiveData<Long> = countDownMillisState

    private val timerFinishedState = MutableLiveData<Boolean>()
    val timerFinished: LiveData<Boolean> = timerFinishedState
    //endregion

    init {
        // The user type is set here, so login's non-null assertion on it holds.
        userTypeState.value = LoginUserType.PLATFORM_USER
        // a countdown still running from an earlier instance now reports to this one
        if (counting) {
            // Rebinding the weak reference sends later ticks to this instance instead of an old
            // model that may already be collected.
            countDownTimer?.modelReference = WeakReference(this)
        }
    }

    /**
     * These static fields survive ViewModel recreation, which is what lets a new instance resume a
     * running countdown.
     */
    companion object {
        @Deprecated("Deprecated in Java")
        const val COUNTDOWN_MILLIS = 60000L
        @Deprecated("Deprecated in Java")
        const val COUNTDOWN_INTERVAL = 1000L

        @Deprecated("Deprecated in Java")
        var countDownTimer: CaptchaCountDownTimer? = null
        @Deprecated("Deprecated in Java")
        private var counting: Boolean = false
    }

    /**
     * Matches exactly eleven digits starting with 1, so 13800000000 matches but 1380000000 does
     * not.
     */
    private val phoneRegex = "^1[0-9]{10}$".toRegex()
    private val emailRegex = "^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$".toRegex()

    fun toggleUserType() {
        // Any value other than platform, including null, switches back to platform.
        if (userTypeState.value == LoginUserType.PLATFORM_USER) {
            userTypeState.value = LoginUserType.APP_USER
        } else {
            userTypeState.value = LoginUserType.PLATFORM_USER
        }
    }

    private fun startCaptchaTimer(counter: Long) {
        // A zero counter falls back to the 60000 ms default, and any other value is used as given.
        if (counter == 0L) {
            resetTimer(COUNTDOWN_MILLIS)
        } else {
            resetTimer(counter)
        }
        // resetTimer has just assigned a new timer, so the assertion holds.
        countDownTimer!!.start()
    }

    fun resetTimer(timeAll: Long) {
        timerFinishedState.value = false
        // The timer is only built here and does not run until start is called.
        countDownTimer = CaptchaCountDownTimer(timeAll, COUNTDOWN_INTERVAL, WeakReference(this))
    }

    class CaptchaCountDownTimer(millisInFuture: Long, countDownInterval: Long, var modelReference: WeakReference<LoginViewModel>
        ) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            counting = true
            // If the model has been collected, get() returns null and the update is skipped.
            modelReference.get()?.countDownMillisState?.value = millisUntilFinished
        }

        override fun onFinish() {
            counting = false
            // Observers see the count reach zero before the finished flag turns true.
            modelReference.get()?.countDownMillisState?.value = 0L
            modelReference.get()?.timerFinishedState?.value = true
        }
    }

    fun login(username: String, password: String) {
        viewModelScope.launch {
            // The request carries whichever user type is currently selected.
            when (val result = loginRepository.login(LoginUser(username, password, userTypeState.value!!))) {
                is Result.Success -> {
                    loginResultState.value = LoginResult(success = (result.data as LoginResp))
                }
                is Result.NoNetwork -> {
                    loginResultState.value = LoginResult(error = "网络异常，请稍后再试")
                }
                is Result.Error -> {
                    loginResultState.value = LoginResult(error = result.msg)
                }
            }
        }
    }

    fun requestCaptcha(phoneNo: String) {
        viewModelScope.launch {
            when (val result = loginRepository.getCaptcha(phoneNo)) {
                is Result.Success -> {
                    // Multiplying by 1000 converts expire for the timer, so 60 becomes 60000 ms.
                    startCaptchaTimer((result.data as CaptchaResp).expire * 1000L)
                }
                is Result.NoNetwork -> {
                    loginResultState.value = LoginResult(error = "网络异常，请稍后再试")
                }
                is Result.Error -> {
                    // This message comes from the exception and may be null.
                    loginResultState.value = LoginResult(error = result.exception.message)
                }
            }
        }
    }

    fun loginDataChanged(username: String, password: String) {
        isUsernameValid(username)

        // This is true only when a username is present and no countdown is running, so an empty
        // username gives false even when idle.
        timerFinishedState.value = (username.isNotEmpty() && !counting)

        // Only the first problem is reported, and the form counts as valid only when both fields
        // are non-empty.
        if (username.isEmpty()) {
            loginFormState.value = LoginFormState(usernameError = R.string.invalid_username)
        } else if (password.isEmpty()) {
            loginFormState.value = LoginFormState(passwordError = R.string.invalid_password)
        } else {
            loginFormState.value = LoginFormState(isDataValid = true)
        }
    }

    fun isUsernameValid(username: String): Boolean {
        var status :Boolean = phoneRegex.matches(username)

        if (userTypeState.value == LoginUserType.PLATFORM_USER) {
            // Platform users may also sign in with an email address.
            status = status || emailRegex.matches(username)
        }

        return status

    }

    fun isPasswordValid(password: String): Boolean {
        val status: Boolean
        if (userTypeState.value == LoginUserType.PLATFORM_USER) {
            // A platform password needs at least two characters, while an app-user password must
            // be exactly six, so "12345" fails.
            status = password.length > 1
        } else {
            status = password.length == 6
        }

        return status
    }

}
