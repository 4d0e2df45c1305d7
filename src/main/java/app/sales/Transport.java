/*
 * Holds a transport's code and name as TransportDao reads them.
 */
package app.sales;

public class Transport {
    public String code;
    public String name;

    public Transport() {
    }
}
