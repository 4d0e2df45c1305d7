/*
 * Reads the active application rows (INVAPP_STATE = 'A') of one item of one entity from
 * INVR_ITM_APP on a SQLite database the caller has opened. countApplications returns only the
 * number of rows. loadApplications joins the brand, model, area and subarea tables and copies
 * their display names and the application attributes into ApplicationDetail objects. Both methods
 * bind the entity code and then the item code as query arguments, share no state, and can be
 * called in any order.
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;

public final class ApplicationQueries extends ApplicationBase {

	/**
	 * Returns the number of active applications for the entity and item codes. It stays -1 when
	 * the query throws before a row is read, so callers can tell a failure apart from a real count
	 * of 0.
	 */
	public static int countApplications(
		String entityCode,
		String itemCode,
		SQLiteDatabase db
	) {
		int result = -1;
		String sql =
			"SELECT count(*) FROM INVR_ITM_APP stk"+
			" WHERE "+
			" stk.GENENT_CODE = ?"+
			" and stk.INVITM_CODE = ?"+
			" and stk.INVAPP_STATE = 'A' "
		;

		try {
			Cursor c = db.rawQuery( sql , new String[]{entityCode, itemCode} );

			if(c.moveToNext()){
				result = c.getInt(0);
			}
			c.close();
		}
		catch (Exception e){
			try{
				e.getMessage();
			}catch(Exception e2){
				e2.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Builds one ApplicationDetail per active application row of the item. It returns null when
	 * there are no rows or when the query throws before the array is made, so callers must check
	 * for null rather than for an empty array.
	 */
	public static ApplicationDetail[] loadApplications(
		String entityCode,
		String itemCode,
		SQLiteDatabase db
	) {

		ApplicationDetail[] result = null;
		try {
			// The left joins keep an application row when its brand, model, area or subarea has no
			// match; the name column of that table is then null. The subarea and model joins match
			// on both the parent code and their own code.
			String sql =
				"SELECT GENENT_CODE,INVITM_CODE,i.INVMAR_CODE as INVMAR_CODE,INVMAR_NAME,i.INVMOD_CODE as INVMOD_CODE,INVMOD_NAME,i.INVARE_CODE as INVARE_CODE,INVARE_NAME,i.INVSAR_CODE as INVSAR_CODE,INVSAR_NAME,"+
				"INVAPP_TYPE,INVAPP_ORIGIN,INVAPP_SINCE,INVAPP_UNTIL,INVAPP_OEM,INVAPP_MEASURE,INVAPP_MT_MADE,INVAPP_MT_INTER,INVAPP_SEGMENT,INVAPP_PRESSURE,INVAPP_NCHANNEL,INVAPP_TEMPERAT,INVAPP_MT_EQUIV FROM INVR_ITM_APP i"
				+" left join INVM_AREA a on i.INVARE_CODE=a.INVARE_CODE"
				+" left join INVM_SUBAREA s on i.INVARE_CODE=s.INVARE_CODE and i.INVSAR_CODE=s.INVSAR_CODE"
				+" left join INVM_MARK m on i.INVMAR_CODE=m.INVMAR_CODE"
				+" left join INVM_MODEL d on i.INVMAR_CODE=d.INVMAR_CODE and i.INVMOD_CODE=d.INVMOD_CODE"
				+" WHERE i.GENENT_CODE = ? and i.INVITM_CODE = ? and i.INVAPP_STATE = 'A' "
			;
			Cursor c = db.rawQuery( sql , new String[]{entityCode, itemCode} );
				// getCount sizes the array before the loop, so each moveToNext fills result[i] in
				// step with i. With no rows, result stays null.
				int size = c.getCount();
				if(size>0){
					result = new ApplicationDetail[size];

					int i=0;
					while(c.moveToNext()){
						result[i] = new ApplicationDetail();
						// code columns are read but not kept
						DeviceUtils.toStringSafe(c.getString(c.getColumnIndex("GENENT_CODE")));
						DeviceUtils.toStringSafe(c.getString(c.getColumnIndex("INVITM_CODE")));
						DeviceUtils.toStringSafe(c.getString(c.getColumnIndex("INVMAR_CODE")));
						result[i].markName = DeviceUtils.toStringSafe(c.getString(c.getColumnIndex("INVMAR_NAME")));
						DeviceUtils.toStringSafe(c.getString(c.getColumnIndex("INVMOD_CODE")));
						result[i].modelName = DeviceUtils.toStringSafe(c.getString(c.getColumnIndex("INVMOD_NAME")));
						DeviceUtils.toStringSafe(c.getString(c.getColumnIndex("INVARE_CODE")));
						result[i].areaName = DeviceUtils.toStringSafe(c.getString(c.getColumnIndex("INVARE_NAME")));
						DeviceUtils.toStringSafe(c.getString(c.getColumnIndex("INVSAR_CODE")));
						result[i].subareaName = DeviceUtils.toStringSafe(c.getString(c.getColumnIndex("INVSAR_NAME")));
						result[i].type = DeviceUtils.toStringSafe(c.getString(c.getColumnIndex("INVAPP_TYPE")));
						result[i].origin = DeviceUtils.toStringSafe(c.getString(c.getColumnIndex("INVAPP_ORIGIN")));
						// since and until are read with getInt, while the other kept attributes
						// are read as strings.
						result[i].since = DeviceUtils.toIntSafe(c.getInt(c.getColumnIndex("INVAPP_SINCE")));
						result[i].until = DeviceUtils.toIntSafe(c.getInt(c.getColumnIndex("INVAPP_UNTIL")));
						result[i].oem = DeviceUtils.toStringSafe(c.getString(c.getColumnIndex("INVAPP_OEM")));
						result[i].measure = DeviceUtils.toStringSafe(c.getString(c.getColumnIndex("INVAPP_MEASURE")));
						DeviceUtils.toStringSafe(c.getString(c.getColumnIndex("INVAPP_MT_MADE")));
						DeviceUtils.toStringSafe(c.getString(c.getColumnIndex("INVAPP_MT_INTER")));
						DeviceUtils.toStringSafe(c.getString(c.getColumnIndex("INVAPP_SEGMENT")));
						result[i].pressure = DeviceUtils.toStringSafe(c.getString(c.getColumnIndex("INVAPP_PRESSURE")));
						DeviceUtils.toStringSafe(c.getString(c.getColumnIndex("INVAPP_NCHANNEL")));
						result[i].temperature = DeviceUtils.toStringSafe(c.getString(c.getColumnIndex("INVAPP_TEMPERAT")));
						result[i].mtEquiv = DeviceUtils.toStringSafe(c.getString(c.getColumnIndex("INVAPP_MT_EQUIV")));
						i++;
					}
				}
			c.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}

		return result;
	}

}
