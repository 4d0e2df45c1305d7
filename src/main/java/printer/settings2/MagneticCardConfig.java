package printer.settings2;

import printer.connection.PrinterConnection;

/// Represents a configuration for a magnetic card reader.
public final class MagneticCardConfig extends CommandQuery {
	
	/// Represents the valid methods for card reading.
	public enum CardReadDirection {
		/**
		 * Unset means DIR was absent; Unknown means it held something other than "IN", "OUT" or
		 * "BOTH".
		 */
		Unset,
		Unknown,
		In,
		Out,
		Both
	};
	
	/// Creates a MagneticCardConfig instance.
	public MagneticCardConfig(final PrinterConnection connection) {
		title 			= "Magnetic Card Configuration";
		commandTag 		= "{MC?}";
		responseTag 	= "{MC!";
		this.connection = connection;
		
		addLabel("A",   "Auto Print");
		addLabel("DIR", "Card Read Direction");
		addLabel("EN",  "Enabled");
		addLabel("S",   "Auto Send");
		addLabel("T1",  "Track 1 Enabled");
		addLabel("T2",  "Track 2 Enabled");
		addLabel("T3",  "Track 3 Enabled");
	}
	
	/// Gets the direction in which cards would be read.
	public final CardReadDirection getCardReadDirection() {
		// Starts as Unknown so that a present but unmatched value keeps it. The checks are exact
		// and uppercase, so "In" stays Unknown.
		var dir = CardReadDirection.Unknown;
		
		if (!hasParam("DIR")) {
			dir = CardReadDirection.Unset;
		}else {
			if (getValue("DIR").equals("IN")) {
				dir = CardReadDirection.In;
			}
			if (getValue("DIR").equals("OUT")) {
				dir = CardReadDirection.Out;
			}
			if (getValue("DIR").equals("BOTH")) {
				dir = CardReadDirection.Both;
			}
		}
		
		return dir;
	}
	
	/// Determines if auto printing is enabled.
	public final boolean isAutoPrint() {
		// Every flag in this class uses "ON"/"OFF" tokens rather than Y/N.
		return getBoolean("A", "ON", "OFF");
	}
	
	/// Determines if auto sending is enabled.
	public final boolean isAutoSend() {
		return getBoolean("S", "ON", "OFF");
	}
	
	/// Determines if reading is enabled.
	public final boolean isEnabled() {
		return getBoolean("EN", "ON", "OFF");
	}
	
	/// Determines if track 1 is enabled.
	public final boolean isTrack1Enabled() {
		return getBoolean("T1", "ON", "OFF");
	}
	
	/// Determines if track 2 is enabled.
	public final boolean isTrack2Enabled() {
		return getBoolean("T2", "ON", "OFF");
	}
	
	/// Determines if track 3 is enabled.
	public final boolean isTrack3Enabled() {
		return getBoolean("T3", "ON", "OFF");
	}
}
