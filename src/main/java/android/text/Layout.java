/*
 * Breaks text into lines and answers geometry, hit-test and drawing queries about those lines.
 * Line breaking fills a set of parallel per-line arrays plus one shared array holding one advance
 * per character. Measuring refreshes the advances and per-character font metrics first. Line
 * breaking then fills lines greedily at the line-break boundaries that java.text.BreakIterator
 * reports. All queries and drawing only read these arrays, so they are meaningful only after line
 * breaking has run. A new measuring pass replaces the advances that every later query sums.
 */
package android.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.style.CharacterStyle;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineHeightSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.ReplacementSpan;

import java.text.BreakIterator;
import java.util.Arrays;

/**
 * The per-line arrays are filled only by generate; until it runs, lineCount is zero and queries
 * read the initial zero-filled arrays.
 */
public abstract class Layout {
	public enum Alignment {
		ALIGN_NORMAL, ALIGN_OPPOSITE, ALIGN_CENTER, ALIGN_LEFT, ALIGN_RIGHT
	}

	public static final int DIR_LEFT_TO_RIGHT = 1;
	public static final int DIR_RIGHT_TO_LEFT = -1;

	public static final int BREAK_STRATEGY_SIMPLE = 0;
	public static final int BREAK_STRATEGY_HIGH_QUALITY = 1;
	public static final int BREAK_STRATEGY_BALANCED = 2;

	public static final int HYPHENATION_FREQUENCY_NONE = 0;
	public static final int HYPHENATION_FREQUENCY_NORMAL = 1;
	public static final int HYPHENATION_FREQUENCY_FULL = 2;
	public static final int HYPHENATION_FREQUENCY_NORMAL_FAST = 3;
	public static final int HYPHENATION_FREQUENCY_FULL_FAST = 4;

	public static final int JUSTIFICATION_MODE_NONE = 0;
	public static final int JUSTIFICATION_MODE_INTER_WORD = 1;
	public static final int JUSTIFICATION_MODE_INTER_CHARACTER = 2;

	public static final float DEFAULT_LINESPACING_MULTIPLIER = 1.0f;
	public static final float DEFAULT_LINESPACING_ADDITION = 0.0f;

	public interface TextInclusionStrategy {
		boolean isSegmentInside(RectF segment, RectF area);
	}

	/**
	 * The three strategies test a segment for any overlap with the area, for its center point
	 * lying in the area, or for lying wholly inside it.
	 */
	public static final TextInclusionStrategy INCLUSION_STRATEGY_ANY_OVERLAP = (segment, area) -> RectF.intersects(segment, area);
	public static final TextInclusionStrategy INCLUSION_STRATEGY_CONTAINS_CENTER = (segment, area) ->
			area.contains(segment.centerX(), segment.centerY());
	public static final TextInclusionStrategy INCLUSION_STRATEGY_CONTAINS_ALL = (segment, area) -> area.contains(segment);

	private CharSequence text;
	private TextPaint paint;
	private int width;
	private Alignment alignment;
	private float spacingMult;
	private float spacingAdd;

	/**
	 * Each array is indexed by line. generate also writes starts and tops at index lineCount,
	 * holding the text end offset and the total height, so their valid length is lineCount + 1.
	 */
	int lineCount;
	int[] starts = new int[2];
	int[] tops = new int[2];
	int[] ascents = new int[1];
	int[] descents = new int[1];
	int[] ellipsisStarts = new int[1];
	int[] ellipsisCounts = new int[1];
	int[] margins = new int[1];
	float[] lineWidths = new float[1];
	/**
	 * Holds one advance per character of the whole text, but only the measured paragraph range is
	 * filled. Newlines and the non-first characters of a replacement run stay at zero.
	 */
	float[] advances = new float[0];

	/**
	 * Written only when generate runs with includePad, on the first and the last line
	 * respectively.
	 */
	int topPadding;
	int bottomPadding;

	private int[] leftIndents;
	private int[] rightIndents;

	/**
	 * Rejects a negative width, and treats a null alignment as ALIGN_NORMAL.
	 */
	protected Layout(CharSequence text, TextPaint paint, int width, Alignment alignment,
			float spacingMult, float spacingAdd) {
		if (width < 0) {
			throw new IllegalArgumentException("Layout: " + width + " < 0");
		}

		this.text = text;
		this.paint = paint;
		this.width = width;
		this.alignment = alignment != null ? alignment : Alignment.ALIGN_NORMAL;
		this.spacingMult = spacingMult;
		this.spacingAdd = spacingAdd;
	}

	/**
	 * Builds a fresh paint so the base paint is never changed. Metric spans are applied first,
	 * then draw state only when updateDraw is set; drawing asks for both, measuring only for
	 * metrics.
	 */
	private static TextPaint measuring(TextPaint paint, Spanned spanned, int start, int end, boolean updateDraw) {
		TextPaint measured = new TextPaint();
		measured.set(paint);

		if (spanned == null) {
			return measured;
		}

		MetricAffectingSpan[] spans = covering(spanned, start, end, MetricAffectingSpan.class);
		for (MetricAffectingSpan span : spans) {
			span.updateMeasureState(measured);
		}

		if (updateDraw) {
			CharacterStyle[] styles = covering(spanned, start, end, android.text.style.CharacterStyle.class);
			for (CharacterStyle style : styles) {
				style.updateDrawState(measured);
			}
		}

		return measured;
	}

	/**
	 * Keeps only non-empty spans that overlap [start, end), which drops spans that merely touch an
	 * edge. For range [3,6), a span [6,8) is dropped because spanStart >= end. Matches are
	 * compacted in place, and the array is copied only when something was dropped.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T[] covering(Spanned spanned, int start, int end, Class<T> type) {
		Object[] all = spanned.getSpans(start, end, type);
		int count = 0;
		for (Object object : all) {
			int spanStart = spanned.getSpanStart(object);
			int spanEnd = spanned.getSpanEnd(object);
			if (spanStart >= spanEnd || spanStart >= end || spanEnd <= start) {
				continue;
			}
			all[count++] = object;
		}
		if (count == all.length) {
			return (T[]) all;
		}
		return (T[]) Arrays.copyOf(all, count);
	}

	/**
	 * Splits the paragraph into runs at MetricAffectingSpan transitions, and gives each run its
	 * own paint and metrics. fmis has one extra slot at text.length(), so an empty line at the
	 * very end still has metrics to read.
	 */
	private FontMetricsInt[] measure(CharSequence text, int paraStart, int paraEnd) {
		advances = new float[text.length()];
		FontMetricsInt[] fmis = new FontMetricsInt[text.length() + 1];
		Spanned spanned = text instanceof Spanned ? (Spanned) text : null;
		char[] chars = new char[text.length()];
		TextUtils.getChars(text, 0, text.length(), chars, 0);
		FontMetricsInt defaultMetrics = paint.getFontMetricsInt();

		for (int i = paraStart; i < paraEnd; ) {
			int runEnd = spanned != null ?
					spanned.nextSpanTransition(i, paraEnd, MetricAffectingSpan.class) : paraEnd;
			TextPaint runPaint = measuring(paint, spanned, i, runEnd, false);
			FontMetricsInt metrics = runPaint.getFontMetricsInt();

			ReplacementSpan[] replacements = spanned != null ?
					covering(spanned, i, runEnd, ReplacementSpan.class) : new ReplacementSpan[0];
			// Only the first replacement span is used. Its whole size goes into the first
			// character's advance, so the run is measured, and later summed, as one unit.
			if (replacements.length > 0) {
				FontMetricsInt replacementMetrics = new FontMetricsInt();
				replacementMetrics.set(metrics);
				advances[i] = replacements[0].getSize(runPaint, text, i, runEnd, replacementMetrics);
				metrics = replacementMetrics;
			} else {
				// Measure each newline-separated piece of the run on its own, leaving newlines at zero advance.
				int runStart = i;
				while (runStart < runEnd) {
					int lineBreak = runStart;
					while (lineBreak < runEnd && chars[lineBreak] != '\n') {
						lineBreak++;
					}
					if (lineBreak > runStart) {
						// Writes the piece's advances straight into the shared array at index
						// runStart, so the indices stay aligned with the text.
						runPaint.getTextRunAdvances(chars, runStart, lineBreak - runStart, runStart, lineBreak - runStart,
								false, advances, runStart);
					}
					runStart = lineBreak < runEnd ? lineBreak + 1 : runEnd;
				}
			}

			for (int k = i; k < runEnd; k++) {
				fmis[k] = metrics;
			}
			i = runEnd;
		}

		fmis[text.length()] = defaultMetrics;
		// Characters outside [paraStart, paraEnd) were never measured, so they fall back to the
		// paint's own metrics rather than staying null.
		for (int i = 0; i < text.length(); i++) {
			if (fmis[i] == null) {
				fmis[i] = defaultMetrics;
			}
		}
		return fmis;
	}

	/**
	 * Makes index lineIndex + 1 valid in every per-line array, because the sentinel start and top
	 * are written one past the last line. For example, with length 2 and lineIndex 1, the check 2
	 * < 2 fails and all arrays grow to max(3, 4) = 4.
	 */
	private void ensure(int lineIndex) {
		if (lineIndex + 1 < starts.length) {
			return;
		}
		int newSize = Math.max(lineIndex + 2, starts.length * 2);
		starts = Arrays.copyOf(starts, newSize);
		tops = Arrays.copyOf(tops, newSize);
		ascents = Arrays.copyOf(ascents, newSize);
		descents = Arrays.copyOf(descents, newSize);
		ellipsisStarts = Arrays.copyOf(ellipsisStarts, newSize);
		ellipsisCounts = Arrays.copyOf(ellipsisCounts, newSize);
		margins = Arrays.copyOf(margins, newSize);
		lineWidths = Arrays.copyOf(lineWidths, newSize);
	}

	/**
	 * Fills the line arrays greedily, one line per pass, until the text, maxLines or an ellipsized
	 * line ends it. Afterwards it writes the sentinel entry that getLineEnd and getHeight rely on.
	 */
	void generate(int paraStart, int paraEnd, int maxLines, TextUtils.TruncateAt ellipsize,
			int ellipsizedWidth, boolean includePad, int[] leftIndents, int[] rightIndents) {
		this.leftIndents = leftIndents;
		this.rightIndents = rightIndents;
		CharSequence text = this.text;
		FontMetricsInt[] fmis = measure(text, paraStart, paraEnd);
		Spanned spanned = text instanceof Spanned ? (Spanned) text : null;
		String textString = text.toString();
		// Marks every offset where BreakIterator allows a line break. The array has length + 1
		// entries because a boundary can fall at the text end.
		boolean[] boundaries = new boolean[text.length() + 1];
		java.text.BreakIterator iterator = java.text.BreakIterator.getLineInstance(paint.getTextLocale());
		iterator.setText(textString);
		for (int boundary = iterator.first(); boundary != java.text.BreakIterator.DONE; boundary = iterator.next()) {
			boundaries[boundary] = true;
		}

		lineCount = 0;
		int lineStart = paraStart;
		int lineTop = 0;
		// A maxLines of zero or less means no line limit.
		int maxLineCount = maxLines <= 0 ? Integer.MAX_VALUE : maxLines;
		boolean lastLine;

		do {
			ensure(lineCount);
			// Walks back to the character after the previous newline to find where this paragraph
			// starts. Leading margins use this to tell the paragraph's first line from its later
			// lines.
			int paraLineStart = lineStart;
			while (paraLineStart > paraStart && textString.charAt(paraLineStart - 1) != '\n') {
				paraLineStart--;
			}

			int paraNewline = textString.indexOf('\n', lineStart);
			int paraLineEnd = paraNewline >= 0 && paraNewline < paraEnd ? paraNewline : paraEnd;
			boolean firstLine = lineStart == paraLineStart;
			int lineMargin = 0;
			if (spanned != null) {
				LeadingMarginSpan[] margins = spanned.getSpans(paraLineStart, paraLineEnd, LeadingMarginSpan.class);
				for (LeadingMarginSpan margin : margins) {
					lineMargin += margin.getLeadingMargin(firstLine);
				}
			}

			// Indents are per line, and the margin is the sum of all LeadingMarginSpans on the
			// paragraph. The width floor of 1 keeps the arithmetic positive even when indents
			// exceed the layout width.
			int lineIndents = indent(leftIndents, lineCount) + indent(rightIndents, lineCount);
			float availableWidth = Math.max(1, width - lineMargin - lineIndents);
			int breakEnd = lineStart;
			float lineWidth = 0;
			int lastBreak = -1;
			while (breakEnd < paraLineEnd) {
				char c = textString.charAt(breakEnd);
				// Whitespace may overflow the width, so trailing spaces hang past the edge. The
				// breakEnd > lineStart test makes every line take at least one character.
				if (lineWidth + advances[breakEnd] > availableWidth && !Character.isWhitespace(c) && breakEnd > lineStart) {
					break;
				}
				lineWidth += advances[breakEnd];
				breakEnd++;
				if (boundaries[breakEnd] && breakEnd < paraLineEnd) {
					lastBreak = breakEnd;
				}
			}

			// Three cases decide lineEnd. If the paragraph fits, the line takes its newline too.
			// Otherwise it ends at the last break boundary, or else hard-breaks at the overflow.
			// For "ab cd" with advances of 1 and width 4, the boundary is 3, 'd' overflows at 4,
			// and the line is "ab ".
			int lineEnd = breakEnd >= paraLineEnd ?
					(paraLineEnd < paraEnd ? paraLineEnd + 1 : paraLineEnd) :
					(lastBreak > lineStart ? lastBreak : Math.max(breakEnd, lineStart + 1));
			// A line ending in the text's final newline is followed by one more, empty line.
			lastLine = lineEnd >= paraEnd && (lineEnd == lineStart || textString.charAt(lineEnd - 1) != '\n');
			int ellipsisStart = 0;
			int ellipsisCount = 0;

			// The last allowed line ends the layout; at the end it is cut to leave room for the ellipsis.
			if (lineCount == maxLineCount - 1 && !lastLine) {
				if (ellipsize == TextUtils.TruncateAt.END || ellipsize == TextUtils.TruncateAt.END_SMALL) {
					float ellipsisWidth = paint.measureText("…");
					// For example, with 10 units available and an ellipsis width of 2, text may
					// use 8 units. With advances of 1, the first 8 characters are kept and the
					// rest of the paragraph line is counted as ellipsized.
					float availableForText = (ellipsizedWidth > 0 ? Math.min(ellipsizedWidth, availableWidth) : availableWidth) - ellipsisWidth;
					int moreTextEnd = lineEnd;
					while (moreTextEnd > lineStart && (textString.charAt(moreTextEnd - 1) == '\n' ||
							Character.isWhitespace(textString.charAt(moreTextEnd - 1)))) {
						moreTextEnd--;
					}
					int truncateIndex = lineStart;
					float accumulated = 0;
					while (truncateIndex < moreTextEnd && accumulated + advances[truncateIndex] <= availableForText) {
						accumulated += advances[truncateIndex];
						truncateIndex++;
					}
					if (truncateIndex < paraLineEnd || lineEnd < paraEnd) {
						ellipsisStart = truncateIndex - lineStart;
						ellipsisCount = paraLineEnd - truncateIndex;
						// The ellipsized line is stretched to the paragraph end, dropping the
						// newline, so the next offsets are never shown.
						lineEnd = paraLineEnd;
					}
				}
				// The line at the limit is always the last one, whether or not it was ellipsized.
				lastLine = true;
			}

			// Takes the widest metrics among the line's characters: the most negative ascent and
			// top, and the largest descent and bottom.
			FontMetricsInt lineMetrics = new FontMetricsInt();
			lineMetrics.set(fmis[Math.min(lineStart, text.length())]);
			for (int k = lineStart; k < lineEnd && k < text.length(); k++) {
				lineMetrics.ascent = Math.min(lineMetrics.ascent, fmis[k].ascent);
				lineMetrics.descent = Math.max(lineMetrics.descent, fmis[k].descent);
				lineMetrics.top = Math.min(lineMetrics.top, fmis[k].top);
				lineMetrics.bottom = Math.max(lineMetrics.bottom, fmis[k].bottom);
			}

			if (spanned != null) {
			LineHeightSpan[] lineHeights = spanned.getSpans(lineStart, lineEnd, LineHeightSpan.class);
			for (LineHeightSpan lineHeightSpan : lineHeights) {
				int spanStart = spanned.getSpanStart(lineHeightSpan);
				// If the span began on an earlier line, the top of the line holding the span's
				// start is looked up, so the span sees where it started.
				int previousTop = spanStart >= lineStart ? lineTop :
						tops[Math.max(0, lineCount == 0 ? 0 : getLineForOffsetIn(spanStart, lineCount))];
				if (lineHeightSpan instanceof LineHeightSpan.WithDensity) {
					((LineHeightSpan.WithDensity) lineHeightSpan).chooseHeight(text, lineStart, lineEnd,
							previousTop, lineTop, lineMetrics, paint);
				} else {
					lineHeightSpan.chooseHeight(text, lineStart, lineEnd, previousTop, lineTop, lineMetrics);
				}
			}
			}

			int ascent = lineMetrics.ascent;
			int descent = lineMetrics.descent;
			// Padding swaps ascent for top on the first line and descent for bottom on the last.
			// For example, top -12 and ascent -10 give topPadding -2 and an ascent of -12.
			if (includePad && lineCount == 0) {
				topPadding = lineMetrics.top - lineMetrics.ascent;
				ascent = lineMetrics.top;
			}
			if (includePad && lastLine) {
				bottomPadding = lineMetrics.bottom - lineMetrics.descent;
				descent = lineMetrics.bottom;
			}

			// Extra spacing is never added after the last line. For example, with ascent -12,
			// descent 4, multiplier 1.5 and addition 2, extra is round(16 × 0.5 + 2) = 10.
			int extra = lastLine ? 0 : Math.round((descent - ascent) * (spacingMult - 1.0f) + spacingAdd);
			starts[lineCount] = lineStart;
			tops[lineCount] = lineTop;
			ascents[lineCount] = ascent;
			descents[lineCount] = descent + extra;
			ellipsisStarts[lineCount] = ellipsisStart;
			ellipsisCounts[lineCount] = ellipsisCount;
			margins[lineCount] = lineMargin;

			// The stored width covers only the visible characters, without trailing whitespace or
			// newlines, plus the ellipsis glyph when one is shown.
			int measuredEnd = ellipsisCount > 0 ? lineStart + ellipsisStart : lineEnd;
			while (measuredEnd > lineStart && (textString.charAt(measuredEnd - 1) == '\n' ||
					Character.isWhitespace(textString.charAt(measuredEnd - 1)))) {
				measuredEnd--;
			}
			float width = 0;
			for (int k = lineStart; k < measuredEnd; k++) {
				width += advances[k];
			}
			if (ellipsisCount > 0) {
				width += paint.measureText("…");
			}
			lineWidths[lineCount] = width;

			lineTop += descent + extra - ascent;
			lineCount++;
			lineStart = lineEnd;
		} while (!lastLine && (lineStart < paraEnd ||
				(lineStart == paraEnd && paraEnd > paraStart && textString.charAt(paraEnd - 1) == '\n' &&
						lineCount < maxLineCount)));

		// The sentinel entry stores the end offset and the total height at index lineCount.
		ensure(lineCount);
		starts[lineCount] = lineStart;
		tops[lineCount] = lineTop;
	}

	/**
	 * Scans linearly for the last of the first lineCount lines whose start is at or before offset.
	 */
	private int getLineForOffsetIn(int offset, int lineCount) {
		int low = 0;
		while (low + 1 < lineCount && starts[low + 1] <= offset) {
			low++;
		}
		return low;
	}

	/**
	 * A null or empty array gives 0. Lines past the array's end reuse its last entry.
	 */
	private static int indent(int[] indents, int lineIndex) {
		if (indents == null || indents.length == 0) {
			return 0;
		}
		return indents[Math.min(lineIndex, indents.length - 1)];
	}

	public final CharSequence getText() { return text; }
	public final TextPaint getPaint() { return paint; }
	public final int getWidth() { return width; }
	public int getEllipsizedWidth() { return width; }
	/**
	 * Only widens the stored width, and does not re-run line breaking.
	 */
	public final void increaseWidthTo(int wid) { width = Math.max(width, wid); }
	public int getHeight() { return getLineTop(getLineCount()); }
	public int getHeight(boolean cap) { return getHeight(); }
	public final Alignment getAlignment() { return alignment; }
	public final float getSpacingMultiplier() { return spacingMult; }
	public final float getSpacingAdd() { return spacingAdd; }
	public final float getLineSpacingMultiplier() { return spacingMult; }
	public final float getLineSpacingAmount() { return spacingAdd; }
	public int getLineCount() { return lineCount; }
	/**
	 * The line index is clamped to [0, lineCount], so asking for line lineCount reads the sentinel
	 * total height.
	 */
	public int getLineTop(int line) { return tops[Math.max(0, Math.min(line, lineCount))]; }
	public int getLineDescent(int line) { return descents[line]; }
	public int getLineAscent(int line) { return ascents[line]; }
	public int getLineStart(int line) { return starts[Math.max(0, Math.min(line, lineCount))]; }
	public final int getLineEnd(int line) { return getLineStart(line + 1); }
	/**
	 * An ellipsized line ends where the ellipsis begins. Otherwise, trailing whitespace and
	 * newlines are excluded.
	 */
	public int getLineVisibleEnd(int line) {
		int end = getLineEnd(line);
		int start = getLineStart(line);
		if (ellipsisCounts[line] > 0) {
			return start + ellipsisStarts[line];
		}
		while (end > start && (text.charAt(end - 1) == '\n' || Character.isWhitespace(text.charAt(end - 1)))) {
			end--;
		}
		return end;
	}
	public final int getLineBottom(int line) { return getLineTop(line + 1); }
	public final int getLineBottom(int line, boolean cap) { return getLineBottom(line); }
	/**
	 * The stored descent includes the extra spacing, so this works out to top - ascent. For
	 * example, top 0 and ascent -12 give a baseline of 12.
	 */
	public final int getLineBaseline(int line) { return getLineTop(line + 1) - getLineDescent(line); }

	public int getLineBounds(int line, Rect bounds) {
		if (bounds != null) {
			bounds.set(0, getLineTop(line), width, getLineTop(line + 1));
		}
		return getLineBaseline(line);
	}

	public int getTopPadding() { return topPadding; }
	public int getBottomPadding() { return bottomPadding; }
	public int getEllipsisStart(int line) { return ellipsisStarts[line]; }
	public int getEllipsisCount(int line) { return ellipsisCounts[line]; }
	public int getParagraphDirection(int line) { return DIR_LEFT_TO_RIGHT; }
	public final Alignment getParagraphAlignment(int line) { return alignment; }
	public final int getParagraphLeft(int line) { return 0; }
	public final int getParagraphRight(int line) { return width; }
	public boolean getLineContainsTab(int line) { return false; }
	public boolean isRtlCharAt(int offset) { return false; }
	public boolean isLevelBoundary(int offset) { return false; }
	public boolean isFallbackLineSpacingEnabled() { return false; }
	public float getLineMax(int line) { return lineWidths[line]; }
	public float getLineWidth(int line) { return lineWidths[line]; }
	public int getIndentAdjust(int line, Alignment align) { return 0; }

	/**
	 * One layout-wide alignment is applied to every line. For example, with ALIGN_CENTER, width
	 * 100, margin 10, no right indent and a line width of 40, the left edge is 10 + 50 / 2 = 35.
	 */
	public float getLineLeft(int line) {
		int margin = indent(leftIndents, line) + margins[line];
		int indent = indent(rightIndents, line);
		float lineWidth = lineWidths[line];
		switch (alignment) {
			case ALIGN_OPPOSITE:
			case ALIGN_RIGHT:
				return width - indent - lineWidth;
			case ALIGN_CENTER:
				return margin + (width - margin - indent - lineWidth) / 2.0f;
			default:
				return margin;
		}
	}

	public float getLineRight(int line) { return getLineLeft(line) + lineWidths[line]; }

	/**
	 * Binary search for the last line whose start is at or before offset. Rounding middle up keeps
	 * low moving when high = low + 1. With no lines, high is -1 and the result is 0.
	 */
	public int getLineForOffset(int offset) {
		int low = 0;
		int high = lineCount - 1;
		while (low < high) {
			int middle = (low + high + 1) >>> 1;
			if (starts[middle] <= offset) {
				low = middle;
			} else {
				high = middle - 1;
			}
		}
		return Math.max(0, low);
	}

	/**
	 * Searches the same way on line tops, so positions below the last line map to that line.
	 */
	public int getLineForVertical(int vertical) {
		int low = 0;
		int high = lineCount - 1;
		while (low < high) {
			int middle = (low + high + 1) >>> 1;
			if (tops[middle] <= vertical) {
				low = middle;
			} else {
				high = middle - 1;
			}
		}
		return Math.max(0, low);
	}

	/**
	 * Sums the advances from the line's left edge up to offset, stopping at the visible end (one
	 * further when the line is not ellipsized).
	 */
	public float getPrimaryHorizontal(int offset) {
		int line = getLineForOffset(offset);
		float x = getLineLeft(line);
		int visibleEnd = getLineVisibleEnd(line) + (ellipsisCounts[line] > 0 ? 0 : 1);
		int start = getLineStart(line);
		int end = Math.min(offset, visibleEnd);
		for (int i = start; i < end && i < offset && i < advances.length; i++) {
			x += advances[i];
		}
		return x;
	}

	public float getPrimaryHorizontal(int offset, boolean clamped) { return getPrimaryHorizontal(offset); }
	public float getSecondaryHorizontal(int offset) { return getPrimaryHorizontal(offset); }
	public float getSecondaryHorizontal(int offset, boolean clamped) { return getPrimaryHorizontal(offset); }

	/**
	 * Returns the first character whose midpoint lies right of x. For example, with left 0 and
	 * advances of 10, x = 14 passes character 0 (14 ≥ 5) and stops at 1 (14 < 15).
	 */
	public int getOffsetForHorizontal(int line, float x) {
		int start = getLineStart(line);
		int end = getLineVisibleEnd(line);
		float left = getLineLeft(line);
		for (int i = start; i < end; i++) {
			float advance = advances[i];
			if (x < left + advance / 2.0f) {
				return i;
			}
			left += advance;
		}
		return end;
	}

	public int getOffsetForHorizontal(int line, float x, boolean rest) { return getOffsetForHorizontal(line, x); }
	/**
	 * Moves one char at a time, clamped to the text bounds.
	 */
	public int getOffsetToLeftOf(int offset) { return Math.max(0, offset - 1); }
	public int getOffsetToRightOf(int offset) { return Math.min(text.length(), offset + 1); }

	public static float getDesiredWidth(CharSequence text, TextPaint paint) {
		return getDesiredWidth(text, 0, text.length(), paint);
	}

	/**
	 * Lays out with a very large width, so lines break only at newlines, and returns the widest
	 * resulting line.
	 */
	public static float getDesiredWidth(CharSequence text, int start, int end, TextPaint paint) {
		float max = 0;
		StaticLayout layout = new StaticLayout(text.subSequence(start, end), paint, 536870911, Alignment.ALIGN_NORMAL,
				1.0f, 0.0f, false);
		for (int i = 0; i < layout.getLineCount(); i++) {
			max = Math.max(max, layout.getLineWidth(i));
		}
		return max;
	}

	public static float getDesiredWidth(CharSequence text, int start, int end, TextPaint paint,
			android.text.TextDirectionHeuristic heuristic) {
		return getDesiredWidth(text, start, end, paint);
	}

	public int[] getRangeForRect(RectF area, SegmentFinder finder, TextInclusionStrategy strategy) {
		// Area edges are truncated to ints, and an area below the text maps to the last line.
		int firstLine = getLineForVertical((int) area.top);
		int lastLine = getLineForVertical((int) area.bottom);
		int start = -1;
		int end = -1;
		for (int line = firstLine; line <= lastLine; line++) {
			int lineStart = getLineStart(line);
			int lineEnd = getLineVisibleEnd(line);
			// Each segment the finder reports on this line is tested against the area with the
			// given strategy. The result spans the first inside segment's start through the last
			// inside segment's end.
			for (int segEnd = finder.nextEndBoundary(lineStart); segEnd != SegmentFinder.DONE;
					segEnd = finder.nextEndBoundary(segEnd)) {
				int segStart = Math.max(lineStart, finder.previousStartBoundary(segEnd));
				if (segStart >= lineEnd) {
					break;
				}
				int clippedEnd = Math.min(segEnd, lineEnd);
				float left = getLineLeft(line);
				for (int i = lineStart; i < segStart; i++) {
					left += advances[i];
				}
				float right = left;
				for (int i = segStart; i < clippedEnd; i++) {
					right += advances[i];
				}
				RectF segment = new RectF(left, getLineTop(line), right, getLineBottom(line));
				if (strategy.isSegmentInside(segment, area)) {
					if (start < 0 || segStart < start) {
						start = segStart;
					}
					end = Math.max(end, clippedEnd);
				}
			}
		}
		// null means no segment was inside the area.
		return start < 0 ? null : new int[] { start, end };
	}

	/**
	 * Draws one rectangle per line. Arguments given in reverse order are swapped, and right is
	 * clamped so a rectangle never has negative width.
	 */
	public void getSelectionPath(int start, int end, Path dest) {
		dest.reset();
		if (start == end) {
			return;
		}
		if (end < start) {
			int temp = end;
			end = start;
			start = temp;
		}
		int startLine = getLineForOffset(start);
		int endLine = getLineForOffset(end);
		for (int line = startLine; line <= endLine; line++) {
			float left = line == startLine ? getPrimaryHorizontal(start) : getLineLeft(line);
			float right = line == endLine ? getPrimaryHorizontal(end) : getLineRight(line);
			dest.addRect(left, getLineTop(line), Math.max(left, right), getLineBottom(line), Path.Direction.CW);
		}
	}

	/**
	 * The caret is a one-line vertical stroke half a pixel left of the offset's x, spanning the
	 * line's height.
	 */
	public void getCursorPath(int point, Path dest, CharSequence editingBuffer) {
		dest.reset();
		int line = getLineForOffset(point);
		float x = getPrimaryHorizontal(point) - 0.5f;
		dest.moveTo(x, getLineTop(line));
		dest.lineTo(x, getLineBottom(line));
	}

	public void draw(Canvas canvas) {
		draw(canvas, null, null, 0);
	}

	/**
	 * The highlight is drawn first, shifted by cursorOffsetVertical, and the shift is undone
	 * before the text is drawn. Each line's visible range is then drawn in runs split at
	 * CharacterStyle transitions, stepping x by the summed advances.
	 */
	public void draw(Canvas canvas, Path highlight, Paint highlightPaint, int cursorOffsetVertical) {
		if (highlight != null && highlightPaint != null) {
			canvas.translate(0, cursorOffsetVertical);
			canvas.drawPath(highlight, highlightPaint);
			canvas.translate(0, -cursorOffsetVertical);
		}
		Spanned spanned = text instanceof Spanned ? (Spanned) text : null;
		for (int line = 0; line < lineCount; line++) {
			int start = getLineStart(line);
			int end = getLineVisibleEnd(line);
			int top = getLineTop(line);
			int bottom = getLineBottom(line);
			int baseline = getLineBaseline(line);
			float x = getLineLeft(line);
			TextPaint linePaint = paint;
			for (int i = start; i < end; ) {
				int runEnd = spanned != null ? spanned.nextSpanTransition(i, end, CharacterStyle.class) : end;
				TextPaint runPaint = measuring(paint, spanned, i, runEnd, true);
				linePaint = runPaint;
				float runWidth = 0;
				for (int k = i; k < runEnd; k++) {
					runWidth += advances[k];
				}
				// A bgColor of 0 means the run has no background.
				if (runPaint.bgColor != 0) {
					Paint bgPaint = new Paint();
					bgPaint.setColor(runPaint.bgColor);
					canvas.drawRect(x, top, x + runWidth, bottom, bgPaint);
				}
				ReplacementSpan[] replacements = spanned != null ?
						covering(spanned, i, runEnd, ReplacementSpan.class) : new ReplacementSpan[0];
				if (replacements.length > 0) {
					replacements[0].draw(canvas, text, i, runEnd, x, top, baseline, bottom, runPaint);
				} else {
					canvas.drawTextRun(text, i, runEnd, i, runEnd, x, baseline + runPaint.baselineShift,
							false, runPaint);
				}
				x += runWidth;
				i = runEnd;
			}
			// The ellipsis uses the paint of the line's last run, or the base paint when the line
			// has no visible characters.
			if (ellipsisCounts[line] > 0) {
				canvas.drawText("…", x, baseline, linePaint);
			}
		}
	}

	public void drawText(Canvas canvas) { draw(canvas); }
	public void drawBackground(Canvas canvas) { }
}
