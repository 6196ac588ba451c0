/*
 * The app's local SQLite database, opened once by initialize in the main process. The tables in it
 * belong to the parts that create them on the database this helper opens; clearAll empties every
 * one of them, as the cache-clearing setting asks.
 */
package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DatabaseManager private constructor(context: Context) :
    SQLiteOpenHelper(context, "preview_local.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {}

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun clearAll() {
        val db = writableDatabase
        val tables = db.rawQuery(
            "SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ? AND name != ?",
            arrayOf("table", "sqlite_%", "android_metadata")
        ).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
        tables.forEach { db.delete("\"$it\"", null, null) }
    }

    companion object {
        @Volatile
        private var instance: DatabaseManager? = null

        @JvmStatic
        fun initialize(context: Context) {
            instance = DatabaseManager(context.applicationContext)
        }

        @JvmStatic
        fun getInstance(): DatabaseManager = instance!!
    }
}
