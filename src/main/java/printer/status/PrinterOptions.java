/*
 * Reads the power down timer, the M value of the shared one-shot status reply, as hexadecimal
 * text; 0 when the reply has no M line.
 */
package printer.status;

import printer.connection.PrinterConnection;

public final class PrinterOptions extends PrinterQuery
{

	public PrinterOptions(PrinterConnection connection)
	{
		this.title = "Printer Options";
		this.command = "\026\0";
		this.terminator = "P";
		this.connection = connection;

		addDescription("M", "Printer Power Down Timer");
	}

	public final long getPowerDownTimer()
	{
		return readHexLong("M");
	}

}
