package printer.settings2;

import printer.connection.PrinterConnection;

/// Represents an IrDA configuration settings structure.
public final class IrdaConfig extends CommandQuery {
	
	/// Represents the IrDA protocol type.
	public enum IrdaProtocol {
		/**
		 * Unset is for an absent key and Unknown for an unmatched value. OFF and None are separate
		 * reply values.
		 */
		Unset,
		Unknown,
		OFF,
		None,
		IrDA,
		ASK,
		ASK_CRC,
		Direct,
		Direct_CRC,
		Pulse,
		Pulse_CRC
	};

	/// Creates an IrDA configuration object from a printer.
	public IrdaConfig(final PrinterConnection connection) {
		this.title = "IrDA Configuration";
		this.commandTag = "{IR?}";
		this.responseTag = "{IR!";
		this.connection = connection;
		
		addLabel("DV", "Direct Version");
		addLabel("ID", "IrDA Nickname");
		addLabel("IN", "IrDA Name");
		addLabel("IV", "IrDA Version");
		addLabel("P",  "Protocol");
	}
	
	/// Gets the configured protocol.
	public final IrdaProtocol getProtocol() {
		// Values must match exactly, including case and underscores. For example, "off" or
		// "ASK-CRC" give Unknown.
		return (!hasParam("P"))                   ? IrdaProtocol.Unset : 
			   (getValue("P").equals("OFF"))      ? IrdaProtocol.OFF : 
			   (getValue("P").equals("None"))     ? IrdaProtocol.None : 	   
			   (getValue("P").equals("IrDA"))     ? IrdaProtocol.IrDA : 	
			   (getValue("P").equals("ASK"))      ? IrdaProtocol.ASK : 	   
			   (getValue("P").equals("ASK_CRC"))  ? IrdaProtocol.ASK_CRC : 
			   (getValue("P").equals("Direct"))   ? IrdaProtocol.Direct : 
			   (getValue("P").equals("Direct_CRC")) ? IrdaProtocol.Direct_CRC : 
			   (getValue("P").equals("Pulse"))    ? IrdaProtocol.Pulse : 		   
			   (getValue("P").equals("Pulse_CRC")) ? IrdaProtocol.Pulse_CRC : 
					                                 IrdaProtocol.Unknown;
	}
	
	/// Gets a string representing the direct version.
	public final String getDirectVersion() {
		return getString("DV");
	}
	
	/// Gets a name for the device.
	public final String getIrdaName() {
		return getString("IN");
	}
	
	/// Gets a nickname for the device.
	public final String getIrdaNickname() {
		return getString("ID");
	}
	
	/// Gets the IrDA version information.
	public final String getIrdaVersion() {
		return getString("IV");
	}
}
