/*
 * Lists the active brands in INVM_MARK that appear in at least one active application row of
 * INVR_ITM_APP, ordered by name. Each brand becomes an ItemBinding with the brand code in source
 * and the brand name in items.
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;

public final class BrandQueries extends ItemBinding {

	public static ItemBinding[] loadBrands(
		SQLiteDatabase db
	) {
		// Starts as an empty array, so callers get length 0 rather than null if the query throws
		// before the cursor is read.
		ItemBinding[] result = new ItemBinding[0];
		try {
			String sql = "SELECT INVMAR_CODE,INVMAR_NAME FROM INVM_MARK WHERE INVMAR_STATE='A' and INVMAR_CODE IN (select INVMAR_CODE from INVR_ITM_APP WHERE INVAPP_STATE='A') ORDER BY INVMAR_NAME ASC";
			Cursor c = db.rawQuery( sql , null );
				int size = c.getCount();
				result = new ItemBinding[size];
				if(size>0){
					int i=0;
					while(c.moveToNext()){
						try{
							result[i] = new ItemBinding();
							result[i].source = DeviceUtils.toStringSafe(c.getString(0));
							result[i].items = DeviceUtils.toStringSafe(c.getString(1));
						}catch(Exception e){
							e.printStackTrace();
							result[i].source = "";
							result[i].items=e.toString();
						}
						i++;
					}
				}
			c.close();
		}
		catch (Exception e){
			e.printStackTrace();
		}

		return result;
	}

}
