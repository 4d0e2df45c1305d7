/*
 * Requests card data and returns three tracks, which execute picks out by their four-character
 * line prefixes.
 */
package printer.status;

import printer.connection.PrinterConnection;

public final class MagneticCardData extends PrinterQuery
{

	public MagneticCardData(PrinterConnection connection)
	{
		this.title = "Magnetic Card Data";
		this.command = "" + '\033' + 'M' + "006" + '\r' + '\0';
		// Reading ends once the track 3 line and its line break have arrived; a track missing from
		// the reply reads as null.
		this.terminator = "+/3/";
		this.connection = connection;

		addDescription("T1", "Track 1 Data");
		addDescription("T2", "Track 2 Data");
		addDescription("T3", "Track 3 Data");
	}

	public final String getTrack1Data()
	{
		return getValue("T1");
	}

	public final String getTrack2Data()
	{
		return getValue("T2");
	}

	public final String getTrack3Data()
	{
		return getValue("T3");
	}

}
