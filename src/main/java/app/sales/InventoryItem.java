package app.sales;

/**
 * One INVM_ITEMS row (an item of the catalog) with the names of its categories, as
 * ItemQuery.findItem and the item list adapters read it.
 */
public class InventoryItem {
    public String genentCode;
    public String itemCode;
    public String name;
    public double price;
    public double cost;
    public double stock;
    public String familyCode;
    public String subFamilyCode;
    public String category1Code;
    public String category1Name;
    public String category2Code;
    public String category2Name;
    public String category3Code;
    public String category3Name;
    public String category4Code;
    /** INVITM_PDSCTMN and INVITM_PDSCTMX, in percent. */
    public double minDiscount;
    public double maxDiscount;
    /** INVITM_PMARGMN, the minimum margin in percent. */
    public double margin;
    public String ean;
    public String feature;
    /** INVITM_BASECONV. */
    public double baseConversion;
    /** INVITM_BASEPACK. */
    public double discountAmount;
    /** INVGTH_CODE, the tax group. */
    public String groupCode;
    public String url;
    public byte[] image;

    public final double getPrice() {
        return price;
    }

    public final double getCost() {
        return cost;
    }

    public final String getFamilyCode() {
        return familyCode;
    }

    public final String getSubFamilyCode() {
        return subFamilyCode;
    }

    public final String getCategory1Code() {
        return category1Code;
    }

    public final String getCategory2Code() {
        return category2Code;
    }

    public final String getCategory3Code() {
        return category3Code;
    }

    public final String getCategory4Code() {
        return category4Code;
    }

    public final double getMinDiscount() {
        return minDiscount;
    }

    public final double getMaxDiscount() {
        return maxDiscount;
    }

    public final double getMargin() {
        return margin;
    }

    public final void setMargin(double margin) {
        this.margin = margin;
    }

    public final double getBaseConversion() {
        return baseConversion;
    }
}
