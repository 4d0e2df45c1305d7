/*
 * Holds a count plus query and sort-order text that start empty, not null.
 */
package app.sales;

public final class ListState {
	public int count;
	public String query = "";
	public String sortOrder = "";
}
