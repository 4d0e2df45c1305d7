/*
 * Queries active currencies in GENM_CURRENCY, narrowed either to the currencies of an entity
 * (entityFilter) or to the currencies a given currency converts to (convertFilter). Both filters
 * are SQL text appended after the WHERE clause, with single quotes doubled. Every count and load
 * method catches all exceptions and appends them to the shared static errorLog. After a failure
 * the count methods give -1, loadCurrency gives an empty CurrencyRate and
 * loadConvertibleCurrencies gives null or a partly filled array.
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class CurrencyQuery extends CurrencyRate {
    public static String errorLog = "";

    public static int countCurrencies(String entorno, SQLiteDatabase db) {
        // Stays -1 when the query fails or returns no row.
        int count = -1;
        try {
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM GENM_CURRENCY WHERE GENCUR_STATE='A' " + entityFilter(entorno), null);
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append(errorLog);
            sb.append("Excepcion contando: ");
            sb.append(e);
            errorLog = sb.toString();
        }
        return count;
    }

    /**
     * Counts active currencies that have an active conversion from currencyCode. The table is
     * aliased as a because convertFilter qualifies its column as a.GENCUR_CODE.
     */
    public static int countConvertibleCurrencies(String currencyCode, SQLiteDatabase db) {
        int count = -1;
        try {
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM GENM_CURRENCY a WHERE GENCUR_STATE='A' " + convertFilter(currencyCode), null);
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append(errorLog);
            sb.append("Excepcion contando: ");
            sb.append(e);
            errorLog = sb.toString();
        }
        return count;
    }

    public static CurrencyRate loadCurrency(String entorno, SQLiteDatabase db) {
        CurrencyRate currency = new CurrencyRate();
        try {
            Cursor cursor = db.rawQuery("SELECT * FROM GENM_CURRENCY WHERE GENCUR_STATE='A' " + entityFilter(entorno), null);
            // Only the first matching row is used. With no row, or on an error, the returned
            // object keeps a null code and name and a value of 0.
            if (cursor.moveToNext()) {
                currency.code = cursor.getString(cursor.getColumnIndex("GENCUR_CODE"));
                currency.name = cursor.getString(cursor.getColumnIndex("GENCUR_NAME"));
            }
            cursor.close();
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append(errorLog);
            sb.append("Excepcion contando: ");
            sb.append(e);
            errorLog = sb.toString();
        }
        return currency;
    }

    public static CurrencyRate[] loadConvertibleCurrencies(String currencyCode, SQLiteDatabase db) {
        CurrencyRate[] rates = null;
        try {
            // The join takes GENCCO_VALUE from the active GENR_CURCONV rows running from
            // currencyCode to each target. convertFilter repeats the same restriction as a
            // subquery, so currencyCode appears both as the bound ? and as an inlined literal.
            Cursor cursor = db.rawQuery("SELECT a.GENCUR_CODE,GENCUR_NAME,GENCCO_VALUE FROM GENM_CURRENCY a inner join GENR_CURCONV b  on a.GENCUR_CODE=b.GENCCO_CODETO and b.GENCCO_STATE='A' and b.GENCUR_CODE=?  WHERE GENCUR_STATE='A' " + convertFilter(currencyCode), new String[]{String.valueOf(currencyCode)});
            // With no rows the array stays null and the loop below does not run, so null is
            // returned when nothing matches.
            if (cursor.getCount() > 0) {
                rates = new CurrencyRate[cursor.getCount()];
            }
            int i = 0;
            while (cursor.moveToNext()) {
                rates[i] = new CurrencyRate();
                rates[i].code = cursor.getString(cursor.getColumnIndex("GENCUR_CODE"));
                rates[i].name = cursor.getString(cursor.getColumnIndex("GENCUR_NAME"));
                rates[i].value = cursor.getDouble(cursor.getColumnIndex("GENCCO_VALUE"));
                i++;
            }
            cursor.close();
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append(errorLog);
            sb.append("Excepcion contando: ");
            sb.append(e);
            errorLog = sb.toString();
        }
        return rates;
    }

    /**
     * Builds an IN subquery that limits GENCUR_CODE to the currency codes GENM_ENTITY lists for
     * entity entorno. For example, entorno AB'C becomes GENENT_CODE='AB''C'. A null entorno
     * becomes the text null through String.valueOf.
     */
    public static String entityFilter(String entorno) {
        StringBuilder sb = new StringBuilder();
        sb.append(" and GENCUR_CODE in ");
        sb.append(" ( select GENCUR_CODE");
        sb.append(" from GENM_ENTITY");
        sb.append(" where ");
        sb.append(" GENENT_CODE='");
        // Quotes are doubled so the value stays inside the SQL literal
        sb.append(String.valueOf(entorno).replace("'", "''"));
        sb.append("' ) ");
        return sb.toString();
    }

    /**
     * Builds an IN subquery that keeps a.GENCUR_CODE among the targets (GENCCO_CODETO) of active
     * conversions from currencyCode. It only fits queries that alias the currency table as a, and
     * a null code becomes the text null.
     */
    public static String convertFilter(String currencyCode) {
        StringBuilder sb = new StringBuilder();
        sb.append(" and a.GENCUR_CODE in ");
        sb.append(" ( select GENCCO_CODETO");
        sb.append(" from GENR_CURCONV");
        sb.append(" where GENCCO_STATE='A' AND ");
        sb.append(" GENCUR_CODE='");
        // Quotes are doubled so the value stays inside the SQL literal
        sb.append(String.valueOf(currencyCode).replace("'", "''"));
        sb.append("' ) ");
        return sb.toString();
    }
}
