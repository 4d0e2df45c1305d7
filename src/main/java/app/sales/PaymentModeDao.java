package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Reads the active pay forms of FACM_MODEPAY as AmountRecord rows: code = FACPAY_CODE, label =
 * FACPAY_NAME, level = FACPAY_DAY (days of credit) and amount = FACPAY_PDSCT (the default
 * discount percent, null when the column is empty).
 */
public final class PaymentModeDao {

    public static String lastError = "";

    private static final String SELECT = "SELECT FACPAY_CODE,FACPAY_NAME,FACPAY_DAY,FACPAY_PDSCT FROM FACM_MODEPAY WHERE FACPAY_STATE='A'";

    /**
     * Every active pay form, sorted by days and name. Empty on failure.
     */
    public static AmountRecord[] loadPaymentModes(SQLiteDatabase db) {
        return load(db, SELECT + " ORDER BY FACPAY_DAY,FACPAY_NAME", null);
    }

    /**
     * The active pay forms whose days of credit do not pass the contact's paymentDay.
     */
    public static AmountRecord[] loadPaymentModesByDay(SQLiteDatabase db, int paymentDay) {
        return load(db, SELECT + " AND coalesce(FACPAY_DAY,0)<=CAST(? AS INTEGER) ORDER BY FACPAY_DAY,FACPAY_NAME", new String[]{String.valueOf(paymentDay)});
    }

    /**
     * The pay form with this code. A code that is not found gives a record with the code, an
     * empty label, level 0 and a null amount.
     */
    public static AmountRecord findPaymentMode(SQLiteDatabase db, String code) {
        AmountRecord[] found = load(db, "SELECT FACPAY_CODE,FACPAY_NAME,FACPAY_DAY,FACPAY_PDSCT FROM FACM_MODEPAY WHERE FACPAY_CODE=?", new String[]{String.valueOf(code)});
        if (found.length > 0) {
            return found[0];
        }
        AmountRecord record = new AmountRecord();
        record.code = code;
        record.label = "";
        return record;
    }

    private static AmountRecord[] load(SQLiteDatabase db, String sql, String[] args) {
        ArrayList<AmountRecord> list = new ArrayList<>();
        try {
            Cursor cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                AmountRecord record = new AmountRecord();
                record.code = cursor.getString(0);
                record.label = cursor.getString(1);
                record.level = cursor.getInt(2);
                record.setAmount(cursor.isNull(3) ? null : cursor.getDouble(3));
                list.add(record);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
        }
        return list.toArray(new AmountRecord[0]);
    }
}
