/*
 * Reads the media and label setting group through the inherited SettingsReader; unlike the
 * numbered groups, its constructor sets a title and connection but no code. The getters return raw
 * numbers, text or flags. The two enums translate single-character setting values into MediaType
 * and StopLocation constants.
 */
package printer.settings;

import printer.connection.PrinterConnection;

public final class MediaLabelSettings extends SettingsReader {
    /**
     * Constants are matched by comparing the stored text with their code cast to a one-character
     * string, and Unknown is the default result.
     */
    public enum MediaType{
        Unknown(999),
        Gap(0x47),
        Continuous(0x43),
        BlackMark(0x52);
        public int code;
        MediaType(int mediaType) {
            this.code = mediaType;
        }
    }
    /**
     * Uses the same one-character matching as MediaType, with Unknown as the default when the
     * stored text matches no constant.
     */
    public enum StopLocation{
        Unknown(999),
        Automatic(0x41),
        Host(0x48),
        PEEL(0x50),
        CUT(0x43),
        TEAR(0x54),
        NEXTLABEL(0x4E);
        public int code;
        StopLocation(int stopLocationCode) {
            this.code = stopLocationCode;
        }
    }

    public MediaLabelSettings(PrinterConnection connection) {
        this.title = "Media Label";
        this.connection = connection;

        addDescription("", "Media Type");
        addDescription("", "Maximum Label Length");
        addDescription("", "Continuous Label Length");
        addDescription("", "Sensor Type");
        addDescription("", "Paper Empty Distance");
        addDescription("", "Label Width");
        addDescription("", "Head Cleaning Threshold");
        addDescription("", "Ribbon Low Diameter");
        addDescription("", "Ribbon Low Pause");
        addDescription("", "Label Length Limit");
        addDescription("", "Present Backup");
        addDescription("", "Present Location/Distance");
        addDescription("", "Backup Location/Distance");
        addDescription("", "Stop Location");
        addDescription("", "Backup After Print");
        addDescription("", "Gap Alternate Mode");
        addDescription("", "Auto Align");
    }
    public MediaType getMediaType() {
        // Stays Unknown when the key is absent or the text is not a single character equal to some
        // constant's cast code; the first matching constant wins.
        MediaType mediaType = MediaType.Unknown;
        if (hasKey("")) {
            for (MediaType type : MediaType.values())
                if (String.valueOf((char)type.code).equals(getText(""))) {
                    mediaType = type;
                    break;
                }
        }

        return mediaType;
    }

    public long getMaxLabelLength() {
        return getLong("");
    }

    public long getContinuousLabelLength() {
        return getLong("");
    }

    public boolean isSensorEnabled() {
        return getFlag("", "", "");
    }

    public long getPaperEmptyDistance() {
        return getLong("");
    }

    public boolean isLabelWidthSet() {
        return getFlag("", "", "");
    }

    public long getHeadCleaningThreshold() {
        return getLong("");
    }

    public long getRibbonLowDiameter() {
        return getLong("");
    }

    public long getRibbonLowPause() {
        return getLong("");
    }

    /**
     * Returned as text rather than a number, unlike the other length getters in this class.
     */
    public String getLabelLengthLimit() {
        return getText("");
    }

    public boolean isPresentBackup() {
        return getFlag("", "", "");
    }

    public boolean isPresentLocationSet() {
        return getFlag("", "", "");
    }

    public long getBackupLocationDistance() {
        return getLong("");
    }

    public StopLocation getStopLocation() {
        // Same scan as getMediaType, so stored text longer than one character always yields
        // Unknown.
        StopLocation stopLocation = StopLocation.Unknown;
        if (hasKey("")) {
            for (StopLocation location : StopLocation.values())
                if (String.valueOf((char)location.code).equals(getText(""))) {
                    stopLocation = location;
                    break;
                }
        }

        return stopLocation;
    }

    public long getStopLocationDistance() {
        // Read as a plain number, separately from getStopLocation, which returns only the location
        // constant.
        return getLong("");
    }

    public boolean isBackupAfterPrint() {
        return getFlag("", "", "");
    }

}
