/*
 * Row of the contact listing: names of the contact, location, line and management.
 */
package app.sales;

public final class ContactLocation extends ContactInfo {
    public String contactName;
    public String locationName;
    public String lineName;
    public String managementName;
}
