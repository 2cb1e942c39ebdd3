/* Stands in for the absent native host: EGL and GL ES over plain handles. Contexts and surfaces
 * make current and swap, GL calls are accepted and counted, and nothing is drawn. */
#include "host.h"

#include <pthread.h>

enum {
    SUCCESS = 0x3000, NOT_INITIALIZED = 0x3001, BAD_ACCESS = 0x3002, BAD_ATTRIBUTE = 0x3004, BAD_CONFIG = 0x3005,
    BAD_CONTEXT = 0x3006, BAD_DISPLAY = 0x3008, BAD_MATCH = 0x3009, BAD_SURFACE = 0x300D, NONE = 0x3038,
    DONT_CARE = -1, DISPLAY = 1, FIRST_CONFIG = 2
};

/* The one config, as the device has: RGBA 8888 with depth 24 and stencil 8. GLSurfaceView's
 * chooser takes the first match when no config has its exact colour sizes. */
static const struct { int r, g, b, a, depth, stencil; } configs[] = {{8, 8, 8, 8, 24, 8}};
#define NCONFIGS (int) (sizeof configs / sizeof *configs)

/* Contexts (kind 0) and surfaces (1 window, 2 pbuffer). */
typedef struct { jlong handle; int kind, config, version, width, height, current; } object;

static object *objects;
static int nobjects, initialized;
static jlong next_handle = FIRST_CONFIG + NCONFIGS;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static __thread int error = SUCCESS;
static __thread jlong current[4]; /* context, display, draw, read */
extern long app_presents;

static int fail(int code) { error = code; return 0; }

static int display_ok(jlong dpy) {
    if (dpy != DISPLAY) return fail(BAD_DISPLAY);
    return initialized ? 1 : fail(NOT_INITIALIZED);
}

static int config_of(jlong cfg) { return cfg >= FIRST_CONFIG && cfg < FIRST_CONFIG + NCONFIGS ? (int) (cfg - FIRST_CONFIG) : -1; }

/* Kind -1 takes any surface. */
static object *find(jlong handle, int kind) {
    for (int i = 0; handle && i < nobjects; i++)
        if (objects[i].handle == handle)
            return objects[i].kind == kind || (kind < 0 && objects[i].kind > 0) ? &objects[i] : NULL;
    return NULL;
}

static jlong add(object o) {
    objects = realloc(objects, (nobjects + 1) * sizeof *objects);
    o.handle = next_handle++;
    objects[nobjects++] = o;
    return o.handle;
}

static void drop(object *o) { *o = objects[--nobjects]; }

static int config_attrib(int i, int attr, int *value) {
    int bits = configs[i].r + configs[i].g + configs[i].b + configs[i].a;
    switch (attr) {
    case 0x3020: *value = bits; return 1;                 /* BUFFER_SIZE */
    case 0x3021: *value = configs[i].a; return 1;
    case 0x3022: *value = configs[i].b; return 1;
    case 0x3023: *value = configs[i].g; return 1;
    case 0x3024: *value = configs[i].r; return 1;
    case 0x3025: *value = configs[i].depth; return 1;
    case 0x3026: *value = configs[i].stencil; return 1;
    case 0x3027: *value = NONE; return 1;                 /* CONFIG_CAVEAT */
    case 0x3028: *value = i + 1; return 1;                /* CONFIG_ID */
    case 0x302A: case 0x302C: *value = 4096; return 1;    /* MAX_PBUFFER_HEIGHT, WIDTH */
    case 0x302B: *value = 4096 * 4096; return 1;          /* MAX_PBUFFER_PIXELS */
    case 0x302E: *value = 1; return 1;                    /* NATIVE_VISUAL_ID: Android's RGBA_8888 */
    case 0x3033: *value = 1 | 4; return 1;                /* SURFACE_TYPE: PBUFFER | WINDOW */
    case 0x3034: *value = NONE; return 1;                 /* TRANSPARENT_TYPE */
    case 0x303B: *value = 0; return 1;                    /* MIN_SWAP_INTERVAL */
    case 0x303C: *value = 1; return 1;                    /* MAX_SWAP_INTERVAL */
    case 0x303F: *value = 0x308E; return 1;               /* COLOR_BUFFER_TYPE: RGB_BUFFER */
    case 0x3040: case 0x3042: *value = 1 | 4 | 64; return 1; /* RENDERABLE_TYPE, CONFORMANT: ES 1, 2, 3 */
    case 0x3029: case 0x302D: case 0x302F: case 0x3031: case 0x3032: case 0x3035: case 0x3036: case 0x3037:
    case 0x3039: case 0x303A: case 0x303D: case 0x303E: *value = 0; return 1;
    }
    return 0;
}

JNIEXPORT jlong JNI(android_opengl_Egl10, nativeDisplay)(JNIEnv *env, jclass c) { return DISPLAY; }

JNIEXPORT jboolean JNI(android_opengl_Egl10, nativeInitialize)(JNIEnv *env, jclass c, jlong dpy, jintArray version) {
    if (dpy != DISPLAY) return fail(BAD_DISPLAY);
    initialized = 1;
    put_int(env, version, 0, 1);
    put_int(env, version, 1, 4);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNI(android_opengl_Egl10, nativeTerminate)(JNIEnv *env, jclass c, jlong dpy) {
    if (dpy != DISPLAY) return fail(BAD_DISPLAY);
    initialized = 0;
    return JNI_TRUE;
}

JNIEXPORT jstring JNI(android_opengl_Egl10, nativeQueryString)(JNIEnv *env, jclass c, jlong dpy, jint name) {
    if (!display_ok(dpy)) return NULL;
    switch (name) {
    case 0x3053: return jstr(env, "snx");            /* VENDOR */
    case 0x3054: return jstr(env, "1.4 snx");        /* VERSION */
    case 0x3055: return jstr(env, "");               /* EXTENSIONS */
    case 0x308D: return jstr(env, "OpenGL_ES");      /* CLIENT_APIS */
    }
    fail(0x300C); /* BAD_PARAMETER */
    return NULL;
}

JNIEXPORT jint JNI(android_opengl_Egl10, nativeError)(JNIEnv *env, jclass c) {
    int e = error;
    error = SUCCESS;
    return e;
}

/* Sizes are minimums and type bits must all be present, as EGL matches them. */
JNIEXPORT jint JNI(android_opengl_Egl10, nativeChooseConfig)(JNIEnv *env, jclass c, jlong dpy, jintArray attribs, jlongArray out) {
    if (!display_ok(dpy)) return -1;
    jsize n = attribs ? (*env)->GetArrayLength(env, attribs) : 0;
    jint *a = malloc(sizeof(jint) * (n + 1));
    if (n) (*env)->GetIntArrayRegion(env, attribs, 0, n, a);
    int count = 0;
    for (int i = 0; i < NCONFIGS; i++) {
        int ok = 1, v;
        for (jsize k = 0; ok && k + 1 < n && a[k] != NONE; k += 2) {
            if (a[k + 1] == DONT_CARE || !config_attrib(i, a[k], &v)) continue;
            if (a[k] >= 0x3020 && a[k] <= 0x3026) ok = v >= a[k + 1];
            else if (a[k] == 0x3033 || a[k] == 0x3040 || a[k] == 0x3042) ok = (v & a[k + 1]) == a[k + 1];
            else ok = v == a[k + 1];
        }
        jlong h = FIRST_CONFIG + i;
        if (ok && out && count < (*env)->GetArrayLength(env, out)) (*env)->SetLongArrayRegion(env, out, count, 1, &h);
        count += ok;
    }
    free(a);
    return count;
}

JNIEXPORT jboolean JNI(android_opengl_Egl10, nativeConfigAttrib)(JNIEnv *env, jclass c, jlong dpy, jlong cfg, jint attr, jintArray value) {
    int i = config_of(cfg), v;
    if (!display_ok(dpy)) return JNI_FALSE;
    if (i < 0) return fail(BAD_CONFIG);
    if (!config_attrib(i, attr, &v)) return fail(BAD_ATTRIBUTE);
    put_int(env, value, 0, v);
    return JNI_TRUE;
}

static int attrib(JNIEnv *env, jintArray attribs, int name, int fallback) {
    jsize n = attribs ? (*env)->GetArrayLength(env, attribs) : 0;
    jint *a = n ? (*env)->GetIntArrayElements(env, attribs, NULL) : NULL;
    for (jsize k = 0; k + 1 < n && a[k] != NONE; k += 2)
        if (a[k] == name) { fallback = a[k + 1]; break; }
    if (a) (*env)->ReleaseIntArrayElements(env, attribs, a, JNI_ABORT);
    return fallback;
}

JNIEXPORT jlong JNI(android_opengl_Egl10, nativeCreateContext)(JNIEnv *env, jclass c, jlong dpy, jlong cfg, jlong share, jintArray attribs) {
    if (!display_ok(dpy)) return 0;
    if (config_of(cfg) < 0) return fail(BAD_CONFIG);
    int version = attrib(env, attribs, 0x3098, 1);
    pthread_mutex_lock(&lock);
    jlong h = share && !find(share, 0) ? fail(BAD_CONTEXT)
        : version < 1 || version > 3 ? fail(BAD_MATCH)
        : add((object) {0, 0, config_of(cfg), version, 0, 0, 0});
    pthread_mutex_unlock(&lock);
    return h;
}

static jboolean destroy(jlong dpy, jlong handle, int kind) {
    if (!display_ok(dpy)) return JNI_FALSE;
    pthread_mutex_lock(&lock);
    object *o = find(handle, kind);
    if (o) drop(o);
    pthread_mutex_unlock(&lock);
    return o ? JNI_TRUE : fail(kind ? BAD_SURFACE : BAD_CONTEXT);
}

JNIEXPORT jboolean JNI(android_opengl_Egl10, nativeDestroyContext)(JNIEnv *env, jclass c, jlong dpy, jlong ctx) {
    return destroy(dpy, ctx, 0);
}

JNIEXPORT jboolean JNI(android_opengl_Egl10, nativeQueryContext)(JNIEnv *env, jclass c, jlong dpy, jlong ctx, jint attr, jintArray value) {
    if (!display_ok(dpy)) return JNI_FALSE;
    pthread_mutex_lock(&lock);
    object *o = find(ctx, 0);
    int v = !o ? 0 : attr == 0x3028 ? o->config + 1 : attr == 0x3097 ? 0x30A0 : attr == 0x3098 ? o->version
        : attr == 0x3086 ? 0x3084 : -1;
    pthread_mutex_unlock(&lock);
    if (!o) return fail(BAD_CONTEXT);
    if (v == -1) return fail(BAD_ATTRIBUTE);
    put_int(env, value, 0, v);
    return JNI_TRUE;
}

static jlong surface(jlong dpy, jlong cfg, int kind, int width, int height) {
    if (!display_ok(dpy)) return 0;
    if (config_of(cfg) < 0) return fail(BAD_CONFIG);
    pthread_mutex_lock(&lock);
    jlong h = add((object) {0, kind, config_of(cfg), 0, width, height, 0});
    pthread_mutex_unlock(&lock);
    return h;
}

JNIEXPORT jlong JNI(android_opengl_Egl10, nativeCreateWindowSurface)(JNIEnv *env, jclass c, jlong dpy, jlong cfg,
        jint width, jint height, jintArray attribs) {
    return surface(dpy, cfg, 1, width, height);
}

JNIEXPORT jlong JNI(android_opengl_Egl10, nativeCreatePbufferSurface)(JNIEnv *env, jclass c, jlong dpy, jlong cfg, jintArray attribs) {
    return surface(dpy, cfg, 2, attrib(env, attribs, 0x3057, 0), attrib(env, attribs, 0x3056, 0));
}

JNIEXPORT jboolean JNI(android_opengl_Egl10, nativeDestroySurface)(JNIEnv *env, jclass c, jlong dpy, jlong surf) {
    return destroy(dpy, surf, -1);
}

JNIEXPORT jboolean JNI(android_opengl_Egl10, nativeQuerySurface)(JNIEnv *env, jclass c, jlong dpy, jlong surf, jint attr, jintArray value) {
    if (!display_ok(dpy)) return JNI_FALSE;
    pthread_mutex_lock(&lock);
    object *o = find(surf, -1);
    int v = !o ? 0 : attr == 0x3057 ? o->width : attr == 0x3056 ? o->height : attr == 0x3028 ? o->config + 1
        : attr == 0x3086 ? 0x3084 : attr == 0x3093 ? 0x3095 : -1; /* RENDER_BUFFER: BACK; SWAP_BEHAVIOR: DESTROYED */
    pthread_mutex_unlock(&lock);
    if (!o) return fail(BAD_SURFACE);
    if (v == -1) return fail(BAD_ATTRIBUTE);
    put_int(env, value, 0, v);
    return JNI_TRUE;
}

/* A context is current on at most one thread; making another current releases the previous one. */
JNIEXPORT jboolean JNI(android_opengl_Egl10, nativeMakeCurrent)(JNIEnv *env, jclass c, jlong dpy, jlong draw, jlong read, jlong ctx) {
    if (!ctx && (draw || read)) return fail(BAD_MATCH);
    if (ctx && !display_ok(dpy)) return JNI_FALSE;
    pthread_mutex_lock(&lock);
    object *o = ctx ? find(ctx, 0) : NULL;
    int rc = ctx && !o ? fail(BAD_CONTEXT)
        : ctx && (!find(draw, -1) || !find(read, -1)) ? fail(BAD_SURFACE)
        : o && o->current && current[0] != ctx ? fail(BAD_ACCESS) : 1;
    if (rc) {
        object *old = current[0] ? find(current[0], 0) : NULL;
        if (old) old->current = 0;
        if (o) o->current = 1;
        current[0] = ctx; current[1] = ctx ? dpy : 0; current[2] = draw; current[3] = read;
    }
    pthread_mutex_unlock(&lock);
    return rc ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jlong JNI(android_opengl_Egl10, nativeCurrent)(JNIEnv *env, jclass c, jint what) {
    return what >= 0 && what < 4 ? current[what] : 0;
}

JNIEXPORT jboolean JNI(android_opengl_Egl10, nativeSwapBuffers)(JNIEnv *env, jclass c, jlong dpy, jlong surf) {
    if (!display_ok(dpy)) return JNI_FALSE;
    pthread_mutex_lock(&lock);
    object *o = find(surf, -1);
    int kind = o ? o->kind : 0;
    pthread_mutex_unlock(&lock);
    if (!o) return fail(BAD_SURFACE);
    if (kind == 1) __atomic_add_fetch(&app_presents, 1, __ATOMIC_RELAXED);
    return JNI_TRUE;
}

/* ---- GL ES: accepted and counted; the few calls that answer get answers a driver would give. ---- */

static long gl_calls;
static unsigned next_name = 1;
static __thread int viewport[4], pack_alignment = 4, gl_error;

/* Size in bytes of a pointer argument's storage: a primitive array or a direct buffer. */
static size_t room(JNIEnv *env, jobject data) {
    static const char *arrays[] = {"[B", "[S", "[C", "[I", "[F", "[J", "[D"};
    static const int sizes[] = {1, 2, 2, 4, 4, 8, 8};
    for (int i = 0; i < 7; i++) {
        jclass k = (*env)->FindClass(env, arrays[i]);
        if ((*env)->IsInstanceOf(env, data, k)) return (size_t) (*env)->GetArrayLength(env, data) * sizes[i];
    }
    void *p = (*env)->GetDirectBufferAddress(env, data);
    if (!p) return 0;
    int size = 4;
    if ((*env)->IsInstanceOf(env, data, (*env)->FindClass(env, "java/nio/ByteBuffer"))) size = 1;
    else if ((*env)->IsInstanceOf(env, data, (*env)->FindClass(env, "java/nio/ShortBuffer"))
             || (*env)->IsInstanceOf(env, data, (*env)->FindClass(env, "java/nio/CharBuffer"))) size = 2;
    else if ((*env)->IsInstanceOf(env, data, (*env)->FindClass(env, "java/nio/LongBuffer"))
             || (*env)->IsInstanceOf(env, data, (*env)->FindClass(env, "java/nio/DoubleBuffer"))) size = 8;
    return (size_t) (*env)->GetDirectBufferCapacity(env, data) * size;
}

/* Copies n bytes to the pointer argument at offset, never past its end. */
static void output(JNIEnv *env, jobject data, jint offset, const void *src, size_t n) {
    size_t r = data && offset >= 0 ? room(env, data) : 0;
    if ((size_t) offset >= r) return;
    if (n > r - offset) n = r - offset;
    void *direct = (*env)->GetDirectBufferAddress(env, data);
    if (direct) { memcpy((char *) direct + offset, src, n); return; }
    void *a = (*env)->GetPrimitiveArrayCritical(env, data, NULL);
    if (!a) return;
    memcpy((char *) a + offset, src, n);
    (*env)->ReleasePrimitiveArrayCritical(env, data, a, 0);
}

static int integer(int pname, int *v) {
    switch (pname) {
    case 0x0BA2: memcpy(v, viewport, sizeof viewport); return 4;    /* VIEWPORT */
    case 0x0D3A: v[0] = v[1] = 4096; return 2;                      /* MAX_VIEWPORT_DIMS */
    case 0x0D33: case 0x84E8: *v = 4096; return 1;                  /* MAX_TEXTURE_SIZE, MAX_RENDERBUFFER_SIZE */
    case 0x84E2: *v = 4; return 1;                                  /* MAX_TEXTURE_UNITS */
    case 0x8869: case 0x8872: case 0x8B4D: case 0x8B4C: *v = 16; return 1; /* vertex attribs, image units */
    case 0x0D02: *v = 32; return 1;                                 /* MAX_MODELVIEW_STACK_DEPTH */
    case 0x0D05: *v = pack_alignment; return 1;
    case 0x0D52: case 0x0D53: case 0x0D54: case 0x0D55: *v = 8; return 1; /* RED..ALPHA_BITS */
    case 0x0D56: *v = 24; return 1;                                 /* DEPTH_BITS */
    case 0x0D57: *v = 8; return 1;                                  /* STENCIL_BITS */
    }
    *v = 0;
    return 1;
}

/* One call in the scheme of Gl.nativeCall: sig's i, f and p take ints, floats and pointers in turn. */
static jlong gl(JNIEnv *env, jstring jname, jstring jsig, jlongArray jints, jfloatArray jfloats,
                jobject *data, jint *offsets, int npointers) {
    __atomic_add_fetch(&gl_calls, 1, __ATOMIC_RELAXED);
    char *name = utf8(env, jname);
    jsize ni = jints ? (*env)->GetArrayLength(env, jints) : 0;
    jlong in[16] = {0};
    if (ni) (*env)->GetLongArrayRegion(env, jints, 0, ni < 16 ? ni : 16, in);
    jobject p = npointers ? data[0] : NULL; /* the calls that write have one pointer */
    jint off = npointers ? offsets[0] : 0;
    jlong result = 0;
    int v[4], counts[3] = {0}; /* i, f and p in sig */
    char *sig = utf8(env, jsig);
    for (char *k = sig; k && *k; k++) counts[*k == 'i' ? 0 : *k == 'f' ? 1 : 2]++;
    free(sig);
    /* A call whose arguments disagree with its signature is refused, as GL_INVALID_OPERATION. */
    if (counts[0] != ni || counts[1] != (jfloats ? (*env)->GetArrayLength(env, jfloats) : 0) || counts[2] > npointers)
        gl_error = 0x0502;
    else if (!strcmp(name, "glGetError")) { result = gl_error; gl_error = 0; }
    else if (!strcmp(name, "glViewport")) for (int i = 0; i < 4; i++) viewport[i] = (int) in[i];
    else if (!strcmp(name, "glPixelStorei") && in[0] == 0x0D05) pack_alignment = (int) in[1];
    else if (!strncmp(name, "glGen", 5) && strcmp(name, "glGenerateMipmap")) {
        /* glGenTextures, glGenBuffers, ...: n fresh names. */
        for (jlong i = 0; i < in[0]; i++) {
            unsigned id = __atomic_fetch_add(&next_name, 1, __ATOMIC_RELAXED);
            output(env, p, off + (jint) (4 * i), &id, 4);
        }
    } else if (!strcmp(name, "glGetIntegerv")) output(env, p, off, v, 4 * integer((int) in[0], v));
    else if (!strcmp(name, "glReadPixels")) {
        /* Nothing is drawn, so the pixels read are zero. */
        int type = (int) in[5], format = (int) in[4];
        size_t bpp = type != 0x1401 ? 2 : format == 0x1908 ? 4 : format == 0x1907 ? 3 : format == 0x190A ? 2 : 1;
        size_t row = in[2] * bpp, stride = (row + pack_alignment - 1) / pack_alignment * pack_alignment;
        size_t n = in[2] > 0 && in[3] > 0 ? stride * (in[3] - 1) + row : 0;
        void *zero = calloc(n ? n : 1, 1);
        output(env, p, off, zero, n);
        free(zero);
    }
    free(name);
    return result;
}

static jstring gl_string(JNIEnv *env, jint name) {
    object *o = current[0] ? find(current[0], 0) : NULL;
    if (!o) return NULL; /* no current context */
    int version = o->version;
    switch (name) {
    case 0x1F00: return jstr(env, "snx");
    case 0x1F01: return jstr(env, "snx offscreen");
    case 0x1F02: return jstr(env, version == 1 ? "OpenGL ES-CM 1.1" : version == 2 ? "OpenGL ES 2.0" : "OpenGL ES 3.0");
    case 0x1F03: return jstr(env, "");
    case 0x8B8C: return version == 1 ? NULL : jstr(env, version == 2 ? "OpenGL ES GLSL ES 1.00" : "OpenGL ES GLSL ES 3.00");
    }
    return NULL;
}

JNIEXPORT jlong JNI(android_opengl_Gl, nativeCall)(JNIEnv *env, jclass c, jstring name, jstring sig, jlongArray ints,
        jfloatArray floats, jobject data, jint offset) {
    return gl(env, name, sig, ints, floats, &data, &offset, 1);
}

JNIEXPORT jstring JNI(android_opengl_Gl, nativeGetString)(JNIEnv *env, jclass c, jint name) {
    pthread_mutex_lock(&lock);
    jstring s = gl_string(env, name);
    pthread_mutex_unlock(&lock);
    return s;
}

JNIEXPORT jlong JNI(android_opengl_Gles, call)(JNIEnv *env, jclass c, jstring name, jstring sig, jlongArray ints,
        jfloatArray floats, jobjectArray arrays, jintArray offsets) {
    jsize n = arrays ? (*env)->GetArrayLength(env, arrays) : 0;
    jobject data[8] = {0};
    jint off[8] = {0};
    if (n > 8) n = 8;
    for (jsize i = 0; i < n; i++) data[i] = (*env)->GetObjectArrayElement(env, arrays, i);
    if (offsets) (*env)->GetIntArrayRegion(env, offsets, 0, n < (*env)->GetArrayLength(env, offsets) ? n : (*env)->GetArrayLength(env, offsets), off);
    return gl(env, name, sig, ints, floats, data, off, n);
}

JNIEXPORT jstring JNI(android_opengl_Gles, string)(JNIEnv *env, jclass c, jint name) {
    return Java_snx_android_opengl_Gl_nativeGetString(env, c, name);
}
