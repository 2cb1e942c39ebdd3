package snx.test.gfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

import snx.test.Apks;

/** Resources, drawables, drawing, PDF and animation in an app booted from the start command. */
public class GfxTest {

    /** Boots the gfx app on job {@code job} with {@code data} as its data root (fresh when null). */
    static Apks.Run run(File data, String job, String... props) throws Exception {
        return Apks.job("gfx", job, data, props);
    }

    @Test
    public void resourcesFollowTheDeviceConfiguration() throws Exception {
        assertEquals(List.of("Hello|Ann has 3 items|day port narrow", "1 apple|5 apples|22 apples",
            "24.0 11 10 80ff0000 ff112233 42 true", "[Mon, Hello][2, 3, 5]ff112233 24.0", "raw raw bytes",
            "xml conf1 name=top entry2 value=@string/hello key=a size=3", "value 5 24.0 gap true", "missing"), run(null, "res").log("gfx"));
        // Night mode, landscape and a smallest width of 600 dp pick the qualified values; Russian
        // plurals have one, few and many.
        var lines = run(null, "res", "snx.android.night=true", "snx.android.width=1000", "snx.android.height=600",
            "snx.android.dpi=160", "user.language=ru", "user.country=RU").log("gfx");
        assertEquals(lines.toString(), "Hello|Ann has 3 items|night land wide", lines.get(0));
        assertEquals(lines.toString(), "1 яблоко|5 яблок|22 яблока", lines.get(1));
    }

    @Test
    public void themeAndStyleReachObtainStyledAttributes() throws Exception {
        // Unset attributes come from the theme's badgeStyle, then from the theme itself; a layout's
        // style attribute and its own attributes come first.
        assertEquals(List.of("badge from theme ff00ff00 6 theme text", "badge from style ff00ff00 24 theme text",
            "resolve true ff00ff00 false"),
            run(null, "theme").log("gfx"));
    }

    /** Page {@code page} of the PDF the app wrote to files/{@code name}, rendered by pdftoppm at 1 px per point. */
    static BufferedImage page(File data, String name, int page) throws Exception {
        var prefix = new File(data, "page" + page).getPath();
        var p = new ProcessBuilder("pdftoppm", "-r", "72", "-f", "" + page, "-l", "" + page, "-singlefile", "-png",
            new File(data, "files/" + name).getPath(), prefix).redirectErrorStream(true).start();
        var out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        return ImageIO.read(new File(prefix + ".png"));
    }

    /** Asserts the pixel at x, y is within a small distance of rgb per channel. */
    static void color(BufferedImage image, int x, int y, int rgb) {
        int got = image.getRGB(x, y);
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs((got >> shift & 0xff) - (rgb >> shift & 0xff)) > 40) {
                throw new AssertionError("at " + x + "," + y + " expected " + Integer.toHexString(rgb) + " but was "
                    + Integer.toHexString(got & 0xffffff));
            }
        }
    }

    /** Pixels darker than mid grey in the box. */
    static int dark(BufferedImage image, int left, int top, int right, int bottom) {
        int n = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int c = image.getRGB(x, y);
                if ((c >> 16 & 0xff) + (c >> 8 & 0xff) + (c & 0xff) < 384) n++;
            }
        }
        return n;
    }

    @Test
    public void canvasDrawsShapesPathsClipsTransformsAndShapedText() throws Exception {
        var data = Apks.dataDir();
        var lines = run(data, "canvas").log("gfx");
        // The font's own advances, extents and ink box at 40 px, as AWT reads the same file.
        var font = Font.createFont(Font.TRUETYPE_FONT, Apks.ROOT.resolve("android-fonts/NotoSansJP-Subset.ttf").toFile())
            .deriveFont(40f);
        var frc = new FontRenderContext(null, true, true);
        var m = font.getLineMetrics("Hello", frc);
        var ink = font.createGlyphVector(frc, "Hello").getVisualBounds();
        var text = lines.get(0).split("[ (),-]+");
        assertEquals(lines.toString(), "text", text[0]);
        assertEquals(font.getStringBounds("Hello", frc).getWidth(), Float.parseFloat(text[1]), 0.05);
        assertEquals(ink.getMinX(), Integer.parseInt(text[3]), 1);
        assertEquals(ink.getMinY(), -Integer.parseInt(text[4]), 1);
        assertEquals(ink.getMaxX(), Integer.parseInt(text[5]), 1);
        assertEquals(ink.getMaxY(), Integer.parseInt(text[6]), 1);
        assertEquals(-m.getAscent(), -Float.parseFloat(text[7]), 0.5);
        assertEquals(m.getDescent(), Float.parseFloat(text[8]), 0.5);
        assertEquals("pages 1", lines.get(1));

        var img = page(data, "canvas.pdf", 1);
        color(img, 30, 30, 0xff0000);
        color(img, 80, 30, 0x00ff00);
        color(img, 115, 15, 0x0000ff);
        color(img, 145, 45, 0xffffff);
        color(img, 20, 80, 0x000000);
        color(img, 40, 80, 0xffffff);
        color(img, 75, 75, 0xff00ff);
        color(img, 85, 85, 0xffffff);
        color(img, 165, 110, 0x00ffff);
        color(img, 180, 65, 0xffffff);
        assertTrue(dark(img, 10, 140, 70, 185) > 200);
        assertEquals(0, dark(img, 0, 186, 200, 200));
    }

    @Test
    public void pdfDocumentWritesPagesOfTextShapesAndBitmaps() throws Exception {
        var data = Apks.dataDir();
        assertEquals(List.of("pages 2"), run(data, "pdf").log("gfx"));
        var first = page(data, "doc.pdf", 1);
        assertTrue(dark(first, 20, 30, 140, 85) > 500);
        color(first, 20, 150, 0xff0000);
        color(first, 100, 150, 0xffffff);
        var second = page(data, "doc.pdf", 2);
        color(second, 25, 25, 0xff0000);
        color(second, 75, 25, 0x00ff00);
        color(second, 25, 75, 0x0000ff);
        color(second, 75, 75, 0xffff00);
        color(second, 125, 125, 0x000080);
        color(second, 175, 125, 0xff8000);
        color(second, 125, 175, 0x008000);
        color(second, 175, 175, 0x800080);
        color(second, 150, 50, 0xffffff);
    }

    @Test
    public void drawablesFromXmlAndCodeDrawWhereTheirBoundsAre() throws Exception {
        var data = Apks.dataDir();
        assertEquals(List.of("drawables 36 4 NinePatchDrawable Rect(1, 1 - 1, 1) 9 Rect(2, 2 - 2, 2) ff0000ff -65281", "pages 1"),
            run(data, "drawable").log("gfx"));
        var img = page(data, "drawables.pdf", 1);
        // The PDF writer paints a gradient with the mean of its colours.
        color(img, 30, 20, 0x800080);
        color(img, 100, 10, 0x00ff00);
        color(img, 100, 30, 0xffffff);
        // The vector's lower path takes its colour from the theme.
        color(img, 100, 55, 0x0000ff);
        color(img, 145, 5, 0x000080);
        color(img, 195, 5, 0xff8000);
        color(img, 145, 55, 0x008000);
        color(img, 195, 55, 0x800080);
        color(img, 10, 90, 0x112233);
        color(img, 50, 90, 0xffffff);
        color(img, 100, 90, 0xff0000);
        // The nine-patch keeps its 2 px red frame and stretches the green middle.
        color(img, 141, 100, 0xff0000);
        color(img, 170, 71, 0xff0000);
        color(img, 155, 85, 0x00ff00);
        color(img, 170, 100, 0x00ff00);
        color(img, 30, 170, 0xff00ff);
        color(img, 141, 170, 0xff0000);
        color(img, 150, 150, 0x00ff00);
        color(img, 170, 198, 0xff0000);
    }

    @Test
    public void pathMeasureRegionAndPictureReplay() throws Exception {
        var data = Apks.dataDir();
        assertEquals(List.of("path 70.0 [30.0, 20.0] [0.0, 1.0] RectF(10.0, 0.0, 20.0, 0.0) region false true"
            + " Rect(50, 50 - 100, 100) approximate 3", "picture 50x50", "pages 1"),
            run(data, "path").log("gfx"));
        var img = page(data, "shapes.pdf", 1);
        color(img, 25, 10, 0xff0000);
        color(img, 25, 37, 0x0000ff);
        color(img, 75, 75, 0xffffff);
        color(img, 150, 120, 0xff0000);
        color(img, 150, 175, 0x0000ff);
        color(img, 110, 175, 0xffffff);
    }

    @Test
    public void bitmapsDecodeFromResourcesAssetsFilesAndStreamsAndCompress() throws Exception {
        assertEquals(List.of("res 4x4 ff000080 ffff8000 ff008000",
            "options null 4x4 image/png 2x2 ffff8000", "asset 16x8 R-- --B", "file 16x8 R-- null null",
            "compress true true ff800080 true true --B"), run(null, "bitmap").log("gfx"));
    }

    @Test
    public void animatorsRunOnTheMainLooperInOrder() throws Exception {
        // A REVERSE repeat runs back to the start; seeking sets the target (keyframes, ARGB in
        // linear light); the set's b follows a, c plays with a; the inflated set is sequential.
        assertEquals(List.of("value 100.0 true false", "repeat 1 0", "object 25.0 ff000088 55.0 ff0000e0 60.0 ff0000ff",
            "set set+ a+ c+ a- b+ b- c- set- 1.0 1.0", "inflated x+ 0.0,0.0 y+ 10.0,0.0 end 10.0,20.0"),
            run(null, "anim").log("gfx"));
    }
}
