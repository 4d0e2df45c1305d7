/*
 * Sends the same one-shot query as the memory, options and printhead classes and keeps only the V
 * line of the reply, read back as a number.
 */
package printer.status;

import printer.connection.PrinterConnection;

public final class BatteryCondition extends PrinterQuery
{

	public BatteryCondition(PrinterConnection connection)
	{
		this.title = "Battery Condition";
		this.command = "\026\0";
		this.terminator = "P";
		this.connection = connection;

		addDescription("V", "Voltage Battery Single");
	}

	public final double getVoltage()
	{
		return readDouble("V");
	}

}
