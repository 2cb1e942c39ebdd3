package android.os;

public final class UserHandle implements Parcelable {
    private final int id;

    public UserHandle(int id) {
        this.id = id;
    }

    public static UserHandle of(int userId) {
        return new UserHandle(userId);
    }

    public static UserHandle getUserHandleForUid(int uid) {
        return of(uid / 100000);
    }

    public int getIdentifier() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserHandle u && u.id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "UserHandle{" + id + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
    }

    public static final Creator<UserHandle> CREATOR = new Creator<>() {
        public UserHandle createFromParcel(Parcel in) {
            return new UserHandle(in.readInt());
        }

        public UserHandle[] newArray(int size) {
            return new UserHandle[size];
        }
    };
}
