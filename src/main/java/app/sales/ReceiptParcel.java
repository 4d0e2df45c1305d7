/*
 * Carries a receipt record between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the same thirteen fields in the same order, strings and ints
 * interleaved. payload is never written, so it is null after unparceling. The field defaults
 * matter only for the no-argument constructor, since the parcel constructor overwrites every
 * written field.
 */
package app.sales;

import android.os.Parcel;
import android.os.Parcelable;

public final class ReceiptParcel implements Parcelable {
    public int syncId = -1;
    public String status = "A";
    public String label = "";
    public byte[] payload = null;
    /** SURRSL_STATE: "A", as the insert writes it, so an updated answer stays active. */
    public String extra = "A";
    public String date = "1900-01-01";
    public String comment = "";

    public String code = "";
    public String title = "";
    public String reference = "";
    public String note = "";

    public int count;
    public int flags;
    public int type;

    /**
     * Reads in exactly the write order; a new field has to go at the same position in both
     * methods.
     */
    public ReceiptParcel(Parcel parcel) {
        code = parcel.readString();
        title = parcel.readString();
        reference = parcel.readString();
        note = parcel.readString();
        status = parcel.readString();
        count = parcel.readInt();
        flags = parcel.readInt();
        type = parcel.readInt();

        extra = parcel.readString();
        label = parcel.readString();
        date = parcel.readString();
        comment = parcel.readString();
        syncId = parcel.readInt();
    }

    /**
     * Leaves the defaults in place, such as syncId -1 and status "A".
     */
    public ReceiptParcel() { }

    public static final Creator<ReceiptParcel> CREATOR = new Creator<ReceiptParcel>() {
        @Override public ReceiptParcel createFromParcel(Parcel in) { return new ReceiptParcel(in); }
        @Override public ReceiptParcel[] newArray(int size) { return new ReceiptParcel[size]; }
    };

    @Override public final int describeContents() { return 0; }

    @Override public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(title);
        dest.writeString(reference);
        dest.writeString(note);
        dest.writeString(status);
        dest.writeInt(count);
        // this.flags selects the field rather than the method parameter of the same name.
        dest.writeInt(this.flags);
        dest.writeInt(type);

        dest.writeString(extra);
        dest.writeString(label);
        dest.writeString(date);
        dest.writeString(comment);
        dest.writeInt(syncId);
    }
}
