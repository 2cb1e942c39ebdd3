/*
 * The constructor resolves a theme, wraps the context in it and builds a Window that calls back
 * into this dialog, sized to its content and centered; show and dismiss then add and remove that
 * window's decor view. The flags created, showing and canceled limit onCreate to the first show,
 * make repeated show or dismiss calls no-ops, and let the cancel listener fire once per showing.
 * Keys go to the key listener first, then the window's views, then this dialog's own back
 * handling.
 */
package android.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * A floating window of its own, added to the WindowManager on show() and removed on dismiss().
 * Input reaches it through its Window's callback, so back and outside touches can cancel it.
 */
public class Dialog implements DialogInterface, Window.Callback, KeyEvent.Callback {
    private final Context context;
    private final WindowManager windowManager;
    private final Window window;
    /**
     * Bound to the main looper so a dismiss from another thread can post the removal there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * created gates the single onCreate call, showing tracks whether the decor view is in the
     * WindowManager, and canceled is reset by each show.
     */
    private boolean created, showing, canceled;
    private boolean cancelable = true, canceledOnTouchOutside;
    private OnCancelListener onCancelListener;
    private OnDismissListener onDismissListener;
    private OnKeyListener onKeyListener;

    public Dialog(Context context, int themeResId) {
        if (themeResId == 0) {
            // As on the platform: a theme of 0 means the context theme's dialogTheme.
            var value = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.dialogTheme, value, true)) {
                themeResId = value.resourceId;
            }
        }
        // A nonzero theme, given or resolved, gets its own ContextThemeWrapper; if resolution left
        // 0, the caller's context is used unwrapped, and the window is built on whichever context
        // results.
        this.context = themeResId != 0 ? new ContextThemeWrapper(context, themeResId) : context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        window = new Window(this.context);
        // With this dialog as the callback, the window's touch, key and attribute events reach the
        // Window.Callback methods below.
        window.setCallback(this);
        window.setWindowManager(windowManager, null, null);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    protected Dialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        this(context, 0);
        this.cancelable = cancelable;
        onCancelListener = cancelListener;
    }

    public final Context getContext() {
        return context;
    }

    protected void onCreate(Bundle savedInstanceState) {
    }

    public void setContentView(View view) {
        window.setContentView(view);
    }

    public void setTitle(CharSequence title) {
        window.setTitle(title);
    }

    public void setCancelable(boolean flag) {
        cancelable = flag;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        // An outside touch only cancels a cancelable dialog, so asking for it implies one.
        if (cancel && !cancelable) cancelable = true;
        canceledOnTouchOutside = cancel;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    public void setOnKeyListener(OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
    }

    /**
     * onCreate runs once, before the first show; a showing dialog stays as it is.
     */
    public void show() {
        if (showing) return;
        if (!created) {
            created = true;
            onCreate(null);
        }
        canceled = false;
        // showing is set only after addView returns, so an addView that throws leaves the dialog
        // not showing.
        windowManager.addView(window.getDecorView(), window.getAttributes());
        showing = true;
    }

    /**
     * Safe from any thread: the window is removed on the main thread.
     */
    @Override
    public void dismiss() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissNow();
        } else {
            // Off the main thread the removal is only queued, so the dialog is still showing when
            // dismiss returns.
            handler.post(this::dismissNow);
        }
    }

    private void dismissNow() {
        // A second dismiss, or one before any show, does nothing and does not call the dismiss
        // listener.
        if (!showing) return;
        // Cleared first so a reentrant dismiss during removal or from the listener returns at
        // once.
        showing = false;
        windowManager.removeViewImmediate(window.getDecorView());
        if (onDismissListener != null) onDismissListener.onDismiss(this);
    }

    /**
     * The cancel listener runs once per showing, before the dismiss listener.
     */
    @Override
    public void cancel() {
        // With no listener set, canceled stays false, so a listener set later in the same showing
        // can still fire.
        if (!canceled && onCancelListener != null) {
            canceled = true;
            onCancelListener.onCancel(this);
        }
        // Dismiss runs even if the listener already fired, so the dismiss listener also runs,
        // after the cancel listener.
        dismiss();
    }

    public void onBackPressed() {
        // A non-cancelable dialog ignores back; neither listener runs.
        if (cancelable) cancel();
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (cancelable && canceledOnTouchOutside && showing && outside(event)) {
            cancel();
            return true;
        }
        return false;
    }

    private boolean outside(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) return true;
        // Only a down press is judged by position; moves and ups never cancel.
        if (event.getAction() != MotionEvent.ACTION_DOWN) return false;
        View decor = window.getDecorView();
        int slop = ViewConfiguration.get(context).getScaledTouchSlop();
        float x = event.getX(), y = event.getY();
        // Coordinates are compared against the decor's bounds plus slop: with a 300 by 200 decor
        // and slop 8, a down at x = -9 or y = 209 is outside, while x = -8 or x = 308 is not.
        return x < -slop || y < -slop || x > decor.getWidth() + slop || y > decor.getHeight() + slop;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The window's views get the touch first; only a touch they leave unconsumed reaches the
        // outside-cancel check.
        return window.superDispatchTouchEvent(event) || onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The key listener sees every key first and can consume it before the views do.
        if (onKeyListener != null && onKeyListener.onKey(this, event.getKeyCode(), event)) return true;
        if (window.superDispatchKeyEvent(event)) return true;
        // Keys nobody consumed fall back to this dialog's KeyEvent.Callback methods, using the
        // decor's dispatcher state so a back up is matched to its tracked down.
        return event.dispatch(this, window.getDecorView().getKeyDispatcherState(), this);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return window.superDispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return window.superDispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on down and acted on at up, as in Activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.startTracking();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A canceled back press does not dismiss.
        if (keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled()) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return null;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return false;
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return false;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return false;
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        // Before show, changes only update the window's attributes, which addView later picks up;
        // once shown, the live view is updated.
        if (showing) windowManager.updateViewLayout(window.getDecorView(), attrs);
    }

    @Override
    public void onContentChanged() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onDetachedFromWindow() {
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return false;
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return null;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
    }
}
