/*
 * Opens the SQLite database "download_db" at schema version 2. A fresh install runs the create
 * statements from RedDotInfo and RecyclerFabBaseBinding, and a version-1 database gains only the
 * second table.
 */
package download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DownloadDbHelper extends SQLiteOpenHelper {

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(RedDotInfo.getCreateTableSql());
        sqLiteDatabase.execSQL(RecyclerFabBaseBinding.getCreateTableSql());
    }

    public DownloadDbHelper(Context context) {
        super(context, "download_db", null, 2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the step from 1 to 2 is handled, and any other version pair leaves the schema as it
        // is.
        if(oldVersion == 1 && newVersion == 2) {
            db.execSQL(RecyclerFabBaseBinding.getCreateTableSql());
        }
    }
}
