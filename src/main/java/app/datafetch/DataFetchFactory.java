/*
 * Maps a FetchType code to the concrete BaseDataFetch subclass, giving each the same context and
 * the caller's shared data map, so every fetcher created for one screen works on one map.
 */
package app.datafetch;

import android.content.Context;

import app.peldevio.LandmarkListLoader;
import app.peldevio.LandmarkLoader;
import app.peldevio.QrCodeLoader;
import api.model.ContentBase;
import app.ar.resource.ArResourceCacheLoader;
import app.ar.resource.ArResourceLoader;

import java.util.HashMap;

/**
 * 数据获取对象工厂，负责从网络或者本地获取相关的数据。
 * 根据不同的type来返回不同的数据获取策略对象
 */

public class DataFetchFactory {

    /**
     * Unsupported codes, including TYPE_SEVENTH, throw IllegalStateException instead of returning
     * null, so callers need no null check.
     */
    public static BaseDataFetch createFetcher(Context context, int type, HashMap<Long, ContentBase> dataMap) {
        switch (type) {
            case FetchType.TYPE_FIRST:
                return new ArResourceLoader(context, dataMap);
            case FetchType.TYPE_SECOND:
                return new ArResourceCacheLoader(context, dataMap);
            case FetchType.TYPE_FOURTH:
                return new QrCodeLoader(context, dataMap);
            case FetchType.TYPE_TWELFTH:
                return new LandmarkLoader(context, dataMap);
            case FetchType.TYPE_THIRTEENTH:
                return new LandmarkListLoader(context, dataMap);
            case FetchType.TYPE_SEVENTH:
            default:
                throw new IllegalStateException("not support data fetch");
        }
    }
}
