/*
 * Runs storage jobs of the store test APK and checks their store log, and for some jobs also the
 * files left in the data directory. Tests of persistence create a fresh directory with
 * Apks.dataDir and run the job once. They then run it again on the same directory with
 * store.run=2, so it reads back what the first run wrote. The other tests pass no directory.
 */
package snx.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import snx.test.Apks;

/** The storage jobs of the store test APK, each run from the start command. */
public class StoreTest {

    /** Boots the store APK on job {@code job}; with store.run=2 a job reads back what run 1 left in {@code data}. */
    private static List<String> run(String job, File data, String... more) throws Exception {
        return Apks.job("store", job, data, more).log("store");
    }

    @Test
    public void preferencesCommitAndApplyReachTheFileAndANewRunListenersOnMain() throws Exception {
        var data = Apks.dataDir();
        // Each listener entry ends in @main, so every change was heard on the main thread.
        assertEquals(List.of("commit [b@main, f@main, i@main, l@main, s@main, set@main] true false", "heard [i@main]"),
            run("prefs", data));
        // The apply right before the end is on disk too.
        assertEquals(List.of("read {b=true, f=1.5, i=8, late=1048576, s=true, set=[x, y]}"), run("prefs", data, "store.run=2"));
    }

    @Test
    public void filesAndDirectoriesLieUnderTheDataRoot() throws Exception {
        var data = Apks.dataDir();
        assertEquals(List.of("files/ cache/ app_work/", "external/files/ external/files/Pictures/ external/cache/",
            "sdcard/ sdcard/Download mounted", "onetwo [a.txt, b.txt]", "true false [a.txt]", "missing b.txt",
            "refused x/y"), run("files", data));
        // The app's write reached files/a.txt under the data directory itself.
        assertEquals("onetwo", Files.readString(data.toPath().resolve("files/a.txt")));
    }

    @Test
    public void sqliteTablesTransactionsTypesAndConstraintsPersist() throws Exception {
        var data = Apks.dataDir();
        assertEquals(List.of("1 2 3", "1 1", "[b|20]", "[1, 2, 3, 4, 0] 1 1.5 a [1, 2, 3] true 1", "constraint -1",
            "v3 [a|1|3, b|20|null, d|4|null, g|7|null]"), run("sqlite", data));
        // The second run on the same directory reads the same v3 line, so the schema and the rows
        // persisted.
        assertEquals(List.of("v3 [a|1|3, b|20|null, d|4|null, g|7|null]"), run("sqlite", data, "store.run=2"));
    }

    @Test
    public void providersOfTheManifestAndExternalStorageDocuments() throws Exception {
        var data = Apks.dataDir();
        // picked is the directory the provider job reaches through snx.android.pick; its document
        // URIs are built from it as primary:picked.
        var picked = new File(data, "picked");
        assertTrue(picked.mkdir());
        var tree = "content://com.android.externalstorage.documents/tree/primary%3Apicked";
        assertEquals(List.of("content://snx.test.store/items/1 content://snx.test.store/items/2", "1 1", "[2|B]",
            "served null", "items/1 heard /items/1 false", "all heard /items/1 false", "all heard /items/2 false",
            "items heard /items false", "items/1 heard /items false", "all heard /items false",
            "items/1 heard /items/1 false", "all heard /items/1 false", "7 " + tree + " " + tree + "/document/primary%3Apicked%2Fnote.txt", "hello text/plain",
            "[note.txt|text/plain|5]", "true []", "outside the tree", "no root other"), run("provider", data, "snx.android.pick=" + picked));
        // After the run, the picked directory is linked under sdcard, and out.txt was not created
        // there.
        assertTrue(Files.isSymbolicLink(data.toPath().resolve("sdcard/picked")));
        assertTrue(Files.notExists(data.toPath().resolve("sdcard/out.txt")));
    }

    @Test
    public void settingsGetAndPutInProcess() throws Exception {
        assertEquals(List.of("24 5ca71e7a5ca71e7a 1", "200 s 3 desk 1.0", "not found snx_absent"),
            run("settings", null));
    }

    @Test
    public void parcelsBundlesAndPersistableBundlesThroughExtrasAndSavedState() throws Exception {
        // Extras read twice give the same line, and the saved state reaches both onCreate and the
        // restore call.
        assertEquals(List.of("5 s v 99 x*3", "extras str 42 -1 y*4 changed p 7 true 1099511627776 false",
            "again str 42 -1 y*4 changed p 7 true 1099511627776 false",
            "created with saved z*5", "restored saved 8 2.5 z*5"), run("parcel", null));
    }
}
