/*
 * Logs the intent extras that StoreActivity's parcel job sends, then forces exactly one recreation
 * to exercise saved instance state. The restored flag, set in onCreate from whether a saved bundle
 * arrived, decides in onResume whether to recreate or finish. onSaveInstanceState writes the state
 * that the second onCreate and onRestoreInstanceState then log.
 */
package snx.test.store;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;

/** Reads the extras StoreActivity sent, saves state, is recreated and reads the state back. */
public class ExtrasActivity extends Activity {
    private boolean restored;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Only the instance built by recreate() gets a non-null bundle, so the first launch logs
        // "extras" and the second logs "again".
        restored = savedState != null;
        var i = getIntent();
        var extras = i.getExtras();
        PersistableBundle persistable = i.getParcelableExtra("persistable");
        // "absent" is never put, so its default -1 is logged and hasExtra reports false;
        // extras.size() also counts the flag and big entries merged in by putExtras.
        StoreActivity.log((restored ? "again " : "extras ") + i.getStringExtra("s") + " " + i.getIntExtra("n", 0) + " "
            + i.getIntExtra("absent", -1) + " " + i.<Item>getParcelableExtra("item") + " "
            + i.getBundleExtra("bundle").getString("k") + " " + persistable.getString("who") + " " + extras.size() + " "
            + i.getBooleanExtra("flag", false) + " " + i.getLongExtra("big", 0) + " " + i.hasExtra("absent"));
        if (restored) StoreActivity.log("created with " + savedState.getString("state") + " " + savedState.getParcelable("item"));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        var nested = savedState.getBundle("nested");
        StoreActivity.log("restored " + savedState.getString("state") + " " + savedState.getLongArray("longs")[1] + " "
            + nested.getDouble("d") + " " + savedState.getParcelable("item"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without the restored check, each new instance would call recreate again and never stop.
        if (restored) finish();
        else recreate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("state", "saved");
        outState.putLongArray("longs", new long[] {7, 8});
        var nested = new Bundle();
        nested.putDouble("d", 2.5);
        outState.putBundle("nested", nested);
        // The Item goes through its Parcelable form and is logged by both onCreate and
        // onRestoreInstanceState.
        outState.putParcelable("item", new Item("z", 5));
    }
}
