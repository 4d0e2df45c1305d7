/*
 * Manages task audit heads in SCHP_TASK_AUD_HEAD, using TransactionRecord fields as a carrier
 * whose names do not match the columns. nextTaskOrder gives the order number for a new head on the
 * current formatted date. insertTaskHead writes the full row with state 'A', and the two update
 * methods later find it again by the six-column key in TASK_HEAD_WHERE. Errors are caught, printed
 * and appended to the static errorLog, so callers see only a boolean or the returned number.
 */
package app.sales;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;

/**
 * Data Access Object para las cabeceras de las tareas.
 * <p>
 * Contiene métodos para gestionar registros en la tabla SCHP_TASK_AUD_HEAD
 */
public final class TaskHeadDao extends TransactionRecord {

    /**
     * Shared across all calls; this class only ever appends to it.
     */
    public static String errorLog = "";

    /*
     * Retorna el siguiente correlativo de las tareas para
     * una ruta y fecha determinadas
     */
    public static int nextTaskOrder(SQLiteDatabase db, TransactionRecord head) {
        int result = 0;
        Cursor cursor;
        // Only the first ten characters of SCHTAH_SINCE are compared with
        // DeviceUtils.getFormattedDate(), so any head whose since value starts with that text
        // counts, whatever follows.
        String sql = "SELECT MAX(SCHTAH_ORDER)"
                + " FROM SCHP_TASK_AUD_HEAD"
                + " WHERE GENENT_CODE = ?"
                + " AND GENSUB_CODE = ?"
                + " AND SCHMAN_CODE = ?"
                + " AND SCHCON_CODE = ?"
                + " AND SCHVIS_CODE = ?"
                + " AND substr(SCHTAH_SINCE,1,10) = ? ";
        try {
            // Bind order follows the WHERE columns: scheduleCode for SCHMAN_CODE, itemCode for
            // SCHCON_CODE and typeCode for SCHVIS_CODE.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(head.entityCode),
                    String.valueOf(head.subCode), String.valueOf(head.scheduleCode),
                    String.valueOf(head.itemCode), String.valueOf(head.typeCode),
                    String.valueOf(DeviceUtils.getFormattedDate())});
            if (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
            // If no row is read or the maximum is 0, the order starts at 1; a maximum of 4 gives
            // 5. If the query throws, 0 is returned.
            if (result == 0) {
                result = 1; // si no hay resultados, retornar 1
            } else {
                result++; // si hay resultados, incrementar en 1
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
     * Insertar una cabecera de tarea
     */
    public static boolean insertTaskHead(TransactionRecord head, SQLiteDatabase db) {
        long result;
        try {
            ContentValues row = new ContentValues();
            // The head's fields land in columns with different names, such as itemCode in
            // SCHCON_CODE, seriesCode in SCHTAH_SINCE and countDetail in SCHTAH_ORDER.
            // SCHTAH_SINCE is part of the key the updates search by, so it must hold the same
            // value later.
            row.put("GENENT_CODE", head.entityCode);
            row.put("GENSUB_CODE", head.subCode);
            row.put("SCHMAN_CODE", head.scheduleCode);
            row.put("SCHCON_CODE", head.itemCode);
            row.put("SCHVIS_CODE", head.typeCode);
            row.put("SCHTAH_SINCE", head.seriesCode);
            row.put("SCHTAH_SCRCRT", head.state);
            row.put("SCHTAH_TYPE", head.sequence);
            row.put("SCHTAH_ORDER", head.countDetail);
            row.put("SCHTAH_LON", head.longitude);
            row.put("SCHTAH_LAT", head.latitude);
            row.put("SCHCMF_ORDER", head.receiptNumber);
            row.put("SCHCMP_ORDER", head.versionNumber);
            row.put("SCHLIN_CODE", head.debtFilter);
            row.put("SECDEV_CODE", head.signature);
            row.put("SCHSES_SINCE", head.creator);
            row.put("SCHLOC_CODE", head.observations);
            row.put("SCHTAH_MCC", head.intA);
            row.put("SCHTAH_MNC", head.intB);
            row.put("SCHTAH_LAC", head.intC);
            row.put("SCHTAH_CID", head.intD);
            row.put("SCHTAH_TWAIT", head.doubleA);
            row.put("SCHTAH_BATI", head.doubleB);
            row.put("SCHTAH_LONCON", head.contactLongitude);
            row.put("SCHTAH_LATCON", head.contactLatitude);
            row.put("SCHTAH_DISCON", head.contactDistance);
            row.put("SCHTAH_SAT", head.countOcc);
            row.put("SCHTAH_SPEED", head.doubleF);
            row.put("SCHTAH_HEIGHT", head.doubleH);
            // The modification time is UTC and is set here rather than taken from the head.
            row.put("SCHTAH_MODIFIED", DeviceUtils.getIsoDateTimeUtc());
            row.put("SCHTAH_VER", head.remark);
            row.put("SCHTAH_STATE", "A");
            // insertOrThrow throws instead of returning -1, so the catch maps any failure to -1
            // and therefore to false.
            result = db.insertOrThrow("SCHP_TASK_AUD_HEAD", null, row);
        } catch (Exception e) {
            e.printStackTrace();
            errorLog += "Excepcion on insert: " + e;
            result = -1;
        }
        return (result != -1);
    }

    /*
     * Actualizar una cabecera de tarea
     */
    public static boolean updateTaskHead(TransactionRecord head, SQLiteDatabase db) {
        boolean ok;
        ContentValues row;
        String where;
        int result = 0;

        try {
            row = new ContentValues();
            row.put("SCHTAH_LON", head.longitude);
            row.put("SCHTAH_LAT", head.latitude);
            row.put("SCHTAH_SAT", head.countOcc);
            row.put("SCHTAH_SPEED", head.doubleF);
            // These five columns are written on every call, including zero values.
            row.put("SCHTAH_ADDR", head.stamp);
            // Distance is written only when both contactLongitude and contactLatitude are nonzero
            // and contactDistance is positive. Otherwise the stored value is left unchanged.
            if (head.contactLongitude != 0.0 && head.contactLatitude != 0.0) {
                if (head.contactDistance > 0) row.put("SCHTAH_DISCON", head.contactDistance);
            }
            // SCHTAH_UNTIL takes dateText when it is given; a null or empty dateText falls back to
            // DeviceUtils.getIsoDateTime(), while SCHTAH_MODIFIED always uses the UTC variant.
            if (head.dateText != null && head.dateText.length() > 0) {
                row.put("SCHTAH_UNTIL", head.dateText);
            } else {
                row.put("SCHTAH_UNTIL", DeviceUtils.getIsoDateTime());
            }
            row.put("SCHTAH_MODIFIED", DeviceUtils.getIsoDateTimeUtc());
            where = TASK_HEAD_WHERE;
            result = db.update("SCHP_TASK_AUD_HEAD", row, where, taskHeadWhereArgs(head));
        } catch (Exception e) {
            e.printStackTrace();
            errorLog += "Excepcion on update: " + e;
        }
        // True only when exactly one head matched the key; a missing head or an exception returns
        // false.
        ok = (result == 1);
        return ok;
    }

    /**
     * Stamps SCHTAH_UNTIL and SCHTAH_MODIFIED with the current UTC time, unlike the non-UTC
     * fallback in updateTaskHead, and leaves every other column alone; it returns true only if one
     * row matched.
     */
    public static boolean updateTaskUntil(TransactionRecord head, SQLiteDatabase db) {
        boolean ok;
        ContentValues row;
        String where;
        int result = 0;

        try {
            row = new ContentValues();
            row.put("SCHTAH_UNTIL", DeviceUtils.getIsoDateTimeUtc());
            row.put("SCHTAH_MODIFIED", DeviceUtils.getIsoDateTimeUtc());
            where = TASK_HEAD_WHERE;
            result = db.update("SCHP_TASK_AUD_HEAD", row, where, taskHeadWhereArgs(head));
        } catch (Exception e) {
            e.printStackTrace();
            errorLog += "Excepcion on update: " + e;
        }
        ok = (result == 1);
        return ok;
    }

    // clave de la cabecera de tarea
    public static String taskHeadWhereClause(TransactionRecord head) {
        // Literal-quoted form of the same six-column key; the double spaces after AND and the
        // trailing spaces are ignored by SQL.
        StringBuilder builder = new StringBuilder();
        builder.append(" GENENT_CODE = '").append(head.entityCode).append("'");
        builder.append(" AND  GENSUB_CODE = '").append(head.subCode).append("'");
        builder.append(" AND  SCHMAN_CODE = '").append(head.scheduleCode).append("'");
        builder.append(" AND  SCHCON_CODE = '").append(head.itemCode).append("'");
        builder.append(" AND  SCHVIS_CODE = '").append(head.typeCode).append("'");
        builder.append(" AND  SCHTAH_SINCE = '").append(head.seriesCode).append("'  ");
        return builder.toString();
    }

    /**
     * The order of these six placeholders must match taskHeadWhereArgs exactly, or values bind to
     * the wrong columns.
     */
    private static final String TASK_HEAD_WHERE = " GENENT_CODE = ? AND GENSUB_CODE = ?"
            + " AND SCHMAN_CODE = ? AND SCHCON_CODE = ? AND SCHVIS_CODE = ? AND SCHTAH_SINCE = ?";

    /**
     * String.valueOf turns null fields into the text "null", so they never match a SQL NULL
     * column.
     */
    private static String[] taskHeadWhereArgs(TransactionRecord head) {
        return new String[]{String.valueOf(head.entityCode), String.valueOf(head.subCode),
                String.valueOf(head.scheduleCode), String.valueOf(head.itemCode),
                String.valueOf(head.typeCode), String.valueOf(head.seriesCode)};
    }

}
