package app.sales;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One SCHP_VTSK_AUD_HEAD row: the header of a visitor's task-list session. genentCode, gensubCode
 * and schvisCode are the visitor keys and startTime SCHVTH_SINCE (together the row key); endTime
 * is SCHVTH_UNTIL. The position fields hold the last fix (SCHVTH_LON, _LAT, _SPEED, _SAT,
 * _BEARING, _ADDR, _BAT), mcc/mnc/lac/cid the cell, appVersion SCHVTH_VER and deviceId
 * SECDEV_CODE. createdTime is when the header was built.
 */
public final class TaskAuditHead implements Parcelable {
    public String genentCode;
    public String gensubCode;
    public String schvisCode;
    public String startTime;
    public String endTime;
    public String createdTime;
    public double longitude;
    public double latitude;
    public double speed;
    public String address;
    public int satellites;
    public int batteryLevel;
    public int bearing;
    public int mcc;
    public int mnc;
    public int lac;
    public int cid;
    public String appVersion;
    public String deviceId;

    public static final Parcelable.Creator<TaskAuditHead> CREATOR = new Parcelable.Creator<TaskAuditHead>() {
        @Override
        public TaskAuditHead createFromParcel(Parcel in) {
            return new TaskAuditHead(in);
        }

        @Override
        public TaskAuditHead[] newArray(int size) {
            return new TaskAuditHead[size];
        }
    };

    public TaskAuditHead() {
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    public TaskAuditHead(Parcel in) {
        this.genentCode = in.readString();
        this.gensubCode = in.readString();
        this.schvisCode = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.createdTime = in.readString();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.speed = in.readDouble();
        this.address = in.readString();
        this.satellites = in.readInt();
        this.batteryLevel = in.readInt();
        this.bearing = in.readInt();
        this.mcc = in.readInt();
        this.mnc = in.readInt();
        this.lac = in.readInt();
        this.cid = in.readInt();
        this.appVersion = in.readString();
        this.deviceId = in.readString();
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
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.createdTime);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.speed);
        dest.writeString(this.address);
        dest.writeInt(this.satellites);
        dest.writeInt(this.batteryLevel);
        dest.writeInt(this.bearing);
        dest.writeInt(this.mcc);
        dest.writeInt(this.mnc);
        dest.writeInt(this.lac);
        dest.writeInt(this.cid);
        dest.writeString(this.appVersion);
        dest.writeString(this.deviceId);
    }
}
