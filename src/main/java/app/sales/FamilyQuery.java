/*
 * Reads inventory families. familyName looks up one family's name by code, and loadFamilies lists
 * the active families that still have at least one active item, sorted by name. Neither method
 * throws to its caller: errors are printed, and a failure while reading a row puts the exception
 * text in that row's name.
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;

public final class FamilyQuery extends FamilyBase {
    public static String familyName(SQLiteDatabase sqLiteDatabase, String familyCode) {
        Cursor cursor = null;
        String name = "";
        try {
            // A null or blank code returns the fixed text Ninguno without querying, and an unknown
            // code returns the empty string.
            if (familyCode != null && familyCode.trim().length() != 0) {
                cursor = sqLiteDatabase.rawQuery("SELECT INVFAM_NAME FROM INVM_FAMILY WHERE INVFAM_CODE=?", new String[]{familyCode});
                if (cursor.moveToNext()) {
                    name = cursor.getString(0);
                }
                cursor.close();
            } else {
                name = "Ninguno";
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // Error text is returned as the name, so the caller always receives a string.
            name = "error:" + exception.getMessage();
        }
        return name;
    }

    public static FamilyBase[] loadFamilies(SQLiteDatabase sqLiteDatabase) {
        // Starts as an empty array, so the method never returns null, even when rawQuery fails.
        FamilyBase[] familyBases = new FamilyBase[0];
        try {
            // The subquery drops families whose items are all inactive or that have no items.
            Cursor cursor = sqLiteDatabase.rawQuery("SELECT INVFAM_CODE,INVFAM_NAME FROM INVM_FAMILY WHERE INVFAM_STATE='A' and INVFAM_CODE IN (select INVFAM_CODE from INVM_ITEMS WHERE INVITM_STATE='A') ORDER BY INVFAM_NAME ASC", null);
            int count = cursor.getCount();
            familyBases = new FamilyBase[count];
            if (count > 0) {
                int i = 0;
                while (cursor.moveToNext()) {
                    try {
                        familyBases[i] = new FamilyBase();
                        familyBases[i].code = DeviceUtils.toStringSafe(cursor.getString(0));
                        familyBases[i].name = DeviceUtils.toStringSafe(cursor.getString(1));
                    } catch (Exception e) {
                        e.printStackTrace();
                        familyBases[i].code = "";
                        familyBases[i].name = e.toString();
                    }
                    i++;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return familyBases;
    }
}
