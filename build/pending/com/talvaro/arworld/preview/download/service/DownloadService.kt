// Build placeholder (build/pending): stands for the APK download service until its own file
// compiles, so that app.core.UpdateManager, which starts it, can be built before the screens.
package com.talvaro.arworld.preview.download.service

import android.app.IntentService
import android.content.Intent

class DownloadService : IntentService("DownloadService") {
    companion object {
        val URL_KEY = "url"
    }

    override fun onHandleIntent(intent: Intent?) {
    }
}
