/*
 * Opens areas.db, which holds one table of area names and IDs keyed by an autoincrement id.
 * onCreate builds the table, and a change of version drops and recreates it, discarding the stored
 * rows.
 */
package com.samsung.svoiceclientdp.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper{

	 public static final String COLUMN_ID = "_id";
	 public static final String TABLE_AREA = "area";
	 public static final String COLUMN_AREA_NAME = "area_name";
	 public static final String COLUMN_AREA_ID = "area_id";
	 private static final String DATABASE_NAME = "areas.db";
	 /**
	  * Raising this number triggers onUpgrade on existing databases, which deletes every row.
	  */
	 private static final int DATABASE_VERSION = 2;

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_AREA
			+ "("
			+ COLUMN_ID
			+ " integer primary key autoincrement, "
			+ COLUMN_AREA_NAME + " text not null, "
			+ COLUMN_AREA_ID + " text not null "
			+ " );";

	/**
	 * Inserts the pair only when no row already has the same name and ID together, so repeated
	 * calls with one pair leave a single row; the caller supplies an open writable database.
	 */
	public void insert(String area_name,String area_id, SQLiteDatabase db) throws SQLException {
		// values are bound as parameters; null is stored as the text "null"
		String DB_INSERT = "INSERT INTO "+TABLE_AREA+"("+COLUMN_AREA_NAME+" ,"+COLUMN_AREA_ID+")" +
				"	SELECT ?, ?" +
				" WHERE NOT EXISTS ( SELECT 1 FROM " + TABLE_AREA+" WHERE "+COLUMN_AREA_NAME +" = ?" +
				" AND "+COLUMN_AREA_ID+" = ? );";
		String name = String.valueOf(area_name);
		String id = String.valueOf(area_id);
		db.execSQL(DB_INSERT, new Object[] { name, id, name, id });
		Log.w(MySQLiteHelper.class.getName(), "dataBase Version is "+ DATABASE_VERSION);


	}

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		Log.w(MySQLiteHelper.class.getName(), "dataBase Version is "+ DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(MySQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_AREA);
		onCreate(db);
	}

}
