/*
 * Immutable value holding a media item's id, three texts, two URIs and an extras bundle. The
 * constructor is private, and in this file only CREATOR calls it. writeToParcel and
 * createFromParcel must keep the same field order, with URIs carried as strings and parsed back.
 * Equality and hashing compare texts by their toString form and leave extras out, so styled and
 * plain text with the same characters are equal.
 */
package android.media;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/** What a queue item shows: ids, texts and URIs; texts compare by their plain text. */
public class MediaDescription implements Parcelable {
    private final String mediaId;
    private final CharSequence title, subtitle, description;
    private final Uri iconUri, mediaUri;
    private final Bundle extras;

    private MediaDescription(String mediaId, CharSequence title, CharSequence subtitle, CharSequence description, Uri iconUri, Uri mediaUri, Bundle extras) {
        this.mediaId = mediaId;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.iconUri = iconUri;
        this.mediaUri = mediaUri;
        this.extras = extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Fields in declaration order, URIs as their text; CREATOR reads them back so. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaId);
        dest.writeCharSequence(title);
        dest.writeCharSequence(subtitle);
        dest.writeCharSequence(description);
        // A null URI is written as a null string and read back as null instead of being parsed.
        dest.writeString(iconUri != null ? iconUri.toString() : null);
        dest.writeString(mediaUri != null ? mediaUri.toString() : null);
        dest.writeBundle(extras);
    }

    public static final Creator<MediaDescription> CREATOR = new Creator<MediaDescription>() {
        @Override
        public MediaDescription createFromParcel(Parcel in) {
            String mediaId = in.readString();
            CharSequence title = in.readCharSequence(), subtitle = in.readCharSequence(), description = in.readCharSequence();
            String icon = in.readString(), media = in.readString();
            return new MediaDescription(mediaId, title, subtitle, description, icon != null ? Uri.parse(icon) : null, media != null ? Uri.parse(media) : null,
                    in.readBundle());
        }

        @Override
        public MediaDescription[] newArray(int size) {
            return new MediaDescription[size];
        }
    };

    /**
     * Plain text of a CharSequence, so styling spans do not affect equality; null stays null.
     */
    private static String text(CharSequence s) {
        return s != null ? s.toString() : null;
    }

    /** Extras do not count. */
    @Override
    public boolean equals(Object o) {
        // Extras are left out here just as hashCode omits them, which keeps equals and hashCode
        // consistent.
        return o instanceof MediaDescription that && Objects.equals(mediaId, that.mediaId) && Objects.equals(text(title), text(that.title))
                && Objects.equals(text(subtitle), text(that.subtitle)) && Objects.equals(text(description), text(that.description))
                && Objects.equals(iconUri, that.iconUri) && Objects.equals(mediaUri, that.mediaUri);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields and text forms that equals compares, so equal objects get equal
        // hashes.
        return Objects.hash(mediaId, text(title), text(subtitle), text(description), iconUri, mediaUri);
    }

    @Override
    public String toString() {
        // Prints only the three texts, so items that differ only in id or URIs print the same; a
        // null text prints as null.
        return title + ", " + subtitle + ", " + description;
    }
}
