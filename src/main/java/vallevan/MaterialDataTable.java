/*
 * Maps material items to rows of one SQLite table and back, for use by the generic
 * SqliteEntityStore base class. The base class gets the table name, the creation SQL and the two
 * conversion methods from the overrides here. toContentValues and fromCursor name the same
 * columns, so a column renamed in one must also be renamed in the other and in getCreateTableSql.
 * dropTable is static and needs no instance.
 */
package vallevan;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import api.model.ContentBase;
import app.store.SqliteEntityStore;

public class MaterialDataTable extends SqliteEntityStore<ContentBase.MaterialItem> {

	public static final String TAG = SubContentDataTable.class.getSimpleName();

	public static final String TABLE_NAME = "ArMaterialDataTable";

	/**
	 * Does nothing for a null or closed database, and any SQL error is only printed, so the caller
	 * gets no sign that the drop failed.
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

	public MaterialDataTable(SQLiteDatabase db) {
		super(db);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getCreateTableSql() {
		// IF NOT EXISTS makes this a no-op on an existing table, so a column added to this string
		// reaches only databases created afterwards.
		return " CREATE TABLE IF NOT EXISTS " + getTableName() + " ( " +
				"_id INTEGER DEFAULT '1' PRIMARY KEY AUTOINCREMENT  " +
				", id TEXT  " +//资源id
				", cid TEXT  " +//内容ID
				", size INTEGER  " +//大小
				", type INTEGER  " +//类型
				", url TEXT  " +//在线地址
				", md5 TEXT  " +//MD5校验
				", ar_group TEXT  " +//本地地址
				", download_state INTEGER  " +//下载状态
				", download_progress INTEGER  " +//下载进度
				", download_finished_path INTEGER  " +//下载完成路径
				", unzip_state INTEGER  " +//解压状态
				", resources_state INTEGER  " +//质检状态
				", unzip_path TEXT  ) ";
	}

	@Override
	public ContentValues toContentValues(ContentBase.MaterialItem entity) {
		final ContentValues values = new ContentValues();
		values.put("cid", entity.getLocalId());
		values.put("id", entity.getCacheName());
		values.put("size", entity.getSize());
		values.put("url", entity.getUrl());
		values.put("md5", entity.getMd5());
		values.put("type", entity.getType());
		values.put("resources_state", entity.getResourcesState());
		values.put("download_state", entity.getDownloadState());
		values.put("download_progress", entity.getDownloadProgress());
		values.put("download_finished_path", entity.getDownloadFinishedPath());
		values.put("unzip_state", entity.getUnzipState());
		values.put("unzip_path", entity.getUnzipPath());
		return values;
	}

	@Override
	public ContentBase.MaterialItem fromCursor(Cursor cursor) {

		final ContentBase.MaterialItem entity = new ContentBase.MaterialItem();
		// cid is a TEXT column: a local id of 42 is put as a number, kept as the text '42', and
		// parsed back to 42L here; a null or non-numeric cid makes Long.parseLong throw, so every
		// row needs a numeric local id.
		entity.setLocalId(Long.parseLong(cursor.getString(cursor.getColumnIndex("cid"))));
		entity.setCacheName(cursor.getString(cursor.getColumnIndex("id")));
		entity.setMd5(cursor.getString(cursor.getColumnIndex("md5")));
		entity.setSize(cursor.getLong(cursor.getColumnIndex("size")));
		entity.setType(cursor.getInt(cursor.getColumnIndex("type")));
		entity.setUrl(cursor.getString(cursor.getColumnIndex("url")));
		entity.setResourcesState(cursor.getInt(cursor.getColumnIndex("resources_state")));
		entity.setDownloadState(cursor.getInt(cursor.getColumnIndex("download_state")));
		entity.setDownloadProgress(cursor.getInt(cursor.getColumnIndex("download_progress")));
		entity.setDownloadFinishedPath(cursor.getString(cursor.getColumnIndex("download_finished_path")));
		entity.setUnzipState(cursor.getInt(cursor.getColumnIndex("unzip_state")));
		entity.setUnzipPath(cursor.getString(cursor.getColumnIndex("unzip_path")));
		return entity;

	}
}
