/*
 * Maps entities of one SQLite table to and from rows, with an optional in-memory cache keyed by
 * group, cid or scene id. Subclasses supply the table name, the create statement and the cursor
 * and ContentValues conversions. The where-clause builders produce positional "?" clauses, and the
 * query, update, delete and count helpers bind caller arguments to them. Read paths use the cache
 * only when isCacheEnabled returns true; on a miss they query the database and store the rows
 * under the lookup key, while write paths change the cache before the database. Database errors
 * are caught and printed, and surface as null, false, 0 or RESULT_ERROR rather than as exceptions.
 */
package app.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.talvaro.insight.comlibs.utils.ezgson.EzJson;

import app.datafetch.Entity2;
import app.device.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Subclasses implement fromCursor, toContentValues, getTableName and getCreateTableSql; every
 * row written through insertEntity or insertAll gets its group stored in the ar_group column,
 * which the group-scoped lookups later match.
 */
public abstract class SqliteEntityStore<T extends Entity2> implements EntityStore<T> {

    /**
     * Matches the -1 that SQLiteDatabase.insert returns on failure; updateRows and countRows also
     * start from it, so an exception leaves them returning -1.
     */
    public static final int RESULT_ERROR = -1;

    public static final String LOG_TAG = "a";

    public static final String MATERIAL_COLUMN = "material";

    public static final String RESOURCES_STATE_COLUMN = "resources_state";

    public static final String AUTHOR_COLUMN = "author";

    public static final String UNZIP_PATH_COLUMN = "unzip_path";

    public static final String EXPIRE_TIME_COLUMN = "expire_time";

    public static final String DETAIL_LINK_COLUMN = "detail_link";

    public static final String MODEL_COLUMN = "model";

    public static final String FUN_LIST_COLUMN = "fun_list";

    public static final String PIC_LIST_COLUMN = "pic_list";

    public static final String ALG_TYPE_COLUMN = "alg_type";

    public static final String TYPE_COLUMN = "type"; //冗余字段,同TYPE_FIELD

    public static final String NAME_COLUMN_ALT = "name"; //冗余字段,同NAME_FIELD

    public static final String BLUETOOTH_RELOC_KEY_COLUMN = "bluetoothRelocKey";

    public static final String BLUETOOTH_RELOC_MAP_ID_COLUMN = "bluetoothRelocMapId";

    public static final String MID_COLUMN = "mid";

    public static final String DEVICE_TYPE_COLUMN = "device_type";

    public static final String PROMPT_BEFORE_DOWNLOAD_COLUMN = "promptBeforeDownload";

    public static final String SAR_PID_COLUMN = "sar_pid"; // 冗余字段，同SAR_PID_ALT_COLUMN

    public static final String SCENE_ID_COLUMN = "scene_id";

    public static final String GEO_KEY_COLUMN = "geo_key";

    public static final String ID_COLUMN = "id";

    public static final String POSITION_COLUMN = "direction";

    public static final String AR_GROUP_COLUMN = "ar_group";

    public static final String DESC_COLUMN = "desc";

    public static final String ORIENTATION_COLUMN = "orientation";

    public static final String TEAM_COLUMN = "team";

    public static final String SIZE_FIELD = "size";

    public static final String UPDATE_TIME_FIELD = "update_time";

    public static final String FLOOR_COLUMN = "floor";

    public static final String CID_COLUMN = "cid";

    public static final String NAV_CONFIG_COLUMN = "nav_config";

    public static final String NAV_ENABLED_COLUMN = "nav_enabled";

    /**
     * Android's standard "_id" row column, separate from the "id" column that the where clauses
     * match.
     */
    public static final String ROW_ID_COLUMN = BaseColumns._ID;
    /**
     * Same text as ID_COLUMN: the id/ar_group clause uses this name and the scene clause uses
     * ID_COLUMN, so both hit the same column.
     */
    public static final String PRIMARY_ID_COLUMN = "id";
    public static final String NAME_FIELD = "name";

    /**
     * Each fragment is padded with spaces on both sides, so fragments can be concatenated without
     * adding separators.
     */
    public static final String CREATE_TABLE_SQL =
            " CREATE TABLE IF NOT EXISTS ";
    public static final String AUTOINCREMENT_PK_SQL =
            " INTEGER DEFAULT '1' "
                    + "PRIMARY KEY AUTOINCREMENT ";
    public static final String OPEN_PAREN_SQL =
            " ( ";
    public static final String CLOSE_PAREN_SQL =
            " ) ";
    public static final String COMMA_SQL =
            " , ";
    public static final String TEXT_TYPE_SQL =
            " TEXT ";
    public static final String TEXT_PRIMARY_KEY_SQL =
            " TEXT PRIMARY KEY ";
    public static final String BLOB_TYPE_SQL =
            " BOLB ";
    public static final String INTEGER_TYPE_SQL =
            " INTEGER ";
    public static final String REAL_TYPE_SQL =
            " REAL ";

    //	Selection expressions
    public static final String AND_SQL = " AND ";
    /**
     * The where builders join column names with these, giving for example "ar_group = ?" in
     * buildArGroupWhere.
     */
    public static final String EQUALS_SQL = " = ";

    //download
    public static final String SIZE_COLUMN = "size";
    public static final String TYPE_FIELD = "type";
    public static final String URL_COLUMN = "url";
    public static final String MD5_COLUMN = "md5";
    public static final String VERSION_COLUMN = "version";
    public static final String DOWNLOAD_STATE_COLUMN = "download_state";
    public static final String DOWNLOAD_PROGRESS_COLUMN = "download_progress";
    public static final String DOWNLOAD_FINISHED_PATH_COLUMN = "download_finished_path";
    public static final String UNZIP_STATE_COLUMN = "unzip_state";
    public static final String NOS_OBJ_COLUMN = "nos_obj";
    public static final String TAGS_COLUMN = "tags";
    public static final String DOWNLOAD_URL_COLUMN = "download_url";
    public static final String SAR_PID_ALT_COLUMN = "sar_pid";
    public static final String MAP_ID_COLUMN = "map_id";
    public static final String TOTAL_SIZE_COLUMN = "total_size";
    public static final String COVER_IMAGE_URL_COLUMN = "cover_image_url";
    public static final String NEED_LBS_COLUMN = "need_LBS";
    public static final String CLOUD_RELOC_URL_COLUMN = "cloud_reloc_url";
    public static final String SNAPSHOT_ID_COLUMN = "snapshot_id";
    public static final String MATERIALS_COLUMN = "materials";
    public static final String CENTROID_COLUMN = "centroid";
    public static final String PROVINCE_COLUMN = "province";
    public static final String CITY_COLUMN = "city";
    public static final String DISTRICT_COLUMN = "district";
    public static final String ADDRESS_COLUMN = "address";
    public static final String UPDATE_TIME_COLUMN = "update_time";
    public static final String DISTANCE_COLUMN = "distance";

    public static final String NAME_COLUMN = "name";

    /**
     * Set true only by cacheResults with a non-empty list and by replaceCache; every removal
     * clears it, which sends the next list lookup back to the database.
     */
    public boolean cacheLoaded = false;
    /**
     * Maps a group, cid or scene id to its entities, with the most recently written one at index
     * 0; null until the first cache write, and reset to null when cacheResults receives no rows.
     */
    public Map<String, List<T>> entityCache;
    /**
     * Set by the constructor and used by every query except createTable, which takes its own
     * database argument.
     */
    public final SQLiteDatabase database;

    /**
     * Also false when no database was supplied, so callers can test this before querying.
     */
    public boolean isDatabaseOpen() {
        return database != null ? database.isOpen() : false;
    }


    public SqliteEntityStore(SQLiteDatabase db) {
        database = db;
    }

    /**
     * Called with the cursor already on a row and must read only that row, since queryRows and
     * queryByIds advance the cursor themselves; a null return makes them skip the row.
     */
    public abstract T fromCursor(Cursor cursor);

    public abstract String getCreateTableSql();

    public abstract String getTableName();

    /**
     * insertEntity and insertAll put ar_group into the returned values without a null check, while
     * updateRows skips the update when this returns null.
     */
    public abstract ContentValues toContentValues(T entity);

    /**
     * Wraps EzJson so subclasses can turn values into JSON strings and back; deserialize returns
     * the value as the type it is given.
     */
    public String serialize(Object src) {
        return EzJson.serialize(src);
    }

    public <E> E deserialize(String json, Class<E> type) {
        return EzJson.deserialization(json, type);
    }

    /**
     * When the cache is on and holds any key, the answer comes from the map alone, so a group
     * never cached returns null without a query. Otherwise the rows are queried and, with caching
     * on, stored under arGroup; an empty result clears the whole cache through cacheResults.
     */
    @Override
    public List<T> listByArGroup(String arGroup) {
        if (isCacheEnabled() && cacheLoaded && entityCache != null && entityCache.size() > 0) {
            return entityCache.get(arGroup);
        } else {
            List<T> rowResults = queryByArGroup(arGroup);
            if (isCacheEnabled()) {
                cacheResults(rowResults, arGroup);
            }
            return rowResults;
        }
    }


    /**
     * Goes through countRows, so the result is -1 if the count query throws and 0 when no row
     * carries that group.
     */
    @Override
    public int countByArGroup(String arGroup) {
        return countRowsByArGroup(arGroup);
    }


    /**
     * Same cache-or-query flow as listByArGroup but keyed by cid; cid values and group names share
     * one map, so a loaded cache answers either kind of key.
     */
    @Override
    public List<T> listByCid(String cid) {
        if (isCacheEnabled() && cacheLoaded && entityCache != null && entityCache.size() > 0) {
            return entityCache.get(cid);
        } else {
            List<T> rowResults = queryByCid(cid);
            if (isCacheEnabled()) {
                cacheResults(rowResults, cid);
            }
            return rowResults;
        }
    }

    /**
     * deleteRows reports a thrown delete as RESULT_ERROR, and that value is what this
     * compares.
     */
    @Override
    public boolean deleteByCidAndGroup(String cid, String arGroup) {
        return deleteRowsByCid(cid, arGroup) != RESULT_ERROR;
    }

    /**
     * A cache hit is returned as a clone, so callers can change it without altering the cached
     * instance; if cloning throws, the lookup falls through to the database. A database hit is
     * then moved to the head of the group's cached list.
     */
    @Override
    public T getByIdAndGroup(String id, String arGroup) {
        if (isCacheEnabled()) {
            T entity = findCached(id, arGroup);
            if (entity != null) {
                try {
                    return (T) entity.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        T rowResult = queryByIdAndGroup(id, arGroup);
        if (isCacheEnabled() && rowResult != null) {
            updateCache(rowResult, arGroup, false);
        }
        return rowResult;

    }

    /**
     * Matches the map_id column rather than id, and never consults the cache.
     */
    @Override
    public T findByMapIdAndGroup(String id, String arGroup) {
        return queryByMapIdAndGroup(id, arGroup);
    }

    public final String buildCidWhere() {
        return CID_COLUMN + EQUALS_SQL + "?";
    }

    /**
     * Gives "id = ? AND ar_group = ?", so the id is bound first and the group second, the order
     * that queryByIdAndGroup, updateByIdAndGroup and deleteRowsByIdAndGroup follow.
     */
    public final String buildIdArGroupWhere() {
        return PRIMARY_ID_COLUMN + EQUALS_SQL + "?" + AND_SQL + AR_GROUP_COLUMN + EQUALS_SQL + "?";
    }

    public final String buildArGroupWhere() {
        return AR_GROUP_COLUMN + EQUALS_SQL + "?";
    }

    /**
     * map_id comes first and ar_group second; queryByMapIdAndGroup and updateByMapIdAndGroup bind
     * their arguments in that order.
     */
    public final String buildMapIdArGroupWhere() {
        return MAP_ID_COLUMN + EQUALS_SQL + "?" + AND_SQL + AR_GROUP_COLUMN + EQUALS_SQL + "?";
    }


    /**
     * Uncached read used by listByArGroup; returns null, not an empty list, when no row matches.
     */
    public final synchronized List<T> queryByArGroup(String arGroup) {
        String[] whereArgs = new String[]{arGroup};
        return queryRows(null, buildArGroupWhere(), whereArgs, null, null, null);
    }

    public final synchronized List<T> queryByCid(String cid) {
        String[] whereArgs = new String[]{cid};
        return queryRows(null, buildCidWhere(), whereArgs, null, null, null);
    }

    /**
     * Returns only the first matching row, or null if none matches or the query throws; the
     * finally block closes the cursor even after the early return inside try.
     */
    public synchronized T queryByMapIdAndGroup(String id, String arGroup) {
        Cursor cursor = null;
        try {
            String[] whereArgs = new String[]{id, arGroup};
            cursor = database.query(getTableName(), null, buildMapIdArGroupWhere(), whereArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return fromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Same shape as queryByMapIdAndGroup but matching the id column.
     */
    public synchronized T queryByIdAndGroup(String id, String arGroup) {
        Cursor cursor = null;

        try {
            String[] whereArgs = new String[]{id, arGroup};
            cursor = database.query(getTableName(), null, buildIdArGroupWhere(), whereArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return fromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Passes every argument unchanged to SQLiteDatabase.query on getTableName. A match-free query
     * and a failed query both return null; a returned list holds the non-null results of
     * fromCursor in cursor order.
     */
    public final synchronized List<T> queryRows(String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder) {
        Cursor cursor = null;
        try {
            cursor = database.query(getTableName(), projection, selection, selectionArgs, groupBy, having, sortOrder);
            // moveToFirst is false for an empty result, which skips straight to the null return.
            if (cursor != null && cursor.moveToFirst()) {
                List<T> items = new ArrayList<>();
                do {
                    T t = fromCursor(cursor);
                    if (t != null) {
                        items.add(t);
                    }
                } while (cursor.moveToNext());

                return items;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns the number of deleted rows, or RESULT_ERROR when the delete throws; a null selection makes
     * SQLite delete every row.
     */
    public synchronized int deleteRows(String selection, String[] selectionArgs) {
        int rows = 0;
        try {
            rows += database.delete(getTableName(), selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
            rows = RESULT_ERROR;
        }
        return rows;
    }

    /**
     * Starts at RESULT_ERROR, so a null ContentValues and a thrown update both report -1;
     * otherwise it is the affected row count, which may be 0.
     */
    public final synchronized int updateRows(T entity, String selection, String[] selectionArgs) {
        int rows = RESULT_ERROR;
        ContentValues value = toContentValues(entity);
        if (value != null) {
            try {
                rows = database.update(getTableName(), value, selection, selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rows;
    }

    /**
     * With caching on, the entity goes to the head of the group's cached list before the insert
     * runs. The group is written into ar_group so group lookups find the row, and insert's -1
     * failure value maps to false.
     */
    @Override
    public synchronized boolean insertEntity(T entity, String arGroup) {
        if (isCacheEnabled()) {
            updateCache(entity, arGroup, false);
        }

        ContentValues values = toContentValues(entity);
        values.put(AR_GROUP_COLUMN, arGroup);

        try {
            long result = database.insert(getTableName(), null, values);
            if (result != RESULT_ERROR) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * For buildArGroupWhere this builds "select count(*) from <table> where ar_group = ?", and a
     * null selection counts the whole table. The count is the first column of the single result
     * row; rows becomes 0 once a cursor exists and stays -1 if anything throws.
     */
    public synchronized int countRows(String selection, String[] selectionArgs) {
        int rows = RESULT_ERROR;
        Cursor cursor = null;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("select count(*) from ");
            builder.append(getTableName());
            if (selection != null) {
                builder.append(" where ");
                builder.append(selection);
            }
            cursor = database.rawQuery(builder.toString(), selectionArgs);

            if (cursor != null) {
                cursor.moveToFirst();
                int count = cursor.getCount();
                rows = 0;

                if (count > 0 && cursor.getColumnCount() > 0) {
                    rows = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return rows;
    }

    public synchronized int countRowsByArGroup(String arGroup) {
        String[] whereArgs = new String[]{arGroup};
        return countRows(buildArGroupWhere(), whereArgs);
    }

    /**
     * Empties the table with one statement and leaves the cache as it is.
     */
    @Override
    public boolean deleteAll() {
        try {
            database.execSQL("delete from " + getTableName());
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The SQL removes every row with this cid whatever its group; arGroup only picks the cached
     * list that loses the entry.
     */
    public synchronized int deleteRowsByCid(String id, String arGroup) {
        if (isCacheEnabled()) {
            removeFromCache(id, arGroup);
        }

        String[] whereArgs = new String[]{id};    //level delete all group
        return deleteRows(buildCidWhere(), whereArgs);
    }


    /**
     * Removing from the cache first also clears cacheLoaded, so the next list read queries the
     * database.
     */
    public synchronized int deleteRowsByIdAndGroup(String id, String arGroup) {
        if (isCacheEnabled()) {
            removeFromCache(id, arGroup);
        }

        String[] whereArgs = new String[]{id, arGroup};
        return deleteRows(buildIdArGroupWhere(), whereArgs);
    }


    /**
     * Runs on the database passed in rather than the database field, and returns false if the
     * create statement fails.
     */
    public boolean createTable(SQLiteDatabase db) {
        try {
            String sql = getCreateTableSql();
            db.execSQL(sql);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public boolean deleteByIdAndGroup(String id, String arGroup) {
        return deleteRowsByIdAndGroup(id, arGroup) != RESULT_ERROR;
    }

    /**
     * Stores a copy, so later changes to the caller's list do not reach the cache. A null or empty
     * result drops the whole map and marks it unloaded, so later lookups for every key go back to
     * the database.
     */
    public final void cacheResults(List<T> results, String querier) {
        if (results != null && results.size() > 0) {
            ArrayList<T> rowResults = new ArrayList<>(results);

            if (entityCache == null) {
                entityCache = new HashMap<>();
            }
            entityCache.put(querier, rowResults);
            cacheLoaded = true;
        } else {
            cacheLoaded = false;
            entityCache = null;
        }

    }

    /**
     * Caching is off here, so every cache branch in this class is skipped unless a subclass
     * overrides this to return true.
     */
    @Override
    public boolean isCacheEnabled() {
        return false;
    }

    // Only the head of the group's list is compared with the entry's id.
    public final synchronized boolean updateCache(T result, String querier, boolean update) {
        // Creates the map lazily but leaves cacheLoaded unchanged, so entries added here are seen
        // by findCached but not by the list lookups until a bulk load.
        if (entityCache == null) {
            entityCache = new HashMap<>();
        }

        List<T> rowResults = entityCache.get(querier);
        if (rowResults == null) {
            rowResults = new ArrayList<>();
            entityCache.put(querier, rowResults);
        }

        T lastResult = null;

        Iterator<T> iterator = rowResults.iterator();
        // Example: for cached [A, B], an entity A2 with A's id matches the head; with update true
        // and no difference it returns false and the list stays as it was, otherwise the list
        // becomes [A2, B]. An entity B2 with B's id misses the head and gives [B2, A, B].
        if (iterator.hasNext()) {
            T nextResult = iterator.next();
            if (nextResult.getId().equals(result.getId())) {
                lastResult = nextResult;
            }
        }

        if (lastResult != null) {
            if (update) {
                if (!result.differsFrom(lastResult)) {
                    return false;
                }
            }

            rowResults.remove(lastResult);
            rowResults.add(0, result);
        } else {
            rowResults.add(0, result);
        }

        // True means the cache changed and the caller goes on to write the database; false comes
        // only from an update that equals the head entry.
        return true;
    }

    /**
     * Removes at most the first entry with the id; breaking right after remove keeps the iterator
     * from advancing past a structural change, which would throw ConcurrentModificationException.
     * cacheLoaded is cleared even when nothing was found.
     */
    public final synchronized void removeFromCache(String id, String arGroup) {
        if (entityCache != null && entityCache.size() > 0) {
            List<T> items = entityCache.get(arGroup);
            if (items != null) {
                Iterator<T> iterator = items.iterator();
                while (iterator.hasNext()) {
                    T next = iterator.next();
                    if (next.getId().equals(id)) {
                        items.remove(next);
                        break;
                    }
                }
            }
        }
        cacheLoaded = false;
    }

    /**
     * Drops the group's list and marks the cache unloaded, even when the map held nothing.
     */
    public final void removeGroupFromCache(String arGroup) {
        if (entityCache != null && entityCache.size() > 0) {
            entityCache.remove(arGroup);
        }
        cacheLoaded = false;
    }

    /**
     * Unlike cacheResults, an empty list is stored as an empty entry and still marks the cache
     * loaded; a null list throws from the ArrayList copy.
     */
    public final synchronized void replaceCache(List<T> results, String querier) {
        if (entityCache == null) {
            entityCache = new HashMap<>();
        }
        ArrayList<T> rowResults = new ArrayList<>(results);
        entityCache.put(querier, rowResults);
        cacheLoaded = true;

    }

    /**
     * With caching on, the cache is updated first, and an entity equal to the cached head skips
     * the SQL update. An update that touches 0 rows still returns true, since only RESULT_ERROR
     * maps to false.
     */
    @Override
    public boolean updateByIdAndGroup(T entity, String id, String arGroup) {
        if (isCacheEnabled()) {
            if (!updateCache(entity, arGroup, true)) {
                return true; //an unchanged entry is not a failure
            }
        }
        String[] whereArgs = new String[]{id, arGroup};
        int result = updateRows(entity, buildIdArGroupWhere(), whereArgs);

        return result != RESULT_ERROR;

    }

    /**
     * Same flow as updateByIdAndGroup but matching map_id; the cache is still matched on the
     * entity's own id, not on dpid.
     */
    @Override
    public boolean updateByMapIdAndGroup(T entity, String dpid, String arGroup) {
        if (isCacheEnabled()) {
            if (!updateCache(entity, arGroup, true)) {
                return true; //an unchanged entry is not a failure
            }
        }
        String[] whereArgs = new String[]{dpid, arGroup};
        int result = updateRows(entity, buildMapIdArGroupWhere(), whereArgs);
        return result != RESULT_ERROR;
    }

    /**
     * Results for all geo keys are cached together under sceneId alone, so pid and geoKeys play no
     * part in a cache hit.
     */
    @Override
    public List<T> listByScene(String sceneId, String pid, String... geoKeys) {
        if (isCacheEnabled() && cacheLoaded && entityCache != null && entityCache.size() > 0) {
            return entityCache.get(sceneId);
        } else {
            List<T> rowResults = queryByIds(sceneId, pid, geoKeys);
            if (isCacheEnabled()) {
                cacheResults(rowResults, sceneId);
            }
            return rowResults;
        }
    }

    /**
     * Runs one query per geo key and joins the rows in key order: for keys g1 and g2 the result
     * holds the g1 matches, then the g2 matches. With no keys it returns null, and if any query
     * throws, the rows already gathered are dropped and null is returned.
     */
    public final synchronized List<T> queryByIds(String scene_id, String pid, String... geo_keys) {
        if (geo_keys.length <= 0) {
            return null;
        }
        List<T> results = new ArrayList<>();

        Cursor cursor = null;
        try {
            for (String geo_key : geo_keys) {
                String[] whereArgs = new String[]{scene_id, pid, geo_key};
                cursor = database.query(getTableName(), null, buildSceneIdGeoKeyWhere(), whereArgs, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        T t = fromCursor(cursor);
                        if (t != null) {
                            results.add(t);
                        }
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return results;
    }

    /**
     * pid is bound to the id column, so arguments go in the order scene_id, id, geo_key.
     */
    public final String buildSceneIdGeoKeyWhere() {
        return SCENE_ID_COLUMN + EQUALS_SQL + "?" + AND_SQL + ID_COLUMN + EQUALS_SQL + "?" + AND_SQL + GEO_KEY_COLUMN + EQUALS_SQL + "?";
    }

    /**
     * Rejects null or empty input before touching the cache. All inserts share one transaction,
     * and endTransaction in finally commits only after setTransactionSuccessful, so an exception
     * rolls back every row. A single insert that returns -1 does not throw and does not stop the
     * batch.
     */
    @Override
    public boolean insertAll(List<T> results, String arGroup) {
        if (results == null || results.isEmpty()) {
            return false;
        }
        if (isCacheEnabled()) {
            replaceCache(results, arGroup);
        }

        try {
            database.beginTransaction();

            // Bulk insert all results
            for (T result : results) {
                ContentValues contentValues = toContentValues(result);
                contentValues.put(AR_GROUP_COLUMN, arGroup);
                database.insert(getTableName(), null, contentValues);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

    /**
     * The entity's id is matched against the id column: an existing row in the group is updated,
     * otherwise a new one is inserted. A null or empty id is logged and rejected.
     */
    @Override
    public boolean saveOrUpdateByCid(T t, String arGroup) {
        if (TextUtils.isEmpty(t.getId())) {
            Logger.d(LOG_TAG, "insert db normal event data must have cid");
            return false;
        }
        T cur = getByIdAndGroup(t.getId(), arGroup);

        if (cur != null) {
            return updateByIdAndGroup(t, t.getId(), arGroup);
        } else {
            return insertEntity(t, arGroup);
        }
    }

    /**
     * The entity's id is matched against map_id with a direct database lookup; a match updates by
     * map_id and a miss inserts a new row.
     */
    @Override
    public boolean saveOrUpdateByPid(T t, String arGroup) {
        if (TextUtils.isEmpty(t.getId())) {
            Logger.d(LOG_TAG, "insert db normal event data must hava pid");
            return false;
        }
        T cur = findByMapIdAndGroup(t.getId(), arGroup);

        if (cur != null) {
            return updateByMapIdAndGroup(t, t.getId(), arGroup);
        } else {
            return insertEntity(t, arGroup);
        }
    }


    /**
     * Deletes by the entity's id within the group and, with caching on, also removes it from that
     * group's cached list.
     */
    @Override
    public boolean deleteEntity(T entity, String arGroup) {
        return deleteRowsByIdAndGroup(entity.getId(), arGroup) != RESULT_ERROR;
    }

    /**
     * Linear scan returning the cached instance itself, not a copy, which getByIdAndGroup clones.
     * It ignores cacheLoaded, so entries added by updateCache are found even after the cache was
     * marked unloaded.
     */
    public final T findCached(String id, String arGroup) {
        T result = null;

        if (entityCache != null && entityCache.size() > 0) {
            List<T> rowResults = entityCache.get(arGroup);
            if (rowResults == null) {
                return null;
            }

            Iterator<T> iterator = rowResults.iterator();
            while (iterator.hasNext()) {
                T next = iterator.next();
                if (next.getId().equals(id)) {
                    result = next;
                    break;
                }
            }
        }
        return result;
    }


    /**
     * Clears the cache first, then deletes the rows whose ar_group matches; deleteRows catches its
     * own exceptions and returns RESULT_ERROR on failure.
     */
    @Override
    public boolean deleteGroup(String group) {
        if (isCacheEnabled()) {
            removeGroupFromCache(group);
        }
        try {
            String whereArgs[] = new String[]{group};
            return deleteRows(buildArGroupWhere(), whereArgs) != RESULT_ERROR;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
