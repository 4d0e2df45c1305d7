/*
 * Sends a one-line status query and exposes the flags of its reply line, which execute splits into
 * fields with one-letter names.
 */
package printer.status;

import printer.connection.PrinterConnection;

public final class GeneralStatus extends PrinterQuery
{

	public GeneralStatus(PrinterConnection connection)
	{
		this.title = "General Status";
		this.command = "\033S\0";
		// The read is cut after the first line break, so only the first reply line is kept.
		this.terminator = "\r\n";
		this.connection = connection;

		addDescription("E", "Printer Error");
		addDescription("L", "Head Lever Latched");
		addDescription("P", "Paper Present");
		addDescription("B", "Battery Status");
		addDescription("H", "Printhead Temperature Acceptable");
		addDescription("S", "Text Queue Empty");
	}

	public final String getBatteryStatus()
	{
		return getValue("B");
	}

	/**
	 * Each flag is true for "Y" and false for "N" or a missing field; other text throws
	 * IllegalArgumentException.
	 */
	public final boolean isHeadLeverLatched()
	{
		return readBoolean("L", "Y", "N");
	}

	public final boolean isPaperPresent()
	{
		return readBoolean("P", "Y", "N");
	}

	public final boolean isPrinterError()
	{
		return readBoolean("E", "Y", "N");
	}

	public final boolean isPrintheadTemperatureAcceptable()
	{
		return readBoolean("H", "Y", "N");
	}

	public final boolean isTextQueueEmpty()
	{
		return readBoolean("S", "Y", "N");
	}

}
