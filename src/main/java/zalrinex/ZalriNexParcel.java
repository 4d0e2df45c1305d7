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

/**
 * Each field is a header of two ints, the size and then the id, followed by its data. The size
 * counts from the header start, so it includes the 8 header bytes.
 */
public final class ZalriNexParcel extends VersionedParcel {
    // End of the readable range
    public final int g;
    // Id of the field read last
    public int k = -1;
    // Position of the next field header
    public int j;
    public final Parcel e;
    // Id of the field opened last for writing
    public int i = -1;
    public final String h;
    // Start positions of the written fields, by id
    public final SparseIntArray d_4 = new SparseIntArray();
    // Start of the readable range
    public final int f;

    /**
     * Covers the parcel from its current position up to its data size.
     */
    public ZalriNexParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(),
                new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    public ZalriNexParcel(Parcel parcel, int offset, int end, String prefix, ArrayMap<String, Method> readMethods,
            ArrayMap<String, Method> writeMethods, ArrayMap<String, Class> classes) {
        super(readMethods, writeMethods, classes);
        this.e = parcel;
        this.f = offset;
        this.g = end;
        this.j = offset;
        this.h = prefix;
    }

    // Writes the size of the field opened last into its header.
    @Override
    public final void closeField() {
        // A negative id means no field has been opened yet, so there is no header to patch.
        int i = this.i;
        if (i >= 0) {
            int markPosition = this.d_4.get(i);
            int dataPosition = this.e.dataPosition();
            // Jumps back to the placeholder, then returns to the end so later writes append.
            // Example: header at 100 and 12 data bytes leave the position at 120, so the size
            // written is 20.
            this.e.setDataPosition(markPosition);
            this.e.writeInt(dataPosition - markPosition);
            this.e.setDataPosition(dataPosition);
        }
    }

    /**
     * The child reads from the current position and adds two spaces to the prefix for each nesting
     * level.
     */
    @Override
    public final VersionedParcel createSubParcel() {
        Parcel parcel = this.e;
        int position = parcel.dataPosition();
        int readPosition = this.j;
        // Ends at the next field, or at this parcel's end if no field was read yet
        ZalriNexParcel zalriNexParcel = new ZalriNexParcel(parcel, position, readPosition == this.f ? this.g : readPosition, this.h + "  ", this.mReadCache, this.mWriteCache, this.mParcelizerCache);
        return zalriNexParcel;
    }

    @Override
    public final boolean readBoolean() {
        return this.e.readInt() != 0;
    }

    @Override
    public final byte[] readByteArray() {
        int length = this.e.readInt();
        // Any negative length reads as null; the writer uses -1.
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        this.e.readByteArray(bytes);
        return bytes;
    }

    @Override
    public final CharSequence readCharSequence() {
        return (CharSequence) TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.e);
    }

    @Override
    public final int readInt() {
        return this.e.readInt();
    }

    @Override
    public final <T extends Parcelable> T readParcelable() {
        return (T) this.e.readParcelable(ZalriNexParcel.class.getClassLoader());
    }

    @Override
    public final String readString() {
        return this.e.readString();
    }

    // Skips field headers until the field with the given id is reached.
    @Override
    public final boolean readField(int fieldId) {
        // Ids are compared as decimal strings, so the search stops once the current id sorts after
        // the wanted one ("9" sorts after "10"). Fields must be written in that order to be found.
        while (this.j < this.g) {
            int currentId = this.k;
            if (currentId == fieldId) {
                return true;
            }
            if (String.valueOf(currentId).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            // On a match the parcel is left just after the id, at the start of the field's data.
            this.e.setDataPosition(this.j);
            int fieldSize = this.e.readInt();
            this.k = this.e.readInt();
            // The size includes the header, so j lands on the next header.
            this.j += fieldSize;
        }
        return this.k == fieldId;
    }

    // Starts a field: reserves room for its size and writes its id.
    @Override
    public final void setOutputField(int fieldId) {
        // Closes the previous field first, so its size is patched before this header is written.
        closeField();
        this.i = fieldId;
        this.d_4.put(fieldId, this.e.dataPosition());
        // Placeholder size that closeField() overwrites when the field is closed.
        writeInt(0);
        writeInt(fieldId);
    }

    @Override
    public final void writeBoolean(boolean value) {
        this.e.writeInt(value ? 1 : 0);
    }

    @Override
    public final void writeByteArray(byte[] bytes) {
        if (bytes != null) {
            this.e.writeInt(bytes.length);
            this.e.writeByteArray(bytes);
        } else {
            this.e.writeInt(-1);
        }
    }

    @Override
    public final void writeCharSequence(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, this.e, 0);
    }

    @Override
    public final void writeInt(int i) {
        this.e.writeInt(i);
    }

    @Override
    public final void writeParcelable(Parcelable parcelable) {
        this.e.writeParcelable(parcelable, 0);
    }

    @Override
    public final void writeString(String str) {
        this.e.writeString(str);
    }

    @Override
    public final void writeByteArray(byte[] bytes, int offset, int length) {
        if (bytes != null) {
            this.e.writeInt(length);
            this.e.writeByteArray(bytes, offset, length);
        } else {
            this.e.writeInt(-1);
        }
    }

    @Override
    public final void writeLong(long value) {
        this.e.writeLong(value);
    }

    @Override
    public final void writeFloat(float value) {
        this.e.writeFloat(value);
    }

    @Override
    public final void writeDouble(double value) {
        this.e.writeDouble(value);
    }

    @Override
    public final void writeStrongBinder(IBinder binder) {
        this.e.writeStrongBinder(binder);
    }

    @Override
    public final void writeStrongInterface(IInterface iInterface) {
        this.e.writeStrongInterface(iInterface);
    }

    @Override
    public final void writeBundle(Bundle bundle) {
        this.e.writeBundle(bundle);
    }

    @Override
    public final long readLong() {
        return this.e.readLong();
    }

    @Override
    public final float readFloat() {
        return this.e.readFloat();
    }

    @Override
    public final double readDouble() {
        return this.e.readDouble();
    }

    @Override
    public final IBinder readStrongBinder() {
        return this.e.readStrongBinder();
    }

    @Override
    public final Bundle readBundle() {
        return this.e.readBundle(ZalriNexParcel.class.getClassLoader());
    }
}
