/*
 * Reads and builds SQL for rows of INVP_DWORDER_TRUCK, matching them on codes taken from a
 * SalesRecord2 or from separate arguments. countOrders and queryOrders run bound-parameter queries
 * against the caller's open SQLiteDatabase. buildSelectQuery, buildWhereClause and buildInsertSql
 * only return SQL text, with string values passed through escape. All methods are static, and the
 * one piece of shared state is errorLog, which countOrders appends to and nothing here clears.
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class DispatchOrderDao extends SalesRecord2 {

    // Accumulates the messages of failed count queries
    public static String errorLog = "";

    /**
     * Returns the count from the first result row, or -1 when the query yields no row or throws.
     * Values bind by position, so schconCode goes to INVPRY_CODE, itemCode to INVHWO_CODE and
     * warehouseCode to DISTRU_CODE. String.valueOf turns a null field into the text null, which is
     * then compared as that text.
     */
    public static int countOrders(SalesRecord2 order, SQLiteDatabase db) {
        try {
            String sql = "SELECT COUNT(*) FROM INVP_DWORDER_TRUCK WHERE GENENT_CODE = ? and GENSUB_CODE = ? AND SCHVIS_CODE = ? and FACSEQ_SEQUENCY = ? and INVPRY_CODE = ? and INVHWO_CODE = ? and DISTRU_CODE = ?";
            String[] args = new String[]{
                    String.valueOf(order.genentCode),
                    String.valueOf(order.gensubCode),
                    String.valueOf(order.schvisCode),
                    String.valueOf(order.sequenceNo),
                    String.valueOf(order.schconCode),
                    String.valueOf(order.itemCode),
                    String.valueOf(order.warehouseCode)
            };
            Cursor cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                cursor.close();
                return count;
            }
            cursor.close();
        } catch (Exception e) {
            // Each failure appends its message with no separator, and the method then returns -1.
            errorLog += "Excepcion contando: " + e;
        }
        return -1;
    }

    /**
     * Returns one SalesRecord2 per matching row with INVDWO_STATE 'A', filling only warehouseCode
     * from DISTRU_CODE. An empty array comes back when nothing matches or the query throws before
     * allocation. An exception later returns the sized array with any unfilled slots still null.
     */
    public static SalesRecord2[] queryOrders(String genentCode, String gensubCode, String schvisCode, String invpryCode, String invhwoCode, int facseqSequency, SQLiteDatabase db) {
        SalesRecord2[] result = new SalesRecord2[0];
        String sql = "SELECT * FROM INVP_DWORDER_TRUCK " + " WHERE INVDWO_STATE='A' " + "AND GENENT_CODE=? AND GENSUB_CODE=? AND SCHVIS_CODE=? AND INVPRY_CODE=? AND INVHWO_CODE=? AND FACSEQ_SEQUENCY=? ";
        String[] args = new String[]{
                String.valueOf(genentCode),
                String.valueOf(gensubCode),
                String.valueOf(schvisCode),
                String.valueOf(invpryCode),
                String.valueOf(invhwoCode),
                String.valueOf(facseqSequency)
        };
        try {
            Cursor cursor = db.rawQuery(sql, args);
            int count = cursor.getCount();
            result = new SalesRecord2[count];
            int i = 0;
            // The i < count guard keeps writes inside the array sized from getCount.
            while (cursor.moveToNext() && i < count) {
                result[i] = new SalesRecord2();
                result[i].warehouseCode = cursor.getString(cursor.getColumnIndex("DISTRU_CODE"));
                i++;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the same filter as queryOrders but with values inlined: strings go through escape,
     * and facseqSequency is written as a bare number, so 3 gives FACSEQ_SEQUENCY=3.
     */
    public static String buildSelectQuery(String genentCode, String gensubCode, String schvisCode, String invpryCode, String invhwoCode, int facseqSequency) {
        String sql = "SELECT * FROM INVP_DWORDER_TRUCK " + " WHERE INVDWO_STATE='A' " + "AND GENENT_CODE='" + escape(genentCode) + "' AND GENSUB_CODE='" + escape(gensubCode) + "' AND SCHVIS_CODE='" + escape(schvisCode) + "' AND INVPRY_CODE='" + escape(invpryCode) + "' AND INVHWO_CODE='" + escape(invhwoCode) + "' AND FACSEQ_SEQUENCY=" + facseqSequency + " ";
        return sql;
    }

    public static String buildWhereClause(SalesRecord2 order) {
        String where = " GENENT_CODE = '";
        where += escape(order.genentCode) + "'" + " and GENSUB_CODE = '";
        where += escape(order.gensubCode) + "' AND SCHVIS_CODE = '";
        where += escape(order.schvisCode) + "' and FACSEQ_SEQUENCY = ";
        where += order.sequenceNo + " and INVPRY_CODE='";
        where += escape(order.schconCode) + "' and INVHWO_CODE=";
        where += order.itemCode + " and DISTRU_CODE='";
        where += escape(order.warehouseCode) + "' ";
        return where;
    }

    /**
     * Doubles single quotes so a value stays inside its SQL literal, so O'Neil becomes O''Neil. A
     * null becomes the text null.
     */
    private static String escape(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    public static String buildInsertSql(SalesRecord2 order) {
        String sql = "insert INTO INVP_DWORDER_TRUCK(";
        sql += "GENENT_CODE ,GENSUB_CODE ,SCHVIS_CODE ,FACSEQ_SEQUENCY,";
        sql += "INVPRY_CODE ,INVHWO_CODE ,INVHWO_TYPE,DISTRU_CODE ,INVDWO_STATE,INVDWO_DATCRT)";
        sql += " VALUES('";
        sql += escape(order.genentCode) + "','";
        sql += escape(order.gensubCode) + "','";
        sql += escape(order.schvisCode) + "',";
        sql += order.sequenceNo + ",'";
        sql += escape(order.schconCode) + "','";
        sql += escape(order.itemCode) + "','";
        sql += "A','";
        sql += escape(order.warehouseCode) + "','";
        sql += escape(order.saleType) + "','";
        sql += escape(order.saleState) + "' )";
        return sql;
    }
}
