/*
 * Reads and writes the categories table. Each method takes the shared connection from
 * DatabaseManager and releases it before returning, which keeps the open count balanced. The row
 * with id 1 is the default category. It is seeded by DatabaseHelper, renamed only through its own
 * method, and listed separately with a name taken from resources.
 */
package com.valsavel.securenotes.database.users;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valsavel.securenotes.App;
import com.valsavel.securenotes.R;
import com.valsavel.securenotes.database.DatabaseManager;
import com.valsavel.securenotes.category.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryDao {
    /**
     * The name is passed through ContentValues, so quotes in it need no escaping. insert returns
     * -1 on failure, and that value is passed through as the id. A new category always starts with
     * a note count of 0.
     */
    public static Category insertCategory(String categoryName) {
        int id;
        ContentValues c = new ContentValues();
        c.put("category_name", categoryName);
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        id = (int) db.insert("categories", null, c);
        DatabaseManager.getInstance().closeDatabase();
        return new Category(id, categoryName, 0);
    }

    public static String getCreateTableSql()
    {
        return "CREATE TABLE categories (id INTEGER PRIMARY KEY, category_name)";
    }


    public static String updateCategoryName(int id, String newCatName) {
        // sqlEscapeString wraps the value in single quotes and doubles any inner quote, so Ev's
        // becomes 'Ev''s'. A null name becomes the text "null" through String.valueOf. The given
        // name is returned unchanged.
        String query = String.format("UPDATE %s SET %s=%s WHERE %s=%s",
                "categories",
                "category_name",
                DatabaseUtils.sqlEscapeString(String.valueOf(newCatName)),
                "id",
                id);
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.execSQL(query);
        DatabaseManager.getInstance().closeDatabase();
        return newCatName;
    }

    public static void deleteCategory(int id) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String whereClauseDelete = "id = " + id;
        db.delete("categories", whereClauseDelete, null);
        DatabaseManager.getInstance().closeDatabase();
    }

    public static void deleteCategories(String[] capsCatIds) {
        // An empty array does nothing and never opens the database. For {"3", "5"} the clause is
        // "id IN (3, 5)".
        if (capsCatIds.length > 0) {
            String whereClauseDelete = "id IN (" + TextUtils.join(", ", capsCatIds) + ")";
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            db.delete("categories", whereClauseDelete, null);
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * This statement runs only in DatabaseHelper.onCreate, on an empty table, so the row it
     * inserts receives id 1.
     */
    public static String getDefaultCategorySql()
    {
        return "INSERT INTO categories(category_name) VALUES('Kategorisiz')";
    }

    public static void updateDefaultCategoryName(String updatedCatName) {
        String query = String.format("UPDATE %s SET %s=%s WHERE %s=1",
                "categories",
                "category_name",
                DatabaseUtils.sqlEscapeString(String.valueOf(updatedCatName)),
                "id");
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.execSQL(query);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * The list always begins with the default category, whose name comes from the string resource
     * rather than the stored value. The remaining categories follow, sorted by name.
     */
    public static List<Category> getCategories() {
        List<Category> list = new ArrayList<Category>();
        String selectQuery = String.format("SELECT %s.%s, %s.%s, COUNT(%s.%s) AS 'Not_Sayisi'" +
                        " FROM %s" +
                        " LEFT JOIN %s" +
                        " ON %s.%s = %s.%s" +
                        " WHERE categories.id <> 1 " +
                        "GROUP BY %s.%s, %s.%s ORDER BY %s.%s ASC",
                "categories", "id",
                "categories", "category_name",
                "notes", "categoryId",
                "categories",
                "notes",
                "categories", "id",
                "notes", "categoryId",
                "categories", "id",
                "categories", "category_name",
                "categories", "category_name");
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // COUNT(*) always returns one row, even when it is zero, so the default entry is added
        // every time.
        Cursor cursorPref = db.rawQuery(String.format("SELECT COUNT(*) FROM %s WHERE  %s=1", "notes", "categoryId"), null);
        if (cursorPref.moveToFirst()) {
            list.add(new Category(1, App.getContext().getString(R.string.kategorisiz), cursorPref.getInt(0)));
        }
        cursorPref.close();
        // The LEFT JOIN keeps categories that have no notes. COUNT on notes.categoryId skips the
        // null side, so those categories get 0. For example, category 2 with three notes becomes
        // Category(2, name, 3).
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Category elem = new Category(cursor.getInt(0), cursor.getString(1), cursor.getInt(2));
                list.add(elem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return list;
    }
}
