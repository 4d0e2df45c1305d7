package app.sales;

/**
 * One HLDP_ISSDETTASK row: a help-desk task worked on a ticket. ticket is HLPISS_TICKET,
 * issueType HLPIST_TYPE (typeName its HLPIST_NAME), taskCode HLPITK_CODE (taskName its
 * HLPITK_NAME), since and until HLPSTK_SINCE and HLPSTK_UNTIL, type HLPSTK_TYPE, status
 * HLPSTK_STATE, the four coordinates HLPSTK_SINCELON/_SINCELAT/_UNTILLON/_UNTILLAT, and
 * genentCode, gensubCode, schvisCode the visitor keys.
 */
public final class TaskState {
    public long ticket;
    public String issueType;
    public String typeName;
    public String taskCode;
    public String taskName;
    public String since;
    public String until;
    public String genentCode;
    public String gensubCode;
    public String schvisCode;
    public String type;
    public String status;
    public double sinceLon;
    public double sinceLat;
    public double untilLon;
    public double untilLat;
}
