package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads items of INVM_ITEMS. lastError holds the message of the last failure.
 */
public class ItemQuery {

    public static String lastError = "";

    /**
     * The item of one entity with its category names, or null when there is none.
     */
    public static InventoryItem findItem(SQLiteDatabase db, String entityCode, String itemCode) {
        InventoryItem item = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT itm.GENENT_CODE,itm.INVITM_CODE,INVITM_NAME,INVITM_PRICE,INVITM_COST,"
                    + "INVITM_STK,INVFAM_CODE,INVSFA_CODE,itm.INVCT1_CODE,INVCT1_NAME,itm.INVCT2_CODE,INVCT2_NAME,"
                    + "itm.INVCT3_CODE,INVCT3_NAME,itm.INVCT4_CODE,INVITM_PDSCTMN,INVITM_PDSCTMX,INVITM_PMARGMN,"
                    + "INVITM_EAN,INVITM_FEATURE,INVITM_BASECONV,INVITM_BASEPACK,INVGTH_CODE,INVITM_URL,INVITM_IMG"
                    + " FROM INVM_ITEMS itm left join INVM_CAT1 ct1 on itm.INVCT1_CODE=ct1.INVCT1_CODE"
                    + " left join INVM_CAT2 ct2 on itm.INVCT2_CODE=ct2.INVCT2_CODE"
                    + " left join INVM_CAT3 ct3 on itm.INVCT3_CODE=ct3.INVCT3_CODE"
                    + " WHERE itm.GENENT_CODE=? AND itm.INVITM_CODE=?", new String[]{entityCode, itemCode});
            if (cursor.moveToFirst()) {
                item = new InventoryItem();
                item.genentCode = cursor.getString(0);
                item.itemCode = cursor.getString(1);
                item.name = cursor.getString(2);
                item.price = cursor.getDouble(3);
                item.cost = cursor.getDouble(4);
                item.stock = cursor.getDouble(5);
                item.familyCode = cursor.getString(6);
                item.subFamilyCode = cursor.getString(7);
                item.category1Code = cursor.getString(8);
                item.category1Name = cursor.getString(9);
                item.category2Code = cursor.getString(10);
                item.category2Name = cursor.getString(11);
                item.category3Code = cursor.getString(12);
                item.category3Name = cursor.getString(13);
                item.category4Code = cursor.getString(14);
                item.minDiscount = cursor.getDouble(15);
                item.maxDiscount = cursor.getDouble(16);
                item.margin = cursor.getDouble(17);
                item.ean = cursor.getString(18);
                item.feature = cursor.getString(19);
                item.baseConversion = cursor.getDouble(20);
                item.discountAmount = cursor.getDouble(21);
                item.groupCode = cursor.getString(22);
                item.url = cursor.getString(23);
                item.image = cursor.getBlob(24);
            }
        } catch (Exception e) {
            lastError = e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * INVITM_NAME of the item, or "" when there is none.
     */
    public static String getItemName(String entityCode, String itemCode, SQLiteDatabase db) {
        String name = "";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT INVITM_NAME FROM INVM_ITEMS WHERE GENENT_CODE=? AND INVITM_CODE=?",
                    new String[]{entityCode, itemCode});
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            lastError = e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;
    }

    /**
     * INVITM_COST of the item, or 0 when there is none.
     */
    public static double getItemCost(String entityCode, String itemCode, SQLiteDatabase db) {
        double cost = 0.0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT INVITM_COST FROM INVM_ITEMS WHERE GENENT_CODE=? AND INVITM_CODE=?",
                    new String[]{entityCode, itemCode});
            if (cursor.moveToFirst()) {
                cost = cursor.getDouble(0);
            }
        } catch (Exception e) {
            lastError = e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cost;
    }
}
