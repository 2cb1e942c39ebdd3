package android.content;

import java.util.ArrayList;

/**
 * The process's clipboard, one for every context (SystemServices shares the instance).
 */
public class ClipboardManager {
    public interface OnPrimaryClipChangedListener {
        void onPrimaryClipChanged();
    }

    private ClipData clip;
    private final ArrayList<OnPrimaryClipChangedListener> listeners = new ArrayList<>();

    public ClipboardManager() {
    }

    public void setPrimaryClip(ClipData clip) {
        if (clip == null) throw new NullPointerException("snx: the clip is null");
        ArrayList<OnPrimaryClipChangedListener> copy;
        synchronized (this) {
            this.clip = clip;
            copy = new ArrayList<>(listeners);
        }
        for (var l : copy) l.onPrimaryClipChanged();
    }

    public synchronized void clearPrimaryClip() {
        clip = null;
    }

    public synchronized ClipData getPrimaryClip() {
        return clip;
    }

    public synchronized boolean hasPrimaryClip() {
        return clip != null;
    }

    public synchronized void addPrimaryClipChangedListener(OnPrimaryClipChangedListener what) {
        listeners.add(what);
    }

    public synchronized void removePrimaryClipChangedListener(OnPrimaryClipChangedListener what) {
        listeners.remove(what);
    }

    @Deprecated
    public CharSequence getText() {
        var c = getPrimaryClip();
        return c != null && c.getItemCount() > 0 ? c.getItemAt(0).coerceToText(null) : null;
    }

    @Deprecated
    public void setText(CharSequence text) {
        setPrimaryClip(ClipData.newPlainText(null, text));
    }

    @Deprecated
    public boolean hasText() {
        var c = getPrimaryClip();
        return c != null && c.getItemCount() > 0 && c.getItemAt(0).getText() != null;
    }
}
