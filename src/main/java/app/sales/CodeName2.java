/*
 * Holder for a code and a name; SalesmanQueries extends it and returns instances of it.
 */
package app.sales;

public class CodeName2 {
	public String code;
	public String name;
}
