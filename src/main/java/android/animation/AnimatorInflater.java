/*
 * Turns animator XML resources into Animator objects. loadAnimator moves to the first start tag
 * and passes it to read, which builds a ValueAnimator, ObjectAnimator or AnimatorSet from that
 * tag's attributes and recurses into the children of a set. holder turns valueFrom/valueTo
 * attributes into a PropertyValuesHolder, and value parses each string as a hex color or as a
 * number with an optional unit. loadStateListAnimator walks the item tags, collects their signed
 * state attribute ids and pairs them with the first animator nested in each item. Both loaders
 * rethrow a NotFoundException unchanged and wrap any other failure in a NotFoundException that
 * names the resource id.
 */
package android.animation;

import android.content.Context;
import android.content.res.Resources.NotFoundException;
import android.content.res.XmlResourceParser;
import android.view.animation.AnimationUtils;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

import snx.android.Device;

public class AnimatorInflater {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public static Animator loadAnimator(Context context, int id) throws NotFoundException {
        // try-with-resources closes the parser on every exit path, including the rethrows in the
        // catch block.
        try (XmlResourceParser in = context.getResources().getAnimation(id)) {
            // Skips to the first start tag. If the document ends first, the check below fails and
            // the final throw reports that no animator was found.
            while (true) {
                int type = in.next();
                if (type == XmlPullParser.START_TAG || type == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            }
            if (in.getEventType() == XmlPullParser.START_TAG) {
                return read(context, in);
            }
        } catch (Exception x) {
            // A NotFoundException, such as one raised by getAnimation for an unknown id, passes
            // through as is. Any other exception is wrapped with initCause so that the underlying
            // parse error stays visible.
            if (x instanceof NotFoundException error) {
                throw error;
            }
            NotFoundException error = new NotFoundException("Can't load animation resource ID #0x" + Integer.toHexString(id));
            error.initCause(x);
            throw error;
        }

        // Reached only when the resource contains no start tag at all.
        throw new NotFoundException("Animator resource ID #0x" + Integer.toHexString(id));
    }

    public static StateListAnimator loadStateListAnimator(Context context, int id) throws NotFoundException {
        try (XmlResourceParser in = context.getResources().getAnimation(id)) {
            var animator = new StateListAnimator();
            int type;
            while ((type = in.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && in.getName().equals("item")) {
                    var states = new ArrayList<Integer>();
                    for (int i = 0; i < in.getAttributeCount(); i++) {
                        int resource = in.getAttributeNameResource(i);
                        // Attributes with no resource id, or whose name does not start with
                        // "state_", are ignored. A true value adds the attribute's id R and a
                        // false value adds -R, so the sign records the required state.
                        if (resource == 0 || !String.valueOf(in.getAttributeName(i)).startsWith("state_")) {
                            continue;
                        }
                        states.add(in.getAttributeBooleanValue(i, false) ? resource : -resource);
                    }
                    // The item's depth bounds the inner loop at the item's own end tag. The item's
                    // children are therefore consumed here and never reach the outer loop.
                    int depth = in.getDepth();
                    Animator result = null;
                    while ((type = in.next()) != XmlPullParser.END_DOCUMENT
                            && (type != XmlPullParser.END_TAG || in.getDepth() > depth)) {
                        // read consumes a child's whole subtree, so each later start tag is a
                        // sibling or a sibling's descendant. Those tags are skipped one by one,
                        // and only the first animator in an item is kept.
                        if (type != XmlPullParser.START_TAG || result != null) {
                            continue;
                        }
                        result = read(context, in);
                    }
                    // An item with no animator child adds no state.
                    if (result != null) {
                        animator.addState(states.stream().mapToInt(Integer::intValue).toArray(), result);
                    }
                }
            }

            return animator;
        } catch(Exception x) {
            if (x instanceof NotFoundException error) {
                throw error;
            }
            NotFoundException error = new NotFoundException("Can't load state list animator resource ID #0x" + Integer.toHexString(id));
            error.initCause(x);
            throw error;
        }
    }

    /**
     * Called with the parser on a start tag. Returns with the parser on that tag's matching end
     * tag, or at the end of the document, so the caller's loop resumes after this element.
     */
    private static Animator read(Context context, XmlResourceParser in) throws Exception {
        final String tag = in.getName();
        final int depth = in.getDepth();

        final var animators = new ArrayList<Animator>();
        final var holders = new ArrayList<PropertyValuesHolder>();
        Animator result;
        // Attributes are only readable on the start tag, so the set's ordering is read before its
        // children: 1 chains them one after another, anything else or none plays them together.
        final boolean sequential = in.getAttributeIntValue(ANDROID, "ordering", 0) == 1;
        if (tag.equals("set")) {
            result = new AnimatorSet();
        }
        else {
            // Any tag other than "set" or "objectAnimator" gives a plain ValueAnimator. Missing
            // attributes default to a 300 ms duration, no delay, no repeat and restart mode.
            ValueAnimator animator = tag.equals("objectAnimator") ? new ObjectAnimator() : new ValueAnimator();
            animator.setDuration(in.getAttributeIntValue(ANDROID, "duration", 300));
            animator.setStartDelay(in.getAttributeIntValue(ANDROID, "startOffset", 0));
            animator.setRepeatCount(in.getAttributeIntValue(ANDROID, "repeatCount", 0));
            animator.setRepeatMode(in.getAttributeIntValue(ANDROID, "repeatMode", ValueAnimator.RESTART));
            // A value of 0 means the attribute is absent, and the animator keeps its default
            // interpolator.
            final int interpolator = in.getAttributeResourceValue(ANDROID, "interpolator", 0);
            if (interpolator != 0) {
                animator.setInterpolator(AnimationUtils.loadInterpolator(context, interpolator));
            }
            // Values given on the animator tag itself become the first holder, placed ahead of any
            // nested propertyValuesHolder tags.
            var holder = holder(in, in.getAttributeValue(ANDROID, "propertyName"));
            if (holder != null) {
                holders.add(holder);
            }

            result = animator;
        }

        int type;
        // Stops at the end tag at this element's own depth; end tags at greater depth belong to
        // its children.
        while ((type = in.next()) != XmlPullParser.END_DOCUMENT && (type != XmlPullParser.END_TAG || in.getDepth() > depth)) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            if (in.getName().equals("propertyValuesHolder")) {
                var holder = holder(in, in.getAttributeValue(ANDROID, "propertyName"));
                if (holder != null) {
                    holders.add(holder);
                }
            }
            else if (result instanceof AnimatorSet) {
                // The recursive call consumes the child's whole subtree. Under a non-set tag,
                // nested tags other than holders are skipped tag by tag.
                animators.add(read(context, in));
            }
        }

        if (result instanceof AnimatorSet aSet) {
            final Animator[] children = animators.toArray(new Animator[0]);
            if (sequential) {
                aSet.playSequentially(children);
            }
            else {
                aSet.playTogether(children);
            }
        }
        else if (!holders.isEmpty()) {
            var animator = (ValueAnimator) result;
            animator.setValues(holders.toArray(new PropertyValuesHolder[0]));
            // An objectAnimator that has no propertyName attribute takes the name of its first
            // holder.
            if (animator instanceof ObjectAnimator oAnimator && oAnimator.getPropertyName() == null) {
                oAnimator.setPropertyName(holders.get(0).getPropertyName());
            }
        }

        return result;
    }

    /**
     * Returns null when neither valueFrom nor valueTo is present, so the caller adds nothing.
     * valueType 3, or either value starting with "#", selects an int color holder. valueType 1
     * selects an int holder and anything else a float holder. Both values give a from-to pair; a
     * single value gives a one-element array.
     */
    private static PropertyValuesHolder holder(XmlResourceParser in, String propertyName) {
        int valueType = in.getAttributeIntValue(ANDROID, "valueType", 0);
        String valueFrom = in.getAttributeValue(ANDROID, "valueFrom");
        String valueTo = in.getAttributeValue(ANDROID, "valueTo");
        if (valueTo == null && valueFrom == null) {
            return null;
        }

        final boolean isColor = valueType == 3 || (valueTo != null && valueTo.startsWith("#")) || (valueFrom != null && valueFrom.startsWith("#"));
        // A missing property name becomes the empty string.
        final String name = propertyName != null ? propertyName : "";
        final PropertyValuesHolder result;
        if (isColor || valueType == 1) {
            int[] values = valueFrom != null && valueTo != null
                    ? new int[] {(int) value(valueFrom, isColor), (int) value(valueTo, isColor)}
                    : new int[] {(int) value(valueTo != null ? valueTo : valueFrom, isColor)};
            result = PropertyValuesHolder.ofInt(name, values);
            // Colors are blended per channel by ArgbEvaluator rather than interpolated as whole
            // integers.
            if (isColor) {
                result.setEvaluator(ArgbEvaluator.getInstance());
            }
        }
        else {
            float[] values = valueFrom != null && valueTo != null
                    ? new float[] {(float) value(valueFrom, false), (float) value(valueTo, false)}
                    : new float[] {(float) value(valueTo != null ? valueTo : valueFrom, false)};
            result = PropertyValuesHolder.ofFloat(name, values);
        }

        return result;
    }

    private static double value(String value, boolean isColor) {
        try {
            if (value.startsWith("#")) {
                String hex = value.substring(1);
                // Short forms "#RGB" and "#ARGB" repeat each digit, so "#f00" means "#ff0000".
                if (hex.length() == 3 || hex.length() == 4) {
                    // Each character is doubled: "#f00" becomes "ff0000" and "#8f00" becomes
                    // "88ff0000".
                    hex = hex.replaceAll("(.)", "$1$1");
                }
                // Six or fewer digits carry no alpha, so an opaque alpha byte is ORed in. "ff0000"
                // parses to 0xff0000 and becomes 0xffff0000, which is negative once cast to int.
                // Eight digits keep their own alpha.
                long color = Long.parseLong(hex, 16);
                if (hex.length() <= 6) {
                    color = color | 0x00000000ff000000L;
                }
                return (int) color;
            }
            int numberLimit = 0;
            // Takes the longest leading run of number characters, and the rest is the unit. "16dp"
            // splits into 16.0 and "dp".
            while (numberLimit < value.length() && "+-.0123456789eE".indexOf(value.charAt(numberLimit)) >= 0) {
                ++numberLimit;
            }
            double result = Double.parseDouble(value.substring(0, numberLimit));

            final String unit = value.substring(numberLimit);
            // Approximate DIP conversion
            if (unit.equals("dip") || unit.equals("dp") || unit.equals("sp")) {
                // dp, dip and sp are all scaled by the display density, so 16dp at density 2 gives
                // 32.
                result = result * Device.metrics().density;
            } // Else pixels, don't bother converting other units

            return result;
        }
        catch (RuntimeException e) {
            return 0;
        }
    }
}
