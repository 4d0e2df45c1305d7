/*
 * Adds a stop's route order, name, flag and longitude/latitude to DebtCriteria.
 */
package app.sales;

public class RouteStop extends DebtCriteria {

    public int routeOrder;
    public String routeName;
    public int routeFlag = 0;
    public double routeLon;
    public double routeLat;

}
