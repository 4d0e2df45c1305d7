package printer.settings2;

import printer.connection.PrinterConnection;
import java.util.ArrayList;
import java.util.List;

/// Represents a list of formatting options.
public final class FormatList extends CommandQuery {
	
	/// Creates a FormatList instance.
	public FormatList(final PrinterConnection connection) {
		title 			= "Format List";
		commandTag 		= "{FM?}";
		responseTag 	= "{FM!";
		this.connection = connection;
		
		addLabel("", "Formats");
	}
	
	/// Gets the list of formats.
	public final List<FormatEntry> getFormats() {
		// A missing value becomes "", which would still split into one empty piece, so an empty
		// value returns an empty list.
		var frmts = (hasParam("")) ? getValue("") : "";
		
		final List<FormatEntry> list = new ArrayList<FormatEntry>();
		if (frmts.trim().isEmpty()) {
			return list;
		}
		
		for (final String x : frmts.split(";")) {
			final FormatEntry ent = new FormatEntry();
			ent.applyResponse(x.trim());
			list.add(ent);
		}
		
		return list;
	}
}
