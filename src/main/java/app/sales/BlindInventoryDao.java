/*
 * Reads and writes rows of INVP_BLINDINV through an SQLiteDatabase, with ItemKey objects serving
 * as both filters and results. WHERE clauses are built by joining strings, with each text value
 * passed through quoteSql. buildSerialWhere matches device, date, sku and serial, and countRecords
 * uses it; buildWhere matches the same columns but uses time instead of serial, and updateSerial
 * uses it. insertRecord stores a row without a serial, so updateSerial must run afterwards to
 * attach one to the row with the same device/date/sku/time. The count, insert and update methods
 * append failures to the static lastError, while the loaders only print stack traces and return
 * what they read.
 */
package app.sales;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.core.DeviceUtils;

public final class BlindInventoryDao extends ItemKey {
    /**
     * Shared by every caller. It is only appended to here, with no separator, and no method in
     * this class resets it; the loaders never write to it.
     */
    public static String lastError = "";

    /**
     * The result has a leading space and no WHERE keyword, so callers prepend their own; for
     * example, device "D1" gives " SECDEV_CODE = 'D1' AND ...".
     */
    public static String buildSerialWhere(ItemKey itemKey) {
        String where = " SECDEV_CODE = '" + quoteSql(itemKey.deviceCode) + "'"
                + " AND INVBLN_DATE = '" + quoteSql(itemKey.inventoryDate) + "'"
                + " AND INVBLN_SKU = '" + quoteSql(itemKey.sku) + "'"
                + " AND INVBLN_SERIE = '" + quoteSql(itemKey.serial) + "'";
        return where;
    }//buildSerialWhere

    /**
     * Time is put into the SQL unquoted as a number, so time 93015 gives "INVBLN_TIME = 93015";
     * the three text columns are quoted as in buildSerialWhere.
     */
    public static String buildWhere(ItemKey itemKey) {
        String where = " SECDEV_CODE = '" + quoteSql(itemKey.deviceCode) + "'"
                + " AND INVBLN_DATE = '" + quoteSql(itemKey.inventoryDate) + "'"
                + " AND INVBLN_SKU = '" + quoteSql(itemKey.sku) + "'"
                + " AND INVBLN_TIME = " + itemKey.time + "";
        return where;
    }//buildWhere


    /**
     * Returns -1 when the query throws or yields no row; otherwise returns the number of rows with
     * this device, date, sku and serial, so any value above 0 means that combination is already
     * stored.
     */
    public static int countRecords(ItemKey where, SQLiteDatabase db) {
        int rc = -1;
        try {
            String sql = "SELECT COUNT(*) FROM INVP_BLINDINV WHERE " + buildSerialWhere(where);
            Cursor cur = db.rawQuery(sql, null);
            if (cur.moveToNext()) {
                rc = cur.getInt(0);
            }
            cur.close();
        } catch (Exception ex) {
            lastError += "Excepcion contando: " + ex;
        }
        return rc;
    }//countRecords


    /**
     * A null or empty date drops the WHERE clause, so every date is returned. Rows are grouped per
     * device/date/sku, and count holds the sum of INVBLN_COUNT; time and serial are not set on the
     * results.
     */
    public static ItemKey[] loadByDate(SQLiteDatabase db, String bInvDate) {
        String sqlReportDate = "";
        if (bInvDate != null && bInvDate.length() > 0)
            sqlReportDate = " WHERE INVBLN_DATE='" + quoteSql(bInvDate) + "'";
        ItemKey result[] = new ItemKey[0];
        String cql = "SELECT SECDEV_CODE,INVBLN_DATE,INVBLN_SKU,SUM(INVBLN_COUNT) AS INVBLN_COUNT FROM INVP_BLINDINV "
                + sqlReportDate
                + " GROUP BY SECDEV_CODE,INVBLN_DATE,INVBLN_SKU ORDER BY INVBLN_DATE ASC";
        try {
            Cursor cur = db.rawQuery(cql, null);
            // The array is sized from the cursor's row count before reading. A row that fails to
            // read stays in place, with an empty deviceCode and the exception text in
            // inventoryDate.
            result = new ItemKey[cur.getCount()];
            if (result.length > 0) {
                int i = 0;
                while (cur.moveToNext()) {
                    try {
                        result[i] = new ItemKey();
                        result[i].deviceCode = DeviceUtils.toStringSafe(cur.getString(0));
                        result[i].inventoryDate = DeviceUtils.toStringSafe(cur.getString(1));
                        result[i].sku = DeviceUtils.toStringSafe(cur.getString(2));
                        result[i].count = cur.getInt(3);
                    } catch (Exception e) {
                        e.printStackTrace();
                        result[i].deviceCode = "";
                        result[i].inventoryDate = e.toString();
                    }
                    i++;
                }
            }
            cur.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }//loadByDate

    /**
     * Returns one entry per stored row for the date and sku, ordered by time, with serial filled
     * in; count is not read here.
     */
    public static ItemKey[] loadBySkuDate(SQLiteDatabase db, String bInvDate, String sku) {
        ItemKey result[] = new ItemKey[0];
        String cql = "SELECT SECDEV_CODE,INVBLN_DATE,INVBLN_TIME,INVBLN_SKU,INVBLN_SERIE FROM INVP_BLINDINV "
                + "WHERE INVBLN_DATE='" + quoteSql(bInvDate) + "' and INVBLN_SKU='" + quoteSql(sku) + "'" +
                " ORDER BY INVBLN_TIME";
        try {
            Cursor cur = db.rawQuery(cql, null);
            result = new ItemKey[cur.getCount()];
            if (result.length > 0) {
                int i = 0;
                while (cur.moveToNext()) {
                    try {
                        result[i] = new ItemKey();
                        result[i].deviceCode = DeviceUtils.toStringSafe(cur.getString(0));
                        result[i].inventoryDate = DeviceUtils.toStringSafe(cur.getString(1));
                        result[i].time = cur.getInt(2);
                        result[i].sku = DeviceUtils.toStringSafe(cur.getString(3));
                        result[i].serial = DeviceUtils.toStringSafe(cur.getString(4));
                    } catch (Exception e) {
                        e.printStackTrace();
                        result[i].deviceCode = "";
                        result[i].inventoryDate = e.toString();
                    }
                    i++;
                }
            }
            cur.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }//loadBySkuDate

    /**
     * Keeps only rows whose serial is SQL NULL or an empty string, ordered by time; each entry
     * carries device, date, time and sku.
     */
    public static ItemKey[] loadCountsWithoutSerial(SQLiteDatabase db, String bInvDate, String sku) {
        ItemKey result[] = new ItemKey[0];
        String cql = "SELECT SECDEV_CODE,INVBLN_DATE,INVBLN_TIME,INVBLN_SKU,INVBLN_COUNT FROM INVP_BLINDINV "
                + "WHERE INVBLN_DATE='" + quoteSql(bInvDate) + "' and INVBLN_SKU='" + quoteSql(sku) + "'" +
                " AND (INVBLN_SERIE IS  NULL OR INVBLN_SERIE='') " +
                " ORDER BY INVBLN_TIME";
        try {
            Cursor cur = db.rawQuery(cql, null);
            result = new ItemKey[cur.getCount()];
            if (result.length > 0) {
                int i = 0;
                while (cur.moveToNext()) {
                    try {
                        result[i] = new ItemKey();
                        result[i].deviceCode = DeviceUtils.toStringSafe(cur.getString(0));
                        result[i].inventoryDate = DeviceUtils.toStringSafe(cur.getString(1));
                        result[i].time = cur.getInt(2);
                        result[i].sku = DeviceUtils.toStringSafe(cur.getString(3));
                    } catch (Exception e) {
                        e.printStackTrace();
                        result[i].deviceCode = "";
                        result[i].inventoryDate = e.toString();
                    }
                    i++;
                }
            }
            cur.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }//loadCountsWithoutSerial


    /**
     * INVBLN_SERIE is not given, so the new row takes the column's default until updateSerial sets
     * it. insertOrThrow returns the new row id on success; on a constraint failure it throws, the
     * error is added to lastError, and the method returns false.
     */
    public static boolean insertRecord(ItemKey itemKey, SQLiteDatabase db) {
        boolean result = false;
        long id = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put("SECDEV_CODE", itemKey.deviceCode);
            cv.put("INVBLN_DATE", itemKey.inventoryDate);
            cv.put("INVBLN_TIME", itemKey.time);
            cv.put("INVBLN_SKU", itemKey.sku);
            cv.put("INVBLN_COUNT", itemKey.count);
            id = db.insertOrThrow("INVP_BLINDINV", null, cv);
        } catch (Exception ex) {
            ex.printStackTrace();
            lastError += ex;
        }
        if (id != -1) result = true;
        return result;
    }//insertRecord


    /**
     * Returns true only when exactly one row changed. If no row matches it returns false, and if
     * several match they are all updated but the result is still false.
     */
    public static boolean updateSerial(ItemKey itemKey, SQLiteDatabase db) {
        boolean result = false;
        int rows = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("INVBLN_SERIE", itemKey.serial);

            rows = db.update("INVP_BLINDINV", cv, buildWhere(itemKey), null);
        } catch (Exception ex) {
            ex.printStackTrace();
            lastError += ex;
        }
        if (rows == 1) result = true;
        return result;
    }//updateSerial

    // Doubles single quotes so a value stays inside its SQL string literal
    private static String quoteSql(String value) {
        // String.valueOf turns a null value into the four letters null, so a null field is
        // compared as that text, not as SQL NULL.
        return String.valueOf(value).replace("'", "''");
    }//quoteSql

}//BlindInventoryDao
