package snx.test.act;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import snx.android.app.Activities;
import snx.android.ui.Host;

/**
 * Started for a result it sets, directly or after starting another, or implicitly and left with the
 * back key, or quitting all.
 */
public class Second extends Activity {
    private static void log(String s) {
        Log.i("act", "Second " + s);
    }

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        log("onCreate " + getIntent().getAction());
    }

    @Override
    protected void onResume() {
        super.onResume();
        log("onResume");
        if ("snx.test.act.QUIT".equals(getIntent().getAction())) {
            // What the window's quit does, once this activity is shown
            new Handler(Looper.getMainLooper()).post(Activities::finishAll);
        } else if ("snx.test.act.SECOND".equals(getIntent().getAction())) {
            // A back key as the host sends it, once the window is shown
            new Handler(Looper.getMainLooper()).post(() -> {
                var root = Host.keyTarget();
                root.dispatchInputEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 0));
                root.dispatchInputEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0));
            });
        } else if ("snx.test.act.RELAY".equals(getIntent().getAction())) {
            // Finishes once the activity it starts is above it, so its caller sits just below it.
            startActivity(new Intent().setClassName(this, Handled.class.getName()));
            setResult(RESULT_OK);
            finish();
        } else {
            setResult(RESULT_OK, new Intent().setData(Uri.parse("snx:x")));
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        log("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        log("onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        log("onDestroy");
    }
}
