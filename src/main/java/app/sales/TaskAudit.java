package app.sales;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One SCHP_VTSK_AUD_DET row: the audit of a task started from the visitor task list. genentCode,
 * gensubCode and schvisCode are the visitor keys, sequence the task (SCHTSV_CODE), startDate the
 * header's SCHVTH_SINCE, createdDate this row's SCHVTD_SINCE, closeDate SCHVTD_UNTIL and status
 * SCHVTD_SCRCRT. finishDate is the last time the caller touched the row.
 */
public final class TaskAudit implements Parcelable {
    public String genentCode;
    public String gensubCode;
    public String schvisCode;
    public int sequence;
    public String startDate;
    public String createdDate;
    public String closeDate;
    public String status;
    public String finishDate;

    public static final Parcelable.Creator<TaskAudit> CREATOR = new Parcelable.Creator<TaskAudit>() {
        @Override
        public TaskAudit createFromParcel(Parcel in) {
            return new TaskAudit(in);
        }

        @Override
        public TaskAudit[] newArray(int size) {
            return new TaskAudit[size];
        }
    };

    public TaskAudit() {
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    public TaskAudit(Parcel in) {
        this.genentCode = in.readString();
        this.gensubCode = in.readString();
        this.schvisCode = in.readString();
        this.sequence = in.readInt();
        this.startDate = in.readString();
        this.createdDate = in.readString();
        this.closeDate = in.readString();
        this.status = in.readString();
        this.finishDate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.genentCode);
        dest.writeString(this.gensubCode);
        dest.writeString(this.schvisCode);
        dest.writeInt(this.sequence);
        dest.writeString(this.startDate);
        dest.writeString(this.createdDate);
        dest.writeString(this.closeDate);
        dest.writeString(this.status);
        dest.writeString(this.finishDate);
    }
}
