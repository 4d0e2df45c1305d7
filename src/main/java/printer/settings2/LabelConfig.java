package printer.settings2;

import printer.connection.PrinterConnection;

/// Loads the label specific settings.
public final class LabelConfig extends CommandQuery {
	
	/**
	 * Creates a LabelConfig instance for the given connection.
	 */
	public LabelConfig(final PrinterConnection connection) {
		title = "Label Related Configuration Values";
		commandTag = "{CL?}";
		responseTag = "{CL!";
		this.connection = connection;
		
		addLabel("B",    "BackUp Distance");
		addLabel("BKO",  "Backup Offset");
		addLabel("D",    "QMark Stop Length");
		addLabel("I",    "Additional Self Test Prints");
		addLabel("M",    "Maximum QMark Advance");
		addLabel("MO",   "Horizontal Offset");
		addLabel("P",    "Use Presenter");
		addLabel("QBO",  "QMARKB Offset");
		addLabel("QGO",  "QMARKG Offset");
		addLabel("QTO",  "QMARKT Offset");
		addLabel("QW",   "White QMark");
		addLabel("S",    "Paperout Sensor");
		addLabel("T",    "Paper Stock Type");
		addLabel("U",    "Presenter Timeout");
		addLabel("W",    "Auto QMark Advance");
		addLabel("WB",   "Auto QMark Backup");
	}
	
	/// Gets the paper stock type (1 = unset, 2 = unknown).
	public final int getPaperStockType() {
		// "B", "G", "P" and "T" map to 3 to 6. Any other present value gives 2.
		return (!hasParam("T"))            ? 1 :
			   (getValue("T").equals("B")) ? 3 : 
			   (getValue("T").equals("G")) ? 4 : 
			   (getValue("T").equals("P")) ? 5 : 
			   (getValue("T").equals("T")) ? 6 :
					                         2;
	}
	
	/// Gets the paperout sensor type (1 = unset, 2 = unknown).
	public final int getPaperoutSensor() {
		// Only "B" (3) and "T" (4) are recognised; anything else present gives 2.
		return (!hasParam("S"))           ? 1 : 
			   (getValue("S").equals("B")) ? 3 : 
			   (getValue("S").equals("T")) ? 4 : 
				                             2;   
	}
	
	/// Determines if QMark is white.
	public final boolean isWhiteQmark() {
		// Uses "Y"/"N", like every flag in this class.
		return getBoolean("QW", "Y", "N");
	}
	
	/// Gets the number of additional self test prints.
	public final long getAdditionalSelfTestPrints() {
		return getLong("I");
	}
	
	/// Determines if auto QMark is enabled.
	public final boolean isAutoQmarkAdvance() {
		return getBoolean("W", "Y", "N");
	}
	
	/// Determines if auto backup is enabled.
	public final boolean isAutoQmarkBackup() {
		return getBoolean("WB", "Y", "N");
	}
	
	/// Gets the backup distance.
	public final long getBackUpDistance() {
		return getLong("B");
	}
	
	/// Gets the backup offset.
	public final long getBackupOffset() {
		return getLong("BKO");
	}
	
	/// Gets the horizontal offset.
	public final long getHorizontalOffset() {
		return getLong("MO");
	}
	
	/// Gets the max QMark advance.
	public final long getMaximumQmarkAdvance() {
		return getLong("M");
	}
	
	/// gets the presenter timeout length.
	public final long getPresenterTimeout() {
		return getLong("U");
	}
	
	/// Gets the QMARKB offset.
	public final long getQmarkbOffset() {
		return getLong("QBO");
	}
	
	/// Gets the QMARKG offset.
	public final long getQmarkgOffset() {
		return getLong("QGO");
	}
	
	/// Gets the QMARKT offset.
	public final long getQmarktOffset() {
		return getLong("QTO");
	}
	
	/**
	 * Gets the QMark stop length from key "D".
	 */
	public final long getQmarkStopLength() {
		return getLong("D");
	}
	
	/// Determines whether or not to use a Presenter.
	public final boolean usePresenter() {
		// Named without the "is" prefix, but reads the Y/N flag under key "P".
		return getBoolean("P", "Y", "N");
	}
	
}
