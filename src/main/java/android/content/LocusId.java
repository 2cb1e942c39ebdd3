package android.content;

public final class LocusId {
    private final String id;

    public LocusId(String id) {
        if (id == null || id.isEmpty()) throw new IllegalArgumentException("snx: a LocusId needs a non-empty id");
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
