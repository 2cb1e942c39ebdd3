package snx.test.gl;

import android.app.Activity;

/** Covers the GL activity for a moment, so that it pauses and resumes. */
public class Cover extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}
