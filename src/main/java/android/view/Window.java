/*
 * Builds a window around a decor view that holds one full-size content frame, and passes input,
 * lifecycle and content changes to an optional Callback. The decor is created on first need
 * (getDecorView, findViewById, setContentView, addContentView, setBackgroundDrawable) and then
 * reused. Touch, key and generic motion events that reach the decor go to the callback first, and
 * it can re-enter the normal view dispatch through the superDispatch methods. Layout settings live
 * in one LayoutParams object that setters change in place. Only setAttributes and setFlags notify
 * the callback of those changes.
 */
package android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.transition.Transition;
import android.util.SparseArray;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.window.OnBackInvokedDispatcher;

import java.util.List;

public class Window {

    /**
     * Feature IDs are also bit positions in the features mask: requestFeature(FEATURE_ACTION_BAR)
     * sets bit 1 << 8 = 256.
     */
    public static final int FEATURE_OPTIONS_PANEL = 0;
    public static final int FEATURE_NO_TITLE = 1;
    public static final int FEATURE_PROGRESS = 2;
    public static final int FEATURE_LEFT_ICON = 3;
    public static final int FEATURE_RIGHT_ICON = 4;
    public static final int FEATURE_INDETERMINATE_PROGRESS = 5;
    public static final int FEATURE_CONTEXT_MENU = 6;
    public static final int FEATURE_CUSTOM_TITLE = 7;
    public static final int FEATURE_ACTION_BAR = 8;
    public static final int FEATURE_ACTION_BAR_OVERLAY = 9;
    public static final int FEATURE_ACTION_MODE_OVERLAY = 10;
    public static final int FEATURE_SWIPE_TO_DISMISS = 11;
    public static final int FEATURE_CONTENT_TRANSITIONS = 12;
    public static final int FEATURE_ACTIVITY_TRANSITIONS = 13;
    /**
     * installDecor gives the content frame this ID, so findViewById(ID_ANDROID_CONTENT) returns
     * that frame.
     */
    public static final int ID_ANDROID_CONTENT = android.R.id.content;
    public static final int DECOR_CAPTION_SHADE_AUTO = 0;

    /**
     * DecorView calls the dispatch, attach, detach and focus methods, and the content and
     * attribute setters call onContentChanged and onWindowAttributesChanged. The two default
     * methods let implementers skip them.
     */
    public interface Callback {
        boolean dispatchKeyEvent(KeyEvent event);
        boolean dispatchKeyShortcutEvent(KeyEvent event);
        boolean dispatchTouchEvent(MotionEvent event);
        boolean dispatchTrackballEvent(MotionEvent event);
        boolean dispatchGenericMotionEvent(MotionEvent event);
        boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event);
        View onCreatePanelView(int featureId);
        boolean onCreatePanelMenu(int featureId, Menu menu);
        boolean onPreparePanel(int featureId, View v, Menu menu);
        boolean onMenuOpened(int featureId, Menu menu);
        boolean onMenuItemSelected(int featureId, MenuItem item);
        void onWindowAttributesChanged(WindowManager.LayoutParams attrs);
        void onContentChanged();
        void onWindowFocusChanged(boolean hasFocus);
        void onAttachedToWindow();
        void onDetachedFromWindow();
        void onPanelClosed(int featureId, Menu menu);
        boolean onSearchRequested();
        boolean onSearchRequested(SearchEvent searchEvent);
        ActionMode onWindowStartingActionMode(ActionMode.Callback callback);
        ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type);
        void onActionModeStarted(ActionMode mode);
        void onActionModeFinished(ActionMode mode);

        default void onPointerCaptureChanged(boolean hasCapture) {
        }
        default void onProvideKeyboardShortcuts(List<?> data, Menu menu, int deviceId) {
        }
    }

    public interface OnFrameMetricsAvailableListener {
        void onFrameMetricsAvailable(Window window, FrameMetrics frameMetrics, int dropCountSinceLastInvocation);
    }

    private final Context context;
    private Callback callback;
    /**
     * One instance for the window's whole life: getAttributes hands out this same object, and
     * setAttributes copies into it rather than replacing it.
     */
    private final WindowManager.LayoutParams attributes = new WindowManager.LayoutParams();
    /**
     * Both stay null until installDecor runs; peekDecorView and getCurrentFocus rely on that null
     * to mean "not built yet".
     */
    private DecorView decor;
    private FrameLayout content;
    private WindowManager windowManager;
    /**
     * Starts at 0 (Color.TRANSPARENT), while the navigation bar starts black.
     */
    private int statusBarColor;
    private int navigationBarColor = Color.BLACK;
    private boolean decorFits = true;
    private final WindowInsetsController insetsController = new WindowInsetsController.Simple();
    private final OnBackInvokedDispatcher backDispatcher = new OnBackInvokedDispatcher.Default();

    /**
     * Bitmask of requested feature IDs; bits are only ever set, never cleared.
     */
    private int features;
    private SurfaceHolder.Callback2 surfaceTaker;
    private InputQueue.Callback inputTaker;
    private InputQueue inputQueue;
    private Transition enterTransition;
    private Transition exitTransition;
    private Transition returnTransition;
    private Transition reenterTransition;

    public Window(Context context) {
        this.context = context;
    }

    public boolean isWideColorGamut() {
        return false;
    }

    /**
     * Inner class, so each override reads the enclosing window's current callback at event time;
     * setting a new callback takes effect for the next event.
     */
    final class DecorView extends FrameLayout {
        DecorView(Context context) {
            super(context);
            setId(generateViewId());
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (callback != null) {
                return callback.dispatchTouchEvent(ev);
            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (callback != null) {
                return callback.dispatchKeyEvent(event);
            }
            return super.dispatchKeyEvent(event);
        }

        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent ev) {
            if (callback != null) {
                return callback.dispatchGenericMotionEvent(ev);
            }
            return super.dispatchGenericMotionEvent(ev);
        }

        /**
         * Goes straight to FrameLayout's dispatch, skipping the override above. Without this,
         * callback to window to decor would loop back into the callback.
         */
        boolean superDispatchTouchEvent(MotionEvent ev) {
            return super.dispatchTouchEvent(ev);
        }

        boolean superDispatchKeyEvent(KeyEvent event) {
            return super.dispatchKeyEvent(event);
        }

        boolean superDispatchGenericMotionEvent(MotionEvent ev) {
            return super.dispatchGenericMotionEvent(ev);
        }

        @Override
        protected void onAttachedToWindow() {
            // The view's own attach work runs before the callback is told.
            super.onAttachedToWindow();
            if (callback != null) {
                callback.onAttachedToWindow();
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (callback != null) {
                callback.onDetachedFromWindow();
            }
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            if (callback != null) {
                callback.onWindowFocusChanged(hasFocus);
            }
        }

        Window window() {
            return Window.this;
        }
    }

    /**
     * Idempotent: the early return keeps the first decor and content, so repeated calls never
     * discard views already added.
     */
    private void installDecor() {
        if (decor != null) {
            return;
        }

        decor = new DecorView(context);
        content = new FrameLayout(context);
        content.setId(ID_ANDROID_CONTENT);
        // The content frame fills the decor, so content views get the whole window area.
        decor.addView(content, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));

        try {
            TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            // The drawable is read before recycle, because a recycled TypedArray can no longer be
            // read.
            Drawable background = (a.hasValue(0)) ? a.getDrawable(0) : null;
            a.recycle();
            if (background != null) {
                decor.setBackground(background);
                // Returning here skips the white fallback when the theme gave a background.
                return;
            }
        } catch (RuntimeException e) {
        }

        // Fall back to a plain white background when the theme has none
        decor.setBackground(new ColorDrawable(Color.WHITE));
    }

    public final Context getContext() {
        return context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public final Callback getCallback() {
        return callback;
    }

    public View getDecorView() {
        installDecor();
        return decor;
    }

    public View peekDecorView() {
        return decor;
    }

    /**
     * Builds the decor as a side effect and searches the whole decor tree, content frame included.
     */
    public <T extends View> T findViewById(int id) {
        return getDecorView().findViewById(id);
    }

    /**
     * Throws IllegalArgumentException when nothing matches. The cast is unchecked, so a view of
     * the wrong type fails later at the caller's assignment.
     */
    public final <T extends View> T requireViewById(int id) {
        View view = findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("ID does not reference a View inside this Window");
        }
        return (T) view;
    }

    /**
     * Replaces rather than appends: existing children are removed before the layout is inflated
     * into the content frame, then the callback learns of the change.
     */
    public void setContentView(int layoutResID) {
        installDecor();
        content.removeAllViews();
        getLayoutInflater().inflate(layoutResID, content);
        if (callback != null) {
            callback.onContentChanged();
        }
    }

    /**
     * Defaults the view to filling the content frame in both directions.
     */
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        installDecor();
        content.removeAllViews();
        content.addView(view, params);
        if (callback != null) {
            callback.onContentChanged();
        }
    }

    /**
     * Unlike setContentView, keeps existing children and adds the view after them.
     */
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        installDecor();
        content.addView(view, params);
        if (callback != null) {
            callback.onContentChanged();
        }
    }

    /**
     * Does not build the decor, so it returns null before any content or background was set.
     */
    public View getCurrentFocus() {
        return (decor != null) ? decor.findFocus() : null;
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    /**
     * Reads decor directly without building it, so getDecorView or setContentView must have run
     * first; the same holds for the key and generic motion variants.
     */
    public boolean superDispatchTouchEvent(MotionEvent event) {
        return decor.superDispatchTouchEvent(event);
    }

    public boolean superDispatchKeyEvent(KeyEvent event) {
        return decor.superDispatchKeyEvent(event);
    }

    /**
     * DecorView does not override shortcut dispatch, so this plain call cannot loop back into the
     * callback.
     */
    public boolean superDispatchKeyShortcutEvent(KeyEvent event) {
        return decor.dispatchKeyShortcutEvent(event);
    }

    public boolean superDispatchGenericMotionEvent(MotionEvent event) {
        return decor.superDispatchGenericMotionEvent(event);
    }

    /**
     * Trackball events are never handed to the view tree; the result is always false.
     */
    public boolean superDispatchTrackballEvent(MotionEvent event) {
        return false;
    }

    public void injectInputEvent(InputEvent event) {
    }

    /**
     * Only the manager and the token (stored in attributes) are kept; appName is not stored.
     */
    public void setWindowManager(WindowManager wm, IBinder appToken, String appName) {
        windowManager = wm;
        attributes.token = appToken;
    }

    /**
     * hardwareAccelerated is ignored; the call reduces to the three-argument form.
     */
    public void setWindowManager(WindowManager wm, IBinder appToken, String appName,
                                 boolean hardwareAccelerated) {
        setWindowManager(wm, appToken, appName);
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public final WindowManager.LayoutParams getAttributes() {
        return attributes;
    }

    /**
     * copyFrom keeps the same object identity, so references obtained earlier from getAttributes
     * still see the new values.
     */
    public void setAttributes(WindowManager.LayoutParams params) {
        attributes.copyFrom(params);
        if (callback != null) {
            callback.onWindowAttributesChanged(attributes);
        }
    }

    public void addFlags(int flags) {
        setFlags(flags, flags);
    }

    public void clearFlags(int flags) {
        setFlags(0, flags);
    }

    /**
     * Only bits in mask change. Example: flags 0b0101, new flags 0b1010, mask 0b0011 gives (0b0101
     * & ~0b0011) | (0b1010 & 0b0011) = 0b0100 | 0b0010 = 0b0110. addFlags passes the bits as both
     * arguments, and clearFlags passes 0 to clear them.
     */
    public void setFlags(int flags, int mask) {
        attributes.flags = (attributes.flags & ~mask) | (flags & mask);
        if (callback != null) {
            callback.onWindowAttributesChanged(attributes);
        }
    }

    /**
     * This setter and the ones after it write attributes directly and do not notify the callback,
     * unlike setAttributes and setFlags.
     */
    public void setSoftInputMode(int softInputMode) {
        attributes.softInputMode = softInputMode;
    }

    public void setGravity(int gravity) {
        attributes.gravity = gravity;
    }

    public void setLayout(int width, int height) {
        attributes.width = width;
        attributes.height = height;
    }

    public void setType(int type) {
        attributes.type = type;
    }

    public void setFormat(int format) {
        attributes.format = format;
    }

    public void setWindowAnimations(int resId) {
        attributes.windowAnimations = resId;
    }

    public void setDimAmount(float amount) {
        attributes.dimAmount = amount;
    }

    public void setTitle(CharSequence title) {
        attributes.setTitle(title);
    }

    /**
     * Builds the decor first so the drawable can be set before any content exists; it replaces the
     * theme or white background set during installDecor.
     */
    public void setBackgroundDrawable(Drawable drawable) {
        installDecor();
        decor.setBackground(drawable);
    }

    public void setBackgroundDrawableResource(int resId) {
        setBackgroundDrawable(context.getDrawable(resId));
    }

    /**
     * Always reports success. IDs must stay within 0 to 31: Java uses only the low five bits of an
     * int shift count, so ID 32 would set the same bit as ID 0.
     */
    public boolean requestFeature(int featureId) {
        features |= (1 << featureId);
        return true;
    }

    public final boolean hasFeature(int featureId) {
        return (features & (1 << featureId)) != 0;
    }

    public boolean isFloating() {
        return false;
    }

    public boolean isActive() {
        return true;
    }

    public void takeKeyEvents(boolean get) {
    }

    public void takeSurface(SurfaceHolder.Callback2 taker) {
        surfaceTaker = taker;
    }

    /**
     * Passing the current taker again is a no-op, which avoids tearing down a live queue.
     * Otherwise the old taker is told its queue is destroyed before the new one is created, and
     * passing null leaves no queue.
     */
    public void takeInputQueue(InputQueue.Callback callback) {
        if (callback == inputTaker) {
            return;
        }

        if (inputTaker != null && inputQueue != null) {
            inputTaker.onInputQueueDestroyed(inputQueue);
        }

        inputTaker = callback;
        // A queue exists only while a non-null taker holds it.
        inputQueue = (callback != null) ? InputQueue.create() : null;

        if (inputQueue != null) {
            callback.onInputQueueCreated(inputQueue);
        }
    }

    /**
     * Package-private access to the current queue; null when no taker is set.
     */
    InputQueue inputQueue() {
        return inputQueue;
    }

    public void setStatusBarColor(int color) {
        statusBarColor = color;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public void setNavigationBarColor(int color) {
        navigationBarColor = color;
    }

    public int getNavigationBarColor() {
        return navigationBarColor;
    }

    public void setNavigationBarDividerColor(int color) {
    }

    public void setStatusBarContrastEnforced(boolean enforce) {
    }

    public boolean isStatusBarContrastEnforced() {
        return false;
    }

    public void setNavigationBarContrastEnforced(boolean enforce) {
    }

    public boolean isNavigationBarContrastEnforced() {
        return false;
    }

    public void setDecorFitsSystemWindows(boolean decorFitsSystemWindows) {
        this.decorFits = decorFitsSystemWindows;
    }

    public boolean decorFitsSystemWindows() {
        return decorFits;
    }

    public WindowInsetsController getInsetsController() {
        return insetsController;
    }

    public OnBackInvokedDispatcher getOnBackInvokedDispatcher() {
        return backDispatcher;
    }

    public void setSystemGestureExclusionRects(List<Rect> rects) {
    }

    public void setHideOverlayWindows(boolean hide) {
    }

    public void setSustainedPerformanceMode(boolean enable) {
    }

    public void setColorMode(int colorMode) {
    }

    public void setPreferMinimalPostProcessing(boolean enable) {
    }

    public void addOnFrameMetricsAvailableListener(OnFrameMetricsAvailableListener listener,
                                                   Handler handler) {
    }

    public void removeOnFrameMetricsAvailableListener(OnFrameMetricsAvailableListener listener) {
    }

    public void setAllowEnterTransitionOverlap(boolean allow) {
    }

    public void setEnterTransition(Transition transition) {
        enterTransition = transition;
    }

    public Transition getEnterTransition() {
        return enterTransition;
    }

    public void setExitTransition(Transition transition) {
        exitTransition = transition;
    }

    public Transition getExitTransition() {
        return exitTransition;
    }

    public void setReturnTransition(Transition transition) {
        returnTransition = transition;
    }

    /**
     * Falls back to the enter transition, so setting only an enter transition makes
     * getReturnTransition return it too.
     */
    public Transition getReturnTransition() {
        return returnTransition != null ? returnTransition : enterTransition;
    }

    public void setReenterTransition(Transition transition) {
        reenterTransition = transition;
    }

    /**
     * Falls back to the exit transition when no reenter transition was set.
     */
    public Transition getReenterTransition() {
        return reenterTransition != null ? reenterTransition : exitTransition;
    }

    public void setAllowReturnTransitionOverlap(boolean allow) {
    }

    public void makeActive() {
    }

    public void setElevation(float elevation) {
    }

    public void setClipToOutline(boolean clip) {
    }

    public void setFrameRateBoostOnTouchEnabled(boolean enabled) {
    }

    /**
     * Saves only the content frame's subtree, keyed by view ID under "android:views". Before the
     * decor exists, it returns an empty Bundle.
     */
    public Bundle saveHierarchyState() {
        Bundle outState = new Bundle();
        if (content != null) {
            SparseArray<Parcelable> states = new SparseArray<>();
            content.saveHierarchyState(states);
            outState.putSparseParcelableArray("android:views", states);
        }
        return outState;
    }

    /**
     * savedInstanceState must be non-null. State is skipped when the key is absent or the content
     * frame is not built yet, so content should be set before restoring.
     */
    public void restoreHierarchyState(Bundle savedInstanceState) {
        SparseArray<Parcelable> states = savedInstanceState.getSparseParcelableArray(
                "android:views");
        if (states != null && content != null) {
            content.restoreHierarchyState(states);
        }
    }
}
