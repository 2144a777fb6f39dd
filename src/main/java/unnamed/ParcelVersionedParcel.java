/*
 * Maps VersionedParcel fields onto an Android Parcel. Each field is written as a header of size
 * and field id followed by its value. setOutputField writes a placeholder size and remembers the
 * header position, and closeField, called at the start of the next setOutputField, goes back and
 * fills in the size. readField scans headers forward from scanOffset, jumping by each size until
 * the id matches, and leaves the parcel positioned just after that header. scanOffset only moves
 * forward, so a field that lies before the current scan point is not found.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

import androidx.versionedparcelable.VersionedParcel;

public class ParcelVersionedParcel extends VersionedParcel {
    /**
     * Position of the next header seekToTag will inspect; it starts at startPosition.
     */
    public int scanOffset = 0;
    /**
     * Each nested sub-parcel receives two more spaces than its parent.
     */
    public final String indent;
    /**
     * Scanning stops at this position; for the one-argument constructor it is the parcel's
     * dataSize.
     */
    public final int endPosition;
    public final int startPosition;
    public final Parcel parcel;
    /**
     * Maps each field id to the position of its header; writing the same id again overwrites the
     * entry.
     */
    public final SparseIntArray headerPositions = new SparseIntArray();
    /**
     * -1 means no field header is open, so closeField has nothing to patch.
     */
    public int pendingHeaderKey = -1;

    public ParcelVersionedParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "");
    }

    public ParcelVersionedParcel(Parcel parcel, int offset, int dataSize, String prefix) {
        this.parcel = parcel;
        this.startPosition = offset;
        this.endPosition = dataSize;
        this.scanOffset = this.startPosition;
        this.indent = prefix;
    }

    @Override
    public VersionedParcel createSubParcel() {
        // The child starts at the current position. It ends at the parent's endPosition if the
        // parent has not scanned yet, or else at the parent's scanOffset, which after readField is
        // the end of the field just found. Example: header at 100 with size 40 gives a child
        // spanning 108 to 140.
        return new ParcelVersionedParcel(this.parcel, this.parcel.dataPosition(), this.scanOffset == this.startPosition ? this.endPosition : this.scanOffset, this.indent + "  ");
    }

    @Override
    public void closeField() {
        // The size is measured from the header itself, so it includes the 8 header bytes. Example:
        // header at 100 followed by one int gives curr 112 and size 12. The position is then
        // restored so writing continues after the value.
        if (this.pendingHeaderKey >= 0) {
            int pos = this.headerPositions.get(this.pendingHeaderKey);
            int curr = this.parcel.dataPosition();
            this.parcel.setDataPosition(pos);
            this.parcel.writeInt(curr - pos);
            this.parcel.setDataPosition(curr);
        }
    }

    public final int seekToTag(int targetTag) {
        while (true) {
            if (this.scanOffset < this.endPosition) {
                this.parcel.setDataPosition(this.scanOffset);
                // Every record begins with its size and then its tag. Because the size covers the
                // whole record, adding it to scanOffset lands on the next header.
                int size = this.parcel.readInt();
                int tag = this.parcel.readInt();
                this.scanOffset += size;
                if (tag != targetTag) {
                    continue;
                }

                return this.parcel.dataPosition();
            }

            // Returns -1 once scanOffset reaches endPosition without a matching tag.
            return -1;
        }
    }

    @Override
    public boolean readField(int fieldId) {
        int offset = this.seekToTag(fieldId);
        if (offset == -1) {
            return false;
        } else {
            this.parcel.setDataPosition(offset);
            return true;
        }
    }

    @Override
    public void setOutputField(int fieldId) {
        this.closeField();
        this.pendingHeaderKey = fieldId;
        // The header position must be recorded before the placeholder is written, so that
        // closeField knows where to patch.
        this.headerPositions.put(fieldId, this.parcel.dataPosition());
        // The size 0 written here is only a placeholder that closeField overwrites.
        this.writeInt(0);
        this.writeInt(fieldId);
    }

    @Override
    public void writeInt(int val) {
        this.parcel.writeInt(val);
    }

    @Override
    public int readInt() {
        return this.parcel.readInt();
    }

    @Override
    public void writeString(String val) {
        this.parcel.writeString(val);
    }

    @Override
    public String readString() {
        return this.parcel.readString();
    }

    @Override
    public void writeParcelable(Parcelable val) {
        this.parcel.writeParcelable(val, 0);
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        // Parcelable classes are resolved through this class's own class loader.
        return this.parcel.readParcelable(ParcelVersionedParcel.class.getClassLoader());
    }

    @Override
    public void writeByteArray(byte[] val) {
        // A length prefix of -1 stands for null, which readByteArray turns back into null.
        // Otherwise the prefix lets readByteArray size the buffer before Parcel.readByteArray
        // checks the length that Parcel itself also stores.
        if (val != null) {
            this.parcel.writeInt(val.length);
            this.parcel.writeByteArray(val);
        } else {
            this.parcel.writeInt(-1);
        }

    }

    @Override
    public byte[] readByteArray() {
        int length = this.parcel.readInt();
        byte[] buffer = null;
        if (length >= 0) {
            buffer = new byte[length];
            this.parcel.readByteArray(buffer);
        }

        return buffer;
    }

    @Override
    public void writeByteArray(byte[] val, int offset, int len) {
        // Writes only len bytes starting at offset, using the same layout, so readByteArray reads
        // the result back as an array of length len.
        if (val != null) {
            this.parcel.writeInt(len);
            this.parcel.writeByteArray(val, offset, len);
        } else {
            this.parcel.writeInt(-1);
        }
    }

    @Override
    public void writeLong(long val) {
        this.parcel.writeLong(val);
    }

    @Override
    public long readLong() {
        return this.parcel.readLong();
    }

    @Override
    public void writeFloat(float val) {
        this.parcel.writeFloat(val);
    }

    @Override
    public float readFloat() {
        return this.parcel.readFloat();
    }

    @Override
    public void writeDouble(double val) {
        this.parcel.writeDouble(val);
    }

    @Override
    public double readDouble() {
        return this.parcel.readDouble();
    }

    @Override
    public void writeBoolean(boolean val) {
        // Booleans are stored as an int 1 or 0, and readBoolean treats any nonzero value as true.
        this.parcel.writeInt(val ? 1 : 0);
    }

    @Override
    public boolean readBoolean() {
        return this.parcel.readInt() != 0;
    }

    @Override
    public void writeStrongBinder(IBinder val) {
        this.parcel.writeStrongBinder(val);
    }

    @Override
    public IBinder readStrongBinder() {
        return this.parcel.readStrongBinder();
    }

    @Override
    public void writeStrongInterface(IInterface val) {
        this.parcel.writeStrongInterface(val);
    }

    @Override
    public void writeBundle(Bundle val) {
        this.parcel.writeBundle(val);
    }

    @Override
    public Bundle readBundle() {
        return this.parcel.readBundle(ParcelVersionedParcel.class.getClassLoader());
    }
}
