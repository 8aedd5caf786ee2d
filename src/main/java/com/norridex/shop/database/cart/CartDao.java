/*
 * Reads and writes the cart table in the database that DatabaseHelper provides for one user. The
 * writable handle is opened once in the constructor and used by every method. Rows are keyed by
 * merchandise id, so save overwrites and the lookups, updates and deletes each touch at most one
 * row.
 */
package com.norridex.shop.database.cart;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norridex.shop.database.CartSchema;
import com.norridex.shop.database.DatabaseHelper;
import com.norridex.shop.model.ShopCartModel;

/**
 * 购物车表 增删改查
 */
public class CartDao {
    private static final String TAG = CartDao.class.getName();

    private Context context;

    private SQLiteDatabase database;

    public CartDao(Context context, Long userId) {
        this.context = context;
        // Each DAO is bound to the database for the given userId.
        database = DatabaseHelper.getInstance(context, userId).getWritableDatabase();
    }

    /**
     * 获取购物车里的所有商品ID，以逗号分隔
     */
    public String getMerchandiseIds() {
        // Ids come newest first by date. Rows 3 and 7 build ",3,7", and the leading comma is
        // dropped to give "3,7". An empty cart returns "".
        StringBuilder ids = new StringBuilder();
        Cursor cursor = database.query(CartSchema.TABLE_NAME, null, null,
                null, null, null, CartSchema.KEY_DATE + " DESC ", null);
        while (cursor.moveToNext()) {
            Long merchandiseId = cursor.getLong(cursor.getColumnIndex(CartSchema.KEY_MERCHADISE_ID));
            ids.append("," + merchandiseId);
        }
        cursor.close();
        return ids.length() > 0 ? ids.substring(1) : ids.toString();
    }

    /**
     * 保存购物车实体
     */
    public void save(ShopCartModel cartModel) {
        //数据集合
        ContentValues values = new ContentValues();
        //绑定数据
        values.put(CartSchema.KEY_MERCHADISE_ID, cartModel.getMerchadiseId());
        // The replace writes a whole row, so saving an item already in the cart overwrites its
        // quantity with the model's num rather than adding to it.
        values.put(CartSchema.KEY_MERCHADISE_NAME, cartModel.getMerchadiseName());
        values.put(CartSchema.KEY_MERCHADISE_IMAGE, cartModel.getMerchadiseImage());
        values.put(CartSchema.KEY_MERCHADISE_PRICE, cartModel.getMerchadisePrice());
        // Re-saving refreshes the date, which moves the item to the front of getMerchandiseIds.
        values.put(CartSchema.KEY_DATE, System.currentTimeMillis());
        values.put(CartSchema.KEY_NUM, cartModel.getNum());
        // Every saved row gets status 1.
        values.put(CartSchema.KEY_STATUS, 1);
        //写入数据，冲突时替换
        database.insertWithOnConflict(CartSchema.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Changes only the quantity and leaves the date as it was. It does nothing if the id is not in
     * the cart.
     */
    public void updateNum(Long merchandiseId, int num) {
        ContentValues values = new ContentValues();
        values.put(CartSchema.KEY_NUM, num);
        String whereSQL = CartSchema.KEY_MERCHADISE_ID + " = ?";
        database.update(CartSchema.TABLE_NAME, values, whereSQL, new String[]{String.valueOf(merchandiseId)});
    }

    /**
     * 查询并计算购物车里的商品数量
     */
    public int getCount() {
        // Sums quantities rather than counting rows: rows with num 2 and 3 give 5. On an empty
        // table SUM is NULL, which getInt reads as 0.
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT SUM(")
                .append(CartSchema.KEY_NUM)
                .append(")").append(" FROM ").append(CartSchema.TABLE_NAME);
        Log.d(TAG, "--------getCount--------,SQL: " + sb);
        int count = 0;
        Cursor cursor = database.rawQuery(sb.toString(), null);
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 根据商品ID查询购物车
     *
     * @param merchandiseId 商品的ID
     * @return 返回购物车实体
     */
    public ShopCartModel findByMerchandiseId(Long merchandiseId) {
        // 查询条件
        String selection = "merchadise_id = ? ";
        // Null is returned when no row matches.
        ShopCartModel cartEntity = null;
        Cursor cursor = database.query(CartSchema.TABLE_NAME, null, selection, new String[]{String.valueOf(merchandiseId)}, null, null, null, null);
        if (cursor.moveToNext()) {
            String merchandiseName = cursor.getString(cursor.getColumnIndex(CartSchema.KEY_MERCHADISE_NAME));
            String merchandisePhoto = cursor.getString(cursor.getColumnIndex(CartSchema.KEY_MERCHADISE_IMAGE));
            Long id = cursor.getLong(cursor.getColumnIndex(CartSchema.KEY_MERCHADISE_ID));
            // The price column is read with getInt, so a stored 19.9 comes back as 19.
            int commodityPrice = cursor.getInt(cursor.getColumnIndex(CartSchema.KEY_MERCHADISE_PRICE));
            int num = cursor.getInt(cursor.getColumnIndex(CartSchema.KEY_NUM));
            cartEntity = new ShopCartModel();
            cartEntity.setMerchadiseId(id);
            cartEntity.setMerchadiseName(merchandiseName);
            cartEntity.setMerchadiseImage(merchandisePhoto);
            cartEntity.setMerchadisePrice(commodityPrice);
            cartEntity.setNum(num);
        }
        cursor.close();
        return cartEntity;
    }

    /**
     * 根据商品ID删除购物车里的商品
     *
     * @return 是否删除了记录
     */
    public boolean deleteByMerchandiseId(Long merchadiseId) {
        // True only when a row for this id existed and was removed.
        int row = database.delete(CartSchema.TABLE_NAME, CartSchema.KEY_MERCHADISE_ID + " = ?", new String[] {String.valueOf(merchadiseId)});// 执行
        return row > 0;
    }


    /**
     * 清空购物车
     */
    public void clear() {
        // Removes every row but keeps the table.
        database.delete(CartSchema.TABLE_NAME, null, null);// 执行
    }

}
