/*
 * Stores download task records in an SQLite table, one row per task id and source id, holding the
 * download state and progress figures. saveTask does an update-then-insert inside a transaction.
 * Every read goes through the private queryTasks, which maps cursor rows onto
 * DownloadTask.DownloadTaskRecord objects and returns null when nothing matches or the read fails.
 * The count methods use that same path and return the size of the list. One shared helper comes
 * from getInstance; onUpgrade has no migration steps.
 */
package com.netease.ai.aifiledownloaderutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class DownloadTaskDatabase extends SQLiteOpenHelper {
    public static final String dbName = "ar_download_info.db";
    public static final int dbVersion = 1;
    public static final int schemaVersion = 1;
    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * half-built helper.
     */
    public static volatile DownloadTaskDatabase instance;

    public DownloadTaskDatabase(Context context) {
        super(context, dbName, null, dbVersion);
    }

    /**
     * Locks only while the field is still null, so later calls skip the lock. The Context passed
     * on the first call is the one the helper keeps, and later contexts are ignored.
     */
    public static DownloadTaskDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadTaskDatabase.class) {
                if (instance == null) {
                    instance = new DownloadTaskDatabase(context);
                }
            }
        }
        return instance;
    }

    public boolean isSupported() {
        return true;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // task_id alone is the primary key, so two rows can never share a task id, even when their
        // source_id differs.
        String createSql =
                "CREATE TABLE IF NOT EXISTS ar_download_tasks ("
                        + "task_id INTEGER PRIMARY KEY NOT NULL, "
                        + "source_id TEXT NOT NULL, "
                        + "ar_source_url TEXT NOT NULL,"
                        + "local_download_path TEXT  NOT NULL,"
                        + "ar_source_file_name TEXT,"
                        + "source_download_state INTEGER NOT NULL,"
                        + "source_download_percent REAL NOT NULL,"
                        + "transferred_size INTEGER NOT NULL,"
                        + "download_total_size INTEGER NOT NULL,"
                        + "download_time INTEGER NOT NULL"
                        + ")";

        db.execSQL(createSql);
    }

    /**
     * Updates the row matching both task id and source id, and inserts a row only if none matched.
     * Because task_id is the primary key, the update touches at most one row.
     */
    public void saveTask(DownloadTask.DownloadTaskRecord taskInfo) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        try {
            ContentValues values = new ContentValues();
            values.put("task_id", taskInfo.getTaskId());
            values.put("source_id", taskInfo.getSourceId());
            values.put("ar_source_url", taskInfo.getSourceUrl());
            values.put("local_download_path", taskInfo.getLocalPath());
            values.put("ar_source_file_name", taskInfo.getFileName());
            values.put("source_download_state", taskInfo.getState());
            values.put(
                    "source_download_percent",
                    taskInfo.getProgress().getPercent());
            values.put(
                    "transferred_size",
                    taskInfo.getProgress().getTransferredSize());
            values.put(
                    "download_total_size",
                    taskInfo.getProgress().getTotalSize());
            // A fresh timestamp is written on every save; queryTasks never reads this column back
            // into a record.
            values.put(
                    "download_time", System.currentTimeMillis()); // 当前的时间戳

            // Update existing record or insert if the record does not exist
            // 更新语句
            final int effectRows =
                    db.update(
                            "ar_download_tasks",
                            values,
                            "task_id = ? AND source_id = ?",
                            new String[] {String.valueOf(taskInfo.getTaskId()), taskInfo.getSourceId()});

            // After a one-row update, the transaction is committed only if a follow-up lookup by
            // task_id alone finds the row. Otherwise endTransaction rolls the update back.
            if (effectRows == 1) {
                Cursor cursor = null;
                try {
                    cursor =
                            db.rawQuery(
                                    "SELECT task_id FROM ar_download_tasks WHERE task_id =?",
                                    new String[] {String.valueOf(taskInfo.getTaskId())});
                    if (cursor.moveToFirst()) {
                        db.setTransactionSuccessful();
                    }
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } else {
                // If a row already has this task_id under a different source_id, the update
                // matched nothing and this insert breaks the primary key. It then throws, and the
                // catch block lets the rollback happen.
                db.insertOrThrow("ar_download_tasks", null, values);
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // Errors are ignored; the transaction is rolled back
        } finally {
            // Without setTransactionSuccessful, every path through here, including a swallowed
            // exception, discards the writes.
            db.endTransaction();
        }
    }

    /**
     * taskId is an int, so joining it into the SQL text only adds digits. At most one row can
     * match, since task_id is unique.
     */
    public DownloadTask.DownloadTaskRecord queryTask(int taskId, String sourceId) {
        String sql =
                "SELECT * FROM ar_download_tasks WHERE task_id = "
                        + taskId
                        + " AND source_id = ?";

        List<DownloadTask.DownloadTaskRecord> records = queryTasks(sql, new String[] {sourceId});
        if (records == null || records.isEmpty()) {
            return null;
        }
        return records.get(0);
    }

    /**
     * Returns null rather than an empty list when the source has no rows, so callers must check
     * for null.
     */
    public List<DownloadTask.DownloadTaskRecord> queryTasksBySource(String source) {
        String sql = "SELECT * FROM ar_download_tasks WHERE source_id = ?";
        List<DownloadTask.DownloadTaskRecord> records = queryTasks(sql, new String[] {source});
        if (records == null || records.isEmpty()) {
            return null;
        }
        return records;
    }

    public List<DownloadTask.DownloadTaskRecord> queryUnfinishedTasks(String source) {

        // Selects rows whose state is anything but 4. It returns queryTasks' result directly, so
        // the result is also null when nothing matches.
        String sql =
                String.format(
                        Locale.US,
                        "SELECT * from ar_download_tasks WHERE source_download_state <>%d AND source_id = ?",
                        4);
        return queryTasks(sql, new String[] {source});
    }

    /**
     * Loads every matching record and returns the list size. If the read fails, queryTasks returns
     * null and this gives 0, the same as for no rows.
     */
    public int countBySource(String source) {
        String sql = "SELECT * from ar_download_tasks WHERE source_id = ?";
        List<DownloadTask.DownloadTaskRecord> records = queryTasks(sql, new String[] {source});

        if (records == null || records.isEmpty()) {
            return 0;
        }
        return records.size();
    }

    /**
     * Same approach as countBySource, with an added filter on the exact state value.
     */
    public int countBySourceAndState(String source, int state) {
        String sql =
                String.format(
                        Locale.US,
                        "SELECT * from ar_download_tasks WHERE source_download_state =%d AND source_id = ?",
                        state);

        List<DownloadTask.DownloadTaskRecord> records = queryTasks(sql, new String[] {source});

        if (records == null || records.isEmpty()) {
            return 0;
        } else {
            return records.size();
        }
    }

    /**
     * Runs caller-supplied SQL with no bound arguments. The SQL must select the table's columns by
     * name, because queryTasks maps them with getColumnIndex.
     */
    public final List<DownloadTask.DownloadTaskRecord> queryTasks(String sql) {
        return queryTasks(sql, null);
    }

    // Returns null when nothing matches or the query fails
    private List<DownloadTask.DownloadTaskRecord> queryTasks(String sql, String[] selectionArgs) {
        Cursor cursor = null;

        try {
            // A failure here, or while reading rows, is printed and turned into null. The finally
            // block still closes the cursor.
            cursor = getReadableDatabase().rawQuery(sql, selectionArgs);

            // Returning null for zero rows is why every public reader checks for null as well as
            // for empty.
            if (cursor.getCount() == 0) {
                return null;
            }

            List<DownloadTask.DownloadTaskRecord> downloadTaskInfos = new ArrayList<>();
            // Walks the rows from first to after-last, building one record per row. For example,
            // three matching rows give a list of three records in cursor order.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                DownloadTask.DownloadTaskRecord taskInfo = new DownloadTask.DownloadTaskRecord();
                taskInfo.setTaskId(cursor.getInt(cursor.getColumnIndex("task_id")));
                taskInfo.setSourceId(
                        cursor.getString(cursor.getColumnIndex("source_id")));
                taskInfo.setSourceUrl(cursor.getString(cursor.getColumnIndex("ar_source_url")));
                taskInfo.setLocalPath(
                        cursor.getString(cursor.getColumnIndex("local_download_path")));
                taskInfo.setFileName(
                        cursor.getString(cursor.getColumnIndex("ar_source_file_name")));
                taskInfo.setState(
                        cursor.getInt(cursor.getColumnIndex("source_download_state")));
                // Percent and sizes go into the record's progress object, mirroring how saveTask
                // reads them back out.
                taskInfo.getProgress().setPercent(
                        cursor.getFloat(
                                cursor.getColumnIndex("source_download_percent")));
                taskInfo.getProgress().setTransferredSize(
                        cursor.getLong(cursor.getColumnIndex("transferred_size")));
                taskInfo.getProgress().setTotalSize(
                        cursor.getLong(cursor.getColumnIndex("download_total_size")));
                downloadTaskInfos.add(taskInfo);
                cursor.moveToNext();
            }

            return downloadTaskInfos;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * The version is still 1, so this empty upgrade step never runs. Raising dbVersion would keep
     * the old table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * The int taskId is formatted into the SQL text and sourceId is bound as an argument. Deleting
     * a row that does not exist does nothing.
     */
    public void deleteTask(int taskId, String sourceId) {
        try {
            String sql =
                    String.format(
                            Locale.US,
                            "DELETE FROM ar_download_tasks WHERE task_id = %d AND source_id = ?",
                            taskId);

            getWritableDatabase().execSQL(sql, new Object[] {sourceId});
        } catch (Exception e) {
            // On failure the helper closes its database. The next getWritableDatabase or
            // getReadableDatabase call opens it again.
            close();
            e.printStackTrace();
        }
    }

    /**
     * Removes every task under this source in one statement and handles errors in the same way as
     * deleteTask.
     */
    public void deleteBySource(String sourceId) {
        try {
            String sql = "DELETE FROM ar_download_tasks WHERE source_id = ? ";

            getWritableDatabase().execSQL(sql, new Object[] {sourceId});
        } catch (Exception e) {
            close();
            e.printStackTrace();
        }
    }
}
