/*
 * Chains animator checks on the main looper, each started from the previous one's end callback: a
 * float ValueAnimator, a reversing int animator, a keyframed ObjectAnimator, an AnimatorSet's
 * ordering, and a set inflated from XML, after which the activity finishes. Each step logs its
 * results through GfxActivity.log. Counts and flags sit in one-element arrays because the
 * listeners can capture only effectively final locals.
 */
package snx.test.gfx;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Animators run one after another on the main looper; each logs what it ended with. */
public final class Anim {
    /** An animation target with the setters ObjectAnimator finds by name. */
    public static final class Target {
        /**
         * Package-private so the steps read values directly; only x also has a getter.
         */
        float x, y;
        int color;

        public void setX(float x) { this.x = x; }
        public float getX() { return x; }
        public void setY(float y) { this.y = y; }
        public void setColor(int color) { this.color = color; }
    }

    static void run(Activity activity) {
        int[] updates = {0};
        boolean[] offMain = {false};
        ValueAnimator value = ValueAnimator.ofFloat(0, 100);
        value.setDuration(100);
        // Counts frames and notes any update that runs off the main looper.
        value.addUpdateListener(a -> {
            updates[0]++;
            if (Looper.myLooper() != Looper.getMainLooper()) offMain[0] = true;
        });
        value.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                // Logs the end value 100.0, whether more than two frames ran, and whether any ran
                // off the main looper.
                GfxActivity.log("value " + value.getAnimatedValue() + " " + (updates[0] > 2) + " " + offMain[0]);
                repeat(activity);
            }
        });
        value.start();
    }

    static void repeat(Activity activity) {
        int[] repeats = {0};
        // Runs 0 to 10, then one repeat in REVERSE back to 0, so it ends at 0 and
        // onAnimationRepeat fires once.
        ValueAnimator back = ValueAnimator.ofInt(0, 10).setDuration(60);
        back.setRepeatCount(1);
        back.setRepeatMode(ValueAnimator.REVERSE);
        back.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator a) {
                repeats[0]++;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                GfxActivity.log("repeat " + repeats[0] + " " + back.getAnimatedValue());
                object(activity);
            }
        });
        back.start();
    }

    static void object(Activity activity) {
        Target t = new Target();
        // x reaches 50 at fraction 0.5 and 60 at 1, changing linearly between keyframes.
        PropertyValuesHolder x = PropertyValuesHolder.ofKeyframe("x", Keyframe.ofFloat(0, 0), Keyframe.ofFloat(0.5f, 50),
            Keyframe.ofFloat(1, 60));
        PropertyValuesHolder color = PropertyValuesHolder.ofInt("color", 0xff000000, 0xff0000ff);
        // ArgbEvaluator blends each channel separately; plain int interpolation would mix the
        // packed bits.
        color.setEvaluator(new ArgbEvaluator());
        ObjectAnimator o = ObjectAnimator.ofPropertyValuesHolder(t, x, color);
        // An identity interpolator, so play time maps straight to fraction: 50 of 200 ms is 0.25.
        o.setInterpolator(f -> f);
        o.setDuration(200);
        // Seeking sets the target without starting: at 0.25, x is halfway to the 0.5 keyframe,
        // which gives 25.
        o.setCurrentPlayTime(50);
        String quarter = t.x + " " + Integer.toHexString(t.color);
        // At 0.75, x is halfway from 50 to 60, which gives 55. The end log adds the final 60 and
        // ff0000ff.
        o.setCurrentPlayTime(150);
        String threeQuarters = t.x + " " + Integer.toHexString(t.color);
        o.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                GfxActivity.log("object " + quarter + " " + threeQuarters + " " + t.x + " " + Integer.toHexString(t.color));
                set(activity);
            }
        });
        o.start();
    }

    static void set(Activity activity) {
        List<String> events = new ArrayList<>();
        Target t = new Target();
        ObjectAnimator a = ObjectAnimator.ofFloat(t, "x", 0, 1).setDuration(50);
        ObjectAnimator b = ObjectAnimator.ofFloat(t, "y", 0, 1).setDuration(50);
        ValueAnimator c = ValueAnimator.ofInt(0, 1).setDuration(400);
        AnimatorSet set = new AnimatorSet();
        // a and c start together and b follows a. So the set lasts as long as c, 400 ms, while a
        // then b take 100 ms, and t ends at x 1 and y 1.
        set.play(a).before(b);
        set.play(c).with(a);
        // names[i] labels all[i]; starts log as name+ and ends as name-.
        String[] names = {"set", "a", "b", "c"};
        Animator[] all = {set, a, b, c};
        for (int i = 0; i < all.length; i++) {
            String name = names[i];
            all[i].addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator anim) {
                    events.add(name + "+");
                }

                @Override
                public void onAnimationEnd(Animator anim) {
                    events.add(name + "-");
                    // Only the set's own end logs and moves on to the next step.
                    if (anim == set) {
                        GfxActivity.log("set " + String.join(" ", events) + " " + t.x + " " + t.y);
                        inflated(activity);
                    }
                }
            });
        }
        set.start();
    }

    static void inflated(Activity activity) {
        Target t = new Target();
        // setTarget on the set hands t to each child animator.
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(activity, R.animator.seq);
        set.setTarget(t);
        List<String> events = new ArrayList<>();
        for (Animator child : set.getChildAnimations()) {
            child.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator anim) {
                    // The cast assumes every child in the resource is an ObjectAnimator. The x,y
                    // values at each start show what earlier children left.
                    events.add(((ObjectAnimator) anim).getPropertyName() + "+ " + t.x + "," + t.y);
                }
            });
        }
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator anim) {
                GfxActivity.log("inflated " + String.join(" ", events) + " end " + t.x + "," + t.y);
                activity.finish();
            }
        });
        set.start();
    }
}
