/*
 * Plain holder for an item code, a name and an integer quantity.
 */
package app.sales;

public final class ItemInfo {
	public String code;
	public String name;
	public int quantity;
}
