package printer.settings2;

import printer.connection.PrinterConnection;

/// Represents the status of the printer.
public final class GeneralStatus extends CommandQuery {

	/// Creates an instance of GeneralStatus.
	public GeneralStatus(final PrinterConnection connection) {
		title = "General Status";
		commandTag = "{ST?}";
		responseTag = "{ST!";
		this.connection = connection;
		
		// J, L and P are returned as raw strings rather than parsed into flags.
		addLabel("B", "Battery Temp and Voltage Status");
		addLabel("E", "Error Status");
		addLabel("J", "Paper Jam");
		addLabel("L", "Head Lever Down");
		addLabel("P", "Paper Present");
		addLabel("R", "Remaining RAM");
		addLabel("S", "Printer Status");
	}
	
	/// Gets the current battery status (1 = unset, 2 = unknown).
	public final int getBatteryStatus() {
		// "O", "T" and "V" map to 3, 4 and 5. Any other present value gives 2.
		return (!hasParam("B"))            ? 1 : 
			   (getValue("B").equals("O")) ? 3 : 
			   (getValue("B").equals("T")) ? 4 : 
			   (getValue("B").equals("V")) ? 5 : 
					                         2;
	}
	
	/// Gets the current error status (1 = unset, 2 = unknown).
	public final int getErrorStatus() {
		// Matching is case-sensitive, so "N" gives 3 while "n" gives 7. Lowercase "c" to "x" map
		// to 4 to 10 in alphabetical order.
		return (!hasParam("E"))            ? 1 : 
			   (getValue("E").equals("N")) ? 3 :  
			   (getValue("E").equals("c")) ? 4 : 
			   (getValue("E").equals("d")) ? 5 : 
			   (getValue("E").equals("g")) ? 6 : 
			   (getValue("E").equals("n")) ? 7 : 
			   (getValue("E").equals("p")) ? 8 : 
			   (getValue("E").equals("s")) ? 9 : 
			   (getValue("E").equals("x")) ? 10 : 
					                         2;

	}
	
	/// Gets the current printer status (1 = unset, 2 = unknown).
	public final int getPrinterStatus() {
		// "C", "I", "K", "P" and "T" map to 3 to 7 in that order.
		return (!hasParam("S"))              ? 1 : 
			   (getValue("S").equals("C"))   ? 3 : 
			   (getValue("S").equals("I"))   ? 4 : 
			   (getValue("S").equals("K"))   ? 5 : 
			   (getValue("S").equals("P"))   ? 6 : 
			   (getValue("S").equals("T"))   ? 7 : 
					                           2;
	}
	
	/// Gets the head lever down value.
	public final String getHeadLeverDown() {
		return getString("L");
	}
	
	/// Gets the paper jam value.
	public final String getPaperJam() {
		return getString("J");
	}
	
	/// Gets the paper present value.
	public final String getPaperPresent() {
		return getString("P");
	}
	
	/// Gets the amount of remaining free memory.
	public final long getRemainingRam() {
		return getLong("R");
	}
	
}
