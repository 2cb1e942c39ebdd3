package snx.android.hwui;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.BitSet;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads a TrueType font and builds from it a glyph subset and a {@code ToUnicode} CMap for
 * embedding in a PDF. The subset's {@code head} is stamped with {@code indexToLocFormat = 1}
 * and a recomputed checksum adjustment, each kept glyph's bytes are copied verbatim under its
 * original id, and every table outside a fixed list is dropped.
 */
final class TrueType {
    private static final int TRUE = 0x74727565;   // "true"
    private static final int TTCF = 0x74746366;   // "ttcf"
    private static final int OTTO = 0x4F54544F;   // "OTTO" — CFF outlines

    private final ByteBuffer font;
    private final Map<String, int[]> tables = new TreeMap<>();   // tag -> {offset, length}
    final int unitsPerEm;
    final int xMin, yMin, xMax, yMax;            // font bounding box (head, font units)
    final int ascent, descent;                   // hhea
    private final int glyphCount;
    private final int metricCount;
    private final boolean longOffsets;           // head.indexToLocFormat

    TrueType(byte[] data, int face) {
        font = ByteBuffer.wrap(data);
        int dir = 0;
        if (font.getInt(0) == TTCF) {   // a collection: take the requested face's directory
            if (face < 0 || face >= font.getInt(8)) {
                throw new IllegalArgumentException("snx: the font collection has "
                        + font.getInt(8) + " faces, not " + face);
            }
            dir = font.getInt(12 + 4 * face);
        }
        int version = font.getInt(dir);
        if (version != 0x00010000 && version != TRUE) {
            throw new IllegalArgumentException(String.format(Locale.ROOT, "snx: a PDF carries "
                    + "TrueType outlines; this font's version is 0x%08x (0x%08x is CFF)", version, OTTO));
        }
        int count = font.getShort(dir + 4) & 0xFFFF;
        for (int i = 0; i < count; i++) {
            int e = dir + 12 + 16 * i;
            byte[] tag = new byte[4];
            font.get(e, tag);
            tables.put(new String(tag, StandardCharsets.ISO_8859_1),
                    new int[] {font.getInt(e + 8), font.getInt(e + 12)});
        }
        for (String required : new String[] {"head", "hhea", "hmtx", "maxp", "loca", "glyf"}) {
            if (!tables.containsKey(required)) {
                throw new IllegalArgumentException("snx: the font has no " + required + " table");
            }
        }
        int head = tables.get("head")[0];
        unitsPerEm = font.getShort(head + 18) & 0xFFFF;
        xMin = font.getShort(head + 36);
        yMin = font.getShort(head + 38);
        xMax = font.getShort(head + 40);
        yMax = font.getShort(head + 42);
        longOffsets = font.getShort(head + 50) != 0;

        int hhea = tables.get("hhea")[0];
        ascent = font.getShort(hhea + 4);
        descent = font.getShort(hhea + 6);
        metricCount = font.getShort(hhea + 34) & 0xFFFF;
        glyphCount = font.getShort(tables.get("maxp")[0] + 4) & 0xFFFF;
    }

    /** The advance width of {@code glyph}, in font units. */
    int advance(int glyph) {
        int hmtx = tables.get("hmtx")[0];
        return font.getShort(hmtx + 4 * Math.min(glyph, metricCount - 1)) & 0xFFFF;
    }

    /** The PostScript name of the font ({@code nameID} 6), as a clean subset tag component. */
    String name() {
        int[] name = tables.get("name");
        if (name != null) {
            int n = font.getShort(name[0] + 2) & 0xFFFF;
            int storage = name[0] + (font.getShort(name[0] + 4) & 0xFFFF);
            for (int i = 0; i < n; i++) {
                int rec = name[0] + 6 + 12 * i;
                int platform = font.getShort(rec) & 0xFFFF;
                int id = font.getShort(rec + 6) & 0xFFFF;
                int length = font.getShort(rec + 8) & 0xFFFF;
                int offset = font.getShort(rec + 10) & 0xFFFF;
                if (id != 6) {
                    continue;
                }
                byte[] raw = new byte[length];
                font.get(storage + offset, raw);
                // Platform 1 strings are single-byte, the others UTF-16BE; tags admit neither spaces nor braces.
                String text = new String(raw, platform == 1 ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_16BE)
                        .replaceAll("[^A-Za-z0-9-]", "");
                if (!text.isEmpty()) {
                    return text;
                }
            }
        }
        return "Font";
    }

    /** The {offset, length} entry of table {@code tag}, or null; throws if it does not fit in the file. */
    private int[] bounded(String tag) {
        int[] t = tables.get(tag);
        if (t != null && (t[0] < 0 || t[1] < 0 || t[1] > font.capacity() - t[0])) {
            throw new IllegalArgumentException("snx: the font's " + tag + " table lies outside the file");
        }
        return t;
    }

    /** The byte offset of {@code glyph}'s data inside the original {@code glyf} table. */
    private int glyphStart(int glyph) {
        int loca = tables.get("loca")[0];
        return longOffsets ? font.getInt(loca + 4 * glyph)
                : 2 * (font.getShort(loca + 2 * glyph) & 0xFFFF);
    }

    /**
     * A standalone subset keeping the glyphs in {@code used} and {@code .notdef} — closed over
     * composite components — with every unused glyph left empty so the other ids stay valid.
     * The cmap is not carried over.
     */
    byte[] subset(BitSet used) {
        BitSet keep = (BitSet) used.clone();
        keep.set(0);                                   // .notdef
        int[] glyfTable = bounded("glyf");
        int glyf = glyfTable[0];

        // Close the set over composite components (needs no recursion).
        boolean changed = true;
        while (changed) {
            changed = false;
            for (int g = keep.nextSetBit(0); g >= 0 && g < glyphCount; g = keep.nextSetBit(g + 1)) {
                int start = glyphStart(g);
                if (glyphStart(g + 1) - start < 10
                        || font.getShort(glyf + start) >= 0) {   // empty or simple glyph
                    continue;
                }
                int at = glyf + start + 10, flags = 0x20;
                while ((flags & 0x0020) != 0) {                  // MORE_COMPONENTS
                    flags = font.getShort(at) & 0xFFFF;
                    int component = font.getShort(at + 2) & 0xFFFF;
                    if (!keep.get(component)) {
                        keep.set(component);
                        changed = true;
                    }
                    at += 4 + (((flags & 0x0001) != 0) ? 4 : 2);  // arguments
                    if ((flags & 0x0008) != 0) {
                        at += 2;                                 // WE_HAVE_A_SCALE
                    } else if ((flags & 0x0040) != 0) {
                        at += 4;                                 // X_AND_Y_SCALE
                    } else if ((flags & 0x0080) != 0) {
                        at += 8;                                 // TWO_BY_TWO
                    }
                }
            }
        }

        // Rebuild loca/glyf; unused glyphs keep their id but become zero-length.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteBuffer loca = ByteBuffer.allocate(4 * (glyphCount + 1));
        int copied = 0;                                          // glyphs are disjoint pieces of glyf
        for (int g = 0; g < glyphCount; g++) {
            loca.putInt(out.size());
            if (keep.get(g)) {
                int start = glyphStart(g), length = Math.max(0, glyphStart(g + 1) - start);
                if (start < 0 || length > glyfTable[1] - start || length > glyfTable[1] - copied) {
                    throw new IllegalArgumentException("snx: the font's loca table points outside its glyf table");
                }
                copied += length;
                byte[] data = new byte[length];
                font.get(glyf + start, data);
                out.write(data, 0, data.length);
                while ((out.size() & 3) != 0) {
                    out.write(0);                                // 4-byte glyf padding
                }
            }
        }
        loca.putInt(out.size());

        Map<String, byte[]> directory = new TreeMap<>();
        for (String tag : new String[] {"head", "hhea", "hmtx", "maxp", "cvt ", "fpgm", "prep"}) {
            int[] t = bounded(tag);
            if (t != null) {
                byte[] copy = new byte[t[1]];
                font.get(t[0], copy);
                directory.put(tag, copy);
            }
        }
        ByteBuffer head = ByteBuffer.wrap(directory.get("head"));
        head.putShort(50, (short) 1);                          // indexToLocFormat: long
        head.putInt(8, 0);                                     // checksum adjustment — recomputed on assembly
        directory.put("loca", loca.array());
        directory.put("glyf", out.toByteArray());
        return sfnt(directory);
    }

    private static byte[] sfnt(Map<String, byte[]> tables) {
        int count = tables.size();
        int searchRange = 16 << (31 - Integer.numberOfLeadingZeros(count));
        int size = 12 + 16 * count;
        for (byte[] table : tables.values()) {
            size += (table.length + 3) & ~3;
        }
        ByteBuffer out = ByteBuffer.allocate(size);
        out.putInt(0x00010000).putShort((short) count).putShort((short) searchRange)
                .putShort((short) (31 - Integer.numberOfLeadingZeros(count))).putShort((short) (16 * count - searchRange));
        int entry = 12;
        int offset = 12 + 16 * count;
        int head = 0;
        for (Map.Entry<String, byte[]> table : tables.entrySet()) {
            byte[] data = table.getValue();
            if (table.getKey().equals("head")) {
                head = offset;
            }
            out.put(entry, table.getKey().getBytes(StandardCharsets.ISO_8859_1));
            out.putInt(entry + 4, checksum(data)).putInt(entry + 8, offset).putInt(entry + 12, data.length);
            out.put(offset, data);
            offset += (data.length + 3) & ~3;
            entry += 16;
        }
        byte[] bytes = out.array();
        // The adjustment makes the whole file sum to the magic constant.
        out.putInt(head + 8, 0xB1B0AFBA - checksum(bytes));
        return bytes;
    }

    private static int checksum(byte[] data) {
        int sum = 0;
        for (int i = 0; i < data.length; i += 4) {
            int word = 0;
            for (int b = 0; b < 4; b++) {
                word = (word << 8) | (i + b < data.length ? data[i + b] & 0xFF : 0);
            }
            sum += word;   // wraps, as the sfnt checksum must
        }
        return sum;
    }

    /**
     * Maps glyph ids to code points, read from the font's Unicode {@code cmap} subtable
     * (format 12 preferred, else format 4); the first code point found for a glyph wins.
     */
    private Map<Integer, Integer> codePoints() {
        Map<Integer, Integer> map = new TreeMap<>();
        int[] cmap = tables.get("cmap");
        if (cmap == null) {
            return map;
        }
        int best = -1, bestFormat = 0, subtables = font.getShort(cmap[0] + 2) & 0xFFFF;
        for (int i = 0; i < subtables; i++) {
            int e = cmap[0] + 4 + 8 * i, platform = font.getShort(e) & 0xFFFF, encoding = font.getShort(e + 2) & 0xFFFF;
            int at = cmap[0] + font.getInt(e + 4), format = font.getShort(at) & 0xFFFF;
            boolean unicode = platform == 0 || platform == 3 && (encoding == 1 || encoding == 10);
            if (unicode && (format == 12 || format == 4 && bestFormat != 12)) {
                best = at;
                bestFormat = format;
            }
        }
        if (best < 0) {
            return map;
        }
        if (bestFormat == 12) {
            int groups = font.getInt(best + 12);
            int next = 0;   // groups ascend and do not overlap
            for (int i = 0; i < groups; i++) {
                int g = best + 16 + 12 * i;
                int first = font.getInt(g), last = Math.min(font.getInt(g + 4), 0x10FFFF), gid = font.getInt(g + 8);
                for (int cp = Math.max(first, next); cp <= last; cp++) {
                    long glyph = (long) gid + cp - first;
                    if (glyph >= 0 && glyph < glyphCount) {
                        map.putIfAbsent((int) glyph, cp);
                    }
                }
                next = Math.max(next, last + 1);
            }
        } else {   // format 4
            int segments = (font.getShort(best + 6) & 0xFFFF) / 2;
            int endCodes = best + 14, startCodes = endCodes + 2 * segments + 2;
            int deltas = startCodes + 2 * segments, rangeOffsets = deltas + 2 * segments;
            int next = 0;   // segments ascend and do not overlap
            for (int s = 0; s < segments; s++) {
                int end = font.getShort(endCodes + 2 * s) & 0xFFFF, start = font.getShort(startCodes + 2 * s) & 0xFFFF;
                short delta = font.getShort(deltas + 2 * s);
                int range = font.getShort(rangeOffsets + 2 * s) & 0xFFFF;
                for (int cp = Math.max(start, next); cp <= end && cp != 0xFFFF; cp++) {
                    int gid;
                    if (range == 0) {
                        gid = (cp + delta) & 0xFFFF;
                    } else {
                        int at = rangeOffsets + 2 * s + range + 2 * (cp - start);
                        gid = font.getShort(at) & 0xFFFF;
                        if (gid != 0) {
                            gid = (gid + delta) & 0xFFFF;
                        }
                    }
                    if (gid != 0) {
                        map.putIfAbsent(gid, cp);
                    }
                }
                next = Math.max(next, end + 1);
            }
        }
        return map;
    }

    /** A {@code ToUnicode} CMap for the used glyphs. */
    String toUnicode(BitSet used) {
        Map<Integer, Integer> unicode = codePoints();
        StringBuilder chars = new StringBuilder(), body = new StringBuilder();
        int count = 0;
        for (int glyph = used.nextSetBit(0); glyph >= 0; glyph = used.nextSetBit(glyph + 1)) {
            Integer cp = unicode.get(glyph);
            if (cp == null) {
                continue;
            }
            StringBuilder hex = new StringBuilder();
            for (char unit : Character.toChars(cp)) {   // astral characters travel as surrogate pairs
                hex.append(String.format(Locale.ROOT, "%04x", (int) unit));
            }
            body.append(String.format(Locale.ROOT, "<%04x> <%s>\n", glyph, hex));
            if (++count == 100) {                       // a bfchar block holds at most 100 entries
                chars.append("100 beginbfchar\n").append(body).append("endbfchar\n");
                body = new StringBuilder();
                count = 0;
            }
        }
        if (count > 0) {
            chars.append(count).append(" beginbfchar\n").append(body).append("endbfchar\n");
        }
        return "/CIDInit /ProcSet findresource begin\n"
                + "12 dict begin\nbegincmap\n"
                + "/CIDSystemInfo << /Registry (Adobe) /Ordering (UCS) /Supplement 0 >> def\n"
                + "/CMapName /Adobe-Identity-UCS def\n/CMapType 2 def\n"
                + "1 begincodespacerange\n<0000> <ffff>\nendcodespacerange\n"
                + chars
                + "endcmap\nCMapName currentdict /CMap defineresource pop\nend\nend\n";
    }
}
