/*
 * Routes every level-specific call through one private log method, which drops debug, info and
 * verbose messages unless setEnabled(true) was called. Warnings and errors always print. The tag
 * is a fixed prefix plus the simple class name of the object passed in, and the message is
 * expanded with FileDownloadUtils.formatString before Log.println.
 */
package app.log

import android.util.Log
import com.liulishuo.filedownloader.util.FileDownloadUtils

object EzxrLogger {

    private var enabled = false
    private const val TAG_PREFIX = "EzxrFDLogger."
    fun debug(o: Any, message: String, vararg args: Any?) {
        logWithoutThrowable(Log.DEBUG,o, message, *args)
    }
    fun info(o: Any, message: String, vararg args: Any?) {
        logWithoutThrowable(Log.INFO, o,message, *args)
    }
    fun verbose(o: Any, message: String, vararg args: Any?) {
        logWithoutThrowable(Log.VERBOSE, o,message, *args)
    }
    fun warn(o: Any, message: String, vararg args: Any?) {
        logWithoutThrowable(Log.WARN, o,message, *args)
    }
    fun error(o: Any, message: String, vararg args: Any?) {
        logWithoutThrowable(Log.ERROR, o,message, *args)
    }
    private fun logWithoutThrowable(
        priority: Int,
        o: Any,
        message: String,
        vararg args: Any?
    ) {
        log(priority,o, null,  message, *args)
    }

    /**
     * error  打印错误日志
     */
    fun errorWithThrowable(o: Any, th: Throwable?, message: String, vararg args: Any?) {
        log(Log.ERROR, o,th, message, *args)
    }

    private fun log(priority: Int, o: Any, th: Throwable?,message: String, vararg args: Any?) {
        // VERBOSE, DEBUG and INFO are numerically below WARN, so only those three levels depend on
        // the enabled flag.
        if (priority < Log.WARN) {
            if (!enabled) {
                return
            }
        }
        val content: String = FileDownloadUtils.formatString(message, *args)
        Log.println(priority, buildTag(o), content)
        // The throwable is not part of the Logcat line; printStackTrace sends it to standard error
        // after the message.
        th?.printStackTrace()
    }

    private fun buildTag(o: Any): String {
        return (TAG_PREFIX
                + if (o is Class<*>) {
            o.getSimpleName()
        } else {
            o.javaClass.getSimpleName()
        })
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean {
        return this.enabled
    }
}
