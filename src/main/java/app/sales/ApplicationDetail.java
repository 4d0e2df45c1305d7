package app.sales;

/**
 * Adds display names that loadApplications reads through its joins.
 */
public final class ApplicationDetail extends ApplicationBase {
	// para nombres de conuslta
	public String markName;
	public String modelName;
	public String areaName;
	public String subareaName;
}
