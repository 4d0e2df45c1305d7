package app.sales;

/**
 * A single text, e.g. the DISTRU_CODE of a truck that TruckQueries lists.
 */
public class Descriptor {
    public String label;
}
