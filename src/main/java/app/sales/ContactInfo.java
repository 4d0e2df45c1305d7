package app.sales;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One SCHM_CONTACT row: a customer of the agent's schedule. ContactDao fills it from the contact
 * list and the contact lookup; screens pass it on as the "contact" extra, so it is Parcelable.
 * Fields that a query does not read stay at their defaults.
 */
public class ContactInfo implements Parcelable {
    /** GENENT_CODE and GENSUB_CODE. */
    public String entityCode;
    public String subsidiaryCode;
    /** SCHCON_CODE. */
    public String code;
    /** SCHCON_NIT: tax id. */
    public String nit;
    public String name;
    /** SCHCON_NAME2. */
    public String secondName;
    public String address;
    /** Not read by any query; kept empty so an address line can be followed by it. */
    public String city = "";
    public String phone;
    public String email;
    /** SCHLOC_CODE, SCHMAN_CODE, SCHLIN_CODE and the names of the management and line. */
    public String locationCode;
    public String managementCode;
    public String lineCode;
    public String managementName;
    public String lineName;
    /** SCHCON_IMG. */
    public byte[] image;
    public double longitude;
    public double latitude;
    /** Calendar note of the visit (SCHCAL_OBS), empty outside the calendar list. */
    public String observation;
    /** SCHCON_IDREF: the customer's own reference. */
    public String idRef;
    /** SCHCON_STATE. */
    public String state;
    /** INVPRL_CODE: the contact's price list. */
    public String priceListCode;
    /** SCHCT1_CODE to SCHCT7_CODE: the contact's categories. */
    public String category1Code;
    public String category2Code;
    public String category3Code;
    public String category4Code;
    public String category5Code;
    public String category6Code;
    public String category7Code;
    /** The checklist mark of the contact in a check list ("1" = checked), as text. */
    public String checkValue;

    public ContactInfo() {
    }

    protected ContactInfo(Parcel in) {
        entityCode = in.readString();
        subsidiaryCode = in.readString();
        code = in.readString();
        nit = in.readString();
        name = in.readString();
        secondName = in.readString();
        address = in.readString();
        city = in.readString();
        phone = in.readString();
        email = in.readString();
        locationCode = in.readString();
        managementCode = in.readString();
        lineCode = in.readString();
        managementName = in.readString();
        lineName = in.readString();
        image = in.createByteArray();
        longitude = in.readDouble();
        latitude = in.readDouble();
        observation = in.readString();
        idRef = in.readString();
        state = in.readString();
        priceListCode = in.readString();
        category1Code = in.readString();
        category2Code = in.readString();
        category3Code = in.readString();
        category4Code = in.readString();
        category5Code = in.readString();
        category6Code = in.readString();
        category7Code = in.readString();
        checkValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(entityCode);
        out.writeString(subsidiaryCode);
        out.writeString(code);
        out.writeString(nit);
        out.writeString(name);
        out.writeString(secondName);
        out.writeString(address);
        out.writeString(city);
        out.writeString(phone);
        out.writeString(email);
        out.writeString(locationCode);
        out.writeString(managementCode);
        out.writeString(lineCode);
        out.writeString(managementName);
        out.writeString(lineName);
        out.writeByteArray(image);
        out.writeDouble(longitude);
        out.writeDouble(latitude);
        out.writeString(observation);
        out.writeString(idRef);
        out.writeString(state);
        out.writeString(priceListCode);
        out.writeString(category1Code);
        out.writeString(category2Code);
        out.writeString(category3Code);
        out.writeString(category4Code);
        out.writeString(category5Code);
        out.writeString(category6Code);
        out.writeString(category7Code);
        out.writeString(checkValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ContactInfo> CREATOR = new Parcelable.Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel in) {
            return new ContactInfo(in);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };
}
