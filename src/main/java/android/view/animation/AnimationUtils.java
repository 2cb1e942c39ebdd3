/*
 * Turns an interpolator resource id into a curve. ids matched by the fixed switch are built
 * directly, with no resource access. Any other id is opened as an XML animation resource, and its
 * root tag picks the curve, with attribute values as parameters. Each curve is a lambda made by a
 * private factory that captures its parameters. cubic inverts the Bezier's x by bisection before
 * it evaluates y. Any failure other than a missing resource becomes a NotFoundException naming the
 * id.
 */
package android.view.animation;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.SystemClock;

import org.xmlpull.v1.XmlPullParser;

/**
 * Interpolators by resource: the platform's own ids map to their curves, and an app's interpolator
 * XML is read by its tag and the factor, tension or cycles it sets.
 */
public class AnimationUtils {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /**
     * Uses the uptime clock, which only moves forward and leaves out deep sleep, so animation
     * times are not thrown off by wall-clock changes.
     */
    public static long currentAnimationTimeMillis() {
        return SystemClock.uptimeMillis();
    }

    public static Interpolator loadInterpolator(Context context, int id) {
        switch (id) {
            case 0x010c0000: return accelerate(1f);
            case 0x010c0001: return decelerate(1f);
            case 0x010c0002: return accelerate(1.5f);
            case 0x010c0003: return decelerate(1.5f);
            case 0x010c0004: return accelerate(2.5f);
            case 0x010c0005: return decelerate(2.5f);
            case 0x010c0006: return accelerateDecelerate();
            case 0x010c0007: return anticipate(2f);
            case 0x010c0008: return overshoot(2f);
            // The tension is multiplied out here: 2 times 1.5 gives 3, the same value the XML path
            // gives from its default tension of 2 and extraTension of 1.5.
            case 0x010c0009: return anticipateOvershoot(2f * 1.5f);
            case 0x010c000a: return bounce();
            case 0x010c000b: return t -> t;
            case 0x010c000c: return cycle(1f);
            case 0x010c000d: return cubic(0.4f, 0f, 0.2f, 1f);
            case 0x010c000e: return cubic(0f, 0f, 0.2f, 1f);
            case 0x010c000f: return cubic(0.4f, 0f, 1f, 1f);
            default: break;
        }
        // try-with-resources closes the parser on every return and every throw.
        try (XmlResourceParser in = context.getResources().getAnimation(id)) {
            int type;
            // Stops at the first start tag, which is the root, or at the end of the document if
            // there is none.
            while ((type = in.next()) != XmlPullParser.START_TAG
                    && type != XmlPullParser.END_DOCUMENT) {
                // Skips to the root tag.
            }
            // factor and tension are read for every tag, with defaults 1 and 2; tags that take
            // neither just ignore them.
            float factor = in.getAttributeFloatValue(ANDROID, "factor", 1f);
            float tension = in.getAttributeFloatValue(ANDROID, "tension", 2f);
            switch (in.getName()) {
                case "linearInterpolator": return t -> t;
                case "accelerateInterpolator": return accelerate(factor);
                case "decelerateInterpolator": return decelerate(factor);
                case "accelerateDecelerateInterpolator": return accelerateDecelerate();
                case "anticipateInterpolator": return anticipate(tension);
                case "overshootInterpolator": return overshoot(tension);
                case "anticipateOvershootInterpolator":
                    return anticipateOvershoot(tension
                            * in.getAttributeFloatValue(ANDROID, "extraTension", 1.5f));
                case "bounceInterpolator": return bounce();
                case "cycleInterpolator":
                    return cycle(in.getAttributeFloatValue(ANDROID, "cycles", 1f));
                case "pathInterpolator":
                    return cubic(in.getAttributeFloatValue(ANDROID, "controlX1", 0f),
                            in.getAttributeFloatValue(ANDROID, "controlY1", 0f),
                            in.getAttributeFloatValue(ANDROID, "controlX2", 1f),
                            in.getAttributeFloatValue(ANDROID, "controlY2", 1f));
                default:
                    throw new RuntimeException("snx: unknown interpolator name: " + in.getName());
            }
        } catch (Resources.NotFoundException e) {
            throw e;
        } catch (Exception e) {
            throw new Resources.NotFoundException("snx: can't load interpolator resource ID #0x"
                    + Integer.toHexString(id), e);
        }
    }

    private static Interpolator accelerate(float factor) {
        // With factor 1 this computes t*t and skips pow. With factor 1.5 and t 0.5 it gives 0.5^3
        // = 0.125.
        return t -> factor == 1f ? t * t : (float) Math.pow(t, 2 * factor);
    }

    private static Interpolator decelerate(float factor) {
        // Mirrors accelerate: with factor 1 and t 0.5 it gives 1 - 0.25 = 0.75.
        return t -> factor == 1f ? 1f - (1f - t) * (1f - t)
                : (float) (1.0 - Math.pow(1.0 - t, 2 * factor));
    }

    private static Interpolator accelerateDecelerate() {
        // A half cosine wave shifted up: t 0 gives cos(pi)/2 + 0.5 = 0, t 0.5 gives 0.5, and t 1
        // gives 1.
        return t -> (float) (Math.cos((t + 1) * Math.PI) / 2.0) + 0.5f;
    }

    private static Interpolator anticipate(float tension) {
        // Dips below 0 before it rises. With tension 2 and t 0.5 it gives 0.25 * (1.5 - 2) =
        // -0.125, and t 1 gives exactly 1.
        return t -> t * t * ((tension + 1) * t - tension);
    }

    private static Interpolator overshoot(float tension) {
        return t -> {
            // Works on u = t - 1 so the curve passes above 1 and then ends on it. With tension 2
            // and t 0.5, u = -0.5, which gives 0.25 * 0.5 + 1 = 1.125.
            float u = t - 1f;
            return u * u * ((tension + 1) * u + tension) + 1f;
        };
    }

    private static Interpolator anticipateOvershoot(float tension) {
        return t -> {
            // Anticipates over the first half, overshoots over the second.
            if (t < 0.5f) {
                float u = t * 2f;
                return 0.5f * u * u * ((tension + 1) * u - tension);
            }
            // Both halves are scaled by 0.5 and meet at 0.5 when t is 0.5: here u = -1 gives 0.5 *
            // (-1 + 2) = 0.5. At t 1, u = 0 gives 1.
            float u = t * 2f - 2f;
            return 0.5f * (u * u * ((tension + 1) * u + tension) + 2f);
        };
    }

    private static Interpolator bounce() {
        return t -> {
            // The input is scaled, then split into four segments. Each segment is the parabola 8x²
            // lifted by a constant, and the first starts from 0 at t 0.
            t *= 1.1226f;
            if (t < 0.3535f) return 8f * t * t;
            if (t < 0.7408f) return bounceStep(t - 0.54719f) + 0.7f;
            if (t < 0.9644f) return bounceStep(t - 0.8526f) + 0.9f;
            return bounceStep(t - 1.0435f) + 0.95f;
        };
    }

    private static float bounceStep(float t) {
        return t * t * 8f;
    }

    private static Interpolator cycle(float cycles) {
        // A sine of 2*pi*cycles*t, so the output ranges over -1 to 1. With cycles 1, t 0.25 gives
        // 1 and t 0.5 gives 0.
        return t -> (float) Math.sin(2 * cycles * Math.PI * t);
    }

    /** A cubic Bezier from (0,0) to (1,1); x is solved for t by bisection. */
    private static Interpolator cubic(float x1, float y1, float x2, float y2) {
        return x -> {
            // Input outside 0 to 1 is clamped to the curve's endpoints.
            if (x <= 0f) return 0f;
            if (x >= 1f) return 1f;
            float lo = 0f;
            float hi = 1f;
            float t = x;
            // Each of the 24 steps halves the bracket on the curve parameter, leaving a width of
            // 2^-24. Bisection relies on the curve's x growing with the parameter.
            for (int i = 0; i < 24; i++) {
                t = (lo + hi) / 2f;
                // If the curve's x at the midpoint is still short of the target, the parameter
                // lies in the upper half.
                if (bezier(t, x1, x2) < x) lo = t; else hi = t;
            }
            // The result is the curve's y at the parameter whose x matched the input.
            return bezier(t, y1, y2);
        };
    }

    private static float bezier(float t, float p1, float p2) {
        float u = 1f - t;
        // One coordinate of a cubic Bezier whose endpoints are 0 and 1, so the (1-t)^3 term drops
        // out. For t 0.5, p1 0.4 and p2 0.2 this gives 0.15 + 0.075 + 0.125 = 0.35.
        return 3f * u * u * t * p1 + 3f * u * t * t * p2 + t * t * t;
    }
}
