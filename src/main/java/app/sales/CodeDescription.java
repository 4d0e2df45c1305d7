/*
 * Plain holder that pairs a code with its description text.
 */
package app.sales;

public final class CodeDescription {
	public String code;
	public String description;
}
