package printer.settings2;

import printer.connection.PrinterConnection;

/// Represents the date of manufacturing.
public final class ManufacturingDate extends CommandQuery {
	
	/// Creates a new ManufacturingDate instance.
	public ManufacturingDate(final PrinterConnection connection) {
		title = "Manufacturing Date";
		commandTag = "{MD?}";
		responseTag = "{MD!";
		this.connection = connection;
		
		// The single empty key holds the whole date value.
		addLabel("", "MD");
	}
	
	/**
	 * Returns the date as a raw string.
	 */
	public final String getManufacturingDate() {
		return getString("");
	}
}
