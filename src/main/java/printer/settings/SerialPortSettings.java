/*
 * Reads serial port A settings from the printer reply and converts the raw reported values into
 * candidate numbers from ConstantMapper and CodeLists. Baud rate, handshaking and parity are each
 * found by scanning the candidates for the one whose mapped value matches the reported value, with
 * a fixed fallback when the key is absent or nothing matches.
 */
package printer.settings;

import app.codes.CodeLists;
import app.listeners.UtilHelper;
import app.mapping.ConstantMapper;
import printer.connection.PrinterConnection;

public final class SerialPortSettings extends SettingsReader {
    public SerialPortSettings(PrinterConnection ps){
        super();
        title = "Serial Port A";
        this.connection = ps;
        addDescription("SPAB", "Serial Port A Baud Rate");
        addDescription("", "Serial Port A Parity");
        addDescription("SPAP", "Serial Port A HandShaking");
        addDescription("SPAS", "Serial Port A Stop Bit");
        addDescription("SPAD", "Serial Port A Data Bits");
    }
    /**
     * If SPAB reads 9600, the first candidate i whose toDataRate(i) is 9600 is returned; the long
     * is cast to int before comparing.
     */
    public final int getBaudRate(){
        if(hasKey("SPAB")) {
            for (int i : ConstantMapper.createTableArray()) {
                if (ConstantMapper.toDataRate(i) == (int) getLong("SPAB")) {
                    return i;
                }
            }
        }
        return 1;
    }
    public final int getHandshaking(){
        if(hasKey("SPAP")) {
            for (int i : CodeLists.values(6)) {
                // Each candidate's code becomes a one-character string compared with the whole
                // SPAP text, so a reply longer than one character never matches and 2 is returned.
                if (Character.toString((char) HandshakeCodes.charCode(i)).equals(getText("SPAP"))) {
                    return i;
                }
            }
        }
        return 2;
    }
    public final int getParity(){
        if(hasKey("")) {
            for (int i : CodeLists.values(5)) {
                if (Character.toString((char) UtilHelper.mapValue(i)).equals(getText(""))) {
                    return i;
                }
            }
        }
        return 2;
    }
    public final long getDataBits(){
        return getLong("SPAD");
    }
    public final long getStopBits(){
        return getLong("SPAS");
    }


}
