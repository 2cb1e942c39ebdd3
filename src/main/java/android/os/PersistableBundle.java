/*
 * A bundle of persistable values that writes itself to a Parcel and is rebuilt by CREATOR, both
 * through Parcel's persistable-bundle methods.
 */
package android.os;

/**
 * A BaseBundle holding only the persistable kinds; Parcel copies it by value.
 */
public final class PersistableBundle extends BaseBundle implements Parcelable {
    public static final Parcelable.Creator<PersistableBundle> CREATOR = new Parcelable.Creator<>() {
        @Override
        public PersistableBundle createFromParcel(Parcel parcel) {
            return parcel.readPersistableBundle();
        }

        @Override
        public PersistableBundle[] newArray(int size) {
            return new PersistableBundle[size];
        }
    };

    public PersistableBundle() {
    }

    /**
     * Starts with the other bundle's entries, through BaseBundle's copy constructor.
     */
    public PersistableBundle(PersistableBundle other) {
        super(other);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writePersistableBundle(this);
    }
}
