/*
 * Counts and fetches the active points of sale in FACM_POS for an entity and subcode.
 * countPositions gives the total, and loadPosition returns the single row at a given offset in
 * name order. A caller can therefore page through the positions one at a time by calling
 * loadPosition with skip running from 0 up to the count minus one.
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;

public final class PositionQueries extends Triplet {

	public static int countPositions(
		SQLiteDatabase db,
		String entityCode,
		String subCode
	) {
		int result = -1;
		String sql =
			"SELECT count(*) FROM FACM_POS"+
			" WHERE FACPOS_STATE='A'"+
			" AND GENENT_CODE=?"+
			" AND GENSUB_CODE=? ";

		try {
			Cursor c = db.rawQuery( sql , new String[]{entityCode, subCode} );

			if(c.moveToNext()){
				try{
					result = c.getInt(0);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			c.close();
		}
		catch (Exception e){
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * LIMIT ?,1 skips skip rows and takes one, so skip 2 gives the third position by name. Past
	 * the end, the returned Triplet keeps its fields unset.
	 */
	public static Triplet loadPosition(
		SQLiteDatabase db,
		String entityCode,
		String subCode,
		int skip
	) {
		Triplet result = new Triplet();
		try {
			String sql =
				 "SELECT FACPOS_CODE,FACPOS_NAME,FACPOS_STATE,GENSUB_IDREF FROM FACM_POS"+
				 " WHERE FACPOS_STATE='A'"+
				 " AND GENENT_CODE=?"+
				 " AND GENSUB_CODE=? order by FACPOS_NAME LIMIT ?,1";
			Cursor c = db.rawQuery( sql , new String[]{entityCode, subCode, Integer.toString(skip) });
				if(c.moveToNext()){
				try{
					result.code = DeviceUtils.toStringSafe(c.getString(0));
					result.label = DeviceUtils.toStringSafe(c.getString(1));
					String sv = DeviceUtils.toStringSafe(c.getString(2)); //estado

					result.note =DeviceUtils.toStringSafe(c.getString(3));
				}catch(Exception e){
					e.printStackTrace();
					result.code = "";
					result.label =e.toString();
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
