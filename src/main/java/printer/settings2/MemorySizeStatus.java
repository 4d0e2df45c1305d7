package printer.settings2;

import printer.connection.PrinterConnection;

/// Represents the current status of the printer's memory.
public final class MemorySizeStatus extends CommandQuery {
	
	
	/// Creates a new MemorySizeStatus instance.
	public MemorySizeStatus(final PrinterConnection connection) {
		title = "Memory Size and Status";
		commandTag = "{MY?}";
		responseTag = "{MY!";
		this.connection = connection;
		
		// Every key except FM is read as a long. FM is the flash type and is returned as text.
		addLabel("DR",	"Download Memory Remaining");
		addLabel("DT",  "Download Memory Total");
		addLabel("EM",  "EEPROM Size");
		addLabel("FM",  "Flash Type");
		addLabel("FR",  "Download Format Memory Remaining");
		addLabel("FS",  "Flash Memory Size");
		addLabel("FT",  "Download Format Memory Total");
		addLabel("RS",  "RAM Size");
	}
	
	/// Gets the remaining format download memory.
	public final long getDownloadFormatMemoryRemaining() {
		// FR and FT cover the format download memory, separate from DR and DT.
		return getLong("FR");
	}
	
	/// Gets the total format download memory.
	public final long getDownloadFormatMemoryTotal() {
		return getLong("FT");
	}
	
	/// Gets the remaining download memory.
	public final long getDownloadMemoryRemaining() {
		return getLong("DR");
	}
	
	/// Gets total download memory.
	public final long getDownloadMemoryTotal() {
		return getLong("DT");
	}
	
	/// Gets the EEPROM size.
	public final long getEepromSize() {
		return getLong("EM");
	}
	
	/// Gets the flash memory size.
	public final long getFlashMemorySize() {
		return getLong("FS");
	}
	
	/// Gets the type of flash memory.
	public final String getFlashType() {
		return getString("FM");
	}
	
	/// Gets the amount of RAM available.
	public final long getRamSize() {
		return getLong("RS");
	}
}
