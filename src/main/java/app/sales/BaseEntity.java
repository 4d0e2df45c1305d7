package app.sales;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One SURP_RESULT_HEAD record (a saved survey form), passed between the survey screens as the
 * extra com.syleza.aurorasfa.resulthead. date is not a column: it is the optional date filter
 * of the saved-forms browser.
 */
public class BaseEntity implements Parcelable {
    public String genentCode = "";
    public String gensubCode = "";
    public String surrshDate = "";
    public String schconCode = "";
    public int surcatCode;
    /** SURRSH_TYPE. */
    public String headerCode = "";
    public String schvisCode = "";
    /** SURRSH_STATE. */
    public String state = "";
    public String observ = "";
    /** SURRSH_VER, the app version that wrote the form. */
    public String version = "";
    /** SURCAT_HEADING, shown as the title of the question list. */
    public String heading = "";
    public String date = "";

    public BaseEntity() { }

    protected BaseEntity(Parcel parcel) {
        genentCode = parcel.readString();
        gensubCode = parcel.readString();
        surrshDate = parcel.readString();
        schconCode = parcel.readString();
        surcatCode = parcel.readInt();
        headerCode = parcel.readString();
        schvisCode = parcel.readString();
        state = parcel.readString();
        observ = parcel.readString();
        version = parcel.readString();
        heading = parcel.readString();
        date = parcel.readString();
    }

    public static final Creator<BaseEntity> CREATOR = new Creator<BaseEntity>() {
        @Override public BaseEntity createFromParcel(Parcel in) { return new BaseEntity(in); }
        @Override public BaseEntity[] newArray(int size) { return new BaseEntity[size]; }
    };

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(genentCode);
        dest.writeString(gensubCode);
        dest.writeString(surrshDate);
        dest.writeString(schconCode);
        dest.writeInt(surcatCode);
        dest.writeString(headerCode);
        dest.writeString(schvisCode);
        dest.writeString(state);
        dest.writeString(observ);
        dest.writeString(version);
        dest.writeString(heading);
        dest.writeString(date);
    }
}
