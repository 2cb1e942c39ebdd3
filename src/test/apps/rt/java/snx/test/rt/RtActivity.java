package snx.test.rt;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Collections;

import snx.dalvik.Digits;
import snx.dalvik.Runtime;

/** Calls the runtime helpers as translated app code calls them and logs what they give. */
public class RtActivity extends Activity {

    /** Cloned through its public clone. */
    public static class Sheep implements Cloneable {
        int n = 7;

        @Override
        public Sheep clone() throws CloneNotSupportedException {
            return (Sheep) super.clone();
        }
    }

    static void log(String what) {
        Log.i("rt", what);
    }

    /** The error's class and message, or "ok". */
    static String outcome(Runnable r) {
        try {
            r.run();
            return "ok";
        } catch (Throwable e) {
            return e.getClass().getName() + ": " + e.getMessage();
        }
    }

    void device(String when) {
        var m = getResources().getDisplayMetrics();
        var c = getResources().getConfiguration();
        log("device " + when + " " + m.widthPixels + "x" + m.heightPixels + " " + m.densityDpi + " " + m.density
            + " " + c.screenWidthDp + "x" + c.screenHeightDp + " " + c.orientation + " " + (c.uiMode & Configuration.UI_MODE_NIGHT_MASK));
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        var loader = getClass().getClassLoader();
        log("loader " + loader.getClass().getName() + " " + (Sheep.class.getClassLoader() == loader));
        log("toString " + loader);
        log("libraryDir " + snx.android.Apk.libraryDir());
        try {
            var manifest = loader.getResource("AndroidManifest.xml");
            byte[] head;
            try (var in = manifest.openStream()) { head = in.readNBytes(2); }
            log("resource " + manifest.getProtocol() + " " + head[0] + " " + head[1]);
            log("resources " + Collections.list(loader.getResources("snx/test/rt/RtActivity.class")).size()
                + " " + loader.getResource("snx/test/rt/") + " " + loader.getResource("nothing.txt"));
            Class.forName("snx.test.rt.Absent", false, loader);
        } catch (Exception e) {
            log("resource error " + e);
        }

        log("loadLibrary " + outcome(() -> Runtime.loadLibrary("rt")) + " " + outcome(() -> Runtime.loadLibrary("rt"))
            + " " + outcome(() -> Runtime.load(snx.android.Apk.libraryDir() + "/librt.so")));
        log("platform " + outcome(() -> Runtime.loadLibrary("log")));
        log("missing " + outcome(() -> Runtime.loadLibrary("absent")));
        log("load " + outcome(() -> Runtime.load("/nonexistent/libabsent.so")));

        var ints = new int[4];
        Runtime.fillArrayData(ints, 0, "\u0001\u0002\u0003\u0004\u00ff\u00ff\u00ff\u00ff", 4);
        Runtime.fillArrayData(ints, 8, "\u0005\u0000\u0000\u0000", 4);
        var doubles = new double[1];
        Runtime.fillArrayData(doubles, 0, "\u0000\u0000\u0000\u0000\u0000\u0000\u00f0\u003f", 8);
        log("fill " + Integer.toHexString(ints[0]) + " " + ints[1] + " " + ints[2] + " " + ints[3] + " " + doubles[0]);

        try {
            var a = new int[] {1, 2};
            var b = (int[]) Runtime.cloneObject(a);
            var sheep = new Sheep();
            sheep.n = 9;
            var copy = (Sheep) Runtime.cloneObject(sheep);
            log("clone " + (b != a) + " " + b[1] + " " + (copy != sheep) + " " + copy.n + " "
                + outcome(() -> { try { Runtime.cloneObject(new Object()); } catch (CloneNotSupportedException e) { throw new RuntimeException(e); } }));
        } catch (CloneNotSupportedException e) {
            log("clone error " + e);
        }

        var buffer = Runtime.allocateDirect(16);
        log("direct " + buffer.isDirect() + " " + buffer.capacity());
        try {
            var c = Runtime.forName("snx.test.rt.RtActivity$Sheep");
            Method m = RtActivity.class.getDeclaredMethod("outcome", Runnable.class);
            log("forName " + (c == Sheep.class) + " " + Runtime.signature(m) + " " + Runtime.signature(Sheep.class.getConstructor()));
        } catch (ReflectiveOperationException e) {
            log("forName error " + e);
        }

        log("digits " + Digits.toString(2e23) + " " + Digits.valueOf(1.0e23) + " " + Digits.append(new StringBuilder("f="), 0.1f)
            + " " + outcome(() -> Digits.append((StringBuilder) null, 1.0)));
        log("properties " + System.getProperty("os.arch") + " " + System.getProperty("os.name") + " " + System.getProperty("java.vm.name"));

        device("created");
        // ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, as apps carry it inlined.
        setRequestedOrientation(1);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        device("rotated");
        finish();
    }
}
