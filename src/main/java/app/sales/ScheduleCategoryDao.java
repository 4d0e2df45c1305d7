/*
 * Loads one SCHM_CAT3 row by its code into a ScheduleCategory through a bound-parameter query,
 * returning null when no row matches.
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class ScheduleCategoryDao extends ScheduleCategory {

    public static ScheduleCategory findByCode(SQLiteDatabase db, String code) {
        ScheduleCategory category = null;
        try {
            String sql = "SELECT SCHCT3_CODE,SCHCT3_NAME,SCHCT3_STATE,SCHCT3_PDSC,SCHCT3_PDMX FROM SCHM_CAT3 WHERE SCHCT3_CODE = ?";
            Cursor cursor = db.rawQuery(sql, new String[]{code});
            // Only the first row is used; indexes 0 to 4 follow the SELECT list, so minimum comes
            // from SCHCT3_PDSC and maximum from SCHCT3_PDMX.
            if (cursor.moveToNext()) {
                category = new ScheduleCategory();
                category.code = cursor.getString(0);
                category.name = cursor.getString(1);
                // The state column is read but not kept
                cursor.getString(2);
                category.minimum = cursor.getDouble(3);
                category.maximum = cursor.getDouble(4);
            }
            cursor.close();
            return category;
        } catch (Exception e) {
            e.printStackTrace();
            return category;
        }
    }
}
