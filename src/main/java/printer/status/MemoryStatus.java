/*
 * Reads the print buffer figures from the shared one-shot status reply, whose B and P values are
 * hexadecimal text.
 */
package printer.status;

import printer.connection.PrinterConnection;

public final class MemoryStatus extends PrinterQuery
{

	public MemoryStatus(PrinterConnection connection)
	{
		this.title = "Memory Status";
		this.command = "\026\0";
		this.terminator = "P";
		this.connection = connection;

		addDescription("B", "Print Buffer Bytes Used");
		addDescription("P", "Print Buffer KB Remaining");
	}

	/**
	 * Parsed base 16, e.g. "1F" gives 31; 0 when absent, NumberFormatException on non-hex text.
	 */
	public final long getPrintBufferKbRemaining()
	{
		return readHexLong("P");
	}

	public final long getPrintBufferBytesUsed()
	{
		return readHexLong("B");
	}

}
