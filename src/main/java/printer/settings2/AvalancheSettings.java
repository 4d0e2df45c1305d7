package printer.settings2;

import printer.connection.PrinterConnection;

/// Represents the settings for Avalanche.
public final class AvalancheSettings extends CommandQuery {
	
	/// Create an AvalancheSettings instance.
	public AvalancheSettings(final PrinterConnection connection) {
		// Each query sets its title, the command it sends and the header expected on the reply,
		// then registers the reply keys it reads.
		title 			= "Avalanche Settings";
		commandTag 		= "{AE?}";
		responseTag 	= "{AE!";
		this.connection = connection;
		
		addLabel("AIP", "Agent IP");
		addLabel("ALL", "Selftest Data");
		addLabel("ANA", "Agent Name");
		addLabel("APT", "Agent Port");
		addLabel("CON", "Connection Type");
		addLabel("MLN", "Printer Model Name");
		addLabel("PRE", "Prelicensed");
		addLabel("PRN", "Printer Name");
		addLabel("PRS", "Printer Result Flag");
		addLabel("RUN", "Avalanche Enabled");
		addLabel("TTO", "TCP Connect Timeout");
		addLabel("UIN", "Update Interval");
		addLabel("UPD", "Update Flags");
		addLabel("UTO", "UDP Timeout");
		addLabel("WRD", "Wired");
	}

	/// Get a connection type (1 = unset, 2 = unknown).
	public final int getConnectionType() {
		// Unlike getUpdateFlags, an unrecognised value gives 2 here. Matching is case-sensitive:
		// "n" gives 3 and "p" gives 4.
		return (!hasParam("CON")) ?         1 : 
			   (getValue("CON").equals("n")) ? 3 : 
			   (getValue("CON").equals("p")) ? 4 :
			                                   2;
	}
	
	/// Get update flags (1 = unset or unknown).
	public final int getUpdateFlags() {
		// Unset and unrecognised values both give 1, so callers cannot tell them apart. "n", "i",
		// "s" and "b" map to 3 to 6 in that order.
		if (hasParam("UPD")) {
			if (getValue("UPD").equals("n"))      { return 3; }
			if (getValue("UPD").equals("i"))      { return 4; }
			if (getValue("UPD").equals("s"))      { return 5; }
			if (getValue("UPD").equals("b"))      { return 6; }
		}
		
		return 1;
	}

	/// Gets the IP address.
	public final String getAgentIp() {
		return getString("AIP");
	}
	
	/// Gets the name of the agent.
	public final String getAgentName() {
		return getString("ANA");
	}
	
	/// Get the network port of the agent.
	public final long getAgentPort() {
		return getLong("APT");
	}
	
	/// Determines whether or not Avalanche is enabled.
	public final boolean isAvalancheEnabled() {
		return getBoolean("RUN", "1", "0");
	}
	
	/// Determines if the device is prelicensed.
	public final boolean isPrelicensed() {
		return getBoolean("PRE", "1", "0");
	}
	
	/// Determines if the device is connected via wire.
	public final boolean isWired() {
		return getBoolean("WRD", "1", "0");
	}

	/// Gets the printer model name.
	public final String getPrinterModelName() {
		return getString("MLN");
	}
	
	/// Gets the name of the printer.
	public final String getPrinterName() {
		return getString("PRN");
	}
	
	/// Determines if printer result flag.
	public final boolean isPrinterResultFlag() {
		// Uses lowercase "y"/"n", while RUN, PRE and WRD use "1"/"0". Each flag has its own
		// true/false tokens.
		return getBoolean("PRS", "y", "n");
	}
	
	/// Determines if selftest data is enabled.
	public final boolean isSelftestData() {
		return getBoolean("ALL", "y", "n");
	}
	
	/// Gets the interval length.
	public final long getUpdateInterval() {
		return getLong("UIN");
	}	
}
