package app.sales;

/**
 * One SCHR_DCONTACT row: the contact's sales and credit terms, as ContactQuery.findContact loads
 * it. Codes that are not found stay empty.
 */
public class ContactData {
    /** SCHDCO_DAYFAC: days of credit. */
    public int paymentDays;
    /** FACPAY_CODE: the contact's pay form. */
    public String paymentCode = "";
    /** CXCPAY_CODE: the contact's pay tool. */
    public String cxcPaymentCode = "";
    /** SCHDCO_QUOTOTAL and SCHDCO_QUOAVAIL: credit quota and what is left of it. */
    public double quotaTotal;
    public double quotaAvailable;
    /** FACTDI_CODE: dispatch type. */
    public String distributionCode = "";
    /** SCHDCO_STBLOCK: "Y" when the contact is blocked for sales. */
    public String lockCatalog = "";
    /** SCHDCO_ID, SCHDCO_IDSUB and SCHDCO_IDGRP: the contact's discount keys. */
    public String departmentId = "";
    public String sucursalId = "";
    public String officeId = "";
    /** SCHCT3_CODE and SCHCT2_CODE. */
    public String lineId3 = "";
    public String lineId2 = "";
    /** FACPOS_CODE: sales office. */
    public String shelfState = "";
    /** SCHDCO_CITY: transport city. */
    public String creditState = "";
    /** SCHDCO_DISGRP. */
    public String stateText = "";
    /** INVGRH_CODE: retention group. */
    public String dateMod = "";
    /** INVPRO_CODE and SCHDCO_STPROM: the contact's promotion code and its flag. */
    public String promoCode = "";
    public String promoFlag = "";

    public final String getDcoId() { return this.departmentId; }
    public final String getDcoIdSub() { return this.sucursalId; }
    public final String getDcoIdGrp() { return this.officeId; }
    public final String getThirdCategoryCode() { return this.lineId3; }
    public final String getTaxGroupCode() { return this.dateMod; }
}
