/*
 * Reads and writes SQLite rows for visitors, survey results, task audits, issue detail steps and
 * tax lookups through static methods that take the caller's open SQLiteDatabase and never open or
 * close it. Writes mostly follow a count-then-branch pattern: countMatching or an inline COUNT(*)
 * decides between insertOrThrow and update. Each WHERE constant is paired with an args builder
 * that must list values in the same order as its placeholders. Most methods catch exceptions and
 * return false, -1, 0.0, an empty string or a blank object instead, and some also append a message
 * to the shared static lastError or lastUpdateError. The build*Where methods return the same
 * filters with values written inline rather than bound.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.core.GeoPoint;
import app.sales.Code4;
import app.sales.ExtendedRecord;
import app.sales.ImageRecord;
import app.sales.InventoryItem2;
import app.sales.ReceiptParcel;
import app.sales.BaseEntity;
import app.sales.TaskAudit;

import app.util.InstanceFactory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class VisitorDao implements InstanceFactory {

    /**
     * Shared by every caller. countVisitorsByDevice, clearVisitorDevice and saveVisitor append to
     * it rather than replace it, so messages from several calls pile up until something resets it.
     */
    public static String lastError = "";
    /**
     * Appended to by updateTaskAudit and insertTaskAudit, so it holds every failure message since
     * it was last reset, not just the latest.
     */
    public static String lastUpdateError = "";
    public static VisitorDao instance;

    @Override
    public Object create() {
        return new LinkedHashSet<>();
    }

    // Styleable attributes of RecyclerView
    public static final int[] recyclerViewAttributes = {android.R.attr.orientation,
            android.R.attr.clipToPadding, android.R.attr.descendantFocusability,
            R.attr.fastScrollEnabled, R.attr.fastScrollHorizontalThumbDrawable,
            R.attr.fastScrollHorizontalTrackDrawable, R.attr.fastScrollVerticalThumbDrawable,
            R.attr.fastScrollVerticalTrackDrawable, R.attr.layoutManager, R.attr.reverseLayout,
            R.attr.spanCount, R.attr.stackFromEnd};

    /**
     * Inserts one issue detail step with state "A" and returns true only when insertOrThrow
     * produced a row id. insertOrThrow throws on a constraint or SQL error, and that exception is
     * caught, so id keeps its starting -1 and the result is false.
     */
    public static boolean insertIssueDetailStep(ImageRecord step, SQLiteDatabase dbReister) {
        long id = -1;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("HLPISS_TICKET", step.ticket);
            contentValues.put("HLPIST_TYPE", step.issueType);
            contentValues.put("HLPITK_CODE", step.taskCode);
            contentValues.put("HLPSTK_SINCE", step.since);
            contentValues.put("HLPSTS_DATE", step.dateTime);
            contentValues.put("GENENT_CODE", step.entityCode);
            contentValues.put("GENSUB_CODE", step.subEntityCode);
            contentValues.put("SCHVIS_CODE", step.visitCode);
            contentValues.put("HLPSTS_OBS", step.observation);
            contentValues.put("HLPSTS_DATE", step.dateTime);
            contentValues.put("HLPSTS_LON", step.longitude);
            contentValues.put("HLPSTS_LAT", step.latitude);
            contentValues.put("HLPSTS_BASE64", step.base64);
            contentValues.put("HLPSTS_TYPE", step.type);
            contentValues.put("HLPSTS_STATE", "A");
            id = dbReister.insertOrThrow("HLDP_ISSDETSTEP", (String) null,
                    contentValues);
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
        return id != -1;
    }

    /**
     * Sets the close date and a fresh UTC modification time on the audit row found by the
     * six-column key in TASK_AUDIT_WHERE.
     */
    public static boolean updateTaskAudit(TaskAudit taskAudit, SQLiteDatabase dataBase) {
        boolean integer = false;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("SCHVTD_UNTIL", taskAudit.closeDate);
            contentValues.put("SCHVTD_DATMOD", DeviceUtils.getIsoDateTimeUtc());
            // taskAuditArgs supplies the six key values in placeholder order, so the entity,
            // sub-entity, visit, sequence, start and created dates must all match exactly.
            int result = dataBase.update("SCHP_VTSK_AUD_DET", contentValues, TASK_AUDIT_WHERE, taskAuditArgs(taskAudit));
            // Success means exactly one row changed. Zero rows (no match) or two or more rows
            // (duplicate keys) both leave the result false, although in the second case the rows
            // are still updated.
            if(result== 1)
                integer = true;
        } catch (Exception e) {
            e.printStackTrace();
            lastUpdateError += "actualizando:" + e.getMessage();
            return false;
        }
        return integer;
    }

    /**
     * Inserts a task audit row keyed by the same six columns that updateTaskAudit matches on,
     * writes status into SCHVTD_SCRCRT, and stamps the modification time.
     */
    public static boolean insertTaskAudit(TaskAudit taskAudit, SQLiteDatabase dataBase) {
        boolean bool = false;
        long id;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("GENENT_CODE", taskAudit.genentCode);
            contentValues.put("GENSUB_CODE", taskAudit.gensubCode);
            contentValues.put("SCHVIS_CODE", taskAudit.schvisCode);
            contentValues.put("SCHTSV_CODE", taskAudit.sequence);
            contentValues.put("SCHVTH_SINCE", taskAudit.startDate);
            contentValues.put("SCHVTD_SINCE", taskAudit.createdDate);
            contentValues.put("SCHVTD_SCRCRT", taskAudit.status);
            contentValues.put("SCHVTD_DATMOD", DeviceUtils.getIsoDateTimeUtc());
            // insertOrThrow reports failure by throwing, and the catch below returns false
            // straight away. That early return is why id is always assigned by the time it is
            // tested after the try.
            id = dataBase.insertOrThrow("SCHP_VTSK_AUD_DET", null, contentValues);
            if (id == -1) {
                 lastUpdateError+= "Insercion no fue exitosa";
            }
        } catch (Exception e) {
            lastUpdateError += "actualizando:" + e.getMessage();
            return false;
        }
        if (id != -1)
            bool = true;
        return bool;
    }

    /**
     * Six placeholders, bound in order by taskAuditArgs: entity, sub-entity, visit code, sequence,
     * header start date, detail created date.
     */
    private static final String TASK_AUDIT_WHERE = "GENENT_CODE = ? AND GENSUB_CODE = ? AND SCHVIS_CODE = ? AND SCHTSV_CODE = ? AND SCHVTH_SINCE = ? AND SCHVTD_SINCE = ? ";

    /**
     * Identifies all answers to one question in one survey result header, because it omits
     * SURRES_CODE. Bound in order by surveyResultShortArgs.
     */
    private static final String SURVEY_RESULT_SHORT_WHERE = " GENENT_CODE=? AND GENSUB_CODE=? AND SURRSH_DATE =? AND SURCAT_CODE=? AND SURQUE_CODE=? AND SURRSH_TYPE=? AND SCHCON_CODE=?";

    /**
     * The short key plus SURRES_CODE, placed between SURQUE_CODE and SURRSH_TYPE, so it matches
     * one specific answer. Bound in order by surveyResultArgs.
     */
    private static final String SURVEY_RESULT_WHERE = " GENENT_CODE=? AND GENSUB_CODE=? AND SURRSH_DATE =? AND SURCAT_CODE=? AND SURQUE_CODE=? AND SURRES_CODE=? AND SURRSH_TYPE=? AND SCHCON_CODE=?";

    /**
     * Three-column visitor key, bound in order by visitorArgs.
     */
    private static final String VISITOR_WHERE = " GENENT_CODE=? AND GENSUB_CODE=? AND SCHVIS_CODE=? ";

    /**
     * String.valueOf turns numeric fields into text and turns a null field into the string "null",
     * which will not match a real NULL column.
     */
    private static String[] taskAuditArgs(TaskAudit taskAudit) {
        return new String[]{String.valueOf(taskAudit.genentCode), String.valueOf(taskAudit.gensubCode), String.valueOf(taskAudit.schvisCode),
                String.valueOf(taskAudit.sequence), String.valueOf(taskAudit.startDate), String.valueOf(taskAudit.createdDate)};
    }

    /**
     * Field-to-column mapping follows insertSurveyResult: code→GENENT_CODE, title→GENSUB_CODE,
     * reference→SURRSH_DATE, syncId→SURCAT_CODE, count→SURQUE_CODE, status→SURRSH_TYPE,
     * note→SCHCON_CODE. The order here must match SURVEY_RESULT_SHORT_WHERE.
     */
    private static String[] surveyResultShortArgs(ReceiptParcel receiptParcel) {
        return new String[]{String.valueOf(receiptParcel.code), String.valueOf(receiptParcel.title), String.valueOf(receiptParcel.reference),
                String.valueOf(receiptParcel.syncId), String.valueOf(receiptParcel.count), String.valueOf(receiptParcel.status),
                String.valueOf(receiptParcel.note)};
    }

    /**
     * Same as surveyResultShortArgs with type inserted as the sixth value for SURRES_CODE, so that
     * position lines up with SURVEY_RESULT_WHERE.
     */
    private static String[] surveyResultArgs(ReceiptParcel receiptParcel) {
        return new String[]{String.valueOf(receiptParcel.code), String.valueOf(receiptParcel.title), String.valueOf(receiptParcel.reference),
                String.valueOf(receiptParcel.syncId), String.valueOf(receiptParcel.count), String.valueOf(receiptParcel.type),
                String.valueOf(receiptParcel.status), String.valueOf(receiptParcel.note)};
    }

    private static String[] visitorArgs(InventoryItem2 visitor) {
        return new String[]{String.valueOf(visitor.genentCode), String.valueOf(visitor.gensubCode), String.valueOf(visitor.schvisCode)};
    }

    /**
     * Returns the COUNT(*) for rows matching where, or -1 when the query throws or returns no row.
     * Callers compare against 0 and 1, so -1 falls into whichever branch they use for "not zero".
     * table and where are concatenated into the SQL text, so only the values in args are bound.
     */
    private static int countMatching(SQLiteDatabase dataBase, String table, String where, String[] args) {
        int count = -1;
        try {
            Cursor cursor = dataBase.rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + where, args);
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Builds the TASK_AUDIT_WHERE filter with values written inline. String columns are
     * single-quoted and sequence is left unquoted as a number. For example, sequence 3 gives
     * "SCHTSV_CODE = 3".
     */
    public static String buildTaskAuditWhere(TaskAudit taskAudit) {
        return "GENENT_CODE = '" + taskAudit.genentCode + "' AND GENSUB_CODE = '" + taskAudit.gensubCode + "' AND SCHVIS_CODE = '" + taskAudit.schvisCode + "' AND SCHTSV_CODE = " + taskAudit.sequence + " AND SCHVTH_SINCE = '" + taskAudit.startDate + "' AND SCHVTD_SINCE = '" + taskAudit.createdDate + "' ";
    }

    /**
     * Inserts a new survey answer with state "A" and the current UTC modification time. It returns
     * true only when insertOrThrow returned a row id; any exception is caught and leaves id at -1.
     */
    public static boolean insertSurveyResult(ReceiptParcel receiptParcel, SQLiteDatabase dataBase) {
        long id = -1;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("GENENT_CODE", receiptParcel.code);
            contentValues.put("GENSUB_CODE", receiptParcel.title);
            contentValues.put("SURRSH_DATE", receiptParcel.reference);
            contentValues.put("SURRSH_TYPE", receiptParcel.status);
            contentValues.put("SURCAT_CODE", receiptParcel.syncId);
            contentValues.put("SCHCON_CODE", receiptParcel.note);
            contentValues.put("SURQUE_CODE", receiptParcel.count);
            contentValues.put("SURRES_CODE", receiptParcel.type);
            contentValues.put("SURQUE_TYPE", receiptParcel.flags);
            contentValues.put("SURRSL_OBSERV", receiptParcel.label);
            contentValues.put("SURRSL_STATE", "A");
            contentValues.put("SURRSL_IMG", receiptParcel.payload);
            contentValues.put("SURRSL_ADD", receiptParcel.comment);
            contentValues.put("SURRSL_MODIFIED", DeviceUtils.getIsoDateTimeUtc());
            id = dataBase.insertOrThrow("SURP_RESULT", (String) null,
                    contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id != -1;
    }

    /**
     * Acts as a toggle on the full answer key. When no row matches, it inserts one. When any count
     * other than zero is returned, including -1 from a failed count, it deletes the matching rows
     * and reports true without checking how many were removed.
     */
    public static boolean saveSurveyResult(ReceiptParcel receiptParcel,SQLiteDatabase dataBase) {
        boolean bool;
        if (countMatching(dataBase, "SURP_RESULT", SURVEY_RESULT_WHERE, surveyResultArgs(receiptParcel)) == 0) {
            bool = insertSurveyResult(receiptParcel, dataBase);
        } else {
            // This delete is not inside a try, so an exception from it reaches the caller.
            dataBase.delete("SURP_RESULT", SURVEY_RESULT_WHERE, surveyResultArgs(receiptParcel));
             bool = true;
        }
        return bool;
    }

    /**
     * Inline version of SURVEY_RESULT_SHORT_WHERE. syncId and count are written without quotes, so
     * they are compared as numbers, while the other values are quoted.
     */
    public static String buildSurveyResultShortWhere(ReceiptParcel receiptParcel) {
        String str = " GENENT_CODE='" + receiptParcel.code + "' AND GENSUB_CODE='" + receiptParcel.title + "' AND SURRSH_DATE ='" + receiptParcel.reference + "' AND SURCAT_CODE=" + receiptParcel.syncId + " AND SURQUE_CODE=" + receiptParcel.count + " AND SURRSH_TYPE='" + receiptParcel.status + "' AND SCHCON_CODE='";
        return str + receiptParcel.note + "'";
    }

    /**
     * Upserts on the short key, which has no answer code. An existing row for the same question is
     * updated in place, including a new SURRES_CODE, instead of a second answer row being added.
     */
    public static boolean updateSurveyResultWithResult(ReceiptParcel receiptParcel, SQLiteDatabase dataBase) {
        boolean check = true;
        int registrosinsertados = countMatching(dataBase, "SURP_RESULT", SURVEY_RESULT_SHORT_WHERE, surveyResultShortArgs(receiptParcel));
        // Only an exact count of 0 inserts. A count of -1 from a failed query goes to the update
        // branch.
        if (registrosinsertados == 0)
        {
            check=  insertSurveyResult(receiptParcel, dataBase);
        } else {
            int actualizados ;
            try {
                String where = SURVEY_RESULT_SHORT_WHERE;
                ContentValues contentValues = new ContentValues();
                contentValues.put("SURQUE_TYPE", receiptParcel.flags);
                contentValues.put("SURRSL_OBSERV", receiptParcel.label);
                // On update the state column takes extra, while insertSurveyResult writes the
                // fixed "A".
                contentValues.put("SURRSL_STATE", receiptParcel.extra);
                contentValues.put("SURRSL_IMG", receiptParcel.payload);
                contentValues.put("SURRSL_ADD", receiptParcel.comment);
                contentValues.put("SURRES_CODE", Integer.valueOf(receiptParcel.type));
                contentValues.put("SURRSL_MODIFIED", DeviceUtils.getIsoDateTimeUtc());
                actualizados = dataBase.update("SURP_RESULT", contentValues, where, surveyResultShortArgs(receiptParcel));
                // If two rows share the short key (for example two answers 1 and 2 to question 5),
                // both are overwritten with the same values and the method still returns false,
                // because two rows changed, not one.
                if (actualizados != 1)
                    check = false;

            } catch (Exception exception) {
                exception.printStackTrace();
                check = false;
            }
        }
        return check;
    }

    /**
     * Upserts on the full key including SURRES_CODE. Because that code is part of the match, this
     * path cannot change the answer code itself; it only refreshes the observation, image, extra
     * text, state and modification time.
     */
    public static boolean updateSurveyResult(ReceiptParcel receiptParcel, SQLiteDatabase dataBase) {
        boolean check = true;
        int existe = countMatching(dataBase, "SURP_RESULT", SURVEY_RESULT_WHERE, surveyResultArgs(receiptParcel));
        if (existe == 0)
        {
            check  = insertSurveyResult(receiptParcel, dataBase);
        } else {
            int actualizados;
            try {
                String where = SURVEY_RESULT_WHERE;
                ContentValues contentValues = new ContentValues();
                contentValues.put("SURQUE_TYPE", receiptParcel.flags);
                contentValues.put("SURRSL_OBSERV", receiptParcel.label);
                contentValues.put("SURRSL_STATE", receiptParcel.extra);
                contentValues.put("SURRSL_IMG", receiptParcel.payload);
                contentValues.put("SURRSL_ADD", receiptParcel.comment);
                contentValues.put("SURRSL_MODIFIED", DeviceUtils.getIsoDateTimeUtc());
                 actualizados = dataBase.update("SURP_RESULT", contentValues, where, surveyResultArgs(receiptParcel));
            } catch (Exception e) {
                e.printStackTrace();
                // Treating an exception as zero rows updated makes the check below report false.
                actualizados = 0;
            }
            if (actualizados != 1)
                check = false;

        }
        return check;
    }

    /**
     * Inline version of SURVEY_RESULT_WHERE. syncId, count and type are written as bare numbers,
     * and the remaining values are single-quoted.
     */
    public static String buildSurveyResultWhere(ReceiptParcel receiptParcel) {
        return " GENENT_CODE='" + receiptParcel.code + "' AND GENSUB_CODE='" + receiptParcel.title + "' AND SURRSH_DATE ='" + receiptParcel.reference + "' AND SURCAT_CODE=" + receiptParcel.syncId + " AND SURQUE_CODE=" + receiptParcel.count + " AND SURRES_CODE=" + receiptParcel.type + " AND SURRSH_TYPE='" + receiptParcel.status + "' AND SCHCON_CODE='" + receiptParcel.note + "'";
    }

    /**
     * Returns the highest FACSEQ_SEQUENCY for the entity and sub-entity. When no rows match, MAX
     * still yields one row whose value is NULL, and getInt reads that NULL as 0, so the result is
     * 0 rather than -1. An exception also leaves the starting 0.
     */
    public static int getMaxHistorySequence(String entityCode, String subEntityCode, SQLiteDatabase dbConnection) {
        int maxSequence = 0;
        try {
            Cursor cursor = dbConnection.rawQuery("SELECT max(FACSEQ_SEQUENCY) FROM FACP_HCHANGE WHERE GENENT_CODE = ? AND GENSUB_CODE = ?  ",
                    new String[]{String.valueOf(entityCode), String.valueOf(subEntityCode)});
            if (cursor.moveToNext())
                maxSequence = cursor.getInt(0);
            else {
                maxSequence = -1;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxSequence;
    }

    /**
     * Counts active (state "A") visitors assigned to the device. It returns -1 and appends to
     * lastError when the query fails.
     */
    public static int countVisitorsByDevice(SQLiteDatabase dbRegister, String deviceCode) {
        int actuales = -1;
        try {
            Cursor cursor = dbRegister.rawQuery("SELECT COUNT(*) FROM SCHM_VISITOR WHERE SCHVIS_STATE='A' AND SECDEV_CODE=? ",
                    new String[]{String.valueOf(deviceCode)});
            if (cursor.moveToNext()) {
                actuales = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            lastError += "Excepcion contando: " + e.getMessage();
        }
        return actuales;
    }

    /**
     * Inline version of VISITOR_WHERE with all three codes single-quoted.
     */
    public static String buildVisitorWhere(InventoryItem2 visitor) {
        return " GENENT_CODE='" + visitor.genentCode + "' AND GENSUB_CODE='" + visitor.gensubCode + "' AND SCHVIS_CODE='" + visitor.schvisCode + "' ";
    }

    /**
     * Looks up the name for a group code. It returns the empty string when no row matches or the
     * query fails, and can return null if the stored name is NULL.
     */
    public static String getGroupName(SQLiteDatabase dbRegister, String groupeCode) {
        String type = "";
        try {
            Cursor cursor = dbRegister.rawQuery("SELECT INVGRH_NAME FROM INVM_GRETH WHERE INVGRH_CODE = ?",
                    new String[]{String.valueOf(groupeCode)});
            if (cursor.moveToNext()) {
                type = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Unassigns the device from every visitor row that references it, not just active ones. It
     * returns true when execSQL does not throw, even if no rows matched.
     */
    public static boolean clearVisitorDevice(String deviceCode, SQLiteDatabase dbRegister) {
        try {
            String selectSql = "UPDATE SCHM_VISITOR SET SECDEV_CODE=null WHERE SECDEV_CODE=?";
            dbRegister.execSQL(selectSql, new Object[]{String.valueOf(deviceCode)});
            return true;
        } catch (Exception e) {
            lastError += "Excepcion updating device: " + e.getMessage();
            return false;
        }
    }

    /**
     * Returns the first active visitor for the entity, sub-entity and device. If nothing matches,
     * it returns a blank InventoryItem2 with default fields. Exceptions are not caught here and
     * reach the caller.
     */
    public static InventoryItem2 findFirstVisitorByDevice(String ownerCode, String companyCode, String deviceCode, SQLiteDatabase dbRegister) {
        InventoryItem2 visitor = new InventoryItem2();
        // COLLATE NOCASE applies only to the SECDEV_CODE comparison, so device codes match
        // regardless of ASCII case. "LIMIT ?,1" is offset then count; with offset 0 bound below,
        // it takes the first row in whatever order SQLite returns.
        String selectSql = "SELECT * FROM SCHM_VISITOR WHERE GENENT_CODE=? AND GENSUB_CODE=? AND SECDEV_CODE=?  COLLATE NOCASE AND SCHVIS_STATE='A' LIMIT ?,1";
        Cursor cursor = dbRegister.rawQuery(selectSql, new String[]{String.valueOf(ownerCode), String.valueOf(companyCode),
                String.valueOf(deviceCode), Integer.toString(0)});
        if (cursor.moveToNext()) {
            visitor.genentCode = cursor.getString(cursor.getColumnIndex("GENENT_CODE"));
            visitor.gensubCode = cursor.getString(cursor.getColumnIndex("GENSUB_CODE"));
            visitor.schvisCode = cursor.getString(cursor.getColumnIndex("SCHVIS_CODE"));
            visitor.name = cursor.getString(cursor.getColumnIndex("SCHVIS_NAME"));
            visitor.password = cursor.getString(cursor.getColumnIndex("SCHVIS_PWD"));
            visitor.state = cursor.getString(cursor.getColumnIndex("SCHVIS_STATE"));
            int authInt = 0;
            // A NULL SCHVIS_AUTH becomes 0. Reading it with getInt alone would also give 0 on
            // Android, but the isNull test makes the default explicit.
            visitor.auth = cursor.isNull(cursor.getColumnIndex("SCHVIS_AUTH")) ? authInt : cursor.getInt(cursor.getColumnIndex("SCHVIS_AUTH"));
        }
        cursor.close();
        return visitor;
    }

    /**
     * Returns the stored coordinates of one visitor. When no row matches or the query fails, the
     * GeoPoint keeps the values its constructor gave it.
     */
    public static GeoPoint getVisitorLocation(String companyOwnerCode, String childOwnerCode, String scheduleCode, SQLiteDatabase dbConnection) {
        GeoPoint location = new GeoPoint();
        try {
            Cursor cursor = dbConnection.rawQuery("SELECT SCHVIS_LON,SCHVIS_LAT FROM SCHM_VISITOR WHERE GENENT_CODE= ? AND GENSUB_CODE = ? AND SCHVIS_CODE = ?",
                    new String[]{String.valueOf(companyOwnerCode), String.valueOf(childOwnerCode), String.valueOf(scheduleCode)});
            if (cursor.moveToNext()) {
                location.longitude = cursor.getDouble(0);
                location.latitude = cursor.getDouble(1);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    /**
     * Loads the full visitor row by its three-part key, regardless of state. getColumnIndex
     * returns -1 for a missing column and the following getter then throws; that exception is
     * caught, so fields read before it stay filled and the rest keep their defaults.
     */
    public static InventoryItem2 getVisitor(String companyCode, String familyCode, String key, SQLiteDatabase dbRegister) {
        InventoryItem2 visitor = new InventoryItem2();
        try {
            Cursor cursor = dbRegister.rawQuery("SELECT * FROM SCHM_VISITOR WHERE GENENT_CODE= ? AND GENSUB_CODE = ? AND SCHVIS_CODE = ?",
                    new String[]{String.valueOf(companyCode), String.valueOf(familyCode), String.valueOf(key)});
            if (cursor.moveToNext()) {
                visitor.genentCode = cursor.getString(cursor.getColumnIndex("GENENT_CODE"));
                visitor.gensubCode = cursor.getString(cursor.getColumnIndex("GENSUB_CODE"));
                visitor.schvisCode = cursor.getString(cursor.getColumnIndex("SCHVIS_CODE"));
                visitor.name = cursor.getString(cursor.getColumnIndex("SCHVIS_NAME"));
                visitor.email = cursor.getString(cursor.getColumnIndex("SCHVIS_EMAIL"));
                visitor.nit = cursor.getString(cursor.getColumnIndex("SCHVIS_NIT"));
                visitor.warehouseCode = cursor.getString(cursor.getColumnIndex("INVWAH_CODE"));
                visitor.password = cursor.getString(cursor.getColumnIndex("SCHVIS_PWD"));
                visitor.address = cursor.getString(cursor.getColumnIndex("SCHVIS_ADDRESS"));
                visitor.mobilePhone = cursor.getString(cursor.getColumnIndex("SCHVIS_MPHONE"));
                visitor.longitude = cursor.getDouble(cursor.getColumnIndex("SCHVIS_LON"));
                visitor.latitude = cursor.getDouble(cursor.getColumnIndex("SCHVIS_LAT"));
                visitor.image = cursor.getBlob(cursor.getColumnIndex("SCHVIS_IMG"));
                visitor.auth = cursor.getInt(cursor.getColumnIndex("SCHVIS_AUTH"));
                visitor.category3Code = cursor.getString(cursor.getColumnIndex("SCHVC3_CODE"));
                visitor.category4Code = cursor.getString(cursor.getColumnIndex("SCHVC4_CODE"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return visitor;
    }

    /**
     * Loads an active visitor together with the entity name and the device's last GPS record. Both
     * joins are LEFT JOINs, so a visitor with no device row or no entity row is still returned,
     * with those columns NULL; getDouble and getInt read NULL as 0.
     */
    public static ExtendedRecord getVisitorDetail(String companyCode, String familyCode, String key, SQLiteDatabase dbRegister) {
        ExtendedRecord visitor = new ExtendedRecord();
        try {
            String condition = "v.GENENT_CODE= ? AND v.GENSUB_CODE = ? AND v.SCHVIS_CODE = ? and v.SCHVIS_STATE='A'";
            Cursor cursor = dbRegister.rawQuery("SELECT v.GENENT_CODE,e.GENENT_NAME,v.GENSUB_CODE,v.SCHVIS_CODE,v.SCHVIS_NAME,v.SCHVIS_EMAIL,v.SCHVIS_NIT,v.INVWAH_CODE,v.SCHVIS_PWD,v.SCHVIS_ADDRESS,v.SCHVIS_MPHONE,v.SCHVIS_LON,v.SCHVIS_LAT,v.SCHVIS_IMG,v.SCHVIS_AUTH,g.GISTRD_ADDR,g.GISTRD_DATE,g.GISTRD_LON,g.GISTRD_LAT,g.GISTRD_SPEED,g.GISTRD_BEARING ,g.GISTRD_HEIGHT FROM SCHM_VISITOR v left join GISP_GPSDEV g on v.SECDEV_CODE=g.SECDEV_CODE  left join GENM_ENTITY e on v.GENENT_CODE=e.GENENT_CODE WHERE " + condition,
                    new String[]{String.valueOf(companyCode), String.valueOf(familyCode), String.valueOf(key)});
            if (cursor.moveToNext()) {
                // Columns are read by position, so they must stay in the same order as the SELECT
                // list. Indexes 15–20 are the GPS address, date, longitude, latitude, speed and
                // bearing, stored into label, note, amount, total, rate and count.
                visitor.genentCode = cursor.getString(0);
                visitor.title = cursor.getString(1);
                visitor.gensubCode = cursor.getString(2);
                visitor.schvisCode = cursor.getString(3);
                visitor.name = cursor.getString(4);
                visitor.email = cursor.getString(5);
                visitor.nit = cursor.getString(6);
                visitor.warehouseCode = cursor.getString(7);
                visitor.password = cursor.getString(8);
                visitor.address = cursor.getString(9);
                visitor.mobilePhone = cursor.getString(10);
                visitor.longitude = cursor.getDouble(11);
                visitor.latitude = cursor.getDouble(12);
                visitor.image = cursor.getBlob(13);
                visitor.auth = cursor.getInt(14);
                visitor.label = cursor.getString(15);
                visitor.note = cursor.getString(16);
                visitor.amount = cursor.getDouble(17);
                visitor.total = cursor.getDouble(18);
                visitor.rate = cursor.getDouble(19);
                visitor.count = cursor.getInt(20);
                cursor.getInt(21);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return visitor;
    }

    /**
     * Upserts a visitor on its three-part key and returns true only when exactly one row was
     * inserted or updated.
     */
    public static boolean saveVisitor(InventoryItem2 visitor, SQLiteDatabase dbRegister) {
        boolean bool = false;
        int actuales = -1;
        try {
            Cursor cursor = dbRegister.rawQuery("SELECT COUNT(*) FROM SCHM_VISITOR WHERE " + VISITOR_WHERE, visitorArgs(visitor));
            if (cursor.moveToNext()) {
                actuales = cursor.getInt(0);
            } else {
                actuales = -1;
            }
            cursor.close();
        } catch (Exception e) {
            lastError += "Excepcion contando: " + e.getMessage();
        }
        // The count picks the path: 0 inserts, 1 updates, more than 1 or -1 writes a message to
        // lastError and returns false without touching the table. For example, a count of 2 leaves
        // both duplicate rows unchanged.
        if (actuales == 0) {
            long id = -1;
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("GENENT_CODE", visitor.genentCode);
                contentValues.put("GENSUB_CODE", visitor.gensubCode);
                contentValues.put("SCHVIS_CODE", visitor.schvisCode);
                contentValues.put("SCHVIS_NAME", visitor.name);
                contentValues.put("SCHVIS_PWD", visitor.password);
                contentValues.put("SCHVIS_NIT", visitor.nit);
                contentValues.put("SCHVIS_ADDRESS", visitor.address);
                contentValues.put("SCHVIS_LON", Double.valueOf(visitor.longitude));
                contentValues.put("SCHVIS_LAT", Double.valueOf(visitor.latitude));
                contentValues.put("SCHVIS_EMAIL", visitor.email);
                contentValues.put("SCHVIS_MPHONE", visitor.mobilePhone);
                contentValues.put("SECDEV_CODE", visitor.deviceCode);
                contentValues.put("SCHVIS_STATE", visitor.state);
                contentValues.put("SCHVIS_AUTH", Integer.valueOf(visitor.auth));
                id = dbRegister.insertOrThrow("SCHM_VISITOR", (String) null, contentValues);
            } catch (Exception e) {
                e.printStackTrace();
                lastError += e.getMessage();
            }
            // The insert writes every column, including the key. The update below writes the same
            // columns except the three key codes, which it uses only to find the row.
            bool = id != -1;
        } else if (actuales == 1) {
            int actualizados;
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("SCHVIS_NAME", visitor.name);
                contentValues.put("SCHVIS_PWD", visitor.password);
                contentValues.put("SCHVIS_NIT", visitor.nit);
                contentValues.put("SCHVIS_ADDRESS", visitor.address);
                contentValues.put("SCHVIS_LON", Double.valueOf(visitor.longitude));
                contentValues.put("SCHVIS_LAT", Double.valueOf(visitor.latitude));
                contentValues.put("SCHVIS_EMAIL", visitor.email);
                contentValues.put("SCHVIS_MPHONE", visitor.mobilePhone);
                contentValues.put("SECDEV_CODE", visitor.deviceCode);
                contentValues.put("SCHVIS_STATE", visitor.state);
                contentValues.put("SCHVIS_AUTH", visitor.auth);
                actualizados = dbRegister.update("SCHM_VISITOR", contentValues, VISITOR_WHERE, visitorArgs(visitor));
            } catch (Exception e) {
                e.printStackTrace();
                lastError += e.getMessage();
                actualizados = 0;
            }
            bool = actualizados == 1;
        } else if (actuales > 1) {
            lastError += "Se ah detectado mas de un registro";
        } else if (actuales == -1) {
            lastError += "Error al contar el registro";
        }
        return bool;
    }

    /**
     * Lists active issue tasks ordered by name, optionally filtered by type and by a name
     * substring. A null or empty filter adds no condition. The filter text and its bound values
     * are built together in args so that placeholders and values stay in the same order.
     */
    public static Code4[] getIssueTasks(SQLiteDatabase dbConnection, String type, String description) {
        int i = 0;
        Code4[] issues = new Code4[0];
        String findCondition = "";
        List<String> args = new ArrayList<>();
        if (type != null && type.length() > 0) {
            findCondition = " AND HLPIST_TYPE=?";
            args.add(type);
        }
        if (description != null && description.length() > 0) {
            findCondition += " AND HLPITK_NAME like ?";
            // Wrapping the text in % makes LIKE match it anywhere in the name. For example, "pump"
            // matches "Water pump check". SQLite's LIKE ignores ASCII case by default.
            args.add("%" + description + "%");
        }
        String sql = "SELECT * FROM HLDM_ISSTASK  WHERE HLPITK_STATE='A' " + findCondition + " ORDER BY HLPITK_NAME";
        try {
            // If the query itself fails, the catch leaves issues as the empty array created above,
            // so callers get length 0 rather than null.
            Cursor pendingIssues = dbConnection.rawQuery(sql, args.toArray(new String[0]));
            int length = pendingIssues.getCount();
            // The array is sized from getCount before reading, so each row fills one slot. A row
            // that fails to read keeps its slot with code set to "" and issueType holding the
            // exception text.
            issues = new Code4[length];
            if (length > 0) {
                while (pendingIssues.moveToNext()) {
                    try {
                        issues[i] = new Code4();
                        issues[i].issueType = pendingIssues.getString(pendingIssues.getColumnIndex("HLPIST_TYPE"));
                        issues[i].code = pendingIssues.getString(pendingIssues.getColumnIndex("HLPITK_CODE"));
                        issues[i].name = pendingIssues.getString(pendingIssues.getColumnIndex("HLPITK_NAME"));
                        issues[i].observation = pendingIssues.getString(pendingIssues.getColumnIndex("HLPITK_OBS"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        issues[i].code = "";
                        issues[i].issueType = e.toString();
                    }
                    i++;
                }
            }
            pendingIssues.close();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return issues;
    }

    /**
     * Lists active detail steps ordered by date. A negative pendingIssueId skips the ticket
     * filter, and an empty string skips the filter for that field. issueType, taskCode and
     * taskSince must not be null, because length() is called on each.
     */
    public static ImageRecord[] getIssueDetailSteps(SQLiteDatabase dbConnection, long pendingIssueId, String issueType, String taskCode, String taskSince) {
        int i = 0;
        ImageRecord[] steps = new ImageRecord[0];
        String findCondition = "";
        List<String> args = new ArrayList<>();
        if (pendingIssueId >= 0) {
            // The ticket is a long and is written into the SQL text. The other filters are bound
            // through args in the order they are appended.
            findCondition = " AND HLPISS_TICKET=" + pendingIssueId;
        }
        if (issueType.length() > 0) {
            findCondition += " AND HLPIST_TYPE=?";
            args.add(issueType);
        }
        if (taskCode.length() > 0) {
            findCondition += " AND HLPITK_CODE=?";
            args.add(taskCode);
        }
        if (taskSince.length() > 0) {
            findCondition += " AND HLPSTK_SINCE=?";
            args.add(taskSince);
        }
        String sql = "SELECT * FROM HLDP_ISSDETSTEP  WHERE HLPSTS_STATE='A' " + findCondition + " ORDER BY HLPSTS_DATE";
        try {
            Cursor pendingIssues = dbConnection.rawQuery(sql, args.toArray(new String[0]));
            int length = pendingIssues.getCount();
            // As with getIssueTasks, the array is sized from getCount, so each row fills one slot
            // and a query failure leaves the empty array.
            steps = new ImageRecord[length];
            if (length > 0) {
                while (pendingIssues.moveToNext()) {
                    try {
                        steps[i] = new ImageRecord();
                        steps[i].ticket = pendingIssues.getInt(pendingIssues.getColumnIndex("HLPISS_TICKET"));
                        steps[i].issueType = pendingIssues.getString(pendingIssues.getColumnIndex("HLPIST_TYPE"));
                        steps[i].taskCode = pendingIssues.getString(pendingIssues.getColumnIndex("HLPITK_CODE"));
                        steps[i].since = pendingIssues.getString(pendingIssues.getColumnIndex("HLPSTK_SINCE"));
                        steps[i].entityCode = pendingIssues.getString(pendingIssues.getColumnIndex("GENENT_CODE"));
                        steps[i].subEntityCode = pendingIssues.getString(pendingIssues.getColumnIndex("GENSUB_CODE"));
                        steps[i].visitCode = pendingIssues.getString(pendingIssues.getColumnIndex("SCHVIS_CODE"));
                        steps[i].dateTime = pendingIssues.getString(pendingIssues.getColumnIndex("HLPSTS_DATE"));
                        steps[i].base64 = pendingIssues.getString(pendingIssues.getColumnIndex("HLPSTS_BASE64"));
                        steps[i].observation = pendingIssues.getString(pendingIssues.getColumnIndex("HLPSTS_OBS"));
                        steps[i].longitude = pendingIssues.getDouble(pendingIssues.getColumnIndex("HLPSTS_LON"));
                        steps[i].latitude = pendingIssues.getDouble(pendingIssues.getColumnIndex("HLPSTS_LAT"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A row that fails to read keeps its slot, marked with ticket set to -1
                        // and issueType holding the exception text.
                        steps[i].ticket = -1;
                        steps[i].issueType = e.toString();
                    }
                    i++;
                }
            }
            pendingIssues.close();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return steps;
    }

    /**
     * Returns the value of the first active retention linked to the group that has type 'T' and a
     * NULL or empty INVRET_BASE. Header, detail and retention rows must all have state 'A'. It
     * returns 0.0 when none matches or the query fails.
     */
    public static double getTaxRateForGroup(String familyCode, SQLiteDatabase dbConnection) {
        double value = 0.0;
        try {
            Cursor cursor = dbConnection.rawQuery("select INVRET_VALUE from INVM_GRETH h inner join INVM_GRETD d on h.INVGRH_CODE=d.INVGRH_CODE inner join INVM_RET R ON d.INVRET_CODE=R.INVRET_CODE where h.INVGRH_STATE='A' AND d.INVGRD_STATE='A' and r.INVRET_STATE='A' AND h.INVGRH_CODE=? and R.INVRET_TYPE='T' and (R.INVRET_BASE is null or R.INVRET_BASE='')",
                    new String[]{String.valueOf(familyCode)});
            if (cursor.moveToNext()) {
                value = cursor.getDouble(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
        return value;
    }

    /**
     * Returns the first active retention value for the group whose INVRET_BASE is a tax that
     * belongs to the given tax group. Every joined table must have an active state. taxCode binds
     * to INVGTH_CODE and familyCode to INVGRH_CODE, in that order.
     */
    public static double getTaxValue(String taxCode, String familyCode, SQLiteDatabase dbConnection) {
        double value = 0.0;
        try {
            Cursor cursor = dbConnection.rawQuery("select INVRET_VALUE from INVM_GRETH h inner join INVM_GRETD d on h.INVGRH_CODE=d.INVGRH_CODE inner join INVM_RET R ON d.INVRET_CODE=R.INVRET_CODE inner join INVM_TAX t ON T.INVTAX_CODE=R.INVRET_BASE inner join INVM_GTAXD td on td.INVTAX_CODE=T.INVTAX_CODE inner join INVM_GTAXH Th ON th.INVGTH_CODE=td.INVGTH_CODE where h.INVGRH_STATE='A' AND d.INVGRD_STATE='A' and r.INVRET_STATE='A' AND t.INVTAX_STATE='A' and th.INVGTH_STATE='A' and td.INVGTD_STATE='A' AND th.INVGTH_CODE=? AND h.INVGRH_CODE=?",
                    new String[]{String.valueOf(taxCode), String.valueOf(familyCode)});
            if (cursor.moveToNext()) {
                value = cursor.getDouble(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
        return value;
    }

    /**
     * Fetches the observation text and image of one answer, joining the result header to its
     * result rows on the six header columns. headerCode is bound to SURRSH_TYPE.
     */
    public static ReceiptParcel getSurveyResult(BaseEntity record, SQLiteDatabase dbConnection, int questionCode, int answerCode) {
        ReceiptParcel result = new ReceiptParcel();
        // questionCode and answerCode are ints concatenated into the SQL text. The six header
        // values are bound in the order of their placeholders.
        String sql = "select SURRSL_OBSERV,SURRSL_IMG" +
                " from SURP_RESULT_HEAD rh" +
                " inner join SURP_RESULT r on rh.GENENT_CODE=r.GENENT_CODE AND rh.GENSUB_CODE=r.GENSUB_CODE AND rh.SURRSH_DATE=r.SURRSH_DATE AND rh.SCHCON_CODE=r.SCHCON_CODE AND rh.SURCAT_CODE=r.SURCAT_CODE AND rh.SURRSH_TYPE=r.SURRSH_TYPE" +
                " where rh.GENENT_CODE=? AND rh.GENSUB_CODE=? AND rh.SURRSH_DATE=? AND rh.SCHCON_CODE =? AND rh.SURCAT_CODE=? AND rh.SURRSH_TYPE=? AND r.SURQUE_CODE=" + questionCode + " AND r.SURRES_CODE=" + answerCode;
        try {
            Cursor cursor = dbConnection.rawQuery(sql, new String[]{String.valueOf(record.genentCode), String.valueOf(record.gensubCode),
                    String.valueOf(record.surrshDate), String.valueOf(record.schconCode), String.valueOf(record.surcatCode), String.valueOf(record.headerCode)});
            // Only the first matching row is used. With no match, the returned ReceiptParcel keeps
            // its default label and payload.
            if (cursor.moveToNext()) {
                result.label = cursor.getString(0);
                result.payload = cursor.getBlob(1);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the visitor's name regardless of state, or "" when no row matches or the query
     * fails.
     */
    public static String getVisitorName(String companyOwnerCode, String familyOwnerCode, String key, SQLiteDatabase dbRegister) {
        String name = "";
        try {
            Cursor cursor = dbRegister.rawQuery("SELECT SCHVIS_NAME FROM SCHM_VISITOR WHERE GENENT_CODE= ? AND GENSUB_CODE = ? AND SCHVIS_CODE = ?",
                    new String[]{String.valueOf(companyOwnerCode), String.valueOf(familyOwnerCode), String.valueOf(key)});
            if (cursor.moveToNext()) {
                name = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Same lookup as getVisitorName but returns SCHVIS_PWD as stored, with "" when no row matches
     * or the query fails.
     */
    public static String getVisitorPassword(String companyOwnerCode, String familyOwnerCode, String key, SQLiteDatabase dbRegister) {
        String password = "";
        try {
            Cursor cursor = dbRegister.rawQuery("SELECT SCHVIS_PWD FROM SCHM_VISITOR WHERE GENENT_CODE= ? AND GENSUB_CODE = ? AND SCHVIS_CODE = ?",
                    new String[]{String.valueOf(companyOwnerCode), String.valueOf(familyOwnerCode), String.valueOf(key)});
            if (cursor.moveToNext()) {
                password = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return password;
    }

    /**
     * Returns the value of one active tax in the tax group where the header, detail and tax rows
     * are all active. There is no ORDER BY, so if the group has several taxes, which one comes
     * first is up to SQLite. It returns 0.0 when none matches.
     */
    public static double getTaxRate(String key, SQLiteDatabase dbConnection) {
        double tax = 0.0;
        try {
            Cursor cursor = dbConnection.rawQuery("SELECT t.INVTAX_VALUE FROM INVM_GTAXD td INNER JOIN INVM_GTAXH th ON td.INVGTH_CODE = th.INVGTH_CODE INNER JOIN INVM_TAX t ON td.INVTAX_CODE = t.INVTAX_CODE WHERE th.INVGTH_CODE = ? AND th.INVGTH_STATE = 'A' AND td.INVGTD_STATE = 'A' AND t.INVTAX_STATE = 'A' ",
                    new String[]{String.valueOf(key)});
            if (cursor.moveToNext()) {
                tax = cursor.getDouble(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
        return tax;
    }

    /**
     * Like getTaxRate, but skips any tax listed as an active exclusion in INVR_TAX_CONEXC for this
     * entity, sub-entity, condition and item. For example, if the group holds taxes A and B and B
     * is excluded for the item, only A can be returned.
     */
    public static double getTaxRateExcludingItem(String groupCode, String companyOwnerCode, String familyCode, String conditionCode, String itemCode, SQLiteDatabase dbRegister) {
        double rate = 0.0;
        try {
            // Bound values follow placeholder order: groupCode for the header, then
            // companyOwnerCode, familyCode, conditionCode and itemCode for the exclusion subquery.
            Cursor cursor = dbRegister.rawQuery("SELECT t.INVTAX_VALUE FROM INVM_GTAXD td INNER JOIN INVM_GTAXH th ON td.INVGTH_CODE = th.INVGTH_CODE INNER JOIN INVM_TAX t ON td.INVTAX_CODE = t.INVTAX_CODE WHERE th.INVGTH_CODE = ? AND th.INVGTH_STATE = 'A' AND td.INVGTD_STATE = 'A' AND t.INVTAX_STATE = 'A' AND td.INVTAX_CODE not in (SELECT INVTAX_CODE FROM INVR_TAX_CONEXC WHERE GENENT_CODE=? AND GENSUB_CODE=? AND SCHCON_CODE=? AND INVITM_CODE=? AND INVTCE_STATE='A')",
                    new String[]{String.valueOf(groupCode), String.valueOf(companyOwnerCode), String.valueOf(familyCode),
                            String.valueOf(conditionCode), String.valueOf(itemCode)});
            if (cursor.moveToNext()) {
                rate = cursor.getDouble(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
        return rate;
    }
}
