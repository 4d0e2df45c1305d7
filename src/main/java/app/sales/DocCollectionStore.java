/*
 * Stores and reads rows of the CXCP_DOCCOLLE table through static methods that use a CollectionDoc
 * both as key and as payload. insertFromDebts copies the open shares of one debt into pending rows
 * (receipt -1, type 'A', state 'T'), and saveDocument inserts or updates one row by its line key.
 * markReceived later moves every pending row of a contract and visit to a receipt number, and
 * findDocuments lists the rows still in state 'T'. The private *KeyWhere builders and
 * PENDING_KEY_WHERE supply WHERE text, and each caller must pass bindValues arguments in the same
 * order as their placeholders. Failures are caught rather than thrown: each method adds the
 * message to the static errorLog and returns false, -1, an empty string or an empty array.
 */
package app.sales;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.codes.ConfigMapper;
import app.codes.PrinterMapper;
import app.core.DeviceUtils;

/**
 * Every method is static and reads its keys from the CollectionDoc argument, so no instance of
 * this class is ever needed.
 */
public final class DocCollectionStore extends CollectionDoc {
    /**
     * Shared by all methods here: failure messages are concatenated onto it instead of being
     * thrown, so it holds the text behind any false or -1 result.
     */
    public static String errorLog = "";

    /**
     * Open shares of one debt: joins debt, debt type (type 0, payable 'Y') and share rows with
     * nonzero value and balance, bound in the order entity, subentity, contract, debt sequence.
     * Column 2 is the highest line already pending (receipt -1, type 'A') for that entity,
     * subentity and contract, and is NULL when there is none.
     */
    private static final String DEBT_QUERY = "select deb.CXCDEB_SEQUENCY,sha.CXCSHA_ID,(select max(CXCDOC_LINE) from CXCP_DOCCOLLE c where c.GENENT_CODE = deb.GENENT_CODE and c.GENSUB_CODE = deb.GENSUB_CODE and c.SCHCON_CODE = deb.SCHCON_CODE and c.FACSEQ_RECEIPT=-1 and CXCHCO_TYPE='A'),deb.CXCTYD_CODE,CXCSHA_BALANCE,deb.CXCDEB_DATE,deb.GENSUB_SERIE,deb.FACPOS_CODE,tyd.CXCTYD_TYPE from CXCP_DEBT deb inner join CXCM_TYPEDEBT tyd on deb.GENENT_CODE = tyd.GENENT_CODE and deb.CXCTYD_CODE = tyd.CXCTYD_CODE inner join CXCR_SHARE sha ON deb.GENENT_CODE = sha.GENENT_CODE and deb.GENSUB_CODE = sha.GENSUB_CODE and deb.GENSUB_SERIE = sha.GENSUB_SERIE and deb.FACPOS_CODE = sha.FACPOS_CODE and deb.CXCDEB_SEQUENCY = sha.CXCDEB_SEQUENCY and deb.CXCTYD_CODE = sha.CXCTYD_CODE where tyd.CXCTYD_TYPE = 0 and tyd.CXCTYD_STPAY = 'Y' and deb.CXCDEB_VALUE <> 0 and sha.CXCSHA_BALANCE <> 0 and deb.GENENT_CODE = ? and deb.GENSUB_CODE = ? and deb.SCHCON_CODE = ? and deb.CXCDEB_SEQUENCY= ? order by CXCSHA_ID";

    /**
     * Each argument becomes its String.valueOf text, so ints bind as decimal text and a null field
     * binds as the four-letter text null, not as SQL NULL.
     */
    private static String[] bindValues(Object... values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = String.valueOf(values[i]);
        }
        return result;
    }

    /**
     * Key of one line: the four placeholders are bound as entity, subentity, visit (schemeCode)
     * and type, while receiptSeq and docLine are written into the text as numbers.
     */
    private static String lineKeyWhere(CollectionDoc doc) {
        return " GENENT_CODE = ? AND GENSUB_CODE = ? AND SCHVIS_CODE = ? AND FACSEQ_RECEIPT = " + doc.receiptSeq + " AND CXCHCO_TYPE = ? AND CXCDOC_LINE = " + doc.docLine;
    }

    /**
     * Same as lineKeyWhere without the line, so it matches every line of one receipt and type;
     * nextDocLine takes the maximum line over it.
     */
    private static String typeKeyWhere(CollectionDoc doc) {
        return " GENENT_CODE = ? AND GENSUB_CODE = ? AND SCHVIS_CODE = ? AND FACSEQ_RECEIPT = " + doc.receiptSeq + " AND CXCHCO_TYPE = ? ";
    }

    /**
     * Adds debt sequence as a fifth placeholder and writes shareId into the text, narrowing the
     * match to one share of one debt.
     */
    private static String exactKeyWhere(CollectionDoc doc) {
        return " GENENT_CODE = ? AND GENSUB_CODE = ? AND SCHVIS_CODE = ? AND FACSEQ_RECEIPT = " + doc.receiptSeq + " AND CXCHCO_TYPE = ? AND CXCDEB_SEQUENCY=? AND CXCSHA_ID=" + doc.shareId;
    }

    /**
     * Same five placeholders as exactKeyWhere but without shareId, so it covers every share of one
     * debt.
     */
    private static String debtKeyWhere(CollectionDoc doc) {
        return " GENENT_CODE = ? AND GENSUB_CODE = ? AND SCHVIS_CODE = ? AND FACSEQ_RECEIPT = " + doc.receiptSeq + " AND CXCHCO_TYPE = ? AND CXCDEB_SEQUENCY=? ";
    }

    /**
     * Pending rows (receipt -1) of one contract and visit; its placeholders run entity, subentity,
     * contract, visit, unlike the other keys, where visit comes third.
     */
    private static final String PENDING_KEY_WHERE = " GENENT_CODE = ? AND GENSUB_CODE = ? AND SCHCON_CODE = ? AND SCHVIS_CODE = ? AND FACSEQ_RECEIPT = -1 ";

    /**
     * Returns true once the query and the filter update have run, even when the debt has no open
     * shares; a failing share insert is only printed and does not change the result.
     */
    public static boolean insertFromDebts(CollectionDoc doc, SQLiteDatabase db) {
        boolean result = false;
        try {
            Cursor cursor = db.rawQuery(DEBT_QUERY, bindValues(doc.generalCode, doc.subCode, doc.contractCode, doc.debtSequence));
            if (cursor.getCount() > 0) {
                int count = 1;
                while (cursor.moveToNext()) {
                    try {
                        // A NULL debt date throws here, and the inner catch skips only that share.
                        String debtDate = cursor.getString(5).trim();
                        // A date of at least 19 characters has its space replaced by T, so
                        // 'yyyy-MM-dd HH:mm:ss' is stored as 'yyyy-MM-ddTHH:mm:ss'; shorter values
                        // are kept as read.
                        if (debtDate.length() >= 19) {
                            debtDate = debtDate.trim().replace(' ', 'T');
                        }
                        // Both CXCDOC_VALUE and CXCDOC_AMOUNT start as the share balance, and
                        // SCHVIS_CODE takes doc.schemeCode; the ten placeholders are bound in
                        // column order from the doc and the cursor.
                        db.execSQL("insert into CXCP_DOCCOLLE (GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,FACSEQ_RECEIPT,CXCHCO_TYPE,CXCDEB_SEQUENCY,CXCSHA_ID,CXCDOC_LINE,SCHCON_CODE,CXCTYD_CODE,CXCDOC_VALUE,CXCDOC_AMOUNT,CXCDOC_DATE,CXCDOC_STATE,GENSUB_SERIE,FACPOS_CODE,CXCTYD_TYPE,CXCDEB_ID_SUBENT)  Values (?,?,?,-1,'A',?," + cursor.getLong(1) + "," + (cursor.getInt(2) + count) + ",?,?," + cursor.getDouble(4) + "," + cursor.getDouble(4) + ",?,'T',?,?,?,'')", bindValues(doc.generalCode, doc.subCode, doc.schemeCode, DeviceUtils.toStringSafe(cursor.getString(0)), doc.contractCode, cursor.getString(3), debtDate, cursor.getString(6), cursor.getString(7), cursor.getString(8)));
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                    count++;
                }
            }
            cursor.close();
            // The rows carry the debt's filter, as an installment's row does.
            ContentValues filter = new ContentValues();
            filter.put("CXCDEB_FILTER", doc.debtFilter);
            // Matches every pending 'A' row of this debt, including rows inserted by earlier
            // calls, so all of them take the current debtFilter.
            db.update("CXCP_DOCCOLLE", filter, "GENENT_CODE=? AND GENSUB_CODE=? AND SCHVIS_CODE=? AND FACSEQ_RECEIPT=-1 AND CXCHCO_TYPE='A' AND SCHCON_CODE=? AND CXCDEB_SEQUENCY=?",
                    bindValues(doc.generalCode, doc.subCode, doc.schemeCode, doc.contractCode, doc.debtSequence));
            result = true;
        } catch (Exception error) {
            try {
                errorLog = errorLog + error.getMessage();
            } catch (Exception error2) {
                error2.printStackTrace();
                errorLog += error2.getMessage();
            }
        }
        return result;
    }

    /**
     * Loads rows in state 'T' for one entity, subentity and contract. A non-empty filter keeps
     * rows whose CXCDEB_FILTER equals it or is NULL, while a null or empty filter keeps every row.
     * The left join only adds CXCDEB_RF_IDDOC, which is NULL where the debt row is missing.
     */
    public static CollectionDoc[] findDocuments(SQLiteDatabase db, String entityCode, String subentCode, String contractCode, String filter) {
        CollectionDoc[] docs = new CollectionDoc[0];
        String filterClause = "";
        String[] queryArgs;
        if (filter != null && filter.length() > 0) {
            filterClause = " AND (d.CXCDEB_FILTER is null or d.CXCDEB_FILTER=?) ";
            queryArgs = bindValues(entityCode, subentCode, contractCode, filter);
        } else {
            queryArgs = bindValues(entityCode, subentCode, contractCode);
        }
        String query = "SELECT d.GENENT_CODE,d.GENSUB_CODE,d.SCHVIS_CODE,d.FACSEQ_RECEIPT,d.CXCHCO_TYPE,d.CXCDEB_SEQUENCY,d.CXCSHA_ID,d.CXCDOC_LINE,d.SCHCON_CODE ,d.CXCTYD_CODE,d.CXCDOC_AMOUNT,d.CXCDOC_DATE ,d.CXCDOC_STATE,d.GENSUB_SERIE,d.FACPOS_CODE,d.CXCTYD_TYPE,d.CXCDOC_VALUE,b.CXCDEB_RF_IDDOC,d.CXCDEB_FILTER,d.CXCDEB_ID_SUBENT FROM CXCP_DOCCOLLE d left join CXCP_DEBT b on d.GENENT_CODE=b.GENENT_CODE and d.GENSUB_CODE=b.GENSUB_CODE and d.GENSUB_SERIE=b.GENSUB_SERIE and d.FACPOS_CODE=b.FACPOS_CODE and  d.CXCDEB_SEQUENCY=b.CXCDEB_SEQUENCY and d.CXCTYD_CODE=b.CXCTYD_CODE  WHERE d.CXCDOC_STATE='T' AND d.GENENT_CODE=? AND d.GENSUB_CODE=? AND d.SCHCON_CODE=?" + filterClause;
        try {
            Cursor cursor = db.rawQuery(query, queryArgs);
            int count = cursor.getCount();
            // The array is sized from getCount and filled in cursor order; if a column read
            // throws, that slot keeps a partly filled CollectionDoc and the loop moves on. If the
            // query itself fails, the empty array created at the start is returned.
            docs = new CollectionDoc[count];
            if (count > 0) {
                int index = 0;
                while (cursor.moveToNext()) {
                    try {
                        docs[index] = new CollectionDoc();
                        docs[index].generalCode = DeviceUtils.toStringSafe(cursor.getString(0));
                        docs[index].subCode = DeviceUtils.toStringSafe(cursor.getString(1));
                        docs[index].schemeCode = DeviceUtils.toStringSafe(cursor.getString(2));
                        docs[index].receiptSeq = DeviceUtils.parseIntSafe(cursor.getString(3));
                        docs[index].typeCode = DeviceUtils.toStringSafe(cursor.getString(4));
                        docs[index].debtSequence = DeviceUtils.toStringSafe(cursor.getString(5));
                        docs[index].shareId = DeviceUtils.parseIntSafe(cursor.getString(6));
                        docs[index].docLine = DeviceUtils.parseIntSafe(cursor.getString(7));
                        docs[index].contractCode = DeviceUtils.toStringSafe(cursor.getString(8));
                        docs[index].debtTypeCode = DeviceUtils.toStringSafe(cursor.getString(9));
                        docs[index].docAmount = DeviceUtils.parseSoapDouble(cursor.getDouble(10));
                        docs[index].docDate = cursor.getString(11);
                        docs[index].docState = DeviceUtils.toStringSafe(cursor.getString(12));
                        docs[index].subentSerie = DeviceUtils.toStringSafe(cursor.getString(13));
                        docs[index].posCode = DeviceUtils.toStringSafe(cursor.getString(14));
                        docs[index].debtTypeKind = DeviceUtils.toIntSafe(cursor.getInt(15));
                        docs[index].docValue = DeviceUtils.parseSoapDouble(cursor.getDouble(16));
                        docs[index].rfIdDoc = DeviceUtils.toStringSafe(cursor.getString(17));
                        docs[index].debtFilter = cursor.getString(18);
                        docs[index].subentDebtId = cursor.getString(19);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    index++;
                }
            }
            cursor.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return docs;
    }

    /**
     * Builds the same text as DEBT_QUERY, with entity, subentity, contract and debt sequence
     * written inside single quotes instead of bound. It returns an empty string and logs the
     * message if building fails.
     */
    public static String buildDebtQuery(CollectionDoc doc) {
        try {
            return "select deb.CXCDEB_SEQUENCY,sha.CXCSHA_ID,(select max(CXCDOC_LINE) from CXCP_DOCCOLLE c where c.GENENT_CODE = deb.GENENT_CODE and c.GENSUB_CODE = deb.GENSUB_CODE and c.SCHCON_CODE = deb.SCHCON_CODE and c.FACSEQ_RECEIPT=-1 and CXCHCO_TYPE='A'),deb.CXCTYD_CODE,CXCSHA_BALANCE,deb.CXCDEB_DATE,deb.GENSUB_SERIE,deb.FACPOS_CODE,tyd.CXCTYD_TYPE from CXCP_DEBT deb inner join CXCM_TYPEDEBT tyd on deb.GENENT_CODE = tyd.GENENT_CODE and deb.CXCTYD_CODE = tyd.CXCTYD_CODE inner join CXCR_SHARE sha ON deb.GENENT_CODE = sha.GENENT_CODE and deb.GENSUB_CODE = sha.GENSUB_CODE and deb.GENSUB_SERIE = sha.GENSUB_SERIE and deb.FACPOS_CODE = sha.FACPOS_CODE and deb.CXCDEB_SEQUENCY = sha.CXCDEB_SEQUENCY and deb.CXCTYD_CODE = sha.CXCTYD_CODE where tyd.CXCTYD_TYPE = 0 and tyd.CXCTYD_STPAY = 'Y' and deb.CXCDEB_VALUE <> 0 and sha.CXCSHA_BALANCE <> 0 and deb.GENENT_CODE = '" + doc.generalCode + "' and deb.GENSUB_CODE = '" + doc.subCode + "' and deb.SCHCON_CODE = '" + doc.contractCode + "' and deb.CXCDEB_SEQUENCY= '" + doc.debtSequence + "' order by CXCSHA_ID";
        } catch (Exception error) {
            error.printStackTrace();
            errorLog += error.getMessage();
            return "";
        }
    }

    /**
     * Deletes by the full line key; true means the statement ran, so it is also returned when no
     * row matched.
     */
    public static boolean deleteByDocLine(CollectionDoc doc, SQLiteDatabase db) {
        boolean result = false;
        try {
            db.execSQL("DELETE FROM CXCP_DOCCOLLE WHERE " + lineKeyWhere(doc), bindValues(doc.generalCode, doc.subCode, doc.schemeCode, doc.typeCode));
            result = true;
        } catch (Exception error) {
            error.printStackTrace();
            errorLog += error.getMessage();
        }
        return result;
    }

    /**
     * Upserts by line key, with a COUNT choosing the path: 0 inserts, 1 updates through
     * updateDocument, more than 1 logs a duplicate message, and -1 (the count failed) logs a count
     * error. Every path except a successful insert or update returns false.
     */
    public static boolean saveDocument(CollectionDoc doc, SQLiteDatabase db) {
        long insertOrThrow;
        int count = -1;
        try {
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM CXCP_DOCCOLLE WHERE " + lineKeyWhere(doc), bindValues(doc.generalCode, doc.subCode, doc.schemeCode, doc.typeCode));
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception error) {
            errorLog += "Excepcion contando: " + error.getMessage();
            count = -1;
        }
        if (count == 0) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("GENENT_CODE", doc.generalCode);
                contentValues.put("GENSUB_CODE", doc.subCode);
                contentValues.put("SCHVIS_CODE", doc.schemeCode);
                contentValues.put("FACSEQ_RECEIPT", doc.receiptSeq);
                contentValues.put("CXCHCO_TYPE", doc.typeCode);
                contentValues.put("CXCDEB_SEQUENCY", doc.debtSequence);
                contentValues.put("CXCSHA_ID", doc.shareId);
                contentValues.put("CXCDOC_LINE", doc.docLine);
                contentValues.put("SCHCON_CODE", doc.contractCode);
                contentValues.put("CXCTYD_CODE", doc.debtTypeCode);
                // On insert both value and amount take docAmount and docValue is not written;
                // updateDocument later changes only CXCDOC_AMOUNT, so CXCDOC_VALUE keeps the
                // amount first saved.
                contentValues.put("CXCDOC_VALUE", doc.docAmount);
                contentValues.put("CXCDOC_AMOUNT", doc.docAmount);
                // A null docDate throws here, and the catch turns that into a logged message and a
                // false return; after trimming, every space becomes T.
                contentValues.put("CXCDOC_DATE", doc.docDate.trim().replace(' ', 'T'));
                contentValues.put("CXCDOC_STATE", doc.docState);
                contentValues.put("CXCDOC_MODIFIED", DeviceUtils.getIsoDateTimeUtc());
                contentValues.put("GENSUB_SERIE", doc.subentSerie);
                contentValues.put("FACPOS_CODE", doc.posCode);
                contentValues.put("CXCTYD_TYPE", doc.debtTypeKind);
                contentValues.put("CXCDEB_ID_SUBENT", doc.subentDebtId);
                contentValues.put("CXCDEB_FILTER", doc.debtFilter);
                // insertOrThrow returns the new row id or throws; the catch maps a failure to -1,
                // so the test below covers both outcomes.
                insertOrThrow = db.insertOrThrow("CXCP_DOCCOLLE", null, contentValues);
            } catch (Exception error) {
                error.printStackTrace();
                errorLog += error.getMessage();
                insertOrThrow = -1L;
            }
            return insertOrThrow != -1;
        } else if (count == 1) {
            return updateDocument(doc, db);
        } else {
            if (count > 1) {
                errorLog = PrinterMapper.appendPair(new StringBuilder(), errorLog, "Se ah detectado mas de un registro");
                return false;
            } else if (count != -1) {
                return false;
            } else {
                errorLog = PrinterMapper.appendPair(new StringBuilder(), errorLog, "Error al contar el registro");
                return false;
            }
        }
    }

    /**
     * Rewrites the non-key columns of the row that lineKeyWhere finds, leaving key columns and
     * CXCDOC_VALUE as stored. It returns true only when exactly one row changed, so no match and a
     * thrown error both give false.
     */
    public static boolean updateDocument(CollectionDoc doc, SQLiteDatabase db) {
        int update;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("SCHCON_CODE", doc.contractCode);
            contentValues.put("CXCTYD_CODE", doc.debtTypeCode);
            contentValues.put("CXCDOC_AMOUNT", doc.docAmount);
            contentValues.put("CXCDOC_DATE", doc.docDate.trim().replace(' ', 'T'));
            contentValues.put("CXCDOC_STATE", doc.docState);
            contentValues.put("CXCDOC_MODIFIED", DeviceUtils.getIsoDateTimeUtc());
            contentValues.put("GENSUB_SERIE", doc.subentSerie);
            contentValues.put("FACPOS_CODE", doc.posCode);
            contentValues.put("CXCTYD_TYPE", doc.debtTypeKind);
            contentValues.put("CXCDEB_ID_SUBENT", doc.subentDebtId);
            contentValues.put("CXCDEB_FILTER", doc.debtFilter);
            update = db.update("CXCP_DOCCOLLE", contentValues, lineKeyWhere(doc), bindValues(doc.generalCode, doc.subCode, doc.schemeCode, doc.typeCode));
        } catch (Exception error) {
            error.printStackTrace();
            errorLog += error.getMessage();
            update = 0;
        }
        return update == 1;
    }

    public static int nextDocLine(CollectionDoc doc, SQLiteDatabase db) {
        int line = 1;
        try {
            Cursor cursor = db.rawQuery("SELECT coalesce(MAX(CXCDOC_LINE),0)+1 FROM CXCP_DOCCOLLE WHERE " + typeKeyWhere(doc), bindValues(doc.generalCode, doc.subCode, doc.schemeCode, doc.typeCode));
            if (cursor.moveToNext()) {
                line = cursor.getInt(0);
                if (line <= 0) {
                    line = 1;
                }
            }
            cursor.close();
        } catch (Exception error) {
            errorLog += "Excepcion contando: " + error.getMessage();
            line = 1;
        }
        return line;
    }

    /**
     * Deletes one share's rows under the exact key, with the debt sequence bound and shareId
     * inline; true only means that no exception occurred.
     */
    public static boolean deleteExact(CollectionDoc doc, SQLiteDatabase db) {
        boolean result = false;
        try {
            db.execSQL("DELETE FROM CXCP_DOCCOLLE WHERE " + exactKeyWhere(doc), bindValues(doc.generalCode, doc.subCode, doc.schemeCode, doc.typeCode, doc.debtSequence));
            result = true;
        } catch (Exception error) {
            error.printStackTrace();
            errorLog += error.getMessage();
        }
        return result;
    }

    /**
     * Deletes every share row of one debt within the doc's receipt and type; true only means that
     * no exception occurred.
     */
    public static boolean deleteByDebt(CollectionDoc doc, SQLiteDatabase db) {
        boolean result = false;
        try {
            db.execSQL("DELETE FROM CXCP_DOCCOLLE WHERE " + debtKeyWhere(doc), bindValues(doc.generalCode, doc.subCode, doc.schemeCode, doc.typeCode, doc.debtSequence));
            result = true;
        } catch (Exception error) {
            error.printStackTrace();
            errorLog += error.getMessage();
        }
        return result;
    }

    /**
     * Moves every pending row of the doc's entity, subentity, contract and visit, of any type, to
     * doc.receiptSeq and state 'A', and returns true when at least one row changed. Unless
     * receiptSeq is -1, the moved rows no longer match PENDING_KEY_WHERE, so a repeated call
     * returns false; findDocuments no longer lists them either.
     */
    public static boolean markReceived(CollectionDoc doc, SQLiteDatabase db) {
        int update;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("FACSEQ_RECEIPT", doc.receiptSeq);
            contentValues.put("CXCDOC_STATE", "A");
            contentValues.put("CXCDOC_MODIFIED", DeviceUtils.getIsoDateTimeUtc());
            update = db.update("CXCP_DOCCOLLE", contentValues, PENDING_KEY_WHERE, bindValues(doc.generalCode, doc.subCode, doc.contractCode, doc.schemeCode));
        } catch (Exception error) {
            error.printStackTrace();
            errorLog += error.getMessage();
            update = 0;
        }
        return update > 0;
    }

    /**
     * Text form of lineKeyWhere, with string values in single quotes and numbers inline, for
     * callers that need a clause with no bind arguments.
     */
    public static String lineKeyClause(CollectionDoc doc) {
        return new StringBuilder(" GENENT_CODE = '").append(doc.generalCode).append("' AND GENSUB_CODE = '").append(doc.subCode).append("' AND SCHVIS_CODE = '").append(doc.schemeCode).append("' AND FACSEQ_RECEIPT = ").append(doc.receiptSeq).append(" AND CXCHCO_TYPE = '").append(doc.typeCode).append("' AND CXCDOC_LINE = ").append(doc.docLine).toString();
    }

    /**
     * Text form of PENDING_KEY_WHERE; the visit value and the closing text are joined through
     * PrinterMapper.appendPair.
     */
    public static String pendingKeyClause(CollectionDoc doc) {
        return PrinterMapper.appendPair(new StringBuilder(" GENENT_CODE = '").append(doc.generalCode).append("' AND GENSUB_CODE = '").append(doc.subCode).append("' AND SCHCON_CODE = '").append(doc.contractCode).append("' AND SCHVIS_CODE = '"), doc.schemeCode, "' AND FACSEQ_RECEIPT = -1 ");
    }

    /**
     * Text form of typeKeyWhere, with the type value and the closing quote joined through
     * PrinterMapper.appendPair.
     */
    public static String typeKeyClause(CollectionDoc doc) {
        return PrinterMapper.appendPair(new StringBuilder(" GENENT_CODE = '").append(doc.generalCode).append("' AND GENSUB_CODE = '").append(doc.subCode).append("' AND SCHVIS_CODE = '").append(doc.schemeCode).append("' AND FACSEQ_RECEIPT = ").append(doc.receiptSeq).append(" AND CXCHCO_TYPE = '"), doc.typeCode, "' ");
    }

    /**
     * Text form of exactKeyWhere; the debt sequence is quoted and shareId is written as a number.
     */
    public static String exactKeyClause(CollectionDoc doc) {
        return new StringBuilder(" GENENT_CODE = '").append(doc.generalCode).append("' AND GENSUB_CODE = '").append(doc.subCode).append("' AND SCHVIS_CODE = '").append(doc.schemeCode).append("' AND FACSEQ_RECEIPT = ").append(doc.receiptSeq).append(" AND CXCHCO_TYPE = '").append(doc.typeCode).append("' AND CXCDEB_SEQUENCY='").append(doc.debtSequence).append("' AND CXCSHA_ID=").append(doc.shareId).toString();
    }

    /**
     * Text form of debtKeyWhere, with the debt sequence and the closing quote joined through
     * PrinterMapper.appendPair.
     */
    public static String debtKeyClause(CollectionDoc doc) {
        return PrinterMapper.appendPair(new StringBuilder(" GENENT_CODE = '").append(doc.generalCode).append("' AND GENSUB_CODE = '").append(doc.subCode).append("' AND SCHVIS_CODE = '").append(doc.schemeCode).append("' AND FACSEQ_RECEIPT = ").append(doc.receiptSeq).append(" AND CXCHCO_TYPE = '").append(doc.typeCode).append("' AND CXCDEB_SEQUENCY='"), doc.debtSequence, "' ");
    }

    /**
     * Counts the rows markReceived would move; -1 means the query failed, which keeps it apart
     * from a real count of 0.
     */
    public static int countPendingRows(CollectionDoc doc, SQLiteDatabase db) {
        int count = -1;
        try {
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM CXCP_DOCCOLLE WHERE " + PENDING_KEY_WHERE, bindValues(doc.generalCode, doc.subCode, doc.contractCode, doc.schemeCode));
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception error) {
            errorLog += "Excepcion contando: " + error.getMessage();
            count = -1;
        }
        return count;
    }

    /**
     * Row count under exactKeyWhere, or -1 when the query fails.
     */
    public static int countExactRows(CollectionDoc doc, SQLiteDatabase db) {
        int count = -1;
        try {
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM CXCP_DOCCOLLE WHERE " + exactKeyWhere(doc), bindValues(doc.generalCode, doc.subCode, doc.schemeCode, doc.typeCode, doc.debtSequence));
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception error) {
            errorLog += "Excepcion contando: " + error.getMessage();
            count = -1;
        }
        return count;
    }

    /**
     * Row count under debtKeyWhere over all shares of the debt, or -1 when the query fails.
     */
    public static int countDebtRows(CollectionDoc doc, SQLiteDatabase db) {
        int count = -1;
        try {
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM CXCP_DOCCOLLE WHERE " + debtKeyWhere(doc), bindValues(doc.generalCode, doc.subCode, doc.schemeCode, doc.typeCode, doc.debtSequence));
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception error) {
            errorLog += "Excepcion contando: " + error.getMessage();
            count = -1;
        }
        return count;
    }
}
