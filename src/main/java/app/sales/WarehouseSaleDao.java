/*
 * Keeps per-warehouse sale quantities for one item in FACP_DSALES_WH, where unsequenced rows carry
 * FACSEQ_SEQUENCY -1. listWarehouseStock shows each active warehouse's stock next to any pending
 * quantity. saveWarehouseSale inserts, updates or deletes a single row depending on how many rows
 * match and on the quantity. updateSequence replaces -1 with a real sequence, and the delete
 * methods drop rows still at -1. keyWhere and fullWhere build the shared keys without and with the
 * warehouse, and their Args methods supply the bound values in matching order.
 */
package app.sales;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;

/**
 * DAO para Ventas en almacenes
 */
public final class WarehouseSaleDao extends WarehouseSale {

    /**
     * Static and shared; most methods append to it, but the two deletes and updateSequence
     * overwrite it with their last message.
     */
    public static String errorLog = "";

    /*
     * Contar ventas en almacenes
     */
    public static int countWarehouseSales(String genentCode, String gensubCode, String schvisCode, String schconCode, String itemCode, SQLiteDatabase db) {
        int result;
        WarehouseSale key;

        // clave del registro
        key = new WarehouseSale();
        key.genentCode = genentCode;
        key.gensubCode = gensubCode;
        key.schvisCode = schvisCode;
        key.schconCode = schconCode;
        // -1 selects the unsequenced rows; keyWhere writes it into the SQL text as FACSEQ_SEQUENCY
        // = -1.
        key.sequenceNo = -1;
        // Counting is limited to sale type "A". The key has no warehouse, so rows for every
        // warehouse of the item are counted.
        key.saleType = "A";
        key.itemCode = itemCode;

        // contar
        String sql = "SELECT COUNT(*) FROM FACP_DSALES_WH WHERE " + keyWhere(key);
        // Remains -1 on error, distinct from a real count of 0.
        result = -1;
        try {
            Cursor cursor = db.rawQuery(sql, keyWhereArgs(key));
            if (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            errorLog += "Excepcion contando: " + e;
            result = -1;
        }
        return result;
    }

    /*
     * Borrar ventas sin secuencia
     */
    public static boolean deleteUnsequencedSales(String genentCode, String gensubCode, String schconCode, SQLiteDatabase db) {
        boolean result = false;
        // Removes every unsequenced row for the given GENENT_CODE, GENSUB_CODE and SCHCON_CODE,
        // across all SCHVIS_CODE values, items and warehouses.
        String sql = "DELETE FROM FACP_DSALES_WH WHERE GENENT_CODE = ? "
                + " AND GENSUB_CODE = ? AND SCHCON_CODE = ?"
                + " AND  FACSEQ_SEQUENCY=-1  ";
        try {
            db.execSQL(sql, new Object[]{genentCode, gensubCode, schconCode});
            // execSQL reports no row count, so true means the statement ran, even if nothing was
            // deleted.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            errorLog = e.getMessage();
        }
        return result;
    }

    /**
     * The same delete narrowed to one item, still limited to rows at sequence -1.
     */
    public static boolean deleteSalesByItem(String genentCode, String gensubCode, String schconCode, String itemCode, SQLiteDatabase db) {
        boolean result = false;
        String sql = "DELETE FROM FACP_DSALES_WH WHERE GENENT_CODE = ? "
                + " AND GENSUB_CODE = ? AND SCHCON_CODE = ?"
                + " AND INVITM_CODE=? AND FACSEQ_SEQUENCY=-1  ";
        try {
            db.execSQL(sql, new Object[]{genentCode, gensubCode, schconCode, itemCode});
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            errorLog = e.getMessage();
        }
        return result;
    }

    public static WarehouseSale[] listWarehouseStock(SQLiteDatabase db, WarehouseSale prototype) {
        WarehouseSale[] stockList = new WarehouseSale[0];
        String sql;
        // Starts from the item's stock rows, inner-joins warehouses for the name, and left-joins
        // the unsequenced sale row for this SCHCON_CODE, so warehouses with no pending sale still
        // appear; only warehouses with INVWAH_STATE 'A' are kept.
        sql = "SELECT s.INVWAH_CODE,w.INVWAH_NAME, INVSTK_STOCK,d.FACDWH_QTY FROM INVR_ITM_STK s "
                + "inner join INVM_WH w on "
                + "s.GENENT_CODE=w.GENENT_CODE and s.GENSUB_CODE=w.GENSUB_CODE and s.INVWAH_CODE=w.INVWAH_CODE "
                + "left join FACP_DSALES_WH d on "
                + "s.GENENT_CODE=d.GENENT_CODE and s.GENSUB_CODE=d.GENSUB_CODE and s.INVWAH_CODE=d.INVWAH_CODE "
                + "and s.INVITM_CODE=d.INVITM_CODE "
                + "and s.INVWAH_CODE=d.INVWAH_CODE and d.SCHCON_CODE=? and FACSEQ_SEQUENCY=-1 "
                + " WHERE s.GENENT_CODE=? AND s.GENSUB_CODE=?"
                + " AND s.INVITM_CODE=?"
                + " and INVWAH_STATE='A' ";
        try {
            int i;

            // schconCode is bound first because its placeholder sits in the join condition, before
            // the three placeholders in WHERE.
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(prototype.schconCode),
                    String.valueOf(prototype.genentCode), String.valueOf(prototype.gensubCode),
                    String.valueOf(prototype.itemCode)});
            int rowCount = cursor.getCount();
            stockList = new WarehouseSale[rowCount];
            if (rowCount > 0) {
                i = 0;
                while (cursor.moveToNext()) {
                    try {
                        stockList[i] = new WarehouseSale();
                        // These seven fields come from the prototype. Warehouse code, name, stock
                        // and quantity come from the row.
                        stockList[i].genentCode = prototype.genentCode;
                        stockList[i].gensubCode = prototype.gensubCode;
                        stockList[i].schvisCode = prototype.schvisCode;
                        stockList[i].schconCode = prototype.schconCode;
                        stockList[i].sequenceNo = prototype.sequenceNo;
                        stockList[i].saleType = prototype.saleType;
                        stockList[i].itemCode = prototype.itemCode;
                        stockList[i].warehouseCode = cursor.getString(0);
                        stockList[i].warehouseName = cursor.getString(1);
                        stockList[i].stockQty = cursor.getDouble(2);
                        stockList[i].qty = cursor.getDouble(3);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A row that fails to read stays in the array, with schvisCode emptied and
                        // the exception text in itemCode.
                        stockList[i].schvisCode = "";
                        stockList[i].itemCode = e.toString();
                    }
                    i++;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stockList;
    }

    /*
     * Insertar, modificar o borrar una venta en almacén
     */
    public static boolean saveWarehouseSale(WarehouseSale sale, SQLiteDatabase db) {
        int count;

        // Counts rows by the full eight-column key, so the warehouse and the sale's own sequenceNo
        // must already be set.
        String sql = "SELECT COUNT(*) "
                + "FROM FACP_DSALES_WH WHERE " + fullWhere(sale);
        count = -1;
        try {
            Cursor cursor = db.rawQuery(sql, fullWhereArgs(sale));
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            errorLog += "Excepcion contando: " + e;
            count = -1;
        }

        // The count and the quantity pick the action: count 0 with qty 3 inserts; count 1 with qty
        // 5 overwrites only FACDWH_QTY; count 1 with qty 0 deletes; count 0 with qty 0 does
        // nothing and succeeds. More than one row, a failed count or a negative quantity returns
        // false.
        if (count == 0 && sale.qty > 0) {
            long rowId = -1;
            // la clave no existe. insertar!
            try {
                ContentValues values = new ContentValues();
                values.put("GENENT_CODE", sale.genentCode);
                values.put("GENSUB_CODE", sale.gensubCode);
                values.put("SCHVIS_CODE", sale.schvisCode);
                values.put("SCHCON_CODE", sale.schconCode);
                values.put("FACSEQ_SEQUENCY", sale.sequenceNo);
                values.put("FACHSA_TYPE", sale.saleType);
                values.put("INVITM_CODE", sale.itemCode);
                values.put("INVWAH_CODE", sale.warehouseCode);
                values.put("FACDWH_QTY", sale.qty);
                // The insert stamps the UTC modification time; the update branch below changes
                // only the quantity and leaves FACDWH_DATMOD as it was.
                values.put("FACDWH_DATMOD", DeviceUtils.getIsoDateTimeUtc());
                values.put("FACDWH_STATE", sale.saleState);
                rowId = db.insertOrThrow("FACP_DSALES_WH", null, values);
            } catch (Exception e) {
                e.printStackTrace();
                errorLog += e.getMessage();
                rowId = -1;
            }
            // insertOrThrow failures are caught and turned into -1, so this is false on any error.
            return (rowId != -1);
        } else if (count == 1 && sale.qty > 0) {
            // existe! modificar
            int rowId = 0;
            try {
                ContentValues values = new ContentValues();
                values.put("FACDWH_QTY", sale.qty);
                String where = fullWhere(sale);
                rowId = db.update("FACP_DSALES_WH", values, where, fullWhereArgs(sale));
            } catch (Exception e) {
                e.printStackTrace();
                errorLog += e.getMessage();
                rowId = 0;
            }
            // Exactly one row must change, matching the count of 1 found above.
            return (rowId == 1);
        } else if (count == 1 && sale.qty == 0) {
            // borrar
            int rowId = 0;
            try {
                String where = fullWhere(sale);
                rowId = db.delete("FACP_DSALES_WH", where, fullWhereArgs(sale));
            } catch (Exception e) {
                e.printStackTrace();
                errorLog += e.getMessage();
                rowId = 0;
            }
            return (rowId == 1);
        } else if (count == 0 && sale.qty == 0) {
            // no ingresada
            return true;
        } else if (count > 1) {
            // hay más de un registro
            errorLog += "Se ah detectado mas de un registro";
            return false;
        } else if (count == -1) {
            // error al contar
            errorLog += "Error al contar el registro";
            return false;
        }
        // Reached when qty is negative with a count of 0 or 1.
        return false;
    }

    /*
     * Sumar cantidades de venta en almacenes del ítem
     */
    public static double sumWarehouseQty(WarehouseSale sale, SQLiteDatabase db) {
        // keyWhere leaves out the warehouse, so this totals FACDWH_QTY over all warehouses of the
        // item; for example, 2 and 3.5 give 5.5. -1 means the query failed.
        String sql = "SELECT sum(FACDWH_QTY) FROM FACP_DSALES_WH WHERE " + keyWhere(sale);
        double result = -1;
        try {
            Cursor cursor = db.rawQuery(sql, keyWhereArgs(sale));
            if (cursor.moveToNext()) {
                result = cursor.getDouble(0);
            }
            cursor.close();
        } catch (Exception e) {
            errorLog += "Excepcion contando: " + e;
            result = -1;
        }
        return result;
    }

    /*
     * actualizar registros de venta a almacén que no tienen secuencia
     */
    public static boolean updateSequence(String genentCode, String gensubCode,
                                  String schconCode, double sequence, SQLiteDatabase db) {
        boolean result = false;
        // Gives every unsequenced row of the GENENT_CODE, GENSUB_CODE and SCHCON_CODE the new
        // sequence and a fresh UTC DATMOD. Afterwards those rows no longer match the -1 filters
        // used by the deletes and by listWarehouseStock.
        String sql = "UPDATE FACP_DSALES_WH SET FACSEQ_SEQUENCY=?,"
                + "FACDWH_DATMOD=?"
                + " WHERE GENENT_CODE = ? "
                + " AND GENSUB_CODE = ?  AND SCHCON_CODE = ?"
                + " AND FACSEQ_SEQUENCY=-1 ";
        try {
            // sequence is a double and is bound as one, so 12 is passed as 12.0.
            db.execSQL(sql, new Object[]{sequence, DeviceUtils.getIsoDateTimeUtc(),
                    genentCode, gensubCode, schconCode});
            // True means the statement ran, not that any row changed.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            errorLog = e.getMessage();
        }
        return result;
    }

    // cabecera de registro FULL con ITEM
    public static String fullWhereClause(WarehouseSale sale) {
        // Literal-quoted version of fullWhere; for example, item I1 in warehouse W1 ends with
        // INVITM_CODE = 'I1' AND INVWAH_CODE = 'W1'.
        StringBuilder builder = new StringBuilder();
        builder.append(" GENENT_CODE = '").append(sale.genentCode).append("'");
        builder.append(" AND GENSUB_CODE = '").append(sale.gensubCode).append("'");
        builder.append(" AND SCHVIS_CODE = '").append(sale.schvisCode).append("'");
        builder.append(" AND SCHCON_CODE = '").append(sale.schconCode).append("'");
        builder.append(" AND FACSEQ_SEQUENCY = ").append(sale.sequenceNo);
        builder.append(" AND FACHSA_TYPE = '").append(sale.saleType).append("' ");
        builder.append(" AND INVITM_CODE = '").append(sale.itemCode).append("'");
        builder.append(" AND INVWAH_CODE = '").append(sale.warehouseCode).append("' ");
        return builder.toString();
    }

    // cabecera de registro sin almacén
    public static String keyWhereClause(WarehouseSale sale) {
        // Literal-quoted version of keyWhere: the same seven columns as fullWhereClause, without
        // the warehouse.
        StringBuilder builder = new StringBuilder();
        builder.append(" GENENT_CODE = '").append(sale.genentCode).append("'");
        builder.append(" AND GENSUB_CODE = '").append(sale.gensubCode).append("'");
        builder.append(" AND SCHVIS_CODE = '").append(sale.schvisCode).append("'");
        builder.append(" AND SCHCON_CODE = '").append(sale.schconCode).append("'");
        builder.append(" AND FACSEQ_SEQUENCY = ").append(sale.sequenceNo);
        builder.append(" AND FACHSA_TYPE = '").append(sale.saleType).append("' ");
        builder.append(" AND INVITM_CODE = '").append(sale.itemCode).append("'");
        return builder.toString();
    }

    /**
     * Six placeholders, plus sequenceNo written straight into the text, so -1 gives
     * FACSEQ_SEQUENCY = -1; the placeholders must stay in the order of keyWhereArgs.
     */
    private static String keyWhere(WarehouseSale sale) {
        return " GENENT_CODE = ? AND GENSUB_CODE = ? AND SCHVIS_CODE = ? AND SCHCON_CODE = ?"
                + " AND FACSEQ_SEQUENCY = " + sale.sequenceNo
                + " AND FACHSA_TYPE = ? AND INVITM_CODE = ?";
    }

    private static String[] keyWhereArgs(WarehouseSale sale) {
        // String.valueOf binds null fields as the text "null".
        return new String[]{String.valueOf(sale.genentCode), String.valueOf(sale.gensubCode),
                String.valueOf(sale.schvisCode), String.valueOf(sale.schconCode),
                String.valueOf(sale.saleType), String.valueOf(sale.itemCode)};
    }

    private static String fullWhere(WarehouseSale sale) {
        // Appends the warehouse as a seventh placeholder, which fullWhereArgs fills last.
        return keyWhere(sale) + " AND INVWAH_CODE = ?";
    }

    private static String[] fullWhereArgs(WarehouseSale sale) {
        return new String[]{String.valueOf(sale.genentCode), String.valueOf(sale.gensubCode),
                String.valueOf(sale.schvisCode), String.valueOf(sale.schconCode),
                String.valueOf(sale.saleType), String.valueOf(sale.itemCode),
                String.valueOf(sale.warehouseCode)};
    }

}
