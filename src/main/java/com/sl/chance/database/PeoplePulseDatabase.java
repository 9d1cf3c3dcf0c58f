/*
 * Stores contacts in DB_TABLE[1], one row per chanceNo with a head image URL and an isChatted
 * flag. The schema does not make chanceNo unique; insertData keeps it unique by looking the number
 * up first. getOneRecord and updataOneRecord find rows by chanceNo.
 */
package com.sl.chance.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sl.chance.bean.PeoplePulseBean;

import java.util.ArrayList;
import java.util.List;

public class PeoplePulseDatabase extends DBHelper{
	
	public PeoplePulseDatabase(Context c) {
		super(c);
	}

	/**
	 * Returns an open cursor that the caller must close.
	 */
	public Cursor fetchBookData(int id) {
		myDb = getWritableDatabase();
		Cursor mCursor = myDb.query(true, DB_TABLE[1], null, "id=" + id, null,
				null, null, null, null);
		return mCursor;
	}

	/**
	 * Shared lookup for insertData and getOneRecord, which both close the cursor they get.
	 */
	public Cursor fetchBookItemData(String chanceNo) {
		myDb = getWritableDatabase();
		Cursor mCursor = myDb.query(true, DB_TABLE[1], null, "chanceNo=?",
				new String[] { String.valueOf(chanceNo) },
				null, null, null, null);
		return mCursor;
	}

	public boolean deleteData(int id) {
		myDb = getWritableDatabase();
		return myDb.delete(DB_TABLE[1], "id=" + id, null) > 0;
	}

	// Inserts only if no record with this chanceNo exists yet; returns 0 otherwise
	public long insertData(String chanceNo, String headUrl, int isChatted) {
		Cursor c = fetchBookItemData(chanceNo);
		long state = 0;
		// An empty cursor means the number is new, so the row is inserted; insert returns the new
		// row id, or -1 on failure.
		if (c == null || !c.moveToNext()) {
			myDb = getWritableDatabase();
			ContentValues args = new ContentValues();
			args.put("chanceNo", chanceNo);
			args.put("headUrl", headUrl);
			args.put("isChatted", isChatted);
			state = myDb.insert(DB_TABLE[1], "id", args);
		}
		c.close();
		return state;
	}
	
	public PeoplePulseBean getOneRecord(String chanceNo){
		PeoplePulseBean bean = null;
		Cursor c = fetchBookItemData(chanceNo);
		if (c != null) {
			if (c.moveToNext()) {
				bean = new PeoplePulseBean();
				bean.setChanceNo(c.getString(c.getColumnIndex("chanceNo")));
				bean.setHeadUrl(c.getString(c.getColumnIndex("headUrl")));
				// Only a stored 1 reads as chatted; any other value reads as false.
				bean.setChatted(c.getInt(c.getColumnIndex("isChatted")) == 1);
			}
		}
		c.close();
		return bean;
	}
	
	/**
	 * Does not call getWritableDatabase itself, so it depends on myDb having been opened by an
	 * earlier call; returns the number of rows updated.
	 */
	public long updataOneRecord(PeoplePulseBean bean, int isChatted){
		ContentValues cv = new ContentValues();
		cv.put("headUrl", bean.getHeadUrl());
		cv.put("isChatted", isChatted);
		return myDb.update(DB_TABLE[1], cv, "chanceNo=?", new String[]{bean.getChanceNo()});
	}
	
	/**
	 * Returns every contact whose isChatted is 1, in SQLite's order; setChatted(true) is applied
	 * without reading the column.
	 */
	public List<PeoplePulseBean> getAllChattedData(){
		List<PeoplePulseBean> list = new ArrayList<PeoplePulseBean>();
		myDb = getWritableDatabase();
		Cursor c = myDb.query(true, DB_TABLE[1], null, "isChatted=1", null, null, null, null, null);
		while (c != null && c.moveToNext()) {
			PeoplePulseBean bean = new PeoplePulseBean();
			bean.setChanceNo(c.getString(c.getColumnIndex("chanceNo")));
			bean.setHeadUrl(c.getString(c.getColumnIndex("headUrl")));
			bean.setChatted(true);
			list.add(bean);
		}
		c.close();
		return list;
	}
}
