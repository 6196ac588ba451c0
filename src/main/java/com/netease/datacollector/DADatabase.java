/*
 * The collector's SQLite store. Events wait as JSON rows with head_id -1; preparing an upload
 * writes a head row (the batch's metadata) and marks the session's waiting events with its id.
 * jsonStringForUploading reads every head of a session with its events, and deleteUploadedData
 * removes them once the server has them. The info row counts uploads and keeps the time the store
 * was made (seconds).
 */
package com.netease.datacollector;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared helper per process; the three DAO instances are inner classes and open their
 * connections through this helper.
 */
public final class DADatabase extends SQLiteOpenHelper {
    public static final String DB_NAME = "da_collector.db";
    /**
     * Volatile so that the double-checked lock in getDatabase never hands out a partly built
     * instance.
     */
    private static volatile DADatabase instance;
    private final EventDao eventDao = new EventDao();
    private final InfoDao infoDao = new InfoDao();
    private final HeadDao headDao = new HeadDao();

    private DADatabase(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static DADatabase getDatabase(Context context) {
        if (instance == null) {
            synchronized (DADatabase.class) {
                if (instance == null) {
                    // Only the first caller's context is used, as its application context; later
                    // callers' contexts are ignored.
                    instance = new DADatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A head_id of -1 marks an event that waits for a batch; markEventsForUpload replaces it
        // with the id of a heads row.
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, session_id TEXT NOT NULL, "
                + "json TEXT NOT NULL, head_id INTEGER NOT NULL DEFAULT -1)");
        db.execSQL("CREATE TABLE heads (id INTEGER PRIMARY KEY AUTOINCREMENT, session_id TEXT NOT NULL, "
                + "upload_number INTEGER NOT NULL, json TEXT NOT NULL)");
        // One row, id 1, made here with upload_number 0; every InfoDao query reads that row.
        db.execSQL("CREATE TABLE info (id INTEGER PRIMARY KEY, upload_number INTEGER NOT NULL, "
                + "persisted_timestamp INTEGER NOT NULL)");
        // Seconds since the epoch, not milliseconds.
        db.execSQL("INSERT INTO info (id, upload_number, persisted_timestamp) VALUES (1, 0, ?)",
                new Object[]{System.currentTimeMillis() / 1000});
    }

    /**
     * The schema exists only at version 1, so there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDB() {
        return getWritableDatabase();
    }

    public EventDao getEventDao() {
        return eventDao;
    }

    public InfoDao getInfoDao() {
        return infoDao;
    }

    public HeadDao getHeadDao() {
        return headDao;
    }

    /**
     * [{"head": {...}, "events": [{...}, ...]}, ...] for every head of the session, oldest first.
     */
    public String jsonStringForUploading(String sessionId) {
        JSONArray batches = new JSONArray();
        // Heads come in id order, which is the order they were made; each head's events follow in
        // insertion order.
        try (Cursor heads = getReadableDatabase().rawQuery(
                "SELECT id, json FROM heads WHERE session_id = ? ORDER BY id", new String[]{sessionId})) {
            while (heads.moveToNext()) {
                JSONArray events = new JSONArray();
                // One query per head fetches the events marked with that head's id.
                try (Cursor rows = getReadableDatabase().rawQuery("SELECT json FROM events WHERE head_id = ? ORDER BY id",
                        new String[]{String.valueOf(heads.getLong(0))})) {
                    while (rows.moveToNext()) {
                        events.put(new JSONObject(rows.getString(0)));
                    }
                }
                batches.put(new JSONObject().put("head", new JSONObject(heads.getString(1))).put("events", events));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return batches.toString();
    }

    public void deleteUploadedData(String sessionId) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Only events already marked into a batch are removed; events saved after the last
            // marking keep head_id -1 and wait for the next batch, and the transaction removes
            // both tables' rows together or neither.
            db.delete("events", "session_id = ? AND head_id <> -1", new String[]{sessionId});
            db.delete("heads", "session_id = ?", new String[]{sessionId});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public final class EventDao {
        public void saveEventWithJsonString(String json, String sessionId) {
            ContentValues values = new ContentValues();
            values.put("session_id", sessionId);
            values.put("json", json);
            // head_id takes its default of -1, so the new event waits for the next batch.
            getWritableDatabase().insert("events", null, values);
        }

        public long getEventCount() {
            // Counts the events of every session, waiting or marked.
            return DatabaseUtils.queryNumEntries(getReadableDatabase(), "events");
        }

        public long unmarkEventCount(String sessionId) {
            return DatabaseUtils.queryNumEntries(getReadableDatabase(), "events",
                    "session_id = ? AND head_id = -1", new String[]{sessionId});
        }

        /**
         * The heads row is inserted first and its id is passed here; the result is true when at
         * least one waiting event was marked.
         */
        public boolean markEventsForUpload(long headId, String sessionId) {
            ContentValues values = new ContentValues();
            values.put("head_id", headId);
            return getWritableDatabase().update("events", values, "session_id = ? AND head_id = -1",
                    new String[]{sessionId}) > 0;
        }
    }

    public final class InfoDao {
        public long incrementUploadNumberByOneAsNewUploadNumber() {
            SQLiteDatabase db = getWritableDatabase();
            // Increments and then reads back in two statements, so an upload number of 4 becomes 5
            // and 5 is returned.
            db.execSQL("UPDATE info SET upload_number = upload_number + 1 WHERE id = 1");
            return DatabaseUtils.longForQuery(db, "SELECT upload_number FROM info WHERE id = 1", null);
        }

        public long getPersistedTimestamp() {
            return DatabaseUtils.longForQuery(getReadableDatabase(),
                    "SELECT persisted_timestamp FROM info WHERE id = 1", null);
        }
    }

    public final class HeadDao {
        /**
         * Returns the new row id, or -1 when the insert failed.
         */
        public long saveMetricsWithJsonString(String json, long uploadNumber, String sessionId) {
            ContentValues values = new ContentValues();
            values.put("session_id", sessionId);
            values.put("upload_number", uploadNumber);
            values.put("json", json);
            // SQLiteDatabase.insert returns -1 on failure, and that value should not be used as a
            // head id for marking events.
            return getWritableDatabase().insert("heads", null, values);
        }
    }
}
