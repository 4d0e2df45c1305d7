package app.sales;

/**
 * Code, name and integer level; nothing here fills them.
 */
public class ProductInfo {
	public String code;
	public String name;
	public int level;
}
