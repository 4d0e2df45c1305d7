/*
 * Holds one truck's code, name, plate and integer check figures in public fields; the final
 * getters return those fields unchanged and cannot be overridden.
 */
package app.sales;

public class TruckRecord  {
    public String code;
    public int checkValue;
    public int checkMonth;
    public int checkDay;
    public int checkTotal;
    public String plate;
    public String name;
    public final String getPlate() {
        return plate;
    }
    public final int getCheckTotal() {
        return checkTotal;
    }
    public final int getCheckDay() {
        return checkDay;
    }
    public final int getCheckMonth() {
        return checkMonth;
    }
    public final int getCheckValue() {
        return checkValue;
    }
}
