/*
 * Drives activity-lifecycle checks chosen by the snx.test.job property, which is read once when
 * the class loads; each callback logs under the "act" tag. Steps advance on counters: creates is
 * static and so survives recreation, while resumes restarts with each new instance.
 * onActivityResult continues the request chains. An unset or unknown job only logs the lifecycle.
 */
package snx.test.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import snx.android.app.Activities;

/** Runs the job named by the snx.test.job property. */
public class Main extends Activity {
    private static final String JOB = System.getProperty("snx.test.job", "");
    /**
     * The turn job keys its steps on this count: 1 is the first start, 2 the rotation, and 3 the
     * next recreation.
     */
    private static int creates;
    private int resumes;

    private static void log(String s) {
        Log.i("act", "Main " + s);
    }

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        creates++;
        // Shows the create count saved before recreation, or "-" when there is no saved state.
        log("onCreate " + (saved != null ? saved.getInt("n") : "-") + " " + getString(R.string.side));
        if (JOB.equals("trampoline")) {
            finish();
            startActivity(new Intent().setClassName(this, Second.class.getName()));
        } else if (JOB.equals("turn")) {
            setContentView(R.layout.main);
            // Only the first create seeds the counter with 5 and asks for landscape. After
            // recreation the new Counter starts at 0 and gets 5 back only from the saved view
            // state.
            if (creates == 1) {
                ((Counter) findViewById(R.id.counter)).count = 5;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (JOB.equals("ui")) {
            setContentView(R.layout.main);
            EditText first = findViewById(R.id.first), second = findViewById(R.id.second);
            // The click logs both fields, then the dialog's OK button logs the button value
            // (BUTTON_POSITIVE, -1) and finishes.
            findViewById(R.id.go).setOnClickListener(v -> {
                log("clicked " + first.getText() + " " + second.getText());
                new AlertDialog.Builder(this).setMessage("Done?")
                    .setPositiveButton("OK", (d, which) -> {
                        log("ok " + which);
                        finish();
                    }).show();
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        log("onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        log("onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumes++;
        log("onResume");
        // Stack job: the first resume opens Second for request 7, and Second sets a result and
        // finishes. The second resume starts the implicit SECOND action, for which Second
        // dispatches a back key. The third resume finishes.
        if (JOB.equals("stack") && resumes == 1) {
            startActivityForResult(new Intent().setClassName(this, Second.class.getName()), 7);
        } else if (JOB.equals("stack") && resumes == 2) {
            startActivity(new Intent("snx.test.act.SECOND"));
        } else if (JOB.equals("stack")) {
            finish();
        } else if (JOB.equals("quit") && resumes == 1) {
            // Second, seeing the QUIT action, posts Activities.finishAll.
            startActivityForResult(new Intent("snx.test.act.QUIT").setClassName(this, Second.class.getName()), 3);
        } else if (JOB.equals("relay") && resumes == 1) {
            // Second starts Handled and finishes with RESULT_OK; request 5 below then calls
            // Activities.finishAll.
            startActivityForResult(new Intent("snx.test.act.RELAY").setClassName(this, Second.class.getName()), 5);
        } else if (JOB.equals("pick") && resumes == 1) {
            // Pick job: request 1 opens the document picker, its result opens the app details
            // settings as request 2, and that result finishes.
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT), 1);
        } else if (JOB.equals("turn")) {
            log("counter " + ((Counter) findViewById(R.id.counter)).count);
            if (creates == 2) startActivity(new Intent().setClassName(this, Handled.class.getName()));
            if (creates == 3) finish();
        }
    }

    @Override
    protected void onActivityResult(int request, int code, Intent data) {
        // data is null when the callee returned no Intent, and concatenation then prints "null".
        log("result " + request + " " + code + " "
            + (data == null ? null : data.getData()));
        if (request == 1) {
            startActivityForResult(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS"), 2);
        } else if (request == 2) {
            finish();
        } else if (request == 5) {
            Activities.finishAll();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putInt("n", creates);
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
