package android.content.pm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Information you can retrieve about a particular application
 * service. This corresponds to information collected from the
 * AndroidManifest.xml's &lt;service&gt; tag.
 */
public class ServiceInfo extends ComponentInfo
        implements Parcelable {
    /**
     * Optional name of a permission required to be able to access
     * this service.
     */
    public String permission;

    /**
     * {@link #foregroundServiceType} value indicating the service is associated
     * with the type "dataSync".
     */
    public static final int FOREGROUND_SERVICE_TYPE_DATA_SYNC = 1 << 0;

    /**
     * {@link #foregroundServiceType} value used when no foreground service type
     * is specified.
     */
    public static final int FOREGROUND_SERVICE_TYPE_NONE = 0;

    /**
     * A special value used to take the foreground service types from the
     * manifest file rather than from code.
     */
    public static final int FOREGROUND_SERVICE_TYPE_MANIFEST = -1;

    /**
     * Optional flags about the service.
     */
    public int flags;

    /** The set of {@link ServiceInfo#FOREGROUND_SERVICE_TYPE_DATA_SYNC
     * ServiceInfo#FOREGROUND_SERVICE_TYPE_DATA_SYNC} (etc) flags.
     * Multiple types can be set by ORing the values together. */
    public int foregroundServiceType;

    /**
     * {@link #foregroundServiceType} value indicating the service is associated
     * with the type "shortService".
     */
    public static final int FOREGROUND_SERVICE_TYPE_SHORT_SERVICE = 1 << 11;

    public ServiceInfo() {
    }

    /**
     * The superclass copies the ComponentInfo fields, and the three fields declared here are
     * copied below. A field added to this class needs a line here too, or copies will lose it.
     */
    public ServiceInfo(ServiceInfo orig) {
        super(orig);
        permission = orig.permission;
        flags = orig.flags;
        foregroundServiceType = orig.foregroundServiceType;
    }

    /**
     * Return the combined bit set of all of the foreground service types.
     *
     * @see ServiceInfo#FOREGROUND_SERVICE_TYPE_DATA_SYNC
     * @see ServiceInfo#FOREGROUND_SERVICE_TYPE_NONE
     *
     */
    public int getForegroundServiceType() {
        // Returns the stored bits unchanged. A value of 0 means FOREGROUND_SERVICE_TYPE_NONE, and
        // DATA_SYNC | SHORT_SERVICE is 1 | 2048 = 2049.
        return foregroundServiceType;
    }

    @Override
    public int describeContents() {
        // Reports no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        dest.writeValue(this);
    }

}
