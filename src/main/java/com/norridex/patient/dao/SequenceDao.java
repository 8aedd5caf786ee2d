/*
 * Hands out increasing numbers per name by keeping a counter row in SQLite's sqlite_sequence table
 * of the per-user database; nextDoctorId draws from the counter named "doctor".
 */
package com.norridex.patient.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norridex.patient.database.UserDbHelper;

public class SequenceDao {

	private Context context;
	private SQLiteDatabase db;

	public SequenceDao(Context context, long uid) {
		super();
		this.context = context;
		UserDbHelper dbHelper = UserDbHelper.getInstance(context, uid);
		db = dbHelper.getWritableDatabase();
	}

	private long nextSequence(String tableName) {
		long max = 1;

		// The class-level lock makes the read and the write one step for all instances in the
		// process, so two callers there cannot get the same value. The first call for a name
		// inserts seq 1 and returns 1; after that, a stored 41 becomes 42.
		synchronized (SequenceDao.class) {
			String selection = "name" + " = ?";
			String[] selectionArgs = { tableName };
			Cursor cursor = db
					.query("sqlite_sequence", null, selection,
							selectionArgs, null, null, null);

			ContentValues values = new ContentValues();
			if (cursor.getCount() == 0) {
				values.put("name", tableName);
				values.put("seq", max);
				db.insert("sqlite_sequence", null, values);
			} else {
				if (cursor.moveToFirst()) {
					max = (cursor.getLong(cursor.getColumnIndex("seq"))) + 1;
					values.put("seq", max);
					db.update("sqlite_sequence", values, "name = ?",
							selectionArgs);
				}
			}
			cursor.close();
		}
		return max;
	}

	public long nextDoctorId() {
		return nextSequence("doctor");
	}

}
