/*
 * Fixed-coordinate drawing routines for the canvas and pdf jobs; each takes the activity, used for
 * resources, and a Canvas. Besides the pixels, they log measurements through GfxActivity.log: text
 * metrics, drawable sizes and padding, path and region results, and picture size. canvas pairs
 * each save with a restore, so later shapes use the untransformed space.
 */
package snx.test.gfx;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.Arrays;

/** What the canvas and pdf jobs draw; GfxTest reads the pixels back from pdftoppm. */
final class Draw {
    /**
     * Each shape gets a fresh anti-aliased fill paint, so a style or width set on one never
     * carries over to the next.
     */
    static Paint paint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        return p;
    }

    static void canvas(Activity a, Canvas c) {
        Paint text = paint(Color.BLACK);
        text.setTextSize(40);
        Rect bounds = new Rect();
        // getTextBounds gives the ink box of "Hello" and measureText its advance width. The ascent
        // is negative because it lies above the baseline.
        text.getTextBounds("Hello", 0, 5, bounds);
        Paint.FontMetrics fm = text.getFontMetrics();
        GfxActivity.log("text " + text.measureText("Hello") + " " + bounds + " " + fm.ascent + " " + fm.descent);

        c.drawRect(10, 10, 50, 50, paint(Color.RED));
        c.drawCircle(80, 30, 20, paint(Color.GREEN));
        Path tri = new Path();
        tri.moveTo(110, 10);
        tri.lineTo(150, 10);
        tri.lineTo(110, 50);
        tri.close();
        c.drawPath(tri, paint(Color.BLUE));
        c.save();
        // The clip keeps x 10 to 30 of the rect's 10 to 50, so a 20 px black strip shows.
        c.clipRect(10, 60, 30, 100);
        c.drawRect(10, 60, 50, 100, paint(Color.BLACK));
        c.restore();
        // save returns the depth before it; restoreToCount unwinds to that depth.
        int saved = c.save();
        c.translate(60, 60);
        c.scale(2, 2);
        // Translate then scale maps this 10 x 10 rect to 60,60 to 80,80.
        c.drawRect(0, 0, 10, 10, paint(Color.MAGENTA));
        c.restoreToCount(saved);
        c.save();
        // Turning 90° about (150, 80) maps corner (140, 60) to (170, 70) and corner (190, 70) to
        // (160, 120). So the bar stands at x 160 to 170, y 70 to 120.
        c.rotate(90, 150, 80);
        c.drawRect(140, 60, 190, 70, paint(Color.CYAN));
        c.restore();
        c.drawText("Hi", 10, 180, text);
    }

    static void page1(Activity a, Canvas c) {
        Paint text = paint(Color.BLUE);
        text.setTextSize(60);
        c.drawText("PDF", 20, 80, text);
        Paint stroke = paint(Color.RED);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(10);
        // The 10 px stroke straddles the outline, covering 15 to 185 across and 115 to 185 down.
        c.drawRect(20, 120, 180, 180, stroke);
    }

    /** A 2 x 2 bitmap made in code, scaled up, beside a PNG decoded from the resources. */
    static void page2(Activity a, Canvas c) {
        Bitmap b = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // With stride 2, the top row is red, green and the bottom row is blue, yellow.
        b.setPixels(new int[] {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW}, 0, 2, 0, 0, 2, 2);
        // Each source pixel fills a 50 x 50 quarter of the 100 x 100 target.
        c.drawBitmap(b, new Rect(0, 0, 2, 2), new Rect(0, 0, 100, 100), null);
        Bitmap png = BitmapFactory.decodeResource(a.getResources(), R.drawable.quad);
        c.drawBitmap(png, new Rect(0, 0, png.getWidth(), png.getHeight()), new Rect(100, 100, 200, 200), null);
    }

    static void drawables(Activity a, Canvas c) {
        Resources r = a.getResources();
        Drawable grad = r.getDrawable(R.drawable.grad, a.getTheme());
        // Cells are 60 wide with 10 px gaps: columns start at 0, 70 and 140, and rows at 0, 70 and
        // 140.
        grad.setBounds(0, 0, 60, 40);
        grad.draw(c);
        Drawable vec = a.getDrawable(R.drawable.vec);
        vec.setBounds(70, 0, 130, 60);
        vec.draw(c);
        Drawable bmp = a.getDrawable(R.drawable.bmp);
        bmp.setBounds(140, 0, 200, 60);
        bmp.draw(c);
        Drawable clip = a.getDrawable(R.drawable.clip);
        clip.setBounds(0, 70, 60, 110);
        clip.setLevel(5000);
        clip.draw(c);
        Drawable csl = a.getDrawable(R.color.csl);
        csl.setBounds(70, 70, 130, 110);
        // The pressed state selects that state's entry of the color list.
        csl.setState(new int[] {android.R.attr.state_pressed});
        csl.draw(c);
        Drawable patch = a.getDrawable(R.drawable.frame);
        patch.setBounds(140, 70, 200, 130);
        patch.draw(c);
        Rect pad = new Rect();
        // getPadding fills pad with the drawable's padding, which is logged below next to the
        // scaled one's.
        patch.getPadding(pad);
        // An mdpi nine-patch on the 240 dpi screen: its bitmap, divs and padding grow by 1.5.
        Drawable scaled = a.getDrawable(R.drawable.frame2);
        scaled.setBounds(140, 140, 200, 200);
        scaled.draw(c);
        Rect scaledPad = new Rect();
        scaled.getPadding(scaledPad);
        Drawable color = new ColorDrawable(Color.MAGENTA);
        color.setBounds(0, 140, 60, 200);
        color.draw(c);
        ColorStateList list = r.getColorStateList(R.color.csl, null);
        GfxActivity.log("drawables " + vec.getIntrinsicWidth() + " " + bmp.getIntrinsicWidth() + " " + patch.getClass().getSimpleName()
            + " " + pad + " " + scaled.getIntrinsicWidth() + " " + scaledPad + " " + Integer.toHexString(list.getDefaultColor()) + " " + ((ColorDrawable) color).getColor());
    }

    /** A picture recorded once, replayed twice; a region and a path measured. */
    static void shapes(Activity a, Canvas c) {
        Path p = new Path();
        p.moveTo(0, 0);
        p.lineTo(30, 0);
        p.lineTo(30, 40);
        PathMeasure m = new PathMeasure(p, false);
        float[] pos = new float[2], tan = new float[2];
        // Legs of 30 and 40 give a length of 70. Distance 50 is 20 down the second leg, so pos is
        // (30, 20) and tan is (0, 1).
        m.getPosTan(50, pos, tan);
        Path part = new Path();
        // The range 10 to 20 lies on the first leg, so the part spans (10, 0) to (20, 0).
        m.getSegment(10, 20, part, true);
        RectF bounds = new RectF();
        part.computeBounds(bounds, true);
        Region region = new Region(0, 0, 100, 100);
        // Only 50,50 to 100,100 remains, so (25, 25) is outside and (75, 75) is inside.
        region.op(50, 50, 150, 150, Region.Op.INTERSECT);
        GfxActivity.log("path " + m.getLength() + " " + Arrays.toString(pos) + " " + Arrays.toString(tan) + " " + bounds
            + " region " + region.contains(25, 25) + " " + region.contains(75, 75) + " " + region.getBounds()
            + " approximate " + new Path().approximate(0).length);

        Picture picture = new Picture();
        // Draws into rec are recorded in the 50 x 50 picture, not drawn on c.
        Canvas rec = picture.beginRecording(50, 50);
        rec.drawRect(0, 0, 50, 25, paint(Color.RED));
        rec.drawCircle(25, 37, 10, paint(Color.BLUE));
        picture.endRecording();
        c.drawPicture(picture);
        c.translate(100, 100);
        // After the shift, the picture is replayed scaled into 100 x 100, so this copy covers
        // 100,100 to 200,200 at twice its recorded size.
        c.drawPicture(picture, new RectF(0, 0, 100, 100));
        GfxActivity.log("picture " + picture.getWidth() + "x" + picture.getHeight());
    }
}
