/*
 * Keeps one username/password pair in a private SQLite database, in the row with _idx 0 of the
 * cargo table. The connection is a static field, so every instance shares whichever database the
 * last connectDb call opened. getInfo must run before setInfo, because only getInfo creates the
 * table.
 */
package com.garretro;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class gsSqlite {
	private static final String DATABASE_NAME = "cargo.db";

	/**
	 * Static, so closeDb on any instance closes the connection for all of them.
	 */
	private static SQLiteDatabase m_db;

	public gsSqlite() {

	}

	public gsSqlite(Activity ac) {
		connectDb(ac);
	}

	public void connectDb(Activity ac) {
		m_db = ac.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		m_db.isOpen();

	}

	public void closeDb() {
		m_db.close();
	}

	public void getInfo(String info[]) {

		m_db.execSQL("CREATE TABLE IF NOT EXISTS cargo ( " + "_idx INTEGER PRIMARY KEY AUTOINCREMENT, " + "uid TEXT, "
				+ "upass TEXT, " + "UNIQUE ( _idx ) " + ") " + ";");

		Cursor cr;

		cr = m_db.rawQuery("SELECT * FROM cargo WHERE _idx = " + 0, null);
		cr.moveToFirst();

		if (cr.getCount() > 0) {
			cr.moveToFirst();
			// Column indexes follow the CREATE order: 0 is _idx, 1 is uid and 2 is upass.
			info[0] = cr.getString(1);
			info[1] = cr.getString(2);
		} else {
			info[0] = "";
			info[1] = "";
		}
		cr.close();

	}

	public void setInfo(String[] info) {

		ContentValues cv = new ContentValues();

		cv.put("_idx", 0);
		cv.put("uid", info[0]);
		cv.put("upass", info[1]);

		Cursor cr;

		cr = m_db.rawQuery("SELECT * FROM cargo", null);
		cr.moveToFirst();
		// Any existing row counts here, but the update below only touches the row with _idx 0.
		if (cr.getCount() < 1) {
			m_db.insert("cargo", null, cv);
		} else
			m_db.update("cargo", cv, "_idx = 0", null);
		cr.close();

	}
}
