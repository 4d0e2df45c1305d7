package app.sales;

/**
 * Public fields added to those of AgentKey; nothing here computes them.
 */
public final class ExtendedRecord extends AgentKey {
	public String title;
	public String label;
	public String note;
	public double amount;
	public double total;
	public int count;
	public double rate;
}
