/*
 * Describes an icon either as a resource id inside a named package or as a bitmap. The static
 * factories choose the type and fill only the fields that type uses, leaving the others null or 0.
 * getResId and toString branch on that type. The parcel methods pass the object itself through
 * writeValue and readValue rather than writing it field by field.
 */
package android.graphics.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/** An icon by resource or bitmap. */
public final class Icon implements Parcelable {
    public static final int TYPE_BITMAP = 1;
    public static final int TYPE_RESOURCE = 2;

    /**
     * Either TYPE_BITMAP or TYPE_RESOURCE; it decides which of the fields below hold meaningful
     * values and which branch toString takes.
     */
    private final int type;
    private final String resPackage;
    private final int resId;
    private final Bitmap bitmap;

    private Icon(int type, String resPackage, int resId, Bitmap bitmap) {
        this.type = type;
        this.resPackage = resPackage;
        this.resId = resId;
        this.bitmap = bitmap;
    }

    public static Icon createWithResource(Context context, int resId) {
        return new Icon(TYPE_RESOURCE, context.getPackageName(), resId, null);
    }

    public static Icon createWithResource(String resPackage, int resId) {
        // Unlike the Context overload, a null package name is rejected here rather than stored.
        if (resPackage == null) throw new IllegalArgumentException("Resource package name must not be null.");
        return new Icon(TYPE_RESOURCE, resPackage, resId, null);
    }

    public static Icon createWithBitmap(Bitmap bits) {
        if (bits == null) throw new NullPointerException("Bitmap must not be null.");
        return new Icon(TYPE_BITMAP, null, 0, bits);
    }

    public int getType() {
        return type;
    }

    public int getResId() {
        // Bitmap icons hold resId 0, so asking for their id is refused instead of returning a
        // meaningless value.
        if (type != TYPE_RESOURCE) throw new IllegalStateException("called getResId() on " + this);
        return resId;
    }

    @Override
    public String toString() {
        // Resource ids print in hex, e.g. resId 2131230721 shows as id=0x7f080001; the bitmap
        // branch relies on createWithBitmap having refused a null bitmap.
        return type == TYPE_RESOURCE ? "Icon(typ=RESOURCE pkg=" + resPackage + " id=0x" + Integer.toHexString(resId) + ")"
                : "Icon(typ=BITMAP size=" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Parcels stay in this process, so the icon travels as itself. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this);
    }

    public static final Creator<Icon> CREATOR = new Creator<>() {
        @Override
        public Icon createFromParcel(Parcel source) {
            // writeToParcel stored the Icon itself as the value, so the cast recovers that same
            // object.
            return (Icon) source.readValue(null);
        }

        @Override
        public Icon[] newArray(int size) {
            return new Icon[size];
        }
    };
}
