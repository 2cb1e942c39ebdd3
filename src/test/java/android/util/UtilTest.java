/*
 * Checks the text helpers against literal inputs and exact results: JsonReader token by token, the
 * XML pull parser and serializer, Base64 in one call and as a stream, and the format Log writes to
 * standard error. The XML and Base64 tests also feed an encoder's output back to the matching
 * decoder.
 */
package android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;

/** The text helpers apps call directly. */
public class UtilTest {

    @Test
    public void jsonReaderReadsADocumentAndRejectsAMalformedOne() throws IOException {
        var r = new JsonReader(new StringReader("{\"a\": [1, 2.5, \"x\\n\\u00e9\"], \"b\": {\"c\": true, \"d\": null}, \"e\": -7}"));
        var got = new StringBuilder();
        r.beginObject();
        assertEquals("a", r.nextName());
        r.beginArray();
        got.append(r.nextInt()).append(' ').append(r.nextDouble()).append(' ').append(r.nextString());
        assertFalse(r.hasNext());
        r.endArray();
        assertEquals("b", r.nextName());
        // skipValue consumes the whole object under b, nested values included, so the next name is
        // e.
        r.skipValue();
        assertEquals("e", r.nextName());
        assertEquals(JsonToken.NUMBER, r.peek());
        got.append(' ').append(r.nextLong());
        r.endObject();
        assertEquals(JsonToken.END_DOCUMENT, r.peek());
        assertEquals("1 2.5 x\né -7", got.toString());

        var bad = new JsonReader(new StringReader("{\"a\" 1}"));
        bad.beginObject();
        assertEquals("a", bad.nextName());
        // The colon after the name is missing; nextName still succeeds, and the error surfaces at
        // the next peek.
        assertThrows(MalformedJsonException.class, bad::peek);
        var notInt = new JsonReader(new StringReader("[1.5]"));
        notInt.beginArray();
        // 1.5 is a number but not a whole one, so nextInt refuses it.
        assertThrows(NumberFormatException.class, notInt::nextInt);
    }

    @Test
    public void xmlParsesAndSerializes() throws Exception {
        var p = Xml.newPullParser();
        p.setInput(new StringReader("<?xml version=\"1.0\"?><map a=\"1 &amp; 2\"><s name=\"k\">v &lt;w&gt;</s><e/></map>"));
        assertEquals(XmlPullParser.START_TAG, p.nextTag());
        assertEquals("map", p.getName());
        assertEquals("1 & 2", p.getAttributeValue(null, "a"));
        assertEquals(XmlPullParser.START_TAG, p.nextTag());
        assertEquals("k", p.getAttributeValue(null, "name"));
        // nextText decodes the entities and leaves the parser on the closing s tag, so the next
        // nextTag reaches the empty e element.
        assertEquals("v <w>", p.nextText());
        assertEquals(XmlPullParser.START_TAG, p.nextTag());
        assertEquals("e", p.getName());
        // The empty element still yields its own END_TAG, followed by the one for map.
        assertEquals(XmlPullParser.END_TAG, p.next());
        assertEquals(XmlPullParser.END_TAG, p.next());
        assertEquals(XmlPullParser.END_DOCUMENT, p.next());
        // Text split by a comment is one TEXT event.
        p.setInput(new StringReader("<a>\n  <!-- c -->\n  <b>x<!--y-->z</b>\n</a>"));
        assertEquals(XmlPullParser.START_TAG, p.nextTag());
        // The second nextTag passes over the whitespace and the comment between a and b.
        assertEquals(XmlPullParser.START_TAG, p.nextTag());
        assertEquals("xz", p.nextText());
        assertEquals(XmlPullParser.END_TAG, p.nextTag());
        assertEquals("a", p.getName());

        var out = new StringWriter();
        var s = Xml.newSerializer();
        s.setOutput(out);
        s.startDocument("utf-8", true);
        s.startTag(null, "map").attribute(null, "a", "1 & \"2\"");
        s.startTag(null, "s").text("v <w>").endTag(null, "s");
        s.startTag(null, "e").endTag(null, "e");
        s.endTag(null, "map");
        s.endDocument();
        var text = out.toString();
        var q = Xml.newPullParser();
        q.setInput(new StringReader(text));
        q.nextTag();
        // The serialized text is the failure message, so a mismatch shows what was written; the
        // ampersand and quotes must survive both the escaping and the parse.
        assertEquals(text, "1 & \"2\"", q.getAttributeValue(null, "a"));
        q.nextTag();
        assertEquals(text, "v <w>", q.nextText());
        assertTrue(text, text.startsWith("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>"));
    }

    @Test
    public void base64EncodesAndDecodesAlsoAsAStream() throws IOException {
        var bytes = new byte[60];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 37);
        var plain = Base64.encodeToString(bytes, Base64.DEFAULT);
        // Lines of 76 characters, each ended by a newline.
        assertEquals(76, plain.indexOf('\n'));
        assertTrue(plain.endsWith("\n"));
        assertArrayEquals(bytes, Base64.decode(plain, Base64.DEFAULT));
        // 0xfb 0xff splits into the 6-bit groups 111110, 111111 and 1111 padded to 111100, that is
        // 62, 63 and 60; URL_SAFE writes 62 and 63 as - and _, and NO_PADDING drops the trailing
        // =.
        assertEquals("-_8", Base64.encodeToString(new byte[] {(byte) 0xfb, (byte) 0xff}, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
        assertArrayEquals(new byte[] {(byte) 0xfb, (byte) 0xff}, Base64.decode("-_8", Base64.URL_SAFE));
        assertEquals("YQ==", Base64.encodeToString("a".getBytes(StandardCharsets.US_ASCII), Base64.NO_WRAP));
        // $ is outside the alphabet, so decoding fails.
        assertThrows(IllegalArgumentException.class, () -> Base64.decode("a$b=", Base64.DEFAULT));

        var sink = new ByteArrayOutputStream();
        // The writes come in uneven chunks that split 3-byte groups; closing the stream at the end
        // of the try block emits the last group, so the result matches the one-shot encoding.
        try (var out = new Base64OutputStream(sink, Base64.NO_WRAP)) {
            out.write(bytes, 0, 10);
            out.write(bytes[10]);
            out.write(bytes, 11, bytes.length - 11);
        }
        assertEquals(Base64.encodeToString(bytes, Base64.NO_WRAP), sink.toString(StandardCharsets.US_ASCII));
    }

    @Test
    public void logWritesLevelTagMessageAndTheStackTraceToStandardError() {
        var err = System.err;
        var buf = new ByteArrayOutputStream();
        // The buffer replaces System.err and is swapped back in the finally block, so later output
        // goes to the real stream even if a Log call throws.
        System.setErr(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            Log.i("tag", "hello");
            Log.e("snx", "failed", new IllegalStateException("why"));
        } finally {
            System.setErr(err);
        }
        var lines = buf.toString(StandardCharsets.UTF_8).lines().toList();
        assertEquals("I/tag: hello", lines.get(0));
        assertEquals("E/snx: failed", lines.get(1));
        // The throwable's toString and then each stack line get the same level and tag prefix.
        assertEquals("E/snx: java.lang.IllegalStateException: why", lines.get(2));
        // The first frame is this test method, whose name starts with logWrites.
        assertTrue(lines.get(3), lines.get(3).startsWith("E/snx: \tat android.util.UtilTest.logWrites"));
    }
}
