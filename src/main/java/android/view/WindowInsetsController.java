package android.view;

public interface WindowInsetsController {
    /** Controls nothing: the window shows no system bars. */
    final class Simple implements WindowInsetsController {
        public Simple() {
        }
    }
}
