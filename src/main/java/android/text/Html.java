/*
 * Converts HTML to Android styled text and back. fromHtml scans the source once, appending
 * entity-decoded, whitespace-collapsed text to a SpannableStringBuilder. Each known opening tag is
 * pushed on a stack with the output offset where it began. Its closing tag pops that entry and
 * spans the text written since then, while block tags also insert line breaks whose count
 * separator derives from the flags. toHtml splits the text at newlines into paragraphs and, within
 * each, at span transitions, emitting inline tags around escaped characters.
 */
package android.text;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

/**
 * Converts between HTML and styled text.
 *
 * <p>Parsing uses a compact HTML tokenizer that builds a {@link SpannableStringBuilder}.
 * It is deliberately tolerant rather than strictly correct: a single forward scan
 * that understands tags, attributes, character entities, and a subset of inline
 * (character) and block (paragraph/break) formatting.
 */
public class Html {

	/** Block separator: paragraph. */
	public static final int FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH  = 0x00000001;
	/** Block separator: heading. */
	public static final int FROM_HTML_SEPARATOR_LINE_BREAK_HEADING    = 0x00000002;
	/** Block separator: list item. */
	public static final int FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM  = 0x00000004;
	/** Block separator: list. */
	public static final int FROM_HTML_SEPARATOR_LINE_BREAK_LIST       = 0x00000008;
	/** Block separator: div. */
	public static final int FROM_HTML_SEPARATOR_LINE_BREAK_DIV        = 0x00000010;
	/** Block separator: blockquote. */
	public static final int FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE = 0x00000020;

	/** Option flag: use CSS colors. */
	public static final int FROM_HTML_OPTION_USE_CSS_COLORS = 0x00000100;
	/** Default mode. */
	public static final int FROM_HTML_MODE_LEGACY  = 0x00000000;
	/** Compact mode: all block elements separated by a single line break. */
	public static final int FROM_HTML_MODE_COMPACT = FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH
			| FROM_HTML_SEPARATOR_LINE_BREAK_HEADING | FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM
			| FROM_HTML_SEPARATOR_LINE_BREAK_LIST | FROM_HTML_SEPARATOR_LINE_BREAK_DIV
			| FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE;

	/** Paragraph lines consecutive. */
	public static final int TO_HTML_PARAGRAPH_LINES_CONSECUTIVE = 0x00000000;
	/** Paragraph lines individual. */
	public static final int TO_HTML_PARAGRAPH_LINES_INDIVIDUAL  = 0x00000001;

	/** Relative text sizes for the headings h1..h6. */
	private static final float[] HEADING_SIZES = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1.0f};

	/** Matches attributes inside a tag body: name, =, and a quoted/unquoted value. */
	private static final Pattern ATTR = Pattern.compile(
			"([A-Za-z_:][-\\w:.]*)\\s*(?:=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+)))?");
	/** Matches named, decimal, and hexadecimal character references. */
	private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[A-Za-z]+);");

	/**
	 * Static-only utility; the private constructor keeps it from being instantiated.
	 */
	private Html() {
	}

	/**
	 * Resolves image references and produces {@link Drawable}s for {@code <img>} tags.
	 */
	public interface ImageGetter {

		/** Returns a drawable for the {@code src} of an image tag, or {@code null}. */
		Drawable getDrawable(String source);

	}

	/**
	 * Allows custom handling of tags not natively handled by {@link Html}.
	 */
	public interface TagHandler {

		/**
		 * Handles an unknown tag. The handler receives the output editable and may
		 * append spans for the tag.
		 */
		void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader);

	}

	/**
	 * Parses HTML.
	 *
	 * @deprecated Use {@link #fromHtml(String, int)} instead.
	 */
	@Deprecated
	public static Spanned fromHtml(String source) {
		// Legacy mode gives every block tag two line breaks, and with no image getter each image
		// becomes a placeholder drawable.
		return fromHtml(source, FROM_HTML_MODE_LEGACY, null, null);
	}

	/**
	 * Parses HTML.
	 */
	public static Spanned fromHtml(String source, int flags) {
		return fromHtml(source, flags, null, null);
	}

	/**
	 * Parses HTML.
	 *
	 * @deprecated Use {@link #fromHtml(String, int, ImageGetter, TagHandler)} instead.
	 */
	@Deprecated
	public static Spanned fromHtml(String source, ImageGetter imageGetter, TagHandler tagHandler) {
		return fromHtml(source, FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
	}

	/**
	 * A pending open tag awaiting its closing tag so a span can be applied across it.
	 */
	private static final class Open {
		/**
		 * Lowercased tag name, matched against the closing tag's name to find this entry.
		 */
		final String tag;
		/**
		 * Output length when the tag opened, after any block breaks inserted before it; the span
		 * runs from here to the output length at close.
		 */
		final int start;
		/**
		 * Attribute names are lowercased and values entity-decoded; they are read at close for
		 * href, face, color and style.
		 */
		final Map<String, String> attrs;

		Open(String tag, int start, Map<String, String> attrs) {
			this.tag = tag;
			this.start = start;
			this.attrs = attrs;
		}
	}

	/**
	 * Parses HTML.
	 *
	 * @param source    the HTML to parse
	 * @param flags     flags for formatting
	 * @param imageGetter resolves drawables for images
	 * @param tagHandler handler for unknown tags
	 */
	public static Spanned fromHtml(String source, int flags, ImageGetter imageGetter, TagHandler tagHandler) {
		SpannableStringBuilder out = new SpannableStringBuilder();
		// Tags opened but not yet closed; inline and block tags share this one stack.
		ArrayList<Open> stack = new ArrayList<>();
		int i = 0;
		int n = source.length();
		// At the top of each pass, i points either at the start of a text run or at a '<'.
		while (i < n) {
			char c = source.charAt(i);
			if (c != '<') {
				int next = source.indexOf('<', i);
				if (next < 0) {
					next = n;
				}
				// Entities are decoded before whitespace is collapsed, so &nbsp; becomes U+00A0
				// and survives as a non-collapsing space.
				String text = decode(source.substring(i, next));
				// Collapse runs of whitespace to match HTML semantics.
				for (int j = 0; j < text.length(); j++) {
					char t = text.charAt(j);
					if (t == ' ' || t == '\n' || t == '\t' || t == '\r') {
						int len = out.length();
						// An empty output counts as ending in a newline, so leading whitespace is
						// dropped, and a space is added only after a non-space, non-newline
						// character. For example "a \n\t b" yields "a b".
						char last = (len == 0) ? '\n' : out.charAt(len - 1);
						if (last != ' ' && last != '\n') {
							out.append(' ');
						}
					} else {
						out.append(t);
					}
				}
				i = next;
				continue;
			}
			// Comment
			if (source.startsWith("<!--", i)) {
				// A comment with no "-->" swallows the rest of the source.
				int end = source.indexOf("-->", i + 4);
				i = (end < 0) ? n : end + 3;
				continue;
			}
			int tagEnd = source.indexOf('>', i);
			// Without a closing '>', the rest of the source is taken as the tag body and i moves
			// past the end, ending the loop.
			if (tagEnd < 0) {
				tagEnd = n;
			}
			String body = source.substring(i + 1, tagEnd).trim();
			i = tagEnd + 1;
			// "</b>" sets closing for b, "<br/>" sets selfClosing for br, and both slashes are
			// stripped before the name is read.
			boolean closing = body.startsWith("/");
			if (closing) {
				body = body.substring(1);
			}
			boolean selfClosing = body.endsWith("/");
			if (selfClosing) {
				body = body.substring(0, body.length() - 1);
			}
			int sp = 0;
			while (sp < body.length() && !Character.isWhitespace(body.charAt(sp))) {
				sp++;
			}
			String tag = body.substring(0, sp).toLowerCase(Locale.ROOT);
			// Empty names as in "<>", declarations starting with '!' and processing instructions
			// starting with '?' are skipped and produce no output.
			if (tag.isEmpty() || tag.startsWith("!") || tag.startsWith("?")) {
				continue;
			}
			if (closing) {
				end(out, stack, tag, flags, tagHandler);
			} else {
				Map<String, String> attrs = new HashMap<>();
				Matcher m = ATTR.matcher(body.substring(sp));
				// Groups 2, 3 and 4 hold a double-quoted, single-quoted or unquoted value. An
				// attribute without "=" maps to the empty string, and a repeated name keeps its
				// last value. For example `href='x' checked` gives href=x and checked="".
				while (m.find()) {
					String value = m.group(2) != null ? m.group(2) : (m.group(3) != null ? m.group(3) : m.group(4));
					attrs.put(m.group(1).toLowerCase(Locale.ROOT), value != null ? decode(value) : "");
				}
				start(out, stack, tag, attrs, flags, imageGetter, tagHandler);
				// The tag is closed at once, so a self-closed inline tag like <b/> spans nothing,
				// while <p/> still leaves its line breaks.
				if (selfClosing) {
					end(out, stack, tag, flags, tagHandler);
				}
			}
		}
		// Tags still on the stack when the source ends never get a span; the builder itself is
		// returned as the Spanned result.
		return out;
	}

	/**
	 * Returns the number of line breaks around a block tag: 0 for non-block tags,
	 * 1 if the tag's separator flag is set, 2 otherwise.
	 */
	private static int separator(String tag, int flags) {
		// For example "p" gives 1 under FROM_HTML_MODE_COMPACT and 2 under legacy mode, while
		// "span" or "h7" give 0.
		int flag;
		switch (tag) {
			case "p":
				flag = FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH;
				break;
			case "div":
				flag = FROM_HTML_SEPARATOR_LINE_BREAK_DIV;
				break;
			case "li":
				flag = FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM;
				break;
			case "ul":
			case "ol":
				flag = FROM_HTML_SEPARATOR_LINE_BREAK_LIST;
				break;
			case "blockquote":
				flag = FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE;
				break;
			default:
				if (tag.length() == 2 && tag.charAt(0) == 'h' && tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
					flag = FROM_HTML_SEPARATOR_LINE_BREAK_HEADING;
				} else {
					return 0;
				}
		}
		return (flags & flag) != 0 ? 1 : 2;
	}

	/**
	 * Makes the output end in at least count newlines, counting those already present, so adjacent
	 * blocks don't pile up breaks; an empty output gets none. For example "ab " with count 2
	 * becomes "ab\n\n", and "ab\n" gains only one more.
	 */
	private static void newlines(SpannableStringBuilder out, int count) {
		int existing = 0;
		int len = out.length();
		if (len == 0) {
			return;
		}
		while (existing < len && out.charAt(len - 1 - existing) == '\n') {
			existing++;
		}
		// Removes a collapsed trailing space so it doesn't sit before the break.
		if (existing == 0 && out.charAt(len - 1) == ' ') {
			out.delete(len - 1, len);
		}
		for (int i = existing; i < count; i++) {
			out.append('\n');
		}
	}

	private static void start(SpannableStringBuilder out, ArrayList<Open> stack, String tag, Map<String, String> attrs, int flags, ImageGetter imageGetter, TagHandler tagHandler) {
		// Breaks are inserted before the tag is pushed, so the recorded start lies after them.
		int sep = separator(tag, flags);
		if (sep > 0) {
			newlines(out, sep);
		}
		switch (tag) {
			case "br":
				// Unlike block separators, each br appends a newline regardless of breaks already
				// present.
				out.append('\n');
				return;
			case "img":
				// src may be null; it is passed as is to the getter and the ImageSpan.
				String src = attrs.get("src");
				Drawable drawable = imageGetter != null ? imageGetter.getDrawable(src) : null;
				if (drawable == null) {
					// A ColorDrawable with color 0 is fully transparent, so an unresolved image
					// still gets a span.
					drawable = new ColorDrawable(0);
				}
				int pos = out.length();
				// The object replacement character U+FFFC gives the ImageSpan exactly one
				// character to cover.
				out.append('\ufffc');
				out.setSpan(new ImageSpan(drawable, src), pos, pos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				return;
			case "p":
			case "div":
			case "ul":
			case "ol":
			case "li":
			case "blockquote":
			case "b":
			case "strong":
			case "i":
			case "em":
			case "cite":
			case "dfn":
			case "u":
			case "ins":
			case "s":
			case "strike":
			case "del":
			case "sub":
			case "sup":
			case "big":
			case "small":
			case "tt":
			case "a":
			case "font":
			case "span":
			case "h1":
			case "h2":
			case "h3":
			case "h4":
			case "h5":
			case "h6":
				// The span is applied in end; block tags are pushed too, so their closing tag
				// finds them and adds trailing breaks.
				stack.add(new Open(tag, out.length(), attrs));
				return;
			default:
				if (tagHandler != null) {
					// Unknown tags reach the handler with a null XMLReader and are not pushed, so
					// their closing tag misses the stack and reaches the handler from end.
					tagHandler.handleTag(true, tag, out, null);
				}
		}
	}

	private static void end(SpannableStringBuilder out, ArrayList<Open> stack, String tag, int flags, TagHandler tagHandler) {
		// br and img are finished when opened and are never pushed.
		if (tag.equals("br") || tag.equals("img")) {
			return;
		}
		// Searches down from the top for the latest entry with this name and removes only it;
		// entries above stay open. For example "<b><i>x</b>y</i>" bolds "x" and italicizes "xy".
		int index = stack.size() - 1;
		while (index >= 0 && !stack.get(index).tag.equals(tag)) {
			index--;
		}
		if (index < 0) {
			// Unmatched closing tags go to the handler unless they are block tags.
			if (tagHandler != null && separator(tag, flags) == 0) {
				tagHandler.handleTag(false, tag, out, null);
			}
			return;
		}
		Open open = stack.remove(index);
		// Trailing breaks are added before end is read, so a block span includes its own closing
		// breaks.
		int sep = separator(tag, flags);
		if (sep > 0) {
			newlines(out, sep);
		}
		int start = open.start;
		int end = out.length();
		// An element with no text gets no span, though any breaks it added remain.
		if (start == end) {
			return;
		}
		// Style 1 is bold, style 2 is italic.
		switch (tag) {
			case "b":
			case "strong":
				span(out, new StyleSpan(Typeface.BOLD), start, end);
				break;
			case "i":
			case "em":
			case "cite":
			case "dfn":
				span(out, new StyleSpan(Typeface.ITALIC), start, end);
				break;
			case "u":
			case "ins":
				span(out, new UnderlineSpan(), start, end);
				break;
			case "s":
			case "strike":
			case "del":
				span(out, new StrikethroughSpan(), start, end);
				break;
			case "sub":
				span(out, new SubscriptSpan(), start, end);
				break;
			case "sup":
				span(out, new SuperscriptSpan(), start, end);
				break;
			case "big":
				span(out, new RelativeSizeSpan(1.25f), start, end);
				break;
			case "small":
				span(out, new RelativeSizeSpan(0.8f), start, end);
				break;
			case "tt":
				span(out, new TypefaceSpan("monospace"), start, end);
				break;
			case "a":
				// An a tag without href leaves its text plain.
				if (open.attrs.get("href") != null) {
					span(out, new URLSpan(open.attrs.get("href")), start, end);
				}
				break;
			case "font":
				String face = open.attrs.get("face");
				if (face != null && !face.isEmpty()) {
					span(out, new TypefaceSpan(face), start, end);
				}
				// A missing or unparsable color is ignored inside color.
				color(out, open.attrs.get("color"), start, end);
				break;
			case "span":
			case "p":
			case "div":
				String style = open.attrs.get("style");
				// Only the first color declaration counts, and its value runs to the next ';' and
				// is trimmed. For example "font-weight:bold; color: red" gives "red", while
				// "background-color:red" does not match.
				Matcher cm = style != null
						? Pattern.compile("(?:^|;)\\s*color\\s*:\\s*([^;]+)").matcher(style)
						: null;
				if (cm != null && cm.find()) {
					color(out, cm.group(1).trim(), start, end);
				}
				break;
			default:
				// Only h1 to h6 are pushed with a two-character name starting with 'h', so the
				// index into HEADING_SIZES is 0 to 5.
				if (tag.length() == 2 && tag.charAt(0) == 'h') {
					int headingEnd = end;
					// Trailing separator breaks are excluded. For example legacy "<h2>Hi</h2>"
					// writes "Hi\n\n" and spans only "Hi" at size 1.4 and bold.
					while (headingEnd > start && out.charAt(headingEnd - 1) == '\n') {
						headingEnd--;
					}
					if (headingEnd > start) {
						span(out, new RelativeSizeSpan(HEADING_SIZES[tag.charAt(1) - '1']), start, headingEnd);
						span(out, new StyleSpan(Typeface.BOLD), start, headingEnd);
					}
				}
		}
	}

	private static void span(SpannableStringBuilder out, Object span, int start, int end) {
		// Exclusive on both ends, so text inserted later at either edge doesn't take the style.
		out.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private static void color(SpannableStringBuilder out, String color, int start, int end) {
		if (color == null || color.isEmpty()) {
			return;
		}
		try {
			// OR-ing in 0xff000000 forces full alpha, so "#80ff0000" renders opaque red. Names
			// that parseColor rejects throw IllegalArgumentException and add no span.
			span(out, new ForegroundColorSpan(Color.parseColor(color) | 0xff000000), start, end);
		} catch (IllegalArgumentException ignored) {
		}
	}

	/** Decodes character and numeric entities in inline text. */
	private static String decode(String text) {
		// Text without '&' is returned unchanged.
		if (text.indexOf('&') < 0) {
			return text;
		}
		// A reference must end in ';' to match, so "&amp" without a semicolon stays literal.
		Matcher m = ENTITY.matcher(text);
		StringBuilder sb = new StringBuilder();
		int last = 0;
		while (m.find()) {
			sb.append(text, last, m.start());
			String entity = m.group(1);
			String replacement;
			try {
				if (entity.startsWith("#x") || entity.startsWith("#X")) {
					// For example "&#x41;" and "&#65;" both give "A".
					replacement = new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
				} else if (entity.startsWith("#")) {
					replacement = new String(Character.toChars(Integer.parseInt(entity.substring(1))));
				} else {
					switch (entity) {
						case "lt":   replacement = "<"; break;
						case "gt":   replacement = ">"; break;
						case "amp":  replacement = "&"; break;
						case "quot": replacement = "\""; break;
						case "apos": replacement = "'"; break;
						case "nbsp": replacement = "\u00a0"; break;
						case "copy": replacement = "\u00a9"; break;
						case "reg":  replacement = "\u00ae"; break;
						// Unlisted names such as "&hellip;" are kept exactly as written.
						default:     replacement = m.group();
					}
				}
			} catch (IllegalArgumentException e) {
				// Code points beyond Unicode and digit strings that overflow int
				// (NumberFormatException is an IllegalArgumentException) leave the reference as
				// written.
				replacement = m.group();
			}
			sb.append(replacement);
			last = m.end();
		}
		sb.append(text, last, text.length());
		return sb.toString();
	}

	/**
	 * Writes HTML.
	 *
	 * @deprecated Use {@link #toHtml(Spanned, int)}
	 */
	@Deprecated
	public static String toHtml(Spanned text) {
		return toHtml(text, TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
	}

	/**
	 * Writes HTML.
	 */
	public static String toHtml(Spanned text, int option) {
		StringBuilder out = new StringBuilder();
		int len = text.length();
		// Each line becomes its own paragraph and each empty line a <br>. For example "a\n\nb"
		// gives a paragraph, "<br>\n", then b's paragraph; empty text gives "".
		if ((option & TO_HTML_PARAGRAPH_LINES_INDIVIDUAL) != 0) {
			int i = 0;
			while (i <= len) {
				int nl = TextUtils.indexOf(text, '\n', i, len);
				int end = nl < 0 ? len : nl;
				// The empty segment after a final newline writes nothing.
				if (end == i) {
					if (nl >= 0) {
						out.append("<br>\n");
					}
				} else {
					out.append("<p dir=\"ltr\">");
					withinStyle(out, text, i, end);
					out.append("</p>\n");
				}
				if (nl < 0) {
					break;
				}
				i = nl + 1;
			}
			return out.toString();
		}
		// A single newline becomes <br>; a run of n ≥ 2 closes the paragraph and writes n − 2 <br>
		// tags before opening the next. For example "a\n\n\nb" gives <p dir="ltr">a</p>\n<br><p
		// dir="ltr">b</p>\n.
		out.append("<p dir=\"ltr\">");
		int end = 0;
		while (end < len) {
			int nl = TextUtils.indexOf(text, '\n', end, len);
			int paraEnd = (nl < 0) ? len : nl;
			withinStyle(out, text, end, paraEnd);
			if (nl < 0) {
				break;
			}
			int newlines = 0;
			int i = paraEnd;
			while (i < len && text.charAt(i) == '\n') {
				newlines++;
				i++;
			}
			end = i;
			if (newlines == 1) {
				out.append("<br>\n");
			} else if (end == len) {
				for (int j = 2; j < newlines; j++) {
					out.append("<br>");
				}
				return out.append("</p>\n").toString();
			} else {
				out.append("</p>\n");
				for (int j = 2; j < newlines; j++) {
					out.append("<br>");
				}
				out.append("<p dir=\"ltr\">");
			}
		}
		// Reached when the text ends without newlines, after a single trailing newline, or when
		// the text is empty, which gives <p dir="ltr"></p>\n.
		return out.append("</p>\n").toString();
	}

	private static void withinStyle(StringBuilder out, Spanned text, int start, int end) {
		int next;
		for (int i = start; i < end; i = next) {
			// Within each run between transitions the span set is constant. Tags are reopened per
			// run and closed in reverse, so overlapping spans still nest. For example bold over
			// "ab" and italic over "bc" wraps the middle "b" in both.
			next = text.nextSpanTransition(i, end, CharacterStyle.class);
			CharacterStyle[] spans = text.getSpans(i, next, CharacterStyle.class);
			ArrayList<String> closing = new ArrayList<>();
			boolean isImage = false;
			for (CharacterStyle s : spans) {
				if (s instanceof StyleSpan) {
					// Style bit 1 is bold, bit 2 is italic.
					if ((((StyleSpan) s).getStyle() & Typeface.BOLD) != 0) {
						out.append("<b>");
						closing.add("</b>");
					}
					if ((((StyleSpan) s).getStyle() & Typeface.ITALIC) != 0) {
						out.append("<i>");
						closing.add("</i>");
					}
				} else if (s instanceof TypefaceSpan && "monospace".equals(((TypefaceSpan) s).getFamily())) {
					out.append("<tt>");
					closing.add("</tt>");
				} else if (s instanceof SuperscriptSpan) {
					out.append("<sup>");
					closing.add("</sup>");
				} else if (s instanceof SubscriptSpan) {
					out.append("<sub>");
					closing.add("</sub>");
				} else if (s instanceof UnderlineSpan) {
					out.append("<u>");
					closing.add("</u>");
				} else if (s instanceof StrikethroughSpan) {
					out.append("<span style=\"text-decoration:line-through;\">");
					closing.add("</span>");
				} else if (s instanceof URLSpan) {
					out.append("<a href=\"");
					escapeAttribute(out, ((URLSpan) s).getURL());
					out.append("\">");
					closing.add("</a>");
				} else if (s instanceof ForegroundColorSpan) {
					// Alpha is masked off and the color written as six uppercase hex digits, so
					// 0xFFFF0000 gives color:#FF0000.
					out.append(String.format("<span style=\"color:#%06X;\">", ((ForegroundColorSpan) s).getForegroundColor() & 0xFFFFFF));
					closing.add("</span>");
				} else if (s instanceof ImageSpan) {
					out.append("<img src=\"");
					escapeAttribute(out, ((ImageSpan) s).getSource());
					out.append("\">");
					// For a run under an ImageSpan only the img tag is written, not the covered
					// characters.
					isImage = true;
				}
			}
			if (!isImage) {
				escape(out, text, i, next);
			}
			for (int j = closing.size() - 1; j >= 0; j--) {
				out.append(closing.get(j));
			}
		}
	}

	/**
	 * HTML-escapes plain text.
	 */
	public static String escapeHtml(CharSequence text) {
		StringBuilder out = new StringBuilder();
		escape(out, text, 0, text.length());
		return out.toString();
	}

	private static void escapeAttribute(StringBuilder out, String value) {
		// String.valueOf turns a null value into the text "null".
		String s = String.valueOf(value);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '&') {
				out.append("&amp;");
			} else if (c == '<') {
				out.append("&lt;");
			} else if (c == '>') {
				out.append("&gt;");
			} else if (c == '"') {
				out.append("&quot;");
			} else {
				out.append(c);
			}
		}
	}

	private static void escape(StringBuilder out, CharSequence text, int start, int end) {
		for (int i = start; i < end; i++) {
			char c = text.charAt(i);
			if (c == '<') {
				out.append("&lt;");
			} else if (c == '>') {
				out.append("&gt;");
			} else if (c == '&') {
				out.append("&amp;");
			} else if (Character.isHighSurrogate(c) && i + 1 < end && Character.isLowSurrogate(text.charAt(i + 1))) {
				out.append("&#").append(Character.toCodePoint(c, text.charAt(++i))).append(';');
			} else if (c > '~' || c < ' ') {
				out.append("&#").append((int) c).append(';');
			} else if (c == ' ') {
				// In a run of spaces all but the last become &nbsp;, so three spaces give
				// "&nbsp;&nbsp; " and keep their width when parsed back.
				while (i + 1 < end && text.charAt(i + 1) == ' ') {
					out.append("&nbsp;");
					i++;
				}
				out.append(' ');
			} else {
				out.append(c);
			}
		}
	}

}
