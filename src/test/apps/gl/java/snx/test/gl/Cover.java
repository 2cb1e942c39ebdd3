package snx.test.gl;

import android.app.Activity;
import android.os.Bundle;

/** Covers the GL activity until its GL thread has taken the pause, so that it pauses and resumes. */
public class Cover extends Activity {
    static Cover shown;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        shown = this;
    }
}
