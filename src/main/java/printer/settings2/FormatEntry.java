package printer.settings2;

/// Represents details about a format.
public final class FormatEntry extends QueryResponse {
	
	/// Creates a new FormatEntry instance.
	public FormatEntry() {
		// No connection is set; entries are filled through applyResponse from one FormatList
		// piece. Unlike FontEntry, no CPI key is registered.
		title = "{NAME}";
		commandTag = "{QUERY}";
		responseTag = "{RESPONSEHEADER}";
		
		addLabel("L",    "Memory Location");
		addLabel("N1",   "One Character Name");
		addLabel("N5",   "Five Character Name");
		addLabel("UD",   "User Date");
		addLabel("US",   "User Description");
		addLabel("UV",   "User Version");	
	}
	
	/// Gets the 5 char short name of the format.
	public final String getFiveCharName() {
		return getString("N5");
	}
	
	/// Gets the memory location of the format.
	public final String getMemoryLocation() {
		return getString("L");
	}
	
	/// Gets the one character name of the format.
	public final String getOneCharName() {
		return getString("N1");
	}
	
	/// Gets the user date.
	public final String getUserDate() {
		return getString("UD"); 
	}
	
	/// Gets the user description.
	public final String getUserDescription() {
		return getString("US");
	}
	
	/// Gets a string representing the version.
	public final String getUserVersion() {
		return getString("UV");
	}
}
