package app.sales;

/**
 * Plain holder of public fields; nothing here fills them.
 */
public final class SalesRecord {
	public long rowId;
	public String code;
	public String name;
	public String description;
	public String stateCode;
}
