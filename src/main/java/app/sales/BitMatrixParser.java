package app.sales;

/**
 * The extra text column of a contact detail line (ClientDetailAdapter), kept beside its LabelCode.
 */
public class BitMatrixParser {
    public String version;
}
