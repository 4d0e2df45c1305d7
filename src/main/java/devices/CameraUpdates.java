package devices;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;
import app.sales.NameValue;

/**
 * Reads the devices (cameras and other units) assigned to a visitor: SCHR_VISDEV joined with
 * SECM_DEVICE.
 */
public final class CameraUpdates {

    private CameraUpdates() {
    }

    /** The visitor's active devices by name: name holds SECDEV_CODE, value SECDEV_NAME. */
    public static NameValue[] findDevices(SQLiteDatabase db, String entityCode, String subCode, String visitorCode) {
        Cursor c = db.rawQuery("SELECT d.SECDEV_CODE,d.SECDEV_NAME FROM SCHR_VISDEV vd "
                        + "INNER JOIN SECM_DEVICE d ON d.SECDEV_CODE=vd.SECDEV_CODE "
                        + "WHERE vd.SCHVDV_STATE='A' AND d.SECDEV_STATE='A' AND vd.GENENT_CODE=? AND vd.GENSUB_CODE=? AND vd.SCHVIS_CODE=? "
                        + "ORDER BY d.SECDEV_NAME",
                new String[]{String.valueOf(entityCode), String.valueOf(subCode), String.valueOf(visitorCode)});
        try {
            NameValue[] devices = new NameValue[c.getCount()];
            int i = 0;
            while (c.moveToNext()) {
                NameValue d = new NameValue();
                d.name = DeviceUtils.toStringSafe(c.getString(0));
                d.value = DeviceUtils.toStringSafe(c.getString(1));
                devices[i++] = d;
            }
            return devices;
        } finally {
            c.close();
        }
    }
}
