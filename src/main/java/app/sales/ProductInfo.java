package app.sales;

/**
 * Code, name and integer level; DispatchTypeDao also fills the dispatch-type fields.
 */
public class ProductInfo {
	public String code;
	public String name;
	public int level;
	/** Dispatch types (FACM_TDISPATCH): GENENT_CODE, FACTDI_STEXC and FACTDI_STDEF (1 = default). */
	public String codeTwo;
	public int colorId;
	public int pos;
}
