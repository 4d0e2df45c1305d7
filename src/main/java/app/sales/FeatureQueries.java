/*
 * Queries active product features in INVR_ITM_FEATURE. It counts them overall or per item, builds
 * SQL text that selects the item codes matching feature filters, and loads the distinct code/value
 * pairs that match the same kinds of filters. buildFeatureFilter inlines each value as an escaped
 * literal, while loadFeatures binds each value as an argument, so the order of its argument list
 * must follow the order of the placeholders in the assembled query. The count methods append their
 * failures to the shared static errorLog.
 */
package app.sales;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.core.DeviceUtils;

// consultas sobre caracteristicas de producto (INVR_ITM_FEATURE)

public final class FeatureQueries extends FeatureValue {
	/**
	 * Collects error text from both count methods across calls; no code here ever clears it.
	 */
	public static String errorLog = "";

	public static int countFeatures(
		SQLiteDatabase db
	) {
		int result = -1;
		String sql = "SELECT COUNT(*) FROM INVR_ITM_FEATURE WHERE INVFEA_STATE='A' ";
		try {
			Cursor c = db.rawQuery( sql , null );
			boolean any = c.moveToNext();
			if(any) {
				result = c.getInt(0);
			}
			c.close();
		}
		catch (Exception e){
			errorLog += "Excepcion contando: "+e;
		}
		return result;
	}

	public static int countItemFeatures(
		String entityCode,
		String itemCode,
		SQLiteDatabase db
	) {
		int result = -1;
		String sql = "SELECT COUNT(*) FROM INVR_ITM_FEATURE WHERE GENENT_CODE=?"+
		" AND INVITM_CODE=? AND INVFEA_STATE='A' ";

		try {
			Cursor c = db.rawQuery( sql , new String[]{entityCode, itemCode} );
			boolean any = c.moveToNext();
			if(any) {
				result = c.getInt(0);
			}
			c.close();
		}
		catch (Exception e){
			errorLog += "Excepcion contando: "+e;
		}

		return result;
	}

	/**
	 * Returns SQL text, not results, that selects INVITM_CODE of the entity's active features;
	 * each non-empty filter adds one condition. The value range applies only when both minimum and
	 * maximum are non-empty. With numeric set, both sides are cast to INTEGER, so 9 falls between
	 * 5 and 10 instead of being compared as text, where '9' sorts after '10'.
	 */
	public static String buildFeatureFilter(
		String entityCode,
		String code,
		boolean numeric,
		String minimum,
		String maximum,
		String tagType
	) {
		String ts = "";
		if(tagType!=null && tagType.length()>0){
			ts = " AND INVFEA_TAG="+quote(tagType)+" ";
		}
		String cs = "";
		// The code filter matches a substring: code AB becomes like '%AB%'.
		if(code!=null && code.length()>0){
			//al introducir el codigo
			cs = " AND INVFEA_CODE like "+quote("%"+code+"%")+" ";
		}

		String vs = "";
		if(minimum!=null && minimum.length()>0 && maximum!=null && maximum.length()>0) {
			if(numeric) {
				// en sqlite hay que cambiar por la funcion cast(printf("%d", colname) as INTEGER )
				vs = " AND cast(printf(\"%d\", INVFEA_VALUE) as INTEGER )  between cast( printf(\"%d\", "+quote(minimum)+") as INTEGER ) and cast(printf(\"%d\", "+quote(maximum)+") as INTEGER )";
			} else {
				vs = " AND INVFEA_VALUE  between "+quote(minimum)+" and "+quote(maximum); // OBS no es lo mismo que in (,)
			}
		}

		String sql =
			"SELECT INVITM_CODE FROM INVR_ITM_FEATURE WHERE GENENT_CODE="+quote(entityCode)+" "
			+cs+vs+ts+" AND INVFEA_STATE='A' ";
		return sql;
	}

	/**
	 * String.valueOf turns null into the text null before escaping. sqlEscapeString wraps the
	 * value in single quotes and doubles any quote inside it.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Returns the distinct active feature code/value pairs of the entity, narrowed by item, code
	 * substring, value range and tag wherever those are non-empty. The result is an empty array,
	 * not null, when nothing matches or the query throws.
	 */
	public static FeatureValue[] loadFeatures(
		SQLiteDatabase db,
		String entityCode,
		String itemCode,
		String code,
		boolean numeric,
		String minimum,
		String maximum,
		String tagType
	) {
		FeatureValue[] result = new FeatureValue[0];
		// Arguments are added in the order their placeholders appear in the query: entity, item,
		// code pattern, minimum, maximum, then tag.
		List<String> args = new ArrayList<>();
		args.add(entityCode);

		String items = "";
		if(itemCode!=null && itemCode.length()>0){
			items = " AND INVITM_CODE=? ";
			args.add(itemCode);
		}

		String ts = "";
		if(tagType!=null && tagType.length()>0){
			ts = " AND INVFEA_TAG=? ";
		}

		String cs = "";
		if(code!=null && code.length()>0){
			//al introducir el codigo
			cs = " AND INVFEA_CODE like ? ";
			args.add("%"+code+"%");
		}

		String vs = "";
		if(minimum!=null && minimum.length()>0 && maximum!=null && maximum.length()>0) {
			if(numeric) {
				// en sqlite hay que cambiar por la funcion cast(printf("%d", colname) as INTEGER )
				vs = " AND cast(printf(\"%d\", INVFEA_VALUE) as INTEGER )  between cast( printf(\"%d\", ?) as INTEGER ) and cast(printf(\"%d\", ?) as INTEGER )";
			} else {
				vs = " AND INVFEA_VALUE  between ? and ?"; // OBS no es lo mismo que in (,)
			}
			args.add(minimum);
			args.add(maximum);
		}
		// the tag filter comes after the value filter in the query
		if(ts.length()>0){
			args.add(tagType);
		}
		// la lista no debe de estar repetida
		String osn =  " ORDER BY INVFEA_CODE,cast(printf(\"%d\", INVFEA_VALUE) as INTEGER ) ASC";
		String os =  " ORDER BY INVFEA_CODE,INVFEA_VALUE ASC";
		// In numeric mode the values are also sorted as integers, so within one code the value 5
		// comes before 10.
		String ordenar = os;
		if(numeric) {
			ordenar = osn;
		}

		String sql = "SELECT distinct INVFEA_CODE,INVFEA_VALUE FROM INVR_ITM_FEATURE WHERE GENENT_CODE=? "+items
		+cs+vs+ts+" AND INVFEA_STATE='A' "
		+ordenar;
		try {
			Cursor c = db.rawQuery( sql , args.toArray(new String[0]) );
				int size = c.getCount();
				result = new FeatureValue[size];
				if(size>0){
					int i=0;
					while(c.moveToNext()){
						try{
							result[i] = new FeatureValue();
							result[i].code = DeviceUtils.toStringSafe(c.getString(0));
							result[i].value = DeviceUtils.toStringSafe(c.getString(1));
						}catch(Exception e){
							e.printStackTrace();
							// A row that fails to read keeps an empty code and holds the exception
							// text as its value.
							result[i].code = "";
							result[i].value =e.toString();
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
