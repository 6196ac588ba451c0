/*
 * Stores routes with their location, navigation and relocalization data in one SQLite table that
 * the base SqliteEntityStore reads and writes through the four overrides. Scalar fields map to
 * single columns, while materials, tags, navigation config and centroid are each serialized into
 * one text column. On read, each of these is deserialized back to its concrete type. The download,
 * unzip and resource-check state columns use the same names and types as the other AR tables.
 */
package vallevan;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

import api.model.ContentBase;
import api.model.FeatureFlags;
import api.model.RouteResult;
import app.store.SqliteEntityStore;
import geo.GeoPoint;

public class LandmarkDataTable extends SqliteEntityStore<RouteResult.Route> {

	public static final String TABLE_NAME = "LandmarkDataTable";

	/**
	 * Skips a null or closed database; SQL errors are printed and swallowed, so a failed drop is
	 * silent to the caller.
	 */
	public static void dropTable(SQLiteDatabase db) {
		if (null != db && db.isOpen()) {
			String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
			try {
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public LandmarkDataTable(android.database.sqlite.SQLiteDatabase db) {
		super(db);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getCreateTableSql() {
		// distance is the only REAL column, so it keeps its fractional part; the serialized fields
		// (materials, tags, nav_config, centroid) are all TEXT.
		return " CREATE TABLE IF NOT EXISTS " + getTableName() + " ( " +
				"_id INTEGER DEFAULT '1' PRIMARY KEY AUTOINCREMENT  " +
				", id TEXT  " +//内容或子内容id
				", name TEXT  " +//内容名称
				", sar_pid INTEGER  " +//算法id
				", total_size INTEGER  " +//总大小
				", update_time INTEGER  " +//更新时间
				", orientation INTEGER  " +//朝向
				", snapshot_id INTEGER  " +//场景快照id
				", cloud_reloc_url TEXT  " +//重定位地址
				", materials TEXT  " +//资源列表
				", tags TEXT  " +//标签
				", cover_image_url TEXT  " +//封面
				", nav_enabled INTEGER  " +//导航允许
				", nav_config TEXT  " +//导航参数
				", bluetoothRelocKey TEXT  " +//蓝牙重定位key
				", bluetoothRelocMapId TEXT  " +//蓝牙重定位地图id
				", distance REAL  " +//地点距离
				", centroid TEXT  " +//中心点
				", province TEXT  " +
				", city TEXT  " +
				", district TEXT  " +
				", address TEXT  " +
				", ar_group TEXT  " +//素材的组合
				", resources_state INTEGER  " +//资源质检
				", download_state INTEGER  " +//地点包下载状态
				", download_progress INTEGER  " +//地点包下载进度
				", download_finished_path INTEGER  " +//下载完成路径
				", unzip_state INTEGER  " +//解压状态
				", unzip_path TEXT  ) ";
	}

	@Override
	public ContentValues toContentValues(RouteResult.Route entity) {

		final ContentValues values = new ContentValues();

		values.put("id", entity.getCid());
		values.put("name", entity.getName());
		values.put("cloud_reloc_url", entity.getCloudRelocUrl());
		values.put("cover_image_url", entity.getCoverImageUrl());
		values.put("materials", serialize(entity.getMaterials()));
		values.put("orientation", entity.getOrientation());
		values.put("total_size", entity.getTotalSize());
		values.put("sar_pid", entity.getSarPid());
		values.put("snapshot_id", entity.getSid());
		values.put("tags", serialize(entity.getTags()));
		values.put("update_time", entity.getUpdateTime());
		// The Boolean is stored as 1 or 0; fromCursor turns any non-zero value back into true.
		values.put("nav_enabled", entity.isNavEnabled());
		values.put("nav_config", serialize(entity.getNavConfig()));
		values.put("bluetoothRelocKey", entity.getBluetoothRelocKey());
		values.put("bluetoothRelocMapId", entity.getBluetoothRelocMapId());
		values.put("distance", entity.getDistance());
		values.put("centroid", serialize(entity.getCentroid()));
		values.put("province", entity.getProvince());
		values.put("city", entity.getCity());
		values.put("district", entity.getDistrict());
		values.put("address", entity.getAddress());

		values.put("resources_state", entity.getResourcesState());
		values.put("download_state", entity.getDownloadState());
		values.put("download_progress", entity.getDownloadProgress());
		values.put("download_finished_path", entity.getDownloadFinishedPath());
		values.put("unzip_state", entity.getUnzipState());
		values.put("unzip_path", entity.getUnzipPath());
		return values;
	}

	@Override
	public RouteResult.Route fromCursor(Cursor cursor) {
		RouteResult.Route entity = new RouteResult.Route();

		// The id column holds the cid as text, so '42' is parsed to 42L; a null or non-numeric
		// value makes parseLong throw.
		entity.setCid(Long.parseLong(cursor.getString(cursor.getColumnIndex("id"))));
		entity.setCloudRelocUrl(cursor.getString(cursor.getColumnIndex("cloud_reloc_url")));
		entity.setCoverImageUrl(cursor.getString(cursor.getColumnIndex("cover_image_url")));
		// Materials and tags are deserialized as arrays because those are the classes passed in,
		// then wrapped as lists.
		ContentBase.MaterialItem[] materialArray = deserialize(cursor.getString(cursor.getColumnIndex("materials")), ContentBase.MaterialItem[].class);
		// A null array stays a null list; a non-null one becomes a fixed-size list backed by the
		// array, so its size cannot change.
		entity.setMaterials(materialArray == null ? null : Arrays.asList(materialArray));
		RouteResult.Route.Tag[] tagArray = deserialize(cursor.getString(cursor.getColumnIndex("tags")), RouteResult.Route.Tag[].class);
		entity.setTags(tagArray == null ? null : Arrays.asList(tagArray));
		// centroid and nav_config hold single objects, so the deserialize result is handed to the
		// setter directly with no list wrapping.
		entity.setCentroid(deserialize(cursor.getString(cursor.getColumnIndex("centroid")), GeoPoint.class));
		entity.setName(cursor.getString(cursor.getColumnIndex("name")));
		entity.setOrientation(cursor.getInt(cursor.getColumnIndex("orientation")));
		entity.setSarPid(cursor.getInt(cursor.getColumnIndex("sar_pid")));
		// snapshot_id is read as a long here, so values beyond the int range come back intact.
		entity.setSid(cursor.getLong(cursor.getColumnIndex("snapshot_id")));
		entity.setTotalSize(cursor.getLong(cursor.getColumnIndex("total_size")));
		entity.setUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));
		entity.setNavEnabled(cursor.getInt(cursor.getColumnIndex("nav_enabled")) == 0 ? false : true);
		entity.setNavConfig(deserialize(cursor.getString(cursor.getColumnIndex("nav_config")), FeatureFlags.class));
		entity.setBluetoothRelocKey(cursor.getString(cursor.getColumnIndex("bluetoothRelocKey")));
		entity.setBluetoothRelocMapId(cursor.getString(cursor.getColumnIndex("bluetoothRelocMapId")));

		entity.setLocalPath(cursor.getString(cursor.getColumnIndex("ar_group")));
		// getDouble reads the REAL column, so a stored distance such as 1.5 comes back as 1.5.
		entity.setDistance(cursor.getDouble(cursor.getColumnIndex("distance")));

		entity.setProvince(cursor.getString(cursor.getColumnIndex("province")));
		entity.setCity(cursor.getString(cursor.getColumnIndex("city")));
		entity.setDistrict(cursor.getString(cursor.getColumnIndex("district")));
		entity.setAddress(cursor.getString(cursor.getColumnIndex("address")));

		// These state columns are read under the same names as in MaterialDataTable and
		// SubContentDataTable.
		entity.setResourcesState(cursor.getInt(cursor.getColumnIndex("resources_state")));
		entity.setDownloadState(cursor.getInt(cursor.getColumnIndex("download_state")));
		entity.setDownloadProgress(cursor.getInt(cursor.getColumnIndex("download_progress")));
		entity.setDownloadFinishedPath(cursor.getString(cursor.getColumnIndex("download_finished_path")));
		entity.setUnzipState(cursor.getInt(cursor.getColumnIndex("unzip_state")));
		entity.setUnzipPath(cursor.getString(cursor.getColumnIndex("unzip_path")));

		return entity;
	}
}
