/*
 * Adapts the JDK StAX XMLStreamReader to the XmlPullParser interface and writes XML text for the
 * XmlSerializer interface. The parser's next() turns StAX events into pull events. It joins
 * adjacent character chunks into one TEXT event, and holds back the tag or end event that ended
 * the text in pendingEvent so the following call returns it. setInput must be called before
 * next(). The serializer writes to a Writer as calls arrive. It keeps a stack of open elements,
 * the namespace declarations already written with the depth that declared them, and the
 * declarations queued for the next tag. setOutput must come first, and attributes must follow
 * startTag before any content, because the start tag stays unclosed until then.
 */
package android.util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Replacement for the {@code android.util.Xml} factory class.
 *
 * <p>Provides {@link #newPullParser()}, {@link #newSerializer()} and
 * {@link #asAttributeSet(XmlPullParser)}. The pull parser is backed by the
 * JDK's XMLStreamReader; the serializer writes text directly.
 */
public class Xml {

    public static String FEATURE_RELAXED =
            "http://xmlpull.org/v1/doc/features.html#relaxed";

    /** Returns the parser itself if it implements AttributeSet; the text parsers made here do not. */
    public static AttributeSet asAttributeSet(XmlPullParser parser) {
        if (parser instanceof AttributeSet) {
            return (AttributeSet) parser;
        }
        throw new UnsupportedOperationException(
                "snx: Xml.asAttributeSet of a text XML parser");
    }

    /**
     * Each call returns a new parser with namespace processing on; it needs setInput before
     * next().
     */
    public static XmlPullParser newPullParser() {
        return new TextParser();
    }

    /**
     * Each call returns a new serializer with no output yet; setOutput must be called before
     * anything is written.
     */
    public static XmlSerializer newSerializer() {
        return new TextSerializer();
    }

    /** StAX-backed XmlPullParser. */
    private static final class TextParser implements XmlPullParser {
        /**
         * Read by factory() when a reader is created, and by getName() to decide whether the
         * prefix is kept in the name.
         */
        private boolean namespaces = true;
        private XMLStreamReader reader;
        private int event = START_DOCUMENT;
        /**
         * Raised on each START_TAG but lowered only on the next() call after an END_TAG, so an
         * END_TAG reports its start tag's depth: for <a><b/></a> the depths are 1, 2, 2, 1.
         */
        private int depth;
        /**
         * Characters of the current TEXT event; next() clears it to null at the start of every
         * call.
         */
        private String text;
        private String encoding;
        /**
         * A StAX event already read from the reader but not yet reported, or -1 when there is
         * none.
         */
        private int pendingEvent = -1;

        @Override public void setFeature(String name, boolean value) throws XmlPullParserException {
            // The flag is fixed into the StAX reader when setInput builds it, so it is rejected
            // once any reader exists; reset() never clears reader, so this stays true after the
            // first setInput.
            if (FEATURE_PROCESS_NAMESPACES.equals(name)) {
                if (event != START_DOCUMENT || reader != null) {
                    throw new XmlPullParserException(
                            "namespace processing feature can only be changed before parsing");
                }
                namespaces = value;
            } else if (FEATURE_VALIDATION.equals(name) && value) {
                // Validation is unsupported.
                throw new XmlPullParserException("unsupported feature: " + name);
            }
            // Any other feature is accepted as a no-op.
        }

        @Override public boolean getFeature(String name) {
            // Only docdecl processing is reported as on, apart from the namespace flag; every
            // other feature reads as false.
            return FEATURE_PROCESS_NAMESPACES.equals(name) ? namespaces
                    : FEATURE_PROCESS_DOCDECL.equals(name);
        }

        @Override public void setProperty(String name, Object value) throws XmlPullParserException {
            throw new XmlPullParserException("unsupported property: " + name);
        }

        @Override public Object getProperty(String name) {
            return null;
        }

        /**
         * A fresh factory is built per input: coalescing merges adjacent text and CDATA, external
         * entities are not loaded, and entity references arrive already replaced as character
         * data.
         */
        private XMLInputFactory factory() {
            XMLInputFactory f = XMLInputFactory.newFactory();
            f.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, namespaces);
            f.setProperty(XMLInputFactory.IS_COALESCING, true);
            f.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            f.setProperty(XMLInputFactory.IS_REPLACING_ENTITY_REFERENCES, true);
            return f;
        }

        /**
         * Clears per-document event state only; reader and encoding are set by the setInput call
         * that runs this.
         */
        private void reset() {
            event = START_DOCUMENT;
            depth = 0;
            text = null;
            pendingEvent = -1;
        }

        @Override public void setInput(Reader in) throws XmlPullParserException {
            reset();
            try {
                // A null Reader leaves reader null, so next() throws until new input is given;
                // character input has no byte encoding to report.
                reader = (in == null) ? null : factory().createXMLStreamReader(in);
                encoding = null;
            } catch (XMLStreamException e) {
                throw new XmlPullParserException(e.getMessage(), this, e);
            }
        }

        @Override public void setInput(InputStream in, String charset) throws XmlPullParserException {
            if (in == null) {
                throw new IllegalArgumentException("input stream can not be null");
            }
            reset();
            try {
                reader = (charset != null)
                        ? factory().createXMLStreamReader(in, charset)
                        : factory().createXMLStreamReader(in);
                // Reports the caller's charset, otherwise whatever encoding StAX detected from the
                // stream.
                encoding = (charset != null) ? charset : reader.getEncoding();
            } catch (XMLStreamException e) {
                throw new XmlPullParserException(e.getMessage(), this, e);
            }
        }

        @Override public String getInputEncoding() {
            return encoding;
        }

        @Override public void defineEntityReplacementText(String entity, String value) {
            // Accepted as a no-op; the StAX factory has no mutable entity replacement table.
        }

        @Override public int getNamespaceCount(int depth1) {
            // Declarations are reported only for the current start tag and only when asked for its
            // own depth; any other depth or event gives 0.
            return (event == START_TAG && depth1 == depth) ? reader.getNamespaceCount() : 0;
        }

        @Override public String getNamespacePrefix(int pos) {
            // Passed straight to the reader with no event check, like the URI lookup below.
            return reader.getNamespacePrefix(pos);
        }

        @Override public String getNamespaceUri(int pos) {
            return reader.getNamespaceURI(pos);
        }

        @Override public String getNamespace(String prefix) {
            // Resolves the prefix through the reader's namespace context, and only while on a
            // start or end tag.
            return onTag() ? reader.getNamespaceURI(prefix) : null;
        }

        @Override public int getDepth() {
            return depth;
        }

        @Override public int getLineNumber() {
            // -1 before any input has been set, for both line and column.
            return reader != null ? reader.getLocation().getLineNumber() : -1;
        }

        @Override public int getColumnNumber() {
            return reader != null ? reader.getLocation().getColumnNumber() : -1;
        }

        @Override public String getPositionDescription() {
            // Builds text such as "START_TAG <item> @3:7" from the TYPES names, the tag name when
            // on a tag, and the reader location.
            return XmlPullParser.TYPES[event]
                    + (onTag() ? " <" + getName() + ">" : "")
                    + " @" + getLineNumber() + ":" + getColumnNumber();
        }

        @Override public boolean isWhitespace() throws XmlPullParserException {
            if (event != TEXT && event != IGNORABLE_WHITESPACE && event != CDSECT) {
                throw new XmlPullParserException(
                        "no content available to check for whitespaces");
            }
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                // Only space, tab, newline and carriage return count as whitespace.
                if (c != ' ' && c != '\t' && c != '\n' && c != '\r') return false;
            }
            return true;
        }

        @Override public String getText() {
            return event == TEXT ? text : null;
        }

        @Override public char[] getTextCharacters(int[] base) {
            if (event != TEXT) {
                base[0] = -1;
                base[1] = -1;
                return null;
            }
            // Returns a new char array of the whole text with start 0 and length in base; for "hi"
            // base becomes {0, 2}.
            base[0] = 0;
            base[1] = text.length();
            return text.toCharArray();
        }

        @Override public String getNamespace() {
            if (!onTag()) return null;
            String ns = reader.getNamespaceURI();
            // An element with no namespace gives "" rather than null while on a tag.
            return ns != null ? ns : "";
        }

        @Override public String getName() {
            if (!onTag()) return null;
            // With namespaces on only the local name is returned; with them off the prefix is
            // joined back, giving a name like "x:item".
            if (namespaces) return reader.getLocalName();
            String prefix = reader.getPrefix();
            return (prefix == null || prefix.isEmpty())
                    ? reader.getLocalName()
                    : prefix + ':' + reader.getLocalName();
        }

        @Override public String getPrefix() {
            if (!onTag()) return null;
            String prefix = reader.getPrefix();
            return (prefix == null || prefix.isEmpty()) ? null : prefix;
        }

        @Override public boolean isEmptyElementTag() throws XmlPullParserException {
            if (event != START_TAG) {
                throw new XmlPullParserException(
                        "parser must be on START_TAG to check for empty element");
            }
            // StAX does not report whether a start tag was self-closing.
            return false;
        }

        /**
         * -1 when not on a start tag; the index-based accessors below pass straight to the reader
         * without checking the event.
         */
        @Override public int getAttributeCount() {
            return event == START_TAG ? reader.getAttributeCount() : -1;
        }

        @Override public String getAttributeNamespace(int index) {
            String ns = reader.getAttributeNamespace(index);
            return ns != null ? ns : "";
        }

        @Override public String getAttributeName(int index) {
            return reader.getAttributeLocalName(index);
        }

        @Override public String getAttributePrefix(int index) {
            String prefix = reader.getAttributePrefix(index);
            return (prefix == null || prefix.isEmpty()) ? null : prefix;
        }

        @Override public String getAttributeType(int index) {
            // Every attribute is reported as type CDATA and never as a default value.
            return "CDATA";
        }

        @Override public boolean isAttributeDefault(int index) {
            return false;
        }

        @Override public String getAttributeValue(int index) {
            return reader.getAttributeValue(index);
        }

        @Override public String getAttributeValue(String namespace, String name) {
            if (event != START_TAG) {
                throw new IndexOutOfBoundsException(
                        "only START_TAG can have attributes");
            }
            // A null namespace matches any namespace, and the first attribute with that local name
            // wins.
            for (int i = 0; i < reader.getAttributeCount(); i++) {
                if (name.equals(reader.getAttributeLocalName(i))
                        && (namespace == null
                                || namespace.equals(getAttributeNamespace(i)))) {
                    return reader.getAttributeValue(i);
                }
            }
            return null;
        }

        @Override public int getEventType() {
            return event;
        }

        @Override public int next() throws XmlPullParserException, IOException {
            if (reader == null) {
                throw new XmlPullParserException("setInput() must be called first.");
            }
            // Deferred decrement: the depth drop for an end tag happens when moving past it.
            if (event == END_TAG) {
                depth--;
            }
            text = null;
            try {
                // Replays a held-back event before reading new ones from the reader.
                while (pendingEvent != -1 || reader.hasNext()) {
                    int t = pendingEvent != -1 ? pendingEvent : reader.next();
                    pendingEvent = -1;
                    // Text ends when a tag or document end arrives; that event is held back and
                    // TEXT is returned first. For "<a>hi<b/></a>", after START_TAG a, "hi" is
                    // read, START_ELEMENT b is held, TEXT is returned, and the next call returns
                    // START_TAG b.
                    if (text != null && (t == XMLStreamReader.START_ELEMENT
                            || t == XMLStreamReader.END_ELEMENT
                            || t == XMLStreamReader.END_DOCUMENT)) {
                        pendingEvent = t;
                        event = TEXT;
                        return event;
                    }
                    switch (t) {
                        case XMLStreamReader.START_ELEMENT:
                            depth++;
                            event = START_TAG;
                            return event;
                        case XMLStreamReader.END_ELEMENT:
                            event = END_TAG;
                            return event;
                        case XMLStreamReader.CHARACTERS:
                        case XMLStreamReader.SPACE:
                        case XMLStreamReader.CDATA:
                            // Character, whitespace and CDATA chunks are joined into one text;
                            // since comments and processing instructions fall to default,
                            // "a<!--c-->b" yields the single text "ab".
                            text = (text == null) ? reader.getText() : text + reader.getText();
                            break;
                        case XMLStreamReader.END_DOCUMENT:
                            event = END_DOCUMENT;
                            return event;
                        // Comments, processing instructions, DTD and start-document events are
                        // skipped without being reported.
                        default:
                            break;
                    }
                }
                // Reached only when the reader has no more events without having delivered
                // END_DOCUMENT.
                event = END_DOCUMENT;
                return event;
            } catch (XMLStreamException e) {
                // StAX errors are rethrown with this parser attached so the message can include
                // its position.
                throw new XmlPullParserException(e.getMessage(), this, e);
            }
        }

        @Override public int nextToken() throws XmlPullParserException, IOException {
            // Same as next(), so comments and other tokens are never reported separately.
            return next();
        }

        @Override public void require(int type, String namespace, String name)
                throws XmlPullParserException {
            // A null namespace or name means that part is not checked.
            if (type != event
                    || (namespace != null && !namespace.equals(getNamespace()))
                    || (name != null && !name.equals(getName()))) {
                throw new XmlPullParserException(
                        "expected " + TYPES[type] + " "
                                + getPositionDescription());
            }
        }

        @Override public String nextText() throws XmlPullParserException, IOException {
            if (event != START_TAG) {
                throw new XmlPullParserException(
                        "parser must be on START_TAG to read next text", this, null);
            }
            // Because text is joined and a child element ends it, text followed by anything other
            // than the end tag throws; an empty element gives "". The parser is left on the
            // END_TAG.
            int eventType = next();
            if (eventType == TEXT) {
                String result = text;
                eventType = next();
                if (eventType != END_TAG) {
                    throw new XmlPullParserException(
                            "TEXT must be immediately followed by END_TAG and not "
                                    + TYPES[event], this, null);
                }
                return result;
            }
            if (eventType == END_TAG) {
                return "";
            }
            throw new XmlPullParserException(
                    "parser must be on START_TAG or TEXT to read text", this, null);
        }

        @Override public int nextTag() throws XmlPullParserException, IOException {
            next();
            // Skips one whitespace-only text run, so "<a>\n  <b/>" moves from START_TAG a straight
            // to START_TAG b.
            if (event == TEXT && isWhitespace()) {
                next();
            }
            if (event != START_TAG && event != END_TAG) {
                throw new XmlPullParserException("expected start or end tag", this, null);
            }
            return event;
        }

        private boolean onTag() {
            return event == START_TAG || event == END_TAG;
        }
    }

    /** Minimal {@link XmlSerializer} that emits namespace-aware XML with optional two-space indent. */
    private static final class TextSerializer implements XmlSerializer {
        private static final String INDENT = "http://xmlpull.org/v1/doc/features.html#indent-output";

        /**
         * Stack of {namespace, name, qualified name} for open elements; endTag writes the closing
         * tag from the qualified name, and the top entry answers getNamespace and getName.
         */
        private final ArrayList<String[]> elements = new ArrayList<>();
        /**
         * Declarations already written, as {prefix, uri, depth as a decimal string}; endTag
         * removes those deeper than the depth it returns to.
         */
        private final ArrayList<String[]> bindings = new ArrayList<>();
        /**
         * Declarations from setPrefix or generated prefixes that are not yet written;
         * writeBindings puts them on the next start tag or the open one.
         */
        private final ArrayList<String[]> pending = new ArrayList<>();
        private Writer out;
        private boolean indent;
        /**
         * True while a start tag lacks its closing '>', which is when attributes are still
         * allowed.
         */
        private boolean open;
        /**
         * Set after text content so newline() adds no indentation inside mixed content.
         */
        private boolean afterText;
        /**
         * Prevents a leading newline before the root element when no XML declaration was written.
         */
        private boolean started;
        private int depth;
        /**
         * Counter behind generated prefixes n0, n1 and so on; setOutput does not reset it.
         */
        private int generated;

        @Override public void setFeature(String name, boolean value) {
            // Only indentation is accepted; any other feature throws even when the value is false.
            if (INDENT.equals(name)) {
                indent = value;
            } else {
                throw new IllegalArgumentException("unsupported feature: " + name);
            }
        }

        @Override public boolean getFeature(String name) {
            return INDENT.equals(name) && indent;
        }

        @Override public void setProperty(String name, Object value) {
            throw new IllegalArgumentException("unsupported property: " + name);
        }

        @Override public Object getProperty(String name) {
            return null;
        }

        @Override public void setOutput(OutputStream os, String encoding) {
            if (os == null) {
                throw new IllegalArgumentException("output stream can not be null");
            }
            // Defaults to UTF-8; the writer is buffered, so output may not appear until flush() or
            // endDocument().
            String name = encoding != null ? encoding : "UTF-8";
            setOutput(new BufferedWriter(new OutputStreamWriter(os,
                    Charset.forName(name))));
        }

        /**
         * Resets per-document state; the indent flag and prefix counter carry over.
         */
        @Override public void setOutput(Writer writer) {
            out = writer;
            depth = 0;
            started = false;
            afterText = false;
            open = false;
            elements.clear();
            bindings.clear();
            pending.clear();
        }

        @Override public void startDocument(String encoding, Boolean standalone) throws IOException {
            // Writes a single-quoted declaration, e.g. ("UTF-8", true) gives <?xml version='1.0'
            // encoding='UTF-8' standalone='yes' ?>.
            out.write("<?xml version='1.0' encoding='" + (encoding != null ? encoding : "UTF-8") + "'"
                    + (standalone != null
                            ? " standalone='" + (standalone ? "yes" : "no") + "'"
                            : "")
                    + " ?>");
            started = true;
        }

        @Override public void endDocument() throws IOException {
            // Closes every still-open element innermost first using its recorded names, then
            // flushes.
            while (!elements.isEmpty()) {
                String[] element = elements.get(elements.size() - 1);
                endTag(element[0], element[1]);
            }
            flush();
        }

        @Override public void setPrefix(String prefix, String namespace) {
            // A null prefix is stored as "", the default namespace.
            pending.add(new String[] {prefix != null ? prefix : "", namespace});
        }

        private String find(String namespace) {
            // Searches newest first, queued declarations before written ones, so the most recent
            // binding for a URI wins.
            for (int i = pending.size() - 1; i >= 0; i--) {
                if (pending.get(i)[1].equals(namespace)) return pending.get(i)[0];
            }
            for (int i = bindings.size() - 1; i >= 0; i--) {
                if (bindings.get(i)[1].equals(namespace)) return bindings.get(i)[0];
            }
            return null;
        }

        @Override public String getPrefix(String namespace, boolean generateIfMissing) {
            String prefix = find(namespace);
            // A generated prefix is queued so it is declared on the next tag written or on the tag
            // still open.
            if (prefix == null && generateIfMissing) {
                String generated = "n" + (this.generated++);
                pending.add(new String[] {generated, namespace});
                return generated;
            }
            return prefix;
        }

        @Override public int getDepth() {
            return depth;
        }

        @Override public String getNamespace() {
            return elements.isEmpty() ? null : elements.get(elements.size() - 1)[0];
        }

        @Override public String getName() {
            return elements.isEmpty() ? null : elements.get(elements.size() - 1)[1];
        }

        private String qualify(String namespace, String name, boolean attribute) {
            // Attributes cannot use the default namespace, so a "" prefix for one gets a generated
            // prefix: with setPrefix("", "urn:x"), attribute("urn:x", "id") becomes n0:id plus
            // xmlns:n0="urn:x".
            if (namespace == null || namespace.isEmpty()) return name;
            String prefix = getPrefix(namespace, true);
            if (attribute && prefix.isEmpty()) {
                prefix = "n" + (generated++);
                pending.add(new String[] {prefix, namespace});
            }
            return prefix.isEmpty() ? name : prefix + ':' + name;
        }

        /**
         * Called after startTag raises depth, so declarations are recorded at the new element's
         * depth and removed by its endTag.
         */
        private void writeBindings() throws IOException {
            for (String[] binding : pending) {
                out.write(" xmlns" + (binding[0].isEmpty() ? "" : ":" + binding[0]) + "=\"");
                escape(binding[1], true);
                out.write('"');
                bindings.add(new String[] {binding[0], binding[1], Integer.toString(depth)});
            }
            pending.clear();
        }

        private void closeStart() throws IOException {
            if (open) out.write('>');
            open = false;
        }

        private void newline() throws IOException {
            // Indents two spaces per level; skipped when indent is off, after text, and before the
            // root of a document with no declaration.
            if (!indent || afterText || (!started && depth == 0)) return;
            out.write('\n');
            for (int i = 0; i < depth; i++) out.write("  ");
        }

        @Override public XmlSerializer startTag(String namespace, String name) throws IOException {
            // Order matters: close the previous tag, indent, qualify (which may queue a binding),
            // then raise depth and write declarations so they land inside this tag.
            closeStart();
            newline();
            started = true;
            String qualified = qualify(namespace, name, false);
            out.write('<');
            out.write(qualified);
            depth++;
            writeBindings();
            elements.add(new String[] {namespace, name, qualified});
            open = true;
            afterText = false;
            return this;
        }

        @Override public XmlSerializer attribute(String namespace, String name, String value)
                throws IOException {
            // Attributes are legal only while the start tag is open, before any content or child.
            if (!open) {
                throw new IllegalStateException("illegal position for attribute");
            }
            String qualified = qualify(namespace, name, true);
            // Writes any binding queued by qualify first, so its xmlns attribute comes before the
            // attribute using it.
            writeBindings();
            out.write(' ');
            out.write(qualified);
            out.write("=\"");
            escape(value, true);
            out.write('"');
            return this;
        }

        @Override public XmlSerializer endTag(String namespace, String name) throws IOException {
            // The innermost element is closed with its recorded qualified name; the arguments are
            // used only in this error message.
            if (elements.isEmpty()) {
                throw new IllegalArgumentException("</" + name + "> does not close any element");
            }
            String[] element = elements.remove(elements.size() - 1);
            depth--;
            // A start tag still open means the element got no content, so it becomes self-closing:
            // startTag("", "a") then endTag gives "<a />".
            if (open) {
                out.write(" />");
                open = false;
            } else {
                newline();
                out.write("</");
                out.write(element[2]);
                out.write('>');
            }
            // Copied into a final local for the lambda; drops bindings declared by the element
            // just closed.
            int nested = depth;
            bindings.removeIf(binding -> Integer.parseInt(binding[2]) > nested);
            afterText = false;
            return this;
        }

        @Override public XmlSerializer text(String text) throws IOException {
            // Closes any pending start tag and escapes the text; afterText then turns off
            // indentation before the next tag.
            closeStart();
            escape(text, false);
            afterText = true;
            return this;
        }

        @Override public XmlSerializer text(char[] buffer, int start, int length) throws IOException {
            // Copies the slice into a String and reuses the String path.
            return text(new String(buffer, start, length));
        }

        @Override public void cdsect(String text) throws IOException {
            closeStart();
            // CDATA content is written unescaped inside the section markers.
            out.write("<![CDATA[" + text + "]]>");
            afterText = true;
        }

        @Override public void entityRef(String name) throws IOException {
            closeStart();
            // Writes the reference as &name; with no checking of the name.
            out.write("&" + name + ";");
            afterText = true;
        }

        @Override public void processingInstruction(String text) throws IOException {
            closeStart();
            // Closes an open start tag first, but leaves afterText unchanged, as comment() does.
            out.write("<?" + text + "?>");
        }

        @Override public void comment(String text) throws IOException {
            closeStart();
            out.write("<!--" + text + "-->");
        }

        @Override public void docdecl(String text) throws IOException {
            // The text follows "<!DOCTYPE" directly with no space added, and an open start tag is
            // not closed first.
            out.write("<!DOCTYPE" + text + ">");
        }

        @Override public void ignorableWhitespace(String text) throws IOException {
            closeStart();
            // Written raw, without escaping and without changing the indentation state.
            out.write(text);
        }

        @Override public void flush() throws IOException {
            // Closes an open start tag first so its '>' reaches the output before flushing.
            closeStart();
            out.flush();
        }

        private void escape(String value, boolean attribute) throws IOException {
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                switch (c) {
                    case '<': out.write("&lt;"); break;
                    case '>': out.write("&gt;"); break;
                    case '&': out.write("&amp;"); break;
                    // Double quotes are escaped only in attribute values, which are always written
                    // between double quotes.
                    case '"':
                        if (attribute) out.write("&quot;");
                        else out.write('"');
                        break;
                    case '\n':
                    case '\r':
                    case '\t':
                        // Tab, CR and LF inside attribute values become numeric references, for
                        // example '\n' becomes "&#10;". This keeps them from being normalised to
                        // spaces when the value is parsed.
                        if (attribute) out.write("&#" + (int) c + ';');
                        else out.write(c);
                        break;
                    // Every other character, non-ASCII included, is written unchanged and left to
                    // the writer's charset.
                    default: out.write(c); break;
                }
            }
        }
    }
}
