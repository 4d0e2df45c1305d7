package printer.settings2;

import printer.connection.PrinterConnection;

/// Represents a battery configuration.
public final class BatteryConfig extends CommandQuery {
	
	/// Creates a BatteryConfig instance.
	public BatteryConfig(final PrinterConnection connection) {
		title 			= "Battery Condition";
		commandTag 		= "{BT?}";
		responseTag 	= "{BT!";
		this.connection = connection;
		
		addLabel("CH",  "Charger Connected");
		addLabel("PS",  "Power Source");
		addLabel("T",   "Battery Temperature");
		addLabel("V",   "Voltage Battery Single");
		addLabel("V1",  "Voltage Battery 1");
		addLabel("V2",  "Voltage Battery 2");
		addLabel("VE",  "Voltage Battery Eliminator");
	}
	
	/// Gets the battery's temperature.
	public final double getBatteryTemperature() {
		// "NA" returns 0.0 instead of going to the numeric parse, so a real 0.0 reading and an
		// absent one look the same.
		if (getValue("T").equals("NA")) {
			return 0.0;
		}
		return getDouble("T");
	}
	
	/// Gets the power source (1 = unset, 2 = unknown).
	public final int getPowerSource() {
		// "A", "B" and "C" map to 3, 4 and 5. Any other present value gives 2.
		return (!hasParam("PS"))              ? 1 : 
			   (getValue("PS").equals("A"))   ? 3 : 
			   (getValue("PS").equals("B"))   ? 4 : 
			   (getValue("PS").equals("C"))   ? 5 :
			                     				2;  
	}
	
	/// Determines if the charger is connected.
	public final boolean isChargerConnected() {
		return getBoolean("CH", "Y", "N");
	}
	
	/// Gets the battery voltage 1.
	public final double getBatteryVoltage1() {
		return getDouble("V1");
	}
	
	/// Gets the battery voltage 2.
	public final double getBatteryVoltage2() {
		return getDouble("V2");
	}
	
	/// Gets the eliminator voltage.
	public final double getEliminatorVoltage() {
		return getDouble("VE");
	}
	
	/// Gets the battery voltage.
	public final double getBatteryVoltage() {
		return getDouble("V");
	}
}
