/*
 * Stores and reads the user record in SQLite and copies a loaded record into the static fields of
 * AppConstants. Secret columns are written through AesCrypt.encrypt with the Constants.TEXT key
 * and read back through AesCrypt.decrypt, while the name and timestamp columns stay plain text.
 * Each method that touches the database gets the connection from DatabaseManager.openDatabase and
 * releases it with closeDatabase before returning. The two verify methods encrypt the input, count
 * matching rows, and call loadUser on a match, so a successful check also fills the session
 * fields.
 */
package com.valsavel.securenotes.database.users;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsavel.securenotes.Constants;
import com.valsavel.securenotes.common.AppConstants;
import com.valsavel.securenotes.database.DatabaseManager;
import com.valsavel.securenotes.database.models.User;
import com.valsavel.securenotes.utils.AesCrypt;

import java.util.Locale;

public class UserDao {

    /**
     * Writes one row with the name in clear text and three encrypted values, and leaves the four
     * timestamp columns null. Returns the row id from insert, cast to int, which is -1 when SQLite
     * rejects the row.
     */
    public static int insertUser(User user) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues cv = new ContentValues();

        cv.put("userName", user.getFirstName());
        cv.put("userPass", AesCrypt.encrypt(Constants.TEXT, user.getLastName()));
        cv.put("userEncKey", AesCrypt.encrypt(Constants.TEXT, user.getEmail()));
        cv.put("userPIN", AesCrypt.encrypt(Constants.TEXT, user.getPassword()));

        int result = (int) db.insert("users", null, cv);
        DatabaseManager.getInstance().closeDatabase();
        return result;
    }

    /**
     * Schema for the users table. Because id is an INTEGER PRIMARY KEY, SQLite assigns it on
     * insert when none is given. Every other column is TEXT, including the timestamps.
     */
    public static String getCreateTableSql() {
        return "CREATE TABLE " + "users" +
                " (id INTEGER PRIMARY KEY," +
                " userName TEXT," +
                " userPass TEXT," +
                " userEncKey TEXT," +
                " userPIN TEXT," +
                " lastUserNameChange TEXT," +
                " lastPassChange TEXT," +
                " lastPINChange TEXT," +
                " lastEncKeyShow TEXT)";
    }

    public static void deleteUser(int userId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Runs in one transaction so the user delete, the categories wipe and the default-category
        // insert commit together.
        db.beginTransaction();

        db.delete("users", "id=?", new String[]{String.valueOf(userId)});
        // An empty where clause makes SQLiteDatabase.delete remove every row of categories, not
        // only rows tied to this user.
        db.delete("categories", "", new String[]{});

        // Re-seeds the categories table right after the wipe, so the default category exists
        // again.
        db.execSQL(CategoryDao.getDefaultCategorySql());

        db.setTransactionSuccessful();
        db.endTransaction();
        DatabaseManager.getInstance().closeDatabase();
    }

    public static void updateLastEncKeyShow(int userId, String lastEncKeyShow){
        String table = "users";

        String column = "lastEncKeyShow";
        String primaryKey = "id";
        // Locale.US makes %d render the id with ASCII digits whatever the device locale is.
        String sqlUpdate = String.format(Locale.US, "UPDATE %s SET %s='%s' WHERE %s=%d", table, column, lastEncKeyShow, primaryKey, userId);
        DatabaseManager.getInstance().openDatabase().execSQL(sqlUpdate);
        DatabaseManager.getInstance().closeDatabase();
    }

    public static void updateUserField(int userId, String columnName, String columnValue, String runningTimestamp){
        String table = "users";
        String lastFieldUpdateColumn = "";
        String primaryKey = "id";

        // Maps the edited column to its own timestamp column. Only userPass and userPIN are
        // encrypted before storing. For example, "userPIN" with "1234" becomes SET userPIN=?,
        // lastPINChange=?, bound to the encrypted PIN and runningTimestamp.
        switch (columnName){
            case "userName":
                lastFieldUpdateColumn = "lastUserNameChange";
                break;

            case "userPass":
                lastFieldUpdateColumn = "lastPassChange";
                columnValue = AesCrypt.encrypt(Constants.TEXT, columnValue);
                break;

            case "userPIN":
                lastFieldUpdateColumn = "lastPINChange";
                columnValue = AesCrypt.encrypt(Constants.TEXT, columnValue);
                break;
        }
        // Column names cannot be bound as parameters, so they are formatted into the SQL text,
        // while the value and the timestamp are bound through execSQL's argument array.
        String sqlUpdate = String.format(Locale.US, "UPDATE %s SET %s=?, %s=? WHERE %s=%d", table, columnName, lastFieldUpdateColumn, primaryKey, userId);
        DatabaseManager.getInstance().openDatabase().execSQL(sqlUpdate, new Object[]{String.valueOf(columnValue), String.valueOf(runningTimestamp)});
        DatabaseManager.getInstance().closeDatabase();

    }

    /**
     * Reads the row with this userName and decrypts its three secret columns into AppConstants.
     * Only the first row of the cursor is read.
     */
    public static void loadUser(String userName){
        String query = String.format("SELECT * FROM %s WHERE %s = ?", "users", "userName");
        Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery(query, new String[]{String.valueOf(userName)});
        c.moveToFirst();

        // Indices are looked up by name because the query is SELECT *, so the code does not depend
        // on the column order in the CREATE TABLE.
        int idIndex = c.getColumnIndex("id");
        int userNameIndex = c.getColumnIndex("userName");
        int userPassIndex = c.getColumnIndex("userPass");
        int userEncKeyIndex = c.getColumnIndex("userEncKey");
        int userPINIndex = c.getColumnIndex("userPIN");
        int lastUserNameChangeIndex = c.getColumnIndex("lastUserNameChange");
        int lastPassChangeIndex = c.getColumnIndex("lastPassChange");
        int lastPINChangeIndex = c.getColumnIndex("lastPINChange");
        int lastEncKeyShowIndex = c.getColumnIndex("lastEncKeyShow");

        AppConstants.userId = c.getInt(idIndex);
        AppConstants.userName = c.getString(userNameIndex);
        AppConstants.userPass = AesCrypt.decrypt(Constants.TEXT, c.getString(userPassIndex));
        AppConstants.userEncKey = AesCrypt.decrypt(Constants.TEXT, c.getString(userEncKeyIndex));
        AppConstants.userPIN = AesCrypt.decrypt(Constants.TEXT, c.getString(userPINIndex));
        AppConstants.lastUserNameChange = c.getString(lastUserNameChangeIndex);
        AppConstants.lastPassChange = c.getString(lastPassChangeIndex);
        AppConstants.lastPINChange = c.getString(lastPINChangeIndex);
        AppConstants.lastEncKeyShow = c.getString(lastEncKeyShowIndex);

        c.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    public static boolean verifyUserPin(String userName, String userPin){
        String query = String.format("SELECT COUNT(*) FROM %s WHERE %s = ? AND %s = ?", "users", "userName", "userPIN");
        // Compares ciphertexts in SQL, so a match needs AesCrypt.encrypt to give the same text for
        // this PIN as was stored by insertUser or updateUserField.
        Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery(query, new String[]{String.valueOf(userName), String.valueOf(AesCrypt.encrypt(Constants.TEXT, userPin))});
        c.moveToFirst();

        boolean result = (byte) c.getInt(0) > 0;

        // The cursor and connection are released before loadUser, which opens its own connection.
        c.close();
        DatabaseManager.getInstance().closeDatabase();

        if (result){
            loadUser(userName);
        }
        return result;
    }

    public static int countUsers(){
        String query = String.format("SELECT COUNT(*) FROM %s", "users");
        Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery(query, null);
        c.moveToFirst();

        int result = (byte) c.getInt(0);

        c.close();
        DatabaseManager.getInstance().closeDatabase();
        return result;
    }

    public static boolean verifyUserPassword(String userName, String password){
        // Same check as verifyUserPin, run against the userPass column.
        String query = String.format("SELECT COUNT(*) FROM %s WHERE %s = ? AND %s = ?", "users", "userName", "userPass");
        Cursor cursor = DatabaseManager.getInstance().openDatabase().rawQuery(query, new String[]{String.valueOf(userName), String.valueOf(AesCrypt.encrypt(Constants.TEXT, password))});
        cursor.moveToFirst();

        boolean result = (byte) cursor.getInt(0) > 0;

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        if (result){
            loadUser(userName);
        }
        return result;
    }
}
