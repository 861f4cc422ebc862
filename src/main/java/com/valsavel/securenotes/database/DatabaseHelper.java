/*
 * Creates and opens the app's single SQLite database at schema version 1. It builds the users,
 * categories and notes tables, then seeds one category row. Foreign keys are switched on every
 * time a connection opens.
 */
package com.valsavel.securenotes.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valsavel.securenotes.App;
import com.valsavel.securenotes.database.users.CategoryDao;
import com.valsavel.securenotes.database.users.NoteDao;
import com.valsavel.securenotes.database.users.UserDao;

public class DatabaseHelper extends SQLiteOpenHelper
{
	public DatabaseHelper()
	{
		super(App.getContext(), databaseName(), null, 1);
	}

	public static String databaseName()
	{
		return "SecureNotesDB";
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Categories is created before notes because notes declares a foreign key to it. The seed
		// insert runs on an empty table, so it gets id 1, and CategoryDao treats id 1 as the
		// default category.
		db.execSQL(UserDao.getCreateTableSql());
		db.execSQL(CategoryDao.getCreateTableSql());
		db.execSQL(NoteDao.getCreateTableSql());

		db.execSQL(CategoryDao.getDefaultCategorySql());
	}

	@Override
	public void onOpen(SQLiteDatabase db)
	{
		super.onOpen(db);
		db.execSQL("PRAGMA foreign_keys=ON");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// An upgrade drops every table and recreates it, so all stored users, categories and notes
		// are discarded.
		db.execSQL("DROP TABLE IF EXISTS users");
		db.execSQL("DROP TABLE IF EXISTS categories");
		db.execSQL("DROP TABLE IF EXISTS notes");

		onCreate(db);
	}
}
