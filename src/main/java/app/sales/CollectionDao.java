/*
 * Reads and writes collection payment lines in CXCP_DCOLLECT. A line is identified by a composite
 * key of entity, branch, scheme, receipt sequence, type, pay code and line number, built as
 * parameterized SQL by keyWhere/keyArgs or as literal SQL by buildKeyClause. nextLine numbers new
 * lines within a type, saveRecord inserts or updates by the key, findRecords loads one contract's
 * 'T' lines, and resetToActive reopens a contract's lines that have no receipt yet. Methods do not
 * throw to the caller: they return false, -1, 1 or an empty array and append the reason to the
 * static lastError.
 */
package app.sales;

import static app.core.DeviceUtils.parseDoubleSafe;
import static app.core.DeviceUtils.parseIntSafe;
import static app.core.DeviceUtils.parseSoapDouble;
import static app.core.DeviceUtils.toIntSafe;
import static app.core.DeviceUtils.toStringSafe;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;

public final class CollectionDao extends CollectionRecord {
    /**
     * Shared by every call and caller because it is static; this class only ever appends to it,
     * with no separator between messages.
     */
    public static String lastError = "";

    public static int nextLine(CollectionRecord item, SQLiteDatabase db) {
        int count = -1;
        Cursor cursor;
        try {
            String query = "SELECT coalesce(MAX(CXCDCO_LINE),0)+1 FROM CXCP_DCOLLECT WHERE " + typeWhere(item);
            cursor = db.rawQuery(query, typeArgs(item));
            // If no row comes back, count stays -1, and the next line raises it to 1, as it does
            // after an exception.
            if (cursor.moveToNext()) {count=cursor.getInt(0);};
            if (count<=0) {count=1;};
            cursor.close();
        } catch (Exception ex) {
            lastError+="Excepcion contando: "+ex;
            count=1;
        }
        return count;
    }

    /**
     * Counts 'T'-state lines for one entity, branch and contract across all schemes and receipts;
     * -1 means the query failed.
     */
    public static int countRecords(CollectionRecord record, SQLiteDatabase db) {
        int count=-1;
        Cursor cursor;
        try {
            String query="SELECT COUNT(*) FROM CXCP_DCOLLECT WHERE CXCDCO_STATE='T'"+
                    " AND GENENT_CODE=?"+
                    " AND GENSUB_CODE=?"+
                    " AND SCHCON_CODE=?";
            String[] args={String.valueOf(record.generalCode), String.valueOf(record.subCode), String.valueOf(record.contractCode)};

            cursor = db.rawQuery(query, args);
            if (cursor.moveToNext()) {count=cursor.getInt(0);};
            cursor.close();
        } catch (Exception ex) {
            lastError+="Excepcion contando: "+ex;
            count=-1;
        }
        return count;
    }

    public static String buildKeyClause(CollectionRecord record) {
        return " GENENT_CODE = "+quote(record.generalCode)+
                " AND GENSUB_CODE = "+quote(record.subCode)+
                " AND SCHVIS_CODE = "+quote(record.schemeCode)+" "+
                " AND FACSEQ_RECEIPT= "+record.receiptSeq+" "+
                " AND CXCHCO_TYPE= "+quote(record.typeCode)+" "+
                " AND CXCPAY_CODE= "+quote(record.payCode)+" "+
                " AND CXCDCO_LINE= "+record.lineNumber+"";
    }

    /**
     * Selects a contract's lines whose receipt sequence is -1: the same rows resetToActive
     * updates.
     */
    public static String buildKeyClauseWithContract(CollectionRecord record) {
        return " GENENT_CODE = "+quote(record.generalCode)+
                " AND GENSUB_CODE = "+quote(record.subCode)+
                " AND SCHVIS_CODE = "+quote(record.schemeCode)+
                " AND SCHCON_CODE = "+quote(record.contractCode)+" "+
                " AND FACSEQ_RECEIPT=-1";
    }

    /**
     * Like buildKeyClause without pay code and line, so it matches every line of one type on one
     * receipt; it is the literal form of typeWhere.
     */
    public static String buildTypeClause(CollectionRecord record) {
        return " GENENT_CODE = "+quote(record.generalCode)+
                " AND GENSUB_CODE = "+quote(record.subCode)+
                " AND SCHVIS_CODE = "+quote(record.schemeCode)+" "+
                " AND FACSEQ_RECEIPT= "+record.receiptSeq+" "+
                " AND CXCHCO_TYPE= "+quote(record.typeCode)+"  ";
    }

    /**
     * Converts the value with String.valueOf and wraps it in single quotes, doubling any inner
     * quote, so a null field becomes the quoted text 'null'.
     */
    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * The five string key parts are ? placeholders bound by keyArgs in the same order, while the
     * int receipt and line are inlined. Changing one method without the other shifts the bindings.
     */
    private static String keyWhere(CollectionRecord record) {
        return " GENENT_CODE = ? AND GENSUB_CODE = ? AND SCHVIS_CODE = ?"+
                " AND FACSEQ_RECEIPT= "+record.receiptSeq+
                " AND CXCHCO_TYPE= ? AND CXCPAY_CODE= ?"+
                " AND CXCDCO_LINE= "+record.lineNumber;
    }

    /**
     * Order matches keyWhere: entity, branch, scheme, type, pay code. A null field is bound as the
     * text "null".
     */
    private static String[] keyArgs(CollectionRecord record) {
        return new String[]{String.valueOf(record.generalCode), String.valueOf(record.subCode),
                String.valueOf(record.schemeCode), String.valueOf(record.typeCode), String.valueOf(record.payCode)};
    }

    /**
     * Key of a line type without pay code and line, bound by typeArgs; used by nextLine.
     */
    private static String typeWhere(CollectionRecord record) {
        return " GENENT_CODE = ? AND GENSUB_CODE = ? AND SCHVIS_CODE = ?"+
                " AND FACSEQ_RECEIPT= "+record.receiptSeq+
                " AND CXCHCO_TYPE= ?";
    }

    /**
     * Order matches typeWhere: entity, branch, scheme, type.
     */
    private static String[] typeArgs(CollectionRecord record) {
        return new String[]{String.valueOf(record.generalCode), String.valueOf(record.subCode),
                String.valueOf(record.schemeCode), String.valueOf(record.typeCode)};
    }

    /**
     * Binds the resetToActive filter in the order entity, branch, scheme, contract.
     */
    private static String[] contractArgs(CollectionRecord record) {
        return new String[]{String.valueOf(record.generalCode), String.valueOf(record.subCode),
                String.valueOf(record.schemeCode), String.valueOf(record.contractCode)};
    }

    /**
     * Loads 'T'-state lines of one entity, branch and contract, joined to their payment mode. A
     * non-empty filter keeps rows whose CXCDEB_FILTER is null or equal to it and adds a fourth
     * bound argument; the length of args must follow the same choice as filtro.
     */
    public static CollectionRecord[] findRecords(SQLiteDatabase db, String generalCode, String subCode, String schconCode, String filter) {
        CollectionRecord[] debs = new CollectionRecord[0];
        String filtro="";
        if (filter!=null && filter.length() > 0) { filtro=" AND (d.CXCDEB_FILTER is null or d.CXCDEB_FILTER=?) "; }

        String query="SELECT d.GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,FACSEQ_RECEIPT,CXCHCO_TYPE,d.CXCPAY_CODE,CXCDCO_LINE,CXCDCO_DATE,"+
                "CXCDCO_AMOUNT,CXCDCO_NDOC,d.CXCPAY_TPAY,CXCBAN_CODE,CXCACC_CODE,"+
                "CXCRET_PERCENT,CXCRET_CODE,CXCDCO_DOCRET,CXCDCO_BASE,"+
                "CXCDCO_IDPAYER,CXCDCO_NAMEPAY,CXCDCO_NSHARE,CXCDCO_NAUTH,CXCDCO_SERIE,"+
                "CXCDCO_DEXPDOC,CXCDCO_STATE,CXCDCO_DATMOD,CXCDCO_MODIFIED,CXCDCO_STDEPOS,CXCDCO_STCASHC,"+
                "CXCPAY_NAME "+
                "FROM CXCP_DCOLLECT d INNER JOIN CXCM_MODEPAY m ON d.CXCPAY_CODE=m.CXCPAY_CODE  "+
                "WHERE CXCDCO_STATE='T' "+
                "AND d.GENENT_CODE=? "+
                "AND GENSUB_CODE=? "+
                "AND SCHCON_CODE=?"+filtro;
        String[] args = filtro.length() > 0
                ? new String[]{String.valueOf(generalCode), String.valueOf(subCode), String.valueOf(schconCode), filter}
                : new String[]{String.valueOf(generalCode), String.valueOf(subCode), String.valueOf(schconCode)};

        try {
            Cursor cursor = db.rawQuery(query, args);
            debs = new CollectionRecord[cursor.getCount()];

            int index=0;
            // Zero rows give a zero-length array.
            if (debs.length > 0) {

                while (cursor.moveToNext()) {
                    try {
                        debs[index] = new CollectionRecord();

                        // Indexes follow the SELECT list. The date at 7 is read last, and columns
                        // 24 to 27 are selected but not copied.
                        debs[index].generalCode = toStringSafe(cursor.getString(0));
                        debs[index].subCode = toStringSafe(cursor.getString(1));
                        debs[index].schemeCode = toStringSafe(cursor.getString(2));
                        debs[index].receiptSeq = parseIntSafe(cursor.getString(3));
                        debs[index].typeCode = toStringSafe(cursor.getString(4));
                        debs[index].payCode = toStringSafe(cursor.getString(5));
                        debs[index].lineNumber = toIntSafe(cursor.getInt(6));
                        debs[index].amount = cursor.getDouble(8);
                        debs[index].docNumber = toStringSafe(cursor.getString(9));
                        debs[index].payType = toIntSafe(cursor.getInt(10));
                        debs[index].bankCode = toStringSafe(cursor.getString(11));
                        debs[index].accountCode = toStringSafe(cursor.getString(12));
                        debs[index].retentionPercent = parseSoapDouble(cursor.getDouble(13));
                        debs[index].retentionCode = toStringSafe(cursor.getString(14));
                        debs[index].docRetention = toStringSafe(cursor.getString(15));
                        debs[index].baseAmount = parseDoubleSafe(cursor.getString(16));
                        debs[index].payerId = toStringSafe(cursor.getString(17));
                        debs[index].payerName = toStringSafe(cursor.getString(18));
                        debs[index].shareCount= cursor.getInt(19);
                        debs[index].authNumber = toStringSafe(cursor.getString(20));
                        debs[index].serie = toStringSafe(cursor.getString(21));
                        debs[index].expDoc = cursor.getString(22);
                        debs[index].stateCode = toStringSafe(cursor.getString(23));
                        // Column 28 is CXCPAY_NAME from the joined payment-mode table, so
                        // depositStatus receives the mode name.
                        debs[index].depositStatus = toStringSafe(cursor.getString(28));
                        debs[index].date = toStringSafe(cursor.getString(7));

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    index++;
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return debs;
    }

    /**
     * Deletes the line matching the full key. Returns true even when no row matched, because
     * execSQL reports no row count.
     */
    public static boolean deleteRecord(CollectionRecord record, SQLiteDatabase db) {
        try {
            String query="DELETE FROM CXCP_DCOLLECT WHERE " + keyWhere(record);
            db.execSQL(query, keyArgs(record));
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            lastError+=ex;
            return false;
        }
    }

    /**
     * Counts rows matching the full key first, then inserts when there are none and updates when
     * there is exactly one. Any other count only records its reason in lastError and returns
     * false.
     */
    public static boolean saveRecord(CollectionRecord record, SQLiteDatabase db) {
        //0= No existe el registro
        //1= Existe el registro
        //-1= Error mientras se cuenta
        //... = Mas de un registro encontrado
        int countRegis=-1;
        Cursor cursor;
        try {
            String query="SELECT COUNT(*) FROM CXCP_DCOLLECT WHERE " + keyWhere(record);
            cursor = db.rawQuery(query, keyArgs(record));
            if (cursor.moveToNext()) {countRegis=cursor.getInt(0);};
            cursor.close();
        } catch (Exception ex) {
            lastError+="Excepcion contando: "+ex;
            countRegis=-1;
        }
        if (countRegis == 0) {
            long insertId = -1L;
            try {
                ContentValues initialValues = new ContentValues();
                initialValues.put("GENENT_CODE", record.generalCode);
                initialValues.put("GENSUB_CODE", record.subCode);
                initialValues.put("SCHVIS_CODE", record.schemeCode);
                initialValues.put("FACSEQ_RECEIPT", record.receiptSeq);
                initialValues.put("CXCHCO_TYPE", record.typeCode);
                initialValues.put("CXCPAY_CODE", record.payCode);
                initialValues.put("CXCDCO_LINE", record.lineNumber);
                // On insert only, the date is trimmed, its space becomes 'T' and a 'Z' becomes a
                // space that the final trim removes, giving the T-separated form without the
                // suffix; the update branch stores the date as given. A null date throws and makes
                // the insert return false.
                initialValues.put("CXCDCO_DATE", record.date.trim().replace(' ','T').replace('Z',' ').trim());
                initialValues.put("CXCDCO_AMOUNT", record.amount);
                initialValues.put("CXCDCO_NDOC", record.docNumber);
                initialValues.put("CXCDCO_IDREF", record.refId);
                initialValues.put("CXCPAY_TPAY", record.payType);
                initialValues.put("CXCBAN_CODE", record.bankCode);
                initialValues.put("CXCACC_CODE", record.accountCode);
                initialValues.put("CXCRET_PERCENT", record.retentionPercent);
                initialValues.put("CXCRET_CODE", record.retentionCode);
                initialValues.put("CXCDCO_DOCRET", record.docRetention);
                initialValues.put("CXCDCO_BASE", record.baseAmount);
                initialValues.put("CXCDCO_IDPAYER", record.payerId);
                initialValues.put("CXCDCO_NAMEPAY", record.payerName);
                initialValues.put("CXCDCO_NSHARE", record.shareCount);

                initialValues.put("CXCDCO_NAUTH", record.authNumber);
                initialValues.put("CXCDCO_SERIE", record.serie);
                initialValues.put("CXCDCO_DEXPDOC", record.expDoc);
                initialValues.put("CXCDCO_STATE", record.stateCode);
                initialValues.put("CXCDCO_STDEPOS", record.depositFlag);
                initialValues.put("CXCDCO_STCASHC", record.cashFlag);
                initialValues.put("SCHCON_CODE", record.contractCode);
                initialValues.put("CXCDEB_FILTER", record.filter);

                // insertOrThrow raises instead of returning -1, so failures reach the catch; the
                // -1 comparison is a second guard.
                insertId = db.insertOrThrow("CXCP_DCOLLECT", null, initialValues);
                return insertId != -1L;
            } catch (Exception ex) {
                ex.printStackTrace();
                lastError+=ex;
                return false;
            }

        } else if (countRegis == 1) {
            int rowsAffected = 0;
            try {
                // The update leaves the key columns and CXCDCO_IDREF untouched, and passes expDoc
                // through toStringSafe, which the insert does not.
                ContentValues valores = new ContentValues();
                valores.put("CXCDCO_DATE", record.date);
                valores.put("CXCDCO_AMOUNT", record.amount);
                valores.put("CXCDCO_NDOC", record.docNumber);
                valores.put("CXCPAY_TPAY", record.payType);
                valores.put("CXCBAN_CODE", record.bankCode);
                valores.put("CXCACC_CODE", record.accountCode);
                valores.put("CXCRET_PERCENT", record.retentionPercent);
                valores.put("CXCRET_CODE", record.retentionCode);
                valores.put("CXCDCO_DOCRET", record.docRetention);
                valores.put("CXCDCO_BASE", record.baseAmount);
                valores.put("CXCDCO_IDPAYER", record.payerId);
                valores.put("CXCDCO_NAMEPAY", record.payerName);
                valores.put("CXCDCO_NSHARE", record.shareCount);
                valores.put("CXCDCO_NAUTH", record.authNumber);
                valores.put("CXCDCO_SERIE", record.serie);
                valores.put("CXCDCO_DEXPDOC", toStringSafe(record.expDoc));
                valores.put("CXCDCO_STATE", record.stateCode);
                valores.put("CXCDCO_STDEPOS", record.depositFlag);
                valores.put("CXCDCO_STCASHC", record.cashFlag);
                valores.put("SCHCON_CODE", record.contractCode);
                valores.put("CXCDEB_FILTER", record.filter);

                rowsAffected = db.update("CXCP_DCOLLECT", valores, keyWhere(record), keyArgs(record));
            } catch (Exception ex) {
                ex.printStackTrace();
                lastError+=ex;
            }
            // True only if exactly one row changed; an exception leaves rowsAffected at 0.
            return rowsAffected == 1;
        }
        else if (countRegis>1) {
            lastError+="Se ah detectado mas de un registro";
        }
        else if (countRegis==-1) {
            lastError+="Error al contar el registro";
        }
        return false;
    }

    /**
     * Targets the record's lines with receipt -1 for its entity, branch, scheme and contract. Each
     * is set to state "A", gets the record's receiptSeq, and has both modification columns stamped
     * by two separate calls to the UTC time helper.
     */
    public static boolean resetToActive(CollectionRecord record, SQLiteDatabase db) {
        int rowsAffected = 0;
        try {
            ContentValues valores = new ContentValues();
            valores.put("FACSEQ_RECEIPT", record.receiptSeq);
            valores.put("CXCDCO_STATE", "A");
            valores.put("CXCDCO_DATMOD", DeviceUtils.getIsoDateTimeUtc());
            valores.put("CXCDCO_MODIFIED",DeviceUtils.getIsoDateTimeUtc());

            rowsAffected = db.update("CXCP_DCOLLECT", valores,
                    " GENENT_CODE = ? AND GENSUB_CODE = ? AND SCHVIS_CODE = ? AND SCHCON_CODE = ? AND FACSEQ_RECEIPT=-1",
                    contractArgs(record));
        } catch (Exception ex) {
            ex.printStackTrace();
            lastError+=ex;
        }
        // Every matching row is updated, and true comes back when at least one changed.
        return rowsAffected > 0;
    }
}
