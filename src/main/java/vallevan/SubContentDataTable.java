/*
 * Persists content info records in their own SQLite table, with scalar fields in columns and the
 * whole material list serialized into one text column. The base SqliteEntityStore drives reads and
 * writes through getTableName, getCreateTableSql, toContentValues and fromCursor, so these four
 * must agree on column names. The material entries kept here are the same type MaterialDataTable
 * stores row by row, but this class writes its own serialized copy and never touches that table.
 */
package vallevan;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

import api.model.ContentBase;
import api.model.ContentWrapper;
import app.store.SqliteEntityStore;

public class SubContentDataTable extends SqliteEntityStore<ContentWrapper.ContentInfo> {

	public static final String TAG = "b";

	public static final String TABLE_NAME = "ArSubContentDataTable";

	/**
	 * Same guard as the other tables: a null or closed database is skipped, and any error is
	 * printed rather than thrown.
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

	public SubContentDataTable(SQLiteDatabase db) {
		super(db);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getCreateTableSql() {
		// promptBeforeDownload is an INTEGER column holding a boolean as 1 or 0; fromCursor treats
		// any non-zero value as true.
		return " CREATE TABLE IF NOT EXISTS " + getTableName() + " ( " +
				"_id INTEGER DEFAULT '1' PRIMARY KEY AUTOINCREMENT  " +
				", id TEXT  " +//内容或子内容id
				", name TEXT  " +//子内容名称
				", ar_group TEXT  " +//素材的组合
				", total_size INTEGER  " +//总大小
				", update_time INTEGER  " +//更新时间
				", orientation INTEGER  " +//朝向
				", cover_image_url TEXT  " +//封面
				", materials TEXT  " +//资源列表
				", sar_pid INTEGER  " +//算法id
				", promptBeforeDownload INTEGER  " +//是否需要内容提示
				", snapshot_id INTEGER  " +//场景快照id
				", download_state INTEGER  " +//下载状态
				", download_progress INTEGER  " +//下载进度
				", alg_type INTEGER  " +//相机类型
				", download_finished_path INTEGER  " +//下载完成路径
				", unzip_state INTEGER  " +//解压状态
				", resources_state INTEGER  " +//素材质检状态
				", unzip_path TEXT  ) ";
	}

	@Override
	public ContentValues toContentValues(ContentWrapper.ContentInfo entity) {

		final ContentValues values = new ContentValues();

		values.put("id", entity.getCid());
		values.put("name", entity.getName());
		values.put("total_size", entity.getTotalSize());
		values.put("update_time", entity.getUpdateTime());
		values.put("orientation", entity.getOrientation());
		// The list is turned into a single text value by the base class serialize; fromCursor must
		// deserialize it as a MaterialItem array, so both sides have to use the same element type.
		values.put("materials", serialize(entity.getMaterials()));
		values.put("sar_pid", entity.getSarPid());
		values.put("snapshot_id", entity.getSid());
		values.put("cover_image_url", entity.getCoverImageUrl());
		// ContentValues keeps the Boolean, and SQLite stores it as 1 or 0 in the INTEGER column.
		values.put("promptBeforeDownload", entity.isPromptBeforeDownload());

		values.put("resources_state", entity.getResourcesState());
		values.put("download_state", entity.getDownloadState());
		values.put("download_progress", entity.getDownloadProgress());
		values.put("download_finished_path", entity.getDownloadFinishedPath());
		values.put("unzip_state", entity.getUnzipState());
		values.put("unzip_path", entity.getUnzipPath());
		return values;
	}

	@Override
	public ContentWrapper.ContentInfo fromCursor(Cursor cursor) {
		{
			ContentWrapper.ContentInfo entity = new ContentWrapper.ContentInfo();

			// The cid comes back as text and is parsed to long, for example '42' to 42L; a null or
			// non-numeric id makes parseLong throw and aborts the whole read.
			entity.setCid(Long.parseLong(cursor.getString(cursor.getColumnIndex("id"))));
			entity.setName(cursor.getString(cursor.getColumnIndex("name")));
			entity.setUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));
			entity.setOrientation(cursor.getInt(cursor.getColumnIndex("orientation")));
			entity.setPromptBeforeDownload(cursor.getInt(cursor.getColumnIndex("promptBeforeDownload")) == 0 ? false : true);
			entity.setSarPid(cursor.getInt(cursor.getColumnIndex("sar_pid")));
			entity.setCoverImageUrl(cursor.getString(cursor.getColumnIndex("cover_image_url")));
			entity.setSid(cursor.getLong(cursor.getColumnIndex("snapshot_id")));
			entity.setTotalSize(cursor.getLong(cursor.getColumnIndex("total_size")));
			// Materials are read as an array because that is the type passed to deserialize, then
			// wrapped into the list the entity expects.
			ContentBase.MaterialItem[] items = deserialize(cursor.getString(cursor.getColumnIndex("materials")), ContentBase.MaterialItem[].class);
			// A null result stays null instead of becoming an empty list; otherwise Arrays.asList
			// gives a fixed-size list backed by the array, so callers cannot add or remove
			// materials from it.
			entity.setMaterials(items == null ? null : Arrays.asList(items));
			entity.setResourcesState(cursor.getInt(cursor.getColumnIndex("resources_state")));
			entity.setDownloadState(cursor.getInt(cursor.getColumnIndex("download_state")));
			entity.setDownloadProgress(cursor.getInt(cursor.getColumnIndex("download_progress")));
			entity.setDownloadFinishedPath(cursor.getString(cursor.getColumnIndex("download_finished_path")));
			entity.setUnzipState(cursor.getInt(cursor.getColumnIndex("unzip_state")));
			entity.setUnzipPath(cursor.getString(cursor.getColumnIndex("unzip_path")));
			return entity;
		}
	}
}
