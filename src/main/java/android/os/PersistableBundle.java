package android.os;

/**
 * A BaseBundle holding only the persistable kinds; Parcel copies it by value.
 */
public final class PersistableBundle extends BaseBundle {
    public PersistableBundle() {
    }

    public PersistableBundle(PersistableBundle other) {
        super(other);
    }
}
