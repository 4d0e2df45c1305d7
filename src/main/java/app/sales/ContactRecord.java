package app.sales;

/**
 * The same SCHM_CONTACT record as ContactInfo, under the name ContactDao builds it with.
 */
public class ContactRecord extends ContactInfo {
}
