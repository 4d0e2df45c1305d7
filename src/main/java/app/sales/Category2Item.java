package app.sales;

/**
 * One catalogue entry for the pickers (category 2, model): code and name, its state and, for a
 * model, the code of the brand it belongs to.
 */
public class Category2Item {
    public String parentCode;
    public String code = "";
    public String name = "";
    public String state = "";

    public Category2Item() {
    }

    public Category2Item(String parentCode) {
        this.parentCode = parentCode;
    }
}
