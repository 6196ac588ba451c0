/*
 * Shows a cached splash image with a countdown skip label, then sends the user on to the home or
 * user center screen. onCreate subscribes to the view model's splash info first. It then either
 * shows a privacy fragment or asks the view model to load the splash. If the arriving splash media
 * is not cached, the screen moves on at once. Otherwise the timer finishing or a tap on the skip
 * label calls jumpToNextPage, which also finishes this activity.
 */
package com.talvaro.arworld.preview.splash

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import app.imagecache.LoginSessionRepository
import app.splash.PrivacyFragment
import app.splash.SplashViewModel

import com.talvaro.arworld.preview.R
import com.talvaro.arworld.preview.home.HomeActivity
import com.talvaro.arworld.preview.login.data.model.PlatformUserRole
import com.talvaro.arworld.preview.splash.data.model.SplashInfo
import com.talvaro.arworld.preview.ucenter.UserCenterActivity
import com.facebook.drawee.view.SimpleDraweeView

class SplashActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Stays null until cached media is shown; onClick cancels it so onFinish cannot start a second
     * screen.
     */
    private var skipTimer: CountDownTimer? = null
    /**
     * 4100 ms: if the first tick reads 4090, the label shows 4 rather than 3 after integer
     * division by 1000.
     */
    val durationMillis: Long = 4 * 1000 + 100
    private var logoView: SimpleDraweeView? = null
    private lateinit var viewModel: SplashViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the intent only brought an existing task to the front, this closes at once so that
        // task resumes instead of replaying the splash.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        setContentView(R.layout.activity_splash)
        viewModel = ViewModelProviders.of(this).get(SplashViewModel::class.java)
        logoView = findViewById(R.id.splash_logo_iv)
        val skipView: TextView = findViewById(R.id.adv_jump_tv)
        skipView.setOnClickListener(this)
        viewModel.splashInfoLive.observe(
            this,
            androidx.lifecycle.Observer {
                // Uncached media skips the countdown entirely and never shows the skip label.
                if (!viewModel.isMediaCached(it)) {
                    jumpToNextPage()
                    return@Observer
                }
                skipView.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(it?.mediaUrl)) {
                    logoView?.setImageURI(it?.mediaUrl)
                }
                skipTimer = object : CountDownTimer(durationMillis, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        skipView.text = "跳过 ${millisUntilFinished / 1000}"
                    }

                    override fun onFinish() {
                        jumpToNextPage()
                    }
                }.apply { start() }
            })
        // In the privacy branch this method never calls loadSplash, so the observer gets nothing
        // until syncServerTime runs.
        if (!viewModel.showPermission) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.root, PrivacyFragment())
                .commit()
        } else {
            syncServerTime()
        }
    }

    fun syncServerTime() {
        viewModel.loadSplash()
    }

    /**
     * The user center is chosen only when ignoreHome holds and a logged-in user has account info
     * whose role is not NON_PLATFORM_USER; every other case goes home.
     */
    fun jumpToNextPage() {
        if (viewModel.ignoreHome && LoginSessionRepository.isLoggedIn()
            && LoginSessionRepository.currentUser()!!.accountInfo != null
            && LoginSessionRepository.currentUser()!!.accountInfo!!.platformUserRole != PlatformUserRole.NON_PLATFORM_USER.type
        ) {
            startActivity(Intent(this, UserCenterActivity::class.java))
        } else {
            startActivity(Intent(this, HomeActivity::class.java))
        }
        // Finishing removes the splash from the back stack, so Back cannot return to it.
        finish()
    }

    override fun onClick(v: View?) {
        if (v!!.id == R.id.adv_jump_tv) {
            skipTimer?.cancel()
            jumpToNextPage()
        }
    }

    override fun onDestroy() {
        skipTimer?.cancel()
        super.onDestroy()
    }
}
