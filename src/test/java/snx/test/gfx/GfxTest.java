package snx.test.gfx;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import snx.test.Apks;

/** Resources, drawables, drawing, PDF and animation in an app booted from the start command (issue 11). */
public class GfxTest {

    static Apks.Run run(String job, String... props) throws Exception {
        var args = new String[props.length + 1];
        args[0] = "gfx.job=" + job;
        System.arraycopy(props, 0, args, 1, props.length);
        var run = Apks.boot(Apks.build("gfx"), null, args);
        assertEquals(run.output(), 0, run.status());
        return run;
    }

    @Test
    public void resourcesFollowTheDeviceConfiguration() throws Exception {
        assertEquals(List.of("Hello|Ann has 3 items|day port narrow", "1 apple|5 apples|22 apples",
            "24.0 11 10 80ff0000 ff112233 42 true", "[Mon, Hello][2, 3, 5]ff112233 24.0", "raw raw bytes",
            "xml conf1 name=top entry2 value=@2131034112 key=a size=3", "value 5 24.0 gap true"), run("res").log("gfx"));
        // Night mode, landscape and a smallest width of 600 dp pick the qualified values; Russian
        // plurals have one, few and many.
        var lines = run("res", "snx.android.night=true", "snx.android.width=1000", "snx.android.height=600",
            "snx.android.dpi=160", "user.language=ru", "user.country=RU").log("gfx");
        assertEquals(lines.toString(), "Hello|Ann has 3 items|night land wide", lines.get(0));
        assertEquals(lines.toString(), "1 яблоко|5 яблок|22 яблока", lines.get(1));
    }

    @Test
    public void themeAndStyleReachObtainStyledAttributes() throws Exception {
        // Unset attributes come from the theme's badgeStyle, then from the theme itself; a layout's
        // style attribute and its own attributes come first.
        assertEquals(List.of("badge from theme ff00ff00 6 theme text", "badge from style ff00ff00 24 theme text"),
            run("theme").log("gfx"));
    }
}
