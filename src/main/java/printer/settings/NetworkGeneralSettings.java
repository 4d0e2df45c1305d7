/*
 * Reads the network general setting group, code 0x04, through the inherited SettingsReader. The
 * constructor registers descriptions for keys 1 to 10, 24 to 33 and 40 to 46. The getters expose
 * the primary interface as text, the ARP period as a number and the service switches as flags.
 */
package printer.settings;

import printer.connection.PrinterConnection;

public final class NetworkGeneralSettings extends SettingsReader {

    public NetworkGeneralSettings(PrinterConnection connection) {
        this.title = "Network General Settings";
        this.code = 0x04;
        this.connection = connection;

        // Keys 11 to 23 and 34 to 39 are not registered, and the getters repeat these key strings
        // as literals.
        addDescription("1", "Primary Interface");
        addDescription("2", "Network Password for WEB and TELNET");
        addDescription("3", "SNMP Enable");
        addDescription("4", "Telnet Enable");
        addDescription("5", "FTP Enable");
        addDescription("6", "HTTP Enable");
        addDescription("7", "LPD Enable");
        addDescription("8", "NetBIOS Enable");
        addDescription("9", "Netcenter Enable");
        addDescription("10", "Gratuitous ARP Period");
        addDescription("24", "WIFI Type");
        addDescription("25", "Connected State");
        addDescription("26", "IP Acquired");
        addDescription("27", "Network Ready");
        addDescription("28", "Custom Home Page");
        addDescription("29", "SFTP Server Enable");
        addDescription("30", "SFTP Server Port");
        addDescription("31", "SFTP Server User Name");
        addDescription("32", "SFTP Server User Password");
        addDescription("33", "SFTP Server Directory");
        addDescription("40", "FTP Server Port");
        addDescription("41", "FTP Server User Name");
        addDescription("42", "FTP Server User Password");
        addDescription("43", "FTP Server Directory");
        addDescription("44", "SNMP Trap IP Address");
        addDescription("45", "Network User Password for WEB and TELNET");
        addDescription("46", "Network Password Timeout");
    }

    public String getPrimaryInterface() {
        // Returned as raw text; nothing here translates it into an interface code.
        return getText("1");
    }

    public boolean isSnmpEnabled() {
        // Every flag getter in this class passes the strings 1 and 0 to getFlag along with its
        // key.
        return getFlag("3", "1", "0");
    }

    public boolean isTelnetEnabled() {
        return getFlag("4", "1", "0");
    }

    public boolean isSftpServerEnabled() {
        return getFlag("29", "1", "0");
    }

    public long getGratuitousArpPeriod() {
        // The period is returned as the raw long from key 10, with no unit conversion.
        return getLong("10");
    }

    public boolean isHttpEnabled() {
        return getFlag("6", "1", "0");
    }

    public boolean isLpdEnabled() {
        return getFlag("7", "1", "0");
    }

    public boolean isNetBiosEnabled() {
        return getFlag("8", "1", "0");
    }

    public boolean isNetcenterEnabled() {
        return getFlag("9", "1", "0");
    }
}
