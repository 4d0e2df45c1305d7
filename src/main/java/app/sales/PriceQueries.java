/*
 * Looks up item prices in INVM_ITMPRL, joined to the active item and the active price list, and
 * counts only positive prices. countPrices counts the item's prices across price lists. getPrice
 * reads the price that an active contact's price list gives the item.
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class PriceQueries extends PriceQuote {

	public static int countPrices(
		SQLiteDatabase db,
		String entityCode,
		String itemCode
	) {
		// Starts at 0 rather than -1, so a failed query returns the same value as an item with no
		// prices.
		int result = 0;
		String sql =
			"SELECT count(*) FROM INVM_ITMPRL a"+
			" inner JOIN INVM_ITEMS b on a.GENENT_CODE=b.GENENT_CODE AND a.INVITM_CODE=b.INVITM_CODE " + 
			" inner join INVM_PRCLST c on a.INVPRL_CODE=c.INVPRL_CODE"
			+" WHERE INVITM_STATE='A' AND INVIPL_STATE='A' AND INVPRL_STATE='A' AND a.INVIPL_PRICE>0 AND a.GENENT_CODE=? AND a.INVITM_CODE=?"
		;

		try {
			Cursor c = db.rawQuery( sql , new String[]{entityCode, itemCode} );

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
	 * The third argument is matched against SCHCON_CODE in SCHM_CONTACT, and the price list comes
	 * from that contact's INVPRL_CODE. Only the first matching row is read, and 0 is returned when
	 * no row matches or the query throws.
	 */
	public static double getPrice(
		SQLiteDatabase db,
		String entityCode,
		String itemCode,
		String priceListCode
	) {
		double result = 0;
		String sql =
			 "SELECT a.INVIPL_PRICE FROM INVM_ITMPRL a"+
			" inner JOIN INVM_ITEMS b on a.GENENT_CODE=b.GENENT_CODE AND a.INVITM_CODE=b.INVITM_CODE "+ 
			" inner join INVM_PRCLST c on a.INVPRL_CODE=c.INVPRL_CODE"+
			" inner join SCHM_CONTACT t on t.GENENT_CODE=a.GENENT_CODE AND t.INVPRL_CODE=a.INVPRL_CODE"
			+" WHERE INVITM_STATE='A' AND INVIPL_STATE='A' AND INVPRL_STATE='A' AND SCHCON_STATE='A' AND a.INVIPL_PRICE>0 AND a.GENENT_CODE=?"+
			" AND a.INVITM_CODE=? AND t.SCHCON_CODE=? ";

		try {
			Cursor c = db.rawQuery( sql , new String[]{entityCode, itemCode, priceListCode} );

			if(c.moveToNext()){
				try{
					result = c.getDouble(0);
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
}
