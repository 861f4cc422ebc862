/*
 * Builds SQL for listing notes and runs reads and writes on the notes table through the shared
 * DatabaseManager connection. The query builders return strings that callers pass to queryNotes.
 * Every list query selects the same five columns, which queryNotes and getNoteItemById read by
 * position. Note content is encrypted with AesCrypt on insert and update and decrypted only in
 * getNoteById, since list queries never select it. The star flag is stored as the text "true" or
 * "false".
 */
package com.valsavel.securenotes.database.users;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valsavel.securenotes.common.AppConstants;
import com.valsavel.securenotes.database.DatabaseManager;
import com.valsavel.securenotes.database.models.Note;
import com.valsavel.securenotes.items.notes.NoteItem;
import com.valsavel.securenotes.utils.AesCrypt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NoteDao
{
	/**
	 * The columns are id, title, creation date, category name and star flag, in that order. The
	 * INNER JOIN drops notes whose categoryId has no category row. WHERE 1=1 lets every caller
	 * append conditions that start with AND.
	 */
	private static String selectQuery = String.format("SELECT %s.%s, %s.%s, %s.%s, %s.%s,%s.%s FROM %s" +
					" INNER JOIN %s ON %s.%s = %s.%s WHERE 1=1 ",
			"notes", "id",
			"notes", "noteTitle",
			"notes", "noteCreationDate",
			"categories", "category_name",
			"notes", "isStarChecked",
			"notes",
			"categories",
			"notes", "categoryId",
			"categories", "id");

	/**
	 * Starred notes come first because "true" sorts after "false" as text, so DESC puts it on top.
	 * Ties are ordered newest creation date first, then by title.
	 */
	private static String orderQuery = String.format(" ORDER BY %s.%s DESC, DATETIME(%s.%s) DESC, %s.%s ASC",
			"notes", "isStarChecked",
			"notes", "noteCreationDate",
			"notes", "noteTitle");

	/**
	 * New notes are always unstarred and have no edit date. insertOrThrow throws SQLException on
	 * failure instead of returning -1, so the returned id is a real row id.
	 */
	public static int insertNote(Note createdNote)
	{
		int id;

		ContentValues c = new ContentValues();
		c.put("noteTitle", createdNote.getTitle());
		c.put("noteContent", AesCrypt.encrypt(AppConstants.ENCRYPTION_KEY, createdNote.getContent()));
		c.put("noteCreationDate", createdNote.getCreationDate());
		c.put("categoryId", createdNote.getCategoryId());
		c.put("isStarChecked", "false");

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		id = (int) db.insertOrThrow("notes", null, c);
		DatabaseManager.getInstance().closeDatabase();

		return id;
	}

	public static String getSelectQuery()
	{
		return selectQuery + orderQuery;
	}

	public static String getSelectQueryByCategory(int catId)
	{
		// For catId 4 the result ends with "AND notes.categoryId = 4" followed by the default
		// ordering.
		return String.format("%s AND %s.%s = %s %s",
				selectQuery,
				"notes", "categoryId", catId,
				orderQuery);
	}

	public enum StarFilter
	{
		NONE,
		CHECKED,
		UNCHECKED
	}

	public enum SortField
	{
		TITLE,
		CREATION_DATE,
		MODIFY_DATE
	}

	public enum SortOrder
	{
		ASC,
		DESC
	}

	/** Yeni filtre oluşturma
	 * @param categoryId -> 0 dan büyükse kategori için where koşulu eklenecek.
	 * @param orderby -> ascDesc ile birlikte ORDER BY cümleciğine dahildir.
	 * @param ascDesc -> orderby ile birlikte ORDER BY cümleciğine dahildir.
	 * */
	public static String buildFilteredQuery(int categoryId, StarFilter starFilter, SortField orderby, SortOrder ascDesc, String searchword)
	{
		StringBuilder query = new StringBuilder();
		query.append(selectQuery);

		// A categoryId of 0 or less means notes from all categories are included.
		if (categoryId > 0)
			query.append(String.format(" AND  %s.%s = %s ",
					"notes", "categoryId", categoryId));

		switch (starFilter)
		{
			case NONE:
				// NONE still excludes rows with a NULL flag, but insertNote always sets the flag.
				query.append(String.format(" AND %s.%s IS NOT NULL ", "notes", "isStarChecked"));
				break;
			case CHECKED:
				query.append(String.format(" AND %s.%s = 'true' ", "notes", "isStarChecked"));
				break;
			case UNCHECKED:
				query.append(String.format(" AND %s.%s = 'false' ", "notes", "isStarChecked"));
				break;
		}

		// An empty search word adds no title filter. A null one throws NullPointerException. The
		// word is wrapped in % and quoted by sqlEscapeString, so % or _ typed by the user still
		// act as LIKE wildcards.
		if (searchword.length() > 0)
			query.append(String.format(" AND %s.%s LIKE ", "notes", "noteTitle") + DatabaseUtils.sqlEscapeString("%" + searchword + "%"));

		// This ordering replaces orderQuery, so starred notes are not moved first here. Sorting by
		// edit date puts never-edited notes, whose noteEditDate is NULL, first in ASC order,
		// because SQLite sorts NULLs lowest.
		query.append(" ORDER BY ");

		switch (orderby)
		{
			case TITLE:
				query.append("noteTitle");
				break;
			case CREATION_DATE:
				query.append("noteCreationDate");
				break;
			case MODIFY_DATE:
				query.append("noteEditDate");
				break;
		}

		query.append(ascDesc == SortOrder.ASC ? " ASC" : " DESC");

		return query.toString();
	}


	public static String getSearchQuery(String searchword)
	{
		return String.format("%s AND %s.%s LIKE ",
				selectQuery,
				"notes", "noteTitle") + DatabaseUtils.sqlEscapeString("%" + searchword + "%") + " " + orderQuery;

	}

	public static void updateStarChecked(int id, boolean checked)
	{
		// Locale.ENGLISH keeps %d printing ASCII digits whatever the device locale is.
		String query = String.format(Locale.ENGLISH, "UPDATE %s SET %s = '%s' WHERE %s=%d",
				"notes",
				"isStarChecked",
				checked ? "true" : "false",
				"id",
				id);
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		db.execSQL(query);
		DatabaseManager.getInstance().closeDatabase();
	}

	public static void deleteNotes(String[] capsIds)
	{
		// The ids are joined directly into the statement. For {"2", "7"} the result is "DELETE
		// FROM notes WHERE id IN(2, 7)".
		String query = String.format("DELETE FROM %s WHERE %s IN(%s)",
				"notes",
				"id",
				TextUtils.join(", ", capsIds));
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		db.execSQL(query);
		DatabaseManager.getInstance().closeDatabase();
	}

	public static String getCreateTableSql()
	{
		// getNoteById reads columns by position, so it depends on this column order: id 0, title
		// 1, content 2, creation 3, edit 4, star 5, category 6.
		return	"CREATE TABLE notes (" +
				"id INTEGER PRIMARY KEY, " +
				"noteTitle TEXT, " +
				"noteContent TEXT, " +
				"noteCreationDate DATETIME, " +
				"noteEditDate DATETIME," +
				"isStarChecked BOOLEAN, " +
				"categoryId INTEGER, " +
				"FOREIGN KEY(categoryId) REFERENCES categories(id) ON DELETE CASCADE" + ");";
	}

	/**
	 * Expects the five-column shape of selectQuery. Boolean.parseBoolean yields true only for
	 * "true", ignoring case, so NULL or any other text reads as unstarred.
	 */
	public static List<NoteItem> queryNotes(String query)
	{
		List<NoteItem> list = new ArrayList<>();
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = db.rawQuery(query, null);
		if (cursor.moveToFirst())
		{
			do
			{
				NoteItem elem = new NoteItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), Boolean.parseBoolean(cursor.getString(4)));
				list.add(elem);
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();

		return list;
	}

	public static void deleteNote(int id)
	{
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// DELETE FROM notes WHERE id = 1
		String whereClauseDelete = "id = " + id;
		db.delete("notes", whereClauseDelete, null);
		DatabaseManager.getInstance().closeDatabase();
	}


	/**
	 * The creation date and star flag are left unchanged, and only the listed columns are
	 * rewritten. The content is encrypted again on every save.
	 */
	public static void updateNote(Note note)
	{
		ContentValues c = new ContentValues();
		c.put("noteTitle", note.getTitle());
		c.put("noteContent", AesCrypt.encrypt(AppConstants.ENCRYPTION_KEY, note.getContent()));
		c.put("noteEditDate", note.getEditDate());

		c.put("categoryId", note.getCategoryId());
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

		String whereClauseUpdate = "id = " + String.valueOf(note.getId());
		db.update("notes", c, whereClauseUpdate, null);
		DatabaseManager.getInstance().closeDatabase();
	}

	public static int countNotes()
	{
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM notes", null);

		// COUNT(*) always yields exactly one row, so no emptiness check is needed before reading
		// column 0.
		cursor.moveToFirst();
		int result = cursor.getInt(0);
		cursor.close();

		DatabaseManager.getInstance().closeDatabase();

		return result;
	}

	/**
	 * Returns null when no row has this id. SELECT * relies on the column order set in
	 * getCreateTableSql.
	 */
	public static Note getNoteById(int id)
	{
		Note note = null;
		String query = String.format("SELECT * FROM %s WHERE %s=%s",
				"notes",
				"id", id);
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = db.rawQuery(query, null);

		if ( cursor.moveToFirst() )
		{
			note = new Note();
			note.setId(cursor.getInt(0));
			note.setTitle(cursor.getString(1));
			note.setContent(AesCrypt.decrypt(AppConstants.ENCRYPTION_KEY, cursor.getString(2)));
			note.setCreationDate(cursor.getString(3));
			note.setEditDate(cursor.getString(4));
			note.setStarChecked(Boolean.parseBoolean(cursor.getString(5)));
			note.setCategoryId(cursor.getInt(6));
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return note;
	}

	public static NoteItem getNoteItemById(int id)
	{
		// Returns null when the id is missing, and also when the note's category row is missing,
		// because of the INNER JOIN.
		String query = selectQuery + String.format(Locale.ENGLISH, " AND %s.%s = %d ", "notes", "id", id);
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = db.rawQuery(query, null);

		NoteItem note = null;

		if ( cursor.moveToFirst() )
		{
			note = new NoteItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), Boolean.parseBoolean(cursor.getString(4)));
		}

		cursor.close();
		DatabaseManager.getInstance().closeDatabase();

		return note;
	}

}
