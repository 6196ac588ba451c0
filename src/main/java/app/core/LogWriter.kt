/*
 * Log sink that takes entries, writes them (may throw IOException) and flushes.
 */
package app.core

import java.io.IOException

interface LogWriter {
    fun log(log: String?)
    @Throws(IOException::class)
    fun write(logEntry: String?)
    fun flush()
}
