package android.content;

import android.os.Parcel;
import android.os.Parcelable;

public final class LocusId implements Parcelable {
    private final String id;

    public LocusId(String id) {
        if (id == null || id.isEmpty()) throw new IllegalArgumentException("snx: a LocusId needs a non-empty id");
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocusId l && l.id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "LocusId[" + id.length() + "_chars]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
    }

    public static final Creator<LocusId> CREATOR = new Creator<>() {
        public LocusId createFromParcel(Parcel in) {
            return new LocusId(in.readString());
        }

        public LocusId[] newArray(int size) {
            return new LocusId[size];
        }
    };
}
