/*
 * Keeps the control mode, maximum and current volume given at construction and returns them
 * through final getters. The two callbacks do nothing here, so a subclass overrides them to act on
 * volume requests.
 */
package android.media;

/** Volume of a remote playback, which the app itself carries out in onSetVolumeTo and onAdjustVolume. */
public abstract class VolumeProvider {
    public static final int VOLUME_CONTROL_FIXED = 0;
    public static final int VOLUME_CONTROL_ABSOLUTE = 2;

    private final int control;
    private final int max;
    private int current;

    public VolumeProvider(int volumeControl, int maxVolume, int currentVolume) {
        control = volumeControl;
        max = maxVolume;
        current = currentVolume;
    }

    public final int getVolumeControl() {
        return control;
    }

    public final int getMaxVolume() {
        return max;
    }

    public final int getCurrentVolume() {
        return current;
    }

    public void onSetVolumeTo(int volume) {
    }

    public void onAdjustVolume(int direction) {
    }
}
