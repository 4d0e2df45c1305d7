/*
 * Reads the printhead temperature, the T value of the shared one-shot status reply; readDouble
 * gives 0 when the line is missing or not numeric.
 */
package printer.status;

import printer.connection.PrinterConnection;

public final class PrintheadStatus extends PrinterQuery
{

	public PrintheadStatus(PrinterConnection connection)
	{
		this.title = "Printhead Status";
		this.command = "\026\0";
		this.terminator = "P";
		this.connection = connection;

		addDescription("T", "Printhead Temperature");
	}

	public final double getPrintheadTemperature()
	{
		return readDouble("T");
	}

}
