package app.sales;

/**
 * Name/value pair of public strings; nothing here fills it.
 */
public final class NameValue {
	public String name;
	public String value;
}
