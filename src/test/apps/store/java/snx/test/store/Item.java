/*
 * Carries a name and count through a Parcel. writeToParcel writes name then count, and CREATOR
 * reads them back in that same order, so the two must change together; for example, Item("z", 5)
 * prints as z*5.
 */
package snx.test.store;

import android.os.Parcel;
import android.os.Parcelable;

public class Item implements Parcelable {
    final String name;
    final int count;

    Item(String name, int count) {
        this.name = name;
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeInt(count);
    }

    public static final Creator<Item> CREATOR = new Creator<>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in.readString(), in.readInt());
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    @Override
    public String toString() {
        return name + "*" + count;
    }
}
