/*
 * Reads the Avalanche Enabler setting group, code 0x03, through the inherited SettingsReader. The
 * constructor registers descriptions for keys 1 to 14, and the getters read them by key.
 * Connectivity type is translated by a candidate code scan, and the update mode by matching stored
 * text against UpdateMode's character codes.
 */
package printer.settings;

import app.codes.CodeLists;
import printer.connection.PrinterConnection;

public final class AvalancheEnablerSettings extends SettingsReader {
    /**
     * Each constant's code is matched as a one-character string built by casting it to char, and
     * Unknown is the fallback when nothing matches.
     */
    public enum UpdateMode{
        Unknown(999),
        None(0x6E),
        StartUp(0x73),
        Interval(0x69),
        StartUpInterval(0x62);
        public int code;
        UpdateMode(int updateModeCode) {
            this.code = updateModeCode;
        }
    }

    public AvalancheEnablerSettings(PrinterConnection connection) {
        title = "Avalanche Enabler";
        code = 0x03;
        this.connection = connection;

        addDescription("1", "Avalanche Enabler Active");
        addDescription("2", "Agent IP Address");
        addDescription("3", "Agent Port Number");
        addDescription("4", "Agent DNS Name");
        addDescription("5", "Connectivity Type");
        addDescription("6", "Printer Name");
        addDescription("7", "Printer Model");
        addDescription("8", "Update Mode");
        addDescription("9", "Update Interval");
        addDescription("10", "Print Status Result");
        addDescription("11", "Update Package Name");
        addDescription("12", "Remove Old Updates Before Update");
        addDescription("13", "Upgrade Package Version");
        addDescription("14", "Startup Delay");
    }

    public boolean isAvalancheEnabled() {
        return getFlag("1", "1", "0");
    }

    public String getAgentIpAddress() {
        return getText("2");
    }

    public long getAgentPortNumber() {
        return getLong("3");
    }

    public String getAgentDnsName() {
        return getText("4");
    }

    public int getConnectivityType() {
        int connectivityType = 0x03;

        // 0x03 stays when key 5 is absent or no candidate's ConstantMapper.mapPriority value
        // equals the stored number; the first match wins.
        if (hasKey("5")) {
            for (int code : CodeLists.values(3))
                if (app.mapping.ConstantMapper.mapPriority(code) == (int) getLong("5")) {
                    connectivityType = code;
                    break;
                }
        }

        return connectivityType;
    }

    public String getPrinterName() {
        return getText("6");
    }

    public String getPrinterModel() {
        return getText("7");
    }

    public UpdateMode getUpdateMode() {
        UpdateMode mode = UpdateMode.Unknown;
        if (hasKey("8")) {
            for (UpdateMode update : AvalancheEnablerSettings.UpdateMode.values())
                if (String.valueOf((char)update.code).equals(getText("8"))) {
                    mode = update;
                    break;
                }
        }

        return mode;
    }

    public long getUpdateInterval() {
        // The interval is returned as the raw long from key 9, with no range check.
        return getLong("9");
    }

    public boolean isPrintStatusResult() {
        return getFlag("10", "", "");
    }

    public String getUpdatePackageName() {
        return getText("11");
    }

    public boolean isRemoveOldUpdates() {
        return getFlag("12", "", "");
    }

    public String getUpgradePackageVersionName() {
        return getText("13");
    }
}
