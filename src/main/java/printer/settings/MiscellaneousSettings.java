/*
 * Reads the miscellaneous setting group through the inherited SettingsReader, without setting a
 * group code. Enumerated values are resolved in two ways. ControlCodeMode and AutoEnableMode match
 * stored single-character text against each constant's code. The integer modes scan a CodeLists
 * candidate list and keep the first code whose mapped value equals the stored number; the mapping
 * goes through CodeLists.ordinal, PrinterMapper or ConfigMapper. Flags and numbers are returned as
 * read.
 */
package printer.settings;

import app.codes.CodeLists;
import app.codes.ConfigMapper;
import app.codes.PrinterMapper;
import printer.connection.PrinterConnection;

public final class MiscellaneousSettings extends SettingsReader {

    /**
     * Codes are compared as one-character strings made by casting to char, and Unknown is returned
     * when no constant matches the text under key CC.
     */
    public enum ControlCodeMode{
        Unknown(999),
        Standard(0x53),
        Alternate(0x31),
        Alternate2(0x32);
        public int code;
        ControlCodeMode(int controlCodeModeCode) {
            this.code = controlCodeModeCode;
        }
    }

    /**
     * Shared by getAutoEnableMode and getSecondaryAutoEnableMode, which both match stored text
     * against these codes in the same way.
     */
    public enum AutoEnableMode{
        Unknown(999),
        Auto(0x41),
        Enable(0x45),
        Disabled(0x4E);
        public int code;
        AutoEnableMode(int code) {
            this.code = code;
        }
    }

    /**
     * No group code is set here, and the registered descriptions include CC, the key
     * getControlCodeMode reads.
     */
    public MiscellaneousSettings(PrinterConnection connection) {
        title = "Miscellaneous";
        this.connection = connection;

        addDescription("", "Delay Rate");
        addDescription("", "Present Sensor Equipped");
        addDescription("", "Cutter Equipped");
        addDescription("CC", "Control Code");
        addDescription("", "Start of Print Signal");
        addDescription("", "End of Print Signal");
        addDescription("", "");
        addDescription("", "Feedback Mode");
        addDescription("", "Communication Heat Commands");
        addDescription("", "Communication Speed Commands");
        addDescription("", "Communication TOF Commands");
        addDescription("", "British Pound");
        addDescription("", "GPIO Backup Label");
        addDescription("", "Ignore Control Code");
        addDescription("", "Software Switch");
        addDescription("", "Maximum Length Ignore");
        addDescription("", "Pause Mode");
        addDescription("", "Peel Mode");
        addDescription("", "USB Mode");
        addDescription("", "Windows Driver For EZ-Print RLE");
        addDescription("", "Hex Dump Mode");
        addDescription("", "Display Mode for IP/Hostname");
        addDescription("", "LCD Orientation");
        addDescription("", "Image Rotation on Download");
    }

    public boolean isDelayRate() {
        return getFlag("", "", "");
    }

    public boolean isPresentSensorEquipped() {
        return getFlag("", "", "");
    }

    public boolean isCutterEquipped() {
        return getFlag("", "", "");
    }

    public ControlCodeMode getControlCodeMode() {
        ControlCodeMode controlCodeMode = ControlCodeMode.Unknown;

        // Text that is empty or longer than one character can never equal the cast code, so it
        // yields Unknown.
        if (hasKey("CC")) {
            for (ControlCodeMode mode : MiscellaneousSettings.ControlCodeMode.values())
                if (String.valueOf((char)mode.code).equals(getText("CC"))) {
                    controlCodeMode = mode;
                    break;
                }
        }

        return controlCodeMode;
    }

    public AutoEnableMode getAutoEnableMode() {
        AutoEnableMode autoEnableMode = AutoEnableMode.Unknown;
        if (hasKey("")) {
            for (AutoEnableMode mode : AutoEnableMode.values())
                if (String.valueOf((char)mode.code).equals(getText(""))) {
                    autoEnableMode = mode;
                    break;
                }
        }

        return autoEnableMode;
    }

    public AutoEnableMode getSecondaryAutoEnableMode() {
        // Same matching as getAutoEnableMode, with Unknown as the fallback.
        AutoEnableMode autoEnableMode = AutoEnableMode.Unknown;
        if (hasKey("")) {
            for (AutoEnableMode mode : AutoEnableMode.values())
                if (String.valueOf((char)mode.code).equals(getText(""))) {
                    autoEnableMode = mode;
                    break;
                }
        }

        return autoEnableMode;
    }

    public int getFeedbackMode() {
        // Defaults to 0x01; the for loop is the if statement's only body, so the scan runs only
        // when the key exists.
        int feedbackMode = 0x01;

        if (hasKey(""))
            for (int code : CodeLists.values(3))
                if (CodeLists.ordinal(code) == (int) getLong("")) {
                    feedbackMode = code;
                    break;
                }

        return feedbackMode;
    }

    public int getCommunicationMode() {
        // Scans CodeLists.values(6) through PrinterMapper.mapIndexZero6 and keeps 0x06 when the
        // key is absent or unmatched.
        int communicationMode= 0x06;

        if (hasKey("")) {
            for (int code : CodeLists.values(6))
                if (PrinterMapper.mapIndexZero6(code) == (int) getLong("")) {
                    communicationMode = code;
                    break;
                }
        }

        return communicationMode;
    }

    public boolean isBritishPound() {
        return getFlag("", "", "");
    }

    public boolean isGpioBackupLabel() {
        return getFlag("", "", "");
    }

    public boolean isIgnoreControlCode() {
        return getFlag("", "", "");
    }

    public int getSoftwareSwitchMode() {
        // Uses ConfigMapper.mapIndexZero6, as getPeelMode does, rather than the PrinterMapper
        // version in getCommunicationMode; the default is 0x06.
        int softwareSwitchMode = 0x06;

        if (hasKey("")) {
            for (int code : CodeLists.values(6))
                if (ConfigMapper.mapIndexZero6(code) == (int) getLong("")) {
                    softwareSwitchMode = code;
                    break;
                }
        }

        return softwareSwitchMode;
    }

    public long getLengthIgnore() {
        return getLong("");
    }

    public int getPauseMode() {
        // Candidates come from CodeLists.values(4) and are compared by CodeLists.ordinal, with
        // 0x02 as the default.
        int pauseMode = 0x02;

        if (hasKey("")) {
            for (int code : CodeLists.values(4))
                if (CodeLists.ordinal(code) == (int) getLong("")) {
                    pauseMode = code;
                    break;
                }
        }

        return pauseMode;
    }

    public int getPeelMode() {
        // Uses the same scan, mapper and 0x06 default as getSoftwareSwitchMode.
        int peelMode = 0x06;

        if (hasKey("")) {
            for (int code : CodeLists.values(6))
                if (ConfigMapper.mapIndexZero6(code) == (int) getLong("")) {
                    peelMode = code;
                    break;
                }
        }

        return peelMode;
    }

    public int getPrintSpeedMode() {
        // Scans CodeLists.values(7) by ordinal and keeps 0x07 when the key is absent or no
        // candidate matches; the first match wins.
        int printSpeedMode = 0x07;
        if (hasKey("")) {
            for (int code : CodeLists.values(7))
                if (CodeLists.ordinal(code) == (int) getLong("")) {
                    printSpeedMode = code;
                    break;
                }
        }

        return printSpeedMode;
    }

    public boolean isUsbMode() {
        return getFlag("", "", "");
    }

    public boolean isRleDriver() {
        return getFlag("", "", "");
    }

    public boolean isHexDumpMode() {
        return getFlag("", "", "");
    }

    public boolean isDisplayIpHostname() {
        return getFlag("", "", "");
    }

    public boolean isLcdOrientation() {
        return getFlag("", "", "");
    }

    public boolean isImageRotation() {
        return getFlag("", "", "");
    }
}
