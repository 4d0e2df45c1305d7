/*
 * Key fields for a schedule check; ScheduleFilters uses every field except sequence.
 */
package app.sales;

public class ScheduleKey {
	public String entityCode;
	public String subCode;
	public String contractCode;
	public String visitCode;
	public String checkDate;
	public int sequence;
}
