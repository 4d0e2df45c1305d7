package app.sales;

/**
 * One SCHP_NOEFFECT_CAUS row (a justification recorded for a visit without effect). The fields
 * follow the table's columns: genentCode GENENT_CODE, gensubCode GENSUB_CODE, schconCode
 * SCHCON_CODE, date SCHCNE_DATE, manCode SCHMAN_CODE, texCode SCHTEX_CODE (the reason), noeCode
 * SCHNOE_CODE (the justification), visCode SCHVIS_CODE, obs SCHCNE_OBS, state SCHCNE_STATE,
 * sinceTah SCHTAH_SINCE, version SCHCNE_VER, sinceTad SCHTAD_SINCE, type SCHCNE_TYPE and scrcrt
 * SCHCNE_SCRCRT. When read back for the list, texName and noeName hold the reason and
 * justification names and rowId the row's SQLite rowid.
 */
public final class CodeRecord {
    public String genentCode;
    public String gensubCode;
    public String schconCode;
    public String date;
    public String manCode;
    public String texCode;
    public int noeCode;
    public String visCode;
    public String obs;
    public String state;
    public String sinceTah;
    public String version;
    public String sinceTad;
    public String type;
    public String scrcrt;
    public String texName;
    public String noeName;
    public long rowId;
}
