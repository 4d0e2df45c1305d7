/*
 * Builds a WHERE-clause fragment that matches one ScheduleKey on entity, subcode, contract, visit
 * and check date. Each value is inlined as an escaped, quoted literal, and a null field becomes
 * the literal text null.
 */
package app.sales;

import android.database.DatabaseUtils;

public final class ScheduleFilters extends ScheduleKey {
	public static String lastError = "";

	public static String buildScheduleFilter(
		ScheduleKey key
	) {
		String output =
			" GENENT_CODE = "+ quote(key.entityCode)+
			" AND  GENSUB_CODE = "+ quote(key.subCode)+
			" AND  SCHCON_CODE = "+ quote(key.contractCode)+
			" AND  SCHVIS_CODE = "+ quote(key.visitCode)+
			" AND  SCHCCK_DATE = "+ quote(key.checkDate)+" ";

		return output;
	}

	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
}
