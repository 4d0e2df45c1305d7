/*
 * Queries version details, reads until a line holding "REV", and relies on execute naming reply
 * lines by their shape rather than by a key.
 */
package printer.status;

import printer.connection.PrinterConnection;

public final class VersionInformation extends PrinterQuery
{

	public VersionInformation(PrinterConnection connection)
	{
		this.title = "Version Information";
		this.command = "" + '\033' + 'P' + '(' + '\033' + 'P' + ')' + '\0';
		this.terminator = "REV";
		this.connection = connection;

		// An "EXR" line longer than nine characters becomes H, otherwise a line with a hyphen
		// becomes F; a second such line throws IllegalStateException.
		addDescription("F", "Firmware Version");
		addDescription("H", "Hardware Controller Version");
	}

	public final String getFirmwareVersion()
	{
		return getValue("F");
	}

	public final String getHardwareVersion()
	{
		return getValue("H");
	}
}
