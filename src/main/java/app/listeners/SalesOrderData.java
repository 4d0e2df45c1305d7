package app.listeners;

import java.io.Serializable;

/**
 * Serializable, so instances can go into Intent extras or Bundles. The constructor starts every
 * string empty and every number at zero.
 */
public final class SalesOrderData implements Serializable {

    public String code;
    public String name;
    public int statusCode;
    public String note;
    public int lineCount;
    public int flagH;
    public int flagI;
    public int flagJ;

    public SalesOrderData() {
        code = "";
        name = "";
        statusCode = 0;
        note = "";
        lineCount = 0;
        flagH = 0;
        flagI = 0;
        flagJ = 0;
    }
}
