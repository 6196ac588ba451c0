/*
 * The AR data layer's local store: one SQLite database, insight_ar_data.db, that holds the
 * sub-content, material and landmark tables (created with it, dropped and made again on an
 * upgrade). init opens it once with the application context, as the SDK's start does; until then
 * every table is null, which the loaders allow for. clear empties the three tables, and flush then
 * gives the freed space back to the file system.
 */
package app.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import vallevan.LandmarkDataTable;
import vallevan.MaterialDataTable;
import vallevan.SubContentDataTable;

public class DataStore {
    private static final DataStore INSTANCE = new DataStore();
    private SQLiteDatabase database;
    private SubContentDataTable contentTable;
    private MaterialDataTable materialTable;
    private LandmarkDataTable landmarkTable;

    public static DataStore getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (database != null) {
            return;
        }
        database = new Helper(context.getApplicationContext()).getWritableDatabase();
        contentTable = new SubContentDataTable(database);
        materialTable = new MaterialDataTable(database);
        landmarkTable = new LandmarkDataTable(database);
    }

    public SubContentDataTable getContentTable() {
        return contentTable;
    }

    public MaterialDataTable getMaterialTable() {
        return materialTable;
    }

    public LandmarkDataTable getLandmarkTable() {
        return landmarkTable;
    }

    public void clear() {
        if (database != null) {
            contentTable.deleteAll();
            materialTable.deleteAll();
            landmarkTable.deleteAll();
        }
    }

    public void flush() {
        if (database != null) {
            database.execSQL("VACUUM");
        }
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "insight_ar_data.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            new SubContentDataTable(db).createTable(db);
            new MaterialDataTable(db).createTable(db);
            new LandmarkDataTable(db).createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            SubContentDataTable.dropTable(db);
            MaterialDataTable.dropTable(db);
            LandmarkDataTable.dropTable(db);
            onCreate(db);
        }
    }
}
