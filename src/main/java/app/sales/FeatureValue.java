/*
 * Holder for a feature code and its value; loadFeatures fills instances from query rows.
 */
package app.sales;

public class FeatureValue {
	public String code;
	public String value;
}
