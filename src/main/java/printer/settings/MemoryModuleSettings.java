/*
 * Parses a printer memory listing into ModuleFile records of name, size and type. The constructor
 * sets the title, query, prefix, line separator and connection on the inherited SettingsReader and
 * registers its keys. One of those keys is the Internal Fonts text that InternalFontSettings
 * reads. getMemoryModules cuts the listing text at the Available marker, splits it into
 * CR-separated lines and turns each comma-separated line into a ModuleFile.
 */
package printer.settings;

import java.util.ArrayList;
import java.util.Arrays;
import printer.connection.PrinterConnection;

public class MemoryModuleSettings extends SettingsReader {

    public MemoryModuleSettings(PrinterConnection connection) {
        title = "Memory Module";
        query = "";
        prefix = "";
        lineSeparator = "";
        this.connection = connection;

        addDescription("", "Module G");
        addDescription("", "Module D");
        addDescription("", "Module X");
        addDescription("", "Module Y");
        addDescription("Internal Fonts", "Internal Fonts");
    }

    /**
     * An inner, non-static class, so each record is tied to the settings instance that built it;
     * getMemoryModules fills its public fields directly.
     */
    public final class ModuleFile {
        public String name;
        public String type;
        public long size;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public long getSize() {
            return size;
        }
    }

    public final ModuleFile[] getMemoryModules() {
        ArrayList<ModuleFile> chunks = new ArrayList<>();
        String carriageReturn = "\r";
        String data = getText("");
        long indexAvailable;

        if (!hasKey("")) {
            return chunks.toArray(new ModuleFile[chunks.size()]);
        }

        // Text without any comma cannot hold a file line, so an empty array is returned before any
        // parsing.
        if (!data.contains(",")) {
            return chunks.toArray(new ModuleFile[chunks.size()]);
        }


        // The listing must contain Available; if it is missing, indexOf gives -1 and substring(0,
        // -1) throws StringIndexOutOfBoundsException.
        indexAvailable = data.indexOf("Available");
        data = data.substring(0, (int) indexAvailable);
        // split without a limit drops trailing empty pieces, and blank lines in the middle are
        // skipped below.
        ArrayList<String> lines = new ArrayList<>(Arrays.asList(data.split(carriageReturn)));

        for (String line : lines) {
            if (line.equals("")) continue;

            ModuleFile file = new ModuleFile();
            // A line with fewer than three comma-separated columns throws
            // ArrayIndexOutOfBoundsException on the index reads that follow.
            String[] column = line.split(",");
            long indexBytes;

            file.name = column[0];

            // The second column must hold only digits before " BYTES": 1024 BYTES becomes size
            // 1024. A leading space or a missing marker makes the parse throw.
            indexBytes = column[1].indexOf(" BYTES");
            column[1] = column[1].substring(0, (int) indexBytes);
            file.size = Long.parseLong(column[1]);

            // the type column is matched by its hash first, then by its exact text
            String fileType = column[2];
            // A type string that matches no case leaves file.type null, and the record is still
            // added.
            switch(fileType.hashCode()) {
                case 1059:
                    if (fileType.equals("")) {
                        file.type = "Configuration (C)";
                    }
                    break;
                case 1062:
                    if (fileType.equals("")) {
                        file.type = "Font (F)";
                    }
                    break;
                case 1063:
                    if (fileType.equals("")) {
                        file.type = "Graphic (G)";
                    }
                    break;
                case 1068:
                    if (fileType.equals("")) {
                        file.type = "Label (L)";
                    }
                    break;
                case 1069:
                    if (fileType.equals("")) {
                        file.type = "Miscellaneous (M)";
                    }
                    break;
                case 1071:
                    if (fileType.equals("")) {
                        file.type = "OPTimedia (O)";
                    }
                    break;
                case 1075:
                    if (fileType.equals("")) {
                        file.type = "Scalable Font (S)";
                    }
                    break;
                case 1080:
                    if (fileType.equals("")) {
                        file.type = "Language (X)";
                    }
                    break;
                case 1082:
                    if (fileType.equals("")) {
                        file.type = "EZ Stored Format (Z)";
                    }
                    break;
                case 1104:
                    if (fileType.equals("")) {
                        file.type = "Plugin (p)";
                    }
                    break;
            }

            chunks.add(file);
        }

        return chunks.toArray(new ModuleFile[chunks.size()]);
    }
}
