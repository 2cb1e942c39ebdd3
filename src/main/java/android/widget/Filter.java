package android.widget;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Filters data by a text constraint off the calling thread. performFiltering runs on a worker;
 * publishResults and the listener run back on the looper of the thread that asked.
 */
public abstract class Filter {
    private static final Executor WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Filter");
        thread.setDaemon(true);
        return thread;
    });

    private final Object lock = new Object();
    /**
     * Counts requests; only the newest one is filtered and published, so a burst of typing
     * filters once for the final text.
     */
    private int generation;

    public Filter() {
    }

    public final void filter(CharSequence constraint, FilterListener listener) {
        Looper looper = Looper.myLooper();
        Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        // A copy, so later edits of the caller's text do not change this request.
        CharSequence text = constraint != null ? constraint.toString() : null;
        int request;
        synchronized (lock) {
            request = ++generation;
        }
        WORKER.execute(() -> {
            if (superseded(request)) return;
            FilterResults results;
            try {
                results = performFiltering(text);
            } catch (RuntimeException e) {
                Log.w("snx", "filtering failed", e);
                results = new FilterResults();
            }
            FilterResults done = results;
            handler.post(() -> {
                if (superseded(request)) return;
                publishResults(text, done);
                if (listener != null) listener.onFilterComplete(done.count);
            });
        });
    }

    private boolean superseded(int request) {
        synchronized (lock) {
            return request != generation;
        }
    }

    /**
     * Runs on the worker thread.
     */
    protected abstract FilterResults performFiltering(CharSequence constraint);

    protected abstract void publishResults(CharSequence constraint, FilterResults results);

    /**
     * The text an AutoCompleteTextView puts in place when the user picks resultValue.
     */
    public CharSequence convertResultToString(Object resultValue) {
        return resultValue == null ? "" : resultValue.toString();
    }

    protected static class FilterResults {
        public Object values;
        public int count;

        public FilterResults() {
        }
    }

    public interface FilterListener {
        void onFilterComplete(int count);
    }
}
