package snx.test.gfx;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.Arrays;

/** Runs the job named by the property gfx.job and logs what it sees under the tag "gfx". */
public class GfxActivity extends Activity {
    static void log(String s) {
        Log.i("gfx", s);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        try {
            switch (System.getProperty("gfx.job")) {
                case "res" -> res();
                case "theme" -> setContentView(R.layout.badge);
                default -> throw new IllegalArgumentException(System.getProperty("gfx.job"));
            }
        } catch (Exception e) {
            Log.e("gfx", "failed", e);
        }
        if (!"anim".equals(System.getProperty("gfx.job"))) finish();
    }

    private void res() throws Exception {
        Resources r = getResources();
        log(r.getString(R.string.hello) + "|" + getString(R.string.items, "Ann", 3) + "|" + r.getString(R.string.mode)
            + " " + r.getString(R.string.orient) + " " + r.getString(R.string.width));
        log(r.getQuantityString(R.plurals.apples, 1, 1) + "|" + r.getQuantityString(R.plurals.apples, 5, 5) + "|" + r.getQuantityString(R.plurals.apples, 22, 22));
        log(r.getDimension(R.dimen.gap) + " " + r.getDimensionPixelSize(R.dimen.half) + " " + r.getDimensionPixelOffset(R.dimen.half)
            + " " + Integer.toHexString(r.getColor(R.color.half_red)) + " " + Integer.toHexString(getColor(R.color.ink))
            + " " + r.getInteger(R.integer.count) + " " + r.getBoolean(R.bool.on));
        TypedArray mixed = r.obtainTypedArray(R.array.mixed);
        log(Arrays.toString(r.getStringArray(R.array.days)) + Arrays.toString(r.getIntArray(R.array.primes))
            + Integer.toHexString(mixed.getColor(0, 0)) + " " + mixed.getDimension(1, 0));
        mixed.recycle();
        try (InputStream in = r.openRawResource(R.raw.data)) {
            log("raw " + new String(in.readAllBytes(), "UTF-8").trim());
        }
        XmlPullParser x = r.getXml(R.xml.conf);
        StringBuilder b = new StringBuilder("xml");
        for (int t = x.next(); t != XmlPullParser.END_DOCUMENT; t = x.next()) {
            if (t == XmlPullParser.START_TAG) {
                b.append(' ').append(x.getName()).append(x.getDepth());
                for (int i = 0; i < x.getAttributeCount(); i++) b.append(' ').append(x.getAttributeName(i)).append('=').append(x.getAttributeValue(i));
            }
        }
        log(b.toString());
        TypedValue v = new TypedValue();
        r.getValue(R.dimen.gap, v, true);
        log("value " + v.type + " " + TypedValue.complexToDimension(v.data, r.getDisplayMetrics()) + " " + r.getResourceEntryName(R.dimen.gap)
            + " " + (r.getIdentifier("hello", "string", getPackageName()) == R.string.hello));
    }
}
