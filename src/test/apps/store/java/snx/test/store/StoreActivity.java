package snx.test.store;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.PersistableBundle;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/** Runs the storage job named by -Dsnx.test.job (run -Dstore.run, 1 or 2) and logs what it sees under "store". */
public class StoreActivity extends Activity {
    static void log(Object line) {
        Log.i("store", String.valueOf(line));
    }

    /** Markup and control characters, which the preferences file must keep. */
    private static final String TEXT = "a<b&\"c\"\u0001\u0085\u2028\r";

    private final TreeSet<String> heard = new TreeSet<>();
    private SharedPreferences.OnSharedPreferenceChangeListener listener;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        boolean first = "1".equals(System.getProperty("store.run", "1"));
        try {
            switch (System.getProperty("snx.test.job")) {
                case "prefs" -> { if (first) prefs(); else { prefsBack(); finish(); } }
                case "files" -> { files(); finish(); }
                case "sqlite" -> { sqlite(first); finish(); }
                case "provider" -> provider();
                case "settings" -> { settings(); finish(); }
                case "parcel" -> { parcel(); finish(); }
                default -> throw new IllegalArgumentException("snx.test.job");
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void prefs() {
        var p = getSharedPreferences("p", MODE_PRIVATE);
        listener = (sp, key) -> {
            heard.add(key + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@other"));
            // The background apply is heard on the main looper; then one more apply, right before the end.
            if (key.equals("i") && sp.getInt("i", 0) == 8) {
                log("heard " + heard);
                sp.edit().remove("l").putString("late", "z".repeat(1 << 20)).apply();
                finish();
            }
        };
        p.registerOnSharedPreferenceChangeListener(listener);
        p.edit().putString("s", TEXT).putInt("i", 7).putLong("l", 1L << 40).putFloat("f", 1.5f)
            .putBoolean("b", true).putStringSet("set", Set.of("x", "y")).commit();
        // A commit that cannot reach the file reports false.
        new File(getDataDir(), "shared_prefs/q.xml.tmp").mkdirs();
        log("commit " + heard + " " + new File(getDataDir(), "shared_prefs/p.xml").exists() + " "
            + getSharedPreferences("q", MODE_PRIVATE).edit().putInt("a", 1).commit());
        heard.clear();
        new Thread(() -> p.edit().putInt("i", 8).apply()).start();
    }

    private void prefsBack() {
        var all = new TreeMap<String, Object>(getSharedPreferences("p", MODE_PRIVATE).getAll());
        all.computeIfPresent("late", (k, v) -> ((String) v).length());
        all.computeIfPresent("s", (k, v) -> TEXT.equals(v));
        log("read " + all);
    }

    private static String rel(File root, File f) {
        return root.toURI().relativize(f.toURI()).getPath();
    }

    private void files() throws IOException {
        var root = new File(System.getProperty("snx.android.data"));
        log(rel(root, getFilesDir()) + " " + rel(root, getCacheDir()) + " " + rel(root, getDir("work", MODE_PRIVATE)));
        log(rel(root, getExternalFilesDir(null)) + " " + rel(root, getExternalFilesDir(Environment.DIRECTORY_PICTURES))
            + " " + rel(root, getExternalCacheDir()));
        log(rel(root, Environment.getExternalStorageDirectory()) + " "
            + rel(root, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)) + " "
            + Environment.getExternalStorageState());
        try (var out = openFileOutput("a.txt", MODE_PRIVATE)) {
            out.write("one".getBytes(StandardCharsets.UTF_8));
        }
        try (var out = openFileOutput("a.txt", MODE_APPEND)) {
            out.write("two".getBytes(StandardCharsets.UTF_8));
        }
        openFileOutput("b.txt", MODE_PRIVATE).close();
        String[] list = fileList();
        Arrays.sort(list);
        try (var in = openFileInput("a.txt")) {
            log(new String(in.readAllBytes(), StandardCharsets.UTF_8) + " " + Arrays.toString(list));
        }
        log(deleteFile("b.txt") + " " + deleteFile("b.txt") + " " + Arrays.toString(fileList()));
        try {
            openFileInput("b.txt");
        } catch (FileNotFoundException e) {
            log("missing b.txt");
        }
        try {
            openFileOutput("x/y", MODE_PRIVATE);
        } catch (IllegalArgumentException e) {
            log("refused x/y");
        }
    }

    private static ContentValues row(String name, long n, double x, byte[] data) {
        var v = new ContentValues();
        v.put("name", name);
        v.put("n", n);
        v.put("x", x);
        v.put("data", data);
        return v;
    }

    private static String rows(Cursor c) {
        var out = new ArrayList<String>();
        try (c) {
            while (c.moveToNext()) {
                var cells = new ArrayList<String>();
                for (int i = 0; i < c.getColumnCount(); i++) cells.add(c.getString(i));
                out.add(String.join("|", cells));
            }
        }
        return out.toString();
    }

    private void sqlite(boolean first) {
        var db = openOrCreateDatabase("store.db", MODE_PRIVATE, null);
        if (first) {
            db.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY, name TEXT UNIQUE NOT NULL, n INTEGER, x REAL, data BLOB)");
            db.setVersion(3);
            log(db.insert("t", null, row("a", 1, 1.5, new byte[] {1, 2, 3})) + " "
                + db.insert("t", null, row("b", 2, 2.0, null)) + " " + db.insert("t", null, row("c", 3, 0, null)));
            var v = new ContentValues();
            v.put("n", 20);
            log(db.update("t", v, "name = ?", new String[] {"b"}) + " " + db.delete("t", "name = ?", new String[] {"c"}));
            log(rows(db.query("t", new String[] {"name", "n"}, "n > ?", new String[] {"5"}, null, null, "name")));
            try (var c = db.rawQuery("SELECT n, x, name, data, NULL FROM t WHERE _id = ?", new String[] {"1"})) {
                c.moveToFirst();
                var types = new ArrayList<Integer>();
                for (int i = 0; i < 5; i++) types.add(c.getType(i));
                log(types + " " + c.getLong(0) + " " + c.getDouble(1) + " " + c.getString(2) + " "
                    + Arrays.toString(c.getBlob(3)) + " " + c.isNull(4) + " " + c.getColumnIndexOrThrow("x"));
            }
            db.beginTransaction();
            try {
                db.insert("t", null, row("d", 4, 4, null));
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.beginTransaction();
            try {
                db.insert("t", null, row("e", 5, 5, null));
            } finally {
                db.endTransaction();
            }
            // An inner level that ends unmarked rolls back the marked outer one.
            db.beginTransaction();
            try {
                db.insert("t", null, row("f", 6, 6, null));
                db.beginTransaction();
                db.endTransaction();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            try {
                db.insertOrThrow("t", null, row("a", 9, 9, null));
            } catch (SQLiteConstraintException e) {
                log("constraint " + db.insert("t", null, row("a", 9, 9, null)));
            }
            // A listener whose onBegin throws leaves no transaction open, so g is kept.
            try {
                db.beginTransactionWithListener(new SQLiteTransactionListener() {
                    @Override public void onBegin() { throw new IllegalStateException("onBegin"); }
                    @Override public void onCommit() {}
                    @Override public void onRollback() {}
                });
            } catch (IllegalStateException e) {
                db.insert("t", null, row("g", 7, 7, null));
            }
        }
        log("v" + db.getVersion() + " " + rows(db.rawQuery("SELECT name, n, length(data) FROM t ORDER BY name", null)));
        db.close();
    }

    private void provider() throws IOException {
        ContentResolver cr = getContentResolver();
        var items = Uri.parse("content://snx.test.store/items");
        observe("items", items, false);
        observe("items/1", Uri.withAppendedPath(items, "1"), false);
        observe("all", Uri.parse("content://snx.test.store"), true);
        var v = new ContentValues();
        v.put("name", "a");
        var a = cr.insert(items, v);
        v.put("name", "b");
        log(a + " " + cr.insert(items, v));
        v.put("name", "B");
        log(cr.update(items, v, "name = ?", new String[] {"b"}) + " " + cr.delete(a, null, null));
        log(rows(cr.query(items, new String[] {"_id", "name"}, "name <> ?", new String[] {"z"}, "name")));
        try (var in = cr.openInputStream(Uri.parse("content://snx.test.store/file"))) {
            log(text(in) + " " + cr.query(Uri.parse("content://snx.test.none/x"), null, null, null, null));
        }
        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 7);
    }

    /** Logs the changes it hears, on the main looper. */
    private void observe(String name, Uri uri, boolean descendants) {
        getContentResolver().registerContentObserver(uri, descendants, new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri changed) {
                log(name + " heard " + changed.getPath() + " " + selfChange);
            }
        });
    }

    private static String text(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        var tree = data.getData();
        var cr = getContentResolver();
        try {
            var id = DocumentsContract.getTreeDocumentId(tree);
            var dir = DocumentsContract.buildDocumentUriUsingTree(tree, id);
            var doc = DocumentsContract.createDocument(cr, dir, "text/plain", "note.txt");
            log(requestCode + " " + tree + " " + doc);
            try (OutputStream out = cr.openOutputStream(doc)) {
                out.write("hello".getBytes(StandardCharsets.UTF_8));
            }
            try (var in = cr.openInputStream(doc)) {
                log(text(in) + " " + cr.getType(doc));
            }
            var children = DocumentsContract.buildChildDocumentsUriUsingTree(tree, id);
            var columns = new String[] {Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE, Document.COLUMN_SIZE};
            log(rows(cr.query(children, columns, null, null, null)));
            log(DocumentsContract.deleteDocument(cr, doc) + " " + rows(cr.query(children, columns, null, null, null)));
            try {
                DocumentsContract.createDocument(cr, DocumentsContract.buildDocumentUriUsingTree(tree, "primary:"), "text/plain", "out.txt");
            } catch (SecurityException e) {
                log("outside the tree");
            }
            try {
                DocumentsContract.createDocument(cr, DocumentsContract.buildDocumentUri(tree.getAuthority(), "other:"), "text/plain", "x.txt");
            } catch (FileNotFoundException e) {
                log("no root other");
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        finish();
    }

    private void settings() {
        ContentResolver cr = getContentResolver();
        log(Settings.System.getInt(cr, Settings.System.TIME_12_24, 0) + " " + Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID)
            + " " + Settings.Global.getInt(cr, Settings.Global.AUTO_TIME, 0));
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.Secure.putString(cr, "snx_secure", "s");
        Settings.Global.putInt(cr, "snx_global", 3);
        Settings.Global.putString(cr, Settings.Global.DEVICE_NAME, "desk");
        log(Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, 0) + " " + Settings.Secure.getString(cr, "snx_secure")
            + " " + Settings.Global.getLong(cr, "snx_global", 0) + " " + Settings.Global.getString(cr, Settings.Global.DEVICE_NAME)
            + " " + Settings.System.getFloat(cr, Settings.System.FONT_SCALE, 0));
        try {
            Settings.Global.getInt(cr, "snx_absent");
        } catch (Settings.SettingNotFoundException e) {
            log("not found " + e.getMessage());
        }
    }

    private void parcel() {
        var bundle = new Bundle();
        bundle.putString("k", "v");
        bundle.putIntArray("ints", new int[] {1, 2});
        var persistable = new PersistableBundle();
        persistable.putLong("when", 99L);
        persistable.putString("who", "p");
        var p = Parcel.obtain();
        p.writeInt(5);
        p.writeString("s");
        p.writeBundle(bundle);
        p.writePersistableBundle(persistable);
        new Item("x", 3).writeToParcel(p, 0);
        bundle.putString("k", "changed");
        p.setDataPosition(0);
        log(p.readInt() + " " + p.readString() + " " + p.readBundle().getString("k") + " "
            + p.readPersistableBundle().getLong("when") + " " + Item.CREATOR.createFromParcel(p));
        p.recycle();

        var flags = new Bundle();
        flags.putBoolean("flag", true);
        flags.putLong("big", 1L << 40);

        var intent = new Intent(this, ExtrasActivity.class)
            .putExtra("s", "str").putExtra("n", 42).putExtra("item", new Item("y", 4))
            .putExtra("bundle", bundle).putExtra("persistable", persistable).putExtras(flags);
        startActivity(intent);
    }
}
