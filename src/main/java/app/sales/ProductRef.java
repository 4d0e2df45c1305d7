package app.sales;

/**
 * Code/name pair of public strings; nothing here fills it.
 */
public class ProductRef {
	public String code;
	public String name;
}
