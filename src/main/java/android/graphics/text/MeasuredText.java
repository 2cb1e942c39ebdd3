package android.graphics.text;

/** Text measured for drawing; Canvas shapes it again from the chars. */
public class MeasuredText {
    private final char[] text;

    MeasuredText(char[] text) {
        this.text = text;
    }

    /** The measured chars. */
    public char[] text() {
        return text;
    }
}
