/*
 * Opens the chance.db SQLite database at version 1 and creates its two tables, one for chat
 * messages and one for contacts. The static myDb handle is shared by every helper and subclass
 * instance. onCreate stores the database it receives there, and subclass methods overwrite it on
 * each call.
 */
package com.sl.chance.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "chance.db";
	public static SQLiteDatabase myDb;

	/**
	 * Index 0 is the chat table and index 1 the contact table; subclasses reach tables only
	 * through these indexes.
	 */
	public static final String[] DB_TABLE = { "chanceChatTable",
			"peoplePulseTable" };

	/**
	 * Both statements use if not exists, so running them again from onUpgrade leaves existing
	 * tables and their data in place.
	 */
	private static final String[] CREATE_TBL = {
			"create table if not exists " + DB_TABLE[0]
					+ " ( id integer PRIMARY KEY, fromu text," + "tou text,"
					+ "time text," + "isFriend integer," + "serviceId integer,"
					+ "content text);",
			"create table if not exists " + DB_TABLE[1]
					+ " ( id integer PRIMARY KEY, chanceNo text,"
					+ "headUrl text," + "isChatted integer);" };

	public DBHelper(Context c) {
		super(c, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		myDb = db;
		int n = CREATE_TBL.length;
		for (int i = 0; i < n; i++) {
			myDb.execSQL(CREATE_TBL[i]);
		}
	}

	/**
	 * Uses a local handle that shadows the static myDb, so the shared field is not changed here.
	 */
	public void insert(ContentValues values, String TBL_NAME) {
		SQLiteDatabase myDb = this.getWritableDatabase();
		myDb.insert(TBL_NAME, null, values);
		myDb.close();
	}

	/**
	 * Returns every row of the named table as an open cursor that the caller closes.
	 */
	public Cursor query(String TBL_NAME) {
		SQLiteDatabase myDb = this.getWritableDatabase();
		Cursor c = myDb.query(TBL_NAME, null, null, null, null, null, null);
		return c;
	}

	public Cursor query(String TBL_NAME, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		SQLiteDatabase myDb = this.getWritableDatabase();
		Cursor c = myDb.query(TBL_NAME, columns, selection, selectionArgs,
				groupBy, having, orderBy);
		return c;
	}

	/**
	 * Reuses the shared handle while it is open and binds the id as an argument.
	 */
	public void del(int id, String TBL_NAME) {
		if (myDb == null || !myDb.isOpen())
			myDb = this.getWritableDatabase();
		myDb.delete(TBL_NAME, "id=?", new String[] { String.valueOf(id) });
	}

	@Override
	public void close() {
		// Closes the shared static handle and this helper's own database.
		if (myDb != null) {
			myDb.close();
		}
		super.close();
	}

	/**
	 * Drops only a table named notes before rerunning the create statements, so the two tables
	 * here keep their rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase myDb, int oldVersion, int newVersion) {
		myDb.execSQL("DROP TABLE IF EXISTS notes");
		onCreate(myDb);
	}

}
