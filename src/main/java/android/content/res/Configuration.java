/*
 * Holds a device configuration as public fields, where 0 (and Integer.MAX_VALUE for the font
 * weight adjustment) means undefined. updateFrom and diff both run merge, which checks each field
 * the delta defines against this object and ORs a change bit for each differing field into the
 * result. updateFrom also copies those values in, while diff leaves this object untouched. Packed
 * fields such as screenLayout and uiMode are compared and replaced part by part using their masks.
 */
package android.content.res;

import android.os.LocaleList;

import java.util.Locale;

public final class Configuration {
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 2;

    /**
     * Each screen layout part has its own bits (size 0x0f, long 0x30, layout direction 0xc0, round
     * 0x300), so merge can replace one part while keeping the others.
     */
    public static final int SCREENLAYOUT_SIZE_MASK = 0x0f;
    public static final int SCREENLAYOUT_SIZE_NORMAL = 0x02;
    public static final int SCREENLAYOUT_SIZE_LARGE = 0x03;
    public static final int SCREENLAYOUT_SIZE_XLARGE = 0x04;
    public static final int SCREENLAYOUT_LONG_MASK = 0x30;
    public static final int SCREENLAYOUT_LONG_NO = 0x10;
    public static final int SCREENLAYOUT_LONG_YES = 0x20;
    public static final int SCREENLAYOUT_LAYOUTDIR_MASK = 0xc0;
    public static final int SCREENLAYOUT_LAYOUTDIR_LTR = 0x40;
    public static final int SCREENLAYOUT_ROUND_MASK = 0x300;
    public static final int SCREENLAYOUT_ROUND_NO = 0x100;

    /**
     * uiMode packs the type in the low four bits and night mode in bits 4 and 5, and merge handles
     * the two separately.
     */
    public static final int UI_MODE_TYPE_MASK = 0x0f;
    public static final int UI_MODE_TYPE_NORMAL = 0x01;
    public static final int UI_MODE_NIGHT_MASK = 0x30;
    public static final int UI_MODE_NIGHT_NO = 0x10;
    public static final int UI_MODE_NIGHT_YES = 0x20;

    public static final int TOUCHSCREEN_FINGER = 3;
    public static final int KEYBOARD_QWERTY = 2;
    public static final int KEYBOARDHIDDEN_NO = 1;
    public static final int HARDKEYBOARDHIDDEN_NO = 1;
    public static final int NAVIGATION_NONAV = 1;
    public static final int NAVIGATIONHIDDEN_YES = 2;
    public static final int FONT_WEIGHT_ADJUSTMENT_UNDEFINED = Integer.MAX_VALUE;

    public float fontScale;
    public int mcc, mnc;
    public int touchscreen, keyboard, keyboardHidden, hardKeyboardHidden, navigation, navigationHidden;
    public int orientation, screenLayout, uiMode;
    public int screenWidthDp, screenHeightDp, smallestScreenWidthDp, densityDpi;
    public int fontWeightAdjustment;
    /** Hidden sequence number of the configuration. */
    public int seq;
    private LocaleList locales;

    /** A configuration with every field undefined, font scale included. */
    public Configuration() {
        setToDefaults();
        // setToDefaults puts fontScale at 1, a defined value; zeroing it means merge ignores font
        // scale when this object is used as a delta.
        fontScale = 0;
    }

    public Configuration(Configuration o) {
        // setTo assigns the same LocaleList reference, so the copy and the source share it.
        setTo(o);
    }

    public void setToDefaults() {
        fontScale = 1;
        mcc = mnc = 0;
        // An empty locale list is what merge treats as undefined.
        locales = new LocaleList();
        touchscreen = keyboard = keyboardHidden = hardKeyboardHidden = navigation = navigationHidden = 0;
        orientation = screenLayout = uiMode = 0;
        screenWidthDp = screenHeightDp = smallestScreenWidthDp = densityDpi = 0;
        fontWeightAdjustment = FONT_WEIGHT_ADJUSTMENT_UNDEFINED;
        seq = 0;
    }

    public void setTo(Configuration o) {
        fontScale = o.fontScale;
        mcc = o.mcc;
        mnc = o.mnc;
        locales = o.locales;
        touchscreen = o.touchscreen;
        keyboard = o.keyboard;
        keyboardHidden = o.keyboardHidden;
        hardKeyboardHidden = o.hardKeyboardHidden;
        navigation = o.navigation;
        navigationHidden = o.navigationHidden;
        orientation = o.orientation;
        screenLayout = o.screenLayout;
        uiMode = o.uiMode;
        screenWidthDp = o.screenWidthDp;
        screenHeightDp = o.screenHeightDp;
        smallestScreenWidthDp = o.smallestScreenWidthDp;
        densityDpi = o.densityDpi;
        fontWeightAdjustment = o.fontWeightAdjustment;
        seq = o.seq;
    }

    public LocaleList getLocales() {
        return locales;
    }

    public void setLocale(Locale locale) {
        // A null locale gives an empty list, which a later merge treats as no locale defined.
        locales = locale == null ? new LocaleList() : new LocaleList(locale);
    }

    /** Copies the fields {@code delta} defines and returns the ActivityInfo.CONFIG_* bits that changed. */
    public int updateFrom(Configuration delta) {
        return merge(delta, true);
    }

    /** The ActivityInfo.CONFIG_* bits of the fields {@code delta} defines with another value. */
    public int diff(Configuration delta) {
        return merge(delta, false);
    }

    // 0 (or Integer.MAX_VALUE for the weight adjustment) leaves a field undefined in delta. Bits:
    // MCC 1, MNC 2, LOCALE 4, TOUCHSCREEN 8, KEYBOARD 0x10, KEYBOARD_HIDDEN 0x20, NAVIGATION 0x40,
    // ORIENTATION 0x80, SCREEN_LAYOUT 0x100, UI_MODE 0x200, SCREEN_SIZE 0x400,
    // SMALLEST_SCREEN_SIZE 0x800, DENSITY 0x1000, LAYOUT_DIRECTION 0x2000,
    // FONT_WEIGHT_ADJUSTMENT 0x10000000, FONT_SCALE 0x40000000.
    private int merge(Configuration d, boolean write) {
        int changed = 0;

        // A font scale of 0 or below counts as undefined in the delta.
        if (d.fontScale > 0 && fontScale != d.fontScale) {
            changed |= 0x40000000;
            if (write) fontScale = d.fontScale;
        }
        if (d.mcc != 0 && mcc != d.mcc) {
            changed |= 1;
            if (write) mcc = d.mcc;
        }
        if (d.mnc != 0 && mnc != d.mnc) {
            changed |= 2;
            if (write) mnc = d.mnc;
        }
        // Locales are compared element by element in order, so the same locales in another order
        // count as a change; on write the delta's list object is shared, not copied.
        if (d.locales.size() > 0 && !same(d.locales, locales)) {
            changed |= 4;
            if (write) locales = d.locales;
        }
        if (d.touchscreen != 0 && touchscreen != d.touchscreen) {
            changed |= 8;
            if (write) touchscreen = d.touchscreen;
        }
        if (d.keyboard != 0 && keyboard != d.keyboard) {
            changed |= 0x10;
            if (write) keyboard = d.keyboard;
        }
        // keyboardHidden, hardKeyboardHidden and navigationHidden all report the same 0x20 bit, so
        // callers cannot tell which of them changed.
        if (d.keyboardHidden != 0 && keyboardHidden != d.keyboardHidden) {
            changed |= 0x20;
            if (write) keyboardHidden = d.keyboardHidden;
        }
        if (d.hardKeyboardHidden != 0 && hardKeyboardHidden != d.hardKeyboardHidden) {
            changed |= 0x20;
            if (write) hardKeyboardHidden = d.hardKeyboardHidden;
        }
        if (d.navigation != 0 && navigation != d.navigation) {
            changed |= 0x40;
            if (write) navigation = d.navigation;
        }
        if (d.navigationHidden != 0 && navigationHidden != d.navigationHidden) {
            changed |= 0x20;
            if (write) navigationHidden = d.navigationHidden;
        }
        if (d.orientation != 0 && orientation != d.orientation) {
            changed |= 0x80;
            if (write) orientation = d.orientation;
        }
        // Each part of the screen layout is taken on its own when delta defines it.
        for (int mask : new int[] {SCREENLAYOUT_SIZE_MASK, SCREENLAYOUT_LONG_MASK, SCREENLAYOUT_ROUND_MASK,
                SCREENLAYOUT_LAYOUTDIR_MASK}) {
            // Example: screenLayout 0x42 (LTR, normal) with delta 0x03 (large): the size part 0x03
            // differs from 0x02, so bit 0x100 is set and screenLayout becomes 0x43; the long,
            // round and direction parts of the delta are 0 and are skipped.
            int part = d.screenLayout & mask;
            if (part != 0 && (screenLayout & mask) != part) {
                // A layout direction change reports its own bit, while size, long and round
                // changes share 0x100.
                changed |= mask == SCREENLAYOUT_LAYOUTDIR_MASK ? 0x2000 : 0x100;
                if (write) screenLayout = screenLayout & ~mask | part;
            }
        }
        for (int mask : new int[] {UI_MODE_TYPE_MASK, UI_MODE_NIGHT_MASK}) {
            int part = d.uiMode & mask;
            // Example: uiMode 0x11 (normal, night no) with delta 0x20: the night part differs, bit
            // 0x200 is set and uiMode becomes 0x21, keeping the type.
            if (part != 0 && (uiMode & mask) != part) {
                changed |= 0x200;
                if (write) uiMode = uiMode & ~mask | part;
            }
        }
        if (d.screenWidthDp != 0 && screenWidthDp != d.screenWidthDp) {
            changed |= 0x400;
            if (write) screenWidthDp = d.screenWidthDp;
        }
        // Width and height share the 0x400 bit.
        if (d.screenHeightDp != 0 && screenHeightDp != d.screenHeightDp) {
            changed |= 0x400;
            if (write) screenHeightDp = d.screenHeightDp;
        }
        if (d.smallestScreenWidthDp != 0 && smallestScreenWidthDp != d.smallestScreenWidthDp) {
            changed |= 0x800;
            if (write) smallestScreenWidthDp = d.smallestScreenWidthDp;
        }
        if (d.densityDpi != 0 && densityDpi != d.densityDpi) {
            changed |= 0x1000;
            if (write) densityDpi = d.densityDpi;
        }
        if (d.fontWeightAdjustment != FONT_WEIGHT_ADJUSTMENT_UNDEFINED && fontWeightAdjustment != d.fontWeightAdjustment) {
            changed |= 0x10000000;
            if (write) fontWeightAdjustment = d.fontWeightAdjustment;
        }
        // seq is copied only on update and only when the delta's is nonzero, and it never adds a
        // change bit, so a delta differing only in seq returns 0.
        if (write && d.seq != 0)
            seq = d.seq;

        return changed;
    }

    private static boolean same(LocaleList a, LocaleList b) {
        if (a.size() != b.size())
            return false;
        for (int i = 0; i < a.size(); i++)
            if (!a.get(i).equals(b.get(i)))
                return false;
        return true;
    }
}
