/*
 * Wraps the areas SQLite database for reading and writing pairs of area name and area ID. The
 * constructor only creates the helper; open() must run before init, isOpen, createArea or
 * getAllAreas, since they use the database it assigns. insertArea skips a pair that already
 * exists, while createArea, used by init, inserts unconditionally and reads the new row back as an
 * Area.
 */
package com.samsung.svoiceclientdp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.samsung.svoiceclientdp.DataPortalSvoiceLogger;

import java.util.ArrayList;
import java.util.List;

public class AreaDataSource {

	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * Column order here fixes the indexes cursorToComment reads: 0 is the row id, 1 the name, 2
	 * the area ID.
	 */
	private String[] allColumns = { "_id","area_name", "area_id" };

	public AreaDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}


	/**
	 * Inserts two fixed rows each time it runs, so repeated calls add duplicate rows.
	 */
	public void init() {
		createArea("北京", "101010100");
		createArea("\u6d77\u6dc0", "101010200");
	}

	public boolean isOpen() {
		return database.isOpen();

	}

	/**
	 * Returns true when the file at the path opens read-only; an SQLiteException leaves checkDB
	 * null and yields false.
	 */
	public boolean checkDataBase(String DB_FULL_PATH) {
		SQLiteDatabase checkDB = null;
		try {
			checkDB = SQLiteDatabase.openDatabase(DB_FULL_PATH, null,SQLiteDatabase.OPEN_READONLY);
			checkDB.close();
		} catch (SQLiteException e) {
			DataPortalSvoiceLogger.error("Error in opening area database. Details : " + e.getMessage());
		}
		return checkDB != null ? true : false;
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();

	}

	public void close() {
		dbHelper.close();
	}


	public void insertArea(String area_name, String area_id)
			throws SQLException {
		dbHelper.insert(area_name, area_id, database);

	}

	private Area createArea( String area_name, String area_id) {
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.COLUMN_AREA_NAME, area_name);
		values.put(MySQLiteHelper.COLUMN_AREA_ID, area_id);
		// The new row is read back by its generated _id to build the returned Area.
		long insertId = database.insert(MySQLiteHelper.TABLE_AREA, null,
				values);
		Cursor cursor = database.query(MySQLiteHelper.TABLE_AREA,
				allColumns, MySQLiteHelper.COLUMN_ID + " = " + insertId, null,
				null, null, null);
		cursor.moveToFirst();
		Area newArea = cursorToComment(cursor);
		cursor.close();
		return newArea;
	}



	public List<Area> getAllAreas() {
		List<Area> comments = new ArrayList<Area>();

		Cursor cursor = database.query(MySQLiteHelper.TABLE_AREA,
				allColumns, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Area area = cursorToComment(cursor);
			comments.add(area);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return comments;
	}

	private Area cursorToComment(Cursor cursor) {
		Area area = new Area();
		area.setId(cursor.getLong(0));
		area.setAreaName(cursor.getString(1));
		area.setAreaId(cursor.getString(2));
		return area;
	}
}
