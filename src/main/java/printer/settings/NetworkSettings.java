/*
 * Reads a printer's network and wireless report, held as key/value parameters, and exposes each
 * known key through a typed getter. The constructor names the report, gives it code 5, stores the
 * connection and registers a label for every known key. The getters then read the stored values
 * through getText, getLong, getFlag and hasKey. Plain fields come back as text or numbers, Y/N and
 * 1/0 fields as booleans, coded fields are matched against lookup tables with a fixed fallback,
 * and two fields are turned into the nested enums by comparing single characters.
 */
package printer.settings;

import app.codes.CodeLists;
import printer.connection.PrinterConnection;
import network.NetworkPhase2MethodEnumeration;
import security.NetworkGroupCipher;
import support.NetworkRegulatoryDomainEnumeration;

public final class NetworkSettings extends SettingsReader {

    //region Enumerations
    public enum IpAddressMethod {
        /**
         * Each code is the character value compared against the text of key 21 in
         * getIpAddressMethod: 78 is 'N', 66 is 'B' and 89 is 'Y', while Unknown is the starting
         * result that is kept when no other code matches.
         */
        Unknown(999),
        Static(78),
        BootP(66),
        DHCP(89);

        /**
         * getIpAddressMethod casts this to char and compares it as a one-character string, so it
         * must stay within the char range to mean anything.
         */
        public int code;

        IpAddressMethod(int code) {
            this.code = code;
        }
    }

    public enum NetworkType {
        /**
         * Compared the same way against key 40 in getNetworkType: 72 is 'H' and 80 is 'P'.
         */
        AdHoc(72),
        Infrastructure(80),
        Unknown(999);
        public int code;

        NetworkType(int code) {
            this.code = code;
        }
    }
    //endregion

    public NetworkSettings(PrinterConnection printerConnection) {
        // The getters below read the same key strings registered here, so renaming a key in one
        // place means changing it in the other.
        title = "Network Wireless Settings";
        code = 5;
        connection = printerConnection;

        addDescription("1", "Static DNS");
        addDescription("2", "Preferred DNS Server");
        addDescription("3", "Secondary DNS Server");
        addDescription("4", "DNS Suffix, Static Gateway");
        addDescription("20", "Inactive Timeout");
        addDescription("21", "IP Address Method");
        addDescription("22", "Active IP Address");
        addDescription("23", "Active Subnet Mask");
        addDescription("24", "Active Gateway Address");
        addDescription("25", "Printer DNS name");
        addDescription("26", "Register to DNS");
        addDescription("27", "Use DNS Suffix");
        addDescription("28", "UDP Port");
        addDescription("29", "TCP Port");
        addDescription("30", "Enable Connection Status Report");
        addDescription("31", "DHCP User Class Option");
        addDescription("32", "Static IP Address");
        addDescription("33", "Static Subnet Mask");
        addDescription("34", "Static Gateway");
        addDescription("35", "LPD Port");
        addDescription("36", "LPD Enable");
        addDescription("40", "Network Type");
        addDescription("41", "ESSID");
        addDescription("42", "Network Authentication");
        addDescription("43", "EAP Type");
        addDescription("44", "Phase 2 Method(Inner authentication)");
        // Keys 45 to 47, 51 to 54 and 64 are labeled write-only, and none of them has a getter in
        // this class.
        addDescription("45", "User Name (WRITE-ONLY)");
        addDescription("46", "Password (WRITE-ONLY)");
        addDescription("47", "Passphrase (WRITE-ONLY)");
        addDescription("48", "WEP data encryption");
        addDescription("49", "WEP AP authentication");
        addDescription("50", "WEP Key Selected");
        addDescription("51", "WEP Key 1 (WRITE-ONLY)");
        addDescription("52", "WEP Key 2 (WRITE-ONLY)");
        addDescription("53", "WEP Key 3 (WRITE-ONLY)");
        addDescription("54", "WEP Key 4 (WRITE-ONLY)");
        addDescription("55", "Show Signal Strength");
        addDescription("56", "Power Saving Mode");
        addDescription("57", "Group Cipher");
        addDescription("58", "MAC Address");
        addDescription("59", "Regulatory Domain");
        addDescription("60", "Radio Physical Mode");
        addDescription("61", "Minimum Active Channel Dwell Time");
        addDescription("62", "Maximum Active Channel Dwell Time");
        addDescription("63", "Active Scanning Radio Channel");
        addDescription("64", "Hexadecimal Pass Phrase (WRITE-ONLY)");
        addDescription("65", "Use Hexadecimal PSK");
        addDescription("66", "WiFi Testing Mode");
        addDescription("67", "Use Client Certificate");
        // Key 68 is labeled read-only and getSignalStrength hands back its raw text without
        // parsing it as a number.
        addDescription("68", "Signal Strength ( ~RSSI  - READ ONLY)");
        addDescription("69", "SSL Port");
        addDescription("70", "DHCP Host Name ( DHCP Option 12 - READ ONLY)");
        addDescription("72", "WiFi Enable");
        addDescription("74", "AP Stickiness");
        addDescription("75", "Min Ephemeral TCP Port");
        addDescription("76", "Max Ephemeral TCP Port");
    }


    //region Bindings
    public final String getActiveGateway() {
        return getText("24");
    }

    public final String getActiveIpAddress() {
        return getText("22");
    }

    public final String getActiveScanningChannel() {
        return getText("63");
    }

    public final String getActiveSubnetMask() {
        return getText("23");
    }

    public final String getDhcpHostName() {
        return getText("70");
    }

    public final byte[] getDhcpUserClassOption() {
        // getBytes with no charset encodes with the platform default charset, so non-ASCII text
        // can yield different bytes on different machines.
        return getText("31").getBytes();
    }

    public final String getDnsSuffix() {
        return getText("4");
    }

    public final String getEssid() {
        return getText("41");
    }

    public final boolean isConnectionStatusReport() {
        return getFlag("30", "Y", "N");
    }

    public final int getEapType() {
        // The loop runs only when key 43 is present; each candidate from CodeLists.values(6) is
        // passed through CodeLists.ordinal and compared with the reported number truncated to int,
        // and the first match is returned.
        if (this.hasKey("43")) {
            for (int eapType : CodeLists.values(6)) {
                // getLong is evaluated again on every pass of the loop rather than once before it.
                if (CodeLists.ordinal(eapType) == (int) getLong("43"))
                    return eapType;
            }
        }

        // default 1
        return 1;
    }

    public final int getGroupCipher() {
        if (this.hasKey("57")) {
            // Same lookup pattern as getEapType, but the candidates and their mapping come from
            // NetworkGroupCipher.
            for (int groupCipher : NetworkGroupCipher.createSlotArray()) {
                if (NetworkGroupCipher.mapGroupCipher(groupCipher) == (int) getLong("57")) {
                    return groupCipher;
                }
            }
        }

        // default 1
        return 1;
    }

    public final long getInactiveTimeout() {
        return getLong("20");
    }

    public final boolean isLpdEnabled() {
        return getFlag("36", "1", "0");
    }

    public final long getLpdPort() {
        return getLong("35");
    }

    public final long getMaxChannelDwellTime() {
        return getLong("62");
    }

    public final long getMinChannelDwellTime() {
        return getLong("61");
    }

    public final String getPreferredDns() {
        return getText("2");
    }

    public final int getPhase2Method() {
        if (this.hasKey("44")) {
            // Candidates come from NetworkPhase2MethodEnumeration, and each one's mapped number is
            // compared with the reported value of key 44.
            for (int phase2 : NetworkPhase2MethodEnumeration.createDefaultArray()) {
                if (NetworkPhase2MethodEnumeration.mapPhase2Method(phase2) == (int) getLong("44"))
                    return phase2;
            }
        }
        // default 1
        return 1;
    }

    public final String getPrinterDnsName() {
        return getText("25");
    }

    public final int getRadioPhysicalMode() {
        if (this.hasKey("60")) {
            // Uses the CodeLists table selected by argument 7, unlike the 6 used by getEapType and
            // getWepKeySelected.
            for (int value : CodeLists.values(7)) {
                if (CodeLists.ordinal(value) == (int) getLong("60")) {
                    return value;
                }
            }
        }

        // default 1
        return 1;
    }

    public final int getRegulatoryDomain() {
        if (this.hasKey("59")) {
            // Candidates are mapped with mapRegulatoryDomain2 before comparing them with key 59.
            for (int domain : NetworkRegulatoryDomainEnumeration.getArray()) {
                if (NetworkRegulatoryDomainEnumeration.mapRegulatoryDomain2(domain) == (int) getLong("59")) {
                    return domain;
                }
            }
        }

        // default 1
        return 1;
    }

    public final boolean isRegisterToDns() {
        return getFlag("26", "Y", "N");
    }

    public final boolean isPowerSavingMode() {
        return getFlag("56", "1", "0");
    }

    public final long getSslPort() {
        return getLong("69");
    }

    public final String getSecondaryDns() {
        return getText("3");
    }

    public final boolean isShowSignalStrength() {
        return getFlag("55", "Y", "N");
    }

    public final String getSignalStrength() {
        return getText("68");
    }

    public final boolean isStaticDns() {
        return getFlag("1", "Y", "N");
    }

    public final String getStaticGateway() {
        return getText("34");
    }

    public final String getStaticIpAddress() {
        return getText("32");
    }

    public final String getStaticSubnetMask() {
        return getText("33");
    }

    public final long getTcpPort() {
        return getLong("29");
    }

    public final long getUdpPort() {
        return getLong("28");
    }

    public final boolean isUseClientCertificate() {
        return getFlag("67", "Y", "N");
    }

    public final boolean isUseDnsSuffix() {
        return getFlag("27", "Y", "N");
    }

    public final boolean isUseHexadecimalPsk() {
        return getFlag("65", "1", "0");
    }

    public final String getMacAddress() {
        return getText("58");
    }

    public final int getNetworkAuthentication() {
        if (this.hasKey("42")) {
            // Same pattern again; a reported value that matches no mode falls through to the
            // default below.
            for (int networkAuthentication : NetworkAuthenticationEnumeration.getAllNetworkAuthenticationModes()) {
                if (NetworkAuthenticationEnumeration.mapNetworkAuthentication(networkAuthentication) == (int) getLong("42")) {
                    return networkAuthentication;
                }
            }
        }

        // default 1
        return 1;
    }

    public final NetworkType getNetworkType() {
        NetworkType networkType = NetworkType.Unknown;

        if (this.hasKey("40")) {
            for (NetworkType value : NetworkType.values()) {
                // The whole text of key 40 must equal the one-character string exactly: "P" gives
                // Infrastructure and "H" gives AdHoc, while "p" or "PX" leave Unknown because
                // equals is exact and case-sensitive.
                if (Character.toString((char) value.code).equals(getText("40"))) {
                    networkType = value;
                    // break keeps the first match in declaration order.
                    break;
                }
            }
        }

        return networkType;
    }

    public final IpAddressMethod getIpAddressMethod() {
        IpAddressMethod ipAddressMethodType = IpAddressMethod.Unknown;

        if (this.hasKey("21")) {
            for (IpAddressMethod ipAddressMethod : IpAddressMethod.values()) {
                // Traced example: a reported "N" gives Static, "B" gives BootP and "Y" gives DHCP;
                // any other text returns Unknown.
                if (Character.toString((char) ipAddressMethod.code).equals(getText("21"))) {
                    ipAddressMethodType = ipAddressMethod;
                    break;
                }
            }
        }

        return ipAddressMethodType;
    }

    public final int getWepAPAuthentication() {
        if (this.hasKey("49")) {
            // The CodeLists table selected by argument 4 holds the candidates for key 49.
            for (int apAuth : CodeLists.values(4)) {
                if (CodeLists.ordinal(apAuth) == (int) getLong("49")) {
                    return apAuth;
                }
            }
        }

        // default 4
        return 4;
    }

    public final int getWepKeySelected() {
        if (this.hasKey("50")) {
            // Uses the same CodeLists table as getEapType (argument 6), but when nothing matches
            // it falls back to 2 rather than 1.
            for (int encryption : CodeLists.values(6)) {
                if (CodeLists.ordinal(encryption) == (int) getLong("50")) {
                    return encryption;
                }
            }
        }

        // default 2
        return 2;
    }

    public final boolean isWepEncryptionEnabled() {
        // Here "1" means enabled and "2", not "0", means disabled, unlike the other 1/0 flags in
        // this class.
        return getFlag("48", "1", "2");
    }

    public final boolean isWifiTestingMode() {
        return getFlag("66", "Y", "N");
    }
    //endregion
}
