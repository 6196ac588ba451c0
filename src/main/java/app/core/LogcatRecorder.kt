/*
 * Runs logcat as a child process and forwards matching lines of this app's log to a LogWriter.
 * startRecording reads lines until the stream ends and passes on the matches. stopRecording sends
 * the last match to the listener's log and destroys the child process, which ends the read loop.
 * The recording flag stops a second start from launching another process.
 */
package app.core

import android.app.ActivityManager
import android.content.Context
import java.io.BufferedReader
import java.io.InputStreamReader

class LogcatRecorder {

    var process: Process? = null
    var logBuffer: StringBuilder? = null
    @JvmField
    var listener: LogWriter? = null
    var recording: Boolean = false
    val processId: String = android.os.Process.myPid().toString()

    /**
     * 根据包名获得app的pid
     */
    fun getPidByName(packageName: String, context: Context): Int {
        // Returns the pid of the first running process whose name equals packageName exactly, or 0
        // when none matches or the list is null or empty.
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcesses = am.runningAppProcesses
        if (appProcesses != null && appProcesses.size > 0) {
            for (i in appProcesses.indices) {
                try {
                    if (appProcesses[i].processName == packageName) {
                        return appProcesses[i].pid
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        return 0
    }

    fun start() {
        startRecording(null)
    }

    /**
     * Blocks the calling thread in the read loop until logcat's output ends, so stopRecording has
     * to be called from another thread.
     */
    fun startRecording(filter: String?) {
        if (recording) {
            return
        }
        recording = true
        listener?.flush()
        try {
            val commandLine = "logcat"
            process = Runtime.getRuntime().exec(commandLine)
            val br = BufferedReader(InputStreamReader(process?.inputStream), 4096)
            val lineBreak = System.getProperty("line.separator")
            var line: String?
            while (true) {
                line = br.readLine()
                if (line == null) {
                    break
                }
                // A line qualifies when it contains both the pid text and the tag anywhere; the
                // buffer is replaced on each match, so it only ever holds the most recent line.
                if (line.contains(processId) && line.contains("Insight3DEngine")) {
                    logBuffer = StringBuilder()
                    logBuffer?.append(line)
                    logBuffer?.append(lineBreak)
                    listener?.write(logBuffer.toString())
                }
            }
        } catch (e: Exception) {
            // On a failure, such as exec being refused or the stream erroring, the flag is cleared
            // so a later start can run again.
            e.printStackTrace()
            runCatching { process?.inputStream?.close() }
            process?.destroy()
            recording = false
        }
    }

    fun stopRecording() {
        if (!recording) {
            return
        }
        listener?.run {
            // When no line has matched, "n/a" is logged instead of an empty string.
            if (logBuffer == null || logBuffer.toString().isEmpty()) {
                logBuffer = StringBuilder("n/a")
            }
            log(logBuffer.toString())
        }
        process?.destroy()
        recording = false
    }

    /**
     * Clears only the flag; the child process, if any, and the buffer are left as they are.
     */
    fun reset() {
        recording = false
    }

    fun setListener(onLogcatRecorderListener: LogWriter?) {
        listener = onLogcatRecorderListener
    }
}
