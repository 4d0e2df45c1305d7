/*
 * Bare public holder pairing a label and detail text with an amount.
 */
package app.sales;

public final class BalanceLine {
  public String label, detail;
  public double amount;
}
