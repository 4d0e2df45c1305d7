/*
 * Reads and writes promotion item rows in FACP_DITMPROM on a caller-supplied SQLiteDatabase,
 * reusing StockRecord fields to carry the row's key and value columns. The delete and
 * sequence-update methods act only on rows whose FACSEQ_SEQUENCY is -1, and updateSequence moves
 * those rows to a real sequence. findItem fills a record whose fields match what insert,
 * updateOrder and the clause builders read, so a found record can be passed straight back.
 * Failures are caught, printed and recorded in the static errorMessage.
 */
package app.sales;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.codes.PrinterMapper;
import app.core.DeviceUtils;

public final class PromoItemDao extends StockRecord {
    /**
     * Last failure text; the delete and sequence-update methods overwrite it, while findItem,
     * insert, updateOrder and countItems append to it.
     */
    public static String errorMessage = "";

    /**
     * Removes every sequence -1 row for the entity, sub-entity and SCHCON_CODE; true means the
     * statement ran, not that any row matched.
     */
    public static boolean deleteByCodes(String entityCode, String subCode, String schemeCode, SQLiteDatabase db) {
        try {
            db.execSQL("DELETE FROM FACP_DITMPROM WHERE GENENT_CODE = ?  AND GENSUB_CODE = ? AND SCHCON_CODE = ? AND FACSEQ_SEQUENCY=-1 ",
                    new Object[]{String.valueOf(entityCode), String.valueOf(subCode), String.valueOf(schemeCode)});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
            return false;
        }
    }

    /**
     * Deletes the item's sequence -1 rows only when FACP_DPOLPROM has no row for the same keys and
     * item; the subquery depends only on the bound values, so either all matching rows go or none
     * do.
     */
    public static boolean deleteUnlinkedByItem(String entityCode, String subCode, String schemeCode, String itemCode, SQLiteDatabase db) {
        try {
            db.execSQL("DELETE FROM FACP_DITMPROM WHERE GENENT_CODE = ?  AND GENSUB_CODE = ? AND SCHCON_CODE = ? AND INVITM_CODE=? AND FACSEQ_SEQUENCY=-1  AND INVITM_CODE not in (select INVITM_CODE from FACP_DPOLPROM where GENENT_CODE = ?  AND GENSUB_CODE = ? AND SCHCON_CODE = ? AND INVITM_CODE=? AND FACSEQ_SEQUENCY=-1)",
                    new Object[]{String.valueOf(entityCode), String.valueOf(subCode), String.valueOf(schemeCode), String.valueOf(itemCode),
                            String.valueOf(entityCode), String.valueOf(subCode), String.valueOf(schemeCode), String.valueOf(itemCode)});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
            return false;
        }
    }

    /**
     * Deletes the item's sequence -1 rows with the given INVDPR_OBLIG; it returns nothing, so a
     * failure shows only in errorMessage.
     */
    public static void deleteByObligation(String entityCode, String subCode, String schemeCode, String itemCode, String obligation, SQLiteDatabase db) {
        try {
            db.execSQL("DELETE FROM FACP_DITMPROM WHERE GENENT_CODE = ?  AND GENSUB_CODE = ? AND SCHCON_CODE = ? AND INVITM_CODE=? AND FACSEQ_SEQUENCY=-1  AND INVDPR_OBLIG=? ",
                    new Object[]{String.valueOf(entityCode), String.valueOf(subCode), String.valueOf(schemeCode), String.valueOf(itemCode), String.valueOf(obligation)});
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
        }
    }

    public static boolean deleteExcept(String entityCode, String subCode, String schemeCode, String itemCode, ArrayList<TruckOrderRecord> data, SQLiteDatabase db) {
        try {
            String cmd_str = "DELETE FROM FACP_DITMPROM WHERE GENENT_CODE = ?  AND GENSUB_CODE = ? AND SCHCON_CODE = ? AND INVITM_CODE=? AND FACSEQ_SEQUENCY=-1 ";
            String cmd_str2 = cmd_str + "AND cast(INVHPR_ID as text)||'-'||cast(INVDPR_LINE as text) not in (";
            ArrayList<Object> args = new ArrayList<>();
            args.add(String.valueOf(entityCode));
            args.add(String.valueOf(subCode));
            args.add(String.valueOf(schemeCode));
            args.add(String.valueOf(itemCode));
            int i = 0;
            while (i < data.size()) {
                // each kept row is identified as "<header id>-<line>"
                cmd_str2 = cmd_str2 + "?";
                args.add(data.get(i).routeOrder + "-" + data.get(i).orderId);
                if (i < data.size() - 1) {
                    cmd_str2 = cmd_str2 + ",";
                }
                i++;
            }
            // With empty data the list becomes not in (), which SQLite accepts and treats as true,
            // so every sequence -1 row for the item is deleted.
            db.execSQL(cmd_str2 + ")", args.toArray());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
            return false;
        }
    }

    /**
     * Looks up one promotion item joined to its policy row, its scale row in INVM_DPROM_ESC and
     * the item master, requiring active item and line state. Bound in order: entity, sub_entity,
     * item_code for INVITM_CODE, code for SCHVIS_CODE, area for SCHCON_CODE, promo_type for
     * FACHSA_TYPE; the four ints are inlined. Returns null when nothing matches; only the first
     * row is read.
     */
    public static StockRecord findItem(SQLiteDatabase db, String entity, String sub_entity, String code, String area, int sequence, String promo_type, String item_code, int header_id, int line_prom, int line_esc) {
        String query_str = "SELECT f.GENENT_CODE,f.GENSUB_CODE,f.SCHVIS_CODE,f.INVITP_CODE,INVITM_NAME,FACDIP_ORDER,f.INVHPR_ID,f.INVDPR_LINE,f.INVDPE_LINE FROM FACP_DITMPROM f INNER JOIN FACP_DPOLPROM p on f.GENENT_CODE=p.GENENT_CODE and f.GENSUB_CODE=p.GENSUB_CODE AND f.SCHVIS_CODE=p.SCHVIS_CODE AND f.FACSEQ_SEQUENCY=p.FACSEQ_SEQUENCY AND f.FACHSA_TYPE=p.FACHSA_TYPE and f.INVITM_CODE=p.INVITM_CODE and f.INVHPR_ID=p.INVHPR_ID AND f.INVDPR_LINE=p.INVDPR_LINE INNER JOIN INVM_DPROM_ESC s on f.GENENT_CODE=s.GENENT_CODE and p.INVHPR_ID=s.INVHPR_ID AND p.INVDPR_LINE=s.INVDPR_LINE AND f.INVDPE_LINE=s.INVDPE_LINE INNER JOIN INVM_ITEMS i ON f.GENENT_CODE=i.GENENT_CODE AND f.INVITP_CODE=i.INVITM_CODE WHERE f.GENENT_CODE=? and f.GENSUB_CODE=? AND INVITM_STATE='A' and FACDIP_STATE='A' AND f.INVITM_CODE=? AND f.SCHVIS_CODE=? AND f.SCHCON_CODE=? AND f.FACSEQ_SEQUENCY=" + sequence + " AND f.FACHSA_TYPE=? AND p.INVHPR_ID=" + header_id + " AND p.INVDPR_LINE=" + line_prom + " AND s.INVDPE_LINE=" + line_esc;
        String[] query_args = {String.valueOf(entity), String.valueOf(sub_entity), String.valueOf(item_code), String.valueOf(code), String.valueOf(area), String.valueOf(promo_type)};
        Cursor c = null;
        StockRecord producto = null;
        try {
            c = db.rawQuery(query_str, query_args);
            if (c.getCount() > 0 && c.moveToNext()) {
                try {
                    // Columns land in the fields insert and buildKeyClause read: GENENT_CODE in
                    // itemCode, GENSUB_CODE in itemName, SCHVIS_CODE in subareaCode, INVITP_CODE
                    // in sectionCode, the item name in text, FACDIP_ORDER in quantity, and the
                    // three promotion ids in order, position and rank.
                    producto = new StockRecord();
                    producto.itemCode = DeviceUtils.toStringSafe(c.getString(0));
                    producto.itemName = DeviceUtils.toStringSafe(c.getString(1));
                    producto.subareaCode = DeviceUtils.toStringSafe(c.getString(2));
                    producto.sectionCode = DeviceUtils.toStringSafe(c.getString(3));
                    producto.text = DeviceUtils.toStringSafe(c.getString(4));
                    producto.quantity = c.getInt(5);
                    producto.order = c.getInt(6);
                    producto.position = c.getInt(7);
                    producto.rank = c.getInt(8);
                    producto.areaCode = area;
                    producto.familyCode = item_code;
                    producto.syncStatus = sequence;
                    producto.visibleState = promo_type;
                } catch (Exception e) {
                    // If a column read fails, the partly filled record is returned with an empty
                    // subareaCode and the cursor closed here.
                    try {
                        e.printStackTrace();
                        if (producto != null) {
                            producto.subareaCode = "";
                        }
                        c.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        errorMessage += e2.getMessage();
                        return producto;
                    }
                    return producto;
                }
            }
            c.close();
        } catch (Exception e3) {
            e3.printStackTrace();
            errorMessage += e3.getMessage();
            return producto;
        }
        return producto;
    }

    /**
     * Inserts one row; the string keys plus FACDIP_STATE and INVDPR_OBLIG (activeState,
     * enabledFlag) are bound, while syncStatus, quantity, price, minimum, order, position and rank
     * are inlined as numbers, and FACDIP_DATCRT gets the current UTC ISO time.
     */
    public static boolean insert(StockRecord producto, SQLiteDatabase db) {
        boolean insertado = false;
        try {
            db.execSQL("INSERT INTO FACP_DITMPROM (GENENT_CODE,GENSUB_CODE,SCHCON_CODE,SCHVIS_CODE,FACSEQ_SEQUENCY,FACHSA_TYPE,INVITM_CODE,INVITP_CODE,FACDIP_ORDER,FACDIP_COST,FACDIP_STATE,FACDIP_LINE,INVDPR_OBLIG,FACDIP_VER,SECDEV_CODE,FACDIP_DATCRT,INVHPR_ID,INVDPR_LINE,INVDPE_LINE) values (?,?,?,?," + producto.syncStatus + ",?,?,?," + producto.quantity + "," + producto.price + ",?," + producto.minimum + ",?,'" + ((String) null) + "','" + ((String) null) + "','" + DeviceUtils.getIsoDateTimeUtc() + "'," + producto.order + "," + producto.position + "," + producto.rank + ")",
                    new Object[]{String.valueOf(producto.itemCode), String.valueOf(producto.itemName), String.valueOf(producto.areaCode), String.valueOf(producto.subareaCode),
                            String.valueOf(producto.visibleState), String.valueOf(producto.familyCode), String.valueOf(producto.sectionCode),
                            String.valueOf(producto.activeState), String.valueOf(producto.enabledFlag)});
            insertado = true;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage += e.getMessage();
            return insertado;
        }
    }

    /**
     * Writes quantity into FACDIP_ORDER for the row matched by the full key clause. Only exactly
     * one changed row gives true: zero matches or a failure give false, and if two rows matched
     * both would be updated yet false returned.
     */
    public static boolean updateOrder(StockRecord producto, SQLiteDatabase db) {
        int c = 0;
        boolean seActualizoCorrectamente = false;
        try {
            ContentValues valores = new ContentValues();
            valores.put("FACDIP_ORDER", Integer.valueOf(producto.quantity));
            c = db.update("FACP_DITMPROM", valores, buildKeyClause(producto), null);
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage += e.getMessage();
            c = 0;
        }
        if (c == 1) {
            seActualizoCorrectamente = true;
        }
        return seActualizoCorrectamente;
    }

    /**
     * Moves the sequence -1 rows for the entity, sub-entity and SCHCON_CODE to the given sequence
     * and stamps FACDIP_MODIFIED. The double is concatenated as Java text, so 7 becomes
     * FACSEQ_SEQUENCY=7.0.
     */
    public static boolean updateSequence(String entity, String sub_entity, String subarea, double sequence, SQLiteDatabase db) {
        try {
            db.execSQL("UPDATE FACP_DITMPROM set FACSEQ_SEQUENCY=" + sequence + ",FACDIP_MODIFIED='" + DeviceUtils.getIsoDateTimeUtc() + "' WHERE GENENT_CODE = ?  AND GENSUB_CODE = ? AND SCHCON_CODE = ? AND FACSEQ_SEQUENCY=-1  ",
                    new Object[]{String.valueOf(entity), String.valueOf(sub_entity), String.valueOf(subarea)});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
            return false;
        }
    }

    /**
     * Doubles single quotes so a value stays inside its SQL literal, e.g. a'b becomes a''b; null
     * passes through, and StringBuilder then appends the text null.
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Builds the WHERE text for one exact row from the eight key columns, reading the same
     * StockRecord fields insert writes; the sequence is unquoted, and the INVITP_CODE value and
     * closing quote are joined through PrinterMapper.appendPair.
     */
    public static String buildKeyClause(StockRecord producto) {
        return PrinterMapper.appendPair(new StringBuilder("GENENT_CODE='").append(quoteLiteral(producto.itemCode)).append("'and GENSUB_CODE='")
                .append(quoteLiteral(producto.itemName)).append("' and SCHCON_CODE='").append(quoteLiteral(producto.areaCode)).append("' and SCHVIS_CODE='").append(quoteLiteral(producto.subareaCode))
                .append("' and FACSEQ_SEQUENCY=").append(producto.syncStatus).append(" and FACHSA_TYPE='").append(quoteLiteral(producto.visibleState))
                .append("' and INVITM_CODE='").append(quoteLiteral(producto.familyCode)).append("' and INVITP_CODE = '"), quoteLiteral(producto.sectionCode), "' ");
    }

    /**
     * Same clause without INVITP_CODE, so it matches every item-type row sharing the other seven
     * key columns.
     */
    public static String buildPartialClause(StockRecord producto) {
        return PrinterMapper.appendPair(new StringBuilder("GENENT_CODE='").append(quoteLiteral(producto.itemCode)).append("'and GENSUB_CODE='")
                .append(quoteLiteral(producto.itemName)).append("' and SCHCON_CODE='").append(quoteLiteral(producto.areaCode)).append("' and SCHVIS_CODE='").append(quoteLiteral(producto.subareaCode))
                .append("' and FACSEQ_SEQUENCY=").append(producto.syncStatus).append(" and FACHSA_TYPE='").append(quoteLiteral(producto.visibleState))
                .append("' and INVITM_CODE='"), quoteLiteral(producto.familyCode), "'  ");
    }

    /**
     * Counts rows matched by the partial clause; -1 signals a failure, with the text appended to
     * errorMessage.
     */
    public static int countItems(StockRecord producto, SQLiteDatabase db) {
        int cont = -1;
        try {
            Cursor c = db.rawQuery("SELECT COUNT(*) FROM FACP_DITMPROM WHERE " + buildPartialClause(producto), null);
            if (c.moveToNext()) {
                cont = c.getInt(0);
            }
            c.close();
            return cont;
        } catch (Exception e) {
            errorMessage += "Excepcion contando: " + e.getMessage();
            return -1;
        }
    }
}
