/*
 * Reads and rewrites alarm rows in the t_alarm table of the per-user database that UserDbHelper
 * returns for the given uid. Each row ties one alarm time to a medicine and has two status
 * columns. delayStatus is 0 for an ordinary alarm, 1 for a copy made by delayAlarm and 2 for an
 * original that was delayed. takeStatus is set to 0, -1 or 2 by the methods below. delayAlarm
 * creates the 1 and 2 states, and refreshAlarmStatus later removes the copies, returns all rows to
 * 0/0 and then marks past times. Every public method first checks that the database is open and
 * otherwise returns an empty list, null or nothing.
 */
package com.norridex.patient.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.database.UserDbHelper;
import com.norridex.patient.model.Alarm;

import java.util.ArrayList;
import java.util.List;

public class AlarmDao {

	/**
	 * Writable database opened once in the constructor and shared by all methods; nothing in this
	 * class closes it.
	 */
	private SQLiteDatabase db;

	public AlarmDao(Context context, long uid) {
		super();
		UserDbHelper dbHelper = UserDbHelper.getInstance(context, uid);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * Returns one medicine's alarm time strings in ascending order. Delay copies (delayStatus 1)
	 * are left out, so only its scheduled times appear.
	 */
	public List<String> queryAlarmTimes(Integer medicineId) {

		List<String> alarms = new ArrayList<String>();
		if (!db.isOpen()) {
			return alarms;
		}
		String selection = "medicineId" + " = ? And "
						+ "delayStatus" + " != 1";
		String[] selectionArgs = { String.valueOf(medicineId) };
		String orderBy = "alarmTime" + " ASC";
		Cursor cursor = db.query("t_alarm", null, selection,
				selectionArgs, null, null, orderBy, null);
		while (cursor.moveToNext()) {
			String alarmTime = cursor.getString(cursor
					.getColumnIndex("alarmTime"));
			alarms.add(alarmTime);
		}
		cursor.close();

		return alarms;
	}

	/**
	 * Lists alarms that still need attention, ordered by time. Originals already delayed
	 * (delayStatus 2) and rows marked missed (takeStatus -1) are left out, while delay copies stay
	 * in, so a delayed alarm is listed at its new time instead of its old one.
	 */
	public List<Alarm> queryPendingAlarms() {

		List<Alarm> alarms = new ArrayList<Alarm>();
		if (!db.isOpen()) {
			return alarms;
		}

		String selection = "delayStatus" + " != ? AND "
				+ "takeStatus" + " != ?";
		String[] selectionArgs = { String.valueOf(2),
				String.valueOf(-1) };
		String orderBy = "alarmTime" + " ASC";
		Cursor cursor = db.query("t_alarm", null, selection,
				selectionArgs, null, null, orderBy, null);
		while (cursor.moveToNext()) {
			Alarm alarm = new Alarm();
			alarm.id = cursor.getLong(cursor.getColumnIndex("id"));
			alarm.takeStatus = cursor.getInt(cursor
					.getColumnIndex("takeStatus"));
			alarm.delayStatus = cursor.getInt(cursor
					.getColumnIndex("delayStatus"));

			alarm.medicineId = cursor.getLong(cursor
					.getColumnIndex("medicineId"));
			alarm.medicineName = cursor.getString(cursor
					.getColumnIndex("medicineName"));
			alarm.amount = cursor.getString(cursor
					.getColumnIndex("amount"));
			alarm.alarmTime = cursor.getString(cursor
					.getColumnIndex("alarmTime"));
			alarms.add(alarm);
		}
		cursor.close();

		return alarms;
	}

	/**
	 * 通过到时时间查找该闹铃的相关信息
	 * 
	 * @param alarmTime
	 *            到时时间
	 * @return 闹铃信息
	 */
	public List<Alarm> queryByAlarmTime(String alarmTime) {

		List<Alarm> alarms = new ArrayList<Alarm>();
		if (!db.isOpen()) {
			return alarms;
		}

		// Exact text match on alarmTime, so rows of different medicines that share the time are
		// all returned, in no set order.
		String selection = "alarmTime" + " = ? ";
		String[] selectionArgs = { alarmTime };
		Cursor cursor = db.query("t_alarm", null, selection,
				selectionArgs, null, null, null);
		while (cursor.moveToNext()) {
			Alarm alarm = new Alarm();
			alarm.id = cursor.getLong(cursor.getColumnIndex("id"));
			alarm.takeStatus = cursor.getInt(cursor
					.getColumnIndex("takeStatus"));
			alarm.delayStatus = cursor.getInt(cursor
					.getColumnIndex("delayStatus"));

			alarm.medicineId = cursor.getLong(cursor
					.getColumnIndex("medicineId"));
			alarm.medicineName = cursor.getString(cursor
					.getColumnIndex("medicineName"));
			alarm.amount = cursor.getString(cursor
					.getColumnIndex("amount"));
			alarm.alarmTime = cursor.getString(cursor
					.getColumnIndex("alarmTime"));
			alarms.add(alarm);
		}
		cursor.close();

		return alarms;
	}

	/**
	 * Sets takeStatus on all rows whose alarmTime equals the argument, so every medicine due at
	 * that time gets the same status.
	 */
	public void updateTakeStatus(int takeStatus, String alarmTime) {
		if (!db.isOpen()) {
			return;
		}

		ContentValues values = new ContentValues();
		values.put("takeStatus", takeStatus);

		String whereClause = "alarmTime" + " = ? ";
		String[] whereArgs = { alarmTime };
		db.update("t_alarm", values, whereClause, whereArgs);
	}

	public void refreshAlarmStatus() {
		if (!db.isOpen()) {
			return;
		}
		// All three steps run in one transaction, so a failure in any of them rolls back the whole
		// reset.
		db.beginTransaction();
		try {

			// 删除延期生成的记录(1)
			{
				// Delay copies are removed first; after the reset below they would carry
				// delayStatus 0 and could no longer be told apart from ordinary alarms.
				String whereClause = "delayStatus" + " = ?";
				String[] whereArgs = new String[] { String
						.valueOf(1) };
				db.delete("t_alarm", whereClause, whereArgs);
			}

			// 把所有记录 恢复延期状态为未延期(0)，服药状态为未服药(0)
			{
				// This update has no where clause, so it must run before the missed step, or it
				// would overwrite the -1 marks.
				ContentValues values = new ContentValues();
				values.put("takeStatus",
						0);
				values.put("delayStatus",
						0);
				String whereClause = null;
				String[] whereArgs = null;
				db.update("t_alarm", values, whereClause,
						whereArgs);
			}

			// 把到时时间早于当前的记录 设置服药状态为已漏服(-1)
			{
				ContentValues values = new ContentValues();
				values.put("takeStatus",
						-1);
				// The comparison is on text, so stored alarm times and StringUtil.getCurrentTime
				// must share a format that sorts in time order for the right rows to become -1.
				String now = StringUtil.getCurrentTime();
				String whereClause = "alarmTime" + " < ?";
				String[] whereArgs = new String[] { now };
				db.update("t_alarm", values, whereClause,
						whereArgs);
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 延期一条提醒
	 * 
	 * @param oldAlarm
	 *            旧的提醒
	 * @param newAlarmTime
	 *            新的提醒时间
	 */
	public void delayAlarm(Alarm oldAlarm, String newAlarmTime) {
		if (!db.isOpen()) {
			return;
		}

		// Only oldAlarm.alarmTime is used, so every row at that time is delayed, whichever
		// medicine it belongs to, and the transaction makes the marking and copying succeed or
		// fail together.
		db.beginTransaction();
		try {
			// 1) 先设置原有的闹铃，作已延期的处理。
			// 把未延期的 设置 状态为已延期（2）
			List<Alarm> sameAlarms = queryByAlarmTime(oldAlarm.alarmTime);

			// An original (0) is marked 2 and copied to a new row at newAlarmTime with delayStatus
			// 1 and takeStatus 0. A row that is already a copy (1) is only moved, so delaying
			// twice keeps one copy instead of chaining. Rows at 2 are left alone. Example: two
			// medicines at the old time, both 0, end as two rows at 2 plus two copies at the new
			// time.
			for (Alarm alarm : sameAlarms) {
				if (alarm.delayStatus == 0) {
					ContentValues values = new ContentValues();
					values.put("delayStatus",
							2);
					String whereClause = "id" + " = ?";
					String[] whereArgs = new String[] { String
							.valueOf(alarm.id) };
					db.update("t_alarm", values, whereClause,
							whereArgs);

					// 2) 然后复制原有的闹铃，作为新的一条记录。
					values.clear();
					values.put("alarmTime", newAlarmTime);
					values.put("medicineName",
							alarm.medicineName);
					values.put("medicineId",
							alarm.medicineId);
					values.put("amount", alarm.amount);
					values.put("delayStatus",
							1);
					values.put("takeStatus",
							0);
					db.replace("t_alarm", null, values);
				} else if (alarm.delayStatus == 1) {
					ContentValues values = new ContentValues();
					values.put("alarmTime", newAlarmTime);
					String whereClause = "id" + " = ?";
					String[] whereArgs = new String[] { String
							.valueOf(alarm.id) };
					db.update("t_alarm", values, whereClause,
							whereArgs);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 删除该药物的所有提醒
	 * @param medicineId 药物ID
	 */
	public void deleteByMedicineId(int medicineId) {
		// Removes every alarm row of one medicine, delay copies included; t_medicine is not
		// touched.
		if (!db.isOpen()) {
			return;
		}
		String whereClause = "medicineId" + " = ?";
		String[] whereArgs = new String[] { String.valueOf(medicineId) };
		db.delete("t_alarm", whereClause, whereArgs);
	}

	/**
	 * 删除所有闹钟
	 */
	public void deleteAll() {
		if (!db.isOpen()) {
			return;
		}
		db.delete("t_alarm", null, null);
	}

	/**
	 * Returns the first row with this exact alarmTime, or null when none matches or the database
	 * is closed. With several medicines at one time, which row comes first is not fixed, because
	 * the query has no order.
	 */
	public Alarm findAlarm(String alarmTime) {
		Alarm alarm = null;
		if (!db.isOpen()) {
			return alarm;
		}

		String selection = "alarmTime" + " = ? ";
		String[] selectionArgs = { alarmTime };
		Cursor cursor = db.query("t_alarm", null, selection,
				selectionArgs, null, null, null);
		if (cursor.moveToNext()) {
			alarm = new Alarm();
			alarm.id = cursor.getLong(cursor.getColumnIndex("id"));
			alarm.takeStatus = cursor.getInt(cursor
					.getColumnIndex("takeStatus"));
			alarm.delayStatus = cursor.getInt(cursor
					.getColumnIndex("delayStatus"));

			alarm.medicineId = cursor.getLong(cursor
					.getColumnIndex("medicineId"));
			alarm.medicineName = cursor.getString(cursor
					.getColumnIndex("medicineName"));
			alarm.amount = cursor.getString(cursor
					.getColumnIndex("amount"));
			alarm.alarmTime = cursor.getString(cursor
					.getColumnIndex("alarmTime"));
		}
		cursor.close();
		return alarm;
	}

	/**
	 * 把到时时间早于给定时间且未服药(0)的提醒，服药状态改为2
	 */
	public void markMissed(String triggerAlarmTime) {
		// Only rows still at takeStatus 0 and strictly earlier than triggerAlarmTime change to 2.
		// Rows at exactly that time, and rows at -1 or any other status, keep their value; the
		// comparison is on text, as in refreshAlarmStatus.
		if (!db.isOpen()) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("takeStatus", 2);
		String whereClause = "alarmTime" + " < ?" + " AND " + "takeStatus" + " = ?";
		String[] whereArgs = new String[] { triggerAlarmTime, String.valueOf(0) };
		db.update("t_alarm", values, whereClause,
				whereArgs);
		
	}
}
