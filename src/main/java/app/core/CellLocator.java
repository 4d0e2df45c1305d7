package app.core;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

/**
 * The serving cell: country and network codes from the operator string, area and cell id from the
 * GSM cell location. Values stay 0 when they cannot be read (no permission, no SIM, not GSM).
 */
public final class CellLocator {
    public int mcc;
    public int mnc;
    public int lac;
    public int cid;

    public void readCellInfo(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = telephonyManager.getNetworkOperator();
            mcc = Integer.parseInt(operator.substring(0, 3));
            mnc = Integer.parseInt(operator.substring(3));
            GsmCellLocation cellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
            lac = cellLocation.getLac();
            cid = cellLocation.getCid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
