/*
 * Apache FtpServer ftplet that reports the start and end of each upload to a single Listener and
 * otherwise defers to DefaultFtplet. setListener must be called before any upload reaches it,
 * because mListener is lateinit. Every override returns null for a null session and the base
 * class's result otherwise.
 */
package ftp

import java.io.IOException
import org.apache.ftpserver.ftplet.DefaultFtplet
import org.apache.ftpserver.ftplet.FtpException
import org.apache.ftpserver.ftplet.FtpReply
import org.apache.ftpserver.ftplet.FtpRequest
import org.apache.ftpserver.ftplet.FtpSession
import org.apache.ftpserver.ftplet.FtpletResult

class FtpUploadMonitor : DefaultFtplet() {
   lateinit var mListener: Listener

    @Throws(IOException::class, FtpException::class)
    override fun onUploadEnd(session: FtpSession?, request: FtpRequest?): FtpletResult? {
        return if (session == null) null else {
            // The request argument is the file name as the client sent it in the upload command,
            // without the working directory.
            val filename = request!!.argument
            // message is built but not used
            val path: String = "onUploadEnd" + session.getFileSystemView().workingDirectory.getAbsolutePath() + '/' + filename
         // The listener is notified before the base handler produces the result returned to the
         // server.
         mListener.onFileUploaded(filename)
            super.onUploadEnd(session, request)
        }
    }

    @Throws(IOException::class, FtpException::class)
    override fun onUploadStart(session: FtpSession?, request: FtpRequest?): FtpletResult? {
        return if (session == null) null else {
          // Notification comes before the base handler runs, so the listener learns of the upload
          // as it begins.
          mListener.onUploadStarted()
            super.onUploadStart(session, request)
        }
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    @Throws(IOException::class, FtpException::class)
    override fun afterCommand(session: FtpSession?, request: FtpRequest?, reply: FtpReply?): FtpletResult? {
        return if (session == null) null else super.afterCommand(session, request, reply)
    }

    @Throws(IOException::class, FtpException::class)
    override fun beforeCommand(session: FtpSession?, request: FtpRequest?): FtpletResult? {
        return if (session == null) null else super.beforeCommand(session, request)
    }

    @Throws(IOException::class, FtpException::class)
    override fun onDisconnect(session: FtpSession?): FtpletResult? {
        return if (session == null) null else super.onDisconnect(session)
    }

    /**
     * Receives upload events; onFileUploaded gets the same file name taken from the request
     * argument.
     */
    interface Listener {
        fun onUploadStarted()
        fun onFileUploaded(fileName: String)
    }

}
