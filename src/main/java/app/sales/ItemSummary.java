/*
 * Carries one item summary between Android components as a Parcelable: writeToParcel flattens the
 * fields into a Parcel and CREATOR rebuilds them through the Parcel constructor. Both sides must
 * keep the same field order and value kinds, since a Parcel holds only values, not field names.
 */
package app.sales;

import android.os.Parcel;
import android.os.Parcelable;

public final class ItemSummary implements Parcelable {
    public String code;
    public String name;
    public int sequence;
    public String schemeCode;
    public String visitCode;
    public String itemCode;
    public String type;
    public String subCode;
    public String state;
    public String modifiedDate;
    public String createdDate;
    public String description;
    public String note;
    /**
     * Used by the framework when unparcelling; newArray lets it allocate typed arrays for
     * parcelled lists.
     */
    public static final Parcelable.Creator<ItemSummary> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel in) {
            return new ItemSummary(in);
        }

        @Override
        public final Object[] newArray(int size) {
            return new ItemSummary[size];
        }
    };

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format: sequence is the only int, third in line, so a new field must
     * be added at the same position in the Parcel constructor.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeInt(this.sequence);
        dest.writeString(this.schemeCode);
        dest.writeString(this.visitCode);
        dest.writeString(this.itemCode);
        dest.writeString(this.type);
        dest.writeString(this.subCode);
        dest.writeString(this.state);
        dest.writeString(this.modifiedDate);
        dest.writeString(this.createdDate);
        dest.writeString(this.description);
        dest.writeString(this.note);
    }

    public ItemSummary(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        this.sequence = in.readInt();
        this.schemeCode = in.readString();
        this.visitCode = in.readString();
        this.itemCode = in.readString();
        this.type = in.readString();
        this.subCode = in.readString();
        this.state = in.readString();
        this.modifiedDate = in.readString();
        this.createdDate = in.readString();
        this.description = in.readString();
        this.note = in.readString();
    }

    public ItemSummary() {
    }
}
