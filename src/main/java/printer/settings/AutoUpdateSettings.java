/*
 * Reads the auto-update group of printer settings through the inherited SettingsReader. The
 * constructor sets the group's title, its code 0x02 and the connection, and registers a
 * description for each numbered key. The getters then read values by those keys. Text and numeric
 * settings come back as read. Each enumerated setting is translated by scanning a candidate code
 * list for the entry whose mapped value equals the stored number, falling back to a fixed default.
 */
package printer.settings;

import app.codes.CodeLists;
import app.codes.PrinterMapper;
import printer.connection.PrinterConnection;

public final class AutoUpdateSettings extends SettingsReader {
    /**
     * Keys run from 1 to 31 with 4 and 9 absent, and the getters below repeat these key strings as
     * literals.
     */
    public AutoUpdateSettings(PrinterConnection connection) {
        title = "Auto Update";
        code = 0x02;
        this.connection = connection;

        addDescription("1", "Wireless Upgrade Type");
        addDescription("2", "Configuration File Name");
        addDescription("3", "TFTP Server Address");
        addDescription("5", "Upgrade Package Version");
        addDescription("6", "Beeper");
        addDescription("7", "Security Credential File Format");
        addDescription("8", "Status Message Printing Mode");
        addDescription("10", "FTP Username");
        addDescription("11", "FTP Password (WRITE-ONLY)");  // it is write only
        addDescription("12", "FTP Server Name or Address");
        addDescription("13", "FTP Server Port");
        addDescription("14", "Print Message Stored Label for Auto Update Proces");
        addDescription("15", "Print Message Mode after Auto Update Process");
        addDescription("16", "Displayed Menu Name after Auto Update Process");
        addDescription("17", "Menu Name Display Mode after Auto Update Process");
        addDescription("18", "FTP Feedback Template File");
        addDescription("19", "FTP Feedback File Mode");
        addDescription("20", "FTP Feedback File Subdirectory");
        addDescription("21", "Print Server IP Address");
        addDescription("22", "Print Server Name");
        addDescription("23", "Print Server Port");
        addDescription("24", "Print Server Connection Mode");
        addDescription("25", "SFTP Server IP Address");
        addDescription("26", "SFTP Server Port");
        addDescription("27", "SFTP Server User Name");
        addDescription("28", "SFTP Server User Password");
        addDescription("29", "Data Collection Startup Delay");
        addDescription("30", "Data Collection Enable");
        addDescription("31", "Data Collection Duration");
    }

    public String getTftpServerAddress() {
        return getText("3");
    }

    public int getWirelessUpgradeType() {
        // This default is kept when key 1 is missing or no candidate matches; otherwise the first
        // code whose CodeLists.ordinal equals the stored number wins, and break keeps later
        // duplicates from overriding it.
        int type = 0x01;

        if (hasKey("1")) {
            for (int code : CodeLists.values(3))
                if (CodeLists.ordinal(code) == (int) getLong("1")) {
                    type = code;
                    break;
                }
        }

        return type;
    }

    public String getUpgradePackageVersion() {
        return getText("5");
    }

    public boolean isBeeperEnabled() {
        return getFlag("6", "1", "0");
    }

    public int getSecurityCredentialFormat() {
        // Same scan as getWirelessUpgradeType, reading key 7 with 0x03 as the default.
        int securityCredentialFormat = 0x03;

        if (hasKey("7")) {
            for (int code : CodeLists.values(3))
                if (CodeLists.ordinal(code) == (int) getLong("7")) {
                    securityCredentialFormat = code;
                    break;
                }
        }

        return securityCredentialFormat;
    }

    public int getStatusPrintMode() {
        // Unlike the two scans above, candidates are mapped with PrinterMapper.mapIndex3 rather
        // than CodeLists.ordinal before being compared with key 8.
        int statusPrintMode = 0x03;

        if (hasKey("8")) {
            for (int mode : CodeLists.values(3))
                if (PrinterMapper.mapIndex3(mode) == (int) getLong("8")) {
                    statusPrintMode = mode;
                    break;
                }
        }

        return statusPrintMode;
    }

    public String getFtpUsername() {
        return getText("10");
    }

    public String getFtpServerName() {
        return getText("12");
    }

    public long getFtpServerPort() {
        // The port comes back as the raw long from key 13, with no range check.
        return getLong("13");
    }

    public String getConfigFileName() {
        return getText("2");
    }
}
