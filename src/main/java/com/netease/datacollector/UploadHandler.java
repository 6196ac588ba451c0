/*
 * Collects analytics events into a local database on this handler's looper and passes batches to
 * an HTTP uploader on a shared background thread. Messages either record an event or start a
 * flush. Each saved event is stored as JSON, then an upload starts once the event table holds 100
 * rows. uploadPendingData writes a new head record and marks this session's unmarked events inside
 * one transaction, then posts the batch JSON to HttpUploadHandler. That handler answers with
 * MSG_DELETE_UPLOADED or MSG_UPLOAD_FAILED, and both clear the uploading flag that keeps a second
 * batch from starting while one is in flight.
 */
package com.netease.datacollector;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import core.JsonBuilder;
import core.PendingEvent;

public class UploadHandler extends Handler {
    public static final String TAG = UploadHandler.class.getSimpleName();
    /**
     * One static thread shared by every UploadHandler instance; each instance's HttpUploadHandler
     * runs on its looper.
     */
    public static final HandlerThread HANDLER_THREAD = DataTracker.makeHandlerThread(HttpUploadHandler.class.getSimpleName());

    /**
     * MSG_UPLOAD_DATA has the same value as HttpUploadHandler.MSG_OK, and handleMessage ignores
     * that value, so a 0 sent here does nothing.
     */
    public static final int MSG_UPLOAD_DATA = 0;
    public static final int MSG_FLUSH = 3;
    public static final int MSG_SAVE_EVENT = 4;
    public static final int MSG_DELETE_UPLOADED = 6;
    public static final int MSG_UPLOAD_FAILED = 7;
    public static final int MSG_SET_REPORTING = 23;
    public static final int MSG_LOCATION = 24;
    public static final int MSG_SCREEN = 25;

    public Context context;
    public String appId;
    public String channel;
    public String sessionId;
    public Handler uploadHandler;
    public String pageName;
    public String lastScreenName;
    /**
     * True from the start of batch preparation until preparation fails, the post cannot be queued,
     * or the uploader replies.
     */
    public boolean uploading;
    public boolean reportingEnabled;
    public InfoProxy infoProxy;
    public boolean logEnabled;

    /**
     * Defaults: logEnabled true, reportingEnabled false.
     */
    public UploadHandler(Context context, String appId, String channel, String sessionId, Looper looper) {
        this(context, appId, channel, sessionId, looper, true, false);
    }

    public UploadHandler(Context context, String appId, String channel, String sessionId, Looper looper, boolean logEnabled, boolean reportingEnabled) {
        super(looper);
        this.context = context;
        this.appId = appId;
        this.channel = channel;
        this.sessionId = sessionId;
        this.logEnabled = logEnabled;
        this.reportingEnabled = reportingEnabled;
        // Empty rather than null, so the first screen event records an empty lastScreenName.
        pageName = "";
        lastScreenName = "";
        uploading = false;
        // Passes this handler in so upload results come back as messages on this handler's looper.
        uploadHandler = new HttpUploadHandler(this, HANDLER_THREAD.getLooper());
    }

    public void setInfoProxy(InfoProxy infoProxy) {
        this.infoProxy = infoProxy;
    }

    /**
     * The parameter is boxed, so passing null throws a NullPointerException on unboxing.
     */
    public final void setReportingEnabled(Boolean reportingEnabled) {
        this.reportingEnabled = reportingEnabled;
    }

    public final void uploadPendingData() {
        if (isUploading()) {
            return;
        }

        DADatabase db = DADatabase.getDatabase(context);
        // Counts only this session's events not yet tied to a head record; with zero, no head row
        // is written and no upload number is used.
        long eventCount = db.getEventDao().unmarkEventCount(sessionId);
        if (eventCount <= 0L) {
            return;
        }

        try {
            // The head row, the upload number increment and the event marking commit together;
            // endTransaction without setTransactionSuccessful rolls all three back.
            db.getDB().beginTransaction();
            setUploading(true);
            long uploadNumber = db.getInfoDao().incrementUploadNumberByOneAsNewUploadNumber();
            long persistedTimestamp = db.getInfoDao().getPersistedTimestamp();
            // Seconds, the same unit as eventTime in saveEvent.
            long uploadTimestamp = System.currentTimeMillis() / 1000;

            String customDeviceId = "";
            if (infoProxy != null) {
                customDeviceId = infoProxy.getCustomDeviceId();
            }

            String headJson = JsonBuilder.buildHeadJson(uploadNumber, persistedTimestamp, uploadTimestamp, appId, channel, sessionId, context, customDeviceId);
            long headDataId = db.getHeadDao().saveMetricsWithJsonString(headJson, uploadNumber, sessionId);
            // A row id of -1 is treated as a failed insert, and marking is then skipped by the
            // short-circuit.
            boolean dataSaved = (headDataId != -1);
            dataSaved = dataSaved && db.getEventDao().markEventsForUpload(headDataId, sessionId);

            if (dataSaved) {
                db.getDB().setTransactionSuccessful();
            } else {
                // Clearing the flag lets the next flush or full-table check try again.
                setUploading(false);
                return;
            }
        } catch (Exception e) {
            // the upload below is skipped and the flag cleared so a later flush can try again
            e.printStackTrace();
            setUploading(false);
            return;
        } finally {
            // Runs after an exception too; the transaction was then never marked successful, so it
            // rolls back.
            db.getDB().endTransaction();
        }
        // The batch is read back from the stored head and event rows for this session, not from
        // the values built above.
        String jsonString = db.jsonStringForUploading(sessionId);
        // sendMessage returns false when the uploader's looper is exiting; no reply will then
        // come, so the flag is cleared here. The payload's first is the body and second the URL.
        if (!uploadHandler.sendMessage(uploadHandler.obtainMessage(HttpUploadHandler.MSG_OK, new DataTracker.UploadPayload(jsonString,
                System.getProperty("arworld.datacollector.url", "https://datacollector.example/ai/da"))))) {
            setUploading(false);
        }
    }

    public final void saveEvent(String tag,
                           int addType,
                           double locationLatitude,
                           double locationLongitude,
                           String eventValue,
                           String eventStatus,
                           Map<String, String> feature,
                           boolean willFlush) {
        // Seconds since the epoch.
        long eventTime = System.currentTimeMillis() / 1000;
        String eventJsonString = JsonBuilder.buildEventJson(
                tag,
                eventTime,
                addType,
                pageName,
                locationLatitude,
                locationLongitude,
                eventValue,
                eventStatus,
                feature,
                sessionId);
        DADatabase db = DADatabase.getDatabase(context);
        db.getEventDao().saveEventWithJsonString(eventJsonString, sessionId);
        // Every save checks the threshold, so the save that brings the table to 100 rows starts an
        // upload.
        flushIfFull();
    }

    public final void flushIfFull() {
        DADatabase db = DADatabase.getDatabase(context);
        long eventCount = db.getEventDao().getEventCount();
        // Counts the whole table, not just this session; while an upload is in flight
        // uploadPendingData returns at once, and each later save checks again.
        if (eventCount >= 100L) {
            uploadPendingData();
        }
    }

    public final boolean isUploading() {
        return uploading;
    }

    public final void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        int msgWhat = msg.what;

        try {
            switch (msgWhat) {
                case MSG_FLUSH:
                    uploadPendingData();
                    break;
                // Value 0 is also MSG_UPLOAD_DATA; both are ignored here.
                case HttpUploadHandler.MSG_OK:
                    break;
                case MSG_UPLOAD_FAILED:
                    setUploading(false);
                    break;
                case MSG_LOCATION:
                    // The payload's first and second must be boxed Doubles (latitude, longitude);
                    // anything else throws a ClassCastException that the catch below absorbs.
                    DataTracker.UploadPayload locationUploadPayload = (DataTracker.UploadPayload) msg.obj;
                    saveEvent("da_location", 0, (double) locationUploadPayload.first, (double) locationUploadPayload.second, "", "", null, true);
                    break;
                case MSG_SCREEN:
                    String screenName = (String) msg.obj;
                    Map<String, String> screenExt = new HashMap<>();
                    screenExt.put("screenName", screenName);
                    screenExt.put("lastScreenName", lastScreenName);
                    // Advanced before saving so the next event links back: screens A then B give a
                    // second event with screenName B and lastScreenName A.
                    lastScreenName = screenName;
                    saveEvent("da_screen", 0, 0.0, 0.0, "", "", screenExt, true);
                    break;
                case MSG_SET_REPORTING:
                    // msg.obj must be a Boolean.
                    boolean enableAccelerationReporting = (boolean) msg.obj;
                    setReportingEnabled(enableAccelerationReporting);
                    break;
                case MSG_SAVE_EVENT:
                    PendingEvent pendingEventPayload = (PendingEvent) msg.obj;
                    String tag = pendingEventPayload.getTag();
                    int addType = pendingEventPayload.getAddType();
                    double locationLatitude = pendingEventPayload.getLocationLatitude();
                    double locationLongitude = pendingEventPayload.getLocationLongitude();
                    String eventValue = pendingEventPayload.getEventValue();
                    String eventStatus = pendingEventPayload.getEventStatus();
                    Map<String, String> feature = pendingEventPayload.getFeature();
                    boolean willFlush = pendingEventPayload.isWillFlush();
                    saveEvent(tag, addType, locationLatitude, locationLongitude, eventValue, eventStatus, feature, willFlush);
                    break;
                case MSG_DELETE_UPLOADED:
                    // Rows are deleted before the flag is cleared, so the next batch starts only
                    // from what remains.
                    DADatabase db = DADatabase.getDatabase(context);
                    db.deleteUploadedData(sessionId);
                    setUploading(false);
                    break;
                default:
                    break;
            }
        } catch (Throwable t) {
            t.toString();
            t.getLocalizedMessage();
        }
    }
}
