/*
 * Keeps user profiles and system messages in a local SQLite database through one shared instance.
 * Call getInstance first. Its first call opens the writable database through SqlLiteHelper and
 * stores it in the static db field, which every other method uses. User rows are matched by
 * easymoid. System messages get an auto-assigned _id, which deleteSystemMsg and setRead take as a
 * string.
 */
package com.quavevia.fft.ui.message.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavevia.fft.bean.SystemMsg;
import com.quavevia.fft.bean.User;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	
	private static DBManager dbmanager;
	public static SQLiteDatabase db;
	
	/**
	 * Only the first call uses the context. Later calls return the same instance and database,
	 * whatever context they pass.
	 */
	public static DBManager getInstance(Context context){
		if(dbmanager==null)
		{
			dbmanager = new DBManager();
			SqlLiteHelper sqlite = new SqlLiteHelper(context);
			db = sqlite.getWritableDatabase();
		}
		return dbmanager;
	}
	
	public void saveUser(List<User> userlist)
	{
		// Each element becomes a new row. An empty list writes nothing, and a user already stored
		// gets a second row.
		for (int i = 0; i < userlist.size(); i++) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("name", userlist.get(i).getName());
			contentValues.put("img", userlist.get(i).getImg());
			contentValues.put("easymoid", userlist.get(i).getEmusername());
			db.insert("userinfo", null, contentValues);
		}
	}
	
	public void saveUser(User user)
	{
		List<User> userlist = new ArrayList<User>();
		userlist.add(user);
		saveUser(userlist);
	}
	
	public User select(String emuser)
	{
		User user = null;
		String[] columns = new String[]{"easymoid", "name", "img"};
		String selection = " easymoid = ?";
		String[] selectionArgs = new String[]{emuser};
		
		Cursor cursor = db.query("userinfo", columns, selection, selectionArgs, null, null, null);
		// If several rows share the id, each pass replaces user, so the last row read is returned.
		// With no match the result stays null.
		while(cursor.moveToNext())
		{
			user = new User();
			user.setEmusername(cursor.getString(cursor.getColumnIndex("easymoid")));
			user.setName(cursor.getString(cursor.getColumnIndex("name")));
			user.setImg(cursor.getString(cursor.getColumnIndex("img")));
		}
		cursor.close();
		return user;
	}
	
	public void updateUser(User user)
	{
		ContentValues values = new ContentValues();
		values.put("easymoid", user.getEmusername());
		values.put("name", user.getName());
		values.put("img", user.getImg());
		// Changes every row with this easymoid. If none exists, nothing is inserted.
		db.update("userinfo", values, " easymoid = ?", new String[]{user.getEmusername()});
	}

	public List<SystemMsg> selectSystemMsg() {
		List<SystemMsg> sysmsglist = new ArrayList<SystemMsg>();
		// Sorted by time descending. The column is varchar, so values compare as text.
		Cursor cursor = db.query("systemmsg", new String[]{"_id","title","desc","type","param","time","unread"}, null, null, null, null, " time desc");
		while (cursor.moveToNext()) {
			SystemMsg sysmsg = new SystemMsg();
			sysmsg.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			sysmsg.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			sysmsg.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
			sysmsg.setType(cursor.getString(cursor.getColumnIndex("type")));
			sysmsg.setParam(cursor.getString(cursor.getColumnIndex("param")));
			sysmsg.setTime(cursor.getString(cursor.getColumnIndex("time")));
			sysmsg.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));
			sysmsglist.add(sysmsg);
		}
		cursor.close();
		return sysmsglist;
	}

	/**
	 * An id that matches no _id deletes nothing.
	 */
	public void deleteSystemMsg(String id) {
		db.delete("systemmsg", " _id = ?", new String[]{id});
	}

	public void saveSystemMsg(String title, String desc, String type,String param, String time,  int unread) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("desc", desc);
		values.put("type", type);
		values.put("param", param);
		values.put("time", time);
		values.put("unread", unread);
		db.insert("systemmsg", null, values);
	}

	/**
	 * Writes 1 into the unread column of the message with this _id.
	 */
	public void setRead(String id) {
		ContentValues values = new ContentValues();
		values.put("unread", 1);
		db.update("systemmsg", values, "_id = ?", new String[]{id});
	}

}
