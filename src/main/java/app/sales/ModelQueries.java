/*
 * Loads the active models of one brand that are used by at least one active application whose item
 * is also active, ordered by model name. Each row becomes a Category2Item with the brand code in
 * parentCode plus the model code and name. Failures are printed and appended to the shared static
 * errorLog.
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;

public final class ModelQueries extends Category2Item {
	public static String errorLog = "";

	public static Category2Item[] loadModels(
		SQLiteDatabase db,
		String brand
	) {
		// Stays null only if the query throws before the array is allocated; with no rows the
		// result is an empty array.
		Category2Item[] result = null;
		String sql = "SELECT INVMAR_CODE,INVMOD_CODE,INVMOD_NAME FROM INVM_MODEL m WHERE INVMOD_STATE='A' and INVMAR_CODE =? "+
		" and INVMOD_CODE IN (SELECT app.INVMOD_CODE from INVR_ITM_APP app INNER JOIN INVM_ITEMS i on i.GENENT_CODE=app.GENENT_CODE AND i.INVITM_CODE=app.INVITM_CODE"+
		" WHERE app.INVMAR_CODE=m.INVMAR_CODE AND app.INVMOD_CODE=m.INVMOD_CODE AND INVITM_STATE='A' AND INVAPP_STATE='A') "+
		" ORDER BY INVMOD_NAME ASC";

		try {
			Cursor c = db.rawQuery( sql , new String[]{brand} );
				int size = c.getCount();
				result = new Category2Item[ size];

				if(size>0){
					int i=0;
					while(c.moveToNext()){
						try{
							result[i] = new Category2Item(null);
							result[i].parentCode = DeviceUtils.toStringSafe(c.getString(0));
							result[i].code = DeviceUtils.toStringSafe(c.getString(1));
							result[i].name = DeviceUtils.toStringSafe(c.getString(2));
						}catch(Exception e){
							e.printStackTrace();
							result[i].code= "";
							result[i].name =e.toString();
						}
						i++;
					}
				}
			c.close();
		}
		catch (Exception e){
			e.printStackTrace();
			errorLog += "Excepcion consultando: "+e;
		}

		return result;
	}
}
