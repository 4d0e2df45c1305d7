/*
 * Turns the printer's status reply into one StatusCode. The constructor registers the numbered
 * status positions and the connection. SettingsReader.refresh fills the parameter map from the
 * printer, and getStatus then tests flags in a fixed priority to pick one code. The nested enum
 * maps each code number back to its constant, so the fallback path can turn a parameter key into
 * an enum value. refresh must run before getStatus for the flags to reflect the printer.
 */
package printer.settings;

import java.util.HashMap;
import java.util.Map;
import printer.connection.PrinterConnection;

public final class PrinterStatus extends SettingsReader {
    public PrinterStatus(PrinterConnection connection) {
        super();
        this.title = "Printer Status";
        this.query = "";
        this.prefix = "";
        this.lineSeparator = "\r";
        this.connection = connection;
        // Keys are the numeric positions 1 to 14 and 17 to 20; positions 15 and 16 get no
        // description.
        addDescription("1", "Interpreter busy");
        addDescription("2", "Paper out or fault");
        addDescription("3", "Ribbon out or fault");
        addDescription("4", "Printing batch");
        addDescription("5", "Busy printing");
        addDescription("6", "Printer paused");
        addDescription("7", "Label presented");
        addDescription("8", "Rewinder out or fault");
        addDescription("9", "Cutter fault");
        addDescription("10", "Paper out");
        addDescription("11", "Ribbon saver fault");
        addDescription("12", "Print head up");
        addDescription("13", "Top of Form Fault");
        addDescription("14", "Ribbon Low");
        addDescription("17", "Ready");
        addDescription("18", "Waiting for Signal");
        addDescription("19", "Waiting for Data");
        addDescription("20", "COM1 has data not parsed");

    }

    /**
     * The first test that passes decides the result, so with the print head up and paper out both
     * set the answer is PrintHeadUp. PaperOut needs both position 2 and position 10, and position
     * 2 alone falls through to the later tests.
     */
    public final StatusCode getStatus() {
        StatusCode status = StatusCode.Unknown;
        if(getFlag("12", "", "")){
            // Print head up
            status = StatusCode.PrintHeadUp;
        }else
        if(getFlag("2", "", "") & getFlag("10", "", "") ){
            // Paper out and paper out or fault
            status = StatusCode.PaperOut;
        }else
        if(getFlag("3", "", "")){
            // Ribbon out or fault
            status = StatusCode.RibbonOutFault;
        }else
        if(getFlag("13", "", "")){
            // Top of form fault
            status = StatusCode.TopOfFormFault;
        }else
        if(getFlag("7", "", "")){
            // Label presented
            status = StatusCode.LabelPresented;
        }else
        // Busy
        if(getFlag("5", "", "") || getFlag("1", "", "") ||
                getFlag("18", "", "") || getFlag("19", "", "") ||
                getFlag("4", "", "")){
            // PrinterBusy (21) has no position of its own; it stands for any of positions 5, 1,
            // 18, 19 or 4.
            status = StatusCode.PrinterBusy;
        }else
        if(getFlag("6", "", "")){
            // Printer paused
            status = StatusCode.PrinterPaused;
        }else
        // Ready
        if(getFlag("17", "", "")){
            status = StatusCode.PrinterReady;
        }else{
            // Fall back to the first matching status entry, skipping the ready bit

            for(Map.Entry<String, Parameter> set :
                    this.parameters.entrySet()) {

                // The loop returns at the first entry that passes this filter. HashMap order is
                // unspecified, so when several entries pass, which code comes back is not fixed.
                if(!set.getValue().value.equals("") ||
                        set.getKey().equals("17")) continue;

                int code = Integer.parseInt(set.getKey());
                // Keys are decimal strings, so key "9" parses to 9 and looks up CutterFault; a
                // non-numeric key would make parseInt throw NumberFormatException.
                return (StatusCode) StatusCode.codeLookup.get(code);
            }
        }
        return status;
    }

    public enum StatusCode{
        Unknown(0),
        InterpreterBusy( 1),
        PaperOutFault(2),
        RibbonOutFault(3),
        PrintingBatch(4),
        BusyPrinting(5),
        PrinterPaused(6),
        LabelPresented(7),
        RewinderOutFault(8),
        CutterFault(9),
        PaperOut(10),
        RibbonSaverFault(11),
        PrintHeadUp(12),
        TopOfFormFault(13),
        RibbonLow(14),
        PrinterReady(17),
        WaitingForSignal(18),
        WaitingForData(19),
        COM1HasData(20),
        PrinterBusy(21),
        ;

        public int code;
        /**
         * A raw map from the Integer code to its constant, filled once by the static block; every
         * constant has a distinct code, so no entry overwrites another.
         */
        public static final HashMap codeLookup;

        static{
            codeLookup = new HashMap();
            StatusCode[] displayValues = values();
            for(StatusCode s : displayValues){
                codeLookup.put(s.code, s);
            }
        }

        StatusCode(int code){
            this.code = code;
        }

    }
}
