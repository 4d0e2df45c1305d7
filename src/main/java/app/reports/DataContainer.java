package app.reports;

/**
 * Marks a holder of report rows (ReportData). It declares nothing; readers use the holder's
 * fields.
 */
public interface DataContainer {
}
