/*
 * Copies the SQLite database file between the app's private database path and the root of external
 * storage, in either direction. Both paths are resolved once, when the object is built, from the
 * name DatabaseHelper uses. Export and import both call one copy routine, which reports success as
 * a boolean instead of throwing.
 */
package com.valsavel.securenotes.database;

import android.os.Environment;

import com.valsavel.securenotes.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class DatabaseBackup {
	private String databaseName = DatabaseHelper.databaseName();

	private File internalDbFile = App.getContext().getDatabasePath(this.databaseName);
	private File externalDbFile = new File(Environment.getExternalStorageDirectory(), this.databaseName);

	/**
	 * Returns false without touching out unless in exists and is both readable and writable.
	 * Opening out with FileOutputStream creates or truncates it. A failure while copying or
	 * closing also yields false, but out may by then be partly written.
	 */
	private boolean copyFile(File in, File out, boolean direction) {
		boolean result = true;
		FileInputStream inputStream = null;
		OutputStream outputStream = null;
		byte[] buffer = new byte[1024];
		int length;

		if (!in.exists() || !in.canRead() || !in.canWrite()) {
			result = false;
		} else {
			try {
				inputStream = new FileInputStream(in);
				outputStream = new FileOutputStream(out);

				if (direction) {
					// The file is copied in 1024-byte chunks until read returns -1 at end of file.
					// For example, 2500 bytes take three writes: 1024, 1024 and 452.
					while ((length = inputStream.read(buffer)) > 0) {
						outputStream.write(buffer, 0, length);
					}
				} else {
					while ((length = inputStream.read(buffer)) > 0) {
						outputStream.write(buffer, 0, length);
					}
				}

			} catch (Exception e) {
				result = false;
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (outputStream != null) {
						outputStream.flush();
						outputStream.close();
					}
				} catch (Exception e) {
					result = false;
				}
			}
		}

		return result;
	}

	public boolean exportDatabase() {
		return copyFile(this.internalDbFile, this.externalDbFile, true);
	}

	public boolean importDatabase() {
		// This replaces the live database file. A connection already open through DatabaseManager
		// keeps its own view until it is reopened.
		return copyFile(this.externalDbFile, this.internalDbFile, false);
	}
}
