package android.accounts;

import android.os.Parcel;
import android.os.Parcelable;

public class Account implements Parcelable {
    public final String name;
    public final String type;

    public Account(String name, String type) {
        if (name == null || name.isEmpty()) throw new IllegalArgumentException("snx: the account name is empty");
        if (type == null || type.isEmpty()) throw new IllegalArgumentException("snx: the account type is empty");
        this.name = name;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Account a && a.name.equals(name) && a.type.equals(type);
    }

    @Override
    public int hashCode() {
        return 31 * (527 + name.hashCode()) + type.hashCode();
    }

    @Override
    public String toString() {
        return "Account {name=" + name + ", type=" + type + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
    }

    public static final Creator<Account> CREATOR = new Creator<>() {
        public Account createFromParcel(Parcel in) {
            return new Account(in.readString(), in.readString());
        }

        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
