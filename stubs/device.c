/* Stands in for the absent native host: an offscreen window, silent audio voices that keep
 * time, the native bridge (dlopen of libraries built for this machine) and fd helpers. */
#include "host.h"

#include <dlfcn.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

/* ---- Window: nothing is shown, no input comes; presents are counted. ---- */

static int window_width, window_height;
static long presents;
long app_presents; /* eglSwapBuffers in gl.c counts the app's own frames */

JNIEXPORT jboolean JNI(android_ui_Window, nativeOpen)(JNIEnv *env, jclass c, jint width, jint height, jstring title) {
    window_width = width;
    window_height = height;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNI(android_ui_Window, nativeHasWindow)(JNIEnv *env, jclass c) { return JNI_FALSE; }

JNIEXPORT void JNI(android_ui_Window, nativeResize)(JNIEnv *env, jclass c, jint width, jint height) {
    window_width = width;
    window_height = height;
}

JNIEXPORT void JNI(android_ui_Window, nativePresent)(JNIEnv *env, jclass c, jint width, jint height, jbyteArray frame,
        jint frameLen, jintArray bitmaps, jobjectArray uploads, jobjectArray drawings, jintArray freed) {
    presents++;
}

JNIEXPORT jint JNI(android_ui_Window, nativePoll)(JNIEnv *env, jclass c, jfloatArray events) { return 0; }

JNIEXPORT jlong JNI(android_ui_Window, nativeAppPresents)(JNIEnv *env, jclass c) {
    return __atomic_load_n(&app_presents, __ATOMIC_RELAXED);
}

/* ---- Audio: a voice is a clock over the length the data's header gives. ---- */

static unsigned be32(const unsigned char *p) { return (unsigned) p[0] << 24 | p[1] << 16 | p[2] << 8 | p[3]; }
static unsigned le32(const unsigned char *p) { return p[0] | p[1] << 8 | p[2] << 16 | (unsigned) p[3] << 24; }

static double wav_ms(const unsigned char *b, size_t n) {
    double rate = 0;
    for (size_t at = 12; at + 8 <= n; at += 8 + ((le32(b + at + 4) + 1) & ~1u)) {
        size_t size = le32(b + at + 4);
        if (!memcmp(b + at, "fmt ", 4) && at + 16 <= n) rate = le32(b + at + 16);
        if (!memcmp(b + at, "data", 4) && rate > 0) {
            if (size > n - at - 8) size = n - at - 8; /* streamed or cut files */
            return size * 1000.0 / rate;
        }
    }
    return -1;
}

/* Ogg Vorbis or Opus: the last page's granule position over the sample rate. */
static double ogg_ms(const unsigned char *b, size_t n) {
    double rate, skip = 0;
    if (n < 28 + 19) return -1;
    const unsigned char *head = b + 28 + b[26]; /* first packet, after the segment table */
    if (head + 16 > b + n) return -1;
    if (!memcmp(head, "\x01vorbis", 7)) rate = le32(head + 12);
    else if (!memcmp(head, "OpusHead", 8)) { rate = 48000; skip = head[10] | head[11] << 8; }
    else return -1;
    for (size_t at = n - 27 + 1; rate > 0 && at-- > 0;)
        if (!memcmp(b + at, "OggS", 4) && at + 14 <= n) {
            uint64_t g = 0;
            for (int i = 7; i >= 0; i--) g = g << 8 | b[at + 6 + i];
            return fmax(0, g - skip) * 1000.0 / rate;
        }
    return -1;
}

/* One MPEG audio layer III frame header: its length in bytes (0 if not a header) and time. */
static size_t mp3_frame(const unsigned char *h, double *ms) {
    static const int kbps[2][15] = {{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
                                    {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    static const int hz[3] = {44100, 48000, 32000};
    int version = h[1] >> 3 & 3, br = h[2] >> 4, sr = h[2] >> 2 & 3; /* version: 3 MPEG1, 2 MPEG2, 0 MPEG2.5 */
    if (h[0] != 0xFF || (h[1] & 0xE0) != 0xE0 || (h[1] >> 1 & 3) != 1 || version == 1 || br == 0 || br == 15 || sr == 3)
        return 0;
    int mpeg1 = version == 3, rate = hz[sr] >> (mpeg1 ? 0 : version == 2 ? 1 : 2), samples = mpeg1 ? 1152 : 576;
    *ms = samples * 1000.0 / rate;
    return (size_t) (samples / 8 * kbps[!mpeg1][br] * 1000 / rate + (h[2] >> 1 & 1));
}

/* MP3: the frames' time, after any ID3v2 tag; the first frame counts once a second follows it. */
static double mp3_ms(const unsigned char *b, size_t n) {
    size_t at = 0, frames = 0, len;
    double ms = 0, t, next;
    if (n > 10 && !memcmp(b, "ID3", 3)) at = 10 + ((b[6] & 127) << 21 | (b[7] & 127) << 14 | (b[8] & 127) << 7 | (b[9] & 127));
    for (; at + 4 <= n; at++) {
        if (!(len = mp3_frame(b + at, &t))) continue;
        if (at + len + 4 > n || !mp3_frame(b + at + len, &next)) continue;
        break;
    }
    for (; at + 4 <= n && (len = mp3_frame(b + at, &t)); at += len, frames++) ms += t;
    return frames ? ms : -1;
}

/* MP4/M4A: the movie header's duration over its time scale. */
static double mp4_ms(const unsigned char *b, size_t n, size_t at, size_t end) {
    while (at + 8 <= end && end <= n) {
        size_t size = be32(b + at);
        if (size < 8 || at + size > end) return -1;
        if (!memcmp(b + at + 4, "moov", 4)) return mp4_ms(b, n, at + 8, at + size);
        if (!memcmp(b + at + 4, "mvhd", 4) && size >= 32) {
            const unsigned char *m = b + at + 8;
            if (m[0] == 1 && size >= 44) return be32(m + 20) > 0 ? ((double) be32(m + 24) * 4294967296.0 + be32(m + 28)) * 1000 / be32(m + 20) : -1;
            return be32(m + 12) > 0 ? be32(m + 16) * 1000.0 / be32(m + 12) : -1;
        }
        at += size;
    }
    return -1;
}

static double media_ms(const unsigned char *b, size_t n) {
    if (n >= 12 && !memcmp(b, "RIFF", 4) && !memcmp(b + 8, "WAVE", 4)) return wav_ms(b, n);
    if (n >= 4 && !memcmp(b, "OggS", 4)) return ogg_ms(b, n);
    if (n >= 8 && !memcmp(b + 4, "ftyp", 4)) return mp4_ms(b, n, 0, n);
    return mp3_ms(b, n);
}

typedef struct { double duration, position, anchor, rate; int loops, playing, completed, released; } voice;

static voice *voices;
static int nvoices;
static pthread_mutex_t audio = PTHREAD_MUTEX_INITIALIZER;

static double now_ms(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000.0 + t.tv_nsec / 1e6;
}

/* Brings a voice's position up to now, through its loops; the end of the last pass completes it. */
static void advance(voice *v) {
    double now = now_ms(), p = v->position + (v->playing ? (now - v->anchor) * v->rate : 0);
    v->anchor = now;
    if (!v->playing) return;
    if (p >= v->duration && v->loops < 0) p = v->duration > 0 ? fmod(p, v->duration) : 0;
    for (; p >= v->duration && v->loops > 0 && v->duration > 0; v->loops--) p -= v->duration;
    if (p >= v->duration && v->loops == 0) { p = v->duration; v->playing = 0; v->completed = 1; }
    v->position = p;
}

static int add_voice(double duration, int loops, double rate, int playing) {
    pthread_mutex_lock(&audio);
    voices = realloc(voices, (nvoices + 1) * sizeof *voices);
    voices[nvoices] = (voice) {duration, 0, now_ms(), rate, loops, playing, 0, 0};
    int id = ++nvoices;
    pthread_mutex_unlock(&audio);
    return id;
}

static voice *find_voice(int id) { return id > 0 && id <= nvoices && !voices[id - 1].released ? &voices[id - 1] : NULL; }

static double data_ms(JNIEnv *env, jbyteArray data) {
    jsize n = data ? (*env)->GetArrayLength(env, data) : 0;
    jbyte *b = n ? (*env)->GetByteArrayElements(env, data, NULL) : NULL;
    double ms = b ? media_ms((unsigned char *) b, (size_t) n) : -1;
    if (b) (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    return ms;
}

/* Opens paused; 0 when the data's length cannot be told (an unknown format). */
JNIEXPORT jint JNI(android_media_Audio, nativeOpen)(JNIEnv *env, jclass c, jbyteArray data, jlongArray durationOut) {
    double ms = data_ms(env, data);
    if (ms < 0) return 0;
    put_long(env, durationOut, (jlong) llround(ms));
    return add_voice(ms, 0, 1, 0);
}

JNIEXPORT void JNI(android_media_Audio, nativeSet)(JNIEnv *env, jclass c, jint id, jint op, jdouble a, jdouble b) {
    pthread_mutex_lock(&audio);
    voice *v = find_voice(id);
    if (v) {
        advance(v);
        switch (op) {
        case 0: v->playing = 0; break;
        case 1:
            /* Playing a finished voice starts it over; an end not yet polled is not this pass's. */
            if (!v->playing && v->position >= v->duration) { v->position = 0; v->completed = 0; }
            v->playing = 1;
            break;
        case 2: v->released = 1; break;
        case 4: v->loops = (int) a; break;
        case 5: if (a >= 0) v->rate = a; break;
        case 6: v->position = fmin(fmax(a, 0), v->duration); v->completed = 0; break;
        }
    }
    pthread_mutex_unlock(&audio);
}

/* The completion is reported once, to the first poll that asks for it after the end. */
JNIEXPORT jlong JNI(android_media_Audio, nativePosition)(JNIEnv *env, jclass c, jint id, jbooleanArray flagOut) {
    pthread_mutex_lock(&audio);
    voice *v = find_voice(id);
    jlong position = -1;
    int completed = 0;
    if (v) {
        advance(v);
        position = (jlong) v->position;
        if (flagOut && (*env)->GetArrayLength(env, flagOut) > 0) { completed = v->completed; v->completed = 0; }
    }
    pthread_mutex_unlock(&audio);
    if (completed) (*env)->SetBooleanArrayRegion(env, flagOut, 0, 1, &(jboolean) {JNI_TRUE});
    return position;
}

JNIEXPORT jlong JNI(android_media_Audio, nativeLoad)(JNIEnv *env, jclass c, jbyteArray data) {
    double ms = data_ms(env, data);
    if (ms < 0) return 0;
    double *sample = malloc(sizeof *sample);
    *sample = ms;
    return (jlong) (intptr_t) sample;
}

JNIEXPORT void JNI(android_media_Audio, nativeUnload)(JNIEnv *env, jclass c, jlong sample) {
    free((void *) (intptr_t) sample);
}

JNIEXPORT jint JNI(android_media_Audio, nativePlay)(JNIEnv *env, jclass c, jlong sample, jfloat volume, jfloat rate,
        jint loops, jfloat balance) {
    return sample ? add_voice(*(double *) (intptr_t) sample, loops, rate > 0 ? rate : 1, 1) : 0;
}

/* ---- NativeBridge: libraries built for this machine, loaded as they are. ---- */

JNIEXPORT jboolean JNI(android_nativebridge_NativeBridge, isSystemLibrary)(JNIEnv *env, jclass c, jstring name) {
    /* The NDK's stable platform libraries, which an APK never carries itself. */
    static const char *system[] = {"libc.so", "libm.so", "libdl.so", "liblog.so", "libz.so", "libandroid.so",
        "libjnigraphics.so", "libEGL.so", "libGLESv1_CM.so", "libGLESv2.so", "libGLESv3.so", "libvulkan.so",
        "libOpenSLES.so", "libOpenMAXAL.so", "libaaudio.so", "libamidi.so", "libcamera2ndk.so", "libmediandk.so",
        "libnativewindow.so", "libneuralnetworks.so", "libsync.so", "libstdc++.so", "libc++.so", "libbinder_ndk.so",
        "libicu.so", "libandroid_runtime.so", "libnativehelper.so", NULL};
    char *n = utf8(env, name);
    int found = 0;
    for (int i = 0; n && system[i] && !found; i++) found = !strcmp(n, system[i]);
    free(n);
    return found;
}

JNIEXPORT jstring JNI(android_nativebridge_NativeBridge, nativeLoad)(JNIEnv *env, jclass c, jstring library, jstring directory) {
    char *path = utf8(env, library), message[4096];
    void *h = path ? dlopen(path, RTLD_NOW) : NULL;
    if (!h) {
        snprintf(message, sizeof message, "dlopen failed: %s", path ? dlerror() : "no library");
        free(path);
        return jstr(env, message);
    }
    jint (*on_load)(JavaVM *, void *) = (jint (*)(JavaVM *, void *)) dlsym(h, "JNI_OnLoad");
    JavaVM *vm;
    jint version = on_load && (*env)->GetJavaVM(env, &vm) == 0 ? on_load(vm, NULL) : JNI_VERSION_1_6;
    if ((*env)->ExceptionCheck(env)) { free(path); return NULL; }
    if (version < JNI_VERSION_1_1) {
        snprintf(message, sizeof message, "JNI_ERR returned from JNI_OnLoad in \"%s\"", path);
        free(path);
        return jstr(env, message);
    }
    free(path);
    return NULL;
}

/* No guest memory: there is no emulated guest, so callers use plain direct buffers. */
JNIEXPORT jobject JNI(android_nativebridge_NativeBridge, allocateGuest)(JNIEnv *env, jclass c, jint length, jlongArray pointer) {
    return NULL;
}

JNIEXPORT void JNI(android_nativebridge_NativeBridge, freeGuest)(JNIEnv *env, jclass c, jlong pointer) {}

/* ---- Fds ---- */

static jfieldID fd_field(JNIEnv *env) {
    jclass c = (*env)->FindClass(env, "java/io/FileDescriptor");
    return c ? (*env)->GetFieldID(env, c, "fd", "I") : NULL;
}

JNIEXPORT jint JNI(android_os_Fds, of)(JNIEnv *env, jclass c, jobject fd) {
    jfieldID f = fd ? fd_field(env) : NULL;
    return f ? (*env)->GetIntField(env, fd, f) : -1;
}

JNIEXPORT jobject JNI(android_os_Fds, wrap)(JNIEnv *env, jclass c, jint fd) {
    jclass k = (*env)->FindClass(env, "java/io/FileDescriptor");
    jmethodID init = k ? (*env)->GetMethodID(env, k, "<init>", "()V") : NULL;
    jobject o = init ? (*env)->NewObject(env, k, init) : NULL;
    if (o) (*env)->SetIntField(env, o, fd_field(env), fd);
    return o;
}

JNIEXPORT jint JNI(android_os_Fds, dup)(JNIEnv *env, jclass c, jint fd) { return dup(fd); }

JNIEXPORT jint JNI(android_os_Fds, close)(JNIEnv *env, jclass c, jint fd) { return close(fd) ? -1 : 0; }

JNIEXPORT jlong JNI(android_os_Fds, size)(JNIEnv *env, jclass c, jint fd) {
    struct stat st;
    return fstat(fd, &st) ? -1 : (jlong) st.st_size;
}
