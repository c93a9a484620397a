/*
 * Pairs a conch with two long values and carries the set across Android parcels. writeToParcel
 * writes the two longs, then a length, then the conch's bytes from ParamSigner.serialize.
 * fromParcel reads them back in the same order and rebuilds the conch with ParamSigner.parse. A
 * null conch is written as length 0 with no array, and a length of 0 or less is read back as a
 * null conch, so null survives the round trip.
 */
package welnovik.internal;

import android.os.Parcel;
import android.os.Parcelable;
import welnovik.common.gourd.utils.Log;

public class ConchRecord implements Parcelable {
    public Object extra = null;
    public long uid;
    public long timestamp;
    public ConchData conch;

    public ConchRecord(long uid, long timestamp, ConchData conch) {
        this.uid = uid;
        this.timestamp = timestamp;
        this.conch = conch;
    }

    private static ConchData parseConch(byte[] conchData) {
        ConchData conch = null;
        Log.i("ConchService", "byteArray2Conch");
        if ((conchData != null) && (conchData.length != 0)) {
            // Only reached with at least one byte; empty or null input returns null and logs a
            // warning instead.
            conch = (ConchData) ParamSigner.parse(conchData, new ConchData(), false);
        } else {
            Log.w("ConchService", "(conchData == null) || (conchData.length == 0)");
        }
        return conch;
    }

    private static byte[] serializeConch(ConchData conch) {
        if (conch == null) {
            Log.w("ConchService", "conch == null");
            return new byte[0];
        }
        return ParamSigner.serialize(conch);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    static ConchRecord fromParcel(Parcel parcel) {
        long uid = parcel.readLong();
        long timestamp = parcel.readLong();
        int len = parcel.readInt();
        byte[] conchBytes = null;
        // The array is read only for a positive length, which matches writeToParcel writing no
        // array when the length is 0.
        if (len > 0) {
            conchBytes = new byte[len];
            parcel.readByteArray(conchBytes);
        }
        ConchData conch = parseConch(conchBytes);
        return new ConchRecord(uid, timestamp, conch);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(uid);
        parcel.writeLong(timestamp);
        byte[] conchBytes = serializeConch(conch);
        parcel.writeInt(conchBytes.length);
        if (conchBytes.length > 0) {
            parcel.writeByteArray(conchBytes);
        }
    }

    public static final Creator CREATOR = new ConchRecordCreator();
}
