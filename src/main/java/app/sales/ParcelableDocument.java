/*
 * Carries document fields between Android components as a Parcelable. writeToParcel writes
 * thirteen fields, the Parcel constructor reads them back in the same order, and CREATOR builds
 * single instances and arrays from parcels.
 */
package app.sales;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableDocument implements Parcelable {
    /**
     * Required by the Parcelable contract; this raw Creator returns Object, and each result is a
     * ParcelableDocument or an array of them.
     */
    public static final Parcelable.Creator<ParcelableDocument> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new ParcelableDocument(parcel);
        }

        @Override
        public final Object[] newArray(int i) {
            return new ParcelableDocument[i];
        }
    };
    public String entityCode;
    public String subentCode;
    public String visitCode;
    public String receiptCode;
    public String debtSequence;
    public String docState;
    public String typeCode;
    public String docDate;
    public String docValue;
    public String docLine;
    public String debtId;
    public int typeDebtType;
    // When a task audit is closed: the modification stamp that goes with docValue (the end).
    public String updateDate;

    @Override
    public final int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Lets callers fill the fields one by one before writing to a parcel.
     */
    public ParcelableDocument() {
    }

    /**
     * The read order must match writeToParcel exactly, with the int typeDebtType between docLine
     * and debtId; moving a field on only one side shifts every later value.
     */
    public ParcelableDocument(Parcel parcel) {
        this.entityCode = parcel.readString();
        this.subentCode = parcel.readString();
        this.visitCode = parcel.readString();
        this.receiptCode = parcel.readString();
        this.debtSequence = parcel.readString();
        this.docState = parcel.readString();
        this.typeCode = parcel.readString();
        this.docDate = parcel.readString();
        this.docValue = parcel.readString();
        this.docLine = parcel.readString();
        this.typeDebtType = parcel.readInt();
        this.debtId = parcel.readString();
        this.updateDate = parcel.readString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.entityCode);
        parcel.writeString(this.subentCode);
        parcel.writeString(this.visitCode);
        parcel.writeString(this.receiptCode);
        parcel.writeString(this.debtSequence);
        parcel.writeString(this.docState);
        parcel.writeString(this.typeCode);
        parcel.writeString(this.docDate);
        parcel.writeString(this.docValue);
        parcel.writeString(this.docLine);
        parcel.writeInt(this.typeDebtType);
        parcel.writeString(this.debtId);
        parcel.writeString(this.updateDate);
    }
}
