package com.norridex.shop.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 商城购物车SQLite数据库帮助类，每个用户一个数据库文件
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * One helper exists at a time. getInstance ignores userId once an instance exists, so
     * switching users needs releaseInstance first (done on logout).
     */
    private static DatabaseHelper instance;

    public static DatabaseHelper getInstance(Context context, Long userId) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context.getApplicationContext(), userId);
                }
            }
        }
        return instance;
    }

    /**
     * Closes the open database and clears the slot, so the next getInstance opens the file for
     * whatever userId it is given.
     */
    public static void releaseInstance() {
        if (instance != null) {
            instance.close();
        }
        instance = null;
    }

    private DatabaseHelper(Context context, Long userId) {
        // userId 1024 opens "shop_1024.db", apart from the patient's "1024.db".
        super(context, "shop_" + userId + ".db", null, 1); // 当前版本
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CartSchema.createTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
