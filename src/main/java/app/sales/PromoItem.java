/*
 * Carries one promotion item line between Android components as a Parcelable. writeToParcel emits
 * the fields in a fixed sequence, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same sequence. The two must change together because the Parcel holds only values,
 * not names.
 */
package app.sales;

import android.os.Parcel;
import android.os.Parcelable;

public final class PromoItem implements Parcelable {
    public String entityCode;
    public String subCode;
    public String schemeCode;
    public String visitCode;
    public int sequence;
    public String itemName;
    public String itemTypeCode;
    public String priceTier;
    public String unitCode;
    public String lineCode;
    public String orderNo;
    public String lineNo;
    public String detailLine;
    public String discount;
    public String createdAt;
    public int state;
    public String note;
    /**
     * Rebuilds instances from a Parcel via the Parcel constructor and allocates typed arrays for
     * parcelled collections.
     */
    public static final Parcelable.Creator<PromoItem> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel in) {
            return new PromoItem(in);
        }

        @Override
        public final Object[] newArray(int size) {
            return new PromoItem[size];
        }
    };

    /**
     * Reports no file descriptors in the flattened data.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Two ints sit in the stream, sequence fifth and state sixteenth; every other field is a
     * string, so reading one with the wrong kind shifts all later fields.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.entityCode);
        dest.writeString(this.subCode);
        dest.writeString(this.schemeCode);
        dest.writeString(this.visitCode);
        dest.writeInt(this.sequence);
        dest.writeString(this.itemName);
        dest.writeString(this.itemTypeCode);
        dest.writeString(this.priceTier);
        dest.writeString(this.unitCode);
        dest.writeString(this.lineCode);
        dest.writeString(this.orderNo);
        dest.writeString(this.lineNo);
        dest.writeString(this.detailLine);
        dest.writeString(this.discount);
        dest.writeString(this.createdAt);
        dest.writeInt(this.state);
        dest.writeString(this.note);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; a string written as null comes back as null.
     */
    public PromoItem(Parcel in) {
        this.entityCode = in.readString();
        this.subCode = in.readString();
        this.schemeCode = in.readString();
        this.visitCode = in.readString();
        this.sequence = in.readInt();
        this.itemName = in.readString();
        this.itemTypeCode = in.readString();
        this.priceTier = in.readString();
        this.unitCode = in.readString();
        this.lineCode = in.readString();
        this.orderNo = in.readString();
        this.lineNo = in.readString();
        this.detailLine = in.readString();
        this.discount = in.readString();
        this.createdAt = in.readString();
        this.state = in.readInt();
        this.note = in.readString();
    }

    public PromoItem() {
    }
}
