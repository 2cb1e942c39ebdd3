/* Stands in for the absent native host: an offscreen window, silent audio voices that keep
 * time and the native bridge (dlopen of libraries built for this machine). */
#include "host.h"

#include <dlfcn.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <time.h>

/* ---- Window: nothing is shown, no input comes; presents are counted. ---- */

static long presents;
long app_presents; /* eglSwapBuffers in gl.c counts the app's own frames */

JNIEXPORT jboolean JNI(android_ui_Window, nativeOpen)(JNIEnv *env, jclass c, jint width, jint height, jstring title) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNI(android_ui_Window, nativeHasWindow)(JNIEnv *env, jclass c) { return JNI_FALSE; }

JNIEXPORT void JNI(android_ui_Window, nativeResize)(JNIEnv *env, jclass c, jint width, jint height) {}

JNIEXPORT void JNI(android_ui_Window, nativePresent)(JNIEnv *env, jclass c, jint width, jint height, jbyteArray frame,
        jint frameLen, jintArray bitmaps, jobjectArray uploads, jobjectArray drawings, jintArray freed) {
    presents++;
}

JNIEXPORT jint JNI(android_ui_Window, nativePoll)(JNIEnv *env, jclass c, jfloatArray events) { return 0; }

JNIEXPORT jlong JNI(android_ui_Window, nativeAppPresents)(JNIEnv *env, jclass c) {
    return __atomic_load_n(&app_presents, __ATOMIC_RELAXED);
}

/* ---- Audio: a voice is a clock over the length a WAV header gives. ---- */

static unsigned le32(const unsigned char *p) { return p[0] | p[1] << 8 | p[2] << 16 | (unsigned) p[3] << 24; }

static double wav_ms(const unsigned char *b, size_t n) {
    double rate = 0;
    if (n < 12 || memcmp(b, "RIFF", 4) || memcmp(b + 8, "WAVE", 4)) return -1;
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

static voice *find_voice(int id) { return id > 0 && id <= nvoices && !voices[id - 1].released ? &voices[id - 1] : NULL; }

/* Opens paused; 0 when the data's length cannot be told (not a WAV file). */
JNIEXPORT jint JNI(android_media_Audio, nativeOpen)(JNIEnv *env, jclass c, jbyteArray data, jlongArray durationOut) {
    jsize n = data ? (*env)->GetArrayLength(env, data) : 0;
    jbyte *b = n ? (*env)->GetByteArrayElements(env, data, NULL) : NULL;
    double ms = b ? wav_ms((unsigned char *) b, (size_t) n) : -1;
    if (b) (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    if (ms < 0) return 0;
    put_long(env, durationOut, (jlong) llround(ms));
    pthread_mutex_lock(&audio);
    voices = realloc(voices, (nvoices + 1) * sizeof *voices);
    voices[nvoices] = (voice) {ms, 0, now_ms(), 1, 0, 0, 0, 0};
    int id = ++nvoices;
    pthread_mutex_unlock(&audio);
    return id;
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
