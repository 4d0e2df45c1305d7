package app.sales;

/**
 * Code/name pair of public strings; nothing here fills it.
 */
public class ProductRef {
	public String code;
	public String name;
	/** A second code, e.g. the area of a subarea. */
	public String codeTwo;
}
