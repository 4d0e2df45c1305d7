/*
 * Plain holder that pairs a code with a display label.
 */
package app.sales;

public final class CodeLabel {
	public String code;
	public String label;
}
