/*
 * Walks a compiled XML file in place. The constructor scans the leading chunks for the string pool
 * and the resource id map and records where the nodes begin. Each Parser then steps chunk by chunk
 * from there, turning start, end and text nodes into pull events. All parsers read the same byte
 * array and StringBlock, whose string cache fills as names and values are requested. Event, depth
 * and position live in each Parser, so several parsers over one file advance independently.
 */
package android.content.res;

import static android.content.res.StringBlock.i32;
import static android.content.res.StringBlock.u16;

import android.util.TypedValue;

import java.io.InputStream;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParserException;

/** A compiled (binary) XML file as aapt writes it: a string pool, a resource id map and nodes. */
public final class XmlBlock implements AutoCloseable {
    private final byte[] b;
    private final StringBlock strings;
    private final int[] ids;
    /**
     * first is the offset of the first node chunk; end is where chunk walking stops.
     */
    private final int first, end;

    public XmlBlock(byte[] data) {
        // Chunk type 0x0003 at offset 0 marks the file, followed by its header size at offset 2
        // and total size at offset 4.
        if (data.length < 8 || u16(data, 0) != 0x0003)
            throw new IllegalArgumentException("snx: not a compiled XML file");

        b = data;
        // Clamped to the array length, so a header claiming more bytes than the array holds ends
        // the walk at the array's end.
        end = Math.min(i32(b, 4), b.length);

        StringBlock pool = null;
        int[] map = {};
        // Chunks start right after the file header, whose size is read rather than assumed.
        int p = u16(b, 2);

        // The pool and the id map come before the first node.
        for (; p + 8 <= end; p += Math.max(8, i32(b, p + 4))) {
            // The loop steps by at least 8 bytes, so a chunk declaring size 0 cannot stall it.
            int type = u16(b, p);
            // A chunk type from 0x0100 to 0x017f is a node; it ends the scan with p pointing at
            // it.
            if (type == 0x0001)
                pool = new StringBlock(b, p);
            else if (type == 0x0180) {
                // Entries follow the chunk header, one int each: a 24-byte chunk with an 8-byte
                // header holds 4 ids, entry i belonging to pool string i.
                map = new int[(i32(b, p + 4) - u16(b, p + 2)) / 4];
                for (int i = 0; i < map.length; i++)
                    map[i] = i32(b, p + u16(b, p + 2) + 4 * i);
            } else if (type >= 0x0100 && type <= 0x017f)
                break;
        }

        // Names and values are all pool indices, so nothing can be read without a pool.
        if (pool == null)
            throw new IllegalArgumentException("snx: compiled XML file without a string pool");

        strings = pool;
        ids = map;
        // Without a node chunk, first ends at or past end and each parser reports END_DOCUMENT at
        // once.
        first = p;
    }

    public XmlResourceParser newParser() {
        return new Parser();
    }

    @Override
    public void close() {
        // The bytes are plain heap memory: nothing to release.
    }

    public final class Parser implements XmlResourceParser {
        /**
         * node is the current chunk's offset (-1 before the first event and at the end), ext its
         * body past the node header, and next the following chunk.
         */
        private int event = START_DOCUMENT, depth, node = -1, ext, next = first;

        Parser() {
        }

        /** A string of the file's pool, for TypedArray values that came from this file. */
        CharSequence getPooledString(int index) {
            // Uses text() so markup stored in the pool comes back as spans.
            return strings.text(index);
        }

        @Override
        public int next() throws XmlPullParserException {
            // END_DOCUMENT is final; further calls return it without reading.
            if (event == END_DOCUMENT)
                return event;
            // Depth drops on the call after an END_TAG, so an end tag reports its start's depth:
            // start a, start b, end b, end a give 1, 2, 2, 1, then 0.
            if (event == END_TAG)
                depth--;

            while (next + 8 <= end) {
                node = next;
                ext = node + u16(b, node + 2);
                // next moves before the switch, so both skipped chunks and returned events leave
                // it on the following chunk.
                next += Math.max(8, i32(b, node + 4));

                switch (u16(b, node)) {
                    // 0x0102 starts an element, 0x0103 ends one and 0x0104 carries character data.
                    case 0x0102 -> {
                        depth++;
                        return event = START_TAG;
                    }
                    case 0x0103 -> {
                        return event = END_TAG;
                    }
                    case 0x0104 -> {
                        return event = TEXT;
                    }
                    default -> {
                        // namespace scopes and unknown chunks carry no event
                    }
                }
            }

            // With node at -1, getLineNumber reports -1 once the document ends.
            node = -1;
            return event = END_DOCUMENT;
        }

        @Override
        public int nextToken() throws XmlPullParserException {
            return next();
        }

        @Override
        public int getEventType() {
            return event;
        }

        @Override
        public int getDepth() {
            return depth;
        }

        @Override
        public String getName() {
            // In a start or end node body, the namespace index comes first and the name index sits
            // at +4.
            return event == START_TAG || event == END_TAG ? strings.get(i32(b, ext + 4)) : null;
        }

        @Override
        public String getNamespace() {
            if (event != START_TAG && event != END_TAG)
                return null;
            // An index with no pool string means no namespace, reported as the empty string.
            var ns = strings.get(i32(b, ext));
            return ns == null ? "" : ns;
        }

        @Override
        public String getPrefix() {
            return null;
        }

        @Override
        public String getText() {
            if (event != TEXT)
                return null;
            var s = strings.get(i32(b, ext));
            // A text body holds the string index at +0 and a typed value with its type byte at +7
            // and data at +8; the typed value is used when no string is stored.
            return s != null ? s : coerce(b[ext + 7], i32(b, ext + 8));
        }

        @Override
        public char[] getTextCharacters(int[] holderForStartAndLength) {
            var t = getText();
            if (t == null) {
                // Both slots are -1 when there is no text, matching the null return.
                holderForStartAndLength[0] = holderForStartAndLength[1] = -1;
                return null;
            }
            holderForStartAndLength[0] = 0;
            holderForStartAndLength[1] = t.length();
            return t.toCharArray();
        }

        @Override
        public boolean isWhitespace() throws XmlPullParserException {
            if (event != TEXT)
                throw new XmlPullParserException("snx: not on text", this, null);
            return getText().isBlank();
        }

        @Override
        public boolean isEmptyElementTag() {
            return false;
        }

        @Override
        public int getLineNumber() {
            return node >= 0 ? i32(b, node + 8) : -1;
        }

        @Override
        public int getColumnNumber() {
            return -1;
        }

        @Override
        public String getPositionDescription() {
            return "Binary XML file line #" + getLineNumber();
        }

        @Override
        public void require(int type, String namespace, String name) throws XmlPullParserException {
            // A null namespace or name accepts anything, but the event type must match.
            if (type != event || namespace != null && !namespace.equals(getNamespace())
                    || name != null && !name.equals(getName()))
                throw new XmlPullParserException("expected " + TYPES[type] + " " + getPositionDescription(), this, null);
        }

        @Override
        public String nextText() throws XmlPullParserException {
            if (event != START_TAG)
                throw new XmlPullParserException(getPositionDescription() + ": nextText not on a start tag", this, null);
            // An end tag right after the start means empty content.
            if (next() == END_TAG)
                return "";
            if (event == TEXT) {
                var text = getText();
                // Only one text event followed by the end tag is accepted; otherwise it throws
                // with the parser already past the start tag.
                if (next() == END_TAG)
                    return text;
            }
            throw new XmlPullParserException(getPositionDescription() + ": nextText found no end tag", this, null);
        }

        @Override
        public int nextTag() throws XmlPullParserException {
            // Only one whitespace text event is skipped before the tag check.
            if (next() == TEXT && isWhitespace())
                next();
            if (event != START_TAG && event != END_TAG)
                throw new XmlPullParserException(getPositionDescription() + ": expected a tag", this, null);
            return event;
        }

        // attributes

        private int attr(int index) {
            // The attribute count is at +12 of the start-tag body; outside a start tag every index
            // is out of range.
            if (event != START_TAG || index < 0 || index >= u16(b, ext + 12))
                throw new IndexOutOfBoundsException("snx: attribute " + index);
            // Records start at the offset stored at +8 and are spaced by the size at +10: with
            // start 20 and size 20, index 2 is at ext + 60.
            return ext + u16(b, ext + 8) + index * u16(b, ext + 10);
        }

        @Override
        public int getAttributeCount() {
            return event == START_TAG ? u16(b, ext + 12) : -1;
        }

        @Override
        public String getAttributeNamespace(int index) {
            var ns = strings.get(i32(b, attr(index)));
            return ns == null ? "" : ns;
        }

        @Override
        public String getAttributeName(int index) {
            return strings.get(i32(b, attr(index) + 4));
        }

        @Override
        public String getAttributePrefix(int index) {
            return null;
        }

        @Override
        public String getAttributeType(int index) {
            return "CDATA";
        }

        @Override
        public boolean isAttributeDefault(int index) {
            return false;
        }

        @Override
        public int getAttributeNameResource(int index) {
            int name = i32(b, attr(index) + 4);
            // The name's pool index doubles as an index into the id map; names past the map give
            // 0.
            return name >= 0 && name < ids.length ? ids[name] : 0;
        }

        /** The attribute's Res_value type. */
        public int getAttributeDataType(int index) {
            // Each record holds namespace, name and raw value indices in 12 bytes, then the typed
            // value with its type byte at +15 and data at +16.
            return b[attr(index) + 15] & 0xff;
        }

        /** The attribute's Res_value data. */
        public int getAttributeData(int index) {
            return i32(b, attr(index) + 16);
        }

        @Override
        public String getAttributeValue(int index) {
            int a = attr(index);
            var raw = strings.get(i32(b, a + 8));
            // Raw text from the file wins; without it, the typed value is converted to text.
            return raw != null ? raw : coerce(b[a + 15], i32(b, a + 16));
        }

        private String coerce(int type, int data) {
            var v = new TypedValue();
            v.type = type & 0xff;
            v.data = data;
            // String-typed data is a pool index, so it is looked up rather than converted.
            if (v.type == TypedValue.TYPE_STRING)
                return strings.get(data);
            var s = v.coerceToString();
            return s == null ? null : s.toString();
        }

        /** The index of the attribute {@code name} in {@code namespace} (null: any), or -1. */
        int indexOf(String namespace, String name) {
            // A null namespace matches any; otherwise the stored namespace string must equal it,
            // and the first match wins.
            for (int i = 0, n = getAttributeCount(); i < n; i++)
                if (name.equals(getAttributeName(i)) && (namespace == null || namespace.equals(strings.get(i32(b, attr(i))))))
                    return i;
            return -1;
        }

        /** The index of the attribute whose resource id is {@code id}, or -1. */
        int indexOf(int id) {
            // The first match wins; an id of 0 matches the first attribute whose name has no entry
            // in the map.
            for (int i = 0, n = getAttributeCount(); i < n; i++)
                if (getAttributeNameResource(i) == id)
                    return i;
            return -1;
        }

        /** The index of the {@code style} attribute, or -1. */
        int styleIndex() {
            // The style index at +18 is stored one higher, with 0 meaning none, so subtracting 1
            // gives -1 when absent.
            return event == START_TAG ? u16(b, ext + 18) - 1 : -1;
        }

        @Override
        public String getAttributeValue(String namespace, String name) {
            int i = indexOf(namespace, name);
            return i < 0 ? null : getAttributeValue(i);
        }

        @Override
        public boolean getAttributeBooleanValue(int index, boolean defaultValue) {
            int t = getAttributeDataType(index);
            // Only int-typed data counts; a string such as "true" yields the default.
            return t >= TypedValue.TYPE_FIRST_INT && t <= TypedValue.TYPE_LAST_INT ? getAttributeData(index) != 0 : defaultValue;
        }

        @Override
        public boolean getAttributeBooleanValue(String namespace, String attribute, boolean defaultValue) {
            int i = indexOf(namespace, attribute);
            return i < 0 ? defaultValue : getAttributeBooleanValue(i, defaultValue);
        }

        @Override
        public int getAttributeIntValue(String namespace, String attribute, int defaultValue) {
            int i = indexOf(namespace, attribute);
            if (i < 0)
                return defaultValue;
            int t = getAttributeDataType(i);
            return t >= TypedValue.TYPE_FIRST_INT && t <= TypedValue.TYPE_LAST_INT ? getAttributeData(i) : defaultValue;
        }

        @Override
        public int getAttributeResourceValue(String namespace, String attribute, int defaultValue) {
            int i = indexOf(namespace, attribute);
            return i >= 0 && getAttributeDataType(i) == TypedValue.TYPE_REFERENCE ? getAttributeData(i) : defaultValue;
        }

        @Override
        public float getAttributeFloatValue(String namespace, String attribute, float defaultValue) {
            int i = indexOf(namespace, attribute);
            if (i < 0)
                return defaultValue;
            // Unlike the int getters, an attribute present with another type throws instead of
            // returning the default.
            if (getAttributeDataType(i) != TypedValue.TYPE_FLOAT)
                throw new RuntimeException("snx: attribute " + attribute + " is not a float");
            return Float.intBitsToFloat(getAttributeData(i));
        }

        @Override
        public int getStyleAttribute() {
            int i = styleIndex();
            // The data of the style attribute, or 0 when the tag has none.
            return i < 0 ? 0 : getAttributeData(i);
        }

        // The compiled form has no input, entities or namespace stack to report.

        @Override
        public void setFeature(String name, boolean state) throws XmlPullParserException {
            // Only enabling namespace processing is accepted; disabling it, or setting any other
            // feature, throws.
            if (!state || !FEATURE_PROCESS_NAMESPACES.equals(name))
                throw new XmlPullParserException("snx: unsupported feature " + name, this, null);
        }

        @Override
        public boolean getFeature(String name) {
            return FEATURE_PROCESS_NAMESPACES.equals(name);
        }

        @Override
        public void setProperty(String name, Object value) throws XmlPullParserException {
            throw new XmlPullParserException("snx: unsupported property " + name, this, null);
        }

        @Override
        public Object getProperty(String name) {
            return null;
        }

        @Override
        public void setInput(Reader in) throws XmlPullParserException {
            // A parser is bound to its block's bytes, so no other input can be attached.
            throw new XmlPullParserException("snx: setInput on a compiled XML file", this, null);
        }

        @Override
        public void setInput(InputStream in, String encoding) throws XmlPullParserException {
            throw new XmlPullParserException("snx: setInput on a compiled XML file", this, null);
        }

        @Override
        public String getInputEncoding() {
            return null;
        }

        @Override
        public void defineEntityReplacementText(String entityName, String replacementText) throws XmlPullParserException {
            throw new XmlPullParserException("snx: no entities in a compiled XML file", this, null);
        }

        @Override
        public int getNamespaceCount(int depth) throws XmlPullParserException {
            throw new XmlPullParserException("snx: getNamespaceCount not supported", this, null);
        }

        @Override
        public String getNamespacePrefix(int pos) throws XmlPullParserException {
            throw new XmlPullParserException("snx: getNamespacePrefix not supported", this, null);
        }

        @Override
        public String getNamespaceUri(int pos) throws XmlPullParserException {
            throw new XmlPullParserException("snx: getNamespaceUri not supported", this, null);
        }

        @Override
        public String getNamespace(String prefix) {
            return null;
        }

        @Override
        public void close() {
        }
    }
}
