package android.view;

import android.util.DisplayMetrics;

import snx.android.Device;

/** The device's one screen; its metrics follow {@link Device}, through resizes and rotations. */
public final class Display {
    public static final Display DEFAULT = new Display();

    private Display() {
    }

    public void getMetrics(DisplayMetrics outMetrics) {
        outMetrics.setTo(Device.metrics());
    }

    public boolean isValid() {
        return true;
    }
}
