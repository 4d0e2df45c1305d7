package app.sales;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads items of INVM_ITEMS. lastError holds the message of the last failure.
 */
public class ItemQuery {

    public static String lastError = "";

    /**
     * The item of one entity with its category names, or null when there is none.
     */
    public static InventoryItem findItem(SQLiteDatabase db, String entityCode, String itemCode) {
        InventoryItem item = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT itm.GENENT_CODE,itm.INVITM_CODE,INVITM_NAME,INVITM_PRICE,INVITM_COST,"
                    + "INVITM_STK,INVFAM_CODE,INVSFA_CODE,itm.INVCT1_CODE,INVCT1_NAME,itm.INVCT2_CODE,INVCT2_NAME,"
                    + "itm.INVCT3_CODE,INVCT3_NAME,itm.INVCT4_CODE,INVITM_PDSCTMN,INVITM_PDSCTMX,INVITM_PMARGMN,"
                    + "INVITM_EAN,INVITM_FEATURE,INVITM_BASECONV,INVITM_BASEPACK,INVGTH_CODE,INVITM_URL,INVITM_IMG"
                    + " FROM INVM_ITEMS itm left join INVM_CAT1 ct1 on itm.INVCT1_CODE=ct1.INVCT1_CODE"
                    + " left join INVM_CAT2 ct2 on itm.INVCT2_CODE=ct2.INVCT2_CODE"
                    + " left join INVM_CAT3 ct3 on itm.INVCT3_CODE=ct3.INVCT3_CODE"
                    + " WHERE itm.GENENT_CODE=? AND itm.INVITM_CODE=?", new String[]{entityCode, itemCode});
            if (cursor.moveToFirst()) {
                item = new InventoryItem();
                item.genentCode = cursor.getString(0);
                item.itemCode = cursor.getString(1);
                item.name = cursor.getString(2);
                item.price = cursor.getDouble(3);
                item.cost = cursor.getDouble(4);
                item.stock = cursor.getDouble(5);
                item.familyCode = cursor.getString(6);
                item.subFamilyCode = cursor.getString(7);
                item.category1Code = cursor.getString(8);
                item.category1Name = cursor.getString(9);
                item.category2Code = cursor.getString(10);
                item.category2Name = cursor.getString(11);
                item.category3Code = cursor.getString(12);
                item.category3Name = cursor.getString(13);
                item.category4Code = cursor.getString(14);
                item.minDiscount = cursor.getDouble(15);
                item.maxDiscount = cursor.getDouble(16);
                item.margin = cursor.getDouble(17);
                item.ean = cursor.getString(18);
                item.feature = cursor.getString(19);
                item.baseConversion = cursor.getDouble(20);
                item.discountAmount = cursor.getDouble(21);
                item.groupCode = cursor.getString(22);
                item.url = cursor.getString(23);
                item.image = cursor.getBlob(24);
            }
        } catch (Exception e) {
            lastError = e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * INVITM_NAME of the item, or "" when there is none.
     */
    public static String getItemName(String entityCode, String itemCode, SQLiteDatabase db) {
        String name = "";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT INVITM_NAME FROM INVM_ITEMS WHERE GENENT_CODE=? AND INVITM_CODE=?",
                    new String[]{entityCode, itemCode});
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            lastError = e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;
    }

    /**
     * INVITM_COST of the item, or 0 when there is none.
     */
    public static double getItemCost(String entityCode, String itemCode, SQLiteDatabase db) {
        double cost = 0.0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT INVITM_COST FROM INVM_ITEMS WHERE GENENT_CODE=? AND INVITM_CODE=?",
                    new String[]{entityCode, itemCode});
            if (cursor.moveToFirst()) {
                cost = cursor.getDouble(0);
            }
        } catch (Exception e) {
            lastError = e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cost;
    }

    /**
     * The item search of the sales screen: active items of the entity with a price, their price
     * in the contact's price list, the stock of the agent's warehouse and the quantities already
     * in the contact's sale (FACP_ITEMS). The adapter runs it without arguments, so every value is
     * quoted with DatabaseUtils.sqlEscapeString. Empty filters are left out.
     * stockOnly 1 keeps items with stock; suggestedOrderId other than -1 keeps the items of that
     * suggested order (FACR_DSUGG); visitCategory3 and visitCategory4 drop the items excluded for
     * the agent's visit type (INVR_EXC_ITMVIS); featureFilter is appended as given; sortField is an
     * INVM_ITEMS column, INVITM_NAME when empty.
     */
    public static String buildItemQuery(String entityCode, String subCode, String contactCode, String text,
                                        String category1Code, String category2Code, String category3Code,
                                        String familyCode, String subfamilyCode, String markCode, String modelCode,
                                        String areaCode, String subareaCode, String priceListCode,
                                        String visitCategory3, int stockOnly, int suggestedOrderId,
                                        String featureFilter, String sortField, boolean ascending,
                                        String visitCategory4, String warehouseCode) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT itm.GENENT_CODE,itm.INVITM_CODE,itm.INVITM_NAME,itm.INVITM_FEATURE,")
                .append("coalesce(pl.INVIPL_PRICE,itm.INVITM_PRICE) AS INVITM_PRICE,itm.INVITM_BASEPACK,itm.INVGTH_CODE,")
                .append("itm.INVITM_STK,coalesce(stk.INVSTK_STOCK,0) AS INVSTK_STOCK,coalesce(fi.INVITM_QTY,0) AS INVITM_QTY,")
                .append("coalesce(fi.FACDSA_VTAX,0) AS FACDSA_VTAX,coalesce(fi.FACDSA_PDSCT,0) AS FACDSA_PDSCT,")
                .append("coalesce(fi.FACDSA_VDSCT,0) AS FACDSA_VDSCT,coalesce(fi.FACDSA_TOTAL,0) AS FACDSA_TOTAL,itm.INVITM_IMG")
                .append(" FROM INVM_ITEMS itm")
                .append(" left join INVM_ITMPRL pl on pl.GENENT_CODE=itm.GENENT_CODE AND pl.INVITM_CODE=itm.INVITM_CODE")
                .append(" AND pl.INVIPL_STATE='A' AND pl.INVPRL_CODE=").append(quote(priceListCode))
                .append(" left join INVR_ITM_STK stk on stk.GENENT_CODE=itm.GENENT_CODE AND stk.INVITM_CODE=itm.INVITM_CODE")
                .append(" AND stk.GENSUB_CODE=").append(quote(subCode)).append(" AND stk.INVWAH_CODE=").append(quote(warehouseCode))
                .append(" left join FACP_ITEMS fi on fi.GENENT_CODE=itm.GENENT_CODE AND fi.INVITM_CODE=itm.INVITM_CODE")
                .append(" AND fi.GENSUB_CODE=").append(quote(subCode)).append(" AND fi.SCHCON_CODE=").append(quote(contactCode))
                .append(" WHERE itm.INVITM_STATE='A' AND itm.INVITM_PRICE>0 AND itm.GENENT_CODE=").append(quote(entityCode));
        if (notEmpty(text)) {
            String like = quote("%" + text + "%");
            sql.append(" AND (itm.INVITM_CODE like ").append(like).append(" OR itm.INVITM_NAME like ").append(like)
                    .append(" OR itm.INVITM_EAN like ").append(like).append(")");
        }
        appendEquals(sql, "itm.INVCT1_CODE", category1Code);
        appendEquals(sql, "itm.INVCT2_CODE", category2Code);
        appendEquals(sql, "itm.INVCT3_CODE", category3Code);
        appendEquals(sql, "itm.INVFAM_CODE", familyCode);
        appendEquals(sql, "itm.INVSFA_CODE", subfamilyCode);
        if (notEmpty(markCode) || notEmpty(areaCode)) {
            sql.append(" AND itm.INVITM_CODE IN (SELECT app.INVITM_CODE FROM INVR_ITM_APP app WHERE app.GENENT_CODE=itm.GENENT_CODE AND app.INVAPP_STATE='A'");
            appendEquals(sql, "app.INVMAR_CODE", markCode);
            appendEquals(sql, "app.INVMOD_CODE", modelCode);
            appendEquals(sql, "app.INVARE_CODE", areaCode);
            appendEquals(sql, "app.INVSAR_CODE", subareaCode);
            sql.append(")");
        }
        if (stockOnly == 1) {
            sql.append(" AND (itm.INVITM_STK>=1 OR coalesce(stk.INVSTK_STOCK,0)>=1)");
        }
        if (suggestedOrderId != -1) {
            sql.append(" AND itm.INVITM_CODE IN (SELECT d.INVITM_CODE FROM FACR_DSUGG d WHERE d.GENENT_CODE=itm.GENENT_CODE")
                    .append(" AND d.GENSUB_CODE=").append(quote(subCode)).append(" AND d.SCHCON_CODE=").append(quote(contactCode))
                    .append(" AND d.FACHSU_CODE=").append(suggestedOrderId).append(")");
        }
        if (notEmpty(visitCategory3) && notEmpty(visitCategory4)) {
            sql.append(" AND itm.INVITM_CODE NOT IN (SELECT e.INVITM_CODE FROM INVR_EXC_ITMVIS e WHERE e.GENENT_CODE=itm.GENENT_CODE")
                    .append(" AND e.SCHVC3_CODE=").append(quote(visitCategory3)).append(" AND e.SCHVC4_CODE=").append(quote(visitCategory4))
                    .append(" AND e.INVEIV_STATE='A')");
        }
        if (notEmpty(featureFilter)) {
            sql.append(" ").append(featureFilter);
        }
        String order = notEmpty(sortField) && sortField.matches("[A-Za-z0-9_]+") ? sortField : "INVITM_NAME";
        sql.append(" ORDER BY itm.").append(order).append(ascending ? " ASC" : " DESC");
        return sql.toString();
    }

    private static void appendEquals(StringBuilder sql, String column, String value) {
        if (notEmpty(value)) {
            sql.append(" AND ").append(column).append("=").append(quote(value.trim()));
        }
    }

    private static boolean notEmpty(String value) {
        return value != null && value.trim().length() > 0;
    }

    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(value == null ? "" : value);
    }
}
