/*
 * Keeps a per-contact working list of sale items in FACP_ITEMS and prices each row. rebuildItems
 * refills the list from a stored sale, identified by visit and sequence. createItem builds a
 * detail that insertItem adds, listItems and findItem read rows back into TruckOrderDetail
 * objects, and the update and delete methods change single columns or whole rows keyed by entity,
 * subsidiary, contact and item code. applyItemPromotions is the central path: it loads a row,
 * works out price, discount, bonus items, margin and tax from the promotion and condition tables,
 * then writes the result back through updateItem. Database methods catch their own exceptions and
 * report through the return value (false, null, -1 or an empty list), most of them also leaving a
 * message in the static lastError.
 */
package app.sales;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;
import app.dao.VisitorDao;
import app.queries.SqlQueryHelper;
import app.sales2.SqlQueries;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

/**
 * Holds no state apart from the two static message strings. Every method is static and takes the
 * open database from the caller, so the caller owns opening, closing and any transaction.
 */
public final class ItemSalesDb {

    /**
     * Shared by all calls and threads. Most methods overwrite it with the exception message, while
     * findItem, updateItem and the pricing path append to it. applyItemPromotions also uses it as
     * a progress trail ("Iniciando", "Item consultado") and clears it before the margin check, so
     * read it right after the call it belongs to.
     */
    public static String lastError = "";
    /**
     * Only countManagements writes here, and it appends, so the text grows across failed counts
     * until something outside this class clears it.
     */
    public static String errorLog = "";

    /**
     * Returns the lowest INVMCE_PMIN among active margin-exception rows for the entity and family
     * that match the contact's DCO id, sub id and group, its second and third categories, and the
     * item and subfamily. A stored '%' acts as a catch-all for that column; it is compared with =,
     * not as a LIKE pattern. The result is 999 when no row matches, because coalesce turns the
     * empty min into 999, and also when the query fails.
     */
    public static double getMinDiscount(String entityCode, String subsidiaryCode, String contactCode, String itemCode, String familyCode, String subFamilyCode, SQLiteDatabase database) {
        // The category codes come from the ContactDao record and the DCO identifiers from the
        // ContactQuery result, so both lookups must find the contact.
        ContactRecord contactInfo = ContactDao.loadContact(database, entityCode, subsidiaryCode, contactCode);
        ContactData contactData = ContactQuery.findContact(database, entityCode, subsidiaryCode, contactCode);
        String dcoId = contactData.getDcoId();
        String dcoIdSub = contactData.getDcoIdSub();
        String dcoIdGrp = contactData.getDcoIdGrp();
        String ct2Code = contactInfo.category2Code;
        String ct3Code = contactInfo.category3Code;
        String query = "SELECT coalesce(min(INVMCE_PMIN),999) FROM INVR_MARG_CONEXC pol WHERE INVMCE_STATE='A'  AND GENENT_CODE=?"
                + "  AND (SCHDCO_ID=? OR SCHDCO_ID='%') AND (SCHDCO_IDSUB = ?"
                + " OR SCHDCO_IDSUB='%') AND (SCHDCO_IDGRP = ? OR SCHDCO_IDGRP='%') AND (SCHCT2_CODE = ?"
                + " OR SCHCT2_CODE='%') AND (SCHCT3_CODE = ? OR SCHCT3_CODE='%') AND INVFAM_CODE = ?"
                + "  AND (INVITM_CODE = ? OR INVITM_CODE='%') AND (INVSFA_CODE = ? OR INVSFA_CODE='%')";
        double minimum = 999.0d;
        try {
            // bindArgs lists the nine values in placeholder order. INVFAM_CODE has no '%'
            // alternative, so the family must match exactly. A null category becomes the text
            // "null", which matches only '%' rows or rows holding that text.
            Cursor rawQuery = database.rawQuery(query, bindArgs(entityCode, dcoId, dcoIdSub, dcoIdGrp, ct2Code, ct3Code, familyCode, itemCode, subFamilyCode));
            // An aggregate without GROUP BY always yields one row, so this branch runs whenever
            // the query succeeds.
            if (rawQuery.moveToNext()) {
                minimum = rawQuery.getDouble(0);
            }
            rawQuery.close();
        } catch (Exception e) {
            // A failure leaves minimum at 999, the same value as "no policy", so callers cannot
            // tell the two apart.
            e.printStackTrace();
        }
        return minimum;
    }

    /**
     * Replaces the contact's working item list with the lines of the stored sale for the given
     * visit and sequence. It also drops the contact's promotion, item-promotion, warehouse and
     * series rows tagged with sequence -1. The statements run one after another with no
     * transaction here, so if the insert fails the deletions stay done and the method returns
     * false with the message in lastError.
     */
    public static boolean rebuildItems(String entityCode, String subsidiaryCode, String visitCode, String contactCode, int sequence, SQLiteDatabase database) {
        try {
            database.execSQL("DELETE FROM FACP_ITEMS WHERE GENENT_CODE = ? AND GENSUB_CODE = ? AND  SCHCON_CODE = ?", bindArgs(entityCode, subsidiaryCode, contactCode));
            database.execSQL("DELETE FROM FACP_DPOLPROM WHERE GENENT_CODE = ? AND GENSUB_CODE = ? AND  SCHCON_CODE = ? AND FACSEQ_SEQUENCY=-1", bindArgs(entityCode, subsidiaryCode, contactCode));
            database.execSQL("DELETE FROM  FACP_DITMPROM WHERE GENENT_CODE = ? AND GENSUB_CODE = ? AND  SCHCON_CODE = ? AND FACSEQ_SEQUENCY=-1", bindArgs(entityCode, subsidiaryCode, contactCode));
            // The FACP_DSALES_WH and FACP_DSALES_SERIES deletes are wrapped separately, so an
            // error on either one is ignored and the rebuild goes on.
            try {
                database.execSQL("DELETE FROM  FACP_DSALES_WH WHERE GENENT_CODE = ? AND GENSUB_CODE = ? AND  SCHCON_CODE = ? AND FACSEQ_SEQUENCY=-1", bindArgs(entityCode, subsidiaryCode, contactCode));
            } catch (Exception unused) {
            }
            try {
                database.execSQL("DELETE FROM  FACP_DSALES_SERIES WHERE GENENT_CODE = ? AND GENSUB_CODE = ? AND  SCHCON_CODE = ? AND FACSEQ_SEQUENCY=-1", bindArgs(entityCode, subsidiaryCode, contactCode));
            } catch (Exception unused2) {
            }
            // Copies each detail line of the sale header with the given sequence, joined to the
            // item master and kept only for active items. FACDSA_ORDER becomes the quantity and
            // the total starts as quantity times price (4 × 2.50 = 10.00). Cost comes from
            // INVITM_COST, and margin, tax and discount columns start at zero with state 'A'. The
            // sequence is an int concatenated into the SQL; the four codes are bound.
            database.execSQL("insert Into FACP_ITEMS (GENENT_CODE,GENSUB_CODE,SCHCON_CODE,INVITM_CODE,INVITM_NAME,INVITM_QTY,INVITM_PRICE,FACDSA_COST,FACDSA_PMARGMN,FACDSA_PTAX,FACDSA_VTAX,FACDSA_VDSCT,FACDSA_TOTAL,FACDSA_PDSCT,FACDSA_PDSCTAD,INVHPR_CODE,INVCT1_CODE,FACDSA_STATE) SELECT fcph.GENENT_CODE, fcph.GENSUB_CODE, fcph.SCHCON_CODE, d.INVITM_CODE, inv.INVITM_NAME , d.FACDSA_ORDER,INVITM_PRICE,INVITM_COST,0 as FACDSA_PMARGMN,0 as FACDSA_PTAX,0 as FACDSA_VTAX,0 as FACDSA_VDSCT,d.FACDSA_ORDER*INVITM_PRICE as FACDSA_TOTAL,0 as FACDSA_PDSCT,0 as FACDSA_PDSCTAD,d.INVHPR_CODE,inv.INVCT1_CODE,'A' FROM FACP_HSALES fcph,FACP_DSALES d, INVM_ITEMS inv WHERE fcph.GENENT_CODE=d.GENENT_CODE and fcph.GENSUB_CODE=d.GENSUB_CODE and fcph.SCHVIS_CODE=d.SCHVIS_CODE and fcph.FACSEQ_SEQUENCY=d.FACSEQ_SEQUENCY and fcph.FACHSA_TYPE=d.FACHSA_TYPE AND d.GENENT_CODE = inv.GENENT_CODE AND d.INVITM_CODE = inv.INVITM_CODE AND fcph.GENENT_CODE = ? AND fcph.GENSUB_CODE = ? AND fcph.SCHVIS_CODE = ? AND fcph.SCHCON_CODE = ? AND fcph.FACSEQ_SEQUENCY=" + sequence + " AND inv.INVITM_STATE = 'A' ", bindArgs(entityCode, subsidiaryCode, visitCode, contactCode));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
            return false;
        }
    }

    /**
     * Counts the active managements linked to the visit through buildManagementFilter. Returns -1
     * both when the query fails and when no row comes back, so -1 means "unknown", not zero.
     */
    public static int countManagements(String entityCode, String subsidiaryCode, String visitCode, SQLiteDatabase database) {
        try {
            // The filter already embeds the three codes as escaped literals, so no bind arguments
            // are passed.
            Cursor rawQuery = database.rawQuery("SELECT COUNT(*) FROM SCHM_MANAGEMENT WHERE " + buildManagementFilter(entityCode, subsidiaryCode, visitCode), null);
            if (rawQuery.moveToNext()) {
                int count = rawQuery.getInt(0);
                rawQuery.close();
                return count;
            }
            rawQuery.close();
        } catch (Exception e) {
            // Appends to errorLog instead of setting lastError.
            errorLog = errorLog + "Excepcion contando: " + e;
        }
        return -1;
    }

    /**
     * Removes one item from the contact's list. It returns true whenever the statement runs, even
     * if no row matched, so the result does not tell whether the item existed.
     */
    public static boolean deleteItem(String entityCode, String subsidiaryCode, String contactCode, String itemCode, SQLiteDatabase database) {
        try {
            database.execSQL("DELETE FROM FACP_ITEMS WHERE GENENT_CODE = ?  AND GENSUB_CODE = ? AND SCHCON_CODE = ? AND INVITM_CODE = ?", bindArgs(entityCode, subsidiaryCode, contactCode, itemCode));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
            return false;
        }
    }

    /**
     * Clears the whole working list for the contact. Only FACP_ITEMS is touched; promotion rows
     * and bonus items in other tables stay.
     */
    public static void deleteItems(String entityCode, String subsidiaryCode, String contactCode, SQLiteDatabase database) {
        try {
            database.execSQL("DELETE FROM FACP_ITEMS WHERE GENENT_CODE = ?  AND GENSUB_CODE = ? AND SCHCON_CODE = ? ", bindArgs(entityCode, subsidiaryCode, contactCode));
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
        }
    }

    /**
     * Collects the distinct families of the active items in the contact's list. It returns null,
     * not an empty array, when the list has no active items or the query fails.
     * applyItemPromotions passes that result straight to the promotion query.
     */
    public static String[] getFamilyCodes(String entityCode, String subsidiaryCode, String contactCode, SQLiteDatabase database) {
        String[] familyCodes = null;
        try {
            Cursor rawQuery = database.rawQuery("SELECT distinct inv.INVFAM_CODE FROM FACP_ITEMS fcpd, INVM_ITEMS inv WHERE fcpd.GENENT_CODE = inv.GENENT_CODE AND fcpd.INVITM_CODE = inv.INVITM_CODE AND fcpd.GENENT_CODE = ? AND fcpd.GENSUB_CODE = ? AND fcpd.SCHCON_CODE = ? AND inv.INVITM_STATE = 'A' ", bindArgs(entityCode, subsidiaryCode, contactCode));
            // getCount sizes the array before iterating, so each distinct family fills exactly one
            // slot.
            int count = rawQuery.getCount();
            if (count > 0) {
                familyCodes = new String[count];
                int i = 0;
                while (rawQuery.moveToNext()) {
                    familyCodes[i] = rawQuery.getString(0);
                    i++;
                }
            }
            rawQuery.close();
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
        }
        return familyCodes;
    }

    /**
     * Loads one list row joined to the item master and the contact, plus the contact's price-list
     * entry and warehouse name when present. Returns null when the item is not in the list, is
     * inactive in the master, or the query fails. The price is the first non-null of the
     * price-list price, the row's own price and the master price: a row priced at 3.00 under a
     * list price of 2.80 reads as 2.80.
     */
    public static TruckOrderDetail findItem(String entityCode, String subsidiaryCode, String contactCode, String itemCode, SQLiteDatabase database) {
        TruckOrderDetail truckOrderDetail = null;
        try {
            // INVITM_BASECONV is clamped to at least 1: a stored 12 stays 12, while null, 0 or 0.5
            // all become 1, so multiplying by it never zeroes an amount.
            Cursor rawQuery = database.rawQuery("SELECT fcpd.INVITM_CODE, inv.INVITM_NAME,coalesce(pl.INVIPL_PRICE,coalesce(fcpd.INVITM_PRICE,inv.INVITM_PRICE)) as INVITM_PRICE ,fcpd.INVITM_QTY AS INVITM_QTY, fcpd.FACDSA_PTAX, fcpd.FACDSA_PDSCT, fcpd.FACDSA_VTAX, fcpd.FACDSA_VDSCT, INVITM_COST as FACDSA_COST, fcpd.INVHPR_CODE, fcpd.FACDSA_PMARGMN,fcpd.FACDSA_PMARGIN,fcpd.FACDSA_VMARGIN, fcpd.FACDSA_TOTAL,fcpd.FACDSA_BONUS,inv.INVGTH_CODE,inv.INVITM_IMG,inv.INVCT1_CODE,fcpd.INVWAH_CODE,INVWAH_NAME,INVBAT_CODE,(case when coalesce(INVITM_BASECONV,1)>1 then coalesce(INVITM_BASECONV,1) else 1 end) as INVITM_BASECONV FROM FACP_ITEMS fcpd inner join INVM_ITEMS inv ON fcpd.GENENT_CODE=inv.GENENT_CODE AND fcpd.INVITM_CODE=inv.INVITM_CODE inner join SCHM_CONTACT c on  fcpd.GENENT_CODE=c.GENENT_CODE AND fcpd.GENSUB_CODE=c.GENSUB_CODE AND fcpd.SCHCON_CODE=c.SCHCON_CODE left join INVM_ITMPRL pl on fcpd.GENENT_CODE=pl.GENENT_CODE AND fcpd.INVITM_CODE=pl.INVITM_CODE and c.INVPRL_CODE=pl.INVPRL_CODE left join INVM_WH w on fcpd.INVWAH_CODE=w.INVWAH_CODE WHERE fcpd.GENENT_CODE = ? AND fcpd.GENSUB_CODE = ? AND fcpd.SCHCON_CODE = ? AND fcpd.INVITM_CODE = ? AND inv.INVITM_STATE = 'A' ", bindArgs(entityCode, subsidiaryCode, contactCode, itemCode));
            // Only the first row is read if several match.
            if (rawQuery.getCount() > 0 && rawQuery.moveToNext()) {
                truckOrderDetail = new TruckOrderDetail();
                // Fields are filled by position from the select list, and their names do not match
                // the columns. The price (column 2) goes to volumeM3 and the quantity to weightKg.
                // The tax percent goes to discount, the discount percent to storage, the tax value
                // to tax, the discount value to freight and the total to insurance. insertItem,
                // updateItem, listItems and applyItemPromotions rely on the same mapping, so
                // change them together.
                truckOrderDetail.setOrderCode(entityCode);
                truckOrderDetail.setSubCode(subsidiaryCode);
                truckOrderDetail.setScheduleCode(contactCode);
                truckOrderDetail.setDispatchCode(rawQuery.getString(0));
                truckOrderDetail.setPriorityCode(rawQuery.getString(1));
                truckOrderDetail.setVolumeM3(rawQuery.getDouble(2));
                truckOrderDetail.setWeightKg(rawQuery.getDouble(3));
                truckOrderDetail.setDiscount(rawQuery.getDouble(4));
                truckOrderDetail.setStorage(rawQuery.getDouble(5));
                truckOrderDetail.setTax(rawQuery.getDouble(6));
                truckOrderDetail.setFreight(rawQuery.getDouble(7));
                truckOrderDetail.setLengthM(rawQuery.getDouble(8));
                // INVHPR_CODE is read as an int into truckCategory; applyItemPromotions stores the
                // matching condition's count there.
                truckOrderDetail.setTruckCategory(rawQuery.getInt(9));
                truckOrderDetail.setWidthM(rawQuery.getDouble(10));
                truckOrderDetail.setCostAmount(rawQuery.getDouble(11));
                truckOrderDetail.setPrice(rawQuery.getDouble(12));
                truckOrderDetail.setInsurance(rawQuery.getDouble(13));
                truckOrderDetail.setHandling(rawQuery.getDouble(14));
                // INVGTH_CODE lands in driverName; applyItemPromotions later passes that value to
                // the tax-rate lookups.
                truckOrderDetail.setDriverName(rawQuery.getString(15));
                truckOrderDetail.setSignature(rawQuery.getBlob(16));
                truckOrderDetail.setRouteName(rawQuery.getString(17));
                // Warehouse code, warehouse name and batch code go to vehiclePlate, clientCode and
                // clientName. listItems fills clientCode and clientName the same way but does not
                // read the warehouse code.
                truckOrderDetail.setVehiclePlate(rawQuery.getString(18));
                truckOrderDetail.setClientCode(rawQuery.getString(19));
                truckOrderDetail.setClientName(rawQuery.getString(20));
                // The clamped base conversion is kept in exchangeRate, which updateItem multiplies
                // into FACDSA_TOTAL.
                truckOrderDetail.setExchangeRate(rawQuery.getDouble(21));
            }
            rawQuery.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Appends rather than replaces, so earlier text in lastError stays in front of this
            // exception.
            lastError = lastError + e;
        }
        return truckOrderDetail;
    }

    /**
     * Returns the contact's active list items as TruckOrderDetail objects in FACP_ITEMS ROWID
     * order, then by name. The list is narrowed by any non-empty family, subfamily and category
     * codes and by a free text that must appear in the item code or name. The method always
     * returns a list, empty when nothing matches or the query fails, and only prints errors.
     * getColumnIndex returns -1 for an unknown column; the Range lint check for that is switched
     * off.
     */
    @SuppressLint({"Range"})
    public static ArrayList listItems(String entityCode, String subsidiaryCode, String contactCode, String searchText, String familyCode, String subFamilyCode, String category1Code, String category2Code, String category3Code, SQLiteDatabase database) {
        String searchFilter;
        String[] searchArgs = null;
        ArrayList arrayList = new ArrayList();
        try {
            // A null or empty search text adds no filter.
            if (searchText == null || searchText.length() <= 0) {
                searchFilter = "";
            } else {
                // the free search text is bound as a parameter
                searchFilter = " AND (fcpd.INVITM_CODE like ? or inv.INVITM_NAME like ?) ";
                // The text is wrapped in % on both sides for a contains match, so "12" matches
                // code "A120". Any % or _ the user types keeps its LIKE meaning.
                searchArgs = new String[]{"%" + searchText + "%", "%" + searchText + "%"};
            }
            StringBuilder itemFilter = new StringBuilder();
            // Argument order must follow placeholder order in the final SQL: the three key codes,
            // then each optional filter in the order appended, then the two search values. This
            // works because itemFilter is concatenated before searchFilter.
            ArrayList<String> queryArgs = new ArrayList<>();
            queryArgs.add(String.valueOf(entityCode));
            queryArgs.add(String.valueOf(subsidiaryCode));
            queryArgs.add(String.valueOf(contactCode));
            if (familyCode != null && familyCode.length() > 0) {
                itemFilter.append(" AND inv.INVFAM_CODE=? ");
                queryArgs.add(familyCode);
            }
            if (subFamilyCode != null && subFamilyCode.length() > 0) {
                itemFilter.append(" AND inv.INVSFA_CODE=? ");
                queryArgs.add(subFamilyCode);
            }
            if (category1Code != null && category1Code.length() > 0) {
                itemFilter.append(" AND inv.INVCT1_CODE=? ");
                queryArgs.add(category1Code);
            }
            if (category2Code != null && category2Code.length() > 0) {
                itemFilter.append(" AND inv.INVCT2_CODE=? ");
                queryArgs.add(category2Code);
            }
            if (category3Code != null && category3Code.length() > 0) {
                itemFilter.append(" AND inv.INVCT3_CODE=? ");
                queryArgs.add(category3Code);
            }
            if (searchArgs != null) {
                for (String searchArg : searchArgs) {
                    queryArgs.add(searchArg);
                }
            }
            // The three key codes are the first placeholders in the WHERE clause, which is why
            // they were added to queryArgs first.
            Cursor rawQuery = database.rawQuery("SELECT fcpd.INVITM_CODE,inv.INVITM_NAME,coalesce(pl.INVIPL_PRICE,coalesce(fcpd.INVITM_PRICE,inv.INVITM_PRICE)) as INVITM_PRICE,fcpd.INVITM_QTY,fcpd.FACDSA_PTAX,fcpd.FACDSA_PDSCT, fcpd.FACDSA_VTAX, fcpd.FACDSA_VDSCT, fcpd.FACDSA_COST,fcpd.FACDSA_BONUS, fcpd.INVHPR_CODE, fcpd.FACDSA_PMARGMN,fcpd.FACDSA_PMARGIN,fcpd.FACDSA_VMARGIN,fcpd.FACDSA_TOTAL,inv.INVGTH_CODE,inv.INVITM_IMG,inv.INVCT1_CODE,FACITM_CHECK,FACDSA_DISPFULL,FACDSA_STTRANSF,fcpd.INVWAH_CODE,INVWAH_NAME,INVBAT_CODE,(case when coalesce(INVITM_BASECONV,1)>1 then coalesce(INVITM_BASECONV,1) else 1 end) as INVITM_BASECONV,FACDSA_PDSCT_SUGEST,INVITM_BASEPACK,FACDSA_VRETITM,FACDSA_VRETGEN FROM FACP_ITEMS fcpd inner join INVM_ITEMS inv ON fcpd.GENENT_CODE=inv.GENENT_CODE AND fcpd.INVITM_CODE=inv.INVITM_CODE  inner join SCHM_CONTACT c on fcpd.GENENT_CODE=c.GENENT_CODE AND fcpd.GENSUB_CODE=c.GENSUB_CODE AND fcpd.SCHCON_CODE=c.SCHCON_CODE  left join INVM_ITMPRL pl on fcpd.GENENT_CODE=pl.GENENT_CODE AND fcpd.INVITM_CODE=pl.INVITM_CODE and c.INVPRL_CODE=pl.INVPRL_CODE left join INVM_WH w on fcpd.INVWAH_CODE=w.INVWAH_CODE WHERE fcpd.GENENT_CODE=? AND fcpd.GENSUB_CODE=? AND fcpd.SCHCON_CODE=? AND inv.INVITM_STATE='A' " + itemFilter + searchFilter + " ORDER BY fcpd.ROWID,inv.INVITM_NAME ASC", queryArgs.toArray(new String[0]));
            if (rawQuery.getCount() > 0) {
                while (rawQuery.moveToNext()) {
                    TruckOrderDetail truckOrderDetail = new TruckOrderDetail();
                    truckOrderDetail.setOrderCode(entityCode);
                    truckOrderDetail.setSubCode(subsidiaryCode);
                    truckOrderDetail.setScheduleCode(contactCode);
                    // Same field mapping as findItem, but read by column name. This select also
                    // exposes FACITM_CHECK (sequence), FACDSA_PDSCT_SUGEST (fuelCost),
                    // INVITM_BASEPACK (factor), FACDSA_VRETITM and FACDSA_VRETGEN (subtotal,
                    // netAmount), and the FACDSA_DISPFULL and FACDSA_STTRANSF flags (remark,
                    // vehicleCode).
                    truckOrderDetail.setDispatchCode(rawQuery.getString(rawQuery.getColumnIndex("INVITM_CODE")));
                    truckOrderDetail.setExchangeRate(rawQuery.getDouble(rawQuery.getColumnIndex("INVITM_BASECONV")));
                    truckOrderDetail.setFactor(rawQuery.getDouble(rawQuery.getColumnIndex("INVITM_BASEPACK")));
                    truckOrderDetail.setRouteName(rawQuery.getString(rawQuery.getColumnIndex("INVCT1_CODE")));
                    truckOrderDetail.setPriorityCode(rawQuery.getString(rawQuery.getColumnIndex("INVITM_NAME")));
                    truckOrderDetail.setClientCode(rawQuery.getString(rawQuery.getColumnIndex("INVWAH_NAME")));
                    truckOrderDetail.setClientName(rawQuery.getString(rawQuery.getColumnIndex("INVBAT_CODE")));
                    truckOrderDetail.setVolumeM3(rawQuery.getDouble(rawQuery.getColumnIndex("INVITM_PRICE")));
                    truckOrderDetail.setHandling(rawQuery.getDouble(rawQuery.getColumnIndex("FACDSA_BONUS")));
                    truckOrderDetail.setWeightKg(rawQuery.getDouble(rawQuery.getColumnIndex("INVITM_QTY")));
                    truckOrderDetail.setDiscount(rawQuery.getDouble(rawQuery.getColumnIndex("FACDSA_PTAX")));
                    truckOrderDetail.setSequence(rawQuery.getInt(rawQuery.getColumnIndex("FACITM_CHECK")));
                    truckOrderDetail.setStorage(rawQuery.getDouble(rawQuery.getColumnIndex("FACDSA_PDSCT")));
                    truckOrderDetail.setFuelCost(rawQuery.getDouble(rawQuery.getColumnIndex("FACDSA_PDSCT_SUGEST")));
                    truckOrderDetail.setWidthM(rawQuery.getDouble(rawQuery.getColumnIndex("FACDSA_PMARGMN")));
                    truckOrderDetail.setCostAmount(rawQuery.getDouble(rawQuery.getColumnIndex("FACDSA_PMARGIN")));
                    truckOrderDetail.setPrice(rawQuery.getDouble(rawQuery.getColumnIndex("FACDSA_VMARGIN")));
                    truckOrderDetail.setTax(rawQuery.getDouble(rawQuery.getColumnIndex("FACDSA_VTAX")));
                    truckOrderDetail.setFreight(rawQuery.getDouble(rawQuery.getColumnIndex("FACDSA_VDSCT")));
                    truckOrderDetail.setInsurance(rawQuery.getDouble(rawQuery.getColumnIndex("FACDSA_TOTAL")));
                    truckOrderDetail.setSubtotal(rawQuery.getDouble(rawQuery.getColumnIndex("FACDSA_VRETITM")));
                    truckOrderDetail.setNetAmount(rawQuery.getDouble(rawQuery.getColumnIndex("FACDSA_VRETGEN")));
                    truckOrderDetail.setLengthM(rawQuery.getDouble(rawQuery.getColumnIndex("FACDSA_COST")));
                    truckOrderDetail.setTruckCategory(rawQuery.getInt(rawQuery.getColumnIndex("INVHPR_CODE")));
                    truckOrderDetail.setWidthM(rawQuery.getDouble(rawQuery.getColumnIndex("FACDSA_PMARGMN")));
                    truckOrderDetail.setDriverName(rawQuery.getString(rawQuery.getColumnIndex("INVGTH_CODE")));
                    truckOrderDetail.setRemark(rawQuery.getString(rawQuery.getColumnIndex("FACDSA_DISPFULL")));
                    truckOrderDetail.setVehicleCode(rawQuery.getString(rawQuery.getColumnIndex("FACDSA_STTRANSF")));
                    truckOrderDetail.setSignature(rawQuery.getBlob(rawQuery.getColumnIndex("INVITM_IMG")));
                    arrayList.add(truckOrderDetail);
                }
            }
            rawQuery.close();
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, any rows built before the error are still returned.
            return arrayList;
        }
    }

    /**
     * Returns the management at the given zero-based position among the visit's active
     * managements. Returns null when the position is past the end or the query fails. No ORDER BY
     * is given, so positions follow SQLite's row order.
     */
    public static CodePair findManagement(String entityCode, String subsidiaryCode, String visitCode, int position, SQLiteDatabase database) {
        CodePair codePair = null;
        try {
            Cursor rawQuery = database.rawQuery("SELECT SCHMAN_CODE,SCHMAN_NAME FROM SCHM_MANAGEMENT WHERE " + buildManagementFilter(entityCode, subsidiaryCode, visitCode) + "  LIMIT ?,1", new String[]{Integer.toString(position)});
            // The pair is created up front but only kept when the cursor has rows, so an empty
            // result returns null rather than an empty pair.
            int count = rawQuery.getCount();
            CodePair codePair2 = new CodePair();
            if (count != 0) {
                codePair = codePair2;
            }
            if (rawQuery.moveToNext() && codePair != null) {
                codePair.code = rawQuery.getString(0);
                codePair.name = rawQuery.getString(1);
            }
            rawQuery.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return codePair;
    }

    /**
     * Inserts a new list row from the object, using the same field-to-column mapping as findItem.
     * Surcharge goes to FACDSA_PDSCTAD and driverCode to FACDSA_STATE. insertOrThrow raises on a
     * constraint failure instead of returning -1, so that case and any other exception both set
     * lastError and give false.
     */
    public static boolean insertItem(TruckOrderDetail truckOrderDetail, SQLiteDatabase database) {
        long rowId;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("GENENT_CODE", truckOrderDetail.getOrderCode());
            contentValues.put("GENSUB_CODE", truckOrderDetail.getSubCode());
            contentValues.put("SCHCON_CODE", truckOrderDetail.getScheduleCode());
            contentValues.put("INVITM_CODE", truckOrderDetail.getDispatchCode());
            contentValues.put("INVITM_NAME", truckOrderDetail.getPriorityCode());
            contentValues.put("INVITM_QTY", Double.valueOf(truckOrderDetail.getWeightKg()));
            contentValues.put("INVITM_PRICE", Double.valueOf(truckOrderDetail.getVolumeM3()));
            contentValues.put("FACDSA_COST", Double.valueOf(truckOrderDetail.getLengthM()));
            contentValues.put("FACDSA_PMARGMN", Double.valueOf(truckOrderDetail.getWidthM()));
            contentValues.put("FACDSA_PMARGIN", Double.valueOf(truckOrderDetail.getCostAmount()));
            contentValues.put("FACDSA_VMARGIN", Double.valueOf(truckOrderDetail.getPrice()));
            contentValues.put("FACDSA_PTAX", Double.valueOf(truckOrderDetail.getDiscount()));
            contentValues.put("FACDSA_VTAX", Double.valueOf(truckOrderDetail.getTax()));
            contentValues.put("FACDSA_VDSCT", Double.valueOf(truckOrderDetail.getFreight()));
            contentValues.put("FACDSA_TOTAL", Double.valueOf(truckOrderDetail.getInsurance()));
            contentValues.put("FACDSA_PDSCT", Double.valueOf(truckOrderDetail.getStorage()));
            contentValues.put("FACDSA_PDSCTAD", Double.valueOf(truckOrderDetail.getSurcharge()));
            contentValues.put("INVHPR_CODE", Integer.valueOf(truckOrderDetail.getTruckCategory()));
            contentValues.put("FACDSA_STATE", truckOrderDetail.getDriverCode());
            rowId = database.insertOrThrow("FACP_ITEMS", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
            rowId = -1;
        }
        return rowId != -1;
    }

    /**
     * True only when exactly one row matches. Zero rows, two or more rows, or a failed query all
     * give false.
     */
    public static boolean existsItem(String entityCode, String subsidiaryCode, String contactCode, String itemCode, SQLiteDatabase database) {
        int count;
        try {
            Cursor rawQuery = database.rawQuery("SELECT COUNT(*) FROM FACP_ITEMS WHERE GENENT_CODE = ?  AND GENSUB_CODE = ? AND SCHCON_CODE = ? AND INVITM_CODE = ?", bindArgs(entityCode, subsidiaryCode, contactCode, itemCode));
            count = rawQuery.moveToNext() ? rawQuery.getInt(0) : 0;
            rawQuery.close();
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
            count = 0;
        }
        return count == 1;
    }

    /**
     * Builds an unsaved detail for insertItem, with no database access. Margin minimum, surcharge
     * and truck category start at zero. driverCode is 'A', so insertItem stores FACDSA_STATE 'A'.
     * groupCode goes to driverName, the slot findItem fills from INVGTH_CODE.
     */
    public static TruckOrderDetail createItem(String entityCode, String subsidiaryCode, String contactCode, String itemCode, String itemName, double quantity, double price, double cost, double taxPercent, double taxValue, double discountValue, double total, double discountPercent, String groupCode) {
        TruckOrderDetail truckOrderDetail = new TruckOrderDetail();
        truckOrderDetail.setOrderCode(entityCode);
        truckOrderDetail.setSubCode(subsidiaryCode);
        truckOrderDetail.setScheduleCode(contactCode);
        truckOrderDetail.setDispatchCode(itemCode);
        truckOrderDetail.setPriorityCode(itemName);
        truckOrderDetail.setWeightKg(quantity);
        truckOrderDetail.setVolumeM3(price);
        truckOrderDetail.setLengthM(cost);
        truckOrderDetail.setWidthM(0.0d);
        truckOrderDetail.setDiscount(taxPercent);
        truckOrderDetail.setTax(taxValue);
        truckOrderDetail.setFreight(discountValue);
        truckOrderDetail.setInsurance(total);
        truckOrderDetail.setStorage(discountPercent);
        truckOrderDetail.setSurcharge(0.0d);
        truckOrderDetail.setTruckCategory(0);
        truckOrderDetail.setDriverCode("A");
        truckOrderDetail.setDriverName(groupCode);
        return truckOrderDetail;
    }

    /**
     * Sets warehouse and batch code on one row. Through bindArgs, a null warehouse or batch is
     * stored as the text "null", not as SQL NULL.
     */
    public static void updateWarehouseBatch(String entityCode, String subsidiaryCode, String contactCode, String itemCode, String warehouseCode, String batchCode, SQLiteDatabase database) {
        try {
            database.execSQL("update FACP_ITEMS set INVWAH_CODE=?,INVBAT_CODE=? WHERE GENENT_CODE = ?  AND GENSUB_CODE = ? AND SCHCON_CODE = ? AND INVITM_CODE = ? ", bindArgs(warehouseCode, batchCode, entityCode, subsidiaryCode, contactCode, itemCode));
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
        }
    }

    /**
     * Sets FACITM_CHECK on one item, with the int concatenated into the SQL text. updateItem sets
     * the same flag to 3 and updateSuggestedDiscount resets it to 0.
     */
    public static void updateCheck(String entityCode, String subsidiaryCode, String contactCode, String itemCode, int check, SQLiteDatabase database) {
        try {
            database.execSQL("update FACP_ITEMS set FACITM_CHECK=" + check + " WHERE GENENT_CODE = ?  AND GENSUB_CODE = ? AND SCHCON_CODE = ? AND INVITM_CODE = ?", bindArgs(entityCode, subsidiaryCode, contactCode, itemCode));
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
        }
    }

    /**
     * Same as updateCheck, but for every item in the contact's list.
     */
    public static void resetCheck(String entityCode, String subsidiaryCode, String contactCode, int check, SQLiteDatabase database) {
        try {
            database.execSQL("update FACP_ITEMS set FACITM_CHECK=" + check + " WHERE GENENT_CODE = ?  AND GENSUB_CODE = ? AND SCHCON_CODE = ? ", bindArgs(entityCode, subsidiaryCode, contactCode));
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
        }
    }

    /**
     * Reprices one list item for a given quantity and discount and saves it. It picks the unit
     * price and computes the gross amount, then fetches applicable promotions. With none, it
     * applies simple conditions or the manual discount; otherwise it walks the promotions, writing
     * promotion records and bonus items. It then checks the minimum margin, computes tax and
     * writes the row with updateItem. The updated object is returned only when the row was saved
     * and the margin held. Null means an error, a rejected discount, a failed margin (row still
     * saved), a zero price, or "retry" in lastError.
     */
    public static TruckOrderDetail applyItemPromotions(String entityCode, String subsidiaryCode, String contactCode, String itemCode, double quantity, String priceListCode, String conditionCode, String discountCode, double discountPercent, double price, String posCode, SQLiteDatabase database, TruckOrderDetail truckOrderDetail, ContactData contactData, String firstFilter, String secondFilter, String thirdFilter, String fourthFilter, String fifthFilter, String[] familyCodes, long promotionCode, long promotionLine, Context context, boolean shortMessage) {
        try {
            // Serves as a trace of how far the method got; it is cleared again before the margin
            // check.
            lastError = "Iniciando";
            // A caller that already holds the row can pass it to skip the reload; that object's
            // fields are then changed in place.
            TruckOrderDetail item = truckOrderDetail == null ? findItem(entityCode, subsidiaryCode, contactCode, itemCode, database) : truckOrderDetail;
            if (item == null) {
                lastError += "no se ha obtenido el registro de item";
                return null;
            }
            InventoryItem inventoryItem = ItemQuery.findItem(database, entityCode, itemCode);
            // A positive input price replaces the stored price only when it is higher than the
            // master price. With master 10.00, an input of 12.00 is used, while 8.00 leaves the
            // stored price unchanged.
            if (price > 0.0d && price != inventoryItem.getPrice()) {
                if (price > inventoryItem.getPrice()) {
                    item.setVolumeM3(price);
                } else if (price == 0.0d && PriceQueries.countPrices(database, entityCode, itemCode) == 0) {
                    item.setVolumeM3(inventoryItem.getPrice());
                    price = inventoryItem.getPrice();
                }
            }
            ContactData contact = contactData != null ? contactData : ContactQuery.findContact(database, entityCode, subsidiaryCode, contactCode);
            // Price list: the explicit code if non-empty, else the contact's lineId2 if non-empty,
            // else the original value (null or empty).
            String priceList = (priceListCode == null || priceListCode.length() == 0) ? (contact.lineId2 == null || contact.lineId2.length() <= 0) ? priceListCode : contact.lineId2 : priceListCode;
            lastError += "Item consultado";
            // Quantity and discount percent come from the inputs and the discount value starts at
            // zero, so amounts left by an earlier pricing do not carry over.
            item.setWeightKg(quantity);
            item.setFreight(0.0d);
            item.setStorage(discountPercent);
            // Gross amount = quantity × base conversion × unit price, e.g. 10 × 12 × 2.50 =
            // 300.00. The discounts below are percentages of this amount or of what remains of it.
            double grossAmount = item.getWeightKg() * inventoryItem.getBaseConversion() * item.getVolumeM3();
            // Family codes of the whole list feed the promotion query; a null from getFamilyCodes
            // is passed on as is.
            String[] families = familyCodes == null ? getFamilyCodes(entityCode, subsidiaryCode, contactCode, database) : familyCodes;
            String[] distributionGroups = SqlQueryHelper.loadDistributionGroups(database, entityCode, contact.getDcoIdGrp(), contact.getDcoId(), contact.getDcoIdSub(), inventoryItem.getFamilyCode(), inventoryItem.getSubFamilyCode());
            String thirdCategoryCode = contact.getThirdCategoryCode();
            // Falls back to a separate lookup when the contact record carries no third category.
            if (thirdCategoryCode == null || thirdCategoryCode.length() == 0) {
                thirdCategoryCode = ContactDao.loadThirdCategoryCode(entityCode, subsidiaryCode, contactCode, database);
            }
            // Promotions are matched on item, family, subfamily, categories, the contact's DCO
            // identifiers, price list, payment code, the five free filters and quantity. List
            // order decides which promotion the loop below meets first.
            ArrayList<TruckOrderRecord> promotions = PromotionQuery.queryPromotions(database, entityCode, subsidiaryCode, itemCode, inventoryItem.getFamilyCode(), inventoryItem.getSubFamilyCode(), thirdCategoryCode, contact.getDcoId(), contact.getDcoIdSub(), contact.getDcoIdGrp(), priceList, families, distributionGroups, inventoryItem.getCategory1Code(), inventoryItem.getCategory2Code(), discountCode, contactCode, inventoryItem.getCategory4Code(), inventoryItem.getCategory3Code(), firstFilter, secondFilter, thirdFilter, fourthFilter, fifthFilter, quantity);
            // Both calls receive the fresh promotion list and run before any promotion record or
            // bonus item is written below.
            AccountValidator.syncPromotionRows(item.getOrderCode(), item.getSubCode(), item.getScheduleCode(), item.getDispatchCode(), promotions, database);
            PromoItemDao.deleteExcept(item.getOrderCode(), item.getSubCode(), item.getScheduleCode(), item.getDispatchCode(), promotions, database);
            double bonusCost;
            // becomes 1 only when the minimum margin check passes
            int valid = 0;
            if (promotions.size() <= 0) {
                // no promotion applies: use the simple conditions or the manual discount
                CountLabelWeight[] conditions = SqlQueries.getPromotions(database, entityCode, subsidiaryCode, contactCode, priceList, conditionCode, itemCode, item.getRouteName(), discountCode, grossAmount, (int) quantity);
                if (conditions != null && conditions.length > 0) {
                    for (CountLabelWeight condition : conditions) {
                        // A null slot ends the conditions, so the array may be only partly filled.
                        if (condition == null) {
                            break;
                        }
                        switch (condition.getLabel()) {
                            case "D":
                            // D and T add a percentage of gross to the discount value: 5% of
                            // 300.00 adds 15.00. The percent is also kept as the item's discount
                            // percent.
                            case "T": {
                                double freight = item.getFreight();
                                item.setFreight(condition.getWeight() * grossAmount / 100.0d + freight);
                                item.setTruckCategory(condition.getCount());
                                item.setStorage(condition.getWeight());
                                break;
                            }
                            case "P":
                                // P sets a fixed unit price and recomputes gross, so later
                                // percentages in the array use the new amount.
                                item.setVolumeM3(condition.getWeight());
                                item.setTruckCategory(condition.getCount());
                                grossAmount = item.getWeightKg() * inventoryItem.getBaseConversion() * item.getVolumeM3();
                                break;
                            case "A":
                                // A adds a fixed amount, not a percentage.
                                item.setFreight(item.getFreight() + condition.getWeight());
                                item.setTruckCategory(condition.getCount());
                                break;
                            case "S": {
                                item.setTruckCategory(condition.getCount());
                                // S looks up a price table by the condition count and quantity.
                                // Unless the first row's flag is "Y", its percentage is applied
                                // when strictly between 0 and 100. With "Y", its price replaces
                                // the unit price.
                                PromoPriceRow[] promoPrices = PromoPriceQuery.findPromoPrices(database, item.getOrderCode(), condition.getCount(), quantity);
                                if (promoPrices != null && promoPrices.length > 0) {
                                    if (promoPrices[0].getStPrice() == null || promoPrices[0].getStPrice().compareTo("Y") != 0) {
                                        if (promoPrices[0].getPercentDiscount() > 0.0d && promoPrices[0].getPercentDiscount() < 100.0d) {
                                            double freight = item.getFreight();
                                            item.setFreight(promoPrices[0].getPercentDiscount() * grossAmount / 100.0d + freight);
                                            item.setTruckCategory(condition.getCount());
                                            item.setStorage(promoPrices[0].getPercentDiscount());
                                        }
                                    } else {
                                        item.setVolumeM3(promoPrices[0].getPrice());
                                        item.setTruckCategory(condition.getCount());
                                        grossAmount = item.getWeightKg() * inventoryItem.getBaseConversion() * promoPrices[0].getPrice();
                                    }
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        // Tax and total are refreshed after each condition. Net 285.00 at a 12%
                        // tax rate (held in the discount field) gives tax 34.20 and total 319.20.
                        double netAmount = grossAmount - item.getFreight();
                        item.setTax(item.getDiscount() * netAmount / 100.0d);
                        item.setInsurance(netAmount + item.getTax());
                    }
                } else {
                    // With no conditions, the row starts undiscounted, with tax and total on the
                    // full gross amount.
                    item.setTruckCategory(0);
                    item.setFreight(0.0d);
                    item.setTax(item.getWeightKg() * inventoryItem.getBaseConversion() * item.getVolumeM3() * item.getDiscount() / 100.0d);
                    item.setInsurance(item.getWeightKg() * inventoryItem.getBaseConversion() * item.getVolumeM3() + item.getTax());
                    ScheduleCategory category;
                    if (thirdCategoryCode != null && thirdCategoryCode.length() > 0) {
                        category = ScheduleCategoryDao.findByCode(database, thirdCategoryCode);
                    } else {
                        category = null;
                    }
                    // With no manual discount and no item-level range (both limits 0), the
                    // category minimum becomes the default discount.
                    if (discountPercent == 0.0d && inventoryItem.getMinDiscount() == 0.0d && inventoryItem.getMaxDiscount() == 0.0d && category != null && category.getMinimum() > 0.0d) {
                        discountPercent = category.getMinimum();
                        item.setStorage(discountPercent);
                    }
                    // A positive discount is checked when the item has a range within 0..100, or
                    // when it stays under the category minimum or maximum. Otherwise, and for a
                    // zero discount, the payment-mode percentage below is used instead. A discount
                    // above both category limits with no item range therefore takes the
                    // payment-mode path.
                    if (discountPercent > 0.0d && (inventoryItem.getMinDiscount() >= 0.0d && inventoryItem.getMaxDiscount() > 0.0d && inventoryItem.getMaxDiscount() >= inventoryItem.getMinDiscount() && inventoryItem.getMaxDiscount() <= 100.0d
                            || category != null && category.getMinimum() > 0.0d && category.getMinimum() <= 100.0d && discountPercent <= category.getMinimum()
                            || category != null && category.getMaximum() > 0.0d && discountPercent <= category.getMaximum())) {
                        // Rejection needs all three: outside the item range, above the category
                        // minimum and above the category maximum. With item range 0..10 and
                        // discount 15, no category means rejected; a category maximum of 20 means
                        // accepted.
                        if ((!(discountPercent >= inventoryItem.getMinDiscount()) || !(discountPercent <= inventoryItem.getMaxDiscount()))
                                && (category == null || !(discountPercent <= category.getMinimum()))
                                && (category == null || !(discountPercent <= category.getMaximum()))) {
                            if (category == null) {
                                lastError += "Descuento viola la regla de maximo y minimo";
                            } else if (category != null) {
                                // The limit shown is the larger of the category's maximum and
                                // minimum.
                                lastError = lastError + "El descuento debe ser menor o igual a  " + Math.max(category.getMaximum(), category.getMinimum());
                            }
                            return null;
                        }
                        // For an accepted discount, 8% of 300.00 gives 24.00 and net 276.00; tax
                        // and total are then taken on net.
                        item.setFreight(discountPercent * grossAmount / 100.0d);
                        double netAmount = grossAmount - item.getFreight();
                        item.setTax(item.getDiscount() * netAmount / 100.0d);
                        item.setInsurance(netAmount + item.getTax());
                    } else {
                        // discountCode must not be null here, because length() would throw and the
                        // outer catch would return null.
                        AmountRecord setting = PaymentModeDao.findPaymentMode(database, discountCode);
                        // With an empty code and no stored amount, 0% applies, which still
                        // refreshes tax and total.
                        if (discountCode.length() == 0 && setting.getAmount() == null) {
                            setting.setAmount(0.0d);
                        }
                        if (setting.getAmount() != null && setting.getAmount() >= 0.0d) {
                            item.setFreight(setting.getAmount() * grossAmount / 100.0d);
                            item.setStorage(setting.getAmount());
                            double netAmount = grossAmount - item.getFreight();
                            item.setTax(item.getDiscount() * netAmount / 100.0d);
                            item.setInsurance(netAmount + item.getTax());
                        }
                    }
                }
                bonusCost = 0.0d;
            } else {
                // The requested discount as an amount (8% of 300.00 is 24.00); D promotions are
                // measured against it below.
                double expectedDiscount = grossAmount * discountPercent / 100.0d;
                // Obligatory bonus items and promotion marks are cleared first; the loop below
                // writes the obligatory ones again for the current quantity.
                PromoItemDao.deleteByObligation(item.getOrderCode(), item.getSubCode(), item.getScheduleCode(), item.getDispatchCode(), "Y", database);
                AccountValidator.clearPromotionMarks(item.getOrderCode(), item.getSubCode(), item.getScheduleCode(), item.getDispatchCode(), database);
                bonusCost = 0.0d;
                double obligatoryDiscount = 0.0d;
                // Lets only one non-obligatory discount be recorded per call.
                int nonObligatoryApplied = 0;
                // Set from an obligatory promotion's remark "Y"; the obligatory promotions after
                // it are then skipped.
                int stopObligatory = 0;
                for (int index = 0; ; index++) {
                    // The loop ends at the list's end or at the first null element, and the block
                    // below runs once at that point.
                    if (index >= promotions.size() || promotions.get(index) == null) {
                        // all promotions processed: recompute the discount from the stored entries
                        if (discountPercent > 0.0d && nonObligatoryApplied == 0) {
                            DebtFields manual = new DebtFields();
                            manual.setEntCode(item.getOrderCode());
                            manual.setSubCode(item.getSubCode());
                            manual.setSerie(item.getScheduleCode());
                            manual.setPosCode(posCode);
                            manual.markUnset();
                            manual.activate();
                            manual.setConCode(item.getDispatchCode());
                            manual.setDescription("D");
                            manual.setLabel(item.getDispatchCode());
                            manual.setShareBalance("N");
                            AccountValidator.insertPromotion(manual, database);
                            manual.setDescription("T");
                            AccountValidator.insertPromotion(manual, database);
                        }
                        try {
                            // The final discount value is rebuilt from the stored entries, not
                            // from the amounts worked out in the loop.
                            DebtFields[] entries = AccountValidator.loadDebtEntries(database, entityCode, subsidiaryCode, contactCode, posCode, itemCode);
                            double otherDiscount = 0.0d;
                            double obligatoryTotal = 0.0d;
                            double remaining = grossAmount;
                            for (DebtFields entry : entries) {
                                // Reset for each entry; the running totals below carry the sum.
                                item.setFreight(0.0d);
                                if (entry != null && ((entry.getDescription().equals("A") || entry.getDescription().equals("D") || entry.getDescription().equals("T")) && entry.getValue() > 0.0d)) {
                                    double amount;
                                    switch (entry.getDescription()) {
                                        // D is a percentage of the full gross amount.
                                        case "D": {
                                            amount = entry.getValue() * grossAmount / 100.0d;
                                            double current = item.getFreight();
                                            item.setFreight(entry.getValue() * grossAmount / 100.0d + current);
                                            break;
                                        }
                                        case "A":
                                        // A and T compound on what is left. On 300.00, a 10% entry
                                        // takes 30.00, then a 5% entry takes 13.50 of the
                                        // remaining 270.00, for 43.50 in all.
                                        case "T":
                                            amount = entry.getValue() * remaining / 100.0d;
                                            remaining -= amount;
                                            item.setFreight(amount);
                                            break;
                                        default:
                                            amount = 0.0d;
                                            break;
                                    }
                                    // Entries flagged "Y" and the others are summed apart, then
                                    // added together after the loop.
                                    if (entry.getShareBalance().equals("Y")) {
                                        obligatoryTotal += amount;
                                        continue;
                                    }
                                    otherDiscount += amount;
                                    continue;
                                }
                                // A stored price promotion whose quantity range [dayDue, shareId]
                                // no longer holds the quantity is deleted, and the master price is
                                // restored.
                                if (entry != null && entry.getDescription().equals("P") && (item.getWeightKg() < entry.getDayDue() || item.getWeightKg() > entry.getShareId())) {
                                    item.setVolumeM3(inventoryItem.getPrice());
                                    AccountValidator.deletePromotion(entry, database);
                                }
                            }
                            // With no entries and a manual discount, the plain percentage applies.
                            if (entries.length == 0 && otherDiscount == 0.0d && discountPercent > 0.0d) {
                                item.setFreight(grossAmount * discountPercent / 100.0d);
                            } else {
                                item.setFreight(obligatoryTotal + otherDiscount);
                            }
                            if (entries.length > 0) {
                                // The discount percent is derived back from the amount: 43.50 on
                                // 300.00 is 14.5%. A zero gross gives 0.
                                item.setStorage(grossAmount != 0.0d ? item.getFreight() * 100.0d / grossAmount : 0.0d);
                            } else {
                                item.setStorage(discountPercent);
                                item.setFreight(grossAmount * discountPercent / 100.0d);
                            }
                        } catch (Exception e) {
                            // An error here is noted, and processing continues to the margin
                            // check.
                            lastError += "error en calculo de descuentos " + e.getMessage();
                        }
                        break;
                    }
                    TruckOrderRecord promotion = promotions.get(index);
                    String type = promotion.getDescription();
                    double promotionDiscount;
                    // Only A, D and T with a positive percentage carry a discount amount; every
                    // other case counts as zero.
                    if (!type.equals("A") && !type.equals("D") && !type.equals("T") || !(promotion.getLoadKg() > 0.0d)) {
                        promotionDiscount = 0.0d;
                    } else {
                        promotionDiscount = promotion.getLoadKg() * grossAmount / 100.0d;
                    }
                    // Reference "Y" marks an obligatory promotion. Obligatory ones are recorded
                    // when reached; the others only under the conditions further down.
                    if (promotion.getReference().equals("Y")) {
                        // obligatory promotion
                        if (stopObligatory != 0) {
                            continue;
                        }
                        // Among obligatory types other than A, D, T and P, only B does anything;
                        // other types are passed over.
                        if (type.compareTo("A") != 0 && type.compareTo("D") != 0 && type.compareTo("T") != 0 && type.compareTo("P") != 0) {
                            if (type.equals("B")) {
                                // For a bonus, unitPrice and totalPrice hold the quantity range
                                // that earns it.
                                double minQuantity = promotion.getUnitPrice();
                                double maxQuantity = promotion.getTotalPrice();
                                StockRecord bonusItem = new StockRecord();
                                bonusItem.setItemCode(item.getOrderCode());
                                bonusItem.setItemName(item.getSubCode());
                                bonusItem.setAreaCode(item.getScheduleCode());
                                bonusItem.setSubareaCode(posCode);
                                bonusItem.makeVisible();
                                bonusItem.resetSyncStatus();
                                bonusItem.setFamilyCode(item.getDispatchCode());
                                // Each escalation line names a bonus item (its plate, or the sold
                                // item when the plate is "%") and a per-step amount in checkTotal.
                                TruckRecord[] escalations = PromoEscalationQuery.findEscalations(database, entityCode, promotion.getRouteOrder(), promotion.getOrderId());
                                for (int position = 0; escalations != null && escalations.length > position; position++) {
                                    String bonusCode;
                                    if (escalations[position].getPlate().compareTo("%") == 0) {
                                        bonusCode = item.getDispatchCode();
                                    } else {
                                        bonusCode = escalations[position].getPlate();
                                    }
                                    double unitCost = ItemQuery.getItemCost(entityCode, bonusCode, database);
                                    // Bonus units = whole multiples of the minimum × checkTotal,
                                    // using integer division: 25 units with minimum 10 and
                                    // checkTotal 2 give 2 × 2 = 4. A minimum below 1 truncates to
                                    // 0 and gives no bonus.
                                    int bonusQuantity = (int) minQuantity != 0 ? (int) quantity / (int) minQuantity * escalations[position].getCheckTotal() : 0;
                                    // Skipped unless the quantity is positive, lies within
                                    // [minimum, maximum], the range is ordered and at least one
                                    // bonus unit results.
                                    if (!(quantity > 0.0d) || !(minQuantity >= 0.0d) || !(maxQuantity >= minQuantity) || bonusQuantity <= 0 || !(quantity >= minQuantity) || !(quantity <= maxQuantity)) {
                                        continue;
                                    }
                                    // The obligatory B record is written only for the first
                                    // escalation, and only when that escalation qualifies.
                                    if (position == 0) {
                                        DebtFields record = new DebtFields();
                                        record.setEntCode(item.getOrderCode());
                                        record.setSubCode(item.getSubCode());
                                        record.setSerie(item.getScheduleCode());
                                        record.setPosCode(posCode);
                                        record.markUnset();
                                        record.setShareValue(escalations[position].getCheckTotal());
                                        record.activate();
                                        record.setConCode(item.getDispatchCode());
                                        record.setDescription("B");
                                        record.setDate(promotion.getRouteOrder());
                                        record.setDueDate(promotion.getOrderId());
                                        record.setDescription(promotion.getDescription());
                                        record.setValue(promotion.getLoadKg());
                                        record.setDocId(promotion.getHeight());
                                        record.setNote(minQuantity);
                                        record.setLimit(maxQuantity);
                                        record.setLabel(bonusCode);
                                        record.setShareBalance(promotion.getReference());
                                        record.setUnit(inventoryItem.getFamilyCode());
                                        record.setTypeName(inventoryItem.getSubFamilyCode());
                                        record.clearNick();
                                        record.setLegalId(index);
                                        // A failed save aborts the whole pricing with null;
                                        // records and items written before it stay in the
                                        // database.
                                        if (!AccountValidator.savePromotion(record, database)) {
                                            lastError += " promocion obligatoria no pudo ser insertada," + AccountValidator.lastError;
                                            return null;
                                        }
                                    }
                                    if (escalations[position].getPlate().compareTo("%") == 0) {
                                        bonusItem.setSectionCode(item.getDispatchCode());
                                    } else {
                                        bonusItem.setSectionCode(escalations[position].getPlate());
                                    }
                                    // The price on the bonus line is the sold item's master cost.
                                    bonusItem.setPrice(inventoryItem.getCost());
                                    bonusItem.activate();
                                    bonusItem.markEnabled();
                                    bonusItem.setQuantity(bonusQuantity);
                                    // The same StockRecord is reused for every escalation, so each
                                    // pass overwrites section, quantity and step fields before
                                    // inserting. Position is stored as the step index.
                                    bonusItem.setMinimum(position);
                                    bonusItem.setRank(escalations[position].getCheckMonth());
                                    bonusItem.setOrder(escalations[position].getCheckValue());
                                    bonusItem.setPosition(escalations[position].getCheckDay());
                                    if (!PromoItemDao.insert(bonusItem, database)) {
                                        lastError += " promocion de item obligatoria no pudo ser insertada," + PromoItemDao.errorMessage;
                                        return null;
                                    }
                                    // Bonus cost accumulates units × unit cost and is subtracted
                                    // from the margin later: 4 units at 1.25 add 5.00.
                                    bonusCost = bonusQuantity * unitCost + bonusCost;
                                }
                            }
                        } else {
                            // For obligatory A, D, T or P, the promotion is recorded with its
                            // percentage, price, ranges and the current quantity.
                            DebtFields record = new DebtFields();
                            record.setEntCode(item.getOrderCode());
                            record.setSubCode(item.getSubCode());
                            record.setSerie(item.getScheduleCode());
                            record.setPosCode(posCode);
                            record.markUnset();
                            record.activate();
                            record.setConCode(item.getDispatchCode());
                            record.setDate(promotion.getRouteOrder());
                            record.setDueDate(promotion.getOrderId());
                            record.setDescription(promotion.getDescription());
                            record.setValue(promotion.getLoadKg());
                            record.setDocId(promotion.getHeight());
                            record.setExtraAmount(promotion.getDepth());
                            record.setNote(promotion.getMinWeight());
                            record.setLimit(promotion.getMaxWeight());
                            record.setDayDue(promotion.getUnitPrice());
                            record.setShareId(promotion.getTotalPrice());
                            record.setShareValue(item.getWeightKg());
                            record.setLabel(item.getDispatchCode());
                            record.setShareBalance(promotion.getReference());
                            record.setUnit(inventoryItem.getFamilyCode());
                            record.setTypeName(inventoryItem.getSubFamilyCode());
                            record.clearNick();
                            record.setLegalId(index);
                            if (!AccountValidator.savePromotion(record, database)) {
                                lastError += "promocion obligatoria no pudo ser insertada";
                                return null;
                            }
                            // obligatoryDiscount is deducted from the requested discount when
                            // judging later D promotions.
                            obligatoryDiscount += promotionDiscount;
                            // An obligatory T imposes its percentage as the discount. An
                            // obligatory P fixes the unit price from height and puts depth in
                            // subtotal.
                            if (type.equals("T") && discountPercent != promotion.getLoadKg()) {
                                discountPercent = promotion.getLoadKg();
                            } else if (type.compareTo("P") == 0) {
                                Objects.requireNonNull(promotion);
                                price = promotion.getHeight();
                                item.setVolumeM3(promotion.getHeight());
                                item.setSubtotal(promotion.getDepth());
                            }
                        }
                        // Once set to 1 it stays set, because later obligatory promotions leave at
                        // the check above before reaching this line.
                        stopObligatory = promotion.getRemark() != null && promotion.getRemark().equals("Y") ? 1 : 0;
                        continue;
                    }
                    // Allows at most one non-obligatory discount. A and T qualify whenever none
                    // has been applied yet. D qualifies only if it covers the rest of the
                    // requested discount after obligatory ones, compared at two decimals. With
                    // 24.00 requested and nothing obligatory, a 10% D (30.00) qualifies and a 5% D
                    // (15.00) does not.
                    if (nonObligatoryApplied == 0 && (type.equals("A") || type.equals("T") || type.equals("D") && DeviceUtils.roundDecimal(expectedDiscount - obligatoryDiscount, 2) <= DeviceUtils.roundDecimal(promotionDiscount, 2))) {
                        DebtFields record = new DebtFields();
                        record.setEntCode(item.getOrderCode());
                        record.setSubCode(item.getSubCode());
                        record.setSerie(item.getScheduleCode());
                        record.setPosCode(posCode);
                        record.markUnset();
                        record.activate();
                        record.setConCode(item.getDispatchCode());
                        record.setDescription(promotion.getDescription());
                        record.setDate(promotion.getRouteOrder());
                        record.setDueDate(promotion.getOrderId());
                        record.setShareBalance(promotion.getReference());
                        // An A with reference "T" is recorded when no row exists yet. Otherwise it
                        // is re-recorded only when the stored sum falls outside [width, length].
                        if (type.equals("A") && promotion.getReference().equals("T")) {
                            if (AccountValidator.countPromotionRows(record, database) == 0) {
                                record.setValue(promotion.getLoadKg());
                                record.setDocId(0.0d);
                                record.setNote(promotion.getMinWeight());
                                record.setLimit(promotion.getMaxWeight());
                                record.setLabel(item.getDispatchCode());
                                record.setUnit(inventoryItem.getFamilyCode());
                                record.setTypeName(inventoryItem.getSubFamilyCode());
                                record.clearNick();
                                record.setLegalId(index);
                                if (!AccountValidator.savePromotion(record, database)) {
                                    lastError += "promocion no obligatoria no pudo ser insertada";
                                    return null;
                                }
                                nonObligatoryApplied = 1;
                            } else {
                                double storedTotal = AccountValidator.sumPromotionValues(record, database);
                                if (storedTotal < promotion.getWidth() || storedTotal > promotion.getLength()) {
                                    record.setValue(promotion.getLoadKg());
                                    record.setDocId(0.0d);
                                    record.setNote(promotion.getMinWeight());
                                    record.setLimit(promotion.getMaxWeight());
                                    record.setLabel(item.getDispatchCode());
                                    record.setUnit(inventoryItem.getFamilyCode());
                                    record.setTypeName(inventoryItem.getSubFamilyCode());
                                    record.clearNick();
                                    record.setLegalId(index);
                                    AccountValidator.deletePromotion(record, database);
                                    // A non-positive percentage is only deleted, not saved again.
                                    if (record.getValue() > 0.0d && !AccountValidator.savePromotion(record, database)) {
                                        lastError += "promocion no obligatoria no pudo ser insertada";
                                        return null;
                                    }
                                }
                            }
                        }
                        boolean applyRange = false;
                        // A T with reference "T" is range-checked against quantity [unitPrice,
                        // totalPrice]. When a valid amount range [minWeight, maxWeight] exists, it
                        // is also checked against quantity × price.
                        if (type.equals("T") && promotion.getReference().equals("T")) {
                            // quantity or amount outside the promotion range
                            boolean outside = true;
                            if (!(quantity < promotion.getUnitPrice()) && !(quantity > promotion.getTotalPrice())) {
                                if (!(promotion.getMinWeight() > 0.0d) || !(promotion.getMaxWeight() > 0.0d) || !(promotion.getMinWeight() <= promotion.getMaxWeight())) {
                                    outside = false;
                                } else {
                                    double amount = quantity * price;
                                    if (!(amount < promotion.getMinWeight()) && !(amount > promotion.getMaxWeight())) {
                                        outside = false;
                                    }
                                }
                            }
                            // An existing record that no longer fits is removed, and the call ends
                            // with null and lastError set to "retry".
                            if (outside && AccountValidator.countMatchingPromotions(record, database) > 0) {
                                if (AccountValidator.deletePromotion(record, database)) {
                                    item.setStorage(discountPercent);
                                    item.setFreight(0.0d);
                                    lastError = "retry";
                                    return null;
                                }
                            } else if (promotion.getLength() > 0.0d && (discountPercent == 0.0d || discountPercent < promotion.getWidth() || discountPercent > promotion.getLength())
                                    && promotion.getUnitPrice() >= 0.0d && promotion.getTotalPrice() >= promotion.getUnitPrice()
                                    && quantity >= promotion.getUnitPrice() && quantity <= promotion.getTotalPrice()) {
                                // Inside the range, with the discount missing or outside [width,
                                // length], the promotion's own percentage is chosen, subject to
                                // the amount range when one is set.
                                if (promotion.getMinWeight() <= 0.0d && promotion.getMaxWeight() <= 0.0d) {
                                    applyRange = true;
                                } else {
                                    double amount = quantity * price;
                                    if (amount >= promotion.getMinWeight() && amount <= promotion.getMaxWeight()) {
                                        applyRange = true;
                                    }
                                }
                            }
                        }
                        // Applied only while the item has no promotion records yet.
                        if (applyRange && AccountValidator.countItemPromotions(entityCode, subsidiaryCode, contactCode, itemCode, database) <= 0) {
                            // Uses loadKg when it exceeds width, otherwise length: with width 5
                            // and length 10, a loadKg of 6 gives 6 and a loadKg of 4 gives 10.
                            discountPercent = promotion.getLoadKg() > promotion.getWidth() ? promotion.getLoadKg() : promotion.getLength();
                            record.setValue(discountPercent);
                            record.setDocId(0.0d);
                            record.setNote(promotion.getMinWeight());
                            record.setLimit(promotion.getMaxWeight());
                            record.setLabel(item.getDispatchCode());
                            record.setShareBalance(promotion.getReference());
                            record.setUnit(inventoryItem.getFamilyCode());
                            record.setTypeName(inventoryItem.getSubFamilyCode());
                            record.clearNick();
                            record.setLegalId(index);
                            // insertPromotion and savePromotion both run on the same record; only
                            // the result of the second is checked.
                            AccountValidator.insertPromotion(record, database);
                            if (!AccountValidator.savePromotion(record, database)) {
                                lastError += "promocion no obligatoria no pudo ser insertada";
                                return null;
                            }
                            nonObligatoryApplied = 1;
                        }
                        // Records the requested discount when it is positive and within [loadKg,
                        // length] for a T, or for an A whose code and line equal the ones passed
                        // in. A D is recorded when its percentage equals the requested one at two
                        // decimals.
                        if (discountPercent > 0.0d && (type.equals("A") && promotionCode == promotion.getRouteOrder() && promotionLine == promotion.getOrderId() || type.equals("T"))
                                && discountPercent >= promotion.getLoadKg() && discountPercent <= promotion.getLength()
                                || type.equals("D") && DeviceUtils.roundDecimal(discountPercent, 2) == DeviceUtils.roundDecimal(promotion.getLoadKg(), 2)) {
                            DebtFields applied = new DebtFields();
                            applied.setEntCode(item.getOrderCode());
                            applied.setSubCode(item.getSubCode());
                            applied.setSerie(item.getScheduleCode());
                            applied.setPosCode(posCode);
                            applied.markUnset();
                            applied.activate();
                            applied.setConCode(item.getDispatchCode());
                            applied.setDate(promotion.getRouteOrder());
                            applied.setDueDate(promotion.getOrderId());
                            applied.setDescription(promotion.getDescription());
                            applied.setValue(discountPercent);
                            applied.setDocId(0.0d);
                            applied.setNote(promotion.getMinWeight());
                            applied.setLimit(promotion.getMaxWeight());
                            applied.setLabel(item.getDispatchCode());
                            applied.setShareBalance(promotion.getReference());
                            applied.setUnit(inventoryItem.getFamilyCode());
                            applied.setTypeName(inventoryItem.getSubFamilyCode());
                            applied.clearNick();
                            applied.setLegalId(index);
                            // An A replaces any earlier record first; D and T go through
                            // insertPromotion before the save.
                            if (type.equals("A")) {
                                AccountValidator.deletePromotion(applied, database);
                                if (!AccountValidator.savePromotion(applied, database)) {
                                    lastError = "promocion no obligatoria no pudo ser insertada:" + AccountValidator.lastError;
                                    return null;
                                }
                            } else {
                                AccountValidator.insertPromotion(applied, database);
                                if (!AccountValidator.savePromotion(applied, database)) {
                                    lastError = "promocion no obligatoria no pudo ser insertada:" + AccountValidator.lastError;
                                    return null;
                                }
                            }
                            nonObligatoryApplied = 1;
                        } else if (discountPercent <= 0.0d && type.equals("A") && !promotion.getReference().equals("T")
                                && promotionCode == promotion.getRouteOrder() && promotionLine == promotion.getOrderId()) {
                            // A zero discount on the selected A promotion removes its record.
                            AccountValidator.deletePromotion(record, database);
                        }
                        continue;
                    }
                    // Reached by non-obligatory promotions that did not qualify above, including
                    // A, D and T once one discount is applied. Here only P acts; any other type
                    // except B, and a B with negative status, does nothing.
                    if (!type.equals("B") || promotion.getStatusCode() < 0) {
                        if (type.equals("P")) {
                            DebtFields record = new DebtFields();
                            record.setEntCode(item.getOrderCode());
                            record.setSubCode(item.getSubCode());
                            record.setSerie(item.getScheduleCode());
                            record.setPosCode(posCode);
                            record.markUnset();
                            record.activate();
                            record.setConCode(item.getDispatchCode());
                            record.setDate(promotion.getRouteOrder());
                            record.setDueDate(promotion.getOrderId());
                            record.setDescription(promotion.getDescription());
                            // A non-obligatory price promotion only takes effect if a matching
                            // record is already stored.
                            if (AccountValidator.countMatchingPromotions(record, database) > 0) {
                                price = promotion.getHeight();
                                item.setVolumeM3(promotion.getHeight());
                                item.setSubtotal(promotion.getDepth());
                            }
                        }
                        continue;
                    }
                    // non obligatory bonus: adjust the stored bonus items to the quantity
                    double minQuantity = promotion.getUnitPrice();
                    StockRecord stockRecord = new StockRecord();
                    stockRecord.setItemCode(item.getOrderCode());
                    stockRecord.setItemName(item.getSubCode());
                    stockRecord.setAreaCode(item.getScheduleCode());
                    stockRecord.setSubareaCode(posCode);
                    stockRecord.makeVisible();
                    stockRecord.resetSyncStatus();
                    stockRecord.setFamilyCode(item.getDispatchCode());
                    // Non-obligatory bonus items are never created here, only adjusted when some
                    // already exist for the item.
                    if (PromoItemDao.countItems(stockRecord, database) <= 0) {
                        continue;
                    }
                    TruckRecord[] escalations = PromoEscalationQuery.findEscalations(database, entityCode, promotion.getRouteOrder(), promotion.getOrderId());
                    for (int position = 0; escalations != null && escalations.length > position; position++) {
                        StockRecord stored = PromoItemDao.findItem(database, stockRecord.getItemCode(), stockRecord.getItemName(), stockRecord.getSubareaCode(), stockRecord.getAreaCode(), stockRecord.getSyncStatus(), stockRecord.getVisibleState(), stockRecord.getFamilyCode(), escalations[position].getCheckValue(), escalations[position].getCheckDay(), escalations[position].getCheckMonth());
                        if (stored == null) {
                            continue;
                        }
                        double unitCost = ItemQuery.getItemCost(stored.getItemCode(), stored.getSectionCode(), database);
                        int bonusQuantity = (int) minQuantity != 0 ? (int) quantity / (int) minQuantity * escalations[position].getCheckTotal() : 0;
                        // When the quantity falls below the minimum, all non-obligatory bonus
                        // items are deleted and a B marker with the computed units is inserted.
                        // Bonus cost resets to zero, and position is pushed past the end so the
                        // loop stops after the continue.
                        if (minQuantity > quantity) {
                            PromoItemDao.deleteByObligation(entityCode, subsidiaryCode, contactCode, itemCode, "N", database);
                            DebtFields record = new DebtFields();
                            record.setEntCode(item.getOrderCode());
                            record.setSubCode(item.getSubCode());
                            record.setSerie(item.getScheduleCode());
                            record.setPosCode(posCode);
                            record.markUnset();
                            record.setShareValue(bonusQuantity);
                            record.activate();
                            record.setConCode(item.getDispatchCode());
                            record.setDescription("B");
                            AccountValidator.insertPromotion(record, database);
                            position = escalations.length + 1;
                            if (context != null) {
                                DeviceUtils.showToast(context, "Se borro no abligatoria porque " + minQuantity + " es mayor que " + quantity);
                            }
                            bonusCost = 0.0d;
                            continue;
                        }
                        // Otherwise the stored bonus quantity is brought in line with the current
                        // quantity, only when it differs.
                        if (quantity > 0.0d && minQuantity >= 0.0d && stored.getQuantity() != bonusQuantity) {
                            stored.setQuantity(bonusQuantity);
                            PromoItemDao.updateOrder(stored, database);
                        }
                        bonusCost = bonusQuantity * unitCost + bonusCost;
                    }
                }
            }
            // In the margin step, item.price holds the margin amount (FACDSA_VMARGIN), costAmount
            // the margin percent (FACDSA_PMARGIN) and widthM the required minimum
            // (FACDSA_PMARGMN).
            item.setCostAmount(0.0d);
            double minimumMargin = inventoryItem.getMargin();
            // Cost is per unit times quantity, without the base conversion used for the sales
            // amount.
            double totalCost = inventoryItem.getCost() * quantity;
            item.setWidthM(minimumMargin);
            double netAmount = item.getWeightKg() * inventoryItem.getBaseConversion() * item.getVolumeM3() - item.getFreight();
            double fullCost = totalCost + bonusCost;
            // 10 × 12 × 2.50 = 300.00 less a 30.00 discount gives 270.00. Cost 20.00 × 10 = 200.00
            // with no bonus leaves a margin of 70.00, i.e. 25.93%.
            item.setPrice(netAmount - fullCost);
            double marginBase = item.getWeightKg() * inventoryItem.getBaseConversion() * item.getVolumeM3() - item.getFreight();
            item.setCostAmount((marginBase > 0.0d ? item.getPrice() / marginBase : 0.0d) * 100.0d);
            double minDiscount = getMinDiscount(entityCode, subsidiaryCode, contactCode, itemCode, inventoryItem.getFamilyCode(), inventoryItem.getSubFamilyCode(), database);
            // The required margin becomes the smaller of the item's margin and the policy minimum:
            // 15 and 10 give 10. With no policy (999), the item's 15 stays.
            inventoryItem.setMargin(minDiscount > inventoryItem.getMargin() ? inventoryItem.getMargin() : minDiscount);
            lastError = "";
            // The check is skipped, and the result counts as valid, when the item has no cost or
            // the required margin is 0 or 999.
            if (inventoryItem.getCost() > 0.0d && inventoryItem.getMargin() != 0.0d && inventoryItem.getMargin() < 999.0d) {
                double cost = inventoryItem.getCost();
                // Minimum amount = cost plus margin, per unit, times quantity: 20.00 at 10% for 10
                // units is 220.00. The example above passes both tests (270.00 ≥ 220.00 and 25.93%
                // ≥ 10%).
                double minimumAmount = (inventoryItem.getCost() * inventoryItem.getMargin() / 100.0d + cost) * quantity;
                if (minimumAmount != 0.0d && (item.getWeightKg() * inventoryItem.getBaseConversion() * item.getVolumeM3() - item.getFreight() < minimumAmount || item.getCostAmount() < inventoryItem.getMargin())) {
                    // minimum margin not reached: the discount is dropped
                    if (shortMessage) {
                        lastError += "Margen Minimo ha sido alcanzado, el descuento no aplica";
                    } else {
                        String message = lastError;
                        Locale locale = Locale.US;
                        // Locale.US gives the two-decimal figures a dot separator whatever the
                        // device language.
                        lastError = message + " margen minimo de " + String.format(locale, "%.2f", Double.valueOf(inventoryItem.getMargin()))
                                + "% el margen obtenido es "
                                + String.format(locale, "%.2f", Double.valueOf(item.getCostAmount())) + "%";
                    }
                    if (context != null) {
                        DeviceUtils.showToast(context, lastError);
                    }
                    // On failure the whole discount is withdrawn. Discount, percent and margin are
                    // cleared, promotion notes blanked, unlinked bonus items removed and the
                    // master price restored. The margin is then recomputed on that undiscounted
                    // amount, still counting the bonus cost.
                    item.setFreight(0.0d);
                    item.setStorage(0.0d);
                    item.setCostAmount(0.0d);
                    item.setPrice(0.0d);
                    AccountValidator.updatePromotionNote(item.getOrderCode(), item.getSubCode(), item.getScheduleCode(), item.getDispatchCode(), "", database);
                    PromoItemDao.deleteUnlinkedByItem(item.getOrderCode(), item.getSubCode(), item.getScheduleCode(), item.getDispatchCode(), database);
                    item.setVolumeM3(inventoryItem.getPrice());
                    item.setPrice(item.getWeightKg() * inventoryItem.getBaseConversion() * item.getVolumeM3() - item.getFreight() - fullCost);
                    double recalculated = item.getWeightKg() * inventoryItem.getBaseConversion() * item.getVolumeM3() - item.getFreight();
                    item.setCostAmount((recalculated > 0.0d ? item.getPrice() / recalculated : 0.0d) * 100.0d);
                } else {
                    lastError = "";
                    valid = 1;
                }
            } else {
                valid = 1;
            }
            // The tax rate replaces whatever was in the tax-percent slot; it is looked up with the
            // code held in driverName together with the item keys.
            item.setDiscount(VisitorDao.getTaxRateExcludingItem(item.getDriverName(), entityCode, subsidiaryCode, contactCode, itemCode, database));
            double taxableAmount = item.getWeightKg() * inventoryItem.getBaseConversion() * item.getVolumeM3() - item.getFreight();
            // Tax = rate × amount after discount: 12% of 270.00 is 32.40.
            item.setTax(item.getDiscount() / 100.0d * taxableAmount);
            // These amounts are only computed when there is tax. netAmount (FACDSA_VRETGEN) is a
            // percentage of the tax, and surcharge is a percentage of the discounted amount, both
            // for the contact's tax group.
            if (item.getTax() > 0.0d) {
                double taxValue = VisitorDao.getTaxValue(item.getDriverName(), contact.getTaxGroupCode(), database);
                item.setNetAmount(item.getTax() * taxValue / 100.0d);
                double groupRate = VisitorDao.getTaxRateForGroup(contact.getTaxGroupCode(), database);
                item.setSurcharge((item.getWeightKg() * inventoryItem.getBaseConversion() * item.getVolumeM3() - item.getFreight()) * groupRate / 100.0d);
            }
            // Total = amount after discount + tax: 270.00 + 32.40 = 302.40.
            item.setInsurance(item.getWeightKg() * inventoryItem.getBaseConversion() * item.getVolumeM3() - item.getFreight() + item.getTax());
            // The item retention (FACDSA_VRETITM) is the surcharge worked out above. This
            // overwrites any subtotal set by a "P" promotion above.
            item.setSubtotal(item.getSurcharge());
            // A zero or negative unit price is not saved.
            if (item.getVolumeM3() <= 0.0d) {
                lastError += " Precio no debe ser 0 , no se grabara";
                return null;
            }
            // The row is written even when the margin check failed, so the withdrawn discount is
            // stored; only the null return shows the failure.
            if (!updateItem(item, database)) {
                lastError += "no se ha actualizado el registro de item";
                return null;
            }
            if (valid == 0) {
                return null;
            }
            return item;
        } catch (Exception e) {
            e.printStackTrace();
            lastError = lastError + "Excepcion:" + e;
            return null;
        }
    }

    /**
     * Stores a suggested discount and clears the check flag. The double is concatenated into the
     * SQL, so SQLite parses Java's text form of it, such as 5.0 or 1.0E-4.
     */
    public static void updateSuggestedDiscount(String entityCode, String subsidiaryCode, String contactCode, String itemCode, double discount, SQLiteDatabase database) {
        try {
            database.execSQL("update FACP_ITEMS set FACDSA_PDSCT_SUGEST=" + discount + ",FACITM_CHECK=0 WHERE GENENT_CODE = ?  AND GENSUB_CODE = ? AND SCHCON_CODE = ? AND INVITM_CODE = ?", bindArgs(entityCode, subsidiaryCode, contactCode, itemCode));
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
        }
    }

    /**
     * Sets FACDSA_DISPFULL, which listItems exposes as remark.
     */
    public static boolean updateFullDisplay(String entityCode, String subsidiaryCode, String contactCode, String itemCode, String value, SQLiteDatabase database) {
        try {
            database.execSQL("update FACP_ITEMS set FACDSA_DISPFULL=? WHERE GENENT_CODE = ?  AND GENSUB_CODE = ? AND SCHCON_CODE = ? AND INVITM_CODE = ?", bindArgs(value, entityCode, subsidiaryCode, contactCode, itemCode));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
            return false;
        }
    }

    /**
     * Sets FACDSA_STTRANSF, which listItems exposes as vehicleCode.
     */
    public static boolean updateTransfer(String entityCode, String subsidiaryCode, String contactCode, String itemCode, String value, SQLiteDatabase database) {
        try {
            database.execSQL("update FACP_ITEMS set FACDSA_STTRANSF=? WHERE GENENT_CODE = ?  AND GENSUB_CODE = ? AND SCHCON_CODE = ? AND INVITM_CODE = ?", bindArgs(value, entityCode, subsidiaryCode, contactCode, itemCode));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
            return false;
        }
    }

    /**
     * Writes the priced values of one object back to its row. Numbers are concatenated into the
     * SQL and codes are bound. Every save clears FACDSA_PDSCT_SUGEST and FACITM_PROC and sets
     * FACITM_CHECK to 3.
     */
    public static boolean updateItem(TruckOrderDetail truckOrderDetail, SQLiteDatabase database) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("UPDATE FACP_ITEMS SET INVITM_PRICE= ");
            sb.append(truckOrderDetail.getVolumeM3());
            sb.append(", INVITM_QTY= ");
            sb.append(truckOrderDetail.getWeightKg());
            sb.append(", FACDSA_VTAX= ");
            sb.append(truckOrderDetail.getTax());
            sb.append(", FACDSA_VDSCT= ");
            sb.append(truckOrderDetail.getFreight());
            sb.append(", FACDSA_PDSCT= ");
            sb.append(truckOrderDetail.getStorage());
            sb.append(", FACDSA_PMARGIN= ");
            // A NaN would reach the SQL as the word NaN, which is not a number literal, so the
            // margin percent falls back to 0.
            sb.append(Double.isNaN(truckOrderDetail.getCostAmount()) ? 0.0d : truckOrderDetail.getCostAmount());
            sb.append(", FACDSA_VMARGIN= ");
            sb.append(truckOrderDetail.getPrice());
            sb.append(", FACDSA_PMARGMN= ");
            sb.append(truckOrderDetail.getWidthM());
            sb.append(", FACDSA_BONUS= ");
            sb.append(truckOrderDetail.getHandling());
            sb.append(", FACDSA_VRETITM= ");
            sb.append(truckOrderDetail.getSubtotal());
            sb.append(", FACDSA_VRETGEN= ");
            sb.append(truckOrderDetail.getNetAmount());
            sb.append(", FACDSA_TOTAL= ");
            // The total is recomputed here from quantity × exchangeRate × price − discount + tax,
            // not taken from insurance. With 10, 12, 2.50, 30.00 and 32.40 it is 302.40.
            sb.append(truckOrderDetail.getWeightKg() * truckOrderDetail.getExchangeRate() * truckOrderDetail.getVolumeM3() - truckOrderDetail.getFreight() + truckOrderDetail.getTax());
            sb.append(", INVHPR_CODE= ");
            sb.append(truckOrderDetail.getTruckCategory());
            sb.append(", INVCT1_CODE= ?");
            sb.append(", FACDSA_PDSCT_SUGEST=0,FACITM_PROC=0,FACITM_CHECK=3 WHERE GENENT_CODE = ?");
            sb.append(" AND GENSUB_CODE = ?");
            sb.append(" AND SCHCON_CODE = ?");
            sb.append(" AND INVITM_CODE = ?");
            // Bound in placeholder order: the category code for INVCT1_CODE first, then the four
            // key codes.
            database.execSQL(sb.toString(), bindArgs(truckOrderDetail.getRouteName(), truckOrderDetail.getOrderCode(), truckOrderDetail.getSubCode(), truckOrderDetail.getScheduleCode(), truckOrderDetail.getDispatchCode()));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            lastError = lastError + e;
            return false;
        }
    }

    /**
     * Returns a WHERE fragment that selects active managements with an active link to the visit.
     * Codes are quoted with sqlEscapeString, which doubles embedded quotes, so A'1 becomes 'A''1'.
     * A null code becomes the literal 'null'.
     */
    public static String buildManagementFilter(String entityCode, String subsidiaryCode, String visitCode) {
        return "SCHMAN_STATE='A' AND SCHMAN_CODE in (select v.SCHMAN_CODE from SCHR_MAN_VIS_LIN v WHERE v.GENENT_CODE=" + DatabaseUtils.sqlEscapeString(String.valueOf(entityCode))
                + " AND v.GENSUB_CODE=" + DatabaseUtils.sqlEscapeString(String.valueOf(subsidiaryCode)) + " AND v.SCHVIS_CODE=" + DatabaseUtils.sqlEscapeString(String.valueOf(visitCode)) + " AND v.SCHMVL_STATE='A')";
    }

    /**
     * Turns every value into text with String.valueOf, so a null becomes the string "null" and is
     * compared as such, never as SQL NULL. Numbers become their Java text form.
     */
    private static String[] bindArgs(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }
}
