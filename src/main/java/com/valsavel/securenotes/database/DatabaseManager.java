package com.valsavel.securenotes.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Bu sınıf veritabanı üzerinde paralel işlemleri yapmak için kullanılr.
 * Rastgele SQLiteDatabaseController kullanımı ve sık aç/kapa işlemleri uygulamanızı geçici olarak yavaşlatabilir.
 * Bu sebeple, 1 kere açıp açma sayısını sayacağız ve servisimiz kapatmaya çalıştıgında bir azaltıp sıfırlandığında veritabanıda
 * kapatacağız.
 */
public class DatabaseManager
{
	private int openCount = 0;
	private static DatabaseManager instance;
	private static SQLiteOpenHelper helper;
	private SQLiteDatabase database;

	public static synchronized DatabaseManager getInstance()
	{
		if (instance == null)
			throw new IllegalStateException(DatabaseManager.class.getSimpleName() + " nesnesinin örneği oluşturulmamış, initializeInstance metodunu çağırıp yenididen deneyiniz.");

		return instance;
	}

	public static synchronized void initialize(SQLiteOpenHelper helper)
	{
		if (instance == null)
		{
			instance = new DatabaseManager();
			DatabaseManager.helper = helper;
		}
	}

	public synchronized SQLiteDatabase openDatabase()
	{
		openCount++;

		if (openCount == 1)
		{
			database = helper.getWritableDatabase();
		}

		return database;
	}

	public synchronized void closeDatabase()
	{
		openCount--;

		if (openCount == 0)
		{
			database.close();
		}
	}
}
