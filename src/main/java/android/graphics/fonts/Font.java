package android.graphics.fonts;

/** A loaded font file. */
public final class Font {
    private final int handle;

    Font(int handle) {
        this.handle = handle;
    }

    /** The snx.android.hwui.Text font id. */
    public int handle() {
        return handle;
    }
}
