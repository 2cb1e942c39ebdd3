package android.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * An EditText that, once enough has been typed, filters its adapter by the text and offers the
 * matches in a drop-down; picking one replaces the text.
 */
public class AutoCompleteTextView extends EditText implements Filter.FilterListener {
    private static final String NS = "http://schemas.android.com/apk/res/android";

    private final ListPopupWindow popup;
    private ListAdapter adapter;
    private Filter filter;
    private Validator validator;
    private int threshold = 2;
    private int lastKeyCode;
    /**
     * Set while a picked item replaces the text, so that edit does not filter again.
     */
    private boolean blockCompletion;

    public AutoCompleteTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle, 0);
    }

    public AutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (attrs != null) threshold = Math.max(1, attrs.getAttributeIntValue(NS, "completionThreshold", threshold));
        popup = new ListPopupWindow(context, attrs, defStyleAttr, defStyleRes);
        popup.setOnItemClickListener((parent, view, position, id) -> complete(position));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (blockCompletion) return;
                if (enoughToFilter()) {
                    if (filter != null) performFiltering(getText(), lastKeyCode);
                } else {
                    dismissDropDown();
                }
            }
        });
    }

    /**
     * The adapter gives both the drop-down's rows and the filter.
     */
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        this.adapter = adapter;
        filter = adapter != null ? adapter.getFilter() : null;
        popup.setAdapter(adapter);
    }

    public int getThreshold() {
        return threshold;
    }

    public boolean enoughToFilter() {
        return getText().length() >= threshold;
    }

    protected Filter getFilter() {
        return filter;
    }

    protected void performFiltering(CharSequence text, int keyCode) {
        filter.filter(text, this);
    }

    /**
     * Shows the matches while this view has focus, and hides the drop-down when none are left.
     */
    @Override
    public void onFilterComplete(int count) {
        if (count > 0 && enoughToFilter()) {
            if (hasFocus()) {
                popup.setAnchorView(this);
                popup.show();
            }
        } else {
            dismissDropDown();
        }
    }

    public void dismissDropDown() {
        popup.dismiss();
    }

    private void complete(int position) {
        if (adapter == null || filter == null) return;
        blockCompletion = true;
        replaceText(filter.convertResultToString(adapter.getItem(position)));
        blockCompletion = false;
        dismissDropDown();
    }

    /**
     * Puts the picked text in place of all the text, the cursor after it.
     */
    protected void replaceText(CharSequence text) {
        setText(text);
        Editable editable = getText();
        Selection.setSelection(editable, editable.length());
    }

    public void setValidator(Validator validator) {
        this.validator = validator;
    }

    /**
     * Lets the validator fix text it does not accept.
     */
    public void performValidation() {
        if (validator == null) return;
        CharSequence text = getText();
        if (text.length() > 0 && !validator.isValid(text)) setText(validator.fixText(text));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        lastKeyCode = keyCode;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return AutoCompleteTextView.class.getName();
    }

    public interface Validator {
        boolean isValid(CharSequence text);

        CharSequence fixText(CharSequence invalidText);
    }
}
