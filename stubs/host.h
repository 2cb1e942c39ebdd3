/* Stands in for the absent native host: helpers shared by the stand-in's JNI files. */
#ifndef SNX_HOST_H
#define SNX_HOST_H

#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define JNI(cls, name) JNICALL Java_snx_##cls##_##name

/* A Java string as standard UTF-8 (JNI's own UTF is modified UTF-8); free() the result. */
static inline char *utf8(JNIEnv *env, jstring s) {
    if (!s) return NULL;
    jsize n = (*env)->GetStringLength(env, s);
    const jchar *c = (*env)->GetStringChars(env, s, NULL);
    char *out = malloc(3 * (size_t) n + 1), *o = out;
    for (jsize i = 0; i < n; i++) {
        uint32_t u = c[i];
        if (u >= 0xD800 && u < 0xDC00 && i + 1 < n && c[i + 1] >= 0xDC00 && c[i + 1] < 0xE000)
            u = 0x10000 + ((u - 0xD800) << 10) + (c[++i] - 0xDC00);
        else if (u >= 0xD800 && u < 0xE000) u = 0xFFFD;
        if (u < 0x80) *o++ = (char) u;
        else if (u < 0x800) { *o++ = (char) (0xC0 | u >> 6); *o++ = (char) (0x80 | (u & 63)); }
        else if (u < 0x10000) {
            *o++ = (char) (0xE0 | u >> 12); *o++ = (char) (0x80 | (u >> 6 & 63)); *o++ = (char) (0x80 | (u & 63));
        } else {
            *o++ = (char) (0xF0 | u >> 18); *o++ = (char) (0x80 | (u >> 12 & 63));
            *o++ = (char) (0x80 | (u >> 6 & 63)); *o++ = (char) (0x80 | (u & 63));
        }
    }
    *o = 0;
    (*env)->ReleaseStringChars(env, s, c);
    return out;
}

/* A Java string from standard UTF-8 of length n; malformed bytes become U+FFFD. */
static inline jstring jstrn(JNIEnv *env, const char *s, size_t n) {
    if (!s) return NULL;
    jchar *c = calloc(n + 1, sizeof(jchar));
    size_t k = 0;
    const unsigned char *p = (const unsigned char *) s, *e = p + n;
    while (p < e) {
        uint32_t u = *p++;
        int more = u >= 0xF0 && u < 0xF8 ? 3 : u >= 0xE0 ? 2 : u >= 0xC0 ? 1 : u >= 0x80 ? -1 : 0;
        if (more > 0) {
            u &= 0x3F >> more;
            for (int i = 0; i < more; i++) {
                if (p >= e || (*p & 0xC0) != 0x80) { more = -1; break; }
                u = u << 6 | (*p++ & 63);
            }
        }
        if (more < 0 || u > 0x10FFFF) u = 0xFFFD;
        if (u >= 0x10000) { c[k++] = (jchar) (0xD800 + ((u - 0x10000) >> 10)); u = 0xDC00 + (u & 0x3FF); }
        c[k++] = (jchar) u;
    }
    jstring r = (*env)->NewString(env, c, (jsize) k);
    free(c);
    return r;
}

static inline jstring jstr(JNIEnv *env, const char *s) { return s ? jstrn(env, s, strlen(s)) : NULL; }

static inline jbyteArray jbytes(JNIEnv *env, const void *b, size_t n) {
    jbyteArray a = (*env)->NewByteArray(env, (jsize) n);
    if (a && n) (*env)->SetByteArrayRegion(env, a, 0, (jsize) n, b);
    return a;
}

static inline void throw_runtime(JNIEnv *env, const char *message) {
    jclass c = (*env)->FindClass(env, "java/lang/RuntimeException");
    if (c) (*env)->ThrowNew(env, c, message);
}

/* Writes v to a[0] when the out-parameter a exists and has room. */
static inline void put_long(JNIEnv *env, jlongArray a, jlong v) {
    if (a && (*env)->GetArrayLength(env, a) > 0) (*env)->SetLongArrayRegion(env, a, 0, 1, &v);
}
static inline void put_int(JNIEnv *env, jintArray a, jsize i, jint v) {
    if (a && (*env)->GetArrayLength(env, a) > i) (*env)->SetIntArrayRegion(env, a, i, 1, &v);
}

#endif
