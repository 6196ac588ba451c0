/*
 * ArDataManager's cache: the routes and contents that its requests returned, by cid (the same map
 * that every fetcher gets), and the AR record request of the current content, which is set under
 * two names and read through getRecord.
 */
package insight.data;

import java.util.HashMap;

import api.model.ContentBase;

public class CitySearchBinding {
    private final HashMap<Long, ContentBase> contentMap = new HashMap<>();
    private ArRecordRequest record;

    /**
     * A null content is not kept.
     */
    public void putContent(ContentBase content) {
        if (content != null) {
            contentMap.put(content.getCid(), content);
        }
    }

    public HashMap<Long, ContentBase> getContentMap() {
        return contentMap;
    }

    public ArRecordRequest getRecord() {
        return record;
    }

    public void setCache(ArRecordRequest record) {
        this.record = record;
    }

    public void setListener(ArRecordRequest record) {
        this.record = record;
    }

    public void clear() {
        contentMap.clear();
    }
}
