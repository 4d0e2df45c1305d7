package printer.settings2;

import printer.connection.PrinterConnection;

/// Represents the data retrieved from a magnetic card reader.
public final class MagneticCardData extends CommandQuery {
	
	/// Creates a MagneticCardData instance.
	public MagneticCardData(final PrinterConnection connection) {
		title           = "Magnetic Card Data";
		commandTag      = "{MR?}";
		// The reply header is only "{", not a command-specific form like the other queries use.
		responseTag     = "{";
		this.connection = connection;
		
		addLabel("T1",  "Track 1 Data");
		addLabel("T2",  "Track 2 Data");
		addLabel("T3",  "Track 3 Data");
	}
	
	/// Gets the data stored in track 1.
	public final String getTrack1Data() {
		// Track data is returned as a raw string, without parsing.
		return getString("T1");
	}
	
	/// Gets the data stored in track 2.
	public final String getTrack2Data() {
		return getString("T2");
	}
	
	/// Gets the data stored in track 3.
	public final String getTrack3Data() {
		return getString("T3");
	}
}
