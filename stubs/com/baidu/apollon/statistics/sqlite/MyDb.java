// Stand-in for the Apollon SDK SQLite base (outside code): an open helper that opens its database at once.
package com.baidu.apollon.statistics.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

public abstract class MyDb extends SQLiteOpenHelper {
    protected SQLiteDatabase mDb;

    public MyDb(Context context, String name, int version) {
        super(context, name, null, version);
        mDb = getWritableDatabase();
    }

    protected void createTable(SQLiteDatabase db, String table, String[] columns) {
        db.execSQL("create table if not exists " + table + " (" + TextUtils.join(",", columns) + ")");
    }
}
