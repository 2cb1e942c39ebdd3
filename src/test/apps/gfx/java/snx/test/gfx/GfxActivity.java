/*
 * Exercises an Android activity's graphics and resource APIs and logs what each call returns under
 * the tag "gfx". onCreate reads the system property snx.test.job and runs one job: resource
 * lookups, theme attribute resolution, bitmap decoding and compression, or drawing into PDF pages.
 * The PDF jobs pass Draw callbacks to pdf, one callback per page. Every exception from a job is
 * logged rather than rethrown, and the activity finishes itself after every job except "anim",
 * which stays open.
 */
package snx.test.gfx;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/** Runs the job named by the property snx.test.job and logs what it sees under the tag "gfx". */
public class GfxActivity extends Activity {
    static void log(String s) {
        Log.i("gfx", s);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        try {
            // The property is read again at each use. If it is unset, the switch throws
            // NullPointerException, which the catch below logs like any other failure.
            switch (System.getProperty("snx.test.job")) {
                case "res" -> res();
                case "theme" -> {
                    // The badge layout is inflated before resolving, and both attributes resolve
                    // into the same TypedValue. The tint's data is turned into hex before the
                    // second call overwrites it; the label is reported only by whether it
                    // resolved.
                    setContentView(R.layout.badge);
                    TypedValue tint = new TypedValue();
                    log("resolve " + getTheme().resolveAttribute(R.attr.tint, tint, true) + " " + Integer.toHexString(tint.data)
                        + " " + getTheme().resolveAttribute(R.attr.label, tint, true));
                }
                case "canvas" -> pdf("canvas.pdf", Draw::canvas);
                // Two callbacks give a two-page document, and pdf numbers the pages 1 and 2.
                case "pdf" -> pdf("doc.pdf", Draw::page1, Draw::page2);
                case "drawable" -> pdf("drawables.pdf", Draw::drawables);
                case "path" -> pdf("shapes.pdf", Draw::shapes);
                case "bitmap" -> bitmaps();
                case "anim" -> Anim.run(this);
                // An unknown job name goes through the same catch-and-log path as a failed job.
                default -> throw new IllegalArgumentException(System.getProperty("snx.test.job"));
            }
        } catch (Exception e) {
            Log.e("gfx", "failed", e);
        }
        // Only anim keeps the activity open; any other job, including one that failed, finishes
        // here.
        if (!"anim".equals(System.getProperty("snx.test.job"))) finish();
    }

    /** Draws each page with one of {@code pages} on a 200 x 200 pt page and writes the PDF to files/. */
    @SafeVarargs
    private void pdf(String name, java.util.function.BiConsumer<Activity, Canvas>... pages) throws Exception {
        PdfDocument doc = new PdfDocument();
        for (int i = 0; i < pages.length; i++) {
            // Page numbers start at 1, so pages[i] lands on page i + 1. Each page is finished
            // before the next one starts, as PdfDocument allows only one open page at a time.
            PdfDocument.Page page = doc.startPage(new PdfDocument.PageInfo.Builder(200, 200, i + 1).create());
            pages[i].accept(this, page.getCanvas());
            doc.finishPage(page);
        }
        // The document is written once all pages are finished, into the app's private files
        // directory, replacing any earlier file of that name.
        try (OutputStream out = new FileOutputStream(new File(getFilesDir(), name))) {
            doc.writeTo(out);
        }
        log("pages " + doc.getPages().size());
        // close comes last because the page count above is read from the still-open document.
        doc.close();
    }

    /**
     * Reduces a pixel to three letters, one per channel, counting a channel as set when it is
     * above 128. For example, 0xFFF01008 has red 240, green 16 and blue 8, so it reads as "R--".
     */
    private static String rgb(Bitmap b, int x, int y) {
        int c = b.getPixel(x, y);
        // JPEG is lossy: each channel is read as high or low.
        return (Color.red(c) > 128 ? "R" : "-") + (Color.green(c) > 128 ? "G" : "-") + (Color.blue(c) > 128 ? "B" : "-");
    }

    private void bitmaps() throws Exception {
        // The quad resource is decoded at full size and three pixels are printed as raw ARGB hex.
        // The same bitmap is later compressed to PNG.
        Bitmap quad = BitmapFactory.decodeResource(getResources(), R.drawable.quad);
        log("res " + quad.getWidth() + "x" + quad.getHeight() + " " + Integer.toHexString(quad.getPixel(0, 0))
            + " " + Integer.toHexString(quad.getPixel(3, 1)) + " " + Integer.toHexString(quad.getPixel(1, 3)));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the options' out fields are filled and decodeResource
        // returns null, which the next log prints as "null".
        bounds.inJustDecodeBounds = true;
        Bitmap none = BitmapFactory.decodeResource(getResources(), R.drawable.quad, bounds);
        BitmapFactory.Options half = new BitmapFactory.Options();
        // inSampleSize 2 asks the decoder to halve each dimension, so small is about half of
        // quad's width and height.
        half.inSampleSize = 2;
        Bitmap small = BitmapFactory.decodeResource(getResources(), R.drawable.quad, half);
        log("options " + none + " " + bounds.outWidth + "x" + bounds.outHeight + " " + bounds.outMimeType + " "
            + small.getWidth() + "x" + small.getHeight() + " " + Integer.toHexString(small.getPixel(1, 0)));
        Bitmap asset;
        try (InputStream in = getAssets().open("photo.jpg")) {
            asset = BitmapFactory.decodeStream(in);
        }
        log("asset " + asset.getWidth() + "x" + asset.getHeight() + " " + rgb(asset, 1, 1) + " " + rgb(asset, 14, 6));
        File file = new File(getFilesDir(), "photo.jpg");
        // The asset is copied byte for byte into files/, so the same JPEG can be decoded again
        // through a file path.
        try (InputStream in = getAssets().open("photo.jpg"); OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        Bitmap fromFile = BitmapFactory.decodeFile(file.getPath());
        // A missing file and a raw resource that is not an image are both printed; decodeFile and
        // decodeResource return null for input they cannot decode.
        log("file " + fromFile.getWidth() + "x" + fromFile.getHeight() + " " + rgb(fromFile, 1, 1)
            + " " + BitmapFactory.decodeFile(new File(getFilesDir(), "none").getPath())
            + " " + BitmapFactory.decodeResource(getResources(), R.raw.data));
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // The PNG round trip decodes the compressed bytes back, so pixel (3, 3) can be compared
        // with the original quad.
        boolean ok = quad.compress(Bitmap.CompressFormat.PNG, 100, png);
        Bitmap back = BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        boolean ok2 = asset.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Bitmap back2 = BitmapFactory.decodeStream(new java.io.ByteArrayInputStream(jpeg.toByteArray()));
        // Each output is checked by its leading bytes. PNG data begins 0x89 'P' 'N' 'G', so index
        // 1 is 'P'; JPEG data begins with 0xFF.
        log("compress " + ok + " " + (png.toByteArray()[1] == 'P') + " " + Integer.toHexString(back.getPixel(3, 3))
            + " " + ok2 + " " + (jpeg.toByteArray()[0] == (byte) 0xff) + " " + rgb(back2, 14, 1));
    }

    private void res() throws Exception {
        Resources r = getResources();
        log(r.getString(R.string.hello) + "|" + getString(R.string.items, "Ann", 3) + "|" + r.getString(R.string.mode)
            + " " + r.getString(R.string.orient) + " " + r.getString(R.string.width));
        // Each quantity (1, 5 and 22) is passed twice: once to pick the plural form and once as
        // the format argument.
        log(r.getQuantityString(R.plurals.apples, 1, 1) + "|" + r.getQuantityString(R.plurals.apples, 5, 5) + "|" + r.getQuantityString(R.plurals.apples, 22, 22));
        // getDimensionPixelSize rounds and keeps any nonzero size at least one pixel, while
        // getDimensionPixelOffset truncates, so the two can differ for the same dimension.
        log(r.getDimension(R.dimen.gap) + " " + r.getDimensionPixelSize(R.dimen.half) + " " + r.getDimensionPixelOffset(R.dimen.half)
            + " " + Integer.toHexString(r.getColor(R.color.half_red)) + " " + Integer.toHexString(getColor(R.color.ink))
            + " " + r.getInteger(R.integer.count) + " " + r.getBoolean(R.bool.on));
        // Element 0 of the typed array is read as a color and element 1 as a dimension, each with
        // 0 as the fallback. The array is recycled once both are read.
        TypedArray mixed = r.obtainTypedArray(R.array.mixed);
        log(Arrays.toString(r.getStringArray(R.array.days)) + Arrays.toString(r.getIntArray(R.array.primes))
            + Integer.toHexString(mixed.getColor(0, 0)) + " " + mixed.getDimension(1, 0));
        mixed.recycle();
        try (InputStream in = r.openRawResource(R.raw.data)) {
            // trim drops surrounding whitespace, such as a trailing newline in the raw file.
            log("raw " + new String(in.readAllBytes(), "UTF-8").trim());
        }
        XmlPullParser x = r.getXml(R.xml.conf);
        StringBuilder b = new StringBuilder("xml");
        // Walks the XML to the end. Each start tag adds its name, its depth (1 for the root) and
        // its attributes as name=value.
        for (int t = x.next(); t != XmlPullParser.END_DOCUMENT; t = x.next()) {
            if (t == XmlPullParser.START_TAG) {
                b.append(' ').append(x.getName()).append(x.getDepth());
                for (int i = 0; i < x.getAttributeCount(); i++) b.append(' ').append(x.getAttributeName(i)).append('=').append(x.getAttributeValue(i));
            }
        }
        // An attribute that refers to the hello string can come back as "@" plus its numeric id.
        // The replace swaps that id for its name, so the line does not depend on generated ids.
        log(b.toString().replace("@" + R.string.hello, "@string/hello"));
        TypedValue v = new TypedValue();
        // With resolveRefs true, references are followed to a plain value. v.type gives its kind,
        // and complexToDimension unpacks data using the display metrics.
        r.getValue(R.dimen.gap, v, true);
        log("value " + v.type + " " + TypedValue.complexToDimension(v.data, r.getDisplayMetrics()) + " " + r.getResourceEntryName(R.dimen.gap)
            + " " + (r.getIdentifier("hello", "string", getPackageName()) == R.string.hello));
        try {
            // An id 0x100 past hello is taken as absent, so getString throws NotFoundException and
            // "missing" is logged. Any other exception falls through to onCreate's catch.
            r.getString(R.string.hello + 0x100);
        } catch (Resources.NotFoundException e) {
            log("missing");
        }
    }
}
