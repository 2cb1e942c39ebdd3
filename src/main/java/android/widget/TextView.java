/*
 * Holds a view's text, builds a StaticLayout from it while measuring, and draws that layout with
 * up to four compound drawables around it. Most setters that affect geometry end in textChanged,
 * which drops the cached layout and asks for a new measure and draw. onMeasure then derives the
 * shown text (hint, transformation, caps, newline collapse), may try auto-size candidates, and
 * stores the layout that onDraw and the padding and position queries read. setText filters
 * incoming text, wraps it as an Editable carrying a ChangeWatcher span when the view is editable,
 * and notifies watchers around the swap. Later edits to that Editable, such as key presses handled
 * in onKeyDown, reach the same watchers through the span. One shared TextPaint carries size,
 * typeface, colour and locale, so layout building and drawing both read these settings from it.
 */
package android.widget;

import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.LocaleList;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.NoCopySpan;
import android.text.PrecomputedText;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.MovementMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.textclassifier.TextClassifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Simplified TextView — displays and edits text.
 */
public class TextView extends View {

    /**
     * Chooses how setText wraps content: NORMAL keeps the given sequence, SPANNABLE wraps it with
     * spannableFactory and EDITABLE with editableFactory. An editable wrapper is also forced when
     * getDefaultEditable returns true or a key listener is set.
     */
    public enum BufferType { NORMAL, SPANNABLE, EDITABLE }

    /**
     * These two values are the only ones setAutoSizeTextTypeWithDefaults accepts; any other value
     * throws there. UNIFORM makes onMeasure choose the paint size from autoSizes.
     */
    public static final int AUTO_SIZE_TEXT_TYPE_NONE = 0;
    public static final int AUTO_SIZE_TEXT_TYPE_UNIFORM = 1;

    /**
     * A zero-length default, so the filter loop in setText runs no iterations until filters are
     * set.
     */
    private static final InputFilter[] NO_FILTERS = new InputFilter[0];

    /**
     * Never null: setText maps null to the empty string, so length() and shownText can call
     * text.length() without a check.
     */
    private CharSequence text = "";
    private CharSequence hint;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null until the first onMeasure and again after every textChanged, so getLineCount,
     * getLineBounds, getOffsetForPosition and onDraw all treat null as nothing laid out yet.
     */
    private Layout layout;

    private ColorStateList textColors = ColorStateList.valueOf(0xFF000000);
    /**
     * When null, onDraw leaves the paint colour unchanged, so the hint is drawn in the current
     * text colour.
     */
    private ColorStateList hintColors;

    private int gravity = Gravity.START | Gravity.TOP;
    /**
     * Integer.MAX_VALUE means unlimited: makeLayout passes a line cap to the builder only for
     * other values, and the comparison in shownHeight cannot trigger.
     */
    private int maxLines = Integer.MAX_VALUE;
    private int minLines = 0;
    /**
     * Integer.MAX_VALUE means no pixel cap in onMeasure; setMaxEms and setEms reset it to this
     * value.
     */
    private int maxWidth = Integer.MAX_VALUE;

    private boolean singleLine;
    private boolean allCaps;
    private boolean includePad = true;
    private boolean linksClickable = true;
    private boolean horizontallyScrolling;

    private TextUtils.TruncateAt ellipsize;
    private float spacingAdd = 0;
    private float spacingMult = 1.0f;
    private int breakStrategy;
    private boolean selectAllOnFocus;

    private int highlightColor = 0x6633B5E5;
    /**
     * Run over every sequence passed to setText and, once the text is an Editable, attached to it
     * so later edits go through them as well.
     */
    private InputFilter[] filters = NO_FILTERS;
    private TransformationMethod transformation;
    private KeyListener keyListener;
    private Editable.Factory editableFactory = Editable.Factory.getInstance();
    private Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    // Compound drawables: left, top, right, bottom
    private final Drawable[] compound = new Drawable[4];
    /**
     * Gap added by side() between a present compound drawable and the text; an empty slot
     * contributes neither its size nor this gap.
     */
    private int drawablePadding;

    // Compound drawable tint.
    private ColorStateList compoundTint;
    /**
     * A null tint or mode is not pushed to newly set drawables in setCompoundDrawables, while the
     * tint setters pass null through to the drawables already present.
     */
    private PorterDuff.Mode compoundTintMode;

    // Auto-size fields
    private int autoSizeType = AUTO_SIZE_TEXT_TYPE_NONE;
    /**
     * Step in px for a configured uniform range; -1 for preset sizes or after auto-size is
     * cleared.
     */
    private int autoSizeGranularity = -1;
    /**
     * Candidate sizes in px, ascending and duplicate-free after each setter; an empty array skips
     * the auto-size pass in onMeasure even when the type is UNIFORM.
     */
    private int autoSizes[] = new int[0];

    // Locale, FontVariationSettings.
    private Locale textLocale;
    private ActionMode.Callback selectionCallback;
    private TextClassifier textClassifier;
    private String fontVariation;
    private StateListAnimator stateListAnimator;

    // Batch-edit nesting depth.
    private int batchDepth;

    /** Content-change hook for subclasses, called before the registered watchers. */
    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        // subclasses that care override this; default no-op
    }

    /**
     * Raises the nesting counter; each call is meant to pair with endBatchEdit.
     */
    public void beginBatchEdit() {
        batchDepth++;
    }
    /**
     * The decrement is clamped at zero, so unmatched end calls leave the depth at 0 rather than
     * negative.
     */
    public void endBatchEdit() {
        if (batchDepth > 0) batchDepth--;
    }

    /**
     * The code-only path reads no attributes, so only the paint defaults apply.
     */
    public TextView(Context context) {
        super(context);
        defaults(context);
    }

    /**
     * Apply paint defaults (14sp text size, display density) before any attributes are read.
     */
    private void defaults(Context context) {
        // scaledDensity includes the user's font scale; at scaledDensity 3.0 the default becomes
        // 42px.
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity); // sp
        paint.density = context.getResources().getDisplayMetrics().density;
    }

    public TextView(Context context, AttributeSet attrs) {
        // Delegation ends in the four-argument constructor, with textViewStyle as the default
        // style attribute.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        defaults(context);
        // defaults runs first because editText's textSize fallback reads getTextSize; attributes
        // are read only when XML supplied any.
        if (attrs != null) editText(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Array order fixes the TypedArray indexes editText reads: 0 textAppearance, 1 text, 2 hint, 3
     * textSize, 4 textColor.
     */
    private static final int[] TEXT_ATTRS = {
            android.R.attr.textAppearance, android.R.attr.text, android.R.attr.hint,
            android.R.attr.textSize, android.R.attr.textColor};
    /**
     * Array order fixes the indexes in layoutAttrs: 0 to 3 the left, top, right and bottom
     * drawables, 4 padding, 5 singleLine, 6 maxLines, 7 ellipsize, 8 maxLength.
     */
    private static final int[] LAYOUT_ATTRS = {
            android.R.attr.drawableLeft, android.R.attr.drawableTop, android.R.attr.drawableRight,
            android.R.attr.drawableBottom, android.R.attr.drawablePadding, android.R.attr.singleLine,
            android.R.attr.maxLines, android.R.attr.ellipsize, android.R.attr.maxLength};

    private void editText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS, defStyleAttr, defStyleRes);
        try {
            int appearance = a.getResourceId(0, 0); // attr::textAppearance
            // The appearance is applied first so that an explicit textSize or textColor below
            // overrides what the style set.
            if (appearance != 0) setTextAppearance(context, appearance);
            // getDimensionPixelSize yields whole pixels; the current size is only a fallback and
            // setRawTextSize skips relayout if the value is unchanged.
            if (a.hasValue(3)) setRawTextSize(a.getDimensionPixelSize(3, (int) getTextSize())); // attr::textSize
            if (a.hasValue(4)) { ColorStateList c = a.getColorStateList(4); if (c != null) setTextColor(c); }
            if (a.hasValue(2)) setHint(a.getText(2)); // attr::hint
            // layoutAttrs receives its own TypedArray and recycles it itself; the finally below
            // recycles only the text array.
            layoutAttrs(context.obtainStyledAttributes(attrs, LAYOUT_ATTRS, defStyleAttr, defStyleRes));
            if (a.hasValue(1)) setText(a.getText(1)); // attr::text
        } finally { a.recycle(); }
    }

    /** Drawables, line limits, ellipsis and maxLength of the layout, read before the text is set so
     *  that the length filter applies to it. */
    private void layoutAttrs(TypedArray a) {
        try {
            // Any one drawable attribute replaces all four slots, with null for those not given,
            // and sizes each drawable to its intrinsic bounds.
            if (a.hasValue(0) || a.hasValue(1) || a.hasValue(2) || a.hasValue(3))
                setCompoundDrawablesWithIntrinsicBounds(a.getDrawable(0), a.getDrawable(1), a.getDrawable(2), a.getDrawable(3));
            if (a.hasValue(4)) setCompoundDrawablePadding(a.getDimensionPixelSize(4, 0));
            // singleLine also forces maxLines to 1; a maxLines attribute, read next, overrides
            // that.
            if (a.getBoolean(5, false)) setSingleLine();
            if (a.hasValue(6)) setMaxLines(a.getInt(6, Integer.MAX_VALUE));
            // The attribute's enum counts start 1, middle 2, end 3, marquee 4.
            int e = a.getInt(7, 0);
            // e = 3 picks values()[2], END in the enum's declared order; 0 or an out-of-range
            // value leaves ellipsize unset.
            if (e > 0 && e <= 4) setEllipsize(TextUtils.TruncateAt.values()[e - 1]);
            // maxLength replaces the whole filter array with a single LengthFilter.
            if (a.hasValue(8)) setFilters(new InputFilter[] {new InputFilter.LengthFilter(a.getInt(8, 0))});
        } finally { a.recycle(); }
    }

    // ---- Text content ----

    public void setText(CharSequence s) { setText(s, BufferType.NORMAL); }

    /**
     * Set the text, keeping the current selection clamped to the new length.
     */
    public final void setTextKeepState(CharSequence s) {
        setTextKeepState(s, BufferType.NORMAL);
    }

    public final void setTextKeepState(CharSequence s, BufferType type) {
        // The selection is read before setText because the new text object does not carry the old
        // selection spans.
        int start = getSelectionStart();
        int end = getSelectionEnd();
        setText(s, type);
        // -1 means no selection. Clamping example: an old selection 10..12 on a new 5-character
        // text becomes 5..5; start -1 with end 3 becomes 0..3. Text that is not Spannable, such as
        // a plain String under NORMAL, gets no selection.
        if (start >= 0 || end >= 0) {
            if (text instanceof Spannable) {
                Spannable sp = (Spannable) text;
                Selection.setSelection(sp,
                        Math.max(0, Math.min(start, sp.length())),
                        Math.max(0, Math.min(end, sp.length())));
            }
        }
    }

    /** Whether focus alone should show the soft keyboard. */
    public final boolean getShowSoftInputOnFocus() { return showSoftInputOnFocus; }
    public final void setShowSoftInputOnFocus(boolean show) { showSoftInputOnFocus = show; }
    /**
     * Stored only; nothing here reads it apart from the getter.
     */
    private boolean showSoftInputOnFocus = true;  // default: auto-show

    public void setText(CharSequence s, BufferType type) {
        // Null is treated as empty text, keeping the non-null invariant of the text field.
        if (s == null) s = "";
        // Filters run in array order, each seeing the whole sequence as an insertion into an empty
        // destination; a null result keeps the input. A LengthFilter(5) turns "abcdefgh" into
        // "abcde".
        for (InputFilter f : filters) {
            CharSequence out = f.filter(s, 0, s.length(), new SpannableStringBuilder(), 0, 0);
            if (out != null) s = out;
        }
        CharSequence old = text;
        int oldLen = old.length();
        // Watchers see a whole-range replacement: start 0, the old length as removed and the new
        // length as added.
        sendBeforeTextChanged(old, 0, oldLen, s.length());

        // The Editable receives the filters so later edits are filtered, and a ChangeWatcher span
        // covering the whole text relays those edits to this view.
        if (type == BufferType.EDITABLE || getDefaultEditable() || keyListener != null) {
            Editable edit = editableFactory.newEditable(s);
            edit.setFilters(filters);
            edit.setSpan(new ChangeWatcher(), 0, edit.length(), 0x640012);
            s = edit;
        } else if (type == BufferType.SPANNABLE) {
            // A Spannable can carry a selection, so setTextKeepState and select-all work on
            // non-editable text.
            s = spannableFactory.newSpannable(s);
        }

        // The field is assigned before notification so onTextChanged and the watchers read the new
        // content through getText.
        text = s;
        textChanged();
        sendOnTextChanged(s, 0, oldLen, s.length());
        // afterTextChanged needs an Editable, so non-editable results skip that callback.
        sendAfterTextChanged(s instanceof Editable ? (Editable) s : null);
    }

    public final void setText(char[] text, int start, int len) { setText(new String(text, start, len)); }
    public final void setText(int resid) { setText(getContext().getText(resid)); }
    public final void setText(int resid, BufferType type) { setText(getContext().getText(resid), type); }

    public CharSequence getText() { return text; }
    public int length() { return text.length(); }
    public Editable getEditableText() { return text instanceof Editable ? (Editable) text : null; }

    /**
     * A subclass returning true gets an Editable from every setText and has key input handled by
     * onKeyDown.
     */
    protected boolean getDefaultEditable() { return false; }

    public final void setEditableFactory(Editable.Factory factory) {
        editableFactory = factory;
        // Re-running setText on the current text re-applies the filters and notifies watchers; the
        // new factory is used only when the editable branch is taken.
        setText(text);
    }

    public final void setSpannableFactory(Spannable.Factory factory) {
        spannableFactory = factory;
        // Same re-run as for the editable factory; the spannable factory is used only when the
        // text is not turned editable and the NORMAL type passed here does not select it.
        setText(text);
    }


    /**
     * Central invalidation: dropping the layout forces the next onMeasure to rebuild it, and until
     * then getLayout returns null.
     */
    private void textChanged() {
        layout = null;
        requestLayout();
        invalidate();
    }

    @Override
    public void setTextAlignment(int alignment) {
        super.setTextAlignment(alignment);
        // makeLayout reads the text alignment, so the layout must be rebuilt after it changes.
        textChanged();
    }

    // ---- Hint ----

    public final void setHint(CharSequence hint) {
        this.hint = hint;
        // The hint is displayed only while the text is empty (see shownText), so only then does it
        // need a relayout.
        if (text.length() == 0) textChanged();
    }

    public final void setHint(int resid) { setHint(getContext().getText(resid)); }
    public CharSequence getHint() { return hint; }

    // ---- Edit-watcher observers ----

    private ArrayList<TextWatcher> listeners;

    /** soft-keyboard input path. */
    public void onEditorAction(int actionId) {
        // The listener gets first chance; a true return skips the defaults below.
        if (editorActionListener != null
            && editorActionListener.onEditorAction(this, actionId, null)) {
            return;  // listener consumed the action; stop here.
        }
        // Fall-back defaults
        if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_NEXT) {
            // NEXT moves focus forward when a target exists, DONE clears focus, and any other
            // action does nothing.
            View next = focusSearch(View.FOCUS_FORWARD);
            if (next != null) next.requestFocus(View.FOCUS_FORWARD);
        } else if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_DONE) {
            clearFocus();
        }
    }

    public void addTextChangedListener(TextWatcher watcher) {
        // The list is created on first use, so views without watchers allocate none.
        if (listeners == null) listeners = new ArrayList<>();
        listeners.add(watcher);
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        if (listeners != null) listeners.remove(watcher);
    }

    private TextWatcher[] watchers() {
        // A snapshot array lets a watcher add or remove watchers during dispatch without
        // disturbing the loop.
        return listeners == null ? new TextWatcher[0]
                : listeners.toArray(new TextWatcher[0]);
    }

    private void sendBeforeTextChanged(CharSequence s, int start, int before, int after) {
        for (TextWatcher w : watchers()) w.beforeTextChanged(s, start, before, after);
    }

    private void sendOnTextChanged(CharSequence s, int start, int before, int count) {
        // Subclass hook gets first cut so it can update caches before observers read them.
        onTextChanged(s, start, before, count);
        for (TextWatcher w : watchers()) w.onTextChanged(s, start, before, count);
    }

    private void sendAfterTextChanged(Editable s) {
        // Null arrives for non-editable text, which gets no afterTextChanged callback.
        if (s == null) return;
        for (TextWatcher w : watchers()) w.afterTextChanged(s);
    }

    /**
     * Span attached to the view's editable text; forwards its edits to this view's watchers.
     */
    private final class ChangeWatcher implements TextWatcher, NoCopySpan {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int after) {
            // The identity check drops events from an Editable that is no longer this view's text;
            // NoCopySpan keeps the span from following the text when it is copied into a new
            // spannable.
            if (s == TextView.this.text) sendBeforeTextChanged(s, start, before, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s == TextView.this.text) {
                // Each edit discards the layout, so getLayout returns null until the next measure.
                TextView.this.textChanged();   // local layout/requestLayout
                TextView.this.sendOnTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == TextView.this.text) sendAfterTextChanged(s);
        }
    }

    // ---- Selection & batch ----

    public int getSelectionStart() {
        // Returns -1 when the text carries no selection, for example a plain String.
        return Selection.getSelectionStart(text);
    }

    public int getSelectionEnd() {
        return Selection.getSelectionEnd(text);
    }

    public boolean hasSelection() {
        int s = getSelectionStart(), e = getSelectionEnd();
        // Caret 3..3 gives false, 2..5 gives true, and no selection (-1) gives false.
        return s >= 0 && s != e;
    }

    public boolean onTextContextMenuItem(int id) {
        // Only select-all is handled, and only for Spannable text; every other id returns false.
        if (id == android.R.id.selectAll && text instanceof Spannable) {
            Spannable sp = (Spannable) text;
            Selection.setSelection(sp, 0, sp.length());
            return true;
        }
        return false;
    }

    public void setCustomSelectionActionModeCallback(ActionMode.Callback callback) { selectionCallback = callback; }
    public ActionMode.Callback getCustomSelectionActionModeCallback() { return selectionCallback; }

    public void setHighlightColor(int color) { highlightColor = color; invalidate(); }
    public int getHighlightColor() { return highlightColor; }

    public void setTextClassifier(TextClassifier classifier) { textClassifier = classifier; }
    public TextClassifier getTextClassifier() {
        // Falls back to TextClassifier.NO_OP, so callers never receive null.
        return textClassifier != null ? textClassifier : TextClassifier.NO_OP;
    }

    /** IME hint locales are not tracked. */
    public void setImeHintLocales(LocaleList locales) { /* no-op */ }
    /**
     * Nothing is stored, so this returns null whatever was set.
     */
    public LocaleList getImeHintLocales() { return null; }

    private CharSequence imeActionLabel;  // label for the submit key
    private int imeActionId;

    public void setPrivateImeOptions(String type) { privateImeOptions = type; }
    public String getPrivateImeOptions() { return privateImeOptions; }
    private String privateImeOptions;

    // ---- Input / IME options ----

    private int inputType = EditorInfo.TYPE_NULL;
    private int imeOptions = EditorInfo.IME_NULL;
    private OnEditorActionListener editorActionListener;

    public static interface OnEditorActionListener {
        boolean onEditorAction(TextView v, int actionId, KeyEvent event);
    }

    /**
     * Within the text class the multi-line flag decides: without it singleLine becomes true, with
     * it false; other classes leave singleLine alone. Only the flag changes; maxLines keeps its
     * value.
     */
    public void setInputType(int type) {
        inputType = type;
        boolean multiLine = (type & EditorInfo.TYPE_MASK_CLASS) == EditorInfo.TYPE_CLASS_TEXT
            && (type & EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE) != 0;
        if ((type & EditorInfo.TYPE_MASK_CLASS) == EditorInfo.TYPE_CLASS_TEXT) singleLine = !multiLine;
        textChanged();
    }

    public void setRawInputType(int type) {
        // Stores the type without touching singleLine or the layout.
        inputType = type;
        // No side effects.
    }

    public int getInputType() { return inputType; }

    public void setImeOptions(int imeOptions) { this.imeOptions = imeOptions; }
    public int getImeOptions() { return imeOptions; }

    public void setImeActionLabel(CharSequence label, int actionId) {
        imeActionLabel = label; imeActionId = actionId;
    }
    public CharSequence getImeActionLabel() { return imeActionLabel; }
    public int getImeActionId() { return imeActionId; }

    // ---- select-all-on-focus ----

    public void setSelectAllOnFocus(boolean select) { selectAllOnFocus = select; }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Select-all happens only on gaining focus, and only when the text can carry a selection.
        if (gainFocus && selectAllOnFocus && text instanceof Spannable) {
            Spannable sp = (Spannable) text;
            Selection.setSelection(sp, 0, sp.length());
        }
    }

    public void setOnEditorActionListener(OnEditorActionListener l) { editorActionListener = l; }

    public void setKeyListener(KeyListener listener) {
        // The listener is stored before setText so that setText takes the editable branch and
        // turns plain text into an Editable.
        keyListener = listener;
        if (listener != null && !(text instanceof Editable)) setText(text);
        // The input type follows the listener, TYPE_NULL when it is removed, and focusability
        // follows it too.
        inputType = listener != null ? listener.getInputType() : EditorInfo.TYPE_NULL;
        setFocusable(listener != null);
        setFocusableInTouchMode(listener != null);
    }

    public final KeyListener getKeyListener() { return keyListener; }

    public void setFilters(InputFilter[] filters) {
        // Null is rejected; NO_FILTERS or any empty array means no filtering.
        if (filters == null) throw new IllegalArgumentException();
        this.filters = filters;
        // Text that is not yet Editable keeps no filters until the next setText runs them.
        if (text instanceof Editable) ((Editable) text).setFilters(filters);
    }

    public InputFilter[] getFilters() { return filters; }

    // ---- Key handling ----

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Falls back to View handling when the text is not editable, the view is disabled, or
        // neither getDefaultEditable nor a key listener enables editing.
        if (!(text instanceof Editable) || !isEnabled() || (!getDefaultEditable() && keyListener == null))
            return super.onKeyDown(keyCode, event);
        Editable edit = (Editable) text;
        int selStart = Selection.getSelectionStart(edit);
        int selEnd = Selection.getSelectionEnd(edit);
        // With no selection the caret is taken to be at the end of the text.
        if (selStart < 0) selStart = selEnd = edit.length();
        int min = Math.min(selStart, selEnd), max = Math.max(selStart, selEnd);

        // With a selection, DEL removes min..max. With a caret it removes one code point before
        // it: for "a" followed by a surrogate pair and caret 3, c becomes 1 and 1..3 is deleted.
        // At caret 0 nothing is removed but the key is still consumed.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            int c = min;
            if (c == max && c > 0) c = Character.offsetByCodePoints(edit, c, -1);
            if (c != max) edit.delete(c, max);
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) && singleLine) {
            // No action configured means "done".
            int action = imeOptions & EditorInfo.IME_MASK_ACTION;
            // IME_MASK_ACTION isolates the configured action; 0 maps to DONE, which clears focus
            // in onEditorAction unless a listener consumes it.
            onEditorAction(action == 0 ? EditorInfo.IME_ACTION_DONE : action);
            return true;
        }
        int codePoint = event.getUnicodeChar();
        // 0 means the key yields no character, so the key goes to View's default handling.
        if (codePoint == 0) return super.onKeyDown(keyCode, event);
        // Character.toChars gives a surrogate pair for supplementary code points; the replace runs
        // through the Editable's filters and ChangeWatcher.
        edit.replace(min, max, new String(Character.toChars(codePoint)));
        return true;
    }

    // ---- Text color ----

    public void setTextColor(int color) { setTextColor(ColorStateList.valueOf(color)); }

    public void setTextColor(ColorStateList colors) {
        // Null is rejected here because updateTextColor dereferences textColors.
        if (colors == null) throw new NullPointerException();
        textColors = colors;
        updateTextColor();
    }

    public final ColorStateList getTextColors() { return textColors; }
    /**
     * Reads the paint, which holds the colour resolved for the current drawable state rather than
     * the list's default.
     */
    public final int getCurrentTextColor() { return paint.getColor(); }

    /**
     * The hint colour is read only in onDraw, so a redraw is enough; no relayout is requested.
     */
    public final void setHintTextColor(int color) { hintColors = ColorStateList.valueOf(color); invalidate(); }
    public final void setHintTextColor(ColorStateList colors) { hintColors = colors; invalidate(); }
    public final ColorStateList getHintTextColors() { return hintColors; }

    // ---- Links ----

    private ColorStateList linkColors;

    /** Link color, applied to the paint's link color. */
    public final void setLinkTextColor(int color) { setLinkTextColor(ColorStateList.valueOf(color)); }
    /**
     * Applied through updateTextColor; when linkColors is null the paint's link colour is left
     * unchanged.
     */
    public final void setLinkTextColor(ColorStateList colors) { linkColors = colors; updateTextColor(); }
    public final ColorStateList getLinkTextColors() { return linkColors; }

    /**
     * Applies textSize, textStyle, textColor and textAllCaps from a TextAppearance style.
     */
    public void setTextAppearance(int resid) { setTextAppearance(getContext(), resid); }
    @Deprecated
    public void setTextAppearance(Context context, int resid) {
        // Indexes follow APPEARANCE_ATTRS; attributes missing from the style leave the current
        // values, and textStyle is applied to the current typeface.
        TypedArray a = context.obtainStyledAttributes(resid, APPEARANCE_ATTRS);
        if (a.hasValue(0)) setRawTextSize(a.getDimensionPixelSize(0, (int) getTextSize()));
        if (a.hasValue(1)) setTypeface(getTypeface(), a.getInt(1, 0));
        if (a.hasValue(2)) { ColorStateList c = a.getColorStateList(2); if (c != null) setTextColor(c); }
        if (a.hasValue(3)) setAllCaps(a.getBoolean(3, false));
        a.recycle();
    }
    /** TextAppearance index order: 0=textSize, 1=textStyle, 2=textColor, 3=textAllCaps. */
    private static final int[] APPEARANCE_ATTRS = {
            android.R.attr.textSize, android.R.attr.textStyle, android.R.attr.textColor, android.R.attr.textAllCaps};

    private void updateTextColor() {
        int[] stateSpec = getDrawableState();
        // Resolves against the current drawable state, falling back to the list's default colour
        // when no state matches.
        paint.setColor(textColors.getColorForState(stateSpec, textColors.getDefaultColor()));
        if (linkColors != null)
            paint.linkColor = linkColors.getColorForState(stateSpec, linkColors.getDefaultColor());
        paint.drawableState = stateSpec;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Besides the text colour, every stateful compound drawable receives the new state.
        if (textColors != null) updateTextColor();
        int[] stateSpec = getDrawableState();
        if (compound != null) for (Drawable dr : compound) if (dr != null && dr.isStateful()) dr.setState(stateSpec);
    }

    // ---- Text size ----

    public void setTextSize(float size) { setTextSize(TypedValue.COMPLEX_UNIT_SP, size); }

    public void setTextSize(int unit, float size) {
        // Converts to px first; 16sp at scaledDensity 2 becomes 32px.
        float px = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        setRawTextSize(px);
    }

    private void setRawTextSize(float px) {
        // An unchanged size causes no relayout.
        if (px != paint.getTextSize()) {
            paint.setTextSize(px);
            textChanged();
        }
    }

    public float getTextSize() { return paint.getTextSize(); }
    public TextPaint getPaint() { return paint; }
    public int getPaintFlags() { return paint.getFlags(); }

    public void setPaintFlags(int flags) {
        // Equal flags return early without a relayout.
        if (paint.getFlags() == flags) return;
        paint.setFlags(flags);
        textChanged();
    }

    /** The measured layout, or null before the first measure pass. */
    public final Layout getLayout() { return layout; }

    // ---- Typeface ----

    public void setTypeface(Typeface tf) {
        // The comparison is by reference, so passing the same Typeface object does not relayout.
        if (paint.getTypeface() != tf) {
            paint.setTypeface(tf);
            textChanged();
        }
    }

    public void setTypeface(Typeface tf, int style) {
        // Style 0 or below clears synthetic bold and skew and applies the typeface as given.
        if (style <= 0) {
            paint.setFakeBoldText(false);
            paint.setTextSkewX(0);
            setTypeface(tf);
            return;
        }
        Typeface face = tf == null ? Typeface.defaultFromStyle(style) : Typeface.create(tf, style);
        setTypeface(face);
        // needed holds the requested style bits the face lacks and are synthesized: BOLD_ITALIC
        // (3) on a face whose style is BOLD (1) leaves 2, so skew -0.25 and no fake bold. A null
        // face synthesizes every requested bit.
        int needed = style & ~(face != null ? face.getStyle() : 0);
        paint.setFakeBoldText((needed & Typeface.BOLD) != 0);
        paint.setTextSkewX((needed & Typeface.ITALIC) != 0 ? -0.25f : 0f);
    }

    public Typeface getTypeface() { return paint.getTypeface(); }

    /**
     * Variable-font axis settings ("wght 700").
     *
     * @return true if the paint accepted the settings.
     */
    public boolean setFontVariationSettings(String fontVariationSettings) {
        // The string is stored even if the paint rejects it, so the getter returns what was
        // requested.
        this.fontVariation = fontVariationSettings;
        return paint.setFontVariationSettings(fontVariationSettings);
    }

    /** Current axis string, or null. */
    public String getFontVariationSettings() { return fontVariation; }

    // ---- Appearance ----

    public void setAllCaps(boolean allCaps) { this.allCaps = allCaps; textChanged(); }
    public boolean isAllCaps() { return allCaps; }

    public final void setTransformationMethod(TransformationMethod transformation) {
        this.transformation = transformation; textChanged();
    }

    public final TransformationMethod getTransformationMethod() { return transformation; }

    public void setTextLocale(Locale locale) { textLocale = locale; paint.setTextLocale(locale); textChanged(); }

    /** Keeps the first element as {@link #getTextLocale()}. */
    public void setTextLocales(LocaleList locales) {
        // The first locale becomes textLocale; a null or empty list stores null, and getTextLocale
        // then falls back to the default locale.
        textLocale = (locales != null && locales.size() > 0) ? locales.get(0) : null;
        paint.setTextLocales(locales);
        textChanged();
    }

    /**
     * shownText uses this locale for the all-caps upper-casing.
     */
    public Locale getTextLocale() { return textLocale != null ? textLocale : Locale.getDefault(); }
    /** A singleton of {@link #getTextLocale()}. */
    public LocaleList getTextLocales() { return new LocaleList(getTextLocale()); }

    /** Text direction heuristic: always first-strong, defaulting to LTR. */
    public TextDirectionHeuristic getTextDirectionHeuristic() {
        return TextDirectionHeuristics.FIRSTSTRONG_LTR;
    }

    /** Measuring parameters built from this view's paint. */
    public PrecomputedText.Params getTextMetricsParams() {
        // Built from the paint at call time; later paint changes do not reach an earlier result.
        return new PrecomputedText.Params.Builder(paint).build();
    }

    // ---- Text & Layout ----

    private MovementMethod movementMethod;

    public final void setMovementMethod(MovementMethod method) {
        // Stored only; no code here consults it.
        movementMethod = method;
    }

    public final MovementMethod getMovementMethod() {
        return movementMethod;
    }

    public final void setLinksClickable(boolean value) {
        linksClickable = value;
    }

    public final boolean getLinksClickable() {
        return linksClickable;
    }

    /** Stored-only. */
    @Override
    public void setStateListAnimator(StateListAnimator stateListAnimator) {
        this.stateListAnimator = stateListAnimator;
    }

    @Override
    public StateListAnimator getStateListAnimator() {
        return stateListAnimator;
    }

    public void setGravity(int gravity) {
        // Missing axes are filled in: CENTER_VERTICAL alone becomes CENTER_VERTICAL | START. A
        // relayout happens only if the result differs from the current gravity.
        if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.START;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.TOP;
        }
        if (gravity != this.gravity) {
            this.gravity = gravity;
            textChanged();
        }
    }

    public int getGravity() { return gravity; }

    public void setSingleLine() { setSingleLine(true); }
    /**
     * true forces maxLines to 1; false restores unlimited only if maxLines is still 1, so
     * setMaxLines(3) followed by setSingleLine(false) keeps 3.
     */
    public void setSingleLine(boolean single) { singleLine = single; if (single) maxLines = 1; else if (maxLines == 1) maxLines = Integer.MAX_VALUE; textChanged(); }
    /**
     * Pins both limits: shownHeight pads to minLines and makeLayout caps at maxLines.
     */
    public void setLines(int lines) { minLines = maxLines = lines; textChanged(); }
    public void setMaxLines(int maxlines) { maxLines = maxlines;  textChanged(); }
    public int getMaxLines() { return maxLines; }
    public void setMinLines(int minlines) { minLines = minlines; textChanged(); }
    public int getMinLines() { return minLines; }
    /**
     * Pixel and em limits exclude each other: setting a pixel maximum clears maxEms, and the em
     * setters reset the pixel limits, so the last setter wins.
     */
    public void setMaxWidth(int maxWidth) { this.maxWidth = maxWidth; maxEms = -1; textChanged(); }
    public int getMaxWidth() { return maxWidth; }

    /**
     * maxEms -1 and minEms 0 mean no em limit, since onMeasure tests both for > 0; maxHeight
     * Integer.MAX_VALUE means no height cap.
     */
    private int minWidth, minEms, maxEms = -1, minHeight, maxHeight = Integer.MAX_VALUE;

    public void setMinWidth(int minWidth) { this.minWidth = minWidth; minEms = 0; textChanged(); }
    public int getMinWidth() { return minWidth; }
    public void setMinHeight(int h) { minHeight = h; textChanged(); }
    public int getMinHeight() { return minHeight; }
    public void setMaxHeight(int maxHeight) { this.maxHeight = maxHeight; textChanged(); }
    public int getMaxHeight() { return maxHeight; }
    /**
     * Equal min and max height make onMeasure's clamp settle on this value.
     */
    public void setHeight(int px) { maxHeight = minHeight = px; textChanged(); }
    /**
     * Pins both pixel widths and clears both em limits.
     */
    public void setWidth(int px) { maxWidth = minWidth = px; minEms = 0; maxEms = -1; textChanged(); }
    public void setMinEms(int minems) { minEms = minems; minWidth = 0; textChanged(); }
    public int getMinEms() { return minEms; }
    public void setMaxEms(int maxems) { maxEms = maxems; maxWidth = Integer.MAX_VALUE; textChanged(); }
    public int getMaxEms() { return maxEms; }
    /**
     * Pins both em limits and clears both pixel widths.
     */
    public void setEms(int ems) { minEms = maxEms = ems; minWidth = 0; maxWidth = Integer.MAX_VALUE; textChanged(); }

    // ---- Text measurement ----
    public int getLineCount() { return layout != null ? layout.getLineCount() : 0; }
    /**
     * Bounds of a line in this view's coordinates: the layout's bounds offset by the
     * compound left padding and the total top padding.  Without a layout the rect is
     * emptied and 0 returned.
     *
     * @return the line's baseline plus the total top padding.
     */
    public int getLineBounds(int line, Rect bounds) {
        if (layout == null) {
            if (bounds != null) bounds.set(0, 0, 0, 0);
            return 0;
        }
        // The layout reports bounds relative to its own origin: a baseline at 30 with compound
        // left padding 12 and total top padding 20 shifts the rect by (12, 20) and returns 50.
        int baseline = layout.getLineBounds(line, bounds);
        int left = getCompoundPaddingLeft();
        int top  = getTotalPaddingTop();
        if (bounds != null) bounds.offset(left, top);
        return baseline + top;
    }
    public float getLetterSpacing() { return paint.getLetterSpacing(); }
    /**
     * Letter spacing lives in the paint, and the layout measures with that paint, so it must be
     * rebuilt.
     */
    public void setLetterSpacing(float letterSpacing) { paint.setLetterSpacing(letterSpacing); textChanged(); }
    // ---- Cursor ----

    private int marqueeRepeatLimit = 3;

    /**
     * Stored only; no code here reads it apart from the getter.
     */
    public void setMarqueeRepeatLimit(int limit) { marqueeRepeatLimit = limit; }
    public int getMarqueeRepeatLimit() { return marqueeRepeatLimit; }

    private Drawable cursorDrawable;
    public Drawable getTextCursorDrawable() { return cursorDrawable; }

    public void setTextCursorDrawable(Drawable drawable) {
        cursorDrawable = drawable;
    }

    public void setTextCursorDrawable(int resid) {
        // A resource id of 0 clears the cursor drawable.
        cursorDrawable = resid != 0 ? getContext().getDrawable(resid) : null;
    }

    // ---- Ellipsize ----
    public void setEllipsize(TextUtils.TruncateAt where) {
        // Passed to the layout builder together with the layout width as ellipsized width.
        ellipsize = where;
        textChanged();
    }
    public TextUtils.TruncateAt getEllipsize() { return ellipsize; }

    // ---- Line spacing ----
    public void setLineSpacing(float add, float mult) {
        spacingAdd = add;
        spacingMult = mult;
        // Read by makeLayout and by getLineHeight.
        textChanged();
    }
    public float getLineSpacingExtra() { return spacingAdd; }
    public float getLineSpacingMultiplier() { return spacingMult; }

    /**
     * Line height in px, applied as extra spacing over the font's line spacing with the
     * multiplier reset to 1.
     */
    public void setLineHeight(int px) {
        if (px < 0) throw new IllegalArgumentException("line height must not be negative");
        // getFontMetricsInt(null) returns the font's line spacing: a font height of 19 with px 24
        // gives extra 5 and multiplier 1. When they are equal, the existing spacing is kept
        // unchanged.
        int fontHeight = paint.getFontMetricsInt(null);
        if (px != fontHeight) {
            setLineSpacing(px - fontHeight, 1.0f);
        }
    }

    /** Complex-unit overload: px = TypedValue.applyDimension(unit, lineHeight, displayMetrics). */
    public void setLineHeight(int unit, float lineHeight) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Rounded to whole pixels: 20sp at scaledDensity 1.5 gives 30px.
        setLineHeight(Math.round(TypedValue.applyDimension(unit, lineHeight, dm)));
    }

    public int getLineHeight() {
        // With a font height of 19, multiplier 1.2 and extra 2: 19 * 1.2 + 2 = 24.8, rounded to
        // 25.
        return Math.round(paint.getFontMetricsInt(null) * spacingMult + spacingAdd);
    }

    public void setIncludeFontPadding(boolean include) { includePad = include; textChanged(); }
    public boolean getIncludeFontPadding() { return includePad; }
    public void setBreakStrategy(int strategy) { breakStrategy = strategy; textChanged(); }
    public int getBreakStrategy() { return breakStrategy; }

    /** Hyphenation frequency, passed to the layout builder. */
    public void setHyphenationFrequency(int hyphenationFrequency) {
        this.hyphenationFrequency = hyphenationFrequency;
        textChanged();
    }
    public int getHyphenationFrequency() { return hyphenationFrequency; }
    private int hyphenationFrequency;  // HYPHENATION_FREQUENCY_NONE

    /** Justification mode, passed to the layout builder. */
    public void setJustificationMode(int justificationMode) {
        this.justificationMode = justificationMode;
        textChanged();
    }
    public int getJustificationMode() { return justificationMode; }
    private int justificationMode;  // JUSTIFICATION_MODE_NONE

    /**
     * onMeasure then lays out at a very large width and skips the final re-layout at the measured
     * width.
     */
    public void setHorizontallyScrolling(boolean scroll) { horizontallyScrolling = scroll; textChanged(); }
    public final boolean isHorizontallyScrollable() { return horizontallyScrolling; }

    /**
     * Distance from the top of the view to the first baseline; raises the top padding
     * when the font's top (or ascent without font padding) is smaller than requested.
     */
    public void setFirstBaselineToTopHeight(int firstBaselineToTopHeight) {
        if (firstBaselineToTopHeight < 0) {
            throw new IllegalArgumentException("firstBaselineToTopHeight must be non-negative");
        }
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // top and ascent are negative above the baseline: with top -20, a request of 28 sets top
        // padding 8, while a request of 20 or less leaves the padding alone.
        int difference = includePad ? fm.top : fm.ascent;
        if (firstBaselineToTopHeight > Math.abs(difference)) {
            setPadding(getPaddingLeft(), firstBaselineToTopHeight + difference,
                    getPaddingRight(), getPaddingBottom());
        }
    }

    /**
     * Distance from the last baseline to the bottom of the view; raises the bottom padding
     * when the font's bottom (or descent without font padding) is smaller than requested.
     */
    public void setLastBaselineToBottomHeight(int lastBaselineToBottomHeight) {
        if (lastBaselineToBottomHeight < 0) {
            throw new IllegalArgumentException("lastBaselineToBottomHeight must be non-negative");
        }
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // bottom and descent are positive below the baseline: with bottom 5, a request of 12 sets
        // bottom padding 7.
        int difference = includePad ? fm.bottom : fm.descent;
        if (lastBaselineToBottomHeight > Math.abs(difference)) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                    lastBaselineToBottomHeight - difference);
        }
    }

    // ---- Autosize ----

    public void setAutoSizeTextTypeWithDefaults(int autoSizeType) {
        if (autoSizeType == AUTO_SIZE_TEXT_TYPE_NONE) {
            // Clearing resets the fields only; it requests no relayout.
            clearAutoSize();
        } else if (autoSizeType == AUTO_SIZE_TEXT_TYPE_UNIFORM) {
            // Defaults: 12sp to 112sp in 1px steps.
            DisplayMetrics m = getResources().getDisplayMetrics();
            // At scaledDensity 2 this gives 24 to 224px, so setUniform produces 201 sizes.
            float pxMin  = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12.f, m);
            float pxMax  = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 112.f, m);
            float pxStep = 1.f;
            setUniform(pxMin, pxMax, pxStep);
        } else {
            throw new IllegalArgumentException("Unknown auto-size text type: " + autoSizeType);
        }
    }

    public void setAutoSizeTextTypeUniformWithConfiguration(int minTextSize, int maxTextSize, int stepSize, int unit) {
        DisplayMetrics m = getResources().getDisplayMetrics();
        float pxMin  = TypedValue.applyDimension(unit, minTextSize, m);
        float pxMax  = TypedValue.applyDimension(unit, maxTextSize, m);
        float pxStep = TypedValue.applyDimension(unit, stepSize, m);
        // The checks run after conversion, so they compare pixel values.
        if (pxMin <= 0) throw new IllegalArgumentException("Minimum auto-size text size (" + pxMin + "px) is less or equal to (0px)");
        if (pxMax <= pxMin) throw new IllegalArgumentException("Maximum auto-size text size (" + pxMax + "px) is less or equal to minimum auto-size text size (" + pxMin + "px)");
        if (pxStep <= 0) throw new IllegalArgumentException("The auto-size step granularity (" + pxStep + "px) is less or equal to (0px)");
        // 12sp to 20sp in 2sp steps at scaledDensity 1.5 becomes 18, 30 and 3px, giving sizes 18,
        // 21, 24, 27 and 30.
        setUniform(pxMin, pxMax, pxStep);
    }

    public void setAutoSizeTextTypeUniformWithPresetSizes(int[] presetSizes, int unit) {
        // A null or empty array falls back to the uniform defaults.
        if (presetSizes == null || presetSizes.length == 0) {
            // No presets → uniform defaults.
            setAutoSizeTextTypeWithDefaults(AUTO_SIZE_TEXT_TYPE_UNIFORM);
            return;
        }
        // Convert to px, sort, drop non-positive sizes and duplicates.
        DisplayMetrics m = getResources().getDisplayMetrics();
        int[] sz = new int[presetSizes.length];
        for (int i = 0; i < sz.length; i++) {
            float px = TypedValue.applyDimension(unit, presetSizes[i], m);
            // Each size is rounded after conversion, so sizes that land on the same pixel collapse
            // below.
            sz[i] = Math.round(px);
        }
        Arrays.sort(sz);
        // {16, 12, 12, 0} px becomes {12, 16}. If every size is non-positive the array is empty;
        // the type is still UNIFORM, but onMeasure skips auto-size.
        this.autoSizes = Arrays.stream(sz)
                .filter(x -> x > 0)
                .distinct()
                .toArray();
        // -1 marks preset mode, which has no fixed step.
        this.autoSizeGranularity = -1;
        this.autoSizeType = AUTO_SIZE_TEXT_TYPE_UNIFORM;
        textChanged();
    }

    private void setUniform(float minSize, float maxSize, float step) {
        // count = floor((max - min) / step) + 1; the maximum is included only when it lands on a
        // step.
        int count = (int) Math.floor((maxSize - minSize) / step) + 1;
        this.autoSizes = new int[count];
        for (int i = 0; i < count; i++) autoSizes[i] = Math.round(minSize + i * step);
        // Rounding can repeat values: min 10 with step 0.4 gives 10, 10, 11, 11, kept as 10, 11.
        // The input is ascending, so the result stays sorted.
        this.autoSizes = Arrays.stream(autoSizes).distinct().toArray();
        // The step is rounded, so a fractional step is reported as the nearest integer.
        this.autoSizeGranularity = Math.round(step);
        this.autoSizeType = AUTO_SIZE_TEXT_TYPE_UNIFORM;
        textChanged();
    }

    private void clearAutoSize() {
        autoSizeType = AUTO_SIZE_TEXT_TYPE_NONE;
        // An empty array makes the min and max getters return -1.
        autoSizes = new int[0];
        autoSizeGranularity = -1;
    }

    public int getAutoSizeTextType() { return autoSizeType; }
    public int getAutoSizeStepGranularity() { return autoSizeGranularity; }
    /**
     * Ascending order puts the smallest size first and the largest last.
     */
    public int getAutoSizeMinTextSize() { return autoSizes.length > 0 ? autoSizes[0] : -1; }
    public int getAutoSizeMaxTextSize() { return autoSizes.length > 0 ? autoSizes[autoSizes.length - 1] : -1; }
    /**
     * A copy, so callers cannot change the sizes onMeasure uses.
     */
    public int[] getAutoSizeTextAvailableSizes() { return autoSizes.clone(); }

    // ---- Compound drawables ----

    /**
     * All compound-drawable setters funnel here.  A replaced drawable loses its callback; a new
     * one gets this view as callback plus the current tint, tint mode and drawable state.
     */
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        Drawable[] ds = {left, top, right, bottom};
        for (int i = 0; i < 4; i++) {
            // Only a replaced, different object loses its callback; reassigning the same drawable
            // keeps it.
            if (compound[i] != null && compound[i] != ds[i]) {
                compound[i].setCallback(null);
            }
            compound[i] = ds[i];
            if (ds[i] != null) {
                // The callback routes drawable invalidations to this view, and verifyDrawable
                // accepts them.
                ds[i].setCallback(this);
                // setTintList/setTintMode only when the corresponding field is non-null.
                if (compoundTint != null) ds[i].setTintList(compoundTint);
                if (compoundTintMode != null) ds[i].setTintMode(compoundTintMode);
                // The current state is applied at once so the drawable does not wait for the next
                // state change.
                if (ds[i].isStateful()) ds[i].setState(getDrawableState());
            }
        }
        // Drawable sizes feed the compound paddings, so measurement must run again.
        textChanged();
    }

    public void setCompoundDrawablesWithIntrinsicBounds(
            Drawable left, Drawable top, Drawable right, Drawable bottom) {
        Drawable[] ds = {left, top, right, bottom};
        // Each drawable is sized to its intrinsic width and height before being installed.
        for (Drawable d : ds)
            if (d != null) d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        setCompoundDrawables(left, top, right, bottom);
    }

    public void setCompoundDrawablesWithIntrinsicBounds(
            int left, int top, int right, int bottom) {
        setCompoundDrawablesWithIntrinsicBounds(
                load(left), load(top), load(right), load(bottom));
    }

    private Drawable load(int resid) {
        // A resource id of 0 means an empty slot.
        return resid != 0 ? getContext().getDrawable(resid) : null;
    }

    // Relative variants map start/end straight to left/right; layout direction is not consulted.
    public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        setCompoundDrawables(start, top, end, bottom);
    }

    public void setCompoundDrawablesRelativeWithIntrinsicBounds(
            Drawable start, Drawable top, Drawable end, Drawable bottom) {
        setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
    }

    public void setCompoundDrawablesRelativeWithIntrinsicBounds(
            int start, int top, int end, int bottom) {
        setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
    }

    // The relative getter returns the same left/top/right/bottom order.
    public Drawable[] getCompoundDrawables() { return compound.clone(); }
    public Drawable[] getCompoundDrawablesRelative() { return compound.clone(); }

    public void setCompoundDrawablePadding(int pad) { drawablePadding = pad; textChanged(); }
    public int getCompoundDrawablePadding() { return drawablePadding; }

    public void setCompoundDrawableTintList(ColorStateList tint) {
        compoundTint = tint;
        // Applied to every present drawable; a null tint is passed on as well.
        for (Drawable d : compound) if (d != null) d.setTintList(tint);
    }

    public ColorStateList getCompoundDrawableTintList() { return compoundTint; }

    public void setCompoundDrawableTintMode(PorterDuff.Mode tintMode) {
        compoundTintMode = tintMode;
        for (Drawable d : compound) if (d != null) d.setTintMode(tintMode);
    }

    public PorterDuff.Mode getCompoundDrawableTintMode() { return compoundTintMode; }

    @Override
    protected boolean verifyDrawable(Drawable drawable) {
        // Matched by reference, so only the installed compound drawables are claimed here.
        for (Drawable d : compound) if (d == drawable) return true;
        return super.verifyDrawable(drawable);
    }

    // Space a compound drawable takes along one axis, including the drawable padding.
    private int side(int slot, boolean horizontal) {
        Drawable d = compound[slot];
        if (d == null) return 0;
        // Uses the bounds set earlier, not the intrinsic size: width 24 with padding 8 takes 32.
        int intrinsic = horizontal ? d.getBounds().width() : d.getBounds().height();
        return intrinsic + drawablePadding;
    }

    /**
     * paddingLeft 16 plus a 32 left side gives 48.
     */
    public int getCompoundPaddingLeft()   { return getPaddingLeft()   + side(0, true); }
    public int getCompoundPaddingTop()    { return getPaddingTop()    + side(1, false); }
    public int getCompoundPaddingRight()  { return getPaddingRight()  + side(2, true); }
    public int getCompoundPaddingBottom() { return getPaddingBottom() + side(3, false); }

    public int getCompoundPaddingStart()  { return getCompoundPaddingLeft(); }
    public int getCompoundPaddingEnd()    { return getCompoundPaddingRight(); }
    public int getTotalPaddingLeft()      { return getCompoundPaddingLeft(); }
    public int getTotalPaddingRight()     { return getCompoundPaddingRight(); }

    public int getTotalPaddingStart()     { return getTotalPaddingLeft(); }
    public int getTotalPaddingEnd()       { return getTotalPaddingRight(); }

    /**
     * Adds the vertical-gravity shift, so this is where the first line actually begins.
     */
    public int getTotalPaddingTop()       { return getCompoundPaddingTop() + verticalOffset(); }
    public int getTotalPaddingBottom()    {
        // With height 200 and compound paddings of 10 each, slack is 180; a 60px layout centred
        // (offset 60) leaves 60 extra at the bottom.
        int slack = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        return getCompoundPaddingBottom()
                + (layout == null ? 0 : Math.max(0, slack - layout.getHeight()) - verticalOffset());
    }

    /** Vertical-gravity text shift within the compound padding box. */
    private int verticalOffset() {
        if (layout == null) return 0;
        // With the numbers above, extra is 120: BOTTOM shifts 120, CENTER_VERTICAL 60, anything
        // else 0; zero or negative space gives no shift.
        int extra = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom() - shownHeight();
        if (extra <= 0) return 0;
        int v = gravity & Gravity.VERTICAL_GRAVITY_MASK;   // & 0x70: 0x30 top · 0x10 center · 0x50 bottom
        return v == Gravity.BOTTOM ? extra : v == Gravity.CENTER_VERTICAL ? extra / 2 : 0;
    }

    // ---- Measure & draw ----

    private CharSequence shownText() {
        // The hint replaces the text only while the text is empty.
        CharSequence s = text.length() == 0 && hint != null ? hint : text;
        if (transformation != null) s = transformation.getTransformation(s, this);
        // toString drops any spans before upper-casing.
        if (allCaps) s = s.toString().toUpperCase(getTextLocale());
        // Only transformation-free text gets the newline collapse.
        if (singleLine && transformation == null && TextUtils.indexOf(s, '\n') >= 0)
            s = s.toString().replace('\n', ' ');
        return s;
    }

    private Layout makeLayout(CharSequence s, int width) {
        // Needed for the view-relative alignments, whose sides swap in RTL.
        boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        android.text.Layout.Alignment align;
        switch (getTextAlignment()) {
            case TEXT_ALIGNMENT_TEXT_START:   align = android.text.Layout.Alignment.ALIGN_NORMAL; break;
            case TEXT_ALIGNMENT_TEXT_END:     align = android.text.Layout.Alignment.ALIGN_OPPOSITE; break;
            case TEXT_ALIGNMENT_CENTER:       align = android.text.Layout.Alignment.ALIGN_CENTER; break;
            case TEXT_ALIGNMENT_VIEW_START:   align = rtl ?  android.text.Layout.Alignment.ALIGN_OPPOSITE : android.text.Layout.Alignment.ALIGN_NORMAL; break;
            case TEXT_ALIGNMENT_VIEW_END:     align = rtl ? android.text.Layout.Alignment.ALIGN_NORMAL : android.text.Layout.Alignment.ALIGN_OPPOSITE; break;
            case TEXT_ALIGNMENT_GRAVITY:
            case TEXT_ALIGNMENT_INHERIT:
            default:
                // Gravity is resolved against the layout direction, so START in RTL becomes RIGHT
                // and maps to ALIGN_OPPOSITE; LEFT or no horizontal gravity maps to ALIGN_NORMAL.
                int absGravity = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
                align = absGravity == Gravity.CENTER_HORIZONTAL ? android.text.Layout.Alignment.ALIGN_CENTER
                        : absGravity == Gravity.RIGHT ? android.text.Layout.Alignment.ALIGN_OPPOSITE
                        : android.text.Layout.Alignment.ALIGN_NORMAL;
        }

        // The width is clamped at 0 because paddings can exceed the measure size.
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(s, 0, s.length(), paint, Math.max(0, width))
                .setAlignment(align)
                .setLineSpacing(spacingAdd, spacingMult)
                .setIncludePad(includePad)
                .setBreakStrategy(breakStrategy)
                .setHyphenationFrequency(hyphenationFrequency)
                .setJustificationMode(justificationMode);
        if (maxLines != Integer.MAX_VALUE) builder.setMaxLines(maxLines);
        // The ellipsis fits the same width the text is wrapped to.
        if (ellipsize != null) builder.setEllipsize(ellipsize).setEllipsizedWidth(width);
        return builder.build();
    }

    private int shownHeight() {
        int lines = layout.getLineCount();
        // Past maxLines the height stops at the top of line maxLines: 5 lines with a maximum of 3
        // uses getLineTop(3).
        int height = lines > maxLines ? layout.getLineTop(maxLines) : layout.getHeight();
        // Short text is padded to minLines: 1 line, minLines 3 and line height 25 adds 50.
        if (lines < minLines) height += (minLines - lines) * getLineHeight();
        return height;
    }

    private static int textWidth(Layout l) {
        float w = 0;
        for (int i = 0; i < l.getLineCount(); i++) w = Math.max(w, l.getLineWidth(i));
        // Widest line, rounded up to whole pixels.
        return (int) Math.ceil(w);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int widthMode = MeasureSpec.getMode(widthSpec),  widthSize  = MeasureSpec.getSize(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec), heightSize = MeasureSpec.getSize(heightSpec);
        int hPad = getCompoundPaddingLeft() + getCompoundPaddingRight();
        int vPad = getCompoundPaddingTop()  + getCompoundPaddingBottom();

        // Integer.MAX_VALUE >> 2 is 536870911, used as the wrap width when width is unconstrained
        // or the view scrolls horizontally.
        int wantWidth = widthMode == MeasureSpec.UNSPECIFIED || horizontallyScrolling
                ? Integer.MAX_VALUE >> 2 : Math.max(0, widthSize - hPad);
        // maxWidth includes the paddings, so it is reduced by hPad before capping the layout
        // width.
        int width = Math.min(wantWidth, maxWidth == Integer.MAX_VALUE
                ? wantWidth : Math.max(0, maxWidth - hPad));
        // The em limit is expressed in line heights.
        if (maxEms > 0) width = Math.min(width, maxEms * getLineHeight());

        CharSequence shown = shownText();
        // Auto-size steps down from the largest preset until the layout fits; the smallest is used otherwise.
        if (autoSizeType == AUTO_SIZE_TEXT_TYPE_UNIFORM && widthMode != MeasureSpec.UNSPECIFIED
                && heightMode != MeasureSpec.UNSPECIFIED && autoSizes.length > 0) {
            int avail = Math.max(0, heightSize - vPad);
            for (int i = autoSizes.length - 1; i >= 0; i--) {
                // The paint keeps the size the loop stops at, so the layout below and getTextSize
                // see it.
                paint.setTextSize(autoSizes[i]);
                Layout candidate = makeLayout(shown, width);
                // A candidate fits when its height is within the space, its last line reaches the
                // end of the text, that line has no ellipsis, and no line is wider than the layout
                // width.
                if (i == 0 || (candidate.getHeight() <= avail
                        && candidate.getLineEnd(candidate.getLineCount() - 1) >= shown.length()
                        && candidate.getEllipsisCount(candidate.getLineCount() - 1) == 0
                        && textWidth(candidate) <= width)) break;
            }
        }

        // Built at the chosen size, or at the current size when auto-size did not run.
        layout = makeLayout(shown, width);
        int desiredWidth  = hPad + textWidth(layout);
        int desiredHeight = vPad + shownHeight();
        // The height is lifted to fit the left and right drawables.
        if (compound[0] != null) desiredHeight = Math.max(desiredHeight,
                compound[0].getBounds().height() + getPaddingTop() + getPaddingBottom());
        // Both the left and the right drawable, plus the view's vertical paddings, can raise the
        // height beyond the text's.
        if (compound[2] != null) desiredHeight = Math.max(desiredHeight,
                compound[2].getBounds().height() + getPaddingTop() + getPaddingBottom());

        // A positive minEms replaces minWidth as the minimum, expressed in line heights plus the
        // paddings.
        desiredWidth = Math.max(desiredWidth, Math.max(getSuggestedMinimumWidth(),
                minEms > 0 ? hPad + minEms * getLineHeight() : minWidth));
        // maxHeight caps the text height, but the minimum wins if the two conflict.
        desiredHeight = Math.max(Math.min(desiredHeight, maxHeight), Math.max(getSuggestedMinimumHeight(), minHeight));

        // Under AT_MOST or EXACTLY the desired width never exceeds the offered size.
        if (widthMode != MeasureSpec.UNSPECIFIED && desiredWidth > widthSize) desiredWidth = widthSize;
        setMeasuredDimension(resolveSize(desiredWidth, widthSpec), resolveSize(desiredHeight, heightSpec));

        // Wrapping text is re-laid-out at the final measured width.
        int finalWidth = Math.max(0, getMeasuredWidth() - hPad);
        // Rebuilt at the final width when it differs: an AT_MOST 500 whose widest line is 320
        // measures 320, and the layout is rebuilt at 320 so alignment works within that width.
        if (finalWidth != width && !horizontallyScrolling) layout = makeLayout(shown, finalWidth);
    }

    /** View coordinates are de-padded and de-scrolled before the layout lookup. */
    public int getOffsetForPosition(float x, float y) {
        if (layout == null) return -1;
        // The touch point is moved into layout coordinates by removing the total top and left
        // padding and adding the scroll.
        int line = layout.getLineForVertical((int) (y - getTotalPaddingTop() + getScrollY()));
        return layout.getOffsetForHorizontal(line, x - getTotalPaddingLeft() + getScrollX());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        int topP = getCompoundPaddingTop(),  botP = h - getCompoundPaddingBottom();
        int leftP = getCompoundPaddingLeft(), rightP = w - getCompoundPaddingRight();

        // Compound icons: left/right vertically centred against the compound band, top/bottom horizontally
        // centred, plus the view paddings.
        drawCompound(canvas, 0, getPaddingLeft(),                   topP + (botP - topP - height(0)) / 2);
        // The right drawable sits against the right padding, centred between the compound top and
        // bottom.
        drawCompound(canvas, 2, w - getPaddingRight() - width(2),   topP + (botP - topP - height(2)) / 2);
        drawCompound(canvas, 1, leftP + (rightP - leftP - width(1)) / 2, getPaddingTop());
        // Top and bottom drawables are centred horizontally between the compound left and right
        // paddings.
        drawCompound(canvas, 3, leftP + (rightP - leftP - width(3)) / 2, h - getPaddingBottom() - height(3));

        // Drawables are painted even before a layout exists.
        if (layout == null) return;
        // Empty text with a hint and hint colours → draw the layout in the hint colour.
        boolean drawHint = text.length() == 0 && hint != null && hintColors != null;
        int color = paint.getColor();
        // The current colour is saved so the paint can be restored after the hint has been drawn.
        if (drawHint) paint.setColor(hintColors.getColorForState(getDrawableState(), hintColors.getDefaultColor()));

        canvas.save();
        // Clips horizontally at the compound paddings and vertically at the view paddings, shifted
        // by the scroll.
        canvas.clipRect(leftP + getScrollX(), getPaddingTop() + getScrollY(),
                rightP + getScrollX(), h - getPaddingBottom() + getScrollY());
        // Moves to the text origin, including the vertical-gravity shift.
        canvas.translate(leftP, topP + verticalOffset());
        layout.draw(canvas);
        canvas.restore();

        // Restoring keeps the hint colour from leaking into later text drawing or
        // getCurrentTextColor.
        paint.setColor(color);
    }

    private int width(int slot)  { return compound[slot] != null ? compound[slot].getBounds().width()  : 0; }
    private int height(int slot) { return compound[slot] != null ? compound[slot].getBounds().height() : 0; }

    private void drawCompound(Canvas canvas, int slot, int x, int y) {
        Drawable d = compound[slot];
        if (d == null) return;
        canvas.save();
        // Subtracting the bounds' left and top makes the drawable's own bounds begin at (x, y).
        canvas.translate(x - d.getBounds().left, y - d.getBounds().top);
        d.draw(canvas);
        canvas.restore();
    }

    /**
     * Reports this class's name to accessibility services.
     */
    @Override
    public CharSequence getAccessibilityClassName() { return TextView.class.getName(); }
}
