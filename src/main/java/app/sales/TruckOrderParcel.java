/*
 * Carries one truck dispatch order across Android components as a Parcelable. writeToParcel
 * flattens the fields into a Parcel, and CREATOR rebuilds an object through the Parcel
 * constructor, which reads them back in the same sequence. An Intent or Bundle holding the object
 * triggers the write when packed and createFromParcel when unpacked. The no-argument constructor
 * keeps the declared initializers: most strings empty, sequence -1 and state "A".
 */
package app.sales;

import android.os.Parcel;
import android.os.Parcelable;

public final class TruckOrderParcel implements Parcelable {
    public String genentCode = "";
    public String gensubCode = "";
    public String schvisCode = "";
    public String hwoCode = "";
    public String distruCode = "";
    /**
     * Starts at -1 rather than Java's default 0 on a freshly built object.
     */
    public int sequence = -1;
    /**
     * A fresh object carries "A" into writeToParcel unless state is changed first.
     */
    public String state = "A";
    public String priceCode = "";
    public String priceName = "";
    public String payModeCode = "";
    public String dwoDate = "";
    public String cityCode = "";
    public String salesmanCode = "";
    /**
     * Measurements and amounts start at 0.0, and itemCount starts at 0.
     */
    public double length = 0.0;
    public String plateNumber = "";
    public double width = 0.0;
    public double height = 0.0;
    public double depth = 0.0;
    public double weight = 0.0;
    public double volume = 0.0;
    public double maxLoad = 0.0;
    public double loadCapacity = 0.0;
    public double unitCost = 0.0;
    public String driverName = "";
    public String driverCode = "";
    public String vehicleCode = "";
    public String vehicleName = "";
    public String transportCode = "";
    public String routeCode = "";
    public String routeName = "";
    public String originCode = "";
    public String destinationCode = "";
    public String statusText = "";
    public String observation = "";
    public String contactName = "";
    public String contactPhone = "";
    public String address = "";
    public String reference = "";
    public String comment = "";
    public int itemCount = 0;
    public String containerCode = "";
    public String containerNumber = "";
    public String sealNumber = "";
    public String remark = "";
    public String documentNumber = "";
    public String invoiceNumber = "";
    /**
     * lotNumber has no initializer and starts null, unlike the neighbouring strings, and
     * batchNumber is set to null explicitly. Parcel.writeString accepts null and readString
     * returns it, so both nulls survive a round trip.
     */
    public String lotNumber;
    public String batchNumber = null;
    public double totalAmount = 0.0;
    /** Transport company (DISTRA_CODE). */
    public String carrierCode = "";
    /** FACHSA_ORDERBY, FACHSA_SPECIAL and FACHSA_PDSCT of the saved header. */
    public String orderBy = "";
    public String special = "";
    public double pDsct = 0.0;

    /**
     * Android needs this public static CREATOR on a Parcelable. createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array whose slots are all null.
     */
    public static final Creator<TruckOrderParcel> CREATOR = new Creator<TruckOrderParcel>() {
        @Override
        public final TruckOrderParcel createFromParcel(Parcel in) {
            return new TruckOrderParcel(in);
        }

        @Override
        public final TruckOrderParcel[] newArray(int size) {
            return new TruckOrderParcel[size];
        }
    };

    /**
     * 0 declares that the flattened data holds no file descriptors.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Used for objects built in code; reading from a Parcel goes through the other constructor
     * instead.
     */
    public TruckOrderParcel() {
    }

    /**
     * Reads must run in exactly the order writeToParcel writes, and with the same types. One
     * swapped or missing call shifts every later field. Fields not read here keep their initial
     * values, for example hwoCode "" and remark "".
     */
    public TruckOrderParcel(Parcel in) {
        // Strings read here replace the initializers even when null, so a sender's null genentCode
        // arrives as null, not as "".
        this.genentCode = in.readString();
        this.gensubCode = in.readString();
        this.schvisCode = in.readString();
        this.sequence = in.readInt();
        this.state = in.readString();
        this.priceCode = in.readString();
        this.payModeCode = in.readString();
        this.cityCode = in.readString();
        this.salesmanCode = in.readString();
        this.distruCode = in.readString();
        this.length = in.readDouble();
        this.plateNumber = in.readString();
        this.width = in.readDouble();
        this.height = in.readDouble();
        this.depth = in.readDouble();
        this.weight = in.readDouble();
        this.unitCost = in.readDouble();
        this.driverName = in.readString();
        this.driverCode = in.readString();
        this.routeCode = in.readString();
        this.routeName = in.readString();
        this.originCode = in.readString();
        this.destinationCode = in.readString();
        this.statusText = in.readString();
        this.observation = in.readString();
        this.contactName = in.readString();
        this.contactPhone = in.readString();
        this.address = in.readString();
        this.reference = in.readString();
        this.comment = in.readString();
        // itemCount is the second int in the stream, after sequence; every other value that is not
        // a string is a double.
        this.itemCount = in.readInt();
        this.containerCode = in.readString();
        this.containerNumber = in.readString();
        this.sealNumber = in.readString();
        this.documentNumber = in.readString();
        this.invoiceNumber = in.readString();
        this.lotNumber = in.readString();
        this.batchNumber = in.readString();
        this.totalAmount = in.readDouble();
        // priceName sits after totalAmount in the stream, not beside priceCode, and the vehicle
        // and load fields follow it.
        this.priceName = in.readString();
        this.vehicleCode = in.readString();
        this.vehicleName = in.readString();
        this.transportCode = in.readString();
        // volume, maxLoad and loadCapacity come near the end, apart from the measurements read
        // earlier.
        this.volume = in.readDouble();
        this.maxLoad = in.readDouble();
        this.loadCapacity = in.readDouble();
        // These are the last four values; a field appended after pDsct in both methods leaves
        // every earlier position unchanged.
        this.carrierCode = in.readString();
        this.orderBy = in.readString();
        this.special = in.readString();
        this.pDsct = in.readDouble();
    }

    /**
     * This order is the contract with the Parcel constructor. Change both together. hwoCode,
     * dwoDate and remark are not written.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // flags is not consulted, so the same sequence is written whatever the caller passes.
        dest.writeString(this.genentCode);
        dest.writeString(this.gensubCode);
        dest.writeString(this.schvisCode);
        dest.writeInt(this.sequence);
        dest.writeString(this.state);
        dest.writeString(this.priceCode);
        dest.writeString(this.payModeCode);
        dest.writeString(this.cityCode);
        dest.writeString(this.salesmanCode);
        dest.writeString(this.distruCode);
        // The measurements are spread out: length comes before plateNumber, then width, height,
        // depth and weight, with volume, maxLoad and loadCapacity near the end.
        dest.writeDouble(this.length);
        dest.writeString(this.plateNumber);
        dest.writeDouble(this.width);
        dest.writeDouble(this.height);
        dest.writeDouble(this.depth);
        dest.writeDouble(this.weight);
        dest.writeDouble(this.unitCost);
        dest.writeString(this.driverName);
        dest.writeString(this.driverCode);
        dest.writeString(this.routeCode);
        dest.writeString(this.routeName);
        dest.writeString(this.originCode);
        dest.writeString(this.destinationCode);
        dest.writeString(this.statusText);
        dest.writeString(this.observation);
        dest.writeString(this.contactName);
        dest.writeString(this.contactPhone);
        dest.writeString(this.address);
        dest.writeString(this.reference);
        dest.writeString(this.comment);
        dest.writeInt(this.itemCount);
        dest.writeString(this.containerCode);
        dest.writeString(this.containerNumber);
        dest.writeString(this.sealNumber);
        dest.writeString(this.documentNumber);
        dest.writeString(this.invoiceNumber);
        dest.writeString(this.lotNumber);
        dest.writeString(this.batchNumber);
        dest.writeDouble(this.totalAmount);
        dest.writeString(this.priceName);
        dest.writeString(this.vehicleCode);
        dest.writeString(this.vehicleName);
        dest.writeString(this.transportCode);
        dest.writeDouble(this.volume);
        dest.writeDouble(this.maxLoad);
        dest.writeDouble(this.loadCapacity);
        dest.writeString(this.carrierCode);
        dest.writeString(this.orderBy);
        dest.writeString(this.special);
        dest.writeDouble(this.pDsct);
    }
}
