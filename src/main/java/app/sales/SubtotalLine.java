/*
 * Extends CodeNameItem with a subtotal and two public text fields.
 */
package app.sales;

public class SubtotalLine
  extends CodeNameItem {

  public double subtotal;

  public String description, detail;

} // SubtotalLine.
