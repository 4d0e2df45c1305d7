/*
 * Looks up warehouse names in INVM_WH. getWarehouseName resolves one code to its name.
 * loadWarehouses lists active warehouses for an owner and account pair that appear in INVR_ITM_STK
 * with a null or 'A' stock state. Both methods catch exceptions and print them rather than
 * throwing.
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;

public final class WarehouseQuery extends CodeNameItem {

    public static String getWarehouseName(SQLiteDatabase database, String warehouseCode) {
        String name = "";
        try {
            // An empty code returns "Ninguno". A null code throws inside the try, and the method
            // returns "". An unknown code also returns "", because no row moves the cursor.
            if(warehouseCode.equals("") || warehouseCode.length()==0){
                name = "Ninguno";
            }else{
                Cursor cursor = database.rawQuery("SELECT INVWAH_NAME FROM INVM_WH WHERE INVWAH_CODE = ?", new String[]{warehouseCode});
                if (cursor.moveToNext()) {
                    // Only the first matching row is read, even if several share the code.
                    name=cursor.getString(cursor.getColumnIndex("INVWAH_NAME"));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public static CodeNameItem[] loadWarehouses(SQLiteDatabase database, String ownerCode, String accountCode) {
        // Stays null if rawQuery throws, so callers must check for null here, unlike the empty
        // array from SubCategoryQuery.
        CodeNameItem[] warehouses = null;
        String query = "SELECT INVWAH_CODE,INVWAH_NAME FROM INVM_WH WHERE INVWAH_STATE='A' AND GENENT_CODE=? AND GENSUB_CODE=? AND INVWAH_CODE in (select INVWAH_CODE from INVR_ITM_STK where INVSTK_STATE is NULL or INVSTK_STATE='A' ) ";
        try {
            // String.valueOf turns a null owner or account into the text null, which is then bound
            // as an ordinary value.
            Cursor cursor = database.rawQuery(query,new String[]{String.valueOf(ownerCode), String.valueOf(accountCode)});
            warehouses =new CodeNameItem[cursor.getCount()];
            int i = 0;
            while(cursor.moveToNext()) {
                warehouses[i] = new CodeNameItem();
                try {
                    warehouses[i].code = DeviceUtils.toStringSafe(cursor.getString(0));
                    warehouses[i].name = DeviceUtils.toStringSafe(cursor.getString(1));
                } catch (Exception e) {
                    e.printStackTrace();
                    warehouses[i].code = "";
                    warehouses[i].name = e.toString();
                }
                i++;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return warehouses;
    }
}
