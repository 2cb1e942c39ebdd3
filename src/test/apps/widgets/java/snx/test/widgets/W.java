/*
 * Exercises Android widget, text, scrolling and transition behavior inside one activity, and logs
 * each observation under tag "w" for an outside test to compare. onCreate reads the system
 * property snx.test.job and calls the no-argument method of that name by reflection. Each job
 * builds its views, often inside the shared frame, and then reads state back. Steps that need a
 * finished layout or a later state are chained through until and laidOut, which poll on the shared
 * handler. Each job ends with finish, either directly or after a wait.
 */
package snx.test.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.*;
import android.text.style.StyleSpan;
import android.transition.*;
import android.util.Log;
import android.view.*;
import android.widget.*;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the job named by -Dsnx.test.job, logs its results under the tag "w" and finishes. */
public class W extends Activity {
    /**
     * Built with the activity, so it posts to the looper of the thread that constructs the
     * activity; every poll that until makes is queued here.
     */
    final Handler handler = new Handler();
    /**
     * Shared container that several jobs fill and pass to setContentView; it is created in
     * onCreate before the job runs, because jobs use it at once.
     */
    FrameLayout frame;

    static void log(Object... parts) {
        var b = new StringBuilder();
        // A space goes before each part except when the buffer is still empty, so an empty first
        // part means no space precedes the second: log("", "x") writes "x".
        for (var p : parts) b.append(b.length() > 0 ? " " : "").append(p);
        Log.i("w", b.toString());
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Empty when the property is unset; no Java method can have an empty name, so the lookup
        // below then throws.
        var job = System.getProperty("snx.test.job", "");
        frame = new FrameLayout(this);
        try {
            // getDeclaredMethod with no parameter types matches only methods declared in W that
            // take no arguments, package-private ones included, so helpers such as log or touch
            // can't be chosen.
            getClass().getDeclaredMethod(job).invoke(this);
        } catch (ReflectiveOperationException e) {
            // Also catches InvocationTargetException, which wraps anything the job itself throws,
            // so onCreate fails with the job's error as the cause.
            throw new RuntimeException(e);
        }
    }

    /** Runs next once cond holds, checking every frame; gives up after 10 s. */
    void until(BooleanSupplier cond, Runnable next) {
        // The deadline is fixed once, when until is called; every retry compares against it, and a
        // retry is posted 16 ms later.
        long end = SystemClock.uptimeMillis() + 10000;
        // The first check is posted rather than run inline, so next never runs inside the call to
        // until, even if cond already holds.
        handler.post(new Runnable() {
            public void run() {
                // next runs on the handler's thread; if it calls until again, the new wait gets
                // its own fresh 10 s deadline.
                if (cond.getAsBoolean()) next.run();
                else if (SystemClock.uptimeMillis() < end) handler.postDelayed(this, 16);
                else { log("timeout"); finish(); }
            }
        });
    }

    void laidOut(View v, Runnable next) {
        // A width above zero means one layout pass has run, and isLayoutRequested being false
        // means no newer pass is pending, so sizes read in next are settled.
        until(() -> v.getWidth() > 0 && !v.isLayoutRequested(), next);
    }

    static void touch(View v, int action, float x, float y) {
        // Down time and event time are both now and meta state is 0; the event goes straight to v,
        // so x and y are in v's own coordinates.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    static String box(View v) {
        // Edges are relative to the parent, as left,top,right,bottom; a 100 px square at the
        // parent's origin prints 0,0,100,100.
        return v.getLeft() + "," + v.getTop() + "," + v.getRight() + "," + v.getBottom();
    }

    void linear() {
        setContentView(R.layout.linear);
        View root = findViewById(R.id.root);
        laidOut(root, () -> {
            log("root", box(root));
            // ids and names are parallel arrays: each index pairs a view id with the label it is
            // logged under.
            int[] ids = {R.id.a, R.id.sp, R.id.row, R.id.b, R.id.c, R.id.d};
            String[] names = {"a", "sp", "row", "b", "c", "d"};
            for (int i = 0; i < ids.length; i++) log(names[i], box(findViewById(ids[i])));
            RadioGroup group = findViewById(R.id.group);
            RadioButton r2 = findViewById(R.id.r2), r3 = findViewById(R.id.r3);
            // Compares two readings of the same starting state: the group's checked id and r2's
            // own checked flag.
            log("checked", group.getCheckedRadioButtonId() == R.id.r2, r2.isChecked());
            // Registered only after the first reading, so the initial choice is not reported; any
            // id other than r1 or r3, including -1 from clearCheck, is logged as a number.
            group.setOnCheckedChangeListener((g, id) -> log("changed",
                id == R.id.r1 ? "r1" : id == R.id.r3 ? "r3" : String.valueOf(id)));
            // The click goes through the group, which unchecks r2 before reporting r3 to the
            // listener.
            r3.performClick();
            log("r2", r2.isChecked(), "r3", r3.isChecked());
            group.check(R.id.r1);
            log("r3", r3.isChecked(), ((RadioButton) findViewById(R.id.r1)).isChecked());
            // With no button checked, getCheckedRadioButtonId returns -1.
            group.clearCheck();
            log("checked", group.getCheckedRadioButtonId());
            finish();
        });
    }

    /** Items 0..39; every third is type 1 (a Row), the rest plain TextViews; 60 px each. */
    static final class Row extends TextView {
        Row(Context c) { super(c); }
    }

    /**
     * Serves 40 items of two view types so that recycling can be checked: made counts views
     * created per type, and wrong collects positions that were handed a recycled view of the other
     * type. Adapter positions exclude the list's header, so item n sits at list position n+1. Data
     * never changes, so observers are not kept.
     */
    final class Items implements ListAdapter {
        final int[] made = new int[2];
        /**
         * Each recorded position is appended with a leading space, so an empty string means every
         * recycled view matched; two misses give " 4 7".
         */
        String wrong = "";
        public void registerDataSetObserver(DataSetObserver o) { }
        public void unregisterDataSetObserver(DataSetObserver o) { }
        public int getCount() { return 40; }
        public Object getItem(int position) { return "item" + position; }
        /**
         * Id is 100 plus the adapter position, so item 2 has id 102; the ids are stable, which
         * lets the list report checked ids.
         */
        public long getItemId(int position) { return 100 + position; }
        public boolean hasStableIds() { return true; }
        /**
         * Of positions 0..39, fourteen are multiples of 3 and become Rows; the other 26 are plain
         * TextViews.
         */
        public int getItemViewType(int position) { return position % 3 == 0 ? 1 : 0; }
        public boolean isEnabled(int position) { return position != 1; }
        public View getView(int position, View convert, ViewGroup parent) {
            int type = getItemViewType(position);
            // A view is created only when the list offers none to reuse; its 60 px height sets the
            // row pitch behind the scroll numbers in list.
            if (convert == null) {
                made[type]++;
                convert = type == 1 ? new Row(W.this) : new TextView(W.this);
                convert.setLayoutParams(new AbsListView.LayoutParams(-1, 60));
            } else if ((convert instanceof Row) != (type == 1)) {
                wrong += " " + position;
            }
            ((TextView) convert).setText("item" + position);
            return convert;
        }
    }

    void list() {
        var lv = new ListView(this);
        // 300 px tall, so five 60 px rows fit at once.
        frame.addView(lv, new FrameLayout.LayoutParams(-1, 300));
        setContentView(frame);
        var header = new TextView(this);
        header.setLayoutParams(new AbsListView.LayoutParams(-1, 60));
        var footer = new TextView(this);
        footer.setLayoutParams(new AbsListView.LayoutParams(-1, 60));
        lv.addHeaderView(header);
        // The footer is added as not selectable, while the header keeps the default and can be
        // clicked like a row.
        lv.addFooterView(footer, null, false);
        var items = new Items();
        // Set after both extras are added, so the list wraps the adapter with them and getCount
        // reports 40 + 2 = 42.
        lv.setAdapter(items);
        // One-slot array so the anonymous listener can write it; it holds the latest first visible
        // position, where the header is position 0.
        int[] first = new int[1];
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int state) { log("state", state); }
            public void onScroll(AbsListView view, int firstVisible, int visible, int total) { first[0] = firstVisible; }
        });
        var clicks = new ArrayList<String>();
        // Positions are the list's own and ids the adapter's, so a tap on item 2 records 3:102; a
        // null view gives null text.
        lv.setOnItemClickListener((parent, view, position, id) -> {
            clicks.add(position + ":" + id + ":" + (view != null ? ((TextView) view).getText() : null));
        });
        laidOut(lv, () -> {
            log("count", lv.getCount(), "children", lv.getChildCount(), "first", first[0],
                "header", lv.getChildAt(0) == header);
            // The scripted tap (the test sets it at y 150: the third row, item 1, disabled) and
            // the one at y 210 (item 2).
            until(() -> !clicks.isEmpty(), () -> {
                log("clicks", clicks);
                // 630 px is ten and a half 60 px rows, so the first visible position moves to
                // about 10 with the top child partly above the list; the rows that scroll in are
                // recycled, which made and wrong then show.
                lv.scrollListBy(630);
                log("scrolled", first[0], "top", lv.getChildAt(0).getTop(), "children", lv.getChildCount(),
                    "made", Arrays.toString(items.made), "wrong" + items.wrong);
                // 5000 px is more than the 42 rows of 60 px (2520 px), so the list stops at its
                // end; the log checks whether the last child is the footer and whether any room is
                // left downward.
                lv.scrollListBy(5000);
                var last = lv.getChildAt(lv.getChildCount() - 1);
                log("end", first[0], "footer", last == footer, last.getBottom(), lv.canScrollList(1), lv.canScrollList(-1));
                lv.scrollListBy(-5000);
                log("top", first[0], lv.getChildAt(0).getTop(), lv.canScrollList(-1),
                    "made", Arrays.toString(items.made), "wrong" + items.wrong);
                // A drag of the finger upwards by 100 px past the slop scrolls the list by it.
                touch(lv, MotionEvent.ACTION_DOWN, 50, 250);
                touch(lv, MotionEvent.ACTION_MOVE, 50, 200);
                touch(lv, MotionEvent.ACTION_MOVE, 50, 100);
                touch(lv, MotionEvent.ACTION_UP, 50, 100);
                log("dragged", first[0], lv.getChildAt(0).getTop());
                // Single choice keeps one position: the click on 5 replaces the one on 3.
                lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                // performItemClick takes the list position and id directly, so position 3 with id
                // 102 is item 2 under the header; each such call also reaches the click listener.
                lv.performItemClick(null, 3, 102);
                lv.performItemClick(null, 5, 104);
                log("single", lv.getCheckedItemPosition(), lv.getCheckedItemCount());
                // In multiple mode each click toggles its position, so 2, clicked twice, ends
                // unchecked, while 4 and 6 end checked.
                lv.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                lv.performItemClick(null, 2, 101);
                lv.performItemClick(null, 4, 103);
                lv.performItemClick(null, 6, 105);
                lv.performItemClick(null, 2, 101);
                log("clicks", clicks.size());
                log("multiple", lv.getCheckedItemCount(), lv.isItemChecked(4), lv.isItemChecked(2),
                    Arrays.toString(lv.getCheckedItemIds()));
                finish();
            });
        });
    }

    /**
     * Adapter over four fixed words that narrows to those starting with a typed prefix. Unlike
     * Items it keeps its observers, because the dropdown must hear when filtering replaces shown.
     */
    final class Fruits implements ListAdapter, Filterable {
        final List<String> all = List.of("apple", "banana", "basil", "cherry");
        final List<DataSetObserver> observers = new ArrayList<>();
        /**
         * Replaced, never edited, by publishResults; it starts as the full list.
         */
        List<String> shown = all;
        public void registerDataSetObserver(DataSetObserver o) { observers.add(o); }
        public void unregisterDataSetObserver(DataSetObserver o) { observers.remove(o); }
        public int getCount() { return shown.size(); }
        public Object getItem(int position) { return shown.get(position); }
        public long getItemId(int position) { return position; }
        public boolean hasStableIds() { return false; }
        public int getItemViewType(int position) { return 0; }
        public boolean isEnabled(int position) { return true; }
        public View getView(int position, View convert, ViewGroup parent) {
            var row = convert != null ? (TextView) convert : new TextView(W.this);
            row.setLayoutParams(new AbsListView.LayoutParams(-1, 60));
            row.setText(shown.get(position));
            return row;
        }
        public Filter getFilter() {
            return new Filter() {
                // Runs on the filter's worker thread and only reads the immutable all; the prefix
                // "ba" keeps banana and basil, and an empty prefix keeps all four.
                protected FilterResults performFiltering(CharSequence prefix) {
                    var results = new FilterResults();
                    var found = all.stream().filter(s -> s.startsWith(prefix.toString())).toList();
                    results.values = found;
                    results.count = found.size();
                    return results;
                }
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence prefix, FilterResults results) {
                    shown = (List<String>) results.values;
                    for (var o : observers) o.onChanged();
                }
            };
        }
    }

    /**
     * A key-down with down time, event time and repeat all 0; meta carries modifiers such as
     * META_SHIFT_ON. Callers send no key-up.
     */
    static KeyEvent key(int code, int meta) {
        return new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, meta);
    }

    void scroll() {
        var sv = new ScrollView(this);
        var column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        // Twenty 100 px rows make 2000 px of content in a 400 px window, so scroll positions run
        // from 0 to 1600.
        for (int i = 0; i < 20; i++) column.addView(new View(this), new LinearLayout.LayoutParams(-1, 100));
        sv.addView(column);
        frame.addView(sv, new FrameLayout.LayoutParams(-1, 400));
        setContentView(frame);
        laidOut(sv, () -> {
            // 250 lies inside the range and is kept; 5000 is clamped to the bottom, 1600.
            sv.scrollTo(0, 250);
            log("to", sv.getScrollY());
            sv.scrollTo(0, 5000);
            log("clamped", sv.getScrollY());
            sv.scrollTo(0, 0);
            var seen = new ArrayList<Integer>();
            sv.smoothScrollTo(0, 700);
            // The condition also records every polled position; a value strictly between 0 and 700
            // shows the scroll moved through frames instead of jumping.
            until(() -> { seen.add(sv.getScrollY()); return sv.getScrollY() == 700; }, () -> {
                log("smooth", seen.stream().anyMatch(y -> y > 0 && y < 700), sv.getScrollY());
                // With smooth scrolling off, each key moves at once, so reading getScrollY right
                // after dispatch shows that key's whole effect; each log pairs whether the key was
                // handled with the new position.
                sv.setSmoothScrollingEnabled(false);
                log("down", sv.dispatchKeyEvent(key(KeyEvent.KEYCODE_DPAD_DOWN, 0)), sv.getScrollY());
                log("up", sv.dispatchKeyEvent(key(KeyEvent.KEYCODE_DPAD_UP, 0)), sv.getScrollY());
                log("page", sv.dispatchKeyEvent(key(KeyEvent.KEYCODE_PAGE_DOWN, 0)), sv.getScrollY());
                log("space", sv.dispatchKeyEvent(key(KeyEvent.KEYCODE_SPACE, KeyEvent.META_SHIFT_ON)), sv.getScrollY());
                log("end", sv.dispatchKeyEvent(key(KeyEvent.KEYCODE_MOVE_END, 0)), sv.getScrollY());
                log("pageup", sv.dispatchKeyEvent(key(KeyEvent.KEYCODE_PAGE_UP, 0)), sv.getScrollY());
                // The plain down arrow that follows tests a view already at its bottom.
                log("bottom", sv.dispatchKeyEvent(key(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.META_ALT_ON)), sv.getScrollY());
                log("again", sv.dispatchKeyEvent(key(KeyEvent.KEYCODE_DPAD_DOWN, 0)), sv.getScrollY());
                log("home", sv.dispatchKeyEvent(key(KeyEvent.KEYCODE_MOVE_HOME, 0)), sv.getScrollY());
                finish();
            });
        });
    }

    void scroller() {
        var s = new Scroller(this);
        // Starts at (10, 20) and moves by (100, -200) over 1000 ms, so the final point is (110,
        // -180).
        s.startScroll(10, 20, 100, -200, 1000);
        log("scroll", s.getDuration(), s.getStartX(), s.getFinalX(), s.getFinalY(), s.isFinished());
        // Aborting jumps the current position to the final one and marks the scroller finished,
        // after which computeScrollOffset returns false.
        s.abortAnimation();
        log("abort", s.getCurrX(), s.getCurrY(), s.isFinished(), s.computeScrollOffset());
        // The final point is clamped to the given bounds: x to -1000..1000 and y to -100000..0.
        s.fling(0, 0, 300, -4000, -1000, 1000, -100000, 0);
        log("fling", s.getFinalX(), s.getFinalY(), s.getDuration());
        // y may reach only 500 here, so the fling's final y cannot pass that bound.
        s.fling(0, 0, 0, 4000, 0, 0, 0, 500);
        log("bounded", s.getFinalY(), s.getDuration());
        s.startScroll(0, 0, 0, 100, 0);
        log("instant", s.computeScrollOffset(), s.getCurrY(), s.isFinished());
        var o = new OverScroller(this);
        // springBack returns true only when it starts a return into range: -50 is below 0, so it
        // springs to a final y of 0; 50 lies within 0..100, so nothing starts.
        log("spring", o.springBack(0, -50, 0, 0, 0, 100), o.getFinalY(), o.springBack(0, 50, 0, 0, 0, 100));
        o.fling(0, 0, 0, 4000, 0, 0, 0, 500);
        log("overfling", o.getFinalY(), o.isScrollingInDirection(0, 10), o.isScrollingInDirection(0, -10));
        var v = VelocityTracker.obtain();
        long t = 1000;
        v.addMovement(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Each move steps x by -5 and y by +10 every 10 ms; with units of 1000 that is -500 and
        // 1000 px per second.
        for (int i = 1; i <= 5; i++)
            v.addMovement(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, -5 * i, 10 * i, 0));
        v.computeCurrentVelocity(1000);
        log("velocity", v.getXVelocity(), v.getYVelocity());
        // Each axis is clamped on its own to ±600: x stays at -500 and y drops to 600.
        v.computeCurrentVelocity(1000, 600);
        log("capped", v.getXVelocity(), v.getYVelocity());
        // A pause longer than the tracker keeps samples for starts the motion afresh.
        v.addMovement(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 0, 0, 0));
        // These two samples cover 20 px in 10 ms, which is 2000 px per second.
        v.addMovement(MotionEvent.obtain(t, t + 510, MotionEvent.ACTION_MOVE, 0, 20, 0));
        v.computeCurrentVelocity(1000);
        log("restart", v.getYVelocity());
        finish();
    }

    /** A 50x50 drawable that keeps the canvas matrix it was last drawn with and the tint it got. */
    static final class Probe extends Drawable {
        /**
         * Values are in android.graphics.Matrix order: index 0 is x scale, 4 is y scale, 2 is x
         * shift and 5 is y shift, the four that image logs.
         */
        final float[] drawn = new float[9];
        /**
         * Counts draw calls, so image can tell when a frame using the newly set scale type has
         * been drawn.
         */
        int draws;
        ColorStateList tint;
        public void draw(android.graphics.Canvas canvas) { canvas.getMatrix().getValues(drawn); draws++; }
        public void setAlpha(int alpha) { }
        public void setColorFilter(android.graphics.ColorFilter filter) { }
        public int getOpacity() { return android.graphics.PixelFormat.TRANSLUCENT; }
        public int getIntrinsicWidth() { return 50; }
        public int getIntrinsicHeight() { return 50; }
        /**
         * Stores whatever list the ImageView passes down, so image can compare it with the view's
         * own list.
         */
        public void setTintList(ColorStateList tint) { this.tint = tint; }
    }

    void image() {
        var iv = new ImageView(this);
        var probe = new Probe();
        iv.setImageDrawable(probe);
        frame.addView(iv, new FrameLayout.LayoutParams(200, 100));
        setContentView(frame);
        // next is the index of the scale type to apply next; next - 1 is the type whose drawing
        // was just seen.
        var types = ImageView.ScaleType.values();
        int[] next = {0};
        // Runs once immediately and then again from until after each new draw; each run logs the
        // type applied by the previous run, so the first run logs nothing.
        new Runnable() {
            public void run() {
                if (next[0] > 0) {
                    float[] m = probe.drawn;
                    // The drawable is 50x50 inside a 200x100 view; for FIT_CENTER, ImageView
                    // scales it by min(200/50, 100/50) = 2 and centres the 100x100 result, a 50 px
                    // shift in x.
                    log(types[next[0] - 1], m[0], m[4], m[2], m[5], probe.getBounds().toShortString());
                }
                // After the last type comes the tint check: the list set on the view should reach
                // the drawable, and a drawable set later is compared against the view's list.
                if (next[0] == types.length) {
                    iv.setImageTintList(ColorStateList.valueOf(0xffff0000));
                    log("tint", Integer.toHexString(probe.tint.getDefaultColor()));
                    var other = new Probe();
                    iv.setImageDrawable(other);
                    log("kept", other.tint == iv.getImageTintList());
                    finish();
                    return;
                }
                iv.setScaleType(types[next[0]++]);
                // Draw count at the moment the type is set; the next run waits for any draw after
                // that.
                int draws = probe.draws;
                until(() -> probe.draws > draws, this);
            }
        }.run();
    }

    void progress() {
        var pb = new ProgressBar(this);
        // Max is 200 with progress 50 and secondary progress 80; 300 is then clamped to 200, and a
        // step of -500 stops at 0.
        pb.setMax(200);
        pb.setProgress(50);
        pb.setSecondaryProgress(80);
        log("progress", pb.getProgress(), pb.getSecondaryProgress(), pb.getMax());
        pb.setProgress(300);
        log("over", pb.getProgress());
        pb.incrementProgressBy(-500);
        log("under", pb.getProgress());
        pb.setMax(40);
        pb.setProgress(30);
        // Lowering the max to 20 puts it below both progress 30 and secondary progress 80; the log
        // shows what each becomes.
        pb.setMax(20);
        log("shrunk", pb.getProgress(), pb.getSecondaryProgress());
        var sb = new SeekBar(this);
        var rb = new RatingBar(this);
        var column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(sb, new LinearLayout.LayoutParams(400, 40));
        column.addView(rb, new LinearLayout.LayoutParams(500, 100));
        setContentView(column);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar s, int p, boolean fromUser) { log("seek", p, fromUser); }
            public void onStartTrackingTouch(SeekBar s) { log("seek start"); }
            public void onStopTrackingTouch(SeekBar s) { log("seek stop"); }
        });
        rb.setOnRatingBarChangeListener((r, rating, fromUser) -> log("rating", rating, fromUser));
        // The repeat sets the value already held, so the log shows whether the listener fires for
        // a non-change.
        sb.setProgress(30);
        sb.setProgress(30);
        rb.setNumStars(5);
        // Step 0.5 over 5 stars gives 10 steps; 3.3 stars is 6.6 steps, which rounds to 7, a
        // rating of 3.5.
        rb.setStepSize(0.5f);
        rb.setRating(3.3f);
        log("rating is", rb.getRating());
        laidOut(sb, () -> {
            // The drag covers the whole track, from the left padding edge to the right one.
            int right = sb.getWidth() - sb.getPaddingRight();
            touch(sb, MotionEvent.ACTION_DOWN, sb.getPaddingLeft(), 20);
            touch(sb, MotionEvent.ACTION_MOVE, right, 20);
            touch(sb, MotionEvent.ACTION_UP, right, 20);
            // 42% of the way across the star area, about 2.1 of 5 stars.
            float x = rb.getPaddingLeft() + (rb.getWidth() - rb.getPaddingLeft() - rb.getPaddingRight()) * 0.42f;
            touch(rb, MotionEvent.ACTION_DOWN, x, 50);
            touch(rb, MotionEvent.ACTION_UP, x, 50);
            // As an indicator the bar takes no touch input, so this tap near the left edge is
            // expected to leave the rating unchanged.
            rb.setIsIndicator(true);
            touch(rb, MotionEvent.ACTION_DOWN, 1, 50);
            touch(rb, MotionEvent.ACTION_UP, 1, 50);
            log("final", sb.getProgress(), rb.getRating());
            var main = Thread.currentThread();
            // A progress drawable's level is progress over max scaled to 10000; with max 20, a
            // progress of 10 gives 5000, the value that until waits for.
            pb.setProgressDrawable(new ColorDrawable(0xff00ff00) {
                protected boolean onLevelChange(int level) {
                    log("level", level, Thread.currentThread() == main);
                    return true;
                }
            });
            // Set from a new thread; the override logs whether the level change still reaches the
            // drawable on the main thread.
            new Thread(() -> pb.setProgress(10)).start();
            until(() -> pb.getProgressDrawable().getLevel() == 5000, this::finish);
        });
    }

    void text() {
        setContentView(R.layout.text);
        TextView t1 = findViewById(R.id.t1), t2 = findViewById(R.id.t2), t3 = findViewById(R.id.t3);
        EditText e = findViewById(R.id.e);
        log("t1", t1.getText(), t1.getTextSize(), Integer.toHexString(t1.getCurrentTextColor()), t2.getHint());
        Drawable left = t1.getCompoundDrawables()[0];
        // Compound minus plain left padding is the room taken by the left drawable and its gap.
        log("drawable", left != null ? left.getBounds().toShortString() : null, t1.getCompoundPaddingLeft() - t1.getPaddingLeft());
        laidOut(t3, () -> {
            Layout l = t3.getLayout();
            log("ellipsis", l.getLineCount(), l.getEllipsisCount(0) > 0, l.getEllipsisStart(0) > 0, t3.getWidth());
            e.setText("abcdefgh");
            log("maxLength", e.getText());
            // setFilters replaces any filters set by the layout, and they run in order:
            // LengthFilter(6) cuts "hello world" to "hello ", then AllCaps makes it "HELLO ".
            e.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6), new InputFilter.AllCaps()});
            e.setText("hello world");
            // The text already holds 6 characters, so the length filter drops the appended "!".
            e.getText().append("!");
            log("filtered", e.getText());
            var w = new EditText(this);
            w.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    log("before", s, start, count, after);
                }
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    log("on", s, start, before, count);
                }
                public void afterTextChanged(Editable s) { log("after", s); }
            });
            // Starting from empty text, the watcher sees before("", 0, 0, 2) and then on("ab", 0,
            // 0, 2).
            w.setText("ab");
            // Replacing "b" with "XYZ" reports start 1, with one character replaced by three, and
            // leaves "aXYZ".
            w.getText().replace(1, 2, "XYZ");
            var tok = new MultiAutoCompleteTextView.CommaTokenizer();
            // findTokenStart skips the comma and spaces before "bc", giving 4; findTokenEnd stops
            // at the comma, giving 2; terminateToken returns text that already ends in a comma
            // unchanged.
            log("token", tok.findTokenStart("a,  bc", 6), tok.findTokenEnd("ab, cd", 0), tok.terminateToken("x,"));
            finish();
        });
    }

    void layout() {
        var p = new TextPaint();
        p.setTextSize(20);
        int width = (int) Math.ceil(p.measureText("aaa bbb")) + 1;
        var text = "aaa bbb ccc ddd";
        var sl = StaticLayout.Builder.obtain(text, 0, text.length(), p, width).build();
        log("lines", sl.getLineCount(), sl.getLineStart(1), sl.getLineEnd(1), sl.getLineForOffset(9),
            sl.getLineForOffset(7), sl.getLineForVertical(sl.getLineTop(1) + 1));
        float c = p.measureText("c");
        log("hit", sl.getOffsetForHorizontal(1, c + 1), sl.getOffsetForHorizontal(1, 0.4f * c),
            sl.getOffsetForHorizontal(1, 500), sl.getPrimaryHorizontal(10) == p.measureText("cc"));
        var nl = new StaticLayout("ab\ncd\n", p, 500, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        log("newlines", nl.getLineCount(), nl.getLineStart(1), nl.getLineStart(2), nl.getLineVisibleEnd(0));
        // With no space to break at, the first line holds "abc" but not "abcd", so it ends at
        // offset 3.
        var narrow = StaticLayout.Builder.obtain("abcdefgh", 0, 8, p, (int) (p.measureText("abc") + 1)).build();
        log("broken", narrow.getLineCount(), narrow.getLineEnd(0));
        var max = StaticLayout.Builder.obtain(text, 0, text.length(), p, width).setMaxLines(1)
            .setEllipsize(TextUtils.TruncateAt.END).build();
        log("maxLines", max.getLineCount(), max.getEllipsisCount(0) > 0);
        // isBoring gives metrics for plain single-line text and null for text that contains a
        // newline.
        var m = BoringLayout.isBoring("hello", p);
        log("boring", m != null, m.width == (int) Math.ceil(p.measureText("hello")),
            BoringLayout.isBoring("a\nb", p));
        // Centred in 300 px, the line starts half the spare width in; x 300 lies past the text, so
        // it maps to the end, offset 5.
        var bl = BoringLayout.make("hello", p, 300, Layout.Alignment.ALIGN_CENTER, 1, 0, m, false);
        log("boringLayout", bl.getLineCount(), bl.getLineLeft(0) == (300 - p.measureText("hello")) / 2,
            bl.getOffsetForHorizontal(0, 300));
        // Parses to "bold & it", a line break, then "next <p>"; the bold span covers offsets 0..4
        // and the italic one 7..9.
        Spanned h = Html.fromHtml("<b>bold</b> &amp; <i>it</i><br>next &lt;p&gt;", Html.FROM_HTML_MODE_LEGACY);
        var spans = h.getSpans(0, h.length(), StyleSpan.class);
        log("html", h.toString().replace("\n", "|"), spans.length, h.getSpanStart(spans[0]), h.getSpanEnd(spans[0]),
            spans[0].getStyle());
        log("toHtml", Html.toHtml(Html.fromHtml("<b>x</b> y<i>z</i>", 0)).replace("\n", "|"));
        // The angle brackets and ampersand become entities, and the non-ASCII character becomes a
        // numeric reference.
        log("escape", Html.escapeHtml("<a&b> \u00e9"));
        var lf = new InputFilter.LengthFilter(5);
        // filter returns null when the insertion fits, else the part that fits: "abcd" into "xyz"
        // at 3 leaves room for 2, giving "ab"; "ab" replacing all of "xyz" fits, giving null;
        // "abcdef" into a full "xyzuv" leaves room for none, giving "".
        log("length", lf.filter("abcd", 0, 4, new SpannableString("xyz"), 3, 3),
            lf.filter("ab", 0, 2, new SpannableString("xyz"), 0, 3),
            lf.filter("abcdef", 0, 6, new SpannableString("xyzuv"), 5, 5));
        log("caps", new InputFilter.AllCaps().filter("aBc", 0, 3, new SpannableString(""), 0, 0));
        Editable ed = Editable.Factory.getInstance().newEditable("hello");
        // The span is exclusive at both ends, so text inserted at either edge stays outside it.
        ed.setSpan(new StyleSpan(1), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Trace: ">hello" with the span at 1..6, then ">hello world", then ">ello world" with the
        // span at 1..5, then "<<ello world" with the span at 2..6.
        ed.insert(0, ">").append(" world").delete(1, 2).replace(0, 1, "<<");
        log("editable", ed, ed.getSpanStart(ed.getSpans(0, ed.length(), StyleSpan.class)[0]));
        ed.setFilters(new InputFilter[] {new InputFilter.LengthFilter(14)});
        // The text is 12 characters long, so the limit of 14 keeps only "12" of "12345".
        ed.append("12345");
        log("editfilter", ed, ed.length());
        var g = "a" + "e\u0301" + "\ud83d\udc4d\ud83c\udffd" + "b";
        // Boundaries come back as UTF-16 offsets into g, and one cluster may span several chars; a
        // query with no boundary in its direction returns the finder's DONE value.
        var gf = new GraphemeClusterSegmentFinder(g, p);
        log("grapheme", gf.nextEndBoundary(0), gf.nextEndBoundary(1), gf.nextEndBoundary(3), gf.nextStartBoundary(7),
            gf.previousStartBoundary(7), gf.previousEndBoundary(3), gf.previousStartBoundary(0), gf.nextEndBoundary(8));
        char[] chars = "a(b[c<".toCharArray();
        // mirror swaps bracket-like chars in place and returns whether any changed, turning
        // "a(b[c<" into "a)b]c>"; "abc" has none, so the last call returns false, and getMirror
        // returns a char with no mirror unchanged.
        log("mirror", AndroidCharacter.mirror(chars, 0, chars.length), new String(chars),
            AndroidCharacter.getMirror('}'), AndroidCharacter.getMirror('x'),
            AndroidCharacter.mirror("abc".toCharArray(), 0, 3));
        finish();
    }

    void popup() {
        var anchor = new Button(this);
        frame.addView(anchor, new FrameLayout.LayoutParams(200, 60));
        setContentView(frame);
        laidOut(anchor, () -> {
            // A popup list anchored to the button, showing a fresh Items adapter with 60 px rows.
            var lp = new ListPopupWindow(this);
            lp.setAnchorView(anchor);
            lp.setAdapter(new Items());
            var clicks = new ArrayList<String>();
            lp.setOnItemClickListener((parent, view, position, id) -> clicks.add(position + ":" + id));
            lp.setOnDismissListener(() -> log("popup dismissed"));
            lp.show();
            log("showing", lp.isShowing(), lp.getListView() != null, lp.getAnchorView() == anchor);
            // The test taps at y 210: the popup's rows start under the 60 px anchor.
            until(() -> !clicks.isEmpty(), () -> {
                // On a showing popup, performItemClick sends adapter position 4 to the listener;
                // once dismissed, the popup has no list, so the click is refused.
                log("performed", lp.performItemClick(4), clicks);
                lp.dismiss();
                log("showing", lp.isShowing(), lp.performItemClick(5));
                // Dismissed twice, so the log shows whether the second call adds another dismiss
                // event.
                var pm = new PopupMenu(this, anchor);
                pm.setOnDismissListener(menu -> log("menu dismissed"));
                pm.show();
                pm.dismiss();
                pm.dismiss();
                var none = new PopupMenu(this, null);
                none.setOnDismissListener(menu -> log("none dismissed"));
                none.show();
                none.dismiss();
                // The current token's matches drop down under the field; the test's second tap, at
                // frame 40 and y 90, picks the first.
                var m = new MultiAutoCompleteTextView(this);
                m.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
                m.setAdapter(new Fruits());
                // Removing the button leaves the text field as the frame's only child.
                frame.removeAllViews();
                frame.addView(m, new FrameLayout.LayoutParams(300, 60));
                m.requestFocus();
                laidOut(m, () -> {
                    // With the field focused, the text starts filtering on the current token "ba",
                    // which matches banana and basil; picking banana replaces the token, and the
                    // tokenizer adds ", ".
                    m.setText("apple, ba");
                    until(() -> m.getText().toString().equals("apple, banana, "), () -> {
                        log("picked", m.getText(), m.getSelectionEnd());
                        finish();
                    });
                });
            });
        });
    }

    void remote() {
        // Records actions against view ids; no view is touched until apply inflates the layout and
        // runs the actions in order.
        var rv = new RemoteViews(getPackageName(), R.layout.remote);
        rv.setTextViewText(R.id.title, "Hi");
        rv.setTextColor(R.id.title, 0xff0000ff);
        rv.setViewVisibility(R.id.icon, View.GONE);
        rv.setInt(R.id.title, "setMaxLines", 3);
        // apply returns the new view without adding it to frame, so its parent is logged.
        View v = rv.apply(this, frame);
        TextView title = v.findViewById(R.id.title);
        log("apply", title.getText(), Integer.toHexString(title.getCurrentTextColor()),
            v.findViewById(R.id.icon).getVisibility() == View.GONE, title.getMaxLines(), v.getParent());
        var again = new RemoteViews(getPackageName(), R.layout.remote);
        again.setTextViewText(R.id.title, "Again");
        again.setViewVisibility(R.id.icon, View.VISIBLE);
        // reapply runs only the actions of again on the existing view; again sets no color, so the
        // color read afterwards is whatever rv left.
        again.reapply(this, v);
        log("reapply", title.getText(), v.findViewById(R.id.icon).getVisibility() == View.VISIBLE,
            Integer.toHexString(title.getCurrentTextColor()));
        var bad = new RemoteViews(getPackageName(), R.layout.remote);
        // TextView has no setNoSuch method, so apply fails with ActionException, and the log names
        // its cause's class.
        bad.setInt(R.id.title, "setNoSuch", 1);
        try {
            bad.apply(this, frame);
        } catch (RemoteViews.ActionException e) {
            log("refused", e.getCause().getClass().getSimpleName());
        }
        var parcel = Parcel.obtain();
        rv.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, and reading starts from the current position, so
        // the rewind lets CREATOR read the actions back.
        parcel.setDataPosition(0);
        TextView copied = RemoteViews.CREATOR.createFromParcel(parcel).apply(this, frame).findViewById(R.id.title);
        log("parcelled", copied.getText());
        finish();
    }

    /** Logs a transition's start and end with its name, and counts the ends. */
    static final class Heard implements Transition.TransitionListener {
        final String name;
        final List<String> ended;
        Heard(String name, List<String> ended) { this.name = name; this.ended = ended; }
        /**
         * The cast to Visibility holds because both transitions this listens to are Slides.
         */
        public void onTransitionStart(Transition t) { log(name, "start", t.getDuration(), ((Visibility) t).getMode()); }
        public void onTransitionEnd(Transition t) { log(name, "end"); ended.add(name); }
        public void onTransitionCancel(Transition t) { log(name, "cancel"); }
        public void onTransitionPause(Transition t) { }
        public void onTransitionResume(Transition t) { }
    }

    void transition() {
        // The frame is referenced only by this weak reference and by whatever getSceneForLayout
        // keeps, so if it is collected, the scene cache is not holding its root.
        var dropped = new WeakReference<ViewGroup>(new FrameLayout(this));
        Scene.getSceneForLayout(dropped.get(), R.layout.scene_a, this);
        // Up to 50 collections, stopping as soon as the reference clears.
        for (int i = 0; i < 50 && dropped.get() != null; i++) System.gc();
        log("dropped root collected", dropped.get() == null);
        setContentView(frame);
        // Both scenes share frame as their root; asking for scene_a again returns the cached
        // Scene, which the log compares with a.
        Scene a = Scene.getSceneForLayout(frame, R.layout.scene_a, this);
        Scene b = Scene.getSceneForLayout(frame, R.layout.scene_b, this);
        a.setEnterAction(() -> log("enter a", frame.getChildCount()));
        b.setExitAction(() -> log("exit b"));
        // Entering replaces frame's children with scene_a's layout, then runs the enter action.
        a.enter();
        TextView[] title = {frame.findViewById(R.id.title)};
        log("a", title[0].getText(), Scene.getSceneForLayout(frame, R.layout.scene_a, this) == a);
        var ended = new ArrayList<String>();
        var slide = new Slide(Gravity.LEFT);
        slide.setDuration(100);
        slide.addListener(new Heard("slide", ended));
        // go switches to b at once and animates the change; title is looked up again because b's
        // layout brings new views, and ended is still empty when it is logged.
        TransitionManager.go(b, slide);
        title[0] = frame.findViewById(R.id.title);
        log("b", title[0].getText(), ended);
        // After the slide ends, b.exit runs b's exit action; hiding the title inside
        // beginDelayedTransition then animates it out with the second slide.
        until(() -> !ended.isEmpty(), () -> {
            b.exit();
            var out = new Slide(Gravity.BOTTOM);
            out.setMode(Visibility.MODE_OUT);
            out.addListener(new Heard("out", ended));
            TransitionManager.beginDelayedTransition(frame, out);
            title[0].setVisibility(View.GONE);
            // ended gets the slide's name and then out's, so two entries mean both transitions
            // have finished.
            until(() -> ended.size() == 2, this::finish);
        });
    }
}
