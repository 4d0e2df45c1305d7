/*
 * Builds and runs the SQLite query that finds the promotion lines (INVM_DPROMOTION joined to their
 * INVM_HPROMOTION header) that apply today to one item, customer and quantity.
 * buildPromotionSelect produces one SELECT whose WHERE clause checks state, validity windows,
 * every classification column, weekday flags, quantity limits and earlier executions.
 * queryPromotions calls it twice, once for non-scale lines and once for scale lines, joins the
 * halves with UNION and sorts them. Each row becomes a TruckOrderRecord, and grouped lines are
 * reduced to one per key. The static lastQuery keeps the SQL text and any error message.
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.codes.ConfigMapper;
import app.codes.TextConcat;
import app.core.DeviceUtils;

import java.util.ArrayList;

public final class PromotionQuery extends TruckOrderRecord {
    /**
     * Static and shared by every caller: each queryPromotions call overwrites it with the SQL it
     * runs, and a failure appends the exception message.
     */
    public static String lastQuery = "";

    /**
     * Returns a complete SELECT without ORDER BY, so callers can append more conditions. Every
     * text value is quoted through escape except scheduleListText, which is spliced into an IN
     * list as given and must already be a quoted, comma-separated list such as '%','R1'.
     */
    public static String buildPromotionSelect(String entityCode, String customerCode, String itemCode, String familyCode, String subfamilyCode, String scheduleListText, String schdcoText, String schdcoIdSubText, String schdcoIdGrpText, String schctText, String category1, String category2, String payterm, String promoGroup, String category4, String category3, String scheduleCode1, String scheduleCode4, String scheduleCode5, String scheduleCode6, String scheduleCode7, double quantity) {
        // A missing filter becomes '%', so it only matches promotion lines that leave that column open
        String scheduleListValue = scheduleListText == null ? "'%'" : scheduleListText;
        StringBuilder builder = new StringBuilder(" WHERE ");
        String valueFamily = familyCode == null ? "%" : familyCode;
        String valueSubfamily = subfamilyCode == null ? "%" : subfamilyCode;
        String valueCategory1 = category1 == null ? "%" : category1;
        String valueCategory2 = category2 == null ? "%" : category2;
        String valueSchedule1 = scheduleCode1 == null ? "%" : scheduleCode1;
        String valueSchedule2 = schctText == null ? "%" : schctText;
        String valueSchedule4 = scheduleCode4 == null ? "%" : scheduleCode4;
        String valueSchedule5 = scheduleCode5 == null ? "%" : scheduleCode5;
        String valueSchedule6 = scheduleCode6 != null ? scheduleCode6 : "%";
        String valueSchedule7 = scheduleCode7 == null ? "%" : scheduleCode7;
        String valueSchDco = schdcoText == null ? "%" : schdcoText;
        String valueSchDcoSub = schdcoIdSubText == null ? "%" : schdcoIdSubText;
        String valueCategory4 = category4 == null ? "%" : category4;
        String valueSchDcoGroup = schdcoIdGrpText == null ? "%" : schdcoIdGrpText;
        String valuePayterm = payterm == null ? "%" : payterm;
        String valueSchcon = promoGroup == null ? "%" : promoGroup;

        // Each filter follows the pattern column = 'value' OR coalesce(column,'%') = '%', so a
        // promotion line whose column is NULL or holds '%' accepts any value, while a filled
        // column must equal the value exactly. Header and line must both be in state 'A', and the
        // current local time must lie inside both validity windows.
        StringBuilder builder1 = ConfigMapper.concatFive("  dpr.GENENT_CODE = '", escape(entityCode),
                "'  AND hpr.INVHPR_STATE = 'A' AND dpr.INVDPR_STATE = 'A' AND datetime('now','localtime') BETWEEN hpr.INVHPR_SINCE AND hpr.INVHPR_UNTIL AND datetime('now','localtime') BETWEEN dpr.INVDPR_SINCE AND dpr.INVDPR_UNTIL AND (hpr.GENSUB_CODE = '",
                escape(customerCode), "' OR coalesce(hpr.GENSUB_CODE,'%') = '%') AND (dpr.INVITM_CODE = '");
        builder1.append(escape(itemCode)).append("' OR coalesce(dpr.INVITM_CODE,'%') = '%') AND (dpr.INVFAM_CODE = '").append(escape(valueFamily)).append("' OR coalesce(dpr.INVFAM_CODE,'%') = '%') AND (dpr.INVSFA_CODE = '");
        // SCHCT3_CODE is tested with IN and without coalesce, so a line with NULL there does not
        // pass, while a line holding '%' passes whenever the list contains '%'.
        builder1.append(escape(valueSubfamily)).append("' OR coalesce(dpr.INVSFA_CODE,'%') = '%') AND dpr.SCHCT3_CODE in (").append(scheduleListValue).append(") AND (dpr.SCHDCO_ID = '");
        builder1.append(escape(valueSchDco)).append("' OR coalesce(dpr.SCHDCO_ID,'%') = '%') AND (dpr.SCHDCO_IDSUB = '").append(escape(valueSchDcoSub)).append("' OR coalesce(dpr.SCHDCO_IDSUB,'%') = '%') AND (dpr.SCHDCO_IDGRP = '");
        builder1.append(escape(valueSchDcoGroup)).append("' OR coalesce(dpr.SCHDCO_IDGRP,'%') = '%') AND (dpr.SCHCT1_CODE = '").append(escape(valueSchedule1)).append("' OR coalesce(dpr.SCHCT1_CODE,'%') = '%') AND (dpr.SCHCT2_CODE = '");
        builder1.append(escape(valueSchedule2)).append("' OR coalesce(dpr.SCHCT2_CODE,'%') = '%') AND (dpr.SCHCT4_CODE = '").append(escape(valueSchedule4)).append("' OR coalesce(dpr.SCHCT4_CODE,'%') = '%') AND (dpr.SCHCT5_CODE = '");
        builder1.append(escape(valueSchedule5)).append("' OR coalesce(dpr.SCHCT5_CODE,'%') = '%') AND (dpr.SCHCT6_CODE = '").append(escape(valueSchedule6)).append("' OR coalesce(dpr.SCHCT6_CODE,'%') = '%') AND (dpr.SCHCT7_CODE = '");
        builder1.append(escape(valueSchedule7)).append("' OR coalesce(dpr.SCHCT7_CODE,'%') = '%') AND (dpr.FACPAY_CODE = '").append(escape(valuePayterm)).append("' OR coalesce(dpr.FACPAY_CODE,'%') = '%') AND (dpr.INVCT1_CODE = '");
        builder1.append(escape(valueCategory1)).append("' OR coalesce(dpr.INVCT1_CODE,'%') = '%') AND (dpr.INVCT2_CODE = '").append(escape(valueCategory2)).append("' OR coalesce(dpr.INVCT2_CODE,'%') = '%') AND (dpr.INVCT3_CODE = '");
        builder1.append(escape(category3)).append("' OR coalesce(dpr.INVCT3_CODE,'%') = '%') AND (dpr.INVCT4_CODE = '").append(escape(valueCategory4)).append("' OR coalesce(dpr.INVCT4_CODE,'%') = '%') AND (dpr.SCHCON_CODE = '");
        // strftime('%w') gives 0 for Sunday through 6 for Saturday, and only today's flag is
        // checked; a NULL flag counts as allowed and 0 excludes the line. The quantity test passes
        // when both limits are NULL or 0, when the quantity lies between them, or when it reaches
        // the minimum and no maximum is set: with minimum 10 and no maximum, 12 passes and 8
        // fails; with limits 10 and 20, 25 fails. The double is appended in Java form, so 12
        // becomes 12.0.
        String scopeList = builder1.append(escape(valueSchcon)).append("' OR coalesce(dpr.SCHCON_CODE,'%') = '%') AND ((strftime('%w',date('now','localtime')) ='0' AND coalesce(INVDPR_SUN,1)<>0) or  (strftime('%w',date('now','localtime')) ='1' AND coalesce(INVDPR_MON,1)<>0) or  (strftime('%w',date('now','localtime')) ='2' AND coalesce(INVDPR_TUE,1)<>0) or  (strftime('%w',date('now','localtime')) ='3' AND coalesce(INVDPR_WED,1)<>0) or  (strftime('%w',date('now','localtime')) ='4' AND coalesce(INVDPR_THU,1)<>0) or  (strftime('%w',date('now','localtime')) ='5' AND coalesce(INVDPR_FRI,1)<>0) or  (strftime('%w',date('now','localtime')) ='6' AND coalesce(INVDPR_SAT,1)<>0) )  and ( (coalesce(dpr.INVDPR_QTYMX,0)=0 AND coalesce(dpr.INVDPR_QTYMN,0)=0) or (").append(quantity).append(" between dpr.INVDPR_QTYMN and dpr.INVDPR_QTYMX) or (").append(quantity).append(" >= dpr.INVDPR_QTYMN and dpr.INVDPR_QTYMX is null ))").toString();
        String whereClause = builder.append(scopeList).toString();

        // Excludes a promotion when an active INVM_HPROMOTION_EXEC row for the same header and
        // entity shares the item's first, second or third category in INVM_ITEMS, or names the
        // item itself.
        String scopeFilter = ConfigMapper.concatFive(whereClause, " and not exists (select h.INVHPR_ID from INVM_HPROMOTION_EXEC h,INVM_ITEMS i where h.INVHPR_ID=hpr.INVHPR_ID and h.INVHPE_STATE='A' AND h.GENENT_CODE = i.GENENT_CODE AND  i.GENENT_CODE=hpr.GENENT_CODE and  i.GENENT_CODE='",
                escape(entityCode), "' and i.INVITM_CODE='", escape(itemCode))
                .append("' and (h.INVCT1_CODE=i.INVCT1_CODE OR h.INVCT2_CODE=i.INVCT2_CODE or h.INVCT3_CODE=i.INVCT3_CODE or (h.GENENT_CODE=i.GENENT_CODE and h.INVITM_CODE=i.INVITM_CODE))) ")
                .toString();
        // Missing limits are filled in the output: VMIN and QTYMN become 0, VMAX and QTYMX become
        // 99999, PDSCTMN falls back to PDSCT, and INVDPE_LINE is the first matching scale line or
        // -1 when there is none.
        return "SELECT dpr.INVITM_CODE as INVITM_CODE,dpr.INVHPR_ID as INVHPR_ID,dpr.INVDPR_LINE as INVDPR_LINE,INVDPR_TYPE,INVDPR_PDSCT,INVDPR_PRICE,INVDPR_BONUS,coalesce(INVDPR_VMIN,0) as INVDPR_VMIN,coalesce(INVDPR_VMAX,99999) as INVDPR_VMAX,coalesce(INVDPR_QTYMN,0) as INVDPR_QTYMN,coalesce(INVDPR_QTYMX,99999) as INVDPR_QTYMX,INVDPR_OBLIG,INVDPR_STSCAL,INVDPR_PDSCTMX,INVDPR_ORDER,INVDPR_EXCLU,coalesce(INVDPR_PDSCTMN,INVDPR_PDSCT) as INVDPR_PDSCTMN,coalesce((select INVDPE_LINE from INVM_DPROM_ESC dpe where dpr.GENENT_CODE = dpe.GENENT_CODE AND dpr.INVHPR_ID = dpe.INVHPR_ID AND dpr.INVDPR_LINE = dpe.INVDPR_LINE limit 1 ),-1) as INVDPE_LINE,INVDPR_GROUP,INVDPR_HIDEPROM FROM INVM_DPROMOTION dpr inner join INVM_HPROMOTION hpr ON dpr.GENENT_CODE = hpr.GENENT_CODE AND dpr.INVHPR_ID = hpr.INVHPR_ID " + scopeFilter;
    }

    /**
     * Returns the matching lines in ORDER BY order. scheduleCodes3 is read without a null check
     * and must be an array, possibly empty, while scaleFamilies may be null. On an exception the
     * records added so far are returned.
     */
    public static ArrayList<TruckOrderRecord> queryPromotions(SQLiteDatabase database, String entityCode, String customerCode, String itemCode, String familyCode, String subfamilyCode, String scheduleCode3, String schdco, String schdcoIdSub, String schdcoIdGrp, String schct2, String[] scaleFamilies, String[] scheduleCodes3, String category1, String category2, String payterm, String schcon, String category4, String category3, String schedule1, String schct4, String schct5, String schct6, String schct7, double quantity) {
        // The list opens with '%'; scheduleCode3 is added only when scheduleCodes3 is empty, so
        // codes A and B give '%','A','B', and an empty array with scheduleCode3 R1 gives '%','R1'.
        StringBuilder builder = new StringBuilder("'%'");
        if (scheduleCode3 != null && scheduleCode3.length() > 0 && scheduleCodes3.length == 0) {
            builder.append(",'");
            builder.append(escape(scheduleCode3));
            builder.append("'");
        }
        int i = 0;
        for (int j = 0; j < scheduleCodes3.length; j++) {
            builder.append(",'");
            builder.append(escape(scheduleCodes3[j]));
            builder.append("'");
        }
        // First half of the UNION: lines whose INVDPR_STSCAL is NULL or 'N'.
        String standardSelect = buildPromotionSelect(entityCode, customerCode, itemCode, familyCode, subfamilyCode, builder.toString(), schdco, schdcoIdSub, schdcoIdGrp, schct2, category1, category2, payterm, schcon, category4, category3, schedule1, schct4, schct5, schct6, schct7, quantity) + " and coalesce(dpr.INVDPR_STSCAL,'N') = 'N' UNION ";
        // Replaced at the first family, so families F1 and F2 give 'F1','F2'; a null or empty
        // array leaves '%', which matches only scale rows whose INVFAM_CODE is '%'.
        StringBuilder familyList = new StringBuilder("'%'");
        for (; scaleFamilies != null && i < scaleFamilies.length; i++) {
            if (i == 0) {
                familyList = new StringBuilder();
            }
            familyList.append("'");
            familyList.append(escape(scaleFamilies[i]));
            familyList.append("'");
            if (i < scaleFamilies.length - 1) {
                familyList.append(",");
            }
        }
        // Second half keeps scale lines that have an active INVM_DPROM_ESC row for the same
        // header, line and entity, valid at the device's current date and time; the EXISTS
        // parenthesis stays open here and is closed together with the IN list below.
        String scaleCondition = TextConcat.concatBuilder(" and dpr.INVDPR_STSCAL = 'Y' AND exists (SELECT dpe.INVDPR_LINE from INVM_DPROM_ESC dpe  where dpe.INVHPR_ID = hpr.INVHPR_ID and dpe.INVDPR_LINE=dpr.INVDPR_LINE and dpe.GENENT_CODE = '",
                escape(entityCode)).append("' and dpe.INVDPE_STATE = 'A' and '").append(DeviceUtils.getDateTime())
                .append("' between dpe.INVDPE_SINCE and dpe.INVDPE_UNTIL").toString();
        String scaleFilter = familyList.length() > 0 ? scaleCondition + " AND dpe.INVFAM_CODE IN (" + familyList + "))" : scaleCondition;
        // UNION also removes duplicate rows. Mandatory lines come first (INVDPR_OBLIG descending),
        // then group, order, exclusive flag and line number.
        String query = TextConcat.concat(new StringBuilder(standardSelect)
                .append(buildPromotionSelect(entityCode, customerCode, itemCode, familyCode, subfamilyCode, builder.toString(), schdco, schdcoIdSub, schdcoIdGrp, schct2, category1, category2, payterm, schcon, category4, category3, schedule1, schct4, schct5, schct6, schct7, quantity))
                .append(scaleFilter).toString(),
                " ORDER BY INVDPR_OBLIG desc,INVDPR_GROUP,INVDPR_ORDER,INVDPR_EXCLU,dpr.INVDPR_LINE");
        ArrayList<TruckOrderRecord> list = new ArrayList<>();
        try {
            lastQuery = query;
            Cursor cursor = database.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                // Last kept grouped key, built as mandatory.type.group.
                String lastGroupKey = "";
                while (cursor.moveToNext()) {
                    TruckOrderRecord record = new TruckOrderRecord();
                    // Family and subfamily come from the arguments rather than the row, so every
                    // record of one call carries the same two values.
                    record.plate = familyCode;
                    record.scheduleCode = subfamilyCode;
                    cursor.getString(cursor.getColumnIndex("INVITM_CODE"));
                    // Columns land in record fields by position in this mapping: header id in
                    // routeOrder, line number in orderId, scale line in statusCode, type in
                    // description.
                    record.routeOrder = cursor.getInt(cursor.getColumnIndex("INVHPR_ID"));
                    record.orderId = cursor.getInt(cursor.getColumnIndex("INVDPR_LINE"));
                    record.statusCode = cursor.getInt(cursor.getColumnIndex("INVDPE_LINE"));
                    record.description = cursor.getString(cursor.getColumnIndex("INVDPR_TYPE")).trim();
                    record.loadKg = cursor.getDouble(cursor.getColumnIndex("INVDPR_PDSCT"));
                    record.length = cursor.getDouble(cursor.getColumnIndex("INVDPR_PDSCTMX"));
                    record.width = cursor.getDouble(cursor.getColumnIndex("INVDPR_PDSCTMN"));
                    record.height = cursor.getDouble(cursor.getColumnIndex("INVDPR_PRICE"));
                    record.depth = cursor.getDouble(cursor.getColumnIndex("INVDPR_BONUS"));
                    record.minWeight = cursor.getDouble(cursor.getColumnIndex("INVDPR_VMIN"));
                    record.maxWeight = cursor.getDouble(cursor.getColumnIndex("INVDPR_VMAX"));
                    record.unitPrice = cursor.getDouble(cursor.getColumnIndex("INVDPR_QTYMN"));
                    record.totalPrice = cursor.getDouble(cursor.getColumnIndex("INVDPR_QTYMX"));
                    record.reference = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("INVDPR_OBLIG")));
                    record.remark = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("INVDPR_EXCLU")));
                    cursor.getString(cursor.getColumnIndex("INVDPR_STSCAL"));
                    record.quantity = cursor.getInt(cursor.getColumnIndex("INVDPR_HIDEPROM"));
                    String group = cursor.getString(cursor.getColumnIndex("INVDPR_GROUP"));
                    record.label = group;
                    if (group != null && group.length() != 0) {
                        // Grouped lines: only the first row of each mandatory/type/group key is kept
                        String recordGroup = record.label;
                        // Only the last kept key is compared, so keys Y.D.G, Y.D.G, Y.P.G, Y.D.G
                        // keep the first, third and fourth rows; continue keeps grouped rows out
                        // of the add below.
                        if (recordGroup != null && recordGroup.length() > 0
                                && (lastGroupKey.equals("") || !(record.reference + "." + record.description + "." + record.label).equals(lastGroupKey))) {
                            lastGroupKey = record.reference + "." + record.description + "." + record.label;
                            list.add(record);
                        }
                        continue;
                    }
                    list.add(record);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            lastQuery += e.getMessage();
        }
        return list;
    }

    /**
     * Doubles single quotes so the value stays inside a SQL literal: A'B becomes A''B.
     */
    private static String escape(String value) {
        return String.valueOf(value).replace("'", "''");
    }
}
