/*
 * Splits the memory module's Internal Fonts text into a list of font names.
 */
package printer.settings;

import java.util.ArrayList;
import java.util.Arrays;
import printer.connection.PrinterConnection;

public final class InternalFontSettings extends MemoryModuleSettings {
    public InternalFontSettings(PrinterConnection connection) {
        super(connection);
    }

    public String[] getFontNames() {
        ArrayList<String> names = new ArrayList<>();
        final String separator = "\r";
        String data = getText("Internal Fonts");

        if(hasKey("Internal Fonts")) {
            names = new ArrayList<>(Arrays.asList(data.split(separator, -1)));
            // Limit -1 keeps the empty piece after a final CR, and this drops the last piece: A CR
            // B CR yields A and B, while text with no CR yields none.
            names.remove(names.size()-1);
        }

		return names.toArray(new String[names.size()]);
    }
}
