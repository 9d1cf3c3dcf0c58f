/*
 * Reads and writes chat messages in DB_TABLE[0], the first table DBHelper creates, where fromu and
 * tou hold the two sides of each message. Every method first stores getWritableDatabase() in the
 * shared static myDb. Conversation queries match both directions between two people and filter by
 * serviceId, so one pair can have a separate thread for each service.
 */
package com.sl.chance.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sl.chance.bean.ChatListBean;
import com.sl.chance.bean.ChattingListBean;
import com.sl.engine.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AllChatDatabase extends DBHelper {

	public AllChatDatabase(Context c) {
		super(c);
	}

	/**
	 * Returns an open cursor over rows with this id; the caller must close it.
	 */
	public Cursor fetchBookData(int id) {
		myDb = getWritableDatabase();
		Cursor mCursor = myDb.query(true, DB_TABLE[0], null, "id=" + id, null,
				null, null, null, null);
		return mCursor;
	}

	/**
	 * Matches one direction only: rows sent from from to to.
	 */
	public Cursor fetchBookItemData(String from, String to) {
		myDb = getWritableDatabase();
		Cursor mCursor = myDb.query(true, DB_TABLE[0], null, "fromu=? and tou=?",
				new String[] { String.valueOf(from), String.valueOf(to) }, null,
				null, null, null);
		return mCursor;
	}

	public boolean deleteData(int id) {
		myDb = getWritableDatabase();
		return myDb.delete(DB_TABLE[0], "id=" + id, null) > 0;
	}

	/**
	 * Returns the new row id, or -1 if SQLite rejects the insert.
	 */
	public long insertData(String from, String to, String time, String content, int isFriend, int serviceId) {
		myDb = getWritableDatabase();
		ContentValues args = new ContentValues();
		args.put("fromu", from);
		args.put("tou", to);
		args.put("time", time);
		args.put("content", content);
		args.put("isFriend", isFriend);
		args.put("serviceId", serviceId);
		return myDb.insert(DB_TABLE[0], "id", args);
	}
	
	/**
	 * Sets isFriend on every message of the pair within the service, in both directions; returns
	 * true if at least one row changed.
	 */
	public boolean upLoadData(String from, String to, int isFriend, int serviceId){
		myDb = getWritableDatabase();
		ContentValues args = new ContentValues();
		args.put("isFriend", isFriend);
		return myDb.update(DB_TABLE[0], args, "((fromu=? and tou=?) or (tou=? and fromu=?)) and serviceId=" + serviceId,
				new String[] { String.valueOf(from), String.valueOf(to), String.valueOf(from), String.valueOf(to) }) > 0;
	}

	/**
	 * Rows come back in SQLite's order, since no ORDER BY is given. A message is marked as sent by
	 * me when its sender equals BaseActivity.ChanceNo, not the my argument.
	 */
	public List<ChattingListBean> getAllData(String my, String ta, int serviceId) {
		List<ChattingListBean> list = new ArrayList<ChattingListBean>();
		myDb = getWritableDatabase();
		String whereS = "((fromu=? and tou=?) or (fromu=? and tou=?)) and serviceId=" + serviceId;
		String[] whereArgs = { String.valueOf(my), String.valueOf(ta), String.valueOf(ta), String.valueOf(my) };
		Cursor c = myDb.query(true, DB_TABLE[0], null, whereS, whereArgs, null, null, null, null);
		while (c != null && c.moveToNext()) {
			ChattingListBean bean = new ChattingListBean();
			String from = c.getString(c.getColumnIndex("fromu"));
			if (from.equals(BaseActivity.ChanceNo)) {
				bean.setMySend(true);
			} else {
				bean.setMySend(false);
			}
			bean.setChanceNo(from);
			bean.setContent(c.getString(c.getColumnIndex("content")));
			bean.setTime(c.getString(c.getColumnIndex("time")));
			list.add(bean);
		}
		c.close();
		return list;
	}

	/**
	 * Returns null when the conversation has no rows. Otherwise the last row of the cursor
	 * supplies content, time, isFriend and serviceId, while chanceNo is always set to ta.
	 */
	public ChatListBean getLastData(String my, String ta, int serviceId) {
		ChatListBean bean = null;
		myDb = getWritableDatabase();
		String wheres = null;
		// serviceId == -1 matches the conversation regardless of service
		if (serviceId == -1) {
			wheres = "(fromu=? and tou=?) or (fromu=? and tou=?)";
		}else{
			wheres = "((fromu=? and tou=?) or (fromu=? and tou=?)) and serviceId=" + serviceId;
		}
		String[] whereArgs = { String.valueOf(my), String.valueOf(ta), String.valueOf(ta), String.valueOf(my) };
		Cursor c = myDb.query(true, DB_TABLE[0], null, wheres, whereArgs, null, null, null, null);
		if (c != null) {
			if (c.moveToLast()) {
				bean = new ChatListBean();
				bean.setChanceNo(ta);
				bean.setIsFriend(c.getInt(c.getColumnIndex("isFriend")));
				bean.setLastChatContent(c.getString(c.getColumnIndex("content")));
				bean.setTime(c.getString(c.getColumnIndex("time")));
				bean.setServiceId(c.getInt(c.getColumnIndex("serviceId")));
			}
		}
		c.close();
		return bean;
	}

}
