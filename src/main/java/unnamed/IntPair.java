package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds two ints that survive being written to and rebuilt from an Android Parcel, with CREATOR
 * rebuilding instances through the Parcel constructor.
 */
public class IntPair implements Parcelable {
    public static final Parcelable.Creator<IntPair> CREATOR = new Parcelable.Creator<IntPair>() {
        @Override
        public IntPair createFromParcel(Parcel in) {
            return new IntPair(in);
        }

        @Override
        public IntPair[] newArray(int size) {
            return new IntPair[size];
        }
    };

    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Reads must follow the order writeToParcel writes, first then second, or the two values come
     * back swapped.
     */
    public IntPair(Parcel in) {
        this.first = in.readInt();
        this.second = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.first);
        dest.writeInt(this.second);
    }
}
