/*
 * Reads the Bluetooth setting group, code 0x07, through the inherited SettingsReader, registering
 * descriptions for keys 1 to 17 and exposing typed getters for them. The authentication type is
 * turned back into a candidate code by inverting ConfigMappings.toAuthenticationType.
 */
package printer.settings;

import app.codes.CodeLists;
import printer.connection.PrinterConnection;

public final class BluetoothSettings extends SettingsReader {

    public BluetoothSettings(PrinterConnection connection) {
        this.title = "Bluetooth Configuration";
        // Keys 13 and 16 are skipped in the registrations below.
        this.code = 0x07;
        this.connection = connection;

        addDescription("1", "Bluetooth Device Name");
        addDescription("2", "Bluetooth Service Name");
        addDescription("3", "Discoverable");
        addDescription("4", "Connectable");
        addDescription("5", "Bondable");
        addDescription("6", "Authentication Type");
        addDescription("7", "Encryption");
        addDescription("8", "PassKey");
        addDescription("9", "Inactive Disconnect Time");
        addDescription("10", "Power Down Time");
        addDescription("11", "Bluetooth Device Address");
        addDescription("12", "Bluetooth Enable");
        addDescription("14", "Simple Secure Pairing Enable");
        addDescription("15", "MFi Enable");
        addDescription("17", "Bluetooth Low Energy Enable");
    }

    public String getDeviceName() {
        return getText("1");
    }

    public String getServiceName() {
        return getText("2");
    }

    public boolean isDiscoverable() {
        return getFlag("3", "1", "0");
    }

    public boolean isConnectable() {
        return getFlag("4", "1", "0");
    }

    public boolean isBondable() {
        return getFlag("5", "1", "0");
    }

    public int getAuthenticationType() {
        // 0x03, which toAuthenticationType encodes as 0x03E7, is kept when key 6 is missing or
        // unmatched. If 0x02 is among the candidates, a stored 1 selects it, because
        // toAuthenticationType(0x02) is 1. Any candidate outside 0x01 to 0x03 would make
        // toAuthenticationType throw a NullPointerException.
        int authenticationType = 0x03;

        if (hasKey("6")) {
            for (int type : CodeLists.values(3))
                if (ConfigMappings.toAuthenticationType(type) == (int) getLong("6")) {
                    authenticationType = type;
                    break;
                }
        }

        return authenticationType;
    }

    public boolean isEncryptionEnabled() {
        return getFlag("7", "1", "0");
    }

    public long getInactiveDisconnectTime() {
        return getLong("9");
    }

    public long getPowerDownTime() {
        return getLong("10");
    }

    public String getBluetoothAddress() {
        return getText("11");
    }
}
