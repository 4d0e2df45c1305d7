package printer.settings2;

import printer.connection.PrinterConnection;
import java.util.ArrayList;
import java.util.List;

/// Represents a list of graphics.
public final class GraphicList extends CommandQuery {
	
	/// Creates a GraphicList instance.
	public GraphicList(final PrinterConnection connection) {
		title 			= "Graphic List";
		commandTag 		= "{GR?}";
		responseTag 	= "{GR!";
		this.connection = connection;
		
		addLabel("", "Graphics");
	}
	
	/// Gets a list of graphics currently on the device.
	public final List<GraphicEntry> getGraphics() {
		// A missing value becomes "", and the list then holds no entries.
		var grfks = (hasParam("")) ? getValue("") : "";
		
		final List<GraphicEntry> list = new ArrayList<GraphicEntry>();
		
		if (grfks.isEmpty()) {
			return list;
		}
		
		for (final String x : grfks.split(";")) {
			final GraphicEntry ent = new GraphicEntry();
			ent.applyResponse(x.trim());
			list.add(ent);
		}
		
		return list;
	}
}
