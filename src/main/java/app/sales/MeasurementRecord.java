/*
 * Carries a flat set of public measurement fields (codes, coordinates, counts, statistics, dates
 * and text) so Android can pass it between components as a Parcelable. writeToParcel flattens the
 * fields into a Parcel in one fixed order. The Parcel constructor, reached through CREATOR, reads
 * them back in that same order. The Parcel keeps no field names, so the two sequences match only
 * by position. Adding, removing or reordering a field in one method but not the other shifts every
 * later value.
 */
package app.sales;

import android.os.Parcel;
import android.os.Parcelable;

public final class MeasurementRecord implements Parcelable {

    public String   entityCode;
    public String   subEntityCode;
    public double   lat;
    public double   lng;
    public int      sampleCount;
    public String  note;
    public double   weight;
    public int        rank;
    public double   minValue;
    public double   maxValue;
    public double   mean;
    public double   total;
    public int        flagA;
    public int        flagB;
    public double   ratio;
    public int        status;
    public String   startDate;
    public String   endDate;
    public String   unit;
    public double   tolerance;
    public String   label;
    public String   comment;
    public String   author;
    public String   created;
    public String   updated;
    public String   reference;

    /**
     * Leaves every number at zero and every String null until the caller assigns them.
     */
    public MeasurementRecord() {

    }



    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not consulted. A null String is written as null and comes back as null
     * from readString.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(entityCode);
        out.writeString(subEntityCode);
        out.writeDouble(lat);
        out.writeDouble(lng);
        out.writeInt(sampleCount);
        out.writeString(note);
        out.writeDouble(weight);
        out.writeInt(rank);
        out.writeDouble(minValue);
        out.writeDouble(maxValue);
        out.writeDouble(mean);
        out.writeDouble(total);
        out.writeInt(flagA);
        out.writeInt(flagB);
        out.writeDouble(ratio);
        out.writeInt(status);
        out.writeString(startDate);
        out.writeString(endDate);
        out.writeString(unit);
        out.writeDouble(tolerance);
        out.writeString(label);
        out.writeString(comment);
        out.writeString(author);
        out.writeString(created);
        out.writeString(updated);
        out.writeString(reference);
    }

    /**
     * Android finds this static field by the name CREATOR when unparcelling. newArray only
     * allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<MeasurementRecord> CREATOR
            = new Parcelable.Creator<MeasurementRecord>() {
        public MeasurementRecord createFromParcel(Parcel in) {
            return new MeasurementRecord(in);
        }

        public MeasurementRecord[] newArray(int size) {
            return new MeasurementRecord[size];
        }
    };

    /**
     * Reads 26 values in exactly the order writeToParcel wrote them: 12 Strings, 9 doubles and 5
     * ints. A type mismatch at any position corrupts every field after it.
     */
    public MeasurementRecord(Parcel in) {
        entityCode=in.readString();
        subEntityCode=in.readString();
        lat=in.readDouble();
        lng=in.readDouble();
        sampleCount=in.readInt();
        note=in.readString();
        weight=in.readDouble();
        rank=in.readInt();
        minValue=in.readDouble();
        maxValue=in.readDouble();
        mean=in.readDouble();
        total=in.readDouble();
        flagA=in.readInt();
        flagB=in.readInt();
        ratio=in.readDouble();
        status=in.readInt();
        startDate=in.readString();
        endDate=in.readString();
        unit=in.readString();
        tolerance=in.readDouble();
        label=in.readString();
        comment=in.readString();
        author=in.readString();
        created=in.readString();
        updated=in.readString();
        reference=in.readString();
    }
}
