/*
 * Models captured screen content as a tree: AssistStructure holds an ordered list of windows, each
 * WindowNode wraps one root ViewNode and a title, and each ViewNode keeps its own list of
 * children. A caller walks it through getWindowNodeAt, then getRootViewNode, then getChildAt
 * recursively. ViewNode also carries view identity, text, focus, visibility, web origin and
 * autofill data as plain fields that its getters return unchanged. Several getters return a fixed
 * value instead of stored state, such as the id type, autofill type, HTML info, activity component
 * and all window geometry.
 */
package android.app.assist;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewStructure;
import android.view.autofill.AutofillId;
import android.view.autofill.AutofillValue;

import java.util.ArrayList;

public class AssistStructure implements Parcelable {

    public static class ViewNode {

        /**
         * Starts at -1, so a node whose id was never assigned reports -1 from getId.
         */
        int id = -1;

        String idPackage;
        String idEntry;

        String className;
        CharSequence text;
        CharSequence contentDescription;

        boolean focused;

        /**
         * Final and created empty, so a leaf reports a child count of 0, and getChildAt throws
         * IndexOutOfBoundsException for any index outside 0 to count minus one.
         */
        final ArrayList<ViewNode> children = new ArrayList<>();

        public int getId() {
            return id;
        }

        public String getIdPackage() {
            return idPackage;
        }

        /**
         * Always null; the package and entry parts of the id are stored, but no type part is.
         */
        public String getIdType() {
            return null;
        }

        public String getIdEntry() {
            return idEntry;
        }

        public String getClassName() {
            return className;
        }

        public CharSequence getText() {
            return text;
        }

        public CharSequence getContentDescription() {
            return contentDescription;
        }

        public boolean isFocused() {
            return focused;
        }

        public int getChildCount() {
            return children.size();
        }

        public ViewNode getChildAt(int i) {
            return children.get(i);
        }

        AutofillId autofillId;
        String[] autofillHints;
        AutofillValue autofillValue;
        String hint;
        int inputType;
        CharSequence[] autofillOptions;

        int visibility;

        String webDomain;
        String webScheme;

        public AutofillId getAutofillId() {
            return autofillId;
        }

        /**
         * Fixed at 0 whatever autofillValue holds.
         */
        public int getAutofillType() {
            return 0;
        }

        public String[] getAutofillHints() {
            return autofillHints;
        }

        public AutofillValue getAutofillValue() {
            return autofillValue;
        }

        public CharSequence[] getAutofillOptions() {
            return autofillOptions;
        }

        public int getInputType() {
            return inputType;
        }

        public String getHint() {
            return hint;
        }

        public int getVisibility() {
            return visibility;
        }

        public String getWebDomain() {
            return webDomain;
        }

        public String getWebScheme() {
            return webScheme;
        }

        public ViewStructure.HtmlInfo getHtmlInfo() {
            return null;
        }
    }

    public static class WindowNode {
        private final ViewNode root;
        private final CharSequence title;

        /**
         * Package-private, so only code in this package creates windows; root and title are kept
         * exactly as passed, null included.
         */
        WindowNode(ViewNode root, CharSequence title) {
            this.root = root;
            this.title = title;
        }

        public ViewNode getRootViewNode() {
            return root;
        }

        public CharSequence getTitle() {
            return title;
        }

        /**
         * Display id, left, top, width and height all report 0 for every window.
         */
        public int getDisplayId() {
            return 0;
        }

        public int getLeft() {
            return 0;
        }

        public int getTop() {
            return 0;
        }

        public int getWidth() {
            return 0;
        }

        public int getHeight() {
            return 0;
        }
    }

    public int getWindowNodeCount() {
        return windows.size();
    }

    /**
     * Indexes the windows list in insertion order, so an index outside 0 to getWindowNodeCount
     * minus one throws from ArrayList.get.
     */
    public WindowNode getWindowNodeAt(int index) {
        return windows.get(index);
    }

    public ComponentName getActivityComponent() {
        return null;
    }

    private final ArrayList<WindowNode> windows = new ArrayList<>();


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this);
    }
}
