package printer.settings2;

/// Represents details about a graphic.
public final class GraphicEntry extends QueryResponse {
	
	/// Creates a new instance of GraphicEntry.
	public GraphicEntry() {
		// No connection is set. A GraphicEntry is filled through applyResponse from one piece of a
		// GraphicList reply.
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
	
	/// Gets the 5 char short name.
	public final String getFiveCharName() {
		return getString("N5");
	}
	
	/// Gets the location of the graphic in memory.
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
	
	/// Gets the user description.
	public final String getUserDescription() {
		return getString("US");
	}
	
	/// Gets the version.
	public final String getUserVersion() {
		return getString("UV");
	}
}
