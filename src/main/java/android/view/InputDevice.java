/*
 * Input source bits; SOURCE_TOUCHSCREEN includes the pointer class bit 0x2.
 */
package android.view;

public final class InputDevice {
    public static final int SOURCE_CLASS_POINTER = 0x00000002;
    public static final int SOURCE_TOUCHSCREEN = 0x00001000 | SOURCE_CLASS_POINTER;

    private InputDevice() {
    }
}
