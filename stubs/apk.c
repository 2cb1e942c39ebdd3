/* Stands in for the absent native host: the installed APK (a zip read here), the launcher's
 * choice of it, and app classes, which the APK carries as JVM class files (dex is not translated). */
#include "host.h"

#include <errno.h>
#include <fcntl.h>
#include <limits.h>
#include <pthread.h>
#include <stdio.h>
#include <sys/mman.h>
#include <sys/stat.h>
#include <unistd.h>
#include <zlib.h>

typedef struct { const char *name; unsigned len, method, csize, usize, local; } entry;

static char *apk_path;
static const unsigned char *zip;
static size_t zip_size, count;
static entry *entries; /* sorted by name */
/* Apk's public natives run without a lock; the library directory is extracted once. */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static unsigned u16(const unsigned char *p) { return p[0] | p[1] << 8; }
static unsigned u32(const unsigned char *p) { return p[0] | p[1] << 8 | p[2] << 16 | (unsigned) p[3] << 24; }

static int by_name(const void *a, const void *b) {
    const entry *x = a, *y = b;
    int c = memcmp(x->name, y->name, x->len < y->len ? x->len : y->len);
    return c ? c : (int) x->len - (int) y->len;
}

static const entry *find(const char *name) {
    entry key = {.name = name, .len = (unsigned) strlen(name)};
    return entries ? bsearch(&key, entries, count, sizeof *entries, by_name) : NULL;
}

/* Maps the zip and indexes its central directory; NULL on success, else why not. */
static const char *open_zip(const char *path) {
    int fd = open(path, O_RDONLY);
    if (fd < 0) return strerror(errno);
    struct stat st;
    if (fstat(fd, &st) || st.st_size < 22) { close(fd); return "not a zip file"; }
    zip_size = (size_t) st.st_size;
    void *m = mmap(NULL, zip_size, PROT_READ, MAP_PRIVATE, fd, 0);
    close(fd);
    if (m == MAP_FAILED) return strerror(errno);
    zip = m;
    const unsigned char *end = NULL;
    for (size_t i = zip_size - 22;; i--) {
        if (u32(zip + i) == 0x06054b50) { end = zip + i; break; }
        if (i == 0 || zip_size - i > 22 + 65535) break;
    }
    if (!end) return "not a zip file (no end of central directory)";
    size_t n = u16(end + 10), at = u32(end + 16);
    entries = calloc(n ? n : 1, sizeof *entries);
    for (count = 0; count < n; count++, at += 46 + u16(zip + at + 28) + u16(zip + at + 30) + u16(zip + at + 32)) {
        if (at + 46 > zip_size || u32(zip + at) != 0x02014b50) return "corrupt zip central directory";
        const unsigned char *c = zip + at;
        entries[count] = (entry) {(const char *) c + 46, u16(c + 28), u16(c + 10), u32(c + 20), u32(c + 24), u32(c + 42)};
        if (at + 46 + entries[count].len > zip_size) return "corrupt zip central directory";
    }
    qsort(entries, count, sizeof *entries, by_name);
    return NULL;
}

/* The entry's uncompressed bytes (malloc'd, size in *size), or NULL when unreadable. */
static unsigned char *inflate_entry(const entry *e, size_t *size) {
    if (e->local + 30 > zip_size || u32(zip + e->local) != 0x04034b50) return NULL;
    size_t data = e->local + 30 + u16(zip + e->local + 26) + u16(zip + e->local + 28);
    if (data + e->csize > zip_size) return NULL;
    unsigned char *out = malloc(e->usize ? e->usize : 1);
    *size = e->usize;
    if (e->method == 0 && e->csize == e->usize) { memcpy(out, zip + data, e->usize); return out; }
    z_stream z = {0};
    if (e->method != 8 || inflateInit2(&z, -MAX_WBITS) != Z_OK) { free(out); return NULL; }
    z.next_in = (Bytef *) zip + data; z.avail_in = e->csize;
    z.next_out = out; z.avail_out = e->usize;
    int rc = inflate(&z, Z_FINISH);
    inflateEnd(&z);
    if (rc != Z_STREAM_END || z.total_out != e->usize) { free(out); return NULL; }
    return out;
}

static jbyteArray read_entry(JNIEnv *env, const char *name) {
    const entry *e = find(name);
    size_t n;
    unsigned char *b = e ? inflate_entry(e, &n) : NULL;
    if (!b) return NULL;
    jbyteArray a = jbytes(env, b, n);
    free(b);
    return a;
}

/* snx.host.Launcher.open: the APK the whole run serves; null, or why it cannot be read. */
JNIEXPORT jstring JNICALL Java_snx_host_Launcher_open(JNIEnv *env, jclass c, jstring path) {
    char *p = utf8(env, path), full[PATH_MAX];
    const char *error = realpath(p, full) ? open_zip(full) : strerror(errno);
    free(p);
    if (error) return jstr(env, error);
    apk_path = strdup(full);
    return NULL;
}

JNIEXPORT jstring JNI(android_Apk, path)(JNIEnv *env, jclass c) { return jstr(env, apk_path); }

/* No splits: the launcher takes one APK. */
JNIEXPORT jobjectArray JNI(android_Apk, splitPaths)(JNIEnv *env, jclass c) {
    return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "java/lang/String"), NULL);
}

JNIEXPORT jobjectArray JNI(android_Apk, splitNames)(JNIEnv *env, jclass c) {
    return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "java/lang/String"), NULL);
}

#if defined(__x86_64__)
#define ABI "x86_64"
#elif defined(__aarch64__)
#define ABI "arm64-v8a"
#else
#define ABI "none"
#endif

static int mkdirs(char *dir) {
    for (char *s = dir + 1; *s; s++)
        if (*s == '/') { *s = 0; mkdir(dir, 0700); *s = '/'; }
    return mkdir(dir, 0700) == 0 || errno == EEXIST ? 0 : -1;
}

/* The APK's libraries built for this machine (lib/<abi>/), extracted once to a directory of
 * their own so they can be dlopen'ed; null when the APK has none. */
JNIEXPORT jstring JNI(android_Apk, libraryDir)(JNIEnv *env, jclass c) {
    static int done;
    static char *dir;
    pthread_mutex_lock(&lock);
    const char *prefix = "lib/" ABI "/";
    size_t plen = strlen(prefix);
    for (size_t i = 0; !done && i < count; i++) {
        const entry *e = &entries[i];
        if (e->len <= plen || memcmp(e->name, prefix, plen) || memchr(e->name + plen, '/', e->len - plen)) continue;
        if (!dir) {
            const char *tmp = getenv("TMPDIR"), *base = strrchr(apk_path, '/') + 1;
            char d[PATH_MAX];
            snprintf(d, sizeof d, "%s/snx-host-%u/%s/%s", tmp && *tmp ? tmp : "/tmp", (unsigned) getuid(), base,
                     strcmp(ABI, "arm64-v8a") ? ABI : "arm64");
            if (mkdirs(d)) break;
            dir = strdup(d);
        }
        char f[PATH_MAX];
        snprintf(f, sizeof f, "%s/%.*s", dir, (int) (e->len - plen), e->name + plen);
        size_t n;
        unsigned char *b = inflate_entry(e, &n);
        FILE *o = b ? fopen(f, "wb") : NULL;
        if (o) { fwrite(b, 1, n, o); fclose(o); }
        free(b);
    }
    done = 1;
    pthread_mutex_unlock(&lock);
    return jstr(env, dir);
}

JNIEXPORT jbyteArray JNI(android_Apk, nativeRead)(JNIEnv *env, jclass c, jstring name) {
    char *n = utf8(env, name);
    jbyteArray a = n ? read_entry(env, n) : NULL;
    free(n);
    return a;
}

/* The class file the APK stores for a binary name: com.example.Foo$Bar -> com/example/Foo$Bar.class. */
JNIEXPORT jbyteArray JNI(dalvik_AppClassLoader, translate)(JNIEnv *env, jclass c, jstring name) {
    char *n = utf8(env, name);
    if (!n) return NULL;
    size_t len = strlen(n);
    char *file = malloc(len + 7);
    for (size_t i = 0; i <= len; i++) file[i] = n[i] == '.' ? '/' : n[i];
    strcat(file, ".class");
    jbyteArray a = read_entry(env, file);
    free(file);
    free(n);
    return a;
}
