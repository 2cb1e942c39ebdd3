/*
 * Immutable name and URI pair, built with Builder and written to a Parcel as name then URI;
 * CREATOR reads them back in that order.
 */
package android.app;

import android.os.Parcel;
import android.os.Parcelable;

public final class Person implements Parcelable {
    private final CharSequence name;
    private final String uri;

    private Person(CharSequence name, String uri) {
        this.name = name;
        this.uri = uri;
    }

    public CharSequence getName() {
        return name;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeCharSequence(name);
        out.writeString(uri);
    }

    public static final Creator<Person> CREATOR = new Creator<Person>() {
        public Person createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the name is read before the URI, matching
            // writeToParcel.
            return new Person(in.readCharSequence(), in.readString());
        }

        public Person[] newArray(int size) {
            return new Person[size];
        }
    };

    public static class Builder {
        private CharSequence name;
        private String uri;

        public Builder() {
        }

        public Builder setName(CharSequence name) {
            this.name = name;
            return this;
        }

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        /**
         * Each build returns a new Person from the current values, so one builder can produce
         * several.
         */
        public Person build() {
            return new Person(name, uri);
        }
    }
}
