package app.sales;

/**
 * One SCHM_NOEFFECT_CAUS justification: code is SCHNOE_CODE and name SCHNOE_NAME.
 */
public final class CauseItem {
    public int code;
    public String name;
}
