/*
 * Implements VersionedParcel over a plain Android Parcel. Each written field gets a header of two
 * ints, the field's total size and its id, followed by the value. setOutputField closes the
 * previous field and opens a new one with a placeholder size, which closeField later patches.
 * Reading scans those headers forward from nextRead in readField, jumping over fields by their
 * recorded size, and createSubParcel limits a nested read to the current field. Value reads and
 * writes go straight to the Parcel, with a -1 length marking a null byte array.
 */
package zalrinex;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcel;

import java.lang.reflect.Method;

public final class VersionedParcelParcel extends VersionedParcel {
    // End of the readable range
    public final int end;
    // Id of the field read last
    public int readFieldId = -1;
    // Position of the next field header
    public int nextRead;
    /**
     * Backing parcel, shared with every sub-parcel made by createSubParcel.
     */
    public final Parcel parcel;
    // Id of the field opened last for writing
    public int currentFieldId = -1;
    /**
     * Each sub-parcel extends this prefix by two spaces.
     */
    public final String prefix;
    // Start positions of the written fields, by id
    public final SparseIntArray fieldStarts = new SparseIntArray();
    // Start of the readable range
    public final int start;

    /**
     * Reads from the parcel's current position up to its data size, with fresh empty method and
     * class caches.
     */
    public VersionedParcelParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(),
                new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    /**
     * offset starts both the readable range and the header scan; end bounds the scan in readField.
     */
    public VersionedParcelParcel(Parcel parcel, int offset, int end, String prefix, ArrayMap<String, Method> readMethods,
            ArrayMap<String, Method> writeMethods, ArrayMap<String, Class> classes) {
        super(readMethods, writeMethods, classes);
        this.parcel = parcel;
        this.start = offset;
        this.end = end;
        this.nextRead = offset;
        this.prefix = prefix;
    }

    // Writes the size of the field opened last into its header.
    @Override
    public final void closeField() {
        int i = this.currentFieldId;
        // Nothing happens before the first setOutputField, while currentFieldId is still -1. The
        // size is measured from the header's first int to the current position, so it covers the
        // size int, the id int and the data; a field holding one int records 12.
        if (i >= 0) {
            int markPosition = this.fieldStarts.get(i);
            int dataPosition = this.parcel.dataPosition();
            this.parcel.setDataPosition(markPosition);
            this.parcel.writeInt(dataPosition - markPosition);
            this.parcel.setDataPosition(dataPosition);
        }
    }

    @Override
    public final VersionedParcel createSubParcel() {
        Parcel parcel = this.parcel;
        // The sub-parcel reads from the current data position, which after readField is just past
        // the field's id, and it shares this parcel's caches.
        int position = parcel.dataPosition();
        int readPosition = this.nextRead;
        // Ends at the next field, or at this parcel's end if no field was read yet
        return new VersionedParcelParcel(parcel, position, readPosition == this.start ? this.end : readPosition, this.prefix + "  ", this.mReadCache, this.mWriteCache, this.mParcelizerCache);
    }

    @Override
    public final boolean readBoolean() {
        return this.parcel.readInt() != 0;
    }

    @Override
    public final byte[] readByteArray() {
        // A negative length is the null marker written by writeByteArray.
        int length = this.parcel.readInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        this.parcel.readByteArray(bytes);
        return bytes;
    }

    @Override
    public final CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
    }

    @Override
    public final int readInt() {
        return this.parcel.readInt();
    }

    @Override
    public final <T extends Parcelable> T readParcelable() {
        // Uses this class's loader so parcelables from the app's classes resolve.
        return (T) this.parcel.readParcelable(VersionedParcelParcel.class.getClassLoader());
    }

    @Override
    public final String readString() {
        return this.parcel.readString();
    }

    // Skips field headers until the field with the given id is reached.
    @Override
    public final boolean readField(int fieldId) {
        // Each pass loads the header at nextRead, stores its id in readFieldId and advances
        // nextRead by the recorded size, leaving the data position just after the id, where the
        // value starts. Example: a header of size 12 and id 3 at offset 100 moves nextRead to 112.
        // When the matching id is already loaded, true is returned without moving. Once past end,
        // the last loaded id decides the result.
        while (this.nextRead < this.end) {
            int currentId = this.readFieldId;
            if (currentId == fieldId) {
                return true;
            }
            if (String.valueOf(currentId).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            this.parcel.setDataPosition(this.nextRead);
            int fieldSize = this.parcel.readInt();
            this.readFieldId = this.parcel.readInt();
            this.nextRead += fieldSize;
        }
        return this.readFieldId == fieldId;
    }

    // Starts a field: reserves room for its size and writes its id.
    @Override
    public final void setOutputField(int fieldId) {
        // Closing first patches the previous field's size before this field's header is written.
        closeField();
        this.currentFieldId = fieldId;
        // Records where the size int goes so closeField can jump back to it; writing the same id
        // again overwrites the earlier start.
        this.fieldStarts.put(fieldId, this.parcel.dataPosition());
        // Placeholder size that closeField() overwrites when the field is closed.
        writeInt(0);
        writeInt(fieldId);
    }

    @Override
    public final void writeBoolean(boolean value) {
        this.parcel.writeInt(value ? 1 : 0);
    }

    @Override
    public final void writeByteArray(byte[] bytes) {
        // A null array is written as length -1 with no data, which readByteArray turns back into
        // null.
        if (bytes != null) {
            this.parcel.writeInt(bytes.length);
            this.parcel.writeByteArray(bytes);
        } else {
            this.parcel.writeInt(-1);
        }
    }

    @Override
    public final void writeCharSequence(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, this.parcel, 0);
    }

    @Override
    public final void writeInt(int i) {
        this.parcel.writeInt(i);
    }

    @Override
    public final void writeParcelable(Parcelable parcelable) {
        this.parcel.writeParcelable(parcelable, 0);
    }

    @Override
    public final void writeString(String str) {
        this.parcel.writeString(str);
    }

    @Override
    public final void writeByteArray(byte[] bytes, int offset, int length) {
        // Only the given slice and its length are written, so a reader gets an array of exactly
        // length bytes.
        if (bytes != null) {
            this.parcel.writeInt(length);
            this.parcel.writeByteArray(bytes, offset, length);
        } else {
            this.parcel.writeInt(-1);
        }
    }

    @Override
    public final void writeLong(long value) {
        this.parcel.writeLong(value);
    }

    @Override
    public final void writeFloat(float value) {
        this.parcel.writeFloat(value);
    }

    @Override
    public final void writeDouble(double value) {
        this.parcel.writeDouble(value);
    }

    @Override
    public final void writeStrongBinder(IBinder binder) {
        this.parcel.writeStrongBinder(binder);
    }

    @Override
    public final void writeStrongInterface(IInterface iInterface) {
        this.parcel.writeStrongInterface(iInterface);
    }

    @Override
    public final void writeBundle(Bundle bundle) {
        this.parcel.writeBundle(bundle);
    }

    @Override
    public final long readLong() {
        return this.parcel.readLong();
    }

    @Override
    public final float readFloat() {
        return this.parcel.readFloat();
    }

    @Override
    public final double readDouble() {
        return this.parcel.readDouble();
    }

    @Override
    public final IBinder readStrongBinder() {
        return this.parcel.readStrongBinder();
    }

    @Override
    public final Bundle readBundle() {
        return this.parcel.readBundle(VersionedParcelParcel.class.getClassLoader());
    }
}
