/*
 * Queries network and wireless settings with {TC?} and exposes them as text, port numbers, Y/N or
 * ON/OFF flags and small enumerations. Each enumeration getter follows one scheme: 1 when the code
 * is absent, 3 upward for recognised values in a fixed order, and 2 for any value it does not
 * recognise. getKeySizeIndex instead searches a code list through ConfigMappings for an entry
 * matching the K value.
 */
package printer.settings2;

import app.codes.CodeLists;
import printer.connection.PrinterConnection;
import printer.settings.ConfigMappings;

public final class TcpipStatus extends CommandQuery {
    public TcpipStatus(PrinterConnection c) {
        title = "TCPIP Status";
        commandTag = "{TC?}";
        responseTag = "{TC!";
        
        connection = c;
       
        // Codes may contain spaces and dots, as this one does; the parser treats only ":" and ";"
        // as special.
        addLabel("802.11B Info", "Wireless Card Info");
        addLabel("C", "Valid Certificate Present");
        addLabel("CR", "Connection Reporting Enabled");
        addLabel("D", "Acquire IP");
        addLabel("DR", "Wireless Radio State");
        addLabel("E", "ESSID");
        addLabel("ET", "EAP Type");
        addLabel("G", "Gateway Address");
        addLabel("I", "IP Address");
        addLabel("I2", "Inactivity Timeout");
        addLabel("LU", "User Name");
        addLabel("LH", "Password");
        addLabel("LU2", "Pass Phrase");
        addLabel("K", "Key To Use");
        addLabel("K1", "Key1");
        addLabel("K2", "Key2");
        addLabel("K3", "Key3");
        addLabel("K4", "Key4");
        addLabel("M", "Subnet Mask");
        addLabel("MAC", "MAC Address");
        addLabel("MX", "Migration Mode Enabled");
        addLabel("N", "Station Name");
        addLabel("NA", "Network Authentication");
        addLabel("P", "TCP Printing Port");
        addLabel("P2", "Power Saving Mode");
        addLabel("P2M", "Phase 2 Method");
        addLabel("P3", "UDP Printing Port");
        addLabel("PWR", "Card Powered");
        addLabel("Q", "Signal Quality Indicator");
        addLabel("S", "Authentication Algorithm");
        addLabel("T", "Station Type");
        addLabel("W", "Encryption Enabled");
        addLabel("Z", "Current Certificate CRC");
        addLabel("DNS1", "DNS1 Address");
        addLabel("RDNS", "Register to DNS");
        addLabel("DNS2", "DNS2 Address");
        addLabel("SDNS", "Static DNS");
        addLabel("GC", "Group Cipher");
        addLabel("RT", "Radio Type");
        addLabel("UDNS", "Use DNS");
        addLabel("DSUF", "DNS Suffix");
        addLabel("KS", "Encryption Key Size");
        addLabel("KT", "Encryption Key Type");
    }
    
    public final String getWirelessCardInfo() {
        return getString("802.11B Info"); 
    }
    
    /**
     * Accepts only Y and N; absence gives false and other text throws, as in every Y/N getter
     * here.
     */
    public final boolean isCertificatePresent() {
        return getBoolean("C", "Y", "N");
    }
    
    public final boolean isConnectionReportingEnabled() {
        return getBoolean("CR", "Y", "N");
    }
    
    /**
     * B, F, N, R and Y map to 3 through 7; e.g. D:R gives 6.
     */
    public final int getAcquireIpType() { 
        if (!hasParam("D")) return 1;
        
        // Each comparison re-reads the value, and all enumeration getters here compare exact,
        // case-sensitive text.
        return getValue("D").equals("B") ?  
               3 :
               getValue("D").equals("F") ?  
               4 :
               getValue("D").equals("N") ?  
               5 :
               getValue("D").equals("R") ?  
               6 :
               getValue("D").equals("Y") ?  
               7 :   
               2;               
    }
    
    public final boolean isWirelessRadioOn() {
        return getBoolean("DR", "1", "0");
    }
    
    public final String getEssid() {
        return getString("E");
    }
    
    public final int getEapType() {
        if (!hasParam("ET")) return 1;
        
        // Codes 0–6 map to 3–9, then 13, 17, 18, 21, 25, 26, 33 and 43 map to 10–17; e.g. ET:25
        // gives 14. Matching is on the exact text, so "06" is unrecognised and gives 2.
        return getValue("ET").equals("0") ?  
               3 :
               getValue("ET").equals("1") ?  
               4 :
               getValue("ET").equals("2") ?  
               5 :
               getValue("ET").equals("3") ?  
               6 :   
               getValue("ET").equals("4") ?  
               7 :
               getValue("ET").equals("5") ?  
               8 :   
               getValue("ET").equals("6") ?  
               9 :                   
               getValue("ET").equals("13") ?  
               10 :
               getValue("ET").equals("17") ?  
               11 :
               getValue("ET").equals("18") ?  
               12 :
               getValue("ET").equals("21") ?  
               13 :
               getValue("ET").equals("25") ?  
               14 :
               getValue("ET").equals("26") ?  
               15 :
               getValue("ET").equals("33") ?  
               16 :
               getValue("ET").equals("43") ?  
               17 : 2;
    }
    
    /**
     * String getters here return null for an absent code, while the numeric ones return 0 and the
     * flags false.
     */
    public final String getGateway() {
        return getString("G");
    }
    
    public final String getIpAddress() {
        return getString("I");
    }
    
    /**
     * Read through getLong, so trailing non-digit text is dropped and a non-numeric value gives 0.
     */
    public final long getInactivityTimeout() {
        return getLong("I2");
    }
    
    public final long getKeySize() {
        // KS and KT are returned as plain numbers, not mapped into the enumeration scheme.
        return getLong("KS");
    }
    
    public final long getKeyType() {
        return getLong("KT");
    }
    
    public final String getMacAddress() {
        return getString("MAC");
    }

    public final boolean isPowerSavingMode() {
        return getBoolean("P2", "Y", "N");
    }
    
    public final int getPhase2Method() {
        if (!hasParam("P2M")) return 1;
        
        // Method codes 1–8 map to 3–10; e.g. P2M:4 gives 6.
        return getValue("P2M").equals("1") ?  
               3 :
               getValue("P2M").equals("2") ?  
               4 :
               getValue("P2M").equals("3") ?  
               5 :
               getValue("P2M").equals("4") ?  
               6 :
               getValue("P2M").equals("5") ?  
               7 :
               getValue("P2M").equals("6") ?  
               8 :   
               getValue("P2M").equals("7") ?  
               9 :
               getValue("P2M").equals("8") ?  
               10 : 2;
    }
    
    public final int getKeySizeIndex() {
        // Stays 2 when K is absent or no listed value converts to K's code.
        int index = 2;
        
        // find the value whose code matches the "K" parameter
        if (hasParam("K")) {
            // Returns the first entry of code list 6 whose security code equals K read as a number
            // and cast to int, so with several matches the earliest wins; a non-numeric K reads as
            // 0.
            int[] vals = CodeLists.values(6);        
            for (int i = 0; i < vals.length; i++) {
                if (ConfigMappings.toSecurityCode(vals[i]) == (int) getLong("K")) {
                    index = vals[i];
                    break;
                }
            }
        }
        
        return index;
    }
    
    public final String getSubnetMask() {
        return getString("M");
    }
    
    public final int getNetworkAuthType() {
        if (!hasParam("NA")) return 1;
        
        // Codes 0–7 map to 3–10; e.g. NA:2 gives 5.
        return getValue("NA").equals("0") ?  
               3 :
               getValue("NA").equals("1") ?  
               4 :
               getValue("NA").equals("2") ?  
               5 :
               getValue("NA").equals("3") ?  
               6 :
               getValue("NA").equals("4") ?  
               7 :
               getValue("NA").equals("5") ?  
               8 :
               getValue("NA").equals("6") ?  
               9 :
               getValue("NA").equals("7") ?  
               10 : 2;
    }
    
    /**
     * Ports come through getLong, so an absent or non-numeric P reads as 0, the same as a reported
     * zero.
     */
    public final long getTcpPrintPort() {
        return getLong("P");
    }
    
    public final int getStationType() {
        if (!hasParam("T")) return 1;
        
        // H gives 3 and P gives 4.
        return getValue("T").equals("H") ?  
               3 :
               getValue("T").equals("P") ?  
               4 : 2;
    }
    
    public final long getUdpPrintPort() {
        return getLong("P3");
    }
    
    public final boolean isCardPowered() {
        return getBoolean("PWR", "ON", "OFF");
    }
    
    public final boolean isRegisterDnsEnabled() {
        return getBoolean("RDNS", "Y", "N");
    }
    
    public final boolean isSignalQualityIndicated() {
        return getBoolean("Q", "Y", "N");
    }
    
    public final int getAuthAlgorithmType() {
        if (!hasParam("S")) return 1;
        
        // 0, 5 and 13 give 3, 4 and 5, the same scheme the K1–K4 getters use.
        return getValue("S").equals("0") ?  
               3 :
               getValue("S").equals("5") ?  
               4 :
               getValue("S").equals("13") ?  
               5 : 2;
    }
    
    public final boolean isStaticDns() {
        return getBoolean("SDNS", "Y", "N");
    }
    
    public final String getStationName() {
        return getString("N");
    }
    
    public final int getGroupCipherType() {
        if (!hasParam("GC")) return 1;
        
        // Powers of two from 1 to 128 map in order to 3–10; e.g. GC:16 gives 7, while a
        // combination such as "3" gives 2.
        return getValue("GC").equals("1") ?  
               3 :
               getValue("GC").equals("2") ?  
               4 :
               getValue("GC").equals("4") ?  
               5 :
               getValue("GC").equals("8") ?  
               6 :
               getValue("GC").equals("16") ?  
               7 :
               getValue("GC").equals("32") ?  
               8 :
               getValue("GC").equals("64") ?  
               9 :
               getValue("GC").equals("128") ?  
               10 : 2;
    }
    
    public final int getRadioType() {
        if (!hasParam("RT")) return 1;
        
        // Codes 0–4 map to 3–7.
        return getValue("RT").equals("0") ?  
               3 :
               getValue("RT").equals("1") ?  
               4 :
               getValue("RT").equals("2") ?  
               5 :
               getValue("RT").equals("3") ?  
               6 :
               getValue("RT").equals("4") ?  
               7 : 2;
    }
    
    /**
     * The absence test comes first in the chain, so getValue, which returns null for a missing
     * code, is never dereferenced.
     */
    public final int getKey1Type() {
        return !hasParam("K1") ?  
               1 :
               getValue("K1").equals("0") ?  
               3 :
               getValue("K1").equals("5") ?  
               4 :
               getValue("K1").equals("13") ?  
               5 :
               2;
    }
    
    /**
     * K2 through K4 repeat the K1 mapping on their own codes.
     */
    public final int getKey2Type() {
        return !hasParam("K2") ?  
               1 :
               getValue("K2").equals("0") ?  
               3 :
               getValue("K2").equals("5") ?  
               4 :
               getValue("K2").equals("13") ?  
               5 :
               2;
    }
    
    public final int getKey3Type() {
        return !hasParam("K3") ?  
               1 :
               getValue("K3").equals("0") ?  
               3 :
               getValue("K3").equals("5") ?  
               4 :
               getValue("K3").equals("13") ?  
               5 :
               2;
    }
    
    public final int getKey4Type() {
        return !hasParam("K4") ?  
               1 :
               getValue("K4").equals("0") ?  
               3 :
               getValue("K4").equals("5") ?  
               4 :
               getValue("K4").equals("13") ?  
               5 :
               2;
    }
    
    public final boolean isUseDns() {
        return getBoolean("UDNS", "Y", "N");
    }
    
    public final String getDns1Address() {
        return getString("DNS1");
    }
    
    public final String getDns2Address() {
        return getString("DNS2");
    }
    
    public final String getDnsSuffix() {
        return getString("DSUF");
    }
    
    public final boolean isEncryptionEnabled() {
        // Unlike the Y/N flags, "1" is true and "2" false; "0" or any other text throws, and
        // absence gives false.
        return getBoolean("W", "1", "2");
    }
    
    public final String getCertificateCrc() {
        return getString("Z");
    }
}
