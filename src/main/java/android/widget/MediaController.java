/*
 * Tracks whether a media controller is showing and hides it after a delay, without drawing
 * controls or calling the player. show posts a delayed hide runnable and hide cancels it. Touches
 * drive both: a press keeps it shown indefinitely, a release restarts the default timeout, and a
 * cancel hides it.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Minimal media-controller stub that tracks whether it is showing and
 * hides itself after a timeout.
 */
public class MediaController extends FrameLayout {
    private static final int DEFAULT_TIMEOUT = 3000;
    /**
     * Held in a field so removeCallbacks matches the exact instance that postDelayed queued.
     */
    private final Runnable hide = this::hide;
    private boolean showing;
    private MediaPlayerControl player;

    public interface MediaPlayerControl {
        void start(); void pause(); int getDuration(); int getCurrentPosition();
        void seekTo(int pos); boolean isPlaying(); int getBufferPercentage();
        boolean canPause(); boolean canSeekBackward(); boolean canSeekForward();
        int getAudioSessionId();
    }

    public MediaController(Context context, AttributeSet attrs) {super(context, attrs);}
    public MediaController(Context context, boolean useFastForward) {super(context);}
    public MediaController(Context context) {this(context, true);}

    public void setMediaPlayer(MediaPlayerControl player) {this.player = player;}
    public void setAnchorView(View view) {}

    public void show() {show(DEFAULT_TIMEOUT);}
    public void show(int timeout) {
        showing = true;
        removeCallbacks(hide);
        // Any pending hide is cancelled first, so repeated calls restart the countdown; a timeout
        // of 0 keeps it shown until hide is called.
        if (timeout != 0) postDelayed(hide, timeout);
    }
    public boolean isShowing() {return showing;}
    public void hide() {removeCallbacks(hide); showing = false;}
    public void setPrevNextListeners(OnClickListener next, OnClickListener prev) {}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                show(0);
                break;
            case MotionEvent.ACTION_UP:
                show(DEFAULT_TIMEOUT);
                break;
            case MotionEvent.ACTION_CANCEL:
                hide();
                break;
        }
        // Every touch is consumed, including action types not handled above.
        return true;
    }

    @Override
    public CharSequence getAccessibilityClassName() {return MediaController.class.getName();}
}
