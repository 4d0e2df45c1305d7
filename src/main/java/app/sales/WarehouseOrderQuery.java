/*
 * Reads and writes rows of the INVP_HWORDER table on a SQLiteDatabase. Each row is identified by
 * six columns, whose condition buildKeyFilter builds from a WarehouseOrder; counting, loading and
 * every update method use it, so the order's key fields must be filled before those calls.
 * buildInsert and buildBurnDateUpdate only return SQL text, while the other methods execute it and
 * report failure through their return values and the static lastError.
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.codes.PrinterMapper;
import app.core.DeviceUtils;

public final class WarehouseOrderQuery extends WarehouseOrder {
    /**
     * Shared by all callers: the update methods overwrite it with the latest exception message,
     * while countOrders appends to it.
     */
    public static String lastError = "";

    /**
     * Returns the highest FACSEQ_SEQUENCY stored for the entity and sub code, -1 when the cursor
     * yields no row, and 0 when the query throws, because i keeps its initial value.
     */
    public static int maxSequence(String entityCode, String subCode, SQLiteDatabase database) {
        int i = 0;
        try {
            Cursor cursor = database.rawQuery("SELECT max(FACSEQ_SEQUENCY) FROM INVP_HWORDER WHERE GENENT_CODE=?"
                    + " AND GENSUB_CODE=?  ", new String[]{String.valueOf(entityCode), String.valueOf(subCode)});
            int sequence = cursor.moveToNext() ? cursor.getInt(0) : -1;
            cursor.close();
            i = sequence;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Returns the number of rows matching the order's key, or -1 when the cursor has no row or the
     * query throws; the error text is appended to lastError.
     */
    public static int countOrders(WarehouseOrder order, SQLiteDatabase database) {
        try {
            Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM INVP_HWORDER WHERE " + buildKeyFilter(order), null);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                cursor.close();
                return count;
            }
            cursor.close();
        } catch (Exception e) {
            lastError += "Excepcion contando: " + e.getMessage();
        }
        return -1;
    }

    /**
     * Overwrites the fields of the given order, key fields included, with the first matching row
     * and returns the same instance; when no row matches, the order comes back unchanged.
     */
    public static WarehouseOrder loadOrder(WarehouseOrder order, SQLiteDatabase database) {
        String query = new StringBuilder("SELECT * FROM INVP_HWORDER WHERE ").append(buildKeyFilter(order)).toString();
        try {
            Cursor cursor = database.rawQuery(query, null);
            cursor.getCount();
            if (cursor.moveToNext()) {
                order.entityCode = cursor.getString(cursor.getColumnIndex("GENENT_CODE"));
                order.subCode = cursor.getString(cursor.getColumnIndex("GENSUB_CODE"));
                order.visitCode = cursor.getString(cursor.getColumnIndex("SCHVIS_CODE"));
                order.sequence = cursor.getInt(cursor.getColumnIndex("FACSEQ_SEQUENCY"));
                order.pryCode = cursor.getString(cursor.getColumnIndex("INVPRY_CODE"));
                order.orderCode = cursor.getString(cursor.getColumnIndex("INVHWO_CODE"));
                order.orderType = cursor.getString(cursor.getColumnIndex("INVHWO_TYPEORDER"));
                order.documentType = cursor.getString(cursor.getColumnIndex("INVHWO_TYPEDOC"));
                order.requestCode = cursor.getString(cursor.getColumnIndex("INVHRQ_CODE"));
                order.activityCode = cursor.getString(cursor.getColumnIndex("INVACT_CODE"));
                order.warehouseCode = cursor.getString(cursor.getColumnIndex("INVWAH_CODE"));
                order.warehouseZone = cursor.getString(cursor.getColumnIndex("INVWAH_ZONE"));
                order.warehouseLocation = cursor.getString(cursor.getColumnIndex("INVWAH_LOCAT"));
                order.orderDate = cursor.getString(cursor.getColumnIndex("INVHWO_DATE"));
                order.observation = cursor.getString(cursor.getColumnIndex("INVHWO_OBSERV"));
                order.driver = cursor.getString(cursor.getColumnIndex("INVHWO_DRIVER"));
                order.cut = cursor.getInt(cursor.getColumnIndex("INVHWO_CUT"));
                order.distruCode = cursor.getString(cursor.getColumnIndex("DISTRU_CODE"));
                order.distruCodeM = cursor.getString(cursor.getColumnIndex("DISTRU_CODE_M"));
                order.state = cursor.getString(cursor.getColumnIndex("INVHWO_STATE"));
                order.burnDate = cursor.getString(cursor.getColumnIndex("INVHWO_DATEBURN"));
                order.deviceCode = cursor.getString(cursor.getColumnIndex("SECDEV_CODE"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order;
    }

    /**
     * Returns, without executing, an INSERT for the key, device, warehouse, cut and state;
     * INVHWO_TYPE is fixed to 'A' and INVHWO_DATE comes from DeviceUtils.getDateTime(). Order
     * type, document type, observation, driver, distribution codes and burn date are not in it and
     * are written later by the update methods. Sequence and cut go in unquoted as numbers.
     */
    public static String buildInsert(WarehouseOrder order) {
        return PrinterMapper.appendPair(new StringBuilder("insert Into INVP_HWORDER (GENENT_CODE ,GENSUB_CODE ,SCHVIS_CODE ,SECDEV_CODE ,FACSEQ_SEQUENCY ,INVPRY_CODE ,INVHWO_CODE ,INVHWO_TYPE,INVHWO_DATE,INVHRQ_CODE ,INVACT_CODE ,INVWAH_CODE ,INVWAH_ZONE ,INVWAH_LOCAT ,INVHWO_CUT ,INVHWO_STATE ) Values ('")
                .append(escape(order.entityCode)).append("' ,'").append(escape(order.subCode)).append("' ,'").append(escape(order.visitCode)).append("' ,'").append(escape(order.deviceCode))
                .append("' ,").append(order.sequence).append(" ,'").append(escape(order.pryCode)).append("' ,'").append(escape(order.orderCode))
                .append("' ,'A',+'").append(DeviceUtils.getDateTime()).append("',+'").append(escape(order.requestCode)).append("' ,'").append(escape(order.activityCode))
                .append("' ,'").append(escape(order.warehouseCode)).append("' ,'").append(escape(order.warehouseZone)).append("','").append(escape(order.warehouseLocation)).append("' ,")
                .append(order.cut).append(" ,'"), escape(order.state), "' )");
    }

    /**
     * The new value is bound as a parameter while the key is inlined; true only means execSQL did
     * not throw, even when no row matched the key.
     */
    public static boolean updateDistruCode(WarehouseOrder order, SQLiteDatabase database) {
        try {
            database.execSQL("UPDATE INVP_HWORDER set DISTRU_CODE=? where " + buildKeyFilter(order),
                    new Object[]{String.valueOf(order.distruCode)});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
            return false;
        }
    }

    public static boolean updateDistruCodeM(WarehouseOrder order, SQLiteDatabase database) {
        try {
            database.execSQL("UPDATE INVP_HWORDER set DISTRU_CODE_M=? where " + buildKeyFilter(order),
                    new Object[]{String.valueOf(order.distruCodeM)});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
            return false;
        }
    }

    /**
     * Runs the inline SQL from buildBurnDateUpdate instead of binding a parameter like the other
     * updates.
     */
    public static boolean updateBurnDate(WarehouseOrder order, SQLiteDatabase database) {
        try {
            database.execSQL(buildBurnDateUpdate(order));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
            return false;
        }
    }

    /**
     * A null or blank burn date clears the column: a value of two spaces produces
     * INVHWO_DATEBURN=NULL, while a filled value is quoted through escape.
     */
    public static String buildBurnDateUpdate(WarehouseOrder order) {
        String burnDate = order.burnDate;
        if (burnDate != null && burnDate.trim().length() != 0) {
            return new StringBuilder("UPDATE INVP_HWORDER set INVHWO_DATEBURN='").append(escape(order.burnDate))
                    .append("' where ").append(buildKeyFilter(order)).toString();
        }
        return new StringBuilder("UPDATE INVP_HWORDER set INVHWO_DATEBURN=NULL where ").append(buildKeyFilter(order))
                .toString();
    }

    public static boolean updateDriver(WarehouseOrder order, SQLiteDatabase database) {
        try {
            database.execSQL("UPDATE INVP_HWORDER set INVHWO_DRIVER=? where " + buildKeyFilter(order),
                    new Object[]{String.valueOf(order.driver)});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
            return false;
        }
    }

    public static boolean updateObservation(WarehouseOrder order, SQLiteDatabase database) {
        try {
            database.execSQL("UPDATE INVP_HWORDER set INVHWO_OBSERV=? where " + buildKeyFilter(order),
                    new Object[]{String.valueOf(order.observation)});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
            return false;
        }
    }

    public static boolean updateDocumentType(WarehouseOrder order, SQLiteDatabase database) {
        try {
            database.execSQL("UPDATE INVP_HWORDER set INVHWO_TYPEDOC=? where " + buildKeyFilter(order),
                    new Object[]{String.valueOf(order.documentType)});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
            return false;
        }
    }

    public static boolean updateOrderType(WarehouseOrder order, SQLiteDatabase database) {
        try {
            database.execSQL("UPDATE INVP_HWORDER set INVHWO_TYPEORDER=? where " + buildKeyFilter(order),
                    new Object[]{String.valueOf(order.orderType)});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
            return false;
        }
    }

    // Primary-key condition of an INVP_HWORDER row
    public static String buildKeyFilter(WarehouseOrder order) {
        // The leading space lets the text follow WHERE directly; the five codes go in as escaped
        // literals and FACSEQ_SEQUENCY as a bare number.
        return new StringBuilder(" GENENT_CODE = '").append(escape(order.entityCode)).append("' AND GENSUB_CODE='")
                .append(escape(order.subCode)).append("'  AND SCHVIS_CODE='").append(escape(order.visitCode)).append("' AND INVPRY_CODE='")
                .append(escape(order.pryCode)).append("'  AND INVHWO_CODE='").append(escape(order.orderCode)).append("' AND FACSEQ_SEQUENCY=")
                .append(order.sequence).toString();
    }

    /**
     * Turns any object into text with String.valueOf and doubles each single quote so it fits
     * inside a SQL literal.
     */
    private static String escape(Object value) {
        return String.valueOf(value).replace("'", "''");
    }
}
