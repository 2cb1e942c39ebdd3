/*
 * Declares the window manager contract: getting the default display and removing a view at once.
 * It also declares an exception that carries a name, and the LayoutParams that describe one
 * window. LayoutParams starts full size as an application window. copyFrom moves every field from
 * another instance.
 */
package android.view;

import android.os.IBinder;

public interface WindowManager extends ViewManager {
    @Deprecated
    Display getDefaultDisplay();

    void removeViewImmediate(View view);

    class InvalidDisplayException extends RuntimeException {
        public InvalidDisplayException(String name) {
            super(name);
        }
    }

    class LayoutParams extends ViewGroup.LayoutParams {
        public static final int TYPE_BASE_APPLICATION = 1;
        public static final int TYPE_APPLICATION = 2;
        /**
         * Each flag value is a distinct single bit, so several can be OR-ed together into flags.
         */
        public static final int FLAG_NOT_FOCUSABLE = 0x00000008;
        public static final int FLAG_NOT_TOUCHABLE = 0x00000010;
        public static final int FLAG_NOT_TOUCH_MODAL = 0x00000020;
        public static final int FLAG_WATCH_OUTSIDE_TOUCH = 0x00040000;
        public static final int SOFT_INPUT_STATE_UNSPECIFIED = 0;

        public int type;
        public int flags;
        public IBinder token;
        public int format;
        public int gravity;
        /** Offsets from the gravity's edge (toward the center), or from the center. */
        public int x;
        public int y;
        public int softInputMode;
        public int windowAnimations;
        /**
         * Starts at 1.0 rather than Java's default of 0, so a copy made by copyFrom keeps whatever
         * the source set.
         */
        public float dimAmount = 1.0f;
        private CharSequence title = "";

        /**
         * Both dimensions start as MATCH_PARENT and the type as TYPE_APPLICATION; every other int
         * field stays 0.
         */
        public LayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
            type = TYPE_APPLICATION;
        }

        public final void setTitle(CharSequence title) {
            // A null title is stored as an empty string, so title is never null.
            this.title = title != null ? title : "";
        }

        /** Copies every field; the SDK's change mask is not kept, so this returns 0. */
        public final int copyFrom(LayoutParams o) {
            width = o.width;
            height = o.height;
            type = o.type;
            flags = o.flags;
            token = o.token;
            format = o.format;
            gravity = o.gravity;
            x = o.x;
            y = o.y;
            softInputMode = o.softInputMode;
            windowAnimations = o.windowAnimations;
            dimAmount = o.dimAmount;
            // The title is assigned by reference, so both params then share the same CharSequence
            // object.
            title = o.title;
            return 0;
        }
    }
}
