package printer.settings2;

import printer.connection.PrinterConnection;

/// Represents the general configuration of a printer.
public final class GeneralConfig extends CommandQuery {
	
	/// The type of handshake being used.
	public enum HandshakeMode {
		/**
		 * Unset is returned when the key is absent, and Unknown when the value matches none of the
		 * cases.
		 */
		Unset,
		Unknown,
		None,
		Hardware,
		Software,
		Both 
	};
	
	/// The type of parity.
	public enum ParityType {
		Unset,
		Unknown,
		None,
		Even,
		Odd
	};
	/// The baud rate.
	public enum BaudRate {
		/**
		 * Each rate corresponds to a three-character reply code matched in getBaudRate.
		 */
		Unset,
		Unknown,
		Baud_1200,
		Baud_2400,
		Baud_4800,
		Baud_9600,
		Baud_19200,
		Baud_38400,
		Baud_57600,
		Baud_115200,
		Baud_230400,
		Baud_460800,
		Baud_921600
	};
	/// The printer's available languages.
	public enum PrinterLanguage {
		/**
		 * Declaration order differs from the order in which getDefaultProtocol tests values. ESC
		 * is produced from the reply value "LP", not "ESC".
		 */
		Unset,
		Unknown,
		EZ,
		ESC,
		EMZ1,
		EMZ2,
		EMZ3,
		EMZ4,
		EMC1,
		EMC2,           
		EMC3,
		EMC4,
		EMP1,
		EMM1,
		PK80,
		 EMZ5,
		 EMC6
			
	};
	
	
	/// Creates a new GeneralConfig instance.
	public GeneralConfig(final PrinterConnection connection) {
		// PR (RF Button Disabled) is registered but has no typed getter here.
		title = "General Configuration";
		commandTag = "{CF?}";
		responseTag = "{CF!";
		this.connection = connection;
		
		addLabel("A",    "White Space Advance");
		addLabel("B",    "Baud Rate");
		addLabel("D",    "Darkness Adjustment");
		addLabel("F",    "Form Feed");
		addLabel("G",    "Charger Beep");
		addLabel("H",    "RS232 Handshake");
		addLabel("I",    "Lines Per Page");
		addLabel("J",    "EZ Print Job Status Report");
		addLabel("L",    "Default Protocol");
		addLabel("LT",   "Self Test Print Language");
		addLabel("M",    "Form Feed Centering");
		addLabel("N",    "RS232 Data Bits");
		addLabel("P",    "RS232 Parity");
		addLabel("PF",   "Formfeed Button Disabled");
		addLabel("PO",   "Power Button Disabled");
		addLabel("PR",   "RF Button Disabled");
		addLabel("QC",   "QStop Multiplier");
		addLabel("R",    "RF Power Timeout");
		addLabel("S",    "Sound Enabled");
		addLabel("T",    "System Timeout");
		addLabel("TP",   "Special Test Print");
		addLabel("U",    "Paper Out Beep");
		addLabel("UC",   "USB Class");
		addLabel("USB",  "Using USB");
		addLabel("DS",   "Deep Sleep");
		
	}
	
	/// Gets the handshake mode.
	public final HandshakeMode getHandshakeMode() {
		// Matching is exact and case-sensitive. A missing key (Unset) and an explicit "N" (None)
		// stay distinct.
		return (!hasParam("H")) ?          HandshakeMode.Unset : 
			   (getValue("H").equals("N")) ? HandshakeMode.None : 
			   (getValue("H").equals("H")) ? HandshakeMode.Hardware : 
			   (getValue("H").equals("S")) ? HandshakeMode.Software :
			   (getValue("H").equals("B")) ? HandshakeMode.Both :
					                         HandshakeMode.Unknown;
	}
	
	/// Gets the parity mode.
	public final ParityType getParity() {
		// "N", "E" and "O" match exactly. Lowercase or spelled-out values fall through to Unknown.
		return (!hasParam("P"))             ? ParityType.Unset : 
			   (getValue("P").equals("N"))  ? ParityType.None : 
			   (getValue("P").equals("E"))  ? ParityType.Even : 
			   (getValue("P").equals("O"))  ? ParityType.Odd :
					                          ParityType.Unknown;
	}
	
	/// Gets the current USB class (1 = unset, 2 = unknown).
	public final int getUsbClass() {
		// Reply digits "0" to "3" become 3 to 6, i.e. the digit plus 3. For example, "2" gives 5.
		return (!hasParam("UC"))           ? 1 : 
			   (getValue("UC").equals("0")) ? 3 : 
			   (getValue("UC").equals("1")) ? 4 : 
			   (getValue("UC").equals("2")) ? 5 : 
			   (getValue("UC").equals("3")) ? 6 :
					                          2;
	}
	
	/// Gets the baud rate.
	public final BaudRate getBaudRate() {
		// Codes are exactly three characters and zero-padded. "096" is 9600 and "115" is 115200,
		// while "96" or "9600" give Unknown.
		return (!hasParam("B"))           ? BaudRate.Unset : 
			   (getValue("B").equals("012"))  ? BaudRate.Baud_1200 : 
			   (getValue("B").equals("024"))  ? BaudRate.Baud_2400 : 
			   (getValue("B").equals("048"))  ? BaudRate.Baud_4800 : 
			   (getValue("B").equals("096"))  ? BaudRate.Baud_9600 : 
			   (getValue("B").equals("192"))  ? BaudRate.Baud_19200 : 
			   (getValue("B").equals("384"))  ? BaudRate.Baud_38400 : 
			   (getValue("B").equals("576"))  ? BaudRate.Baud_57600 : 
			   (getValue("B").equals("115"))  ? BaudRate.Baud_115200 :
			   (getValue("B").equals("230"))  ? BaudRate.Baud_230400 :
			   (getValue("B").equals("460"))  ? BaudRate.Baud_460800 :
			   (getValue("B").equals("921"))  ? BaudRate.Baud_921600 :
					                            BaudRate.Unknown;
	}
	
	/// Gets the darkness level (1 = unset, 2 = unknown).
	public final int getDarkness() {
		// Each 5% step maps to the next code: code = 8 + percent / 5. So "-25%" gives 3, " 00%"
		// gives 8 and "+35%" gives 15. Zero carries a leading space instead of a sign, and single
		// digits are zero-padded, so "0%" or "+5%" fall through to 2.
		if (!hasParam("D"))                 { return 1; }
		if (getValue("D").equals("-25%"))   { return 3; }         
		if (getValue("D").equals("-20%"))   { return 4; }             
		if (getValue("D").equals("-15%"))   { return 5; }             
		if (getValue("D").equals("-10%"))   { return 6; }             
		if (getValue("D").equals("-05%"))   { return 7; }             
		if (getValue("D").equals(" 00%"))   { return 8; }             
		if (getValue("D").equals("+05%"))   { return 9; }             
		if (getValue("D").equals("+10%"))   { return 10; }             
		if (getValue("D").equals("+15%"))   { return 11; }             
		if (getValue("D").equals("+20%"))   { return 12; }             
		if (getValue("D").equals("+25%"))   { return 13; }             
		if (getValue("D").equals("+30%"))   { return 14; }             
		if (getValue("D").equals("+35%"))   { return 15; }            
		else                                { return 2;  }             
	}
	
	/// Gets the default protocol of the device.
	public final PrinterLanguage getDefaultProtocol() {
		// Apart from "LP" (ESC), each reply value equals its constant's name. Only one value can
		// match, so the test order does not change the result.
		return (!hasParam("L"))                   ? PrinterLanguage.Unset : 
			   (getValue("L").equals("PK80" )) ? PrinterLanguage.PK80 : 		
			   (getValue("L").equals("EZ"   )) ? PrinterLanguage.EZ : 		
			   (getValue("L").equals("LP"   )) ? PrinterLanguage.ESC : 		
			   (getValue("L").equals("EMZ1" )) ? PrinterLanguage.EMZ1 : 		
			   (getValue("L").equals("EMZ2" )) ? PrinterLanguage.EMZ2 : 		
			   (getValue("L").equals("EMZ3" )) ? PrinterLanguage.EMZ3 : 		
			   (getValue("L").equals("EMZ4" )) ? PrinterLanguage.EMZ4 : 		
			   (getValue("L").equals("EMC1" )) ? PrinterLanguage.EMC1 : 		
			   (getValue("L").equals("EMC2" )) ? PrinterLanguage.EMC2 : 		
			   (getValue("L").equals("EMC3" )) ? PrinterLanguage.EMC3 : 		
			   (getValue("L").equals("EMC4" )) ? PrinterLanguage.EMC4 : 		
			   (getValue("L").equals("EMP1" )) ? PrinterLanguage.EMP1 : 		
			   (getValue("L").equals("EMM1" )) ? PrinterLanguage.EMM1 : 		
			   (getValue("L").equals("EMZ5" )) ? PrinterLanguage.EMZ5 : 		
			   (getValue("L").equals("EMC6" )) ? PrinterLanguage.EMC6 :
			                                   PrinterLanguage.Unknown;
	}
	
	/// Gets how the paper out beep is setup (1 = unset, 2 = unknown).
	public final int getPaperOutBeep() {
		// Digits "0" to "4" become 3 to 7, i.e. the digit plus 3. For example, "4" gives 7.
		return (!hasParam("U"))              ?  1 : 
			   (getValue("U").equals("0"))    ?  3 :  
			   (getValue("U").equals("1"))    ?  4 :  
			   (getValue("U").equals("2"))    ?  5 :  
			   (getValue("U").equals("3"))    ?  6 :  
			   (getValue("U").equals("4"))    ?  7 : 
					                             2;  
	}
	
	/// Gets the language that will be used for a self test print.
	public final long getSelfTestLanguage() {
		// Returned as a raw number, not mapped to PrinterLanguage.
		return getLong("LT");
	}
	
	/// Determines if sound is enabled.
	public final boolean isSoundEnabled() {
		return getBoolean("S", "Y", "N");
	}
	
	/// Gets the special test print setting.
	public final long getSpecialTestPrint() {
		return getLong("TP");
	}
	
	/// Gets the system timeout.
	public final long getSystemTimeout() {
		return getLong("T");
	}
	
	/// Determines if using USB.
	public final boolean isUsingUsb() {
		// USB uses "1"/"0"; every other flag in this class uses "Y"/"N".
		return getBoolean("USB", "1", "0");
	}
	
	/// Determines if white space advance is enabled.
	public final boolean isWhiteSpaceAdvance() {
		return getBoolean("A", "Y", "N");
	}
	
	/// Determines if charger beep is enabled.
	public final boolean isChargerBeep() {
		return getBoolean("G", "Y", "N");
	}
	
	/// Determines if deep sleep is enabled.
	public final boolean isDeepSleep() {
		return getBoolean("DS", "Y", "N");
	}
	
	/// Determines if EZ print job status report is enabled.
	public final boolean isEzPrintJobStatusReport() {
		return getBoolean("J", "Y", "N");
	}
	
	/// Determines if form feed is enabled.
	public final boolean isFormFeed() {
		return getBoolean("F", "Y", "N");
	}
	
	/// Determines if the form feed centering is enabled.
	public final boolean isFormFeedCentering() {
		return getBoolean("M", "Y", "N");
	}
	
	/// Determines if form feed button is disabled.
	public final boolean isFormfeedButtonDisabled() {
		// True means the button is disabled, not enabled.
		return getBoolean("PF", "Y", "N");
	}
	
	/// The lines per page.
	public final long getLinesPerPage() {
		return getLong("I");
	}
	
	/// Determines if the power button is disabled.
	public final boolean isPowerButtonDisabled() {
		// True means the power button is disabled.
		return getBoolean("PO", "Y", "N");
	}
	
	/// Gets the QStop multiplier.
	public final long getQStopMultiplier() {
		return getLong("QC");
	}
	
	/// Gets the RF power timeout.
	public final long getRfPowerTimeout() {
		return getLong("R");
	}
	
	/// Gets how many RS232 data bits.
	public final long getRs232DataBits() {
		return getLong("N");
	}
	
}
