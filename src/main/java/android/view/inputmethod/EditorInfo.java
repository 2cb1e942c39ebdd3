/*
 * Input type and editor action constants; each mask isolates one field of a combined value.
 */
package android.view.inputmethod;

public class EditorInfo {
    public static final int TYPE_NULL = 0x00000000;
    /**
     * For example, (TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_MULTI_LINE) & TYPE_MASK_CLASS gives 1, which
     * is the text class.
     */
    public static final int TYPE_MASK_CLASS = 0x0000000f;
    public static final int TYPE_CLASS_TEXT = 0x00000001;
    public static final int TYPE_TEXT_FLAG_MULTI_LINE = 0x00020000;
    public static final int IME_NULL = 0x00000000;
    public static final int IME_MASK_ACTION = 0x000000ff;
    public static final int IME_ACTION_NEXT = 0x00000005;
    public static final int IME_ACTION_DONE = 0x00000006;
}
