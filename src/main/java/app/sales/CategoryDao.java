/*
 * Lists the active third-level categories (INVM_CAT3 with state 'A') that contain at least one
 * active item in INVM_ITEMS, optionally narrowed by the item's first- and second-level category
 * codes and sorted by name. Each result is a ReportData holding code, name and a state fixed to
 * "A".
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.core.DeviceUtils;

public final class CategoryDao extends ReportData {

    public static ReportData[] loadCategories(SQLiteDatabase db, String cat1, String cat2) {
        String filter1 = "";
        // A null or empty code adds no filter. For example, cat1 "X" with cat2 null keeps only
        // categories that have an active item with INVCT1_CODE='X'.
        if (cat1 != null && cat1.length() > 0) filter1 = " AND INVCT1_CODE='"+quoteSql(cat1)+"' ";
        String filter2 = "";
        if (cat2 != null && cat2.length() > 0) filter2 = " AND INVCT2_CODE='"+quoteSql(cat2)+"' ";
        ReportData result[] = new ReportData[0];
        String cml = "SELECT INVCT3_CODE,INVCT3_NAME FROM INVM_CAT3 WHERE INVCT3_STATE='A' AND INVCT3_CODE in (select INVCT3_CODE from INVM_ITEMS where INVITM_STATE='A' "+filter1+filter2+")  ORDER BY INVCT3_NAME ASC";
        try {
            Cursor cur = db.rawQuery(cml, null);
            // A row that fails to read stays in the array, with an empty code and the exception
            // text as its name; if the query itself throws, an empty array is returned.
            result = new ReportData[cur.getCount()];
            if (result.length > 0) {
                int i = 0;
                while (cur.moveToNext()) {
                    try {
                        result[i] = new ReportData();
                        result[i].code = DeviceUtils.toStringSafe(cur.getString(0));
                        result[i].name = DeviceUtils.toStringSafe(cur.getString(1));
                        result[i].state = "A";
                    } catch (Exception e) {
                        e.printStackTrace();
                        result[i].code = "";
                        result[i].name = e.toString();
                    }
                    i++;
                }
            }
            cur.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }//loadCategories

    // Doubles single quotes so a value stays inside its SQL string literal
    private static String quoteSql(String value) {
        // A null value becomes the text null, the same as in the other DAOs of this package.
        return String.valueOf(value).replace("'", "''");
    }//quoteSql

}
