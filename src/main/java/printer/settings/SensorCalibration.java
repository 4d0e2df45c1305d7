/*
 * Exposes the printer's sensor calibration readings as named getters over the values that
 * SettingsReader.refresh parses into the shared parameter map. The constructor registers each
 * reading's key and label and stores the connection, leaving query, prefix and line separator as
 * the base class sets them. Each getter reads back one key through getLong or getFlag, so refresh
 * must run before any getter returns printer data.
 */
package printer.settings;

import printer.connection.PrinterConnection;

public final class SensorCalibration extends SettingsReader {
    public SensorCalibration(PrinterConnection ps){
        super();
        title = "Sensor Calibration";
        this.connection = ps;
        addDescription("", "Black Mark Paper Value");
        addDescription("", "Black Mark Sensor Gain");
        addDescription("", "Black Mark Value");
        addDescription("", "Gap Sensor Gain");
        addDescription("", "Gap Sensor Gain with Thermal Transfer Media");
        addDescription("", "Gap Mark Level");
        // GMT is one of the keys named in parseResponse's three-character key rule, so a reply
        // segment such as GMT250 that reaches that rule is stored under GMT with value 250 and
        // read back by getGapMarkLevelThermalTransfer.
        addDescription("GMT", "Gap Mark Level should be used with Thermal Transfer Media");
        addDescription("", "Paper Level");
        addDescription("", "Paper Level should be used with Thermal Transfer Media");
        addDescription("", "Presenter Sensor Gain");
        addDescription("", "Sensor Clear Value");
        addDescription("", "Sensor Clear Value should be used with Thermal Transfer Media");
        addDescription("", "Auto Calibration Mode");
    }

    public final boolean isAutoCalibrationMode(){
        return this.getFlag("", "", "");
    }

    public final long getBlackMarkPaperValue(){
        return this.getLong("");
    }

    public final long getBlackMarkSensorGain(){
        return this.getLong("");
    }

    public final long getBlackMarkValue(){
        return this.getLong("");
    }

    public final long getGapSensorGain(){
        return this.getLong("");
    }

    public final long getGapMarkLevelThermalTransfer(){
        return this.getLong("GMT");
    }

    public final long getGapSensorGainThermalTransfer(){
        return this.getLong("");
    }

    public final long getGapMarkLevel(){
        return this.getLong("");
    }

    public final long getPaperLevel(){
        return this.getLong("");
    }

    public final long getPaperLevelThermalTransfer(){
        return this.getLong("");
    }

    public final long getPresenterSensorGain(){
        return this.getLong("");
    }

    public final long getSensorClearValue(){
        return this.getLong("");
    }

    public final long getSensorClearValueThermalTransfer(){
        return this.getLong("");
    }
}
