/*
 * Converts recorded drawing commands into a multi-page PDF file. addPage runs a Writer over a
 * display list: it decodes little-endian opcode bytes into PDF content-stream operators, recursing
 * into child render nodes between segments, and stores the finished stream as a page. All Writers
 * share the enclosing object's font, image and alpha tables, so resource names such as /F1, /Im1
 * and /GS1 given out while drawing stay valid on every page. writeTo must come after the last
 * addPage: it numbers objects, builds one resource dictionary shared by all pages, embeds subset
 * fonts and masked images, and writes the cross-reference table.
 */
package snx.android.hwui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RenderNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.Deflater;

/** Renders {@link DisplayList}s to vector PDF. */
public final class Pdf
{
	/**
	 * Control-point distance, as a fraction of the radius, that lets one cubic Bézier approximate
	 * a quarter ellipse; roundRect scales each corner radius by it.
	 */
	private static final float KAPPA = 0.5522848F;

	/**
	 * content is the uncompressed content stream; width and height become the page's MediaBox.
	 */
	private record Page(byte[] content, int width, int height) {}
	/**
	 * rgb holds three bytes per pixel in row order and alpha one byte per pixel; writeTo emits
	 * alpha as the soft mask of the rgb image.
	 */
	private record Image(int width, int height, byte[] rgb, byte[] alpha) {}

	/**
	 * glyphs gathers every glyph id drawn with this face on any page, so the embedded subset and
	 * its /W widths cover exactly those glyphs.
	 */
	private static final class Font
	{
		final String path;
		final int index;
		final BitSet glyphs = new BitSet();

		Font(String path, int index)
		{
			this.path = path;
			this.index = index;
		}
	}

	private final List<Page> pages = new ArrayList<>();
	/**
	 * Insertion order defines the /F number: a font's 1-based position here is both the name
	 * glyphs() writes and the slot writeTo reserves for it.
	 */
	private final Map<Integer, Font> fonts = new LinkedHashMap<>();
	private final List<Image> images = new ArrayList<>();
	/**
	 * Keys pack the bitmap id in the high 32 bits and the tint colour in the low 32; values are
	 * 1-based indexes into images, used as the /Im number.
	 */
	private final Map<Long, Integer> imageOf = new LinkedHashMap<>();
	/**
	 * Maps a 0-255 alpha to its /GS number; numbers follow first use, while the TreeMap only
	 * orders the entries writeTo emits.
	 */
	private final TreeMap<Integer, Integer> alphas = new TreeMap<>();

	/** Renders one recorded page; vectors stay vectors and bitmaps stay full resolution. */
	public void addPage(DisplayList list, int width, int height)
	{
		var writer = new Writer(height);
		list.finish();
		writer.list(list);
		pages.add(new Page(writer.content(), width, height));
	}

	public int pageCount()
	{
		return pages.size();
	}

	/**
	 * Per-page renderer. alphaStack and matrices mirror the PDF q/Q stack: push saves the current
	 * alpha and matrix, pop restores them. matrix holds the transform applied since the current
	 * node began, used only to turn SET_MATRIX into a relative cm.
	 */
	private final class Writer
	{
		private final StringBuilder out = new StringBuilder();
		private final ArrayList<Float> alphaStack = new ArrayList<>();
		private final ArrayList<float[]> matrices = new ArrayList<>();
		private float alpha = 1;
		private float[] matrix = identity();
		/**
		 * Stack depth at which the display list being drawn started; RESTORE never pops below it.
		 */
		private int floor;
		/**
		 * Collects bitmaps from every list visited on this page so DRAW_BITMAP can resolve an id
		 * recorded in a parent or child list.
		 */
		private final Map<Integer, Bitmap> bitmaps = new HashMap<>();

		Writer(int height)
		{
			// Flips y so recorded top-left-origin coordinates land right: with height 800, "1 0 0
			// -1 0 800 cm" maps y 0 to 800 and y 800 to 0.
			out.append("1 0 0 -1 0 ")
					.append(height)
					.append(" cm\n");
		}

		byte[] content()
		{
			return out.toString().getBytes(StandardCharsets.ISO_8859_1);
		}

		/**
		 * Interleaves segment i with child i, so each child node is drawn at the point between the
		 * op runs where it was recorded; segments past the last child stand alone.
		 */
		void list(DisplayList list)
		{
			for (var bitmap : list.bitmaps())
				bitmaps.put(bitmap.id(), bitmap);
			// Saves the parent's floor and raises it, so RESTORE ops here cannot undo states
			// pushed by the enclosing list.
			var savedFloor = floor;
			floor = alphaStack.size();
			for (var i = 0; i < list.segmentCount(); i++)
			{
				ops(list.segment(i));
				if (i < list.childCount())
					node(list.child(i));
			}
			// Closes any saves this list left open, so unbalanced save/restore does not leak clip,
			// alpha or matrix into the parent.
			while (alphaStack.size() > floor)
				pop();
			floor = savedFloor;
		}

		private void node(RenderNode node)
		{
			var list = node.displayList();
			// A node without a recording or with zero alpha emits nothing, not even q/Q.
			if (list == null || node.getAlpha() <= 0)
				return;

			// Pushing first makes the closing pop undo the node's transform, alpha and every clip
			// added below.
			push();
			var matrix = new Matrix();
			node.transformInParent(matrix);
			cm(fromAndroid(values(matrix)));
			// Inside the node, SET_MATRIX is relative to the node's own space, so the tracked
			// matrix starts over at identity.
			this.matrix = identity();
			// Alpha accumulates down the tree: a 0.5 parent and a 0.5 node give 0.25, applied
			// later by state().
			alpha *= node.getAlpha();

			if (node.getClipToBounds())
				clip(rect(0, 0, node.getWidth(), node.getHeight()), false);

			var outline = node.outline();

			if (node.getClipToOutline() && outline.mMode == Outline.MODE_ROUND_RECT)
			{
				// A negative radius becomes 0, and roundRect then falls back to a plain rectangle.
				var radius = Math.max(0, outline.mRadius);
				clip(roundRect(outline.mRect.left, outline.mRect.top, outline.mRect.right, outline.mRect.bottom, radius, radius), false);
			}
			else if (node.getClipToOutline() && outline.mMode == Outline.MODE_CONVEX_PATH && outline.mPath != null)
			{
				// The outline path is serialized by pathBytes and parsed back through the same
				// path() reader display lists use; its first byte is the fill-type ordinal.
				var data = ByteBuffer.wrap(pathBytes(outline.mPath)).order(ByteOrder.LITTLE_ENDIAN);
				var rule = data.get();
				// Fill rules 1 and 3 select the even-odd clip operator W*.
				clip(path(data), rule == 1 || rule == 3);
			}

			if (node.hasClipRect())
				clip(rect(node.clipRect().left, node.clipRect().top, node.clipRect().right, node.clipRect().bottom), false);

			list.finish();
			list(list);
			pop();
		}

		private void push()
		{
			out.append("q\n");
			alphaStack.add(alpha);
			matrices.add(matrix);
		}

		private void pop()
		{
			// A pop on an empty stack is ignored, so no unmatched Q is written.
			if (alphaStack.isEmpty())
				return;
			out.append("Q\n");
			alpha = alphaStack.remove(alphaStack.size() - 1);
			matrix = matrices.remove(matrices.size() - 1);
		}

		/**
		 * Each op is one unsigned byte followed by its little-endian operands; every case must
		 * read exactly its operands, or the next opcode is read at the wrong offset and ends in
		 * the default exception.
		 */
		private void ops(byte[] bytes)
		{
			var buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);

			while (buffer.hasRemaining())
			{
				var op = buffer.get() & 0xff;
				switch (op)
				{
					case DisplayList.SAVE -> push();
					case DisplayList.RESTORE ->
					{
						if (alphaStack.size() > floor)
							pop();
					}
					// Array initializers evaluate left to right, so the two getFloat calls take tx
					// then ty in recorded order.
					case DisplayList.TRANSLATE -> transform(new float[] { 1, 0, 0, 1, buffer.getFloat(), buffer.getFloat() });
					case DisplayList.SCALE -> transform(new float[] { buffer.getFloat(), 0, 0, buffer.getFloat(), 0, 0 });
					case DisplayList.ROTATE ->
					{
						var radians = Math.toRadians(buffer.getFloat());
						var cos = (float) Math.cos(radians);
						var sin = (float) Math.sin(radians);
						transform(new float[] { cos, sin, -sin, cos, 0, 0 });
					}
					case DisplayList.CONCAT -> transform(fromAndroid(floats(buffer, 9)));
					case DisplayList.SET_MATRIX ->
					{
						// PDF cm can only concatenate, so the emitted step is next ×
						// inverse(current). Example: current translate(10,0), next translate(30,5)
						// gives translate(20,5), which composed with the current yields next.
						var next = fromAndroid(floats(buffer, 9));
						cm(multiply(next, invert(matrix)));
						matrix = next;
					}
					case DisplayList.CLIP_RECT ->
					{
						var left = buffer.getFloat();
						var top = buffer.getFloat();
						var right = buffer.getFloat();
						var bottom = buffer.getFloat();
						// The trailing flag byte is always consumed; only a value of 0 emits the
						// clip.
						if (buffer.get() == 0)
							clip(rect(left, top, right, bottom), false);
					}
					case DisplayList.CLIP_PATH ->
					{
						var rule = buffer.get();
						var text = path(buffer);
						if (buffer.get() == 0)
							clip(rule >= 2 ? inverse(text) : text, rule == 1 || rule >= 2);
					}
					case DisplayList.DRAW_COLOR ->
					{
						var color = buffer.getInt();
						// Both operands are always read; the full-area fill happens only when the
						// flag is nonzero and the colour's alpha is above zero.
						if (buffer.get() != 0 && color >>> 24 != 0)
							fill(color, everything(), false);
					}
					case DisplayList.DRAW_PAINT -> draw(everything(), false, paint(buffer), false);
					case DisplayList.DRAW_RECT -> draw(rect(buffer.getFloat(), buffer.getFloat(), buffer.getFloat(), buffer.getFloat()), false, paint(buffer), true);
					case DisplayList.DRAW_RRECT -> draw(roundRect(buffer.getFloat(), buffer.getFloat(), buffer.getFloat(), buffer.getFloat(), buffer.getFloat(),
							buffer.getFloat()), false, paint(buffer), true);
					case DisplayList.DRAW_OVAL -> draw(oval(buffer.getFloat(), buffer.getFloat(), buffer.getFloat(), buffer.getFloat()), false, paint(buffer), true);
					case DisplayList.DRAW_CIRCLE ->
					{
						var x = buffer.getFloat();
						var y = buffer.getFloat();
						var radius = buffer.getFloat();
						draw(oval(x - radius, y - radius, x + radius, y + radius), false, paint(buffer), true);
					}
					case DisplayList.DRAW_ARC ->
					{
						var left = buffer.getFloat();
						var top = buffer.getFloat();
						var right = buffer.getFloat();
						var bottom = buffer.getFloat();
						var startAngle = buffer.getFloat();
						var sweepAngle = buffer.getFloat();
						var center = buffer.get() != 0;
						var arcPaint = paint(buffer);
						// The last argument appends a closing h, so only an open arc with
						// stroke-only style 1 stays unclosed.
						draw(arc(left, top, right, bottom, startAngle, sweepAngle, center, arcPaint.style != 1 || center), false, arcPaint, true);
					}
					case DisplayList.DRAW_LINES ->
					{
						// count is the number of floats; each line uses four and a remainder under
						// four is ignored, so 10 floats give two lines.
						var count = buffer.getInt();
						var points = floats(buffer, count);
						var segment = new StringBuilder();
						for (var j = 0; j + 3 < count; j += 4)
							segment.append(n(points[j])).append(' ').append(n(points[j + 1])).append(" m ")
									.append(n(points[j + 2])).append(' ').append(n(points[j + 3])).append(" l\n");
						var linePaint = paint(buffer);
						// Lines have no area, so the paint is forced to stroke-only.
						linePaint.style = 1;
						draw(segment.toString(), false, linePaint, true);
					}
					case DisplayList.DRAW_POINTS ->
					{
						var count = buffer.getInt();
						var coords = floats(buffer, count);
						var pointPaint = paint(buffer);
						// Half the stroke width, at least 0.5: width 0 gives a 1-unit marker,
						// drawn as a circle when cap is 1 and a square otherwise.
						var size = Math.max(pointPaint.width, 1) * .5f;
						var markers = new StringBuilder();
						for (var j = 0; j + 1 < count; j += 2)
						{
							var x = coords[j];
							var y = coords[j + 1];
							markers.append(pointPaint.cap == 1
									? oval(x - size, y - size, x + size, y + size)
									: rect(x - size, y - size, x + size, y + size));
						}
						// Markers are filled shapes, so the style is forced to fill-only.
						pointPaint.style = 0;
						draw(markers.toString(), false, pointPaint, false);
					}
					case DisplayList.DRAW_PATH ->
					{
						var rule = buffer.get();
						var text = path(buffer);
						draw(rule >= 2 ? inverse(text) : text, rule == 1 || rule >= 2, paint(buffer), true);
					}
					case DisplayList.DRAW_GLYPHS -> glyphs(buffer);
					case DisplayList.DRAW_BITMAP -> bitmap(buffer);
					case DisplayList.SAVE_LAYER -> // layer alpha
					{
						// Layer bounds and the trailing byte are skipped; only the layer alpha is
						// kept, as a pushed state the matching RESTORE pops. A value of 128 scales
						// alpha by about 0.5.
						floats(buffer, 4);
						var value = buffer.getInt();
						buffer.get();
						push();
						alpha *= value / 255f;
					}
					// Reports the offset of the opcode byte itself, one before the buffer's
					// current position.
					default -> throw new IllegalStateException("snx: PdfDocument: display list operation " + op + " at byte " + (buffer.position() - 1));
				}
			}
		}

		/**
		 * Emits the cm and premultiplies the tracked matrix, so matrix keeps equalling the
		 * transform since node start.
		 */
		private void transform(float[] value)
		{
			cm(value);
			matrix = multiply(value, matrix);
		}

		private void cm(float[] value)
		{
			for (var item : value)
				out.append(n(item)).append(' ');
			out.append("cm\n");
		}

		private void clip(String shape, boolean even)
		{
			// W or W* sets the clip from the current path and n ends that path without painting
			// it.
			out.append(shape).append(even ? "W* n\n" : "W n\n");
		}

		private String everything()
		{
			// A rectangle from -100000 to 100000 that covers any page; used for full-area paint
			// and as the outer border of inverse shapes.
			return "-100000 -100000 200000 200000 re\n";
		}

		private String inverse(String shape)
		{
			// Filled or clipped even-odd, the shape inside this rectangle becomes a hole.
			return everything() + shape;
		}

		private void fill(int color, String shape, boolean even)
		{
			state(color >>> 24, 255);
			out.append(rgb(color)).append(" rg\n").append(shape).append(even ? "f*\n" : "f\n");
		}

		private void draw(String shape, boolean even, Paint paint, boolean transform)
		{
			// Nothing is emitted for a fully transparent colour or blend code 0.
			var alpha = paint.color >>> 24;
			if (alpha == 0 || paint.blend == 0)
				return;
			var color = rgb(paint.color);
			// Style 0 fills only, 1 strokes only, any other value does both.
			var isFill = paint.style != 1;
			var isStroke = paint.style != 0;
			// Each side gets the paint alpha only where it is painted; the unused side stays
			// opaque.
			state(isFill ? alpha : 255, isStroke ? alpha : 255);
			if (isStroke)
			{
				out.append(color).append(" RG ")
						.append(n(paint.width)).append(" w ")
						.append(paint.cap).append(" J ")
						.append(paint.join).append(" j ")
						.append(n(Math.max(1, paint.miter))).append(" M ");
				if (paint.dash != null)
				{
					out.append('[');
					for (var value : paint.dash)
						out.append(n(value)).append(' ');
					out.append("] ").append(n(paint.phase)).append(" d");
				}
				else
					out.append("[] 0 d");
				out.append('\n');
			}
			if (isFill)
				out.append(color).append(" rg\n");
			out.append(shape);
			out.append(isFill && isStroke ? even ? "B*\n" : "B\n"
					: isFill ? even ? "f*\n" : "f\n" : "S\n");
		}

		private void state(int fill, int stroke)
		{
			// Both values are 0-255 scaled by the accumulated alpha and rounded: paint alpha 200
			// under node alpha 0.5 becomes 100.
			var fillAlpha = Math.round(fill * alpha);
			var strokeAlpha = Math.round(stroke * alpha);
			// Fill alpha uses /GSn and stroke alpha /GSns; writeTo defines the first with /ca and
			// the second with /CA.
			out.append("/GS").append(gs(fillAlpha)).append(" gs /GS").append(gs(strokeAlpha)).append("s gs\n");
		}

		private int gs(int alpha)
		{
			// The first unseen value gets the next number from 1, and repeated values reuse theirs
			// across all pages.
			return alphas.computeIfAbsent(alpha, key -> alphas.size() + 1);
		}

		/**
		 * Every operand, paint included, is read before the early return so the buffer stays
		 * aligned for the next op.
		 */
		private void glyphs(ByteBuffer data)
		{
			var fontId = data.getInt();
			var size = data.getFloat();
			var scaleX = data.getFloat();
			var scaleY = data.getFloat();
			var shadow = data.get() != 0;
			var count = data.getInt();
			var glyphs = new int[count];
			for (var j = 0; j < count; j++)
				glyphs[j] = data.getInt();
			var positions = floats(data, count * 2);
			var paint = paint(data);
			if (paint.color >>> 24 == 0 || count == 0)
				return;
			var font = fonts.computeIfAbsent(fontId, key ->
			{
				var info = Text.file(key);
				if (info == null)
					throw new IllegalStateException("snx: PdfDocument: font " + key + " has no file");
				return new Font((String) info[0], (Integer) info[1]);
			});
			// The font's 1-based position in the insertion-ordered map, matching the /F name
			// writeTo assigns.
			var fontNumber = 1 + new ArrayList<>(fonts.keySet()).indexOf(fontId);
			state(paint.color >>> 24, paint.color >>> 24);
			var color = rgb(paint.color);
			out.append("BT\n/F").append(fontNumber).append(' ')
					.append(n(size)).append(" Tf ")
					.append(color).append(" rg ");
			// Shadow text uses render mode 2, fill plus stroke in the same colour, with width
			// size/24: size 24 gives a 1-unit outline.
			if (shadow)
				out.append(color).append(" RG ").append(n(size / 24)).append(" w 2 Tr\n");
			else
				out.append("0 Tr\n");
			for (var j = 0; j < count; j++)
			{
				font.glyphs.set(glyphs[j]);
				// One text matrix per glyph places it at its recorded position; the fourth entry,
				// -1, undoes the page y-flip so glyphs stand upright. Under Identity-H the code is
				// the glyph id in four hex digits: glyph 42 shows as <002a>.
				out.append(n(scaleX)).append(" 0 ").append(n(-scaleY)).append(" -1 ")
						.append(n(positions[2 * j])).append(' ')
						.append(n(positions[2 * j + 1])).append(" Tm <")
						.append(String.format(Locale.ROOT, "%04x", glyphs[j]))
						.append("> Tj\n");
			}
			out.append("ET\n");
		}

		private void bitmap(ByteBuffer data)
		{
			var id = data.getInt();
			var sl = data.getFloat();
			var st = data.getFloat();
			var sr = data.getFloat();
			var sb = data.getFloat();
			var dl = data.getFloat();
			var dt = data.getFloat();
			var dr = data.getFloat();
			var db = data.getFloat();
			var paint = paint(data);
			var bitmap = bitmaps.get(id);
			// An unknown id or an empty source rectangle draws nothing, after the operands are
			// consumed.
			if (bitmap == null || sr <= sl || sb <= st)
				return;
			var pixels = bitmap.pixels();
			if (pixels == null)
			{
				if (bitmap.drawingOrNull() != null)
					throw new UnsupportedOperationException("snx: PdfDocument: bitmap " + id + " (" + bitmap.getWidth() + "x" + bitmap.getHeight()
							+ ") was drawn by a canvas, whose pixels only the GPU has");
				return;
			}
			// A blend filter with mode 5 or 9 gives a tint colour; image() then paints every pixel
			// in that colour while keeping the bitmap's own alpha.
			var tint = paint.filter == 1 && (paint.filterBlend == 5 || paint.filterBlend == 9) ? paint.filterColor : 0;
			// The tint is masked to its low 32 bits so sign extension cannot clobber the id half;
			// each id and tint pair is converted once and reused.
			var image = imageOf.computeIfAbsent((long) id << 32 | tint & 0xffffffffL, key ->
			{
				images.add(image(pixels, bitmap.getWidth(), bitmap.getHeight(), tint));
				return images.size();
			});
			// Destination size per source unit on each axis.
			var x = (dr - dl) / (sr - sl);
			var y = (db - dt) / (sb - st);
			push();
			clip(rect(dl, dt, dr, db), false);
			// Tint alpha times paint alpha over 255: tint alpha 128 under an opaque paint gives
			// 128.
			state((tint != 0 ? tint >>> 24 : 255) * (paint.color >>> 24) / 255, 255);
			var width = bitmap.getWidth() * x;
			var height = bitmap.getHeight() * y;
			// Maps the image's unit square onto the whole scaled bitmap, flipped so row 0 is on
			// top and shifted so the source corner meets the destination corner; the clip trims
			// the rest. Example: a 100x50 bitmap, source (10,0,60,50), dest (0,0,100,100) gives
			// scale 2, size 200x100, offset (-20,100).
			cm(new float[] { width, 0, 0, -height, dl - sl * x, dt - st * y + height });
			out.append("/Im").append(image).append(" Do\n");
			pop();
		}
	}

	/**
	 * The decoded part of a recorded paint; cap and join values go straight into the PDF J and j
	 * operators.
	 */
	private static final class Paint
	{
		int color;
		int style;
		int cap;
		int join;
		int blend;
		int filter;
		int filterColor;
		int filterBlend;
		float width;
		float miter;
		float phase;
		float[] dash;
	}

	private static Paint paint(ByteBuffer data)
	{
		var paint = new Paint();
		paint.color = data.getInt();
		paint.style = data.get();
		paint.cap = data.get();
		paint.join = data.get();
		// One byte after join is skipped.
		data.get();
		paint.width = data.getFloat();
		paint.miter = data.getFloat();
		paint.blend = data.get();
		var shader = data.get();
		paint.filter = data.get();
		var dashCount = data.get() & 0xff;
		// Gradient geometry, positions and remaining fields are read and discarded; only the
		// colours feed an average.
		if (shader != 0)
		{
			data.get();
			data.get();
			var count = data.getShort() & 0xffff;
			floats(data, 15);
			long alpha = 0, red = 0, green = 0, blue = 0;
			for (var j = 0; j < count; j++)
			{
				var argb = data.getInt();
				alpha += argb >>> 24;
				red += argb >> 16 & 255;
				green += argb >> 8 & 255;
				blue += argb & 255;
			}
			var hasPositions = data.get() != 0;
			data.get();
			data.get();
			data.get();
			if (hasPositions)
				floats(data, count);
			data.getInt();
			// a shader is approximated by the average of its colors
			if (count > 0)
				paint.color = (int) (alpha / count) * (paint.color >>> 24) / 255 << 24
						| (int) (red / count) << 16 | (int) (green / count) << 8 | (int) (blue / count);
		}
		// A blend filter carries a colour int, a mode byte and three skipped bytes; a
		// colour-matrix filter's 20 floats are read and dropped.
		if (paint.filter == 1) // blend
		{
			paint.filterColor = data.getInt();
			paint.filterBlend = data.get();
			data.get();
			data.get();
			data.get();
		}
		else if (paint.filter == 2) // color matrix
			floats(data, 20);
		if (dashCount > 0)
		{
			paint.phase = data.getFloat();
			paint.dash = floats(data, dashCount);
		}
		return paint;
	}

	private static String n(float value)
	{
		// Whole values print without decimals; others keep four decimals with trailing zeros cut,
		// so 2.0 gives "2", 0.5 gives "0.5" and 1/3 gives "0.3333". Locale.ROOT keeps the decimal
		// point a dot.
		if (value == (long) value && Math.abs(value) < 1e9)
			return Long.toString((long) value);
		var text = String.format(Locale.ROOT, "%.4f", value);
		return (text = text.replaceAll("0+$", "")).endsWith(".") ? text.substring(0, text.length() - 1) : text;
	}

	private static String rgb(int argb)
	{
		// Each channel becomes 0-1: 0xFF8000 gives "1 0.502 0".
		return n((argb >> 16 & 255) / 255f) + " " + n((argb >> 8 & 255) / 255f) + " " + n((argb & 255) / 255f);
	}

	private static String rect(float l, float t, float r, float b)
	{
		// PDF re takes an origin and a width and height, not a second corner.
		return n(l) + " " + n(t) + " " + n(r - l) + " " + n(b - t) + " re\n";
	}

	private static String roundRect(float l, float t, float r, float b, float rx, float ry)
	{
		// Radii are clamped to half of each side; a zero radius on either axis falls back to a
		// plain rectangle.
		var x = Math.min(Math.abs(rx), (r - l) / 2);
		var y = Math.min(Math.abs(ry), (b - t) / 2);
		if (x <= 0 || y <= 0)
			return rect(l, t, r, b);
		var cx = x * KAPPA;
		var cy = y * KAPPA;
		return n(l + x) + " " + n(t) + " m\n"
				+ n(r - x) + " " + n(t) + " l\n"
				+ curve(r - x + cx, t, r, t + y - cy, r, t + y)
				+ n(r) + " " + n(b - y) + " l\n"
				+ curve(r, b - y + cy, r - x + cx, b, r - x, b)
				+ n(l + x) + " " + n(b) + " l\n"
				+ curve(l + x - cx, b, l, b - y + cy, l, b - y)
				+ n(l) + " " + n(t + y) + " l\n"
				+ curve(l, t + y - cy, l + x - cx, t, l + x, t)
				+ "h\n";
	}

	private static String oval(float l, float t, float r, float b)
	{
		// An oval is a round rectangle whose radii are its half extents.
		return roundRect(l, t, r, b, (r - l) / 2, (b - t) / 2);
	}

	private static String curve(float c1x, float c1y, float c2x, float c2y, float x, float y)
	{
		return n(c1x) + " " + n(c1y) + " " + n(c2x) + " " + n(c2y) + " " + n(x) + " " + n(y) + " c\n";
	}

	/**
	 * Splits the sweep into pieces of at most 90 degrees, each a cubic whose handles are
	 * 4/3·tan(step/4) radii long; a 90-degree step gives about 0.5523, the same as KAPPA. A
	 * section starts at the centre and draws a line to the arc start.
	 */
	private static String arc(float l, float t, float r, float b, float start, float sweep, boolean section, boolean stroke)
	{
		var cx = (l + r) / 2;
		var cy = (t + b) / 2;
		var rx = (r - l) / 2;
		var ry = (b - t) / 2;
		// The sweep is clamped to ±360 degrees, and a zero sweep still makes one zero-length
		// segment.
		sweep = Math.max(-360, Math.min(360, sweep));
		var segments = Math.max(1, (int) Math.ceil(Math.abs(sweep) / 90f));
		var step = Math.toRadians(sweep) / segments;
		var angle = Math.toRadians(start);
		var constant = 4 / 3d * Math.tan(step / 4);
		var builder = new StringBuilder();
		var x = cx + rx * (float) Math.cos(angle);
		var y = cy + ry * (float) Math.sin(angle);
		if (section)
			builder.append(n(cx)).append(' ').append(n(cy)).append(" m\n");
		builder.append(n(x)).append(' ').append(n(y)).append(section ? " l\n" : " m\n");
		for (var j = 0; j < segments; j++)
		{
			var c1 = Math.cos(angle);
			var s1 = Math.sin(angle);
			var c2 = Math.cos(angle + step);
			var s2 = Math.sin(angle + step);
			builder.append(curve(
					cx + rx * (float) (c1 - constant * s1), cy + ry * (float) (s1 + constant * c1),
					cx + rx * (float) (c2 + constant * s2), cy + ry * (float) (s2 - constant * c2),
					cx + rx * (float) c2, cy + ry * (float) s2));
			angle += step;
		}
		if (stroke)
			builder.append("h\n");
		return builder.toString();
	}

	/**
	 * Layout: verb count, float count, the verb bytes, then the floats. x and y track the current
	 * point, which a quadratic needs to be raised to a cubic.
	 */
	private static String path(ByteBuffer data)
	{
		var verbCount = data.getInt();
		var pointCount = data.getInt();
		var verbs = new byte[verbCount];
		data.get(verbs);
		var points = floats(data, pointCount);
		var builder = new StringBuilder();
		int p = 0;
		float x = 0;
		float y = 0;
		for (var verb : verbs)
		{
			switch (verb)
			{
				case Path.MOVE -> builder.append(n(x = points[p++])).append(' ').append(n(y = points[p++])).append(" m\n");
				case Path.LINE -> builder.append(n(x = points[p++])).append(' ').append(n(y = points[p++])).append(" l\n");
				case Path.QUAD ->
				{
					var x1 = points[p++];
					var y1 = points[p++];
					var x2 = points[p++];
					var y2 = points[p++];
					builder.append(curve(
							x + 2f / 3 * (x1 - x), y + 2f / 3 * (y1 - y),
							x2 + 2f / 3 * (x1 - x2), y2 + 2f / 3 * (y1 - y2),
							x2, y2));
					x = x2;
					y = y2;
				}
				case Path.CUBIC ->
				{
					builder.append(curve(points[p], points[p + 1], points[p + 2], points[p + 3], x = points[p + 4], y = points[p + 5]));
					p += 6;
				}
				case Path.CLOSE -> builder.append("h\n");
				default -> throw new IllegalStateException("snx: PdfDocument: path verb " + verb);
			}
		}
		return builder.toString();
	}

	private static byte[] pathBytes(Path path)
	{
		var writer = new DisplayList.Writer();
		// Writes the layout path() reads: fill-type byte, verb count, float count, verbs, then
		// that many floats.
		writer.u8(path.getFillType().ordinal());
		writer.i32(path.verbCount());
		writer.i32(path.pointCount());
		writer.bytes(path.verbs(), 0, path.verbCount());
		for (var j = 0; j < path.pointCount(); j++)
			writer.f32(path.points()[j]);
		return writer.toArray();
	}

	private static float[] floats(ByteBuffer data, int count)
	{
		var array = new float[count];
		for (var j = 0; j < count; j++)
			array[j] = data.getFloat();
		return array;
	}

	private static float[] values(Matrix matrix)
	{
		var values = new float[9];
		matrix.getValues(values);
		return values;
	}

	private static float[] identity()
	{
		return new float[] { 1, 0, 0, 1, 0, 0 };
	}

	private static float[] fromAndroid(float[] matrix)
	{
		// Android's row-major 3x3 becomes PDF's [a b c d e f] order; the perspective row is
		// dropped.
		return new float[] { matrix[0], matrix[3], matrix[1], matrix[4], matrix[2], matrix[5] };
	}

	private static float[] multiply(float[] a, float[] b)
	{
		// The result applies a first and then b, the same order cm uses, so transform()
		// premultiplies the tracked matrix with it.
		return new float[] {
				a[0] * b[0] + a[1] * b[2], a[0] * b[1] + a[1] * b[3],
				a[2] * b[0] + a[3] * b[2], a[2] * b[1] + a[3] * b[3],
				a[4] * b[0] + a[5] * b[2] + b[4], a[4] * b[1] + a[5] * b[3] + b[5]
		};
	}

	private static float[] invert(float[] matrix)
	{
		var det = matrix[0] * matrix[3] - matrix[1] * matrix[2];
		if (det == 0)
			return identity();
		return new float[] {
				matrix[3] / det, -matrix[1] / det,
				-matrix[2] / det, matrix[0] / det,
				(matrix[2] * matrix[5] - matrix[3] * matrix[4]) / det,
				(matrix[1] * matrix[4] - matrix[0] * matrix[5]) / det
		};
	}

	private static Image image(int[] pixels, int width, int height, int tint)
	{
		var rgb = new byte[width * height * 3];
		var alpha = new byte[width * height];
		for (var j = 0; j < width * height; j++)
		{
			// Colour comes from the tint when one is set, while alpha always comes from the pixel,
			// so a tinted bitmap keeps its shape.
			var color = tint != 0 ? tint : pixels[j];
			rgb[3 * j] = (byte) (color >> 16);
			rgb[3 * j + 1] = (byte) (color >> 8);
			rgb[3 * j + 2] = (byte) color;
			alpha[j] = (byte) (pixels[j] >>> 24);
		}
		return new Image(width, height, rgb, alpha);
	}

	/** Writes the document. */
	public void writeTo(OutputStream out) throws IOException
	{
		var objects = new Objects();
		// Reserving first fixes the catalog at 1, the page tree at 2, then fonts and images, so
		// resources can name them before their bodies are written.
		var catalog = objects.reserve();
		var pagesId = objects.reserve();
		var fontIds = new int[fonts.size()];
		for (var j = 0; j < fontIds.length; j++)
			fontIds[j] = objects.reserve();
		var imageIds = new int[images.size()];
		for (var j = 0; j < imageIds.length; j++)
			imageIds[j] = objects.reserve();
		// One dictionary lists every font, image and alpha state from all pages and is inlined
		// into each page object.
		var resources = new StringBuilder("<< /ProcSet [/PDF /Text /ImageB /ImageC]");
		if (!fonts.isEmpty())
		{
			resources.append(" /Font <<");
			for (var j = 0; j < fontIds.length; j++)
				resources.append(" /F").append(j + 1).append(' ').append(fontIds[j]).append(" 0 R");
			resources.append(" >>");
		}
		if (!images.isEmpty())
		{
			resources.append(" /XObject <<");
			for (var j = 0; j < imageIds.length; j++)
				resources.append(" /Im").append(j + 1).append(' ').append(imageIds[j]).append(" 0 R");
			resources.append(" >>");
		}
		if (!alphas.isEmpty())
		{
			resources.append(" /ExtGState <<");
			for (var entry : alphas.entrySet())
			{
				// Keys are clamped and scaled: 128 gives 0.502, used as /ca for fill and /CA under
				// the "s" name for stroke.
				var value = n(Math.max(0, Math.min(255, entry.getKey())) / 255f);
				resources.append(" /GS").append(entry.getValue()).append(" << /ca ").append(value).append(" >>")
						.append(" /GS").append(entry.getValue()).append("s << /CA ").append(value).append(" >>");
			}
			resources.append(" >>");
		}
		resources.append(" >>");
		var kids = new StringBuilder();
		for (var page : pages)
		{
			var content = objects.stream("", page.content);
			kids.append(objects.add("<< /Type /Page /Parent " + pagesId + " 0 R"
					+ " /MediaBox [0 0 " + page.width + " " + page.height + "]"
					+ " /Resources " + resources + " /Contents " + content + " 0 R >>"))
					.append(" 0 R ");
		}
		objects.set(catalog, "<< /Type /Catalog /Pages " + pagesId + " 0 R >>");
		objects.set(pagesId, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
		var index = 0;
		// Iterates fonts in the same order fontIds were reserved and /F numbers assigned.
		for (var font : fonts.values())
			font(objects, fontIds[index++], font);
		for (var j = 0; j < images.size(); j++)
		{
			var image = images.get(j);
			// The alpha plane is stored as its own grayscale image and linked from the colour
			// image through /SMask.
			var mask = objects.stream("/Type /XObject /Subtype /Image /Width " + image.width + " /Height " + image.height
					+ " /ColorSpace /DeviceGray /BitsPerComponent 8", image.alpha);
			objects.setStream(imageIds[j], "/Type /XObject /Subtype /Image /Width " + image.width + " /Height " + image.height
					+ " /ColorSpace /DeviceRGB /BitsPerComponent 8 /SMask " + mask + " 0 R", image.rgb);
		}
		objects.writeTo(out, catalog);
	}

	private static void font(Objects objects, int id, Font source) throws IOException
	{
		var bytes = Files.readAllBytes(java.nio.file.Path.of(source.path));
		var font = new TrueType(bytes, source.index);
		var subset = font.subset(source.glyphs);
		// Glyph metrics are scaled from font units to PDF's 1000-unit glyph space: 2048 units per
		// em gives about 0.488.
		var scale = 1000f / font.unitsPerEm;
		var fontFile = objects.stream("/Length1 " + subset.length, subset);
		// The six-letter tag and plus sign mark the embedded font as a subset.
		var baseName = "SNXAAA+" + font.name();
		var descriptor = objects.add("<< /Type /FontDescriptor /FontName /" + baseName
				+ " /Flags 4 /FontBBox [" + n(font.xMin * scale) + " " + n(font.yMin * scale) + " " + n(font.xMax * scale) + " " + n(font.yMax * scale) + "]"
				+ " /ItalicAngle 0 /Ascent " + n(font.ascent * scale) + " /Descent " + n(font.descent * scale)
				+ " /CapHeight " + n(font.ascent * scale) + " /StemV 80 /FontFile2 " + fontFile + " 0 R >>");
		var widths = new StringBuilder();
		for (var glyph = source.glyphs.nextSetBit(0); glyph >= 0; glyph = source.glyphs.nextSetBit(glyph + 1))
			widths.append(glyph).append(" [").append(n(font.advance(glyph) * scale)).append("] ");
		// With CIDToGIDMap /Identity and the Identity-H encoding, the four-hex-digit codes written
		// by glyphs() act directly as glyph ids; /W gives each used glyph's advance.
		var descendant = objects.add("<< /Type /Font /Subtype /CIDFontType2 /BaseFont /" + baseName
				+ " /CIDSystemInfo << /Registry (Adobe) /Ordering (Identity) /Supplement 0 >>"
				+ " /FontDescriptor " + descriptor + " 0 R /CIDToGIDMap /Identity /W [" + widths + "] >>") + " 0 R";
		var unicode = objects.stream("", font.toUnicode(source.glyphs).getBytes(StandardCharsets.ISO_8859_1));
		objects.set(id, "<< /Type /Font /Subtype /Type0 /BaseFont /" + baseName
				+ " /Encoding /Identity-H /DescendantFonts [" + descendant + "] /ToUnicode " + unicode + " 0 R >>");
	}

	/**
	 * Holds object bodies by number minus one; reserve hands out 1, 2, 3 in order and leaves a
	 * null slot, so each reserved id must be set before writeTo.
	 */
	private static final class Objects
	{
		private final ArrayList<byte[]> bodies = new ArrayList<>();

		int reserve()
		{
			bodies.add(null);
			return bodies.size();
		}

		void set(int id, String body)
		{
			bodies.set(id - 1, body.getBytes(StandardCharsets.ISO_8859_1));
		}

		int add(String body)
		{
			var id = reserve();
			set(id, body);
			return id;
		}

		int stream(String dictionary, byte[] content)
		{
			var id = reserve();
			setStream(id, dictionary, content);
			return id;
		}

		void setStream(int id, String dictionary, byte[] content)
		{
			// Deflater's default zlib wrapping is the format /FlateDecode reads; /Length gives the
			// compressed size.
			var deflater = new Deflater(Deflater.BEST_COMPRESSION);
			deflater.setInput(content);
			deflater.finish();
			var compressed = new ByteArrayOutputStream();
			var buffer = new byte[65536];
			while (!deflater.finished())
				compressed.write(buffer, 0, deflater.deflate(buffer));
			deflater.end();
			var body = new ByteArrayOutputStream();
			var header = ("<< " + dictionary + " /Filter /FlateDecode"
					+ " /Length " + compressed.size() + " >>\nstream\n").getBytes(StandardCharsets.ISO_8859_1);
			body.write(header, 0, header.length);
			var compressedBytes = compressed.toByteArray();
			body.write(compressedBytes, 0, compressedBytes.length);
			var footer = "\nendstream".getBytes(StandardCharsets.ISO_8859_1);
			body.write(footer, 0, footer.length);
			bodies.set(id - 1, body.toByteArray());
		}

		void writeTo(OutputStream out, int catalog) throws IOException
		{
			var file = new ByteArrayOutputStream();
			// The comment line of high bytes marks the file as binary.
			var header = "%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n".getBytes(StandardCharsets.ISO_8859_1);
			file.write(header, 0, header.length);
			var offsets = new long[bodies.size()];
			for (var j = 0; j < bodies.size(); j++)
			{
				// Each offset is taken before the "n 0 obj" header, as the cross-reference table
				// requires.
				offsets[j] = file.size();
				var objectHeader = (j + 1) + " 0 obj\n";
				var bytes = objectHeader.getBytes(StandardCharsets.ISO_8859_1);
				file.write(bytes, 0, bytes.length);
				file.write(bodies.get(j), 0, bodies.get(j).length);
				var footer = "\nendobj\n".getBytes(StandardCharsets.ISO_8859_1);
				file.write(footer, 0, footer.length);
			}
			var xref = file.size();
			// Entry 0 is the free list head; each following line is a 10-digit offset, generation
			// 00000 and n, padded to 20 bytes.
			var builder = new StringBuilder("xref\n0 ").append(bodies.size() + 1).append("\n0000000000 65535 f \n");
			for (var offset : offsets)
				builder.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
			builder.append("trailer\n<< /Size ").append(bodies.size() + 1)
					.append(" /Root ").append(catalog)
					.append(" 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
			var trailer = builder.toString().getBytes(StandardCharsets.ISO_8859_1);
			file.write(trailer, 0, trailer.length);
			file.writeTo(out);
		}
	}
}
