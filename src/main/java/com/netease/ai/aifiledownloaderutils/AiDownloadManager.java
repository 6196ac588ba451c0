/*
 * Downloads the files of a download id over OkHttp, one file after another on a worker thread:
 * file i from urls[i] into directory i, under its URL's last path segment. A file is written to
 * "<name>.part" first and renamed when complete; a paused download started again continues each
 * part with a Range request, and files finished before are skipped when initManager gave a
 * context for the task store. Events go to the id's listeners on the main thread.
 */
package com.netease.ai.aifiledownloaderutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import download.support.NetConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A single shared instance runs at most one DownloadTask per id at a time, tracked in tasks; stop
 * requests reach a running task only through its stopState and its current OkHttp call.
 */
public final class AiDownloadManager {
    /**
     * Attempts after the first one for a file that fails, when startDownload is given none.
     */
    public static final int DEFAULT_RETRY_TIMES = 3;
    /**
     * The instance that initManager configures and getImpl returns.
     */
    private static final AiDownloadManager IMPL = new AiDownloadManager();

    /**
     * Volatile so that a client set by initManager is seen by the worker threads; fetch reads it
     * for each new call.
     */
    private volatile OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(NetConstants.CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .readTimeout(NetConstants.READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .build();
    /**
     * Null until initManager gets a context; while it is null, save stores nothing and
     * DownloadTask builds fresh records, so nothing carries over to a later start.
     */
    private volatile DownloadTaskDatabase database;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Copy-on-write lists let notify iterate on the main thread while listeners are added or
     * removed from other threads.
     */
    private final Map<String, List<AiFileDownloadListener>> listeners = new ConcurrentHashMap<>();
    /**
     * An entry is added on the worker thread just before run and removed in run's finally block.
     */
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();

    /**
     * The context opens the task store; a null client keeps the default one.
     */
    public static void initManager(Context context, OkHttpClient client) {
        if (context != null) {
            // The application context is passed so that the store does not hold on to a
            // shorter-lived context.
            IMPL.database = DownloadTaskDatabase.getInstance(context.getApplicationContext());
        }
        if (client != null) {
            IMPL.client = client;
        }
    }

    public static AiDownloadManager getImpl() {
        return IMPL;
    }

    public void addDownloadListener(String id, AiFileDownloadListener listener) {
        listeners.computeIfAbsent(id, key -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeDownloadListener(String id, AiFileDownloadListener listener) {
        List<AiFileDownloadListener> list = listeners.get(id);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void startDownload(String id, List<String> urls, List<String> dirs) {
        startDownload(id, DEFAULT_RETRY_TIMES, urls, dirs);
    }

    /**
     * Does nothing while a download of this id runs.
     */
    public void startDownload(String id, int retryTimes, List<String> urls, List<String> dirs) {
        // This check happens before the task is built on the worker, so two quick calls can both
        // pass it; the putIfAbsent below lets only the first of them run.
        if (tasks.containsKey(id)) {
            return;
        }
        executor.execute(() -> {
            DownloadTask task;
            try {
                // Reading the records can throw, for example when dirs is shorter than urls; that
                // is reported as a generic error, and no task is registered.
                task = new DownloadTask(id, retryTimes, urls, dirs, database);
            } catch (RuntimeException e) {
                notify(id, l -> l.error(id, NetConstants.ERROR_GENERIC, String.valueOf(e)));
                return;
            }
            if (tasks.putIfAbsent(id, task) == null) {
                run(task);
            }
        });
    }

    public void pauseDownload(String id) {
        stop(id, DownloadTask.STATE_PAUSED);
    }

    /**
     * Stops the download and deletes its unfinished parts; a download that is not running is
     * only reported as cancelled.
     */
    public void cancelDownload(String id) {
        // stop returns false when no task is registered for the id, so listeners still get a
        // cancel event.
        if (!stop(id, DownloadTask.STATE_CANCELED)) {
            notify(id, l -> l.cancel(id));
        }
    }

    private boolean stop(String id, int state) {
        DownloadTask task = tasks.get(id);
        if (task == null) {
            return false;
        }
        // Setting stopState first makes download skip its retries; cancelling the call makes the
        // blocking execute or body read throw, which ends run in its catch block.
        task.stopState = state;
        Call call = task.call;
        if (call != null) {
            call.cancel();
        }
        return true;
    }

    private void run(DownloadTask task) {
        try {
            for (int i = 0; i < task.records.size(); i++) {
                download(task, task.records.get(i));
            }
            notify(task.id, l -> l.completed(task.id));
        } catch (IOException | RuntimeException e) {
            // Read once so that the cleanup of the records and the final event follow the same
            // state.
            int stopState = task.stopState;
            for (DownloadTask.DownloadTaskRecord record : task.records) {
                if (record.getState() == DownloadTask.STATE_COMPLETED) {
                    continue;
                }
                if (stopState == DownloadTask.STATE_CANCELED) {
                    // A cancelled download deletes its part file and stored row, so the next start
                    // begins from zero.
                    new File(record.getLocalPath(), record.getFileName() + ".part").delete();
                    if (database != null) {
                        database.deleteTask(record.getTaskId(), record.getSourceId());
                    }
                } else {
                    // Without a stop request stopState is 0 and the record is stored as an error;
                    // in both branches the part file stays for a later Range request.
                    record.setState(stopState == DownloadTask.STATE_PAUSED ? DownloadTask.STATE_PAUSED : DownloadTask.STATE_ERROR);
                    save(record);
                }
            }
            if (stopState == DownloadTask.STATE_PAUSED) {
                notify(task.id, l -> l.paused(task.id));
            } else if (stopState == DownloadTask.STATE_CANCELED) {
                notify(task.id, l -> l.cancel(task.id));
            } else {
                int code = e instanceof HttpStatusException ? ((HttpStatusException) e).code : NetConstants.ERROR_GENERIC;
                notify(task.id, l -> l.error(task.id, code, String.valueOf(e.getMessage())));
            }
        } finally {
            // Removes the entry only while it still maps to this task.
            tasks.remove(task.id, task);
        }
    }

    private void download(DownloadTask task, DownloadTask.DownloadTaskRecord record) throws IOException {
        File target = new File(record.getLocalPath(), record.getFileName());
        // A completed record from the store is skipped only if its file still exists; otherwise
        // the file is fetched again.
        if (record.getState() == DownloadTask.STATE_COMPLETED && target.exists()) {
            reportProgress(task);
            return;
        }
        // With retryTimes 3 a file gets up to 4 fetches; a stop request or an HTTP status error is
        // rethrown at once without a retry.
        for (int attempt = 0; ; attempt++) {
            try {
                fetch(task, record, target);
                return;
            } catch (IOException e) {
                if (task.stopState != 0 || e instanceof HttpStatusException || attempt >= task.retryTimes) {
                    throw e;
                }
            }
        }
    }

    private void fetch(DownloadTask task, DownloadTask.DownloadTaskRecord record, File target) throws IOException {
        File part = new File(record.getLocalPath(), record.getFileName() + ".part");
        part.getParentFile().mkdirs();
        // File.length gives 0 for a missing part, so a first attempt sends no Range header.
        long offset = part.length();
        Request.Builder request = new Request.Builder().url(record.getSourceUrl());
        if (offset > 0) {
            // A part already holding 1000 bytes asks for "bytes=1000-".
            request.header("Range", "bytes=" + offset + "-");
        }
        Call call = client.newCall(request.build());
        // The call is stored before stopState is checked: a stop that lands after this line
        // cancels the stored call, and one that landed before it is caught by the check.
        task.call = call;
        if (task.stopState != 0) {
            throw new IOException("stopped");
        }
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new HttpStatusException(response.code(), "HTTP " + response.code() + " for " + record.getSourceUrl());
            }
            // Only 206 means the server honoured the Range; any other 2xx reply is the whole file,
            // so offset goes back to 0 and the part is overwritten.
            boolean append = response.code() == 206;
            if (!append) {
                offset = 0;
            }
            long length = response.body().contentLength();
            ProgressInfo progress = record.getProgress();
            // With 1000 bytes kept and a content length of 4000, the total is 5000; an unknown
            // length (-1) leaves the total at -1 and the percentage unchanged.
            progress.setTotalSize(length < 0 ? -1 : offset + length);
            progress.setTransferredSize(offset);
            record.setState(DownloadTask.STATE_DOWNLOADING);
            save(record);
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part, append)) {
                byte[] buffer = new byte[NetConstants.BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    offset += read;
                    progress.setTransferredSize(offset);
                    if (progress.getTotalSize() > 0) {
                        // At 2500 of 5000 bytes the percentage is 50.
                        progress.setPercent(100f * offset / progress.getTotalSize());
                    }
                    reportProgress(task);
                }
            }
        }
        // A stop that arrives after the last byte is read still ends the download as paused or
        // cancelled instead of completed.
        if (task.stopState != 0) {
            throw new IOException("stopped");
        }
        // Any older copy is removed first, since File.renameTo may fail when the target exists.
        target.delete();
        if (!part.renameTo(target)) {
            throw new IOException("could not move " + part + " to " + target);
        }
        // Set to 100 here because the percentage is never updated when the total was unknown.
        record.getProgress().setPercent(100);
        record.setState(DownloadTask.STATE_COMPLETED);
        save(record);
        reportProgress(task);
    }

    /**
     * The percentage of the whole download, each file weighing the same; sent when it changes.
     */
    private void reportProgress(DownloadTask task) {
        float sum = 0;
        for (DownloadTask.DownloadTaskRecord record : task.records) {
            // With three files, one completed (100), one at 50 and one at 0, the sum is 150 and
            // the overall percentage is 50.
            sum += record.getState() == DownloadTask.STATE_COMPLETED ? 100 : record.getProgress().getPercent();
        }
        int percent = (int) (sum / task.records.size());
        // lastPercent starts at -1, so the first report is always sent, even at 0.
        if (percent != task.lastPercent) {
            task.lastPercent = percent;
            notify(task.id, l -> l.progress(task.id, percent));
        }
    }

    private void save(DownloadTask.DownloadTaskRecord record) {
        if (database != null) {
            database.saveTask(record);
        }
    }

    private interface Event {
        void send(AiFileDownloadListener listener);
    }

    private void notify(String id, Event event) {
        // The listener list is read when the event is delivered on the main thread, so a listener
        // removed before then gets nothing.
        mainHandler.post(() -> {
            List<AiFileDownloadListener> list = listeners.get(id);
            if (list != null) {
                for (AiFileDownloadListener listener : list) {
                    event.send(listener);
                }
            }
        });
    }

    /**
     * A reply other than 2xx; its status is the code of the error event.
     */
    static final class HttpStatusException extends IOException {
        /**
         * The HTTP status, passed to listeners as the error code.
         */
        final int code;

        HttpStatusException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
