package app.sales;

import java.io.Serializable;

/**
 * One truck order (INVP_HWORDER row). Its key is entity, subsidiary, visit, project, order code
 * and sequence. Serializable so that the print screen can receive it as an extra.
 */
public class WarehouseOrder implements Serializable {
    public String entityCode;
    public String subCode;
    public String visitCode;
    /** INVPRY_CODE, the project. */
    public String pryCode;
    /** INVHWO_CODE. */
    public String orderCode;
    /** FACSEQ_SEQUENCY. */
    public int sequence;
    /** INVHWO_TYPEORDER: N normal, S apañe. */
    public String orderType;
    /** INVHWO_TYPEDOC: C mecanizada, D manual. */
    public String documentType;
    public String requestCode;
    public String activityCode;
    public String warehouseCode;
    public String warehouseZone;
    public String warehouseLocation;
    /** INVHWO_DATE. */
    public String orderDate;
    public String observation;
    public String driver;
    public int cut;
    /** DISTRU_CODE, the truck. */
    public String distruCode;
    /** DISTRU_CODE_M, the machine. */
    public String distruCodeM;
    public String state;
    /** INVHWO_DATEBURN. */
    public String burnDate;
    /** SECDEV_CODE, the device. */
    public String deviceCode;
}
