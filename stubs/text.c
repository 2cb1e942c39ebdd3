/* Stands in for the absent native host: fonts, shaping and glyph bounds (FreeType, HarfBuzz) and
 * image codecs (stb_image, stb_image_write). */
#include "host.h"

#include <math.h>
#include <pthread.h>
#include <ft2build.h>
#include FT_FREETYPE_H
#include FT_OUTLINE_H
#include FT_BBOX_H
#include FT_TRUETYPE_TABLES_H
#include <hb.h>
#include <stb_image.h>
#include <stb_image_write.h>

typedef struct { FT_Face face; hb_font_t *font; double upem; } font;

static FT_Library ft;
static font *fonts;
static int nfonts;
/* FreeType faces are not thread-safe and text is measured from any thread. */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static font *get(int id) { return id > 0 && id <= nfonts ? &fonts[id - 1] : NULL; }

JNIEXPORT jint JNI(android_hwui_Text, nativeLoadFont)(JNIEnv *env, jclass c, jstring path, jint index) {
    char *p = utf8(env, path);
    FT_Face face;
    jint id = 0;
    pthread_mutex_lock(&lock);
    if (p && (ft || !FT_Init_FreeType(&ft)) && !FT_New_Face(ft, p, index, &face)) {
        if (!FT_IS_SCALABLE(face) || !face->units_per_EM) FT_Done_Face(face);
        else {
            hb_blob_t *blob = hb_blob_create_from_file(p);
            hb_face_t *hface = hb_face_create(blob, (unsigned) index);
            hb_font_t *hfont = hb_font_create(hface);
            hb_face_destroy(hface);
            hb_blob_destroy(blob);
            /* Shaping in font units; callers' sizes scale the results. */
            hb_font_set_scale(hfont, face->units_per_EM, face->units_per_EM);
            fonts = realloc(fonts, (nfonts + 1) * sizeof *fonts);
            fonts[nfonts++] = (font) {face, hfont, face->units_per_EM};
            id = nfonts;
        }
    }
    pthread_mutex_unlock(&lock);
    free(p);
    return id;
}

/* Exact ink box of one glyph in font units (y up); 0 when it has no outline. */
static int glyph_box(FT_Face face, unsigned glyph, FT_BBox *box) {
    if (FT_Load_Glyph(face, glyph, FT_LOAD_NO_SCALE | FT_LOAD_NO_HINTING | FT_LOAD_NO_BITMAP)
        || face->glyph->format != FT_GLYPH_FORMAT_OUTLINE || face->glyph->outline.n_points == 0) return 0;
    return FT_Outline_Get_BBox(&face->glyph->outline, box) == 0;
}

JNIEXPORT void JNI(android_hwui_Text, metrics)(JNIEnv *env, jclass c, jint id, jfloat size, jfloatArray out) {
    float m[9] = {0};
    pthread_mutex_lock(&lock);
    font *f = get(id);
    if (f) {
        FT_Face face = f->face;
        double s = size / f->upem, thick = face->underline_thickness, xh = 0;
        if (thick <= 0) thick = f->upem / 14.0; /* fonts without a post table */
        TT_OS2 *os2 = FT_Get_Sfnt_Table(face, FT_SFNT_OS2);
        FT_BBox box;
        if (os2 && os2->version >= 2 && os2->sxHeight > 0) xh = os2->sxHeight;
        else if (glyph_box(face, FT_Get_Char_Index(face, 'x'), &box)) xh = box.yMax;
        m[0] = (float) (-face->ascender * s);
        m[1] = (float) (-face->descender * s);
        m[2] = (float) fmax(0, (face->height - face->ascender + face->descender) * s);
        m[3] = (float) (-face->bbox.yMax * s);
        m[4] = (float) (-face->bbox.yMin * s);
        /* FreeType gives the stem's centre; callers draw down from the underline's top. */
        m[5] = (float) ((-face->underline_position - thick / 2) * s);
        m[6] = (float) (thick * s);
        m[7] = (float) (xh * s);
    }
    pthread_mutex_unlock(&lock);
    jsize n = out ? (*env)->GetArrayLength(env, out) : 0;
    if (n) (*env)->SetFloatArrayRegion(env, out, 0, n < 9 ? n : 9, m);
}

static jsize len(JNIEnv *env, jarray a) { return a ? (*env)->GetArrayLength(env, a) : 0; }

JNIEXPORT jint JNI(android_hwui_Text, shape)(JNIEnv *env, jclass c, jint id, jfloat size, jfloat scaleX,
        jfloat spacing, jcharArray text, jint start, jint count, jint ctxStart, jint ctxEnd, jboolean rtl,
        jintArray glyphs, jfloatArray positions, jfloatArray charAdvances, jfloatArray totalAdvance) {
    jsize tlen = len(env, text);
    if (count <= 0 || start < 0 || start + count > tlen) { if (len(env, totalAdvance)) (*env)->SetFloatArrayRegion(env, totalAdvance, 0, 1, &(jfloat) {0}); return 0; }
    if (ctxStart < 0 || ctxStart > start) ctxStart = start;
    if (ctxEnd > tlen || ctxEnd < start + count) ctxEnd = start + count;
    jchar *chars = malloc(sizeof(jchar) * (ctxEnd - ctxStart));
    (*env)->GetCharArrayRegion(env, text, ctxStart, ctxEnd - ctxStart, chars);
    pthread_mutex_lock(&lock);
    font *f = get(id);
    if (!f) { pthread_mutex_unlock(&lock); free(chars); return 0; }
    hb_buffer_t *b = hb_buffer_create();
    hb_buffer_add_utf16(b, chars, ctxEnd - ctxStart, (unsigned) (start - ctxStart), count);
    hb_buffer_set_direction(b, rtl ? HB_DIRECTION_RTL : HB_DIRECTION_LTR);
    hb_buffer_guess_segment_properties(b);
    hb_shape(f->font, b, NULL, 0);
    double s = size / f->upem, sx = s * scaleX, half = spacing * size * scaleX / 2, x = 0;
    pthread_mutex_unlock(&lock);
    unsigned n;
    hb_glyph_info_t *info = hb_buffer_get_glyph_infos(b, &n);
    hb_glyph_position_t *pos = hb_buffer_get_glyph_positions(b, &n);
    jint *g = malloc(sizeof(jint) * (n + 1));
    jfloat *p = malloc(sizeof(jfloat) * (2 * n + 1)), *adv = calloc((size_t) count, sizeof(jfloat));
    for (unsigned i = 0; i < n; i++) {
        int ch = (int) info[i].cluster - (start - ctxStart);
        /* Letter spacing goes around each cluster, half on either side, as Android spaces it. */
        int first = i == 0 || info[i].cluster != info[i - 1].cluster;
        if (first) x += i ? 2 * half : half;
        g[i] = (jint) info[i].codepoint;
        p[2 * i] = (jfloat) (x + pos[i].x_offset * sx);
        p[2 * i + 1] = (jfloat) (-pos[i].y_offset * s);
        double a = pos[i].x_advance * sx;
        x += a;
        if (ch >= 0 && ch < count) adv[ch] += (jfloat) (a + (first ? 2 * half : 0));
    }
    if (n) x += half;
    jfloat total = (jfloat) x;
    jsize k;
    if ((k = len(env, glyphs))) (*env)->SetIntArrayRegion(env, glyphs, 0, k < (jsize) n ? k : (jsize) n, g);
    if ((k = len(env, positions))) (*env)->SetFloatArrayRegion(env, positions, 0, k < 2 * (jsize) n ? k : 2 * (jsize) n, p);
    if ((k = len(env, charAdvances))) (*env)->SetFloatArrayRegion(env, charAdvances, 0, k < count ? k : count, adv);
    if (len(env, totalAdvance)) (*env)->SetFloatArrayRegion(env, totalAdvance, 0, 1, &total);
    hb_buffer_destroy(b);
    free(chars); free(g); free(p); free(adv);
    return (jint) n;
}

JNIEXPORT jboolean JNI(android_hwui_Text, hasGlyph)(JNIEnv *env, jclass c, jint id, jint codePoint) {
    pthread_mutex_lock(&lock);
    font *f = get(id);
    jboolean has = f && FT_Get_Char_Index(f->face, (FT_ULong) codePoint) != 0;
    pthread_mutex_unlock(&lock);
    return has;
}

JNIEXPORT void JNI(android_hwui_Text, bounds)(JNIEnv *env, jclass c, jint id, jfloat size, jintArray glyphs,
        jfloatArray positions, jint count, jfloatArray out) {
    jsize n = len(env, glyphs), np = len(env, positions) / 2;
    if (count > n) count = n;
    if (count > np) count = np;
    if (count < 0) count = 0;
    jint *g = malloc(sizeof(jint) * (count + 1));
    jfloat *p = malloc(sizeof(jfloat) * (2 * count + 1)), r[4] = {0};
    if (count) {
        (*env)->GetIntArrayRegion(env, glyphs, 0, count, g);
        (*env)->GetFloatArrayRegion(env, positions, 0, 2 * count, p);
    }
    pthread_mutex_lock(&lock);
    font *f = get(id);
    int any = 0;
    for (jint i = 0; f && i < count; i++) {
        FT_BBox box;
        if (!glyph_box(f->face, (unsigned) g[i], &box)) continue;
        double s = size / f->upem;
        float l = (float) (p[2 * i] + box.xMin * s), t = (float) (p[2 * i + 1] - box.yMax * s);
        float rt = (float) (p[2 * i] + box.xMax * s), b = (float) (p[2 * i + 1] - box.yMin * s);
        if (!any++) { r[0] = l; r[1] = t; r[2] = rt; r[3] = b; continue; }
        r[0] = fminf(r[0], l); r[1] = fminf(r[1], t); r[2] = fmaxf(r[2], rt); r[3] = fmaxf(r[3], b);
    }
    pthread_mutex_unlock(&lock);
    jsize k = len(env, out);
    if (k) (*env)->SetFloatArrayRegion(env, out, 0, k < 4 ? k : 4, r);
    free(g); free(p);
}

/* Image's format codes. */
enum { PNG = 1, JPEG = 2, WEBP = 3, GIF = 4, BMP = 5 };

static int sniff(const unsigned char *b, jint n) {
    if (n >= 8 && !memcmp(b, "\x89PNG\r\n\x1a\n", 8)) return PNG;
    if (n >= 3 && b[0] == 0xFF && b[1] == 0xD8 && b[2] == 0xFF) return JPEG;
    if (n >= 12 && !memcmp(b, "RIFF", 4) && !memcmp(b + 8, "WEBP", 4)) return WEBP;
    if (n >= 6 && (!memcmp(b, "GIF87a", 6) || !memcmp(b, "GIF89a", 6))) return GIF;
    if (n >= 2 && b[0] == 'B' && b[1] == 'M') return BMP;
    return 0;
}

/* Decodes to non-premultiplied ARGB; info gets the output width and height and the format. A
 * scale other than 0 or 1 resamples (nearest pixel) to round(size * scale), as sample sizes and density scaling ask. GIF gives its first frame; WebP
 * has no decoder here (null, with the format still in info). */
JNIEXPORT jintArray JNI(android_hwui_Image, decode)(JNIEnv *env, jclass c, jbyteArray bytes, jint offset,
        jint length, jint mode, jfloat scale, jintArray info) {
    if (!bytes || offset < 0 || length <= 0 || offset + length > len(env, bytes)) return NULL;
    unsigned char *b = malloc((size_t) length);
    (*env)->GetByteArrayRegion(env, bytes, offset, length, (jbyte *) b);
    int format = sniff(b, length), w = 0, h = 0, comp;
    put_int(env, info, 2, format);
    unsigned char *px = format && format != WEBP ? stbi_load_from_memory(b, length, &w, &h, &comp, 4) : NULL;
    free(b);
    if (!px) return NULL;
    int ow = w, oh = h;
    if (scale > 0 && scale != 1) {
        ow = (int) lroundf(w * scale); oh = (int) lroundf(h * scale);
        if (ow < 1) ow = 1;
        if (oh < 1) oh = 1;
    }
    jintArray a = (*env)->NewIntArray(env, ow * oh);
    jint *argb = a ? malloc(sizeof(jint) * (size_t) ow * oh) : NULL;
    for (int y = 0; argb && y < oh; y++)
        for (int x = 0; x < ow; x++) {
            const unsigned char *q = px + 4 * ((size_t) (y * (long) h / oh) * w + x * (long) w / ow);
            argb[(size_t) y * ow + x] = (jint) ((uint32_t) q[3] << 24 | q[0] << 16 | q[1] << 8 | q[2]);
        }
    if (argb) (*env)->SetIntArrayRegion(env, a, 0, ow * oh, argb);
    free(argb);
    stbi_image_free(px);
    put_int(env, info, 0, ow); put_int(env, info, 1, oh);
    return a;
}

typedef struct { unsigned char *data; size_t size; } sink;

static void collect(void *context, void *data, int size) {
    sink *s = context;
    s->data = realloc(s->data, s->size + (size_t) size);
    memcpy(s->data + s->size, data, (size_t) size);
    s->size += (size_t) size;
}

/* PNG and JPEG (quality as given, alpha dropped); WebP, which stb cannot write, gives null. */
JNIEXPORT jbyteArray JNI(android_hwui_Image, encode)(JNIEnv *env, jclass c, jintArray pixels, jint width,
        jint height, jint format, jint quality, jboolean flip) {
    if (width <= 0 || height <= 0 || (long) width * height > len(env, pixels)
        || (format != PNG && format != JPEG)) return NULL;
    size_t n = (size_t) width * height;
    jint *argb = malloc(sizeof(jint) * n);
    (*env)->GetIntArrayRegion(env, pixels, 0, (jsize) n, argb);
    int comp = format == JPEG ? 3 : 4;
    unsigned char *px = malloc(n * comp);
    for (jint y = 0; y < height; y++)
        for (jint x = 0; x < width; x++) {
            uint32_t v = (uint32_t) argb[(size_t) (flip ? height - 1 - y : y) * width + x];
            unsigned char *q = px + ((size_t) y * width + x) * comp;
            q[0] = v >> 16; q[1] = v >> 8; q[2] = v;
            if (comp == 4) q[3] = v >> 24;
        }
    sink s = {0};
    int ok = format == PNG ? stbi_write_png_to_func(collect, &s, width, height, 4, px, width * 4)
        : stbi_write_jpg_to_func(collect, &s, width, height, 3, px, quality < 1 ? 1 : quality > 100 ? 100 : quality);
    jbyteArray a = ok ? jbytes(env, s.data, s.size) : NULL;
    free(s.data); free(px); free(argb);
    return a;
}
