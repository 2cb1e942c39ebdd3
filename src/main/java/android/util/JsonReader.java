/*
 * Pull parser that hands out one JSON token at a time: peek() chooses what may come next from the
 * scope on top of a stack, reads characters through a one-character lookahead, and caches the
 * token and its text in value. The begin, end and next methods call peek themselves, check the
 * cached token and clear it to consume it, so a token is read from the input only once however
 * often it is peeked. nextValue pushes an array or object scope on '[' or '{', and the matching
 * close bracket pops it. In each scope the state moves from empty to nonempty, so separators are
 * required only between elements.
 */
package android.util;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Minimal implementation of Android's streaming {@code JsonReader}, which
 * pulls a single JSON token at a time. Strict JSON is expected unless the
 * reader is made lenient with {@link #setLenient(boolean)}.
 */
public final class JsonReader implements Closeable {

    private final Reader in;

    // the stack of scopes. Each scope is one of the Scope constants.
    private final ArrayList<Scope> stack = new ArrayList<>();

    /** Buffered next-character, or -2 if nothing is buffered. */
    private int lookahead = -2;

    /** The token that has been peeked but not consumed, or null. */
    private JsonToken token;

    /** The text of the most recently read name or value token. */
    private String value;

    /**
     * False by default, so comments, single quotes, ';', '=' and bare top-level values are
     * rejected until setLenient(true) is called.
     */
    private boolean lenient;

    /**
     * DANGLING_NAME marks an object whose name has been read but whose ':' and value have not;
     * CLOSED is the only scope after close().
     */
    private enum Scope {
        EMPTY_ARRAY, NONEMPTY_ARRAY, EMPTY_OBJECT, DANGLING_NAME,
        NONEMPTY_OBJECT, EMPTY_DOCUMENT, NONEMPTY_DOCUMENT, CLOSED
    }

    public JsonReader(Reader in) {
        if (in == null) {
            throw new NullPointerException("in == null");
        }
        this.in = in;
        // The document scope stays at the bottom of the stack; once every opened array and object
        // has been popped, peek is back here.
        stack.add(Scope.EMPTY_DOCUMENT);
    }

    /**
     * Configure this reader to be lenient, accepting malformed JSON
     * (comments, single-quoted and unquoted strings and names, ';' separators,
     * '=' or '=>' between names and values, and top-level values of any type).
     */
    public void setLenient(boolean lenient) {
        this.lenient = lenient;
    }

    /** @return whether this reader is configured to be lenient */
    public boolean isLenient() {
        return lenient;
    }

    /**
     * -2 is the empty marker because -1 is a real result meaning end of input and must be
     * returnable from the buffer.
     */
    private int read() throws IOException {
        if (lookahead != -2) {
            int temp = lookahead;
            lookahead = -2;
            return temp;
        }
        return in.read();
    }

    /**
     * Holds only one character; a second unread before a read replaces the first.
     */
    private void unread(int c) {
        lookahead = c;
    }

    private int nextNonWhitespace() throws IOException {
        int c;
        while ((c = read()) != -1) {
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                continue;
            }
            // A '/' not followed by '*' or '/' is kept: the character after it is pushed back and
            // the '/' itself is returned.
            if (c == '/' && lenient) {
                int peek = read();
                if (peek == '*') { // block comment
                    skipComment();
                    continue;
                } else if (peek == '/') { // line comment
                    skipLine();
                    continue;
                }
                unread(peek);
            }
            if (c == '#' && lenient) { // lenient line comment
                skipLine();
                continue;
            }
            return c;
        }
        return -1;
    }

    private void skipLine() throws IOException {
        int c;
        // Consumes through the newline, or to end of input if the last line has none.
        while ((c = read()) != -1 && c != '\n') {
        }
    }

    private void skipComment() throws IOException {
        int prev = 0;
        int c;
        while ((c = read()) != -1) {
            if (prev == '*' && c == '/') {
                return;
            }
            prev = c;
        }
        throw syntaxError("Unterminated comment");
    }

    private Scope top() {
        return stack.get(stack.size() - 1);
    }

    private void replaceTop(Scope scope) {
        stack.set(stack.size() - 1, scope);
    }

    private IOException syntaxError(String message) {
        return new MalformedJsonException(message);
    }

    /**
     * Returns the type of the next token without consuming it.
     */
    public JsonToken peek() throws IOException {
        // A cached token is returned unchanged so repeated peeks do not advance the input.
        if (token != null) {
            return token;
        }
        switch (top()) {
            case EMPTY_ARRAY:
                // Switched to nonempty before the first element is read, so every later element
                // must be preceded by a separator.
                replaceTop(Scope.NONEMPTY_ARRAY);
                int c = nextNonWhitespace();
                if (c == ']') {
                    stack.remove(stack.size() - 1);
                    return token = JsonToken.END_ARRAY;
                }
                unread(c);
                return nextValue();
            case NONEMPTY_ARRAY:
                c = nextNonWhitespace();
                if (c == ']') {
                    stack.remove(stack.size() - 1);
                    return token = JsonToken.END_ARRAY;
                }
                // Trailing separators fail here: in "[1,]" the comma leads to nextValue, which
                // reads an empty literal at ']' and throws "Expected literal value".
                if (c == ',' || (lenient && c == ';')) {
                    return nextValue();
                }
                throw syntaxError("Unterminated array");
            case EMPTY_OBJECT:
            case NONEMPTY_OBJECT:
                c = nextNonWhitespace();
                if (c == '}') {
                    stack.remove(stack.size() - 1);
                    return token = JsonToken.END_OBJECT;
                }
                // Still the scope this case was entered with, since nothing has replaced it yet.
                if (top() == Scope.NONEMPTY_OBJECT) {
                    if (c == ',' || (lenient && c == ';')) {
                        c = nextNonWhitespace();
                    } else {
                        throw syntaxError("Unterminated object");
                    }
                }
                // Marked before the name is read so the next peek expects ':' and then the value.
                replaceTop(Scope.DANGLING_NAME);
                if (c == '"' || (lenient && c == '\'')) {
                    value = readString((char) c);
                } else if (lenient) {
                    unread(c);
                    value = readLiteral();
                } else {
                    throw syntaxError("Expected name");
                }
                return token = JsonToken.NAME;
            case DANGLING_NAME:
                c = nextNonWhitespace();
                if (c == ':') {
                    // normal
                } else if (c == '=' && lenient) {
                    int next = read();
                    if (next != '>') { // consume the optional >
                        unread(next);
                    }
                } else {
                    throw syntaxError("Expected ':'");
                }
                // Set before the value is read so the peek after the value demands ',' or '}'.
                replaceTop(Scope.NONEMPTY_OBJECT);
                return nextValue();
            case EMPTY_DOCUMENT:
                replaceTop(Scope.NONEMPTY_DOCUMENT);
                // This local shadows the field; nextValue has already stored the same token in the
                // field.
                JsonToken token = nextValue();
                if (!lenient && token != JsonToken.BEGIN_ARRAY && token != JsonToken.BEGIN_OBJECT) {
                    throw new IOException(
                            "Expected JSON document to start with '[' or '{'");
                }
                return token;
            // Reached after the top-level value ends; strict mode then accepts only end of input,
            // while lenient mode reads further top-level values.
            case NONEMPTY_DOCUMENT:
                c = nextNonWhitespace();
                if (c == -1) {
                    return this.token = JsonToken.END_DOCUMENT;
                }
                if (lenient) {
                    unread(c);
                    return nextValue();
                }
                throw syntaxError("Expected EOF");
            // Only CLOSED reaches here, since close() leaves that scope alone on the stack.
            default:
                throw new IllegalStateException("JsonReader is closed");
        }
    }

    /**
     * Bare text is classified in order: "null", then "true" or "false", then anything
     * Double.parseDouble accepts as a number, so "1e3" and "NaN" give NUMBER, while "abc" is a
     * STRING in lenient mode and an error otherwise.
     */
    private JsonToken nextValue() throws IOException {
        int c = nextNonWhitespace();
        switch (c) {
            case '{':
                stack.add(Scope.EMPTY_OBJECT);
                return token = JsonToken.BEGIN_OBJECT;
            case '[':
                stack.add(Scope.EMPTY_ARRAY);
                return token = JsonToken.BEGIN_ARRAY;
            case '"':
                value = readString((char) c);
                return token = JsonToken.STRING;
            case '\'':
                if (lenient) {
                    value = readString((char) c);
                    return token = JsonToken.STRING;
                }
                throw syntaxError("Unexpected '");
            case -1:
                // End of input where a value is required, such as after "[1," or inside an
                // unclosed object.
                throw new EOFException("End of input");
            default:
                unread(c);
                value = readLiteral();
                if (value.isEmpty()) {
                    throw syntaxError("Expected literal value");
                }
                if (value.equals("null")) {
                    return token = JsonToken.NULL;
                }
                if (value.equals("true") || value.equals("false")) {
                    return token = JsonToken.BOOLEAN;
                }
                try {
                    Double.parseDouble(value);
                    return token = JsonToken.NUMBER;
                } catch (NumberFormatException ignored) {
                }
                if (lenient) {
                    return token = JsonToken.STRING;
                }
                throw syntaxError("Unexpected value " + value);
        }
    }

    /**
     * Returns the string up to but not including {@code quote}, unescaping any
     * character escape sequences encountered along the way. The opening quote
     * should have already been read and the matching closing quote is consumed.
     */
    private String readString(char quote) throws IOException {
        StringBuilder builder = new StringBuilder();
        int c;
        while ((c = read()) != -1) {
            if (c == quote) {
                return builder.toString();
            }
            if (c == '\\') {
                c = read();
                switch (c) {
                    case -1:
                        throw syntaxError("Unterminated escape sequence");
                    case 'b':
                        builder.append('\b');
                        break;
                    case 'f':
                        builder.append('\f');
                        break;
                    case 'n':
                        builder.append('\n');
                        break;
                    case 'r':
                        builder.append('\r');
                        break;
                    case 't':
                        builder.append('\t');
                        break;
                    case 'u':
                        char[] hex = new char[4];
                        for (int i = 0; i < 4; i++) {
                            hex[i] = (char) read();
                        }
                        builder.append((char) Integer.parseInt(new String(hex), 16));
                        break;
                    default:
                        builder.append((char) c);
                }
            } else {
                builder.append((char) c);
            }
        }
        throw syntaxError("Unterminated string");
    }

    /**
     * Returns an unquoted value as a string.
     */
    private String readLiteral() throws IOException {
        StringBuilder builder = new StringBuilder();
        int c;
        while ((c = read()) != -1) {
            // The delimiter is pushed back rather than consumed so peek can see the ',', ']', '}'
            // or ':' that follows the value.
            if ("{}[]:, \t\f\r\n;#=\\/'\"".indexOf(c) >= 0) {
                unread(c);
                break;
            }
            builder.append((char) c);
        }
        return builder.toString();
    }

    /**
     * On a mismatch the token stays cached and unconsumed, so the caller can still read it another
     * way.
     */
    private void expect(JsonToken expected) throws IOException {
        if (peek() != expected) {
            throw new IllegalStateException("Expected " + expected + " but was " + peek());
        }
        token = null;
    }

    public void beginArray() throws IOException {
        expect(JsonToken.BEGIN_ARRAY);
    }

    public void endArray() throws IOException {
        expect(JsonToken.END_ARRAY);
    }

    public void beginObject() throws IOException {
        expect(JsonToken.BEGIN_OBJECT);
    }

    public void endObject() throws IOException {
        expect(JsonToken.END_OBJECT);
    }

    /** @return true if the current array or object has another element */
    public boolean hasNext() throws IOException {
        // Peeking may consume a separator, but the token found is cached, so the following next
        // call sees the same token.
        JsonToken next = peek();
        return next != JsonToken.END_OBJECT && next != JsonToken.END_ARRAY;
    }

    /** Returns the next object name. */
    public String nextName() throws IOException {
        expect(JsonToken.NAME);
        return value;
    }

    /** Returns the next string value; numbers are read as their textual form. */
    public String nextString() throws IOException {
        // NUMBER is accepted too and its text is returned as written, so 1.50 comes back as
        // "1.50".
        JsonToken p = peek();
        if (p != JsonToken.STRING && p != JsonToken.NUMBER) {
            throw new IllegalStateException("Expected a string but was " + p);
        }
        token = null;
        return value;
    }

    public boolean nextBoolean() throws IOException {
        expect(JsonToken.BOOLEAN);
        return value.equals("true");
    }

    public void nextNull() throws IOException {
        expect(JsonToken.NULL);
    }

    public double nextDouble() throws IOException {
        JsonToken p = peek();
        if (p != JsonToken.STRING && p != JsonToken.NUMBER) {
            throw new IllegalStateException("Expected a double but was " + p);
        }
        // Parsed before the token is cleared, so a non-numeric string throws NumberFormatException
        // and stays unconsumed.
        double result = Double.parseDouble(value);
        token = null;
        return result;
    }

    public long nextLong() throws IOException {
        JsonToken p = peek();
        if (p != JsonToken.STRING && p != JsonToken.NUMBER) {
            throw new IllegalStateException("Expected a long but was " + p);
        }
        long result;
        try {
            result = Long.parseLong(value);
        } catch (NumberFormatException e) {
            // Fallback for text Long.parseLong rejects: "1.0" gives 1.0, casts to 1 and compares
            // equal so 1 is returned, while "1.5" casts to 1, differs from 1.5 and throws.
            double asDouble = Double.parseDouble(value);
            result = (long) asDouble;
            if (result != asDouble) {
                throw new NumberFormatException(value);
            }
        }
        token = null;
        return result;
    }

    public int nextInt() throws IOException {
        long result = nextLong();
        int intResult = (int) result;
        // The narrowing cast exposes overflow: 3000000000 becomes -1294967296, which differs from
        // the long, so it throws; the token has already been consumed by nextLong.
        if (intResult != result) {
            throw new NumberFormatException(value);
        }
        return intResult;
    }

    /** Skips the next value recursively. */
    public void skipValue() throws IOException {
        // Depth of opened arrays and objects; for [1,[2]] it goes 1, 1, 2, 2, 1, 0 and the loop
        // stops at the final close. A scalar or a name leaves it at 0, so only that one token is
        // consumed.
        int count = 0;
        do {
            JsonToken current = peek();
            token = null;
            if (current == JsonToken.BEGIN_ARRAY || current == JsonToken.BEGIN_OBJECT) {
                count++;
            } else if (current == JsonToken.END_ARRAY || current == JsonToken.END_OBJECT) {
                count--;
            }
        } while (count > 0);
    }

    @Override
    public void close() throws IOException {
        // Clearing the cache and leaving only CLOSED makes every later peek throw
        // IllegalStateException instead of returning a stale token.
        token = null;
        stack.clear();
        stack.add(Scope.CLOSED);
        in.close();
    }

}
