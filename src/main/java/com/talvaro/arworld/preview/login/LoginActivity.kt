/*
 * Drives the sign-in screen, which has two modes. In the phone mode, the user types a number and
 * requests a one-time code. In the account mode, the user types a username and a password. Taps,
 * typing and focus changes are forwarded to a shared LoginViewModel. Its LiveData streams feed
 * back into handlers that relabel the form, enable or disable the login and send-code controls,
 * and show the resend countdown. A non-null successful LoginResult makes the screen return
 * RESULT_OK to its caller and close.
 */
package com.talvaro.arworld.preview.login

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelLazy
import app.cache.CacheClearFragment
import app.core.ArAppHelper
import app.core.StatusBarHelper
import app.login.LoginFormState
import app.login.LoginResult
import app.login.LoginViewModel
import app.login.addAfterTextChangedListener
import app.viewbinding.LoginActivityBinding
import app.preview.home.PreviewViewModelFactory
import com.talvaro.arworld.preview.R
import com.talvaro.arworld.preview.login.data.model.LoginUserType

class LoginActivity : AppCompatActivity() {

    /**
     * Set once in onCreate and read by every handler, so no handler may run before onCreate has
     * assigned it.
     */
    private lateinit var loginViewModel: LoginViewModel
    private lateinit var binding: LoginActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = LoginActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        StatusBarHelper.setStatusBar(this, null)

        binding.closeBtn.setOnClickListener {
            onBackClick(it)
        }

        // Scoped to this activity's viewModelStore, so the same view model and its form state
        // outlive configuration changes such as rotation.
        loginViewModel = ViewModelLazy(
            LoginViewModel::class,
            { viewModelStore },
            { PreviewViewModelFactory.getInstance() }
        ).value

        // LiveData delivers values only once the activity is started, which is after onCreate
        // returns. So every text watcher below is already attached when the first user type
        // arrives and clears the fields.
        loginViewModel.userType.observe(this@LoginActivity) {
            onLoginTypeChanged(it)
        }

        loginViewModel.loginFormStateLive.observe(this@LoginActivity) {
            onLoginStateChanged(it)
        }
        loginViewModel.loginResult.observe(this@LoginActivity) {
            onLoginResult(it)
        }

        loginViewModel.countDownMillis.observe(this) {
            onCountdownChanged(it)
        }
        loginViewModel.timerFinished.observe(this) {
            onSubmitEnabledChanged(it)
        }

        binding.userSetting.setOnClickListener {
            onRegisterClick(it)
        }

        binding.loginTypeSwitch.setOnClickListener {
            onRetryCaptchaClick(it)
        }

        binding.usernameClear.setOnClickListener {
            onClearUsernameClick(it)
        }
        binding.loginGetPwd.setOnClickListener {
            onSendCaptchaClick(it)
        }
        // The password starts masked, and onPasswordVisibilityClick toggles from this state.
        binding.password.transformationMethod = PasswordTransformationMethod.getInstance()
        binding.pwdSwitch.setOnClickListener {
            onPasswordVisibilityClick(it)
        }

        // Hides the clear button whenever the username is empty. Each edit of either field sends
        // both current values to the view model, which then republishes the form state that
        // enables the login button.
        binding.username.addAfterTextChangedListener {
            if (TextUtils.isEmpty(binding.username.text.toString())) {
                binding.usernameClear.visibility = View.INVISIBLE
            } else {
                binding.usernameClear.visibility = View.VISIBLE
            }
            loginViewModel.loginDataChanged(
                binding.username.text.toString(),
                binding.password.text.toString()
            )
        }
        // Username validity is checked only when focus leaves the field, so the user is not
        // interrupted while typing.
        binding.username.setOnFocusChangeListener { _, hasFocus -> onUsernameFocusChange(hasFocus) }

        binding.password.addAfterTextChangedListener {
            loginViewModel.loginDataChanged(
                binding.username.text.toString(),
                binding.password.text.toString()
            )
        }

        // Pressing the keyboard's done key acts like tapping login, but only while the form state
        // has the button enabled.
        binding.password.setOnEditorActionListener { _, actionId, _ ->
            onPasswordEditorAction(actionId)
        }

        binding.login.setOnClickListener {
            onLoginClick(it)
        }

        binding.root.setOnClickListener {
            onLoginOptionClick(it)
        }

        // The view's selected flag serves as the consent checkbox state, and it starts cleared on
        // every creation.
        binding.privacyCheckIv.isSelected = false
        binding.privacyCheckIv.setOnClickListener {
            onPrivacyCheckClick(it)
        }

        binding.agreementTv.setOnClickListener {
            onAgreementClick(it)
        }

        binding.privacyTv.setOnClickListener {
            onPrivacyPolicyClick(it)
        }
    }

    private fun onUsernameFocusChange(hasFocus: Boolean) {
        val username = binding.username.text.toString()
        // login username := {phone number|email}, we should validate here.
        if (!hasFocus && !TextUtils.isEmpty(username)
            && !loginViewModel.isUsernameValid(username)
        ) {
            // The wording depends on the mode: the account mode complains about the username, and
            // any other value, including null, complains about the phone number.
            if (loginViewModel.userType.value == LoginUserType.PLATFORM_USER) {
                showToast(getString(R.string.invalid_username))
            } else {
                showToast(getString(R.string.invalid_phone))
            }
        }
    }

    private fun onPasswordEditorAction(actionId: Int): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (binding.login.isEnabled) {
                binding.login.performClick()
            }
        }
        // Returning false leaves the action unconsumed, so the system's default handling for the
        // done key still runs.
        return false
    }

    private fun onLoginClick(view: View?) {
        // The checks run in a fixed order: username, then password or code, then consent. The
        // first failure shows its toast and stops, so at most one message appears per tap.
        if (!loginViewModel.isUsernameValid(binding.username.text.toString())) {
            if (loginViewModel.userType.value == LoginUserType.PLATFORM_USER) {
                showToast(getString(R.string.invalid_username))
            } else {
                showToast(getString(R.string.invalid_phone))
            }
            return
        }
        if (!loginViewModel.isPasswordValid(binding.password.text.toString())) {
            showToast(getString(R.string.invalid_password))
            return
        }

        if (!binding.privacyCheckIv.isSelected) {
            showToast(getString(R.string.invalid_privacy))
            return
        }

        // The spinner stays visible until onLoginResult receives a non-null result.
        binding.loading.visibility = View.VISIBLE
        loginViewModel.login(
            binding.username.text.toString(),
            binding.password.text.toString()
        )
    }

    private fun onLoginOptionClick(view: View?) = ArAppHelper.hideKeyboard(this)

    private fun onPrivacyCheckClick(view: View?) {
        // The view passed in is the consent control itself. Its selection is flipped, pushed to
        // the view model, and the form is revalidated with the unchanged field text.
        view!!.isSelected = !view.isSelected
        loginViewModel.privacyChecked = view.isSelected

        loginViewModel.loginDataChanged(
            binding.username.text.toString(),
            binding.password.text.toString()
        )
    }

    private fun onAgreementClick(view: View?) {
        ArAppHelper.openUri(this, resources.getString(R.string.agreement_url), true)
    }

    private fun onPrivacyPolicyClick(view: View?) {
        ArAppHelper.openUri(this, resources.getString(R.string.privacy_url), true)
    }

    private fun onLoginResult(loginResult: LoginResult?) {
        // A null result is ignored, and the spinner is left as it was.
        if (loginResult == null) {
            return
        } else {
            binding.loading.visibility = View.GONE
        }

        // Error and success are checked independently. If both were set, the toast would show and
        // the screen would still close.
        if (loginResult.error != null) {
            showToast(loginResult.error)
        }
        if (loginResult.success != null) {
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun onCountdownChanged(millis: Long) {
        // Integer division drops the remainder. For example, 59500 ms shows as 59s, and 999 ms
        // shows as 0s. Any value of zero or less restores the original send-code label.
        if (millis > 0) {
            binding.loginGetPwd.text = String.format("%ss 重新获取", millis / 1000)
        } else binding.loginGetPwd.text = "获取验证码"
    }

    private fun onSubmitEnabledChanged(enabled: Boolean?) {
        // The view model's timer-finished flag directly sets whether the send-code text can be
        // tapped. A null value leaves the current state unchanged.
        if (enabled != null) {
            binding.loginGetPwd.isEnabled = enabled
        }
    }

    private fun onRegisterClick(view: View?) {
        // Replaces the content of the root container with CacheClearFragment. Because the
        // transaction is added to the back stack, pressing back returns to the form.
        supportFragmentManager.beginTransaction()
            .replace(R.id.root, CacheClearFragment())
            .addToBackStack(null)
            .commit()
    }

    private fun onClearUsernameClick(view: View?) {
        // Clearing the text also fires the username watcher, which revalidates the form with an
        // empty username.
        binding.username.text.clear()
        binding.usernameClear.visibility = View.GONE
    }

    private fun onSendCaptchaClick(view: View?) {
        val username = binding.username.text.toString()
        // A code is requested only for a username the view model accepts. Focus then moves to the
        // code field, or back to the username if the number was rejected.
        if (loginViewModel.isUsernameValid(username)) {
            loginViewModel.requestCaptcha(binding.username.text.toString())
            binding.password.requestFocus()
        } else {
            showToast(getString(R.string.invalid_phone))
            binding.username.requestFocus()
        }
    }

    private fun onLoginStateChanged(loginState: LoginFormState?) {
        if (loginState == null) {
            return
        } else {
            binding.login.isEnabled = loginState.isDataValid
        }
    }

    /**
     * Each mode rewrites the hints, keyboard types and labels, and shows only its own control: the
     * send-code text for the phone mode, the visibility toggle for the account mode.
     */
    private fun onLoginTypeChanged(type: LoginUserType) {
        when (type) {
            LoginUserType.APP_USER -> {
                binding.loginTypeLabel.text = getString(R.string.login_type_captcha)
                binding.loginTypeDesc.text = getString(R.string.login_type_captcha_desc)
                binding.username.hint = getString(R.string.prompt_phone)
                binding.username.inputType = InputType.TYPE_CLASS_PHONE
                binding.password.hint = getString(R.string.prompt_captcha)
                binding.password.inputType = InputType.TYPE_CLASS_NUMBER
                binding.loginTypeSwitch.text = getString(R.string.login_type_urs)
                binding.loginGetPwd.visibility = View.VISIBLE
                binding.pwdSwitch.visibility = View.GONE
            }
            LoginUserType.PLATFORM_USER -> {
                binding.loginTypeLabel.text = getString(R.string.login_type_urs)
                binding.loginTypeDesc.text = getString(R.string.login_type_platform_desc)
                binding.username.hint = getString(R.string.prompt_urs)
                binding.username.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                binding.password.hint = getString(R.string.prompt_password)
                binding.password.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                binding.loginTypeSwitch.text = getString(R.string.login_type_captcha_switch)
                binding.loginGetPwd.visibility = View.GONE
                binding.pwdSwitch.visibility = View.VISIBLE
            }
            else -> {}
        }
        // Both fields are emptied on every mode change, so text typed in one mode never carries
        // into the other. Each clear also triggers a revalidation.
        binding.username.text.clear()
        binding.password.text.clear()
    }

    private fun onPasswordVisibilityClick(view: View?) {
        // The check compares against the shared singleton instances. Starting from the masked
        // state set in onCreate, the first tap reveals the password and shows the visible-password
        // icon.
        if (binding.password.transformationMethod ==
            HideReturnsTransformationMethod.getInstance()
        ) {
            binding.password.transformationMethod = PasswordTransformationMethod.getInstance()
            binding.pwdSwitch.setImageResource(R.mipmap.ic_hide_pwd)
        } else {
            binding.password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            binding.pwdSwitch.setImageResource(R.mipmap.ic_show_pwd)
        }
    }

    private fun onRetryCaptchaClick(view: View) {
        // The view model flips the mode and republishes userType, which reaches onLoginTypeChanged
        // through the observer.
        loginViewModel.toggleUserType()
    }

    fun showToast(errorString: String) {
        // Uses the application context, and the gravity call places the message at the center of
        // the screen instead of the default position.
        val toast = Toast.makeText(applicationContext, errorString, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    /**
     * Closes without calling setResult, so the caller receives whatever result was last set, which
     * is RESULT_CANCELED unless a login succeeded.
     */
    private fun onBackClick(view: View) = finish()
}
