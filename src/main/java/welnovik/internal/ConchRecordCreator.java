/*
 * Parcelable creator for ConchRecord: createFromParcel delegates to ConchRecord.fromParcel, and
 * newArray returns a ConchRecord array of the requested size with every slot null.
 */
package welnovik.internal;

import android.os.Parcel;
import android.os.Parcelable;

final class ConchRecordCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createRecord(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newRecordArray(size);
    }

    public ConchRecord createRecord(Parcel parcel) {
        return ConchRecord.fromParcel(parcel);
    }

    public ConchRecord[] newRecordArray(int size) {
        return (new ConchRecord[size]);
    }
}
