/*
 * inflate(int) opens a layout's parser and hands it to inflate(XmlPullParser), which finds the
 * root tag, creates the root view or uses the caller's root for merge, and recurses through
 * inflateChildren. include opens a further layout the same way. Every view comes from
 * createViewFromTag, which asks the private factory first and then createView, whose constructor
 * cache is static and shared by all inflaters. Attributes are read from the parser's current tag,
 * so each view and its params are built before the parser moves on. Parse and reflection failures
 * surface as InflateException.
 */
package android.view;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * Builds view trees from the APK's compiled layouts. Tags without a package name are looked up in
 * the framework's widget, webkit, app and view packages; each class is created through its
 * (Context, AttributeSet) constructor, loaded by the context's class loader.
 */
public class LayoutInflater {
    /**
     * Namespace for id, theme, visibility and layout_width; the layout and class attributes are
     * read with no namespace.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * Tried in this order, so the first package holding the name wins.
     */
    private static final String[] PREFIXES = {
            "android.widget.", "android.webkit.", "android.app.", "android.view."};
    /**
     * Keyed by fully qualified class name alone and guarded by synchronizing on the map itself.
     */
    private static final HashMap<String, Constructor<? extends View>> constructors =
            new HashMap<>();

    private final Context context;
    private Factory2 privateFactory;

    protected LayoutInflater(Context context) {
        this.context = context;
    }

    /** The layout_inflater service's maker: one inflater per context asking for it. */
    public static LayoutInflater create(Context context) {
        return new LayoutInflater(context);
    }

    /**
     * Goes through the context's getSystemService, so a ContextThemeWrapper answers with its own
     * inflater; a null answer raises AssertionError.
     */
    public static LayoutInflater from(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            throw new AssertionError("snx: LayoutInflater not found.");
        }
        return inflater;
    }

    public interface Factory {
        View onCreateView(String name, Context context, AttributeSet attrs);
    }

    public interface Factory2 extends Factory {
        View onCreateView(View parent, String name, Context context, AttributeSet attrs);
    }

    public interface Filter {
        @SuppressWarnings("rawtypes")
        boolean onLoadClass(Class clazz);
    }

    /** Asked first for every tag; a null answer falls back to the inflater's own creation. */
    public void setPrivateFactory(Factory2 factory) {
        privateFactory = factory;
    }

    public View inflate(int resource, ViewGroup root) {
        return inflate(resource, root, root != null);
    }

    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        try (XmlResourceParser parser = context.getResources().getLayout(resource)) {
            return inflate(parser, root, attachToRoot);
        }
    }

    public View inflate(XmlPullParser parser, ViewGroup root, boolean attachToRoot) {
        // The same attribute set serves every tag, so it must read whichever tag the parser is
        // currently on.
        AttributeSet attrs = parser instanceof AttributeSet set ? set : Xml.asAttributeSet(parser);
        try {
            toRoot(parser);
            String name = parser.getName();
            if (name.equals("merge")) {
                // merge has no view of its own, so its children can only go into an attached root,
                // which is returned without onFinishInflate.
                if (root == null || !attachToRoot) {
                    throw new InflateException("snx: <merge /> can be used only with a valid "
                            + "ViewGroup root and attachToRoot=true");
                }
                inflateChildren(parser, root, attrs, false);
                return root;
            }
            View view = createViewFromTag(root, name, context, attrs);
            ViewGroup.LayoutParams params = null;
            if (root != null) {
                // Params come from the root tag's layout_ attributes and are set on the view only
                // when not attaching, otherwise handed to addView; with no root none are set here.
                params = root.generateLayoutParams(attrs);
                if (!attachToRoot) {
                    view.setLayoutParams(params);
                }
            }
            // Children are added before the root view is attached to the caller's root.
            inflateChildren(parser, view, attrs, true);
            if (root != null && attachToRoot) {
                root.addView(view, params);
                return root;
            }
            return view;
        } catch (XmlPullParserException | IOException e) {
            throw new InflateException("snx: " + parser.getPositionDescription() + ": "
                    + e.getMessage(), e);
        }
    }

    /** Inflates the tags inside the current one into parent; finish tells parent it is done. */
    private void inflateChildren(XmlPullParser parser, View parent, AttributeSet attrs,
            boolean finish) throws XmlPullParserException, IOException {
        // Stops at the end tag at the starting depth, which is the current tag's own close, or at
        // document end; deeper tags are consumed by the recursive calls.
        int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("requestFocus") || name.equals("tag")) {
                // Focus is given on attach, and keyed tags are not kept: the tag is passed over.
                skip(parser);
            } else if (name.equals("include")) {
                include(parser, (ViewGroup) parent, attrs);
            } else if (name.equals("merge")) {
                throw new InflateException("snx: <merge /> must be the root element");
            } else {
                // Nested tags need a ViewGroup parent; any other view makes this cast throw
                // ClassCastException.
                ViewGroup group = (ViewGroup) parent;
                View view = createViewFromTag(group, name, context, attrs);
                // The view and its params must be made while the parser is still on this start
                // tag, because inflateChildren moves it on.
                ViewGroup.LayoutParams params = group.generateLayoutParams(attrs);
                inflateChildren(parser, view, attrs, true);
                group.addView(view, params);
            }
        }
        // Skipped for merge, whose parent is a root the caller built.
        if (finish) {
            parent.onFinishInflate();
        }
    }

    private static void toRoot(XmlPullParser parser) throws XmlPullParserException, IOException {
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Skips to the root tag.
        }
        if (type != XmlPullParser.START_TAG) {
            throw new InflateException("snx: " + parser.getPositionDescription()
                    + ": No start tag found!");
        }
    }

    private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            // Skips the tag's content.
        }
    }

    /**
     * {@code <include layout="@layout/x">}: the included root takes the include's id, visibility
     * and, when the include gives a width, its layout parameters.
     */
    private void include(XmlPullParser parser, ViewGroup parent, AttributeSet attrs)
            throws XmlPullParserException, IOException {
        // Read without a namespace; a missing or non-reference value gives 0 and is rejected.
        int layout = attrs.getAttributeResourceValue(null, "layout", 0);
        if (layout == 0) {
            throw new InflateException("snx: You must specify a valid layout reference. The "
                    + "layout ID " + attrs.getAttributeValue(null, "layout") + " is not valid.");
        }
        // Read before the included layout is opened, while attrs still describe the include tag;
        // visibility -1 means not given, 1 and 2 map to INVISIBLE and GONE, and other values to
        // VISIBLE.
        int id = attrs.getAttributeResourceValue(ANDROID, "id", View.NO_ID);
        int visibility = attrs.getAttributeIntValue(ANDROID, "visibility", -1);
        // Only an include that states layout_width replaces the included root's own layout
        // parameters.
        ViewGroup.LayoutParams includeParams =
                attrs.getAttributeValue(ANDROID, "layout_width") != null
                        ? parent.generateLayoutParams(attrs) : null;
        try (XmlResourceParser child = context.getResources().getLayout(layout)) {
            toRoot(child);
            if (child.getName().equals("merge")) {
                // An included merge adds its children straight to parent, and the include's id,
                // visibility and params are not applied.
                inflateChildren(child, parent, child, false);
            } else {
                View view = createViewFromTag(parent, child.getName(), context, child);
                ViewGroup.LayoutParams params = includeParams != null
                        ? includeParams : parent.generateLayoutParams(child);
                inflateChildren(child, view, child, true);
                if (id != View.NO_ID) {
                    view.setId(id);
                }
                if (visibility >= 0) {
                    view.setVisibility(visibility == 1 ? View.INVISIBLE
                            : visibility == 2 ? View.GONE : View.VISIBLE);
                }
                parent.addView(view, params);
            }
        }
        // Consumes the rest of the include tag in the outer parser so the caller's loop resumes
        // after it.
        skip(parser);
    }

    private View createViewFromTag(View parent, String name, Context context,
            AttributeSet attrs) {
        if (name.equals("view")) {
            name = attrs.getAttributeValue(null, "class");
        }
        int theme = attrs.getAttributeResourceValue(ANDROID, "theme", 0);
        if (theme != 0) {
            // Only this view gets the themed context; inflateChildren creates its children with
            // the inflater's own context.
            context = new ContextThemeWrapper(context, theme);
        }
        View view = privateFactory != null
                ? privateFactory.onCreateView(parent, name, context, attrs) : null;
        if (view != null) {
            return view;
        }
        // A dotted name is a full class name and is loaded as given, with no prefix search.
        if (name.indexOf('.') >= 0) {
            return createView(context, name, attrs);
        }
        ClassNotFoundException missing = null;
        for (String prefix : PREFIXES) {
            try {
                return createView(context, prefix + name, attrs);
            } catch (InflateException e) {
                // Only a missing class moves on to the next prefix, so "TextView" tries
                // android.widget.TextView first; any other failure, such as an exception from the
                // constructor, ends the search.
                if (!(e.getCause() instanceof ClassNotFoundException cause)) {
                    throw e;
                }
                missing = cause;
            }
        }
        // Reached only when every prefix missed; the last ClassNotFoundException becomes the
        // cause.
        throw new InflateException("snx: " + attrs.getPositionDescription()
                + ": Error inflating class " + name, missing);
    }

    private View createView(Context context, String name, AttributeSet attrs) {
        try {
            Constructor<? extends View> constructor;
            // Lookup, loading and caching share one lock so two threads do not load the same name
            // at once; the constructor call runs outside it.
            synchronized (constructors) {
                constructor = constructors.get(name);
                if (constructor == null) {
                    ClassLoader loader = context.getClassLoader();
                    // Loading skips static initialisation; asSubclass throws ClassCastException
                    // for a class that is not a View, caught below.
                    Class<? extends View> type = Class.forName(name, false,
                            loader != null ? loader : LayoutInflater.class.getClassLoader())
                            .asSubclass(View.class);
                    // Only a public (Context, AttributeSet) constructor is found; without one the
                    // call ends in InflateException.
                    constructor = type.getConstructor(Context.class, AttributeSet.class);
                    constructor.setAccessible(true);
                    constructors.put(name, constructor);
                }
            }
            return constructor.newInstance(context, attrs);
        } catch (InvocationTargetException e) {
            throw new InflateException("snx: " + attrs.getPositionDescription()
                    + ": Error inflating class " + name, e.getCause());
        } catch (ReflectiveOperationException | ClassCastException e) {
            // A ClassNotFoundException arrives here as the cause, which createViewFromTag checks
            // to decide whether to try another prefix.
            throw new InflateException("snx: " + attrs.getPositionDescription()
                    + ": Error inflating class " + name, e);
        }
    }
}
