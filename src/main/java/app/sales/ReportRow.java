/*
 * Plain row holder whose constructor sets numbers to zero and all four texts to empty.
 */
package app.sales;

public final class ReportRow {
  public int index, depth;
  public double total, balance;
  public String title, subtitle, footer, notes;

  public ReportRow() {
    super();
    index = depth = 0;
    total = balance = 0;
    title = subtitle = footer = notes = "";
  }
}
