/*
 * Extends the base entity with a label that starts empty.
 */
package app.sales;

public final class PromoItemExtra extends BaseEntity {
    public String label = "";
}
