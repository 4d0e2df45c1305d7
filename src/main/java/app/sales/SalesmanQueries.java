/*
 * Counts and pages through the active salesmen in FACM_SALESMAN for an entity and subcode, keeping
 * those that have no visit code or the given one. A non-empty filter adds a substring match on the
 * name to both methods. Passing the same filter to countSalesmen and loadSalesman keeps the count
 * and the offsets consistent.
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;

public final class SalesmanQueries extends CodeName2 {

	public static int countSalesmen(
		SQLiteDatabase db,
		String entityCode,
		String subCode,
		String visitCode,
		String filter
	) {
		int result = -1;
		String sql =
			"SELECT count(*) FROM FACM_SALESMAN WHERE FACSAM_STATE='A' AND GENENT_CODE=?"+
			" AND GENSUB_CODE=?"+
			" AND (SCHVIS_CODE is null or SCHVIS_CODE=?) ";
		String[] args = new String[]{entityCode, subCode, visitCode};

		// filter must not be null, and an empty string means no name filter. The filter pattern
		// goes last in args because its placeholder is appended after the visit code.
		if(filter.length()>0){
			sql += " AND FACSAM_NAME like ? ";
			args = new String[]{entityCode, subCode, visitCode, "%"+filter+"%"};
		}

		try {
			Cursor c = db.rawQuery( sql , args );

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

	public static CodeName2 loadSalesman(
		SQLiteDatabase db,
		String entityCode,
		String subCode,
		String visitCode,
		String filter,
		int skip
	) {
		CodeName2 result = new CodeName2();

		String filterSql = "";
		String[] args = new String[]{entityCode, subCode, visitCode, Integer.toString(skip)};
		if(filter.length()>0){
			filterSql = " AND FACSAM_NAME like ? ";
			// The pattern sits before skip because filterSql comes before the LIMIT placeholder.
			// For example, filter an with skip 0 gives the first salesman by name whose name
			// contains an.
			args = new String[]{entityCode, subCode, visitCode, "%"+filter+"%", Integer.toString(skip)};
		}

		try {
			String sql =
				"SELECT FACSAM_CODE,FACSAM_NAME,FACSAM_STATE FROM FACM_SALESMAN "+
				"WHERE FACSAM_STATE='A' AND GENENT_CODE=? AND GENSUB_CODE=?"+
				" AND (SCHVIS_CODE is null or SCHVIS_CODE=?)  "+filterSql+
				" order by FACSAM_NAME LIMIT ?,1";

			Cursor c = db.rawQuery( sql , args );
				if(c.moveToNext()){
					try{
						result.code = DeviceUtils.toStringSafe(c.getString(0));
						result.name = DeviceUtils.toStringSafe(c.getString(1));
						String sv = DeviceUtils.toStringSafe(c.getString(2)); //estado
					}catch(Exception e){
						e.printStackTrace();
						result.code = "";
						result.name =e.toString();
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
