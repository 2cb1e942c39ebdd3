/*
 * Declares how back callbacks register by priority. Default keeps them in one list in registration
 * order, which invoke scans to pick the one to run.
 */
package android.window;

import java.util.ArrayList;

public interface OnBackInvokedDispatcher {
    int PRIORITY_DEFAULT = 0;

    void registerOnBackInvokedCallback(int priority, OnBackInvokedCallback callback);

    void unregisterOnBackInvokedCallback(OnBackInvokedCallback callback);

    /**
     * A window's dispatcher: back goes to the top callback (highest priority, then latest
     * registered), or to the fallback when none is registered.
     */
    final class Default implements OnBackInvokedDispatcher {
        private record Entry(int priority, OnBackInvokedCallback callback) {
        }

        private final ArrayList<Entry> callbacks = new ArrayList<>();
        private Runnable fallback;

        public Default() {
        }

        public void setFallback(Runnable fallback) {
            this.fallback = fallback;
        }

        @Override
        public void registerOnBackInvokedCallback(int priority, OnBackInvokedCallback callback) {
            if (priority < 0) {
                throw new IllegalArgumentException("snx: priority must be 0 or above");
            }
            // Dropping any earlier entry first keeps one entry per callback and moves it to the
            // end, making it the newest at its priority.
            unregisterOnBackInvokedCallback(callback);
            callbacks.add(new Entry(priority, callback));
        }

        @Override
        public void unregisterOnBackInvokedCallback(OnBackInvokedCallback callback) {
            // Matches by identity, not by equals.
            callbacks.removeIf(e -> e.callback() == callback);
        }

        public void invoke() {
            Entry top = null;
            for (Entry e : callbacks) {
                // Using >= lets a later entry of equal priority win; for example, A at 0, B at 5
                // and C at 5 picks C.
                if (top == null || e.priority() >= top.priority()) {
                    top = e;
                }
            }
            if (top != null) {
                top.callback().onBackInvoked();
            } else if (fallback != null) {
                fallback.run();
            }
        }
    }
}
