package app.model;

/**
 * One table of the sync list (an ICONM_TABLE_SYNC row from GetICONM_TABLE_SYNC_wLog) and its
 * progress during a sync run.
 */
public class TableDefinition {
    /** ICOTAB_CODE; -1 marks a server message in name instead of a table. */
    public int code;
    /** ICOTAB_NAME, the local table. */
    public String name;
    /** The table's last sync stamp (ICONM_TABLE.ICOTAB_TIMESTAMP). */
    public String timestamp;
    /** ICOTAB_BUFFER, rows per download batch. */
    public int bufferSize;
    /** "A" when listed; during the run "..", "$", "#", "NN", "OK" or "ERROR". */
    public String state;
    /** ICOTAB_SRM. */
    public String srm;
    /** ICOTAB_PKALTERNA. */
    public String alternateKey;
    /** Rows moved and the direction arrow, shown once the table is done. */
    public String count;

    public int getId() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getStatus() {
        return state;
    }

    public void setStatus(String status) {
        this.state = status;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getBatchSize() {
        return bufferSize;
    }
}
