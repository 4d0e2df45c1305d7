package printer.settings2;

import printer.connection.PrinterConnection;
import java.util.ArrayList;
import java.util.List;

/// Represents a list of fonts.
public final class FontList extends CommandQuery {
	
	/// Creates a FontList instance.
	public FontList(final PrinterConnection connection) {
		title 			= "Font List";
		commandTag 		= "{FN?}";
		responseTag 	= "{FN!";
		this.connection = connection;
		
		addLabel("", "Fonts");
	}
	
	/// Gets the fonts.
	public final List<FontEntry> getFonts() {
		// A missing value becomes "", and the list then holds no entries.
		var fonts = (hasParam("")) ? getValue("") : "";
		
		final List<FontEntry> list = new ArrayList<FontEntry>();
		
		if (fonts.isEmpty()) {
			return list;
		}
		
		for (final String x : fonts.split(";")) {
			final FontEntry ent = new FontEntry();
			ent.applyResponse(x.trim());
			list.add(ent);
		}
		
		return list;
	}
}
