package app.sales;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.core.DeviceUtils;

/**
 * Static helpers over FACP_DPOLPROM, the promotions recorded on an order line. Rows are DebtFields
 * with this column mapping: entCode GENENT_CODE, subCode GENSUB_CODE, serie SCHCON_CODE, posCode
 * SCHVIS_CODE, sequence FACSEQ_SEQUENCY (-1 while the order is open), state FACHSA_TYPE, conCode
 * INVITM_CODE, date INVHPR_ID, dueDate INVDPR_LINE, legalId INVDPE_LINE, shareValue INVDPE_BONQTY,
 * label INVDPE_BONITM, description INVDPR_TYPE, value INVDPR_PDSCT, docId INVDPR_PRICE,
 * extraAmount INVDPR_BONUS, dayDue/shareId INVDPR_QTYMN/QTYMX, note/limit INVDPR_VMN/VMX,
 * shareBalance INVDPR_OBLIG, unit INVFAM_CODE, typeName INVSFA_CODE, typeNick INVSFA_LIST.
 * Failures are caught; their text is kept in lastError.
 */
public final class AccountValidator {

    public static String lastError = "";
    public static final String ERROR_PREFIX = "Error: ";
    public static final String separator = " ";

    private static final String COLUMNS = "GENENT_CODE,GENSUB_CODE,SCHCON_CODE,SCHVIS_CODE,FACSEQ_SEQUENCY,FACHSA_TYPE,INVITM_CODE,INVHPR_ID,INVDPR_LINE,INVDPE_LINE,INVDPE_BONQTY,INVDPE_BONITM,INVDPR_TYPE,INVDPR_PDSCT,INVDPR_PRICE,INVDPR_BONUS,INVDPR_QTYMN,INVDPR_QTYMX,INVDPR_VMN,INVDPR_VMX,INVDPR_OBLIG,INVFAM_CODE,INVSFA_CODE,INVSFA_LIST";
    private static final String ITEM_KEY = "GENENT_CODE=? AND GENSUB_CODE=? AND SCHCON_CODE=? AND INVITM_CODE=? AND FACSEQ_SEQUENCY=-1";
    private static final String PROMOTION_KEY = "GENENT_CODE=? AND GENSUB_CODE=? AND SCHCON_CODE=? AND INVITM_CODE=? AND FACSEQ_SEQUENCY=? AND INVHPR_ID=? AND INVDPR_LINE=?";

    private static String[] args(Object... values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = String.valueOf(values[i]);
        }
        return result;
    }

    private static String[] promotionArgs(DebtFields row) {
        return args(row.entCode, row.subCode, row.serie, row.conCode, (long) row.sequence, row.date, row.dueDate);
    }

    private static int count(SQLiteDatabase db, String where, String[] whereArgs) {
        int result = 0;
        try {
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM FACP_DPOLPROM WHERE " + where, whereArgs);
            if (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
        }
        return result;
    }

    private static boolean delete(SQLiteDatabase db, String where, String[] whereArgs) {
        try {
            db.delete("FACP_DPOLPROM", where, whereArgs);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
            return false;
        }
    }

    private static DebtFields read(Cursor cursor) {
        DebtFields row = new DebtFields();
        row.entCode = cursor.getString(0);
        row.subCode = cursor.getString(1);
        row.serie = cursor.getString(2);
        row.posCode = cursor.getString(3);
        row.sequence = cursor.getDouble(4);
        row.state = cursor.getString(5);
        row.conCode = cursor.getString(6);
        row.date = cursor.getLong(7);
        row.dueDate = cursor.getLong(8);
        row.legalId = cursor.getDouble(9);
        row.shareValue = cursor.getDouble(10);
        row.label = DeviceUtils.toStringSafe(cursor.getString(11));
        row.description = DeviceUtils.toStringSafe(cursor.getString(12));
        row.value = cursor.getDouble(13);
        row.docId = cursor.getDouble(14);
        row.extraAmount = cursor.getDouble(15);
        row.dayDue = cursor.getDouble(16);
        row.shareId = cursor.getDouble(17);
        row.note = cursor.getDouble(18);
        row.limit = cursor.getDouble(19);
        row.shareBalance = DeviceUtils.toStringSafe(cursor.getString(20));
        row.unit = cursor.getString(21);
        row.typeName = cursor.getString(22);
        row.typeNick = cursor.getString(23);
        return row;
    }

    /**
     * Writes the row, replacing the one with the same key. Returns false with lastError set when
     * the insert fails.
     */
    public static boolean savePromotion(DebtFields row, SQLiteDatabase db) {
        try {
            ContentValues values = new ContentValues();
            values.put("GENENT_CODE", row.entCode);
            values.put("GENSUB_CODE", row.subCode);
            values.put("SCHCON_CODE", row.serie);
            values.put("SCHVIS_CODE", row.posCode);
            values.put("FACSEQ_SEQUENCY", (long) row.sequence);
            values.put("FACHSA_TYPE", row.state);
            values.put("INVITM_CODE", row.conCode);
            values.put("INVHPR_ID", row.date);
            values.put("INVDPR_LINE", row.dueDate);
            values.put("INVDPE_LINE", (long) row.legalId);
            values.put("INVDPE_BONQTY", row.shareValue);
            values.put("INVDPE_BONITM", row.label);
            values.put("INVDPR_TYPE", row.description);
            values.put("INVDPR_PDSCT", row.value);
            values.put("INVDPR_PRICE", row.docId);
            values.put("INVDPR_BONUS", row.extraAmount);
            values.put("INVDPR_QTYMN", row.dayDue);
            values.put("INVDPR_QTYMX", row.shareId);
            values.put("INVDPR_VMN", row.note);
            values.put("INVDPR_VMX", row.limit);
            values.put("INVDPR_OBLIG", row.shareBalance);
            values.put("INVFAM_CODE", row.unit);
            values.put("INVSFA_CODE", row.typeName);
            values.put("INVSFA_LIST", row.typeNick);
            values.put("FACDPP_DATCRT", DeviceUtils.getIsoDateTimeUtc());
            db.insertWithOnConflict("FACP_DPOLPROM", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
            return false;
        }
    }

    /** The same write, under the name the promotion screen uses. */
    public static boolean saveDebt(DebtFields row, SQLiteDatabase db) {
        return savePromotion(row, db);
    }

    /**
     * Clears the open rows of the row's item that have the row's promotion type, so a new one of
     * that type can be recorded.
     */
    public static boolean insertPromotion(DebtFields row, SQLiteDatabase db) {
        return prepareRecord(row.entCode, row.subCode, row.serie, row.conCode, row.description, db);
    }

    /**
     * Deletes the item's open rows of one promotion type.
     */
    public static boolean prepareRecord(String entityCode, String subCode, String contactCode, String itemCode, String type, SQLiteDatabase db) {
        return delete(db, ITEM_KEY + " AND INVDPR_TYPE=?", args(entityCode, subCode, contactCode, itemCode, type));
    }

    /**
     * Deletes the row of this promotion line (header INVHPR_ID, line INVDPR_LINE).
     */
    public static boolean deletePromotion(DebtFields row, SQLiteDatabase db) {
        return delete(db, PROMOTION_KEY, promotionArgs(row));
    }

    public static boolean clearPromotion(DebtFields row, SQLiteDatabase db) {
        return deletePromotion(row, db);
    }

    /**
     * Deletes the row of this promotion line before its discount is written again.
     */
    public static boolean applyDiscount(DebtFields row, SQLiteDatabase db) {
        return deletePromotion(row, db);
    }

    /**
     * As applyDiscount, for the amount ("A") row of this promotion line.
     */
    public static boolean applyDiscountA(DebtFields row, SQLiteDatabase db) {
        return delete(db, PROMOTION_KEY + " AND INVDPR_TYPE='A'", promotionArgs(row));
    }

    /**
     * Deletes every open row of the item.
     */
    public static boolean validate(String entityCode, String subCode, String contactCode, String itemCode, SQLiteDatabase db) {
        return delete(db, ITEM_KEY, args(entityCode, subCode, contactCode, itemCode));
    }

    public static boolean deleteItem(String entityCode, String subCode, String contactCode, String itemCode, SQLiteDatabase db) {
        return validate(entityCode, subCode, contactCode, itemCode, db);
    }

    public static boolean deleteAccountRecords(String entityCode, String subCode, String contactCode, String itemCode, SQLiteDatabase db) {
        return validate(entityCode, subCode, contactCode, itemCode, db);
    }

    /**
     * Deletes the item's open rows whose "INVHPR_ID-INVDPR_LINE" is not among the promotions that
     * still apply.
     */
    public static boolean syncPromotionRows(String entityCode, String subCode, String contactCode, String itemCode, ArrayList<TruckOrderRecord> promotions, SQLiteDatabase db) {
        ArrayList<String> whereArgs = new ArrayList<>();
        StringBuilder where = new StringBuilder(ITEM_KEY + " AND cast(INVHPR_ID as text)||'-'||cast(INVDPR_LINE as text) not in (");
        whereArgs.add(String.valueOf(entityCode));
        whereArgs.add(String.valueOf(subCode));
        whereArgs.add(String.valueOf(contactCode));
        whereArgs.add(String.valueOf(itemCode));
        for (int i = 0; i < promotions.size(); i++) {
            where.append(i == 0 ? "?" : ",?");
            whereArgs.add(promotions.get(i).routeOrder + "-" + promotions.get(i).orderId);
        }
        // The manual discount rows (header 0) are kept.
        where.append(") AND INVHPR_ID<>0");
        return delete(db, where.toString(), whereArgs.toArray(new String[0]));
    }

    /**
     * Deletes the item's open obligatory rows, so they are rebuilt from the current promotions.
     */
    public static boolean clearPromotionMarks(String entityCode, String subCode, String contactCode, String itemCode, SQLiteDatabase db) {
        return delete(db, ITEM_KEY + " AND INVDPR_OBLIG='Y'", args(entityCode, subCode, contactCode, itemCode));
    }

    /**
     * Writes the promotion list text of the item's open rows.
     */
    public static boolean updatePromotionNote(String entityCode, String subCode, String contactCode, String itemCode, String note, SQLiteDatabase db) {
        try {
            ContentValues values = new ContentValues();
            values.put("INVSFA_LIST", note);
            db.update("FACP_DPOLPROM", values, ITEM_KEY, args(entityCode, subCode, contactCode, itemCode));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
            return false;
        }
    }

    /**
     * The item's open rows for this visit, in promotion order. Empty on failure.
     */
    public static DebtFields[] loadDebtEntries(SQLiteDatabase db, String entityCode, String subCode, String contactCode, String visitCode, String itemCode) {
        ArrayList<DebtFields> list = new ArrayList<>();
        try {
            Cursor cursor = db.rawQuery("SELECT " + COLUMNS + " FROM FACP_DPOLPROM WHERE " + ITEM_KEY + " AND SCHVIS_CODE=? ORDER BY INVHPR_ID,INVDPR_LINE",
                    args(entityCode, subCode, contactCode, itemCode, visitCode));
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
        }
        return list.toArray(new DebtFields[0]);
    }

    /**
     * The stored row of this promotion line, or null.
     */
    public static DebtFields findExistingDebt(DebtFields row, SQLiteDatabase db) {
        DebtFields found = null;
        try {
            Cursor cursor = db.rawQuery("SELECT " + COLUMNS + " FROM FACP_DPOLPROM WHERE " + PROMOTION_KEY, promotionArgs(row));
            if (cursor.moveToNext()) {
                found = read(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
        }
        return found;
    }

    /**
     * The percent stored for this promotion line, or 0 when none is stored.
     */
    public static double getExistingDiscount(DebtFields row, SQLiteDatabase db) {
        DebtFields found = findExistingDebt(row, db);
        return found == null ? 0.0d : found.value;
    }

    /** Rows stored for this promotion line. */
    public static int countExisting(DebtFields row, SQLiteDatabase db) {
        return count(db, PROMOTION_KEY, promotionArgs(row));
    }

    public static int countPromotionRows(DebtFields row, SQLiteDatabase db) {
        return countExisting(row, db);
    }

    /** Rows stored for this promotion line with the row's type. */
    public static int countMatchingPromotions(DebtFields row, SQLiteDatabase db) {
        String[] base = promotionArgs(row);
        String[] whereArgs = new String[base.length + 1];
        System.arraycopy(base, 0, whereArgs, 0, base.length);
        whereArgs[base.length] = String.valueOf(row.description);
        return count(db, PROMOTION_KEY + " AND INVDPR_TYPE=?", whereArgs);
    }

    /** Sum of the percents stored for this promotion line. */
    public static double sumPromotionValues(DebtFields row, SQLiteDatabase db) {
        double result = 0.0d;
        try {
            Cursor cursor = db.rawQuery("SELECT coalesce(sum(INVDPR_PDSCT),0) FROM FACP_DPOLPROM WHERE " + PROMOTION_KEY, promotionArgs(row));
            if (cursor.moveToNext()) {
                result = cursor.getDouble(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
        }
        return result;
    }

    /** Open rows stored for the item. */
    public static int countItemPromotions(String entityCode, String subCode, String contactCode, String itemCode, SQLiteDatabase db) {
        return count(db, ITEM_KEY, args(entityCode, subCode, contactCode, itemCode));
    }

    public static int countMatchingPromos(String entityCode, String subCode, String contactCode, String itemCode, SQLiteDatabase db) {
        return countItemPromotions(entityCode, subCode, contactCode, itemCode, db);
    }

    public static int countAccounts(String entityCode, String subCode, String contactCode, String itemCode, SQLiteDatabase db) {
        return countItemPromotions(entityCode, subCode, contactCode, itemCode, db);
    }

    public static int countDocumentsByDispatch(String entityCode, String subCode, String contactCode, String itemCode, SQLiteDatabase db) {
        return countItemPromotions(entityCode, subCode, contactCode, itemCode, db);
    }

    /** Open rows stored for any item of the contact. */
    public static int countDocuments(String entityCode, String subCode, String contactCode, SQLiteDatabase db) {
        return count(db, "GENENT_CODE=? AND GENSUB_CODE=? AND SCHCON_CODE=? AND FACSEQ_SEQUENCY=-1", args(entityCode, subCode, contactCode));
    }

    /**
     * Deletes every open row of the contact (the whole open order).
     */
    public static boolean deleteForOrder(String entityCode, String subCode, String contactCode, SQLiteDatabase db) {
        return delete(db, "GENENT_CODE=? AND GENSUB_CODE=? AND SCHCON_CODE=? AND FACSEQ_SEQUENCY=-1", args(entityCode, subCode, contactCode));
    }

    /**
     * Moves the contact's open rows to the saved order's sequence.
     */
    public static boolean validateAccount(String entityCode, String subCode, String contactCode, int sequence, SQLiteDatabase db) {
        try {
            ContentValues values = new ContentValues();
            values.put("FACSEQ_SEQUENCY", sequence);
            values.put("FACDIP_MODIFIED", DeviceUtils.getIsoDateTimeUtc());
            db.update("FACP_DPOLPROM", values, "GENENT_CODE=? AND GENSUB_CODE=? AND SCHCON_CODE=? AND FACSEQ_SEQUENCY=-1", args(entityCode, subCode, contactCode));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
            return false;
        }
    }
}
