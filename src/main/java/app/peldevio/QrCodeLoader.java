/*
 * Resolves a scanned QR code to an AR entity and hands that entity to one of two child loaders.
 * The constructor obtains a LandmarkLoader and an ArResourceLoader from DataFetchFactory.
 * cancelTasks logs in and then sends the code to the server. queryCallback switches on the result
 * object type: a landmark goes to landmarkLoader.loadLandmarkData, and sub-content goes to
 * subContentLoader.refreshResource. setCallbacks keeps only the result callback for this loader
 * and forwards the download and decompress callbacks to both child loaders, which do the actual
 * downloading.
 */
package app.peldevio;

import android.content.Context;

import com.talvaro.insight.comlibs.utils.InsightLog;
import com.netease.insightar.callback.OnArInsightDataDownloadCallback;
import com.netease.insightar.callback.OnArInsightNetworkDataObtainCallback;
import com.netease.insightar.callback.OnArInsightResourceDecompressCallback;

import java.util.HashMap;
import java.util.List;

import app.ar.resource.ArResourceLoader;
import app.datafetch.BaseDataFetch;
import app.datafetch.DataFetchFactory;
import app.datafetch.Entity2;
import app.event.callback.EventCallback;
import api.model.ContentBase;
import api.model.ContentBase.MaterialItem;
import api.model.RecognitionResult;
import api.model.RouteResult.Route;
import cloud.ellazo.request.QrCodeQueryRequest;

import cloud.ellazo.task.LibraryRequestInfo;
import cloud.ellazo.task.QrCodeRequest;

/**
 * AR实体数据加载器，由它来进行二维码的解析和对应AR实体数据的加载工作
 * <p>
 * {@link #loadItem(String, ItemCallback)} 不支持
 */
public class QrCodeLoader extends BaseDataFetch<Route> {
    public static final String TAG2 = "a";

    /**
     * These values are compared with RecognitionResult.getResultObjectType() in queryCallback; any
     * other value only logs a warning and sends no message.
     */
    public static final int TYPE_LANDMARK = 1;
    public static final int TYPE_SUB_CONTENT = 2;

    public LandmarkLoader landmarkLoader;
    public ArResourceLoader subContentLoader;

    /**
     * The same cache map is passed to the base class and to the factory for both child loaders;
     * the casts throw ClassCastException if the factory returns another type for 12 or 1.
     */
    public QrCodeLoader(Context context, HashMap<Long, ContentBase> cache) {
        super(context, cache);
        landmarkLoader = (LandmarkLoader) DataFetchFactory.createFetcher(this.context, 12, cache);
        subContentLoader = (ArResourceLoader) DataFetchFactory.createFetcher(this.context, 1, cache);
    }

    @Override
    public List<MaterialItem> fetchMaterials(String code) {
        return null;
    }

    @Override
    public void onUnzipResult(Entity2 entity, boolean success) {
    }

    @Override
    public void updateItemStatus(Entity2 entity, boolean success) {
    }

    @Override
    public void loadItem(String code, ItemCallback<Route> callback) {
    }

    @Override
    public void cancelTasks(final String... params) {
        // params must hold at least one element, because params[0] is read as the QR code once
        // login succeeds.
        login(new LoginCallback() {
            @Override
            public void onLoginSuccess() {
                startQrCodeQuery(params[0]);
            }

            @Override
            public void onLoginError(int errorCode, String msg) {
                // A login failure is reported with message code 1 and NetworkErrorInfo, the same
                // way queryCallback.onError reports a query error.
                createMessageWithObject(1, new NetworkErrorInfo(errorCode, msg, null)).sendToTarget();
            }
        });
    }

    public final void startQrCodeQuery(String code) {
        sendQrCodeRequest(code);
    }

    /**
     * 二维码数据查询，查询到对应的实体数据并加载
     */
    public final void sendQrCodeRequest(String code) {
        // The request time is the local clock plus appConfig.getServerTime(); for example, local
        // 1000 ms plus 50 gives 1050.
        long time = System.currentTimeMillis() + appConfig.getServerTime();
        QrCodeQueryRequest request = QrCodeQueryRequest.create(context,
            appConfig.getAppKey(), appConfig.getAppSecret(), appConfig.getSdkToken(), code, time);
        QrCodeRequest requestTask = new QrCodeRequest(request, true);
        requestTask.execute(queryCallback);
    }

    public final EventCallback queryCallback = new EventCallback() {
        @Override
        public void onSuccess(LibraryRequestInfo requestInfo, Object result) {
            // The result is cast to RecognitionResult, so a non-null result of another type throws
            // ClassCastException.
            RecognitionResult recognitionResult = (RecognitionResult) result;
            if (recognitionResult == null) {
                InsightLog.w(TAG2, "Null data found on queryQrCodeDataFromServer");
                // A null result is sent as a success message with an empty payload, not as an
                // error.
                createMessageWithObject(2, new NetworkSuccessInfo(null, null)).sendToTarget();
                return;
            }
            // 二维码支持地标或子内容两种实体
            switch (recognitionResult.getResultObjectType()) {
                case TYPE_LANDMARK:
                    // 地标数据的加载
                    if (recognitionResult.getLandmarker() == null) {
                        InsightLog.e(TAG2, "Null Landmark data found in this QRCode");
                        // This returns without sending any message, so a listener gets no reply
                        // for a landmark-type code that has no landmark data; the sub-content
                        // branch below behaves the same way.
                        return;
                    }
                    // From here LandmarkLoader sends its own messages and, if its download and
                    // decompress callbacks are set, starts loading the components.
                    landmarkLoader.loadLandmarkData(recognitionResult.getLandmarker());
                    break;
                case TYPE_SUB_CONTENT:
                    // 子内容数据的加载
                    if (recognitionResult.getSubContent() == null) {
                        InsightLog.e(TAG2, "Null AR SubContent data found in this QRCode");
                        return;
                    }
                    subContentLoader.refreshResource(recognitionResult.getSubContent());
                    break;
                default:
                    InsightLog.w(TAG2, "No result type matched to step next");
                    break;
            }
        }

        @Override
        public void onError(LibraryRequestInfo requestInfo, int errorCode, String msg) {
            createMessageWithObject(1, new NetworkErrorInfo(errorCode, msg, null)).sendToTarget();
        }
    };

    /**
     * 设置网络通信和下载/解压的回调接口
     */
    @Override
    public void setCallbacks(OnArInsightNetworkDataObtainCallback resultCallback,
            OnArInsightDataDownloadCallback downloadCallback,
            OnArInsightResourceDecompressCallback decompressCallback) {
        // Call this only after construction, because the child loaders must already exist.
        // LandmarkLoader.loadLandmarkData persists and loads components only when both its
        // download and decompress callbacks are non-null.
        super.setCallbacks(resultCallback, null, null);
        subContentLoader.setCallbacks(resultCallback, downloadCallback, decompressCallback);
        landmarkLoader.setCallbacks(resultCallback, downloadCallback, decompressCallback);
    }
}
