/*
 * Defines the user.db schema at version 1 and creates the userinfo and systemmsg tables when the
 * database file is first made.
 */
package com.quavevia.fft.ui.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlLiteHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "user.db";
	private static final String SQL = "create table userinfo(easymoid integer not null,name varchar(50) not null,img varchar(100) not null)";
	/**
	 * Every column except _id is not null, so an insert with any null value is rejected.
	 */
	private static final String T_SQL = "create table systemmsg(_id integer primary key autoincrement,title varchar(50) not null,desc varchar(60) not null,type varchar(10) not null,param varchar(100) not null,time varchar(50) not null,unread Integer not null)";

	/**
	 * Stored in the database file. onUpgrade runs when this value is raised above the stored one.
	 */
	private static final int version = 1;

	public SqlLiteHelper(Context context) {
		super(context,DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL);
		db.execSQL(T_SQL);
	}

	/**
	 * Empty, so raising the version leaves the existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
