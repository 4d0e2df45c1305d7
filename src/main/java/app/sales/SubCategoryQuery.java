/*
 * Lists active INVM_CAT2 codes and names, ordered by name, that are referenced by at least one
 * active INVM_ITEMS row. An optional INVCT1_CODE filter is bound as a query parameter.
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;

public final class SubCategoryQuery extends Category2Item {

    public static Category2Item[] loadSubCategories(SQLiteDatabase database, String categoryFilter) {
        Category2Item[] items = new Category2Item[0];
        String where = "";
        String[] args = null;
        // A null or empty filter adds no condition and leaves args null, so rawQuery receives no
        // bound values.
        if(categoryFilter !=null && categoryFilter.length() > 0){
            where += " AND INVCT1_CODE=? ";
            args = new String[]{categoryFilter};
        }
        String query = "SELECT INVCT2_CODE,INVCT2_NAME FROM INVM_CAT2 " +
                "WHERE INVCT2_STATE='A' AND INVCT2_CODE in (select INVCT2_CODE from INVM_ITEMS where INVITM_STATE='A' "+where+") "+
                " ORDER BY INVCT2_NAME ASC";
        try {
            Cursor cursor = database.rawQuery(query,args);
            // The array is sized from the row count, so every loop index stays in range.
            items=new Category2Item[cursor.getCount()];
            int i = 0;
            while(cursor.moveToNext()){
                try {
                    items[i] = new Category2Item(null);
                    items[i].code =DeviceUtils.toStringSafe(cursor.getString(0));
                    items[i].name =DeviceUtils.toStringSafe(cursor.getString(1));
                    items[i].state ="A";
                } catch (Exception e) {
                    e.printStackTrace();
                    items[i].code ="";
                    items[i].name = e.toString();
                }
                i++;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty array if the query itself failed, which lets callers iterate without a
        // null check.
        return items;
    }
}
