/*
 * Hosts the user center fragment inside a stub layout and sends every exit back to HomeActivity.
 */
package com.talvaro.arworld.preview.ucenter

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.talvaro.arworld.preview.R
import com.talvaro.arworld.preview.home.HomeActivity

import app.home.adapter.UserCenterFragment

class UserCenterActivity : AppCompatActivity() {

    override fun finish() {
        // Enter animation 0 gives Home no animation of its own while this screen plays
        // out_to_right.
        val options = ActivityOptions.makeCustomAnimation(this, 0, R.anim.out_to_right)
        startActivity(Intent(this, HomeActivity::class.java), options.toBundle())
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stub)
        // replace swaps whatever sits in R.id.root for a new UserCenterFragment.
        supportFragmentManager.beginTransaction().replace(R.id.root, UserCenterFragment()).commit()
    }

}
