/*
 * Builds a simple alert dialog from a title, a message, an optional custom view and up to three
 * buttons. Settings are kept in fields until onCreate assembles a vertical LinearLayout holding
 * the title, the message, the custom view and a row of buttons. Calls made before that only update
 * the fields, because the TextViews are still null. Builder collects the same settings, and create
 * copies them into a new dialog, so Builder calls must come before create or show.
 */
package android.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertDialog extends Dialog implements DialogInterface {
    /**
     * The title and message are kept so that onCreate can show values that were set before the
     * views existed.
     */
    private CharSequence title, message;
    private View view;
    private TextView titleView, messageView;
    /**
     * These three arrays are indexed by slot(whichButton). A null text means the button is left
     * out of the layout.
     */
    private final CharSequence[] buttonText = new CharSequence[3];
    private final OnClickListener[] buttonListener = new OnClickListener[3];
    /**
     * Filled only in onCreate, so getButton returns null before the dialog has been created.
     */
    private final Button[] buttons = new Button[3];

    protected AlertDialog(Context context) {
	this(context, 0);
    }

    protected AlertDialog(Context context, int themeResId) {
	super(context, themeResId);
    }

    protected AlertDialog(Context context, boolean cancelable, OnCancelListener onCancelListener) {
	super(context, cancelable, onCancelListener);
    }

    @Override
    public void setTitle(CharSequence title) {
	// Dialog receives the same title that is stored for onCreate. display then updates the
	// TextView, but only if it already exists.
	super.setTitle(this.title = title);
	display(titleView, title);
    }

    public void setMessage(CharSequence message) {
	display(messageView, this.message = message);
    }

    public void setView(View view) {
	// The view is only read in onCreate, so setting it after the dialog is created does not change
	// the layout.
	this.view = view;
    }

    public void setView(final View view, int left, int top, int right, int bottom) {
	// The padding is applied right away, even before the view is attached.
	if (view != null)
	    view.setPadding(left, top, right, bottom);
	this.view = view;
    }

    public void setButton(int whichButton, CharSequence text, final OnClickListener onClickListener) {
	// After onCreate, a new listener is picked up, because the click handler reads the array at
	// click time. The button's text and whether it appears stay as built.
	int slot = slot(whichButton);
	buttonText[slot] = text;
	buttonListener[slot] = onClickListener;
    }

    /**
     * Returns the button for {@link DialogInterface#BUTTON_POSITIVE} etc., or null if it has not been created.
     */
    public Button getButton(int whichButton) {
	return buttons[slot(whichButton)];
    }

    public void setIcon(int resId) {}

    public void setIcon(android.graphics.drawable.Drawable icon) {}

    // Maps BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL (-1, -2, -3) to array indexes 0, 1, 2.
    private static int slot(int whichButton) {
	// Any other value yields an index outside 0..2, and the array access then throws
	// ArrayIndexOutOfBoundsException; for example, 5 gives -6.
	return -1 - whichButton;
    }

    private static void display(TextView view, CharSequence text) {
	if (view == null)
	    return;
	view.setText(text);
	// Null or empty text hides the view with GONE so it takes no space; setMessage("") therefore
	// collapses the message line.
	view.setVisibility(text != null && text.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Collects dialog settings through chainable setters. Each int overload resolves its resource
     * through context.getText before storing it.
     */
    public static class Builder {
	private final Context context;
	private final int themeResId;
	private CharSequence title, message;
	private View view;
	/**
	 * Zero means no layout resource. setView(View) and setView(int) clear each other, so only the
	 * last call applies.
	 */
	private int viewLayoutResId;
	private final CharSequence[] buttonText = new CharSequence[3];
	private final OnClickListener[] buttonListener = new OnClickListener[3];
	/**
	 * Defaults to true, which in create also turns on canceling when the user touches outside the
	 * dialog.
	 */
	private boolean cancelable = true;
	private OnCancelListener onCancel;
	private OnDismissListener onDismiss;
	private OnKeyListener onKey;

	public Builder(Context context) {
	    this(context, 0);
	}

	public Builder(Context context, int themeResId) {
	    this.context = context;
	    this.themeResId = themeResId;
	}

	public Context getContext() {
	    return context;
	}

	public Builder setTitle(CharSequence title) {
	    this.title = title;
	    return this;
	}

	public Builder setTitle(int titleId) {
	    return setTitle(context.getText(titleId));
	}

	public Builder setMessage(CharSequence message) {
	    this.message = message;
	    return this;
	}

	public Builder setMessage(int messageId) {
	    return setMessage(context.getText(messageId));
	}

	public Builder setIcon(int iconId) {
	    return this;
	}

	public Builder setIcon(android.graphics.drawable.Drawable icon) {
	    return this;
	}

	/**
	 * Uses the same slot layout as the dialog's arrays. A later call for the same button replaces
	 * both its text and its listener.
	 */
	private Builder button(int whichButton, CharSequence text, OnClickListener listener) {
	    buttonText[slot(whichButton)] = text;
	    buttonListener[slot(whichButton)] = listener;
	    return this;
	}

	public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
	    return button(BUTTON_POSITIVE, text, listener);
	}

	public Builder setPositiveButton(int textId, OnClickListener listener) {
	    return setPositiveButton(context.getText(textId), listener);
	}

	public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
	    return button(BUTTON_NEGATIVE, text, listener);
	}

	public Builder setNegativeButton(int textId, OnClickListener listener) {
	    return setNegativeButton(context.getText(textId), listener);
	}

	public Builder setNeutralButton(CharSequence text, OnClickListener listener) {
	    return button(BUTTON_NEUTRAL, text, listener);
	}

	public Builder setNeutralButton(int textId, OnClickListener listener) {
	    return setNeutralButton(context.getText(textId), listener);
	}

	public Builder setCancelable(boolean cancelable) {
	    this.cancelable = cancelable;
	    return this;
	}

	public Builder setOnCancelListener(OnCancelListener onCancel) {
	    this.onCancel = onCancel;
	    return this;
	}

	public Builder setOnDismissListener(OnDismissListener onDismiss) {
	    this.onDismiss = onDismiss;
	    return this;
	}

	public Builder setOnKeyListener(OnKeyListener onKey) {
	    this.onKey = onKey;
	    return this;
	}

	public Builder setView(View view) {
	    this.view = view;
	    viewLayoutResId = 0;
	    return this;
	}

	public Builder setView(int layoutResId) {
	    view = null;
	    viewLayoutResId = layoutResId;
	    return this;
	}

	public AlertDialog create() {
	    AlertDialog dialog = new AlertDialog(context, themeResId);
	    // The title is passed only when set, so Dialog.setTitle is never called with null. The
	    // message is always passed, and a null message just hides its view.
	    if (title != null)
		dialog.setTitle(title);
	    dialog.setMessage(message);
	    // A nonzero layout id wins; it is inflated with the dialog's context and no parent.
	    // Otherwise the stored View, possibly null, is used.
	    dialog.setView(viewLayoutResId != 0 ? LayoutInflater.from(dialog.getContext()).inflate(viewLayoutResId, null) : view);
	    // BUTTON_POSITIVE - i gives back the constant that slot maps to i; for example, i=2 gives
	    // -1-2 = -3, which is slot 2. Buttons with null text are skipped even if a listener was
	    // set.
	    for (int i=0; i<3; ++i)
		if (buttonText[i] != null)
		    dialog.setButton(BUTTON_POSITIVE - i, buttonText[i], buttonListener[i]);
	    dialog.setCancelable(cancelable);
	    if (cancelable)
		dialog.setCanceledOnTouchOutside(true);
	    dialog.setOnCancelListener(onCancel);
	    dialog.setOnDismissListener(onDismiss);
	    dialog.setOnKeyListener(onKey);
	    return dialog;
	}

	/**
	 * Returns the shown dialog so callers can reach getButton once it has been created.
	 */
	public AlertDialog show() {
	    AlertDialog dialog = create();
	    dialog.show();
	    return dialog;
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Context context = getContext();
	// Converts 24 dp to pixels. For example, density 2.0 gives 48 px, and the bottom padding is
	// 48/3 = 16 px.
	int padding = (int)(24 * context.getResources().getDisplayMetrics().density);
	LinearLayout layout = new LinearLayout(context);
	layout.setOrientation(LinearLayout.VERTICAL);
	layout.setPadding(padding, padding, padding, padding/3);
	titleView = new TextView(context);
	// setTextSize(float) interprets the value in scaled pixels.
	titleView.setTextSize(20);
	// Shows what was set before onCreate; a null or empty value hides the view.
	display(titleView, title);
	layout.addView(titleView);
	messageView = new TextView(context);
	display(messageView, message);
	layout.addView(messageView);
	if (view != null)
	    layout.addView(view);
	LinearLayout buttonLayout = new LinearLayout(context);
	buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
	// This order fixes the left-to-right placement: neutral, negative, then positive.
	for (int whichButton : new int[]{BUTTON_NEUTRAL, BUTTON_NEGATIVE, BUTTON_POSITIVE}) {
	    int slot = slot(whichButton);
	    if (buttonText[slot] != null) {
		Button button = new Button(context);
		button.setText(buttonText[slot]);
		// The listener runs first, receiving this dialog and the constant. The dialog is then
		// dismissed whether or not a listener was set.
		button.setOnClickListener(v -> {
		    if (buttonListener[slot] != null)
			buttonListener[slot].onClick(this, whichButton);
		    dismiss();
		});
		// Recorded here so that getButton can return it.
		this.buttons[slot] = button;
		buttonLayout.addView(button);
	    }
	}
	layout.addView(buttonLayout);
	setContentView(layout);
    }
}
