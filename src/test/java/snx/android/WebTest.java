/*
 * Runs jobs of the web test APK through Apks.job and compares, line for line, what each job logs
 * under the web tag. Each test names one job and lists its exact lines. Together they cover
 * WebView loading and settings, JavaScript evaluation, cookies, HTTP auth storage, the URL and
 * MIME helpers, and the legacy HTTP cookie, header and connection classes.
 */
package snx.android;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import snx.test.Apks;

/** Web views, cookies and legacy HTTP as an app runs them from the start command. */
public class WebTest {

    /** The lines the test app logs for job {@code job}, after checking that the run ended well. */
    private static List<String> run(String job) throws Exception {
        return Apks.job("web", job, null).log("web");
    }

    @Test
    public void loadsPostStartedProgressFinishedAfterReturnToTheClientsSetByThen() throws Exception {
        // The url line comes first and the load callbacks only after the call has returned; each
        // of the three pages then gets started, progress 100 and finished in turn.
        assertEquals(List.of("url https://snx.invalid/a",
            "started https://snx.invalid/a", "progress 100", "finished https://snx.invalid/a",
            "started about:blank", "progress 100", "finished about:blank",
            "started https://snx.invalid/base", "progress 100", "finished https://snx.invalid/base"), run("load"));
    }

    @Test
    public void settingsKeepDefaultsUntilSetThenReadBackAndNullAgentResets() throws Exception {
        assertEquals(List.of("false false -1 100 1 NARROW_COLUMNS", "true true 2 150 0 NORMAL agent/1",
            "true true"), run("settings"));
    }

    @Test
    public void evaluateJavascriptCallsBackAfterReturn() throws Exception {
        // returned is logged before the callback's value, so the callback runs after
        // evaluateJavascript returns, and the value it receives is null.
        assertEquals(List.of("returned", "value null"), run("js"));
    }

    @Test
    public void cookiesPerHostKeepOnlyAPairBeforeTheFirstSemicolon() throws Exception {
        // Of each cookie string only the pair before the first semicolon is kept, and cookies are
        // held per host.
        assertEquals(List.of("set true", "k=4; j=2", "k=3", "null", "removed true false"), run("cookies"));
    }

    @Test
    public void httpAuthStoreReplacesPerHostAndRealmAndClears() throws Exception {
        assertEquals(List.of("false", "[bob, pw2] null true", "false null"), run("auth"));
    }

    @Test
    public void urlChecksAndGuessedFileNames() throws Exception {
        assertEquals(List.of("false true false false true true true http://snx.invalid", "report v2.pdf",
            "data.csv", "downloadfile.txt", "notes.bin"), run("url"));
    }

    @Test
    public void mimeTypesBothWays() throws Exception {
        assertEquals(List.of("image/png image/jpeg null null", "jpg txt pdf null"), run("mime"));
    }

    @Test
    public void browserCompatSpecParsesValidatesMatchesAndFormats() throws Exception {
        // The last line is the exception message for a domain attribute that does not match the
        // host of origin.
        assertEquals(List.of("id 7 .snx.invalid /shop true true", "www.snx.invalid / false",
            "true false false false true", "Cookie: id=7; b=2", "malformed =x", "malformed novalue",
            "Illegal domain attribute \".snx.invalid\". Domain of origin: \"other.invalid\""), run("cookiespec"));
    }

    @Test
    public void headerElementsWithParameters() throws Exception {
        assertEquals(List.of("text/html null 1 [q=0.9] null", "a/b 1 2 [level=2, x] level=2"), run("header"));
    }

    @Test
    public void connectionManagersKeepTheirSchemeRegistry() throws Exception {
        assertEquals(List.of("true true 0", "HTTP parameters may not be null"), run("conn"));
    }
}
