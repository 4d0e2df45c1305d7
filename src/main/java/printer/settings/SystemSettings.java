package printer.settings;

import app.codes.ConfigMapper;
import app.codes.PrinterMapper;
import printer.connection.PrinterConnection;
import app.codes.CodeLists;

public final class SystemSettings extends SettingsBase
{
	public enum SymbolSet
	{
		Unknown,
		ISO60_Danish, DeskTop, ISO8859_1_Latin1, ISO8859_2_Latin2, ISO8859_9_Latin5, ISO8859_10_Latin6,
		ISO8859_15_Latin9, ISO69_French, ISO21_German, ISO15_Italian, Legal, Math_8, Macintosh, PS_Math,
		PC858_Multi, PC8_Code437, PC8_DN_Code437N, PC852_Latin2, PI_Font, PC862_LatinHebrew, PC850_Multi,
		PC864_LatinArabic, PC8TK_Code437T, PC1004, PC775_Baltic, Roman8, Roman9, ISO17_Spanish,
		ISO11_Swedish, PS_Text, ISO4_UK, ISO6_ASCII, UTF8, VentInt, VentMath, VentUS, Windows31_Latin1,
		Windows_LatinArabic, Windows31_Latin2, Windows31_Baltic, Windows30_Latin1,
		Windows_LatinCyrillic, Windows31_Latin5,
	}

	public enum DoubleByteSet
	{
		Unknown,
		BIG5, EUC, GovernmentBureau, JIS, ShiftJIS, Unicode
	}

	public enum UnitMeasure
	{
		Inch(73), Metric(77),
		/**
		 * 999 is outside ASCII, so a one-letter reply never selects Unknown. Unknown is only the
		 * fallback, and its position in the list does not change which constant is found.
		 */
		Unknown(999);

		public int code;

		UnitMeasure(int _code) {
			code = _code;
		}
	}

	public enum PrintEmulation
	{
		Unknown(999),
		/**
		 * Each code is the ASCII value of the reply letter: 65 is "A", 76 is "L", 80 is "P" and 68
		 * is "D".
		 */
		Allegro(65), ProdigyPlus(76), Prodigy(80), Disable(68);

		public int code;

		PrintEmulation(int _code) {
			code = _code;
		}
	}

	public enum LabelStoreLevel
	{
		/**
		 * 70 is "F" and 83 is "S". The same letter codes also serve MenuMode (85 "U", 65 "A") and
		 * FormatAttribute (88 "X", 79 "O", 84 "T").
		 */
		Fields(70), StatesFields(83),
		Unknown(999);

		public int code;

		LabelStoreLevel(int _code) {
			code = _code;
		}
	}

	public enum ImageMode
	{
		Unknown(999), 
		SingleLabel(83), MultipleLabel(77);

		public int code;

		ImageMode(int _code) {
			code = _code;
		}
	}

	public enum MenuMode
	{
		User(85), Advanced(65),
		Unknown(999);

		public int code;

		MenuMode(int _code) {
			code = _code;
		}
	}

	public enum FormatAttribute
	{
		Unknown(999),
		XOR(88), Opaque(79), Transparent(84);

		public int code;

		FormatAttribute(int _code) {
			code = _code;
		}
	}

	public SystemSettings(PrinterConnection connection)
	{
		title = "System Settings";
		// The tags registered below are the keys that hasKey, getText, getLong and getFlag look
		// up. The numeric tags run from "1" to "23" with no "9".
		this.code = 9;
		this.connection = connection;

		addDescription("UM", "Unit Measure");
		addDescription("ES", "Escape Sequences");
		addDescription("AS", "Single Byte Symbol Set");
		addDescription("DS", "Double Byte Symbol Set");
		addDescription("NS", "Symbol Set Value Selection");
		addDescription("MM", "Menu Mode");
		addDescription("SE", "Start of Print Emulation");
		addDescription("DM", "Default Memory Module");
		addDescription("IL", "Image Mode");
		addDescription("LS", "Menu Language");
		addDescription("GD", "Display Mode");

		addDescription("IM", "Internal Module Size");
		addDescription("SC", "Scalable Font Cache");
		addDescription("LE", "Legacy Emulation");
		addDescription("EC", "Column Emulation");
		addDescription("ER", "Row Emulation");
		addDescription("FHL", "Fault Handling Level");
		addDescription("FHD", "Fault Handling Void Distance");
		addDescription("FHR", "Fault Handling Retry Counts");
		addDescription("FE", "Font Emulation");
		addDescription("EM", "Input Mode");
		addDescription("AT", "Emulation Used For Auto Input Mode");
		addDescription("ED", "User Emulation Mode");
		addDescription("RW", "Retract Delay");
		addDescription("LR", "Label Rotation");
		addDescription("LM", "Label Store Level");
		addDescription("FB", "Scalable Font Bolding");
		addDescription("DC", "Dot Check On Startup");
		addDescription("DD", "Dot Check on Schedule");
		addDescription("DH", "Dot Check Schedule");
		addDescription("FA", "Format Attribute");
		addDescription("SR", "Suppress Auto Reset");
		addDescription("BZ", "Beeper State");
		addDescription("HT", "Host Timeout");
		addDescription("ZT", "Printer Sleep Timeout");
		addDescription("BM", "Backlight Mode");
		addDescription("BN", "Backlight Timer");
		addDescription("ZR", "Radio Status");
		addDescription("PZ", "Power Down Timeout");
		addDescription("RZ", "RF Power Down Timeout");
		addDescription("UD", "User Label Mode");

		addDescription("1", "Startup Script File");
		addDescription("2", "Run Once Script File");
		addDescription("3", "Startup Configuration File");
		addDescription("4", "Top Level Menu");
		addDescription("5", "Beep Control Duration");
		addDescription("6", "Beep Control Quantity");
		addDescription("7", "Beep Now Duration");
		addDescription("8", "Beep Now Quantity");

		addDescription("10", "Periodic Script File");
		addDescription("11", "Periodic Script Time Interval");
		addDescription("12", "Web URL");
		addDescription("13", "Save Last Image");
		addDescription("14", "Enable File Dump");
		addDescription("15", "Encrypted File Key");
		addDescription("16", "Encrypted File Algorithm");
		addDescription("17", "Shutdown Temperature Low");
		addDescription("18", "Shutdown Temperature High");
		addDescription("19", "Smart Battery Enable");
		addDescription("20", "RF Button Enable");
		addDescription("21", "Charger Beep Enable");
		addDescription("22", "Power Button Enable");
		addDescription("23", "Feed Button Enable");
	}

	/**
	 * Unit measure <A>:
	 * I: Inch
	 * M: metric
	 * Determines whether metric or Imperial measurement units are used.
	 */
	public UnitMeasure getUnitMeasure() {
		// The reply is compared as text with each constant's code turned into a character, so 73
		// matches "I" and 77 matches "M". The match is case-sensitive, and a missing "UM" key or
		// any other reply leaves Unknown.
		var x = UnitMeasure.Unknown;
		if (hasKey("UM")) {
			for (var v : UnitMeasure.values()) {
				if (Character.toString((char)v.code).equals(getText("UM"))) {
					x = v;
					break;
				}
			}
		}
		return x;
	}

	/**
	 * Escape Sequences <A>:
	 * Y: Enable escape sequences.
	 * N: Disable escape sequences.
	 * Determines the level of escape sequences.
	 */
	public boolean isEscapeSequenceEnabled() {
		return getFlag("ES", "Y", "N");
	}

	/**
	 * Single Byte Symbol Set <A>:
	 * Two-letter code of the symbol set used in single byte mode.
	 * Codes without a matching SymbolSet give Unknown.
	 */
	public SymbolSet getSingleByteSymbolSet() {
		// getText must not return null here, because a switch on a null String throws
		// NullPointerException. Any reply without a matching case, including an empty one, falls
		// through to Unknown.
		switch (getText("AS")) {
		case "LG":
			return SymbolSet.Legal;
//Windows Latin1
		case "WO":
			return SymbolSet.Windows30_Latin1;
		case "W1":
			return SymbolSet.Windows31_Latin1;
//Windows Latin2
		case "PM":
			return SymbolSet.PC850_Multi;

		case "WE":
			return SymbolSet.Windows31_Latin2;
		case "E2":
			return SymbolSet.ISO8859_2_Latin2;
		case "PE":
			return SymbolSet.PC852_Latin2;
//Windows Latin5
		case "WT":
			return SymbolSet.Windows31_Latin5;
		case "E5":
			return SymbolSet.ISO8859_9_Latin5;
//Windows Baltic
		case "PV":
			return SymbolSet.PC775_Baltic;
		case "WL":
			return SymbolSet.Windows31_Baltic;
		case "E6":
			return SymbolSet.ISO8859_10_Latin6;
//Windows Hebrew
		case "PH":
			return SymbolSet.PC862_LatinHebrew;
//Windows Cyrillic
		case "WR":
			return SymbolSet.Windows_LatinCyrillic;
//Windows Arabic
		case "WA":
			return SymbolSet.Windows_LatinArabic;
		case "PR":
			return SymbolSet.PC864_LatinArabic;

		case "DT":
			return SymbolSet.DeskTop;
		case "MC":
			return SymbolSet.Macintosh;
		case "E1":
			return SymbolSet.ISO8859_1_Latin1;
		case "E9":
			return SymbolSet.ISO8859_15_Latin9;
		case "VI":
			return SymbolSet.VentInt;
		case "VU":
			return SymbolSet.VentUS;
		case "VM":
			return SymbolSet.VentMath;
		case "TS":
			return SymbolSet.PS_Text;
		case "M8":
			return SymbolSet.Math_8;
		case "R8":
			return SymbolSet.Roman8;
		case "R9":
			return SymbolSet.Roman9;

//European 7 Bit
		case "DN":
			return SymbolSet.ISO60_Danish;
		case "FR":
			return SymbolSet.ISO69_French;
		case "GR":
			return SymbolSet.ISO21_German;
		case "IT":
			return SymbolSet.ISO15_Italian;
		case "SP":
			return SymbolSet.ISO17_Spanish;
		case "SW":
			return SymbolSet.ISO11_Swedish;
		case "UK":
			return SymbolSet.ISO4_UK;
		case "US":
			return SymbolSet.ISO6_ASCII;
//PC Symbol
		case "PC":
			return SymbolSet.PC8_Code437;

		case "PD":
			return SymbolSet.PC8_DN_Code437N;
		case "PT":
			return SymbolSet.PC8TK_Code437T;
		case "P9":
			return SymbolSet.PC858_Multi;

//PC LATIN
		case "PI":
			return SymbolSet.PI_Font;
		case "PU":
			return SymbolSet.PC1004;
//UTF8 LATIN
		case "U8":
			return SymbolSet.UTF8;
		}
		return SymbolSet.Unknown;
	}

	/**
	 * Double Byte Symbol Set <A>:
	 * B5: BIG5
	 * EU: EUC
	 * GB: GovBureau
	 * JS: JIS
	 * SJ: ShiftJIS
	 * UC: Unicode
	 * Determines the Double Byte symbol set tables that are
	 * used when single byte mode has been disabled.
	 */
	public DoubleByteSet getDoubleByteSymbolSet() {
		// The same null rule applies as for the single byte set. Codes are matched exactly, so a
		// lower-case reply gives Unknown.
		switch (getText("DS")) {
		case "B5":
			return DoubleByteSet.BIG5;
		case "EU":
			return DoubleByteSet.EUC;
		case "GB":
			return DoubleByteSet.GovernmentBureau;
		case "JS":
			return DoubleByteSet.JIS;
		case "SJ":
			return DoubleByteSet.ShiftJIS;
		case "UC":
			return DoubleByteSet.Unicode;
		}
		return DoubleByteSet.Unknown;
	}

	/**
	 * Symbol Set Selection <A>:
	 * Y: Set the Symbol Set used by a label in accordance with the issued label data.
	 * N: Alphanumeric may not change the current label’s Symbol Set. The presently selected Symbol Set remains in effect.
	 */
	public boolean isSymbolSetSelectionEnabled() {
		return getFlag("NS", "Y", "N");
	}

	/**
	 * Menu Mode <A>:
	 * U: User menu
	 * A: Advanced menu
	 *
	 * Determines the operation of the front panel menu. User mode
	 * limits configuration by the operator. Advanced mode allows
	 * unrestricted configuration by the operator.
	 */
	public MenuMode getMenuMode() {
		var x = MenuMode.Unknown;
		if (hasKey("MM")) {
			for (var v : MenuMode.values()) {
				// The same letter comparison is used as for the unit measure: 85 is "U" and 65 is
				// "A", and an absent key gives Unknown.
				if (Character.toString((char)v.code).equals(getText("MM"))) {
					x = v;
					break;
				}
			}
		}
		return x;
	}

	/**
	 * Start of Print Emulation <A>:
	 * P: PRODIGY emulation
	 * L: PRODIGY PLUS emulation
	 * A: ALLEGRO emulation
	 * D: PRODIGY, PRODIGY PLUS, and ALLEGRO disabled.
	 * Specifies if and which printer is simulated when sending the
	 * PRT command.
	 */
	public PrintEmulation getPrintEmulation() {
		var x = PrintEmulation.Unknown;
		if (hasKey("SE")) {
			for (var v : PrintEmulation.values()) {
				if (Character.toString((char)v.code).equals(getText("SE"))) {
					x = v;
					break;
				}
			}
		}
		return x;
	}

	/**
	 * Image Mode <A>:
	 * S: Single label mode: Paste download image one at a time.
	 * M: Multiple label mode: Paste download image as specified by label’s image buffer lines.
	 * Determines the mode of operation of the image buffer.
	 */
	public ImageMode getImageMode() {
		var x = ImageMode.Unknown;
		if (hasKey("IL")) {
			for (var v : ImageMode.values()) {
				if (Character.toString((char)v.code).equals(getText("IL"))) {
					x = v;
					break;
				}
			}
		}
		return x;
	}

	/**
	 * Menu Language <A>:
	 * E: English
	 */
	public String getMenuLanguage() {
		return getText("LS");
	}

	/**
	 * Display Mode <A>:
	 * N: Normal
	 */
	public String getDisplayMode() {
		return getText("GD");
	}

	/**
	 * Internal Module Size <A>, <B>: R; RXXXXXXXKB;0X0000;0X0000,0X010000
	 * <A>: Module manufacturer
	 * <B>: Total usable space
	 */
	public long getInternalModuleSize() {
		return getLong("IM");
	}

	public String getLegacyEmulation()
	{
		return getText("LE");
	}

	/**
	 * Column Emulation <A>:
	 * 0 – 999: number of columns (Prodigy only)
	 */
	public long getColumnEmulation()
	{
		return getLong("EC");
	}

	/**
	 * Row Emulation <A>:
	 * 0 – 999: number of rows (Prodigy only)
	 */
	public long getRowEmulation()
	{
		return getLong("ER");
	}

	public long getScalableFontCache()
	{
		return getLong("SC");
	}

	/**
	 * Fault Handling Level <A>:
	 * 6: Missing signal correction, multiple print
	 * 5: Missing signal correction, reprint
	 * 4: Missing signal correction, autocalibrate, reprint
	 * 3: Missing signal correction, autocalibrate, retry, reprint
	 * 2: Autocalibrate if all user labels are sensed
	 * 1: Normal autocalibrate
	 * Determines the level of actions taken in response to a label detection error.
	 */
	public int getFaultHandlingLevel()
	{
		// Without an "FHL" key, or when no ordinal maps to the reported number, the result is 1.
		// getLong is cast to int, so a value beyond int range wraps before the comparison.
		if (hasKey("FHL"))
			for (int index : CodeLists.values(6))
				if (CodeLists.ordinal(index) == (int) this.getLong("FHL"))
					return index;
		return 1;
	}

	public long getFaultHandlingVoidDistance()
	{
		return getLong("FHD");
	}

	public long getFaultHandlingRetryCounts()
	{
		return getLong("FHR");
	}

	/**
	 * Font Emulation <A>:
	 * 1: IBM
	 * 2: Printronix
	 * 3: Seagull
	 * 4: Prodigy
	 */
	public int getFontEmulation()
	{
		// A missing key or an unmatched value gives 1. The first ordinal whose mapped value equals
		// the reported number wins.
		if (hasKey("FE"))
			for (int index : CodeLists.values(4))
				if (CodeLists.ordinal(index) == (int) this.getLong("FE"))
					return index;
		return 1;
	}

	public int getInputMode() {
		// The candidates come from PrinterMapper rather than CodeLists, but the fallback of 1 is
		// the same.
		if (hasKey("EM"))
			for (int index : PrinterMapper.getCodes12())
				if (PrinterMapper.mapCode12(index) == (int) getLong("EM"))
					return index;
		return 1;
	}

	/**
	 * Label Rotation <A>:
	 * 0: 0 degrees
	 * 90: 90 degrees
	 * 180: 180 degrees
	 * 270: 270 degrees
	 * N: Normal
	 * Y: Inverted
	 * Rotates and inverts the label and dot and bar image.
	 */
	public int getLabelRotation() {
		// "N" and "Y" are tested as text before any numeric parsing, so those letters never reach
		// getLong. Only other replies are compared against the five mapped ordinals.
		if (hasKey("LR"))
			switch (getText("LR")) {
			case "N":
				return 2;
			case "Y":
				return 4;
			default:
				for (int index : CodeLists.values(5))
					if (CodeLists.ordinal(index) == (int) this.getLong("LR"))
						return index;
				// A numeric reply that matches none of the mapped values falls back to 1, the same
				// as a missing key.
				return 1;
			}
		else
			return 1; 	
    }

	/**
	 * Label Store Level <A>:
	 * F: fields
	 * S: states and fields
	 * Label storing level.
	 */
	public LabelStoreLevel getLabelStoreLevel() {
		var x = LabelStoreLevel.Unknown;
		if (hasKey("LM")) {
			for (var v : LabelStoreLevel.values()) {
				// 70 is "F" and 83 is "S". getText is read again on each pass, but the loop stops
				// at the first match.
				if (Character.toString((char)v.code).equals(getText("LM"))) {
					x = v;
					break;
				}
			}
		}
		return x;
	}

	public long getRetractDelay()
	{
		return getLong("RW");
	}

	/**
	 * Scalable Font Bolding <A>:
	 * 0 - 15: Font smoothing ratio
	 */
	public long getScalableFontBolding()
	{
		return getLong("FB");
	}

	public FormatAttribute getFormatAttribute() {
		var x = FormatAttribute.Unknown;
		if (hasKey("FA")) {
			for (var v : FormatAttribute.values()) {
				if (Character.toString((char)v.code).equals(getText("FA"))) {
					x = v;
					break;
				}
			}
		}
		return x;
	}

	public boolean isSuppressAutoReset()
	{
		// This flag uses "1" and "0" instead of "Y" and "N", like "ZR" below. Passing the letter
		// pair would not match this setting's replies.
		return getFlag("SR", "1", "0");
	}

	public boolean isBeeperOn()
	{
		return getFlag("BZ", "Y", "N");
	}

	public long getHostTimeout()
	{
		return getLong("HT");
	}

	public long getPrinterSleepTimeout()
	{
		return getLong("ZT");
	}

 	public int getBacklightMode() {		
		// Unlike the other index getters, the fallback here is 8, for both a missing "BM" key and
		// an unmatched value.
		if (hasKey("BM"))
		    for (int index : ConfigMapper.getCodes8())
		        if (ConfigMapper.mapIndex8(index) == (int) getLong("BM"))
			        return index;
		return 8;
    }

	public long getBacklightTimer()
	{
		return getLong("BN");
	}

	public boolean isRadioEnabled()
	{
		return getFlag("ZR", "1", "0");
	}

	public long getPowerDownTimeout()
	{
		return getLong("PZ");
	}

	public long getRfPowerDownTimeout()
	{
		return getLong("RZ");
	}

	public boolean isUserLabelMode()
	{
		return getFlag("UD", "Y", "N");
	}
}
