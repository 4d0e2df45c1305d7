/*
 * A mutable record of one transaction that Android can pass between components as a Parcel.
 * writeToParcel and the Parcel constructor handle the same fields in the same order, and CREATOR
 * connects that constructor to the Parcelable mechanism. stamp and dateTransaction are not written
 * to the Parcel, so after a round trip they are null.
 */
package app.sales;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionRecord implements Parcelable {

    public String entityCode;
    public String subCode;
    public String scheduleCode;
    public String itemCode;
    public String typeCode;
    public String seriesCode;
    public String dateText;
    public String debtFilter;
    public String signature;
    public String creator;
    public String observations;
    public int countDetail = 0;
    public double longitude = 0;
    public double latitude = 0;
    public int receiptNumber;
    public int versionNumber;
    public int sequence;
    /**
     * A new object starts with state "A", but after a round trip state holds whatever was written,
     * including null.
     */
    public String state = "A";

    public String stamp;
    /**
     * Defaults to an empty string instead of null; the value, including any later null, goes
     * through the Parcel.
     */
    public String remark = "";

    /**
     * When the handheld last changed this record (UTC). Not written to the Parcel either; the DAO
     * stamps SCHTAH_MODIFIED itself.
     */
    public String dateTransaction;

    /**
     * Only stores the value; since dateTransaction is not written to the Parcel, it is lost after
     * a round trip.
     */
    public final void setLastUpdateHandHeldDate(String date) {
        dateTransaction = date;
    }

    public int intA = 0;
    public int intB = 0;
    public int intC = 0;
    public int intD = 0;
    public double doubleA = 0;
    public double doubleB = 0;
    public double contactLongitude = 0;
    public double contactLatitude = 0;
    public double contactDistance = 0;
    public int countOcc = 0;
    public double doubleF = 0;
    public double doubleG = 0;
    public double doubleH = 0;

    @Override
    public final int describeContents() { return 0;  }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(entityCode);
        out.writeString(subCode);
        out.writeString(scheduleCode);
        out.writeString(itemCode);
        out.writeString(typeCode);
        out.writeString(seriesCode);
        out.writeString(dateText);
        out.writeInt(sequence);
        out.writeInt(countDetail);
        out.writeDouble(longitude);
        out.writeDouble(latitude);
        out.writeInt(receiptNumber);
        out.writeInt(versionNumber);
        out.writeString(debtFilter);
        out.writeString(state);

        out.writeString(signature);
        out.writeString(creator);
        out.writeString(observations);

        out.writeInt(intA);
        out.writeInt(intB);
        out.writeInt(intC);
        out.writeInt(intD);


        out.writeDouble(doubleA);
        out.writeDouble(doubleB);
        out.writeDouble(contactLongitude);
        out.writeDouble(contactLatitude);
        out.writeDouble(contactDistance);
        out.writeInt(countOcc);

        // doubleH is written before doubleG, and the constructor reads them in the same order, so
        // both keep their values. Any new field must be added at the same position in both
        // methods.
        out.writeDouble(doubleF);
        out.writeDouble(doubleH);
        out.writeDouble(doubleG);
        out.writeString(remark);

    }

    public TransactionRecord() { }

    /**
     * Parcel data is positional and carries no field names, so reads must follow writeToParcel
     * exactly; one field out of place shifts every field after it.
     */
    public TransactionRecord(Parcel in) {
        entityCode = in.readString();
        subCode = in.readString();
        scheduleCode = in.readString();
        itemCode = in.readString();
        typeCode = in.readString();
        seriesCode = in.readString();
        dateText = in.readString();
        sequence = in.readInt();
        countDetail = in.readInt();
        longitude = in.readDouble();
        latitude = in.readDouble();
        receiptNumber = in.readInt();
        versionNumber = in.readInt();
        debtFilter = in.readString();
        state = in.readString();

        signature = in.readString();
        creator = in.readString();
        observations = in.readString();

        intA = in.readInt();
        intB = in.readInt();
        intC = in.readInt();
        intD = in.readInt();

        doubleA = in.readDouble();
        doubleB = in.readDouble();
        contactLongitude = in.readDouble();
        contactLatitude = in.readDouble();
        contactDistance = in.readDouble();
        countOcc = in.readInt();

        doubleF = in.readDouble();
        doubleH = in.readDouble();
        doubleG = in.readDouble();
        remark = in.readString();
    }

    /**
     * Android looks up a public static field with exactly the name CREATOR to rebuild this type
     * from a Parcel.
     */
    public static final Parcelable.Creator<TransactionRecord> CREATOR = new Parcelable.Creator<TransactionRecord>() {
        @Override
        public final TransactionRecord createFromParcel(Parcel in) {
            return new TransactionRecord(in);
        }

        @Override
        public final TransactionRecord[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new TransactionRecord[size];
        }
    };

}//TransactionRecord
