package camera;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.sales.MeasurementRecord;

/**
 * SCHP_SESSION rows: the start of a logon session, as AuroraLogonActivity.saveSessionData fills
 * the record.
 */
public final class CameraUpdates {

    // Inserts the session opened at logon; false when the insert fails.
    public static boolean saveSession(SQLiteDatabase db, MeasurementRecord session) {
        try {
            ContentValues values = new ContentValues();
            values.put("GENENT_CODE", session.entityCode);
            values.put("GENSUB_CODE", session.subEntityCode);
            values.put("SCHVIS_CODE", session.created);
            values.put("SCHSES_SINCE", session.unit);
            values.put("SCHSES_TYPE", session.label);
            values.put("SCHSES_UNTIL", session.comment);
            values.put("SCHSES_VER", session.author);
            values.put("SECDEV_CODE", session.updated);
            values.put("SCHSES_LONI", session.total);
            values.put("SCHSES_LATI", session.maxValue);
            values.put("SCHSES_BATI", session.lng);
            values.put("SCHSES_PMEN", session.ratio);
            values.put("SCHSES_SCRCRT", session.startDate);
            values.put("SCHSES_MCC", session.flagA);
            values.put("SCHSES_MNC", session.flagB);
            values.put("SCHSES_LAC", session.rank);
            values.put("SCHSES_CID", session.sampleCount);
            values.put("SCHSES_SAT", session.status);
            values.put("SCHSES_SPEED", session.tolerance);
            values.put("SCHSES_HEIGHT", session.weight);
            return db.insertOrThrow("SCHP_SESSION", null, values) != -1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
