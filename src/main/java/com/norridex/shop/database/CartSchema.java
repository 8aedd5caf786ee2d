/*
 * Names the cart table and its columns and builds its CREATE TABLE statement.
 */
package com.norridex.shop.database;

public class CartSchema {

    // SQLite table名
    public static final String TABLE_NAME = "t_shop_cart";

    // 公共属性名
    /**
     * 商品ID
     */
    public static final String KEY_MERCHADISE_ID = "merchadise_id";
    /**
     * 商品名称
     */
    public static final String KEY_MERCHADISE_NAME = "merchadise_name";
    /**
     * 加入时间
     */
    public static final String KEY_DATE = "date";
    /**
     * 商品价格
     */
    public static final String KEY_MERCHADISE_PRICE = "merchadise_price";
    /**
     * 商品图片
     */
    public static final String KEY_MERCHADISE_IMAGE = "merchadise_image";
    /**
     * 数量
     */
    public static final String KEY_NUM = "num";
    /**
     * 处理状态
     */
    public static final String KEY_STATUS = "status";

    /**
     * 创建表信息
     */
    public static String createTable() {
        // Making merchadise_id the primary key allows only one row per merchandise. That is why an
        // insert with CONFLICT_REPLACE overwrites the existing row. The date column holds epoch
        // milliseconds, and status is an integer flag.
        StringBuilder sb = new StringBuilder("CREATE TABLE ");
        sb.append(TABLE_NAME)
                .append(" (")
                .append(KEY_MERCHADISE_ID).append(" INTEGER PRIMARY KEY,")
                .append(KEY_MERCHADISE_NAME).append(" TEXT,")
                .append(KEY_DATE).append(" INTEGER,")
                .append(KEY_MERCHADISE_PRICE).append(" DOUBLE,")
                .append(KEY_MERCHADISE_IMAGE).append(" TEXT,")
                .append(KEY_NUM).append(" INTEGER,")
                .append(KEY_STATUS).append(" INTEGER)");
        return sb.toString();
    }
}
