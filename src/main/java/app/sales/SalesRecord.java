package app.sales;

/**
 * One HLDP_ISSDET message of a ticket: id is HLPISD_ID, emails HLPISD_EMAILS, observation
 * HLPISD_OBSERV, createdAt HLPISD_DATCRT and createdBy HLPISD_USRCRT.
 */
public final class SalesRecord {
	public long id;
	public String emails;
	public String observation;
	public String createdAt;
	public String createdBy;
}
