package app.sales;

/**
 * One sales office (FACM_POS) for the pickers: code FACPOS_CODE, label FACPOS_NAME, note
 * GENSUB_IDREF.
 */
public class Triplet {
    public String code = "";
    public String label = "";
    public String note = "";
}
