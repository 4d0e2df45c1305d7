package printer.settings2;

/// Represents a font.
public final class FontEntry extends QueryResponse {
	
	/// Creates a FontEntry instance.
	public FontEntry() {
		// No connection is set. A FontEntry is filled through applyResponse from one piece of a
		// FontList reply, not by a query of its own.
		title = "{NAME}";
		commandTag = "{QUERY}";
		responseTag = "{RESPONSEHEADER}";
		
		// CPI is registered but has no getter.
		addLabel("CPI",  "Characters Per Inch");
		addLabel("L",    "Memory Location");
		addLabel("N1",   "One Character Name");
		addLabel("N5",   "Five Character Name");
		addLabel("UD",   "User Date");
		addLabel("US",   "User Description");
		addLabel("UV",   "User Version");
		
	}
	
	/// Gets the five char name.
	public final String getFiveCharName() {
		return getString("N5");
	}
	
	/// Gets the font's location.
	public final String getMemoryLocation() {
		return getString("L");
	}
	
	/// Gets a one char name.
	public final String getOneCharName() {
		return getString("N1");
	}
	
	/// Gets the user date.
	public final String getUserDate() {
		return getString("UD");
	}
	
	/// Gets the description.
	public final String getUserDescription() {
		return getString("US");
	}
	
	/// Gets the font version.
	public final String getUserVersion() {
		return getString("UV");
	}
	
}
