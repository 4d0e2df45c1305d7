package app.sales;

/**
 * Public fields added to those of InventoryItem2; nothing here computes them.
 */
public final class ExtendedRecord extends InventoryItem2 {
	public String title;
	public String label;
	public String note;
	public double amount;
	public double total;
	public int count;
	public double rate;
}
