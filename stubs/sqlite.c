/* Stands in for the absent native host: snx.android.db.SQLite handed on to libsqlite3. Text goes
 * through SQLite's UTF-16 entry points, which match Java strings exactly. */
#include "host.h"

#include <sqlite3.h>

#define DB(h) ((sqlite3 *) (intptr_t) (h))
#define ST(h) ((sqlite3_stmt *) (intptr_t) (h))

/* A RuntimeException carrying SQLite's message, which SQLiteDatabase maps by substring. */
static void fail(JNIEnv *env, sqlite3 *db, int rc) {
    jclass c = (*env)->FindClass(env, "java/lang/RuntimeException");
    jmethodID init = c ? (*env)->GetMethodID(env, c, "<init>", "(Ljava/lang/String;)V") : NULL;
    jstring m = jstr(env, db ? sqlite3_errmsg(db) : sqlite3_errstr(rc));
    jobject e = init ? (*env)->NewObject(env, c, init, m) : NULL;
    if (e) (*env)->Throw(env, e);
}

static void check(JNIEnv *env, sqlite3_stmt *st, int rc) {
    if (rc != SQLITE_OK) fail(env, st ? sqlite3_db_handle(st) : NULL, rc);
}

/* The base letter of ASCII and Latin-1 letters, so that case and accents differ only at the
 * last level, as a collator's primary strength has it. */
static int base(int c) {
    static const char latin1[] = "aaaaaaaceeeeiiiidnooooo\xd7ouuuuyts" "aaaaaaaceeeeiiiidnooooo\xf7ouuuuyty";
    if (c >= 'A' && c <= 'Z') return c + 32;
    if (c >= 0xC0 && c <= 0xFF) return (unsigned char) latin1[c - 0xC0];
    return c;
}

static int next_char(const unsigned char **p, const unsigned char *e) {
    int c = *(*p)++, more = c >= 0xF0 ? 3 : c >= 0xE0 ? 2 : c >= 0xC0 ? 1 : 0;
    if (more) c &= 0x3F >> more;
    while (more-- && *p < e) c = c << 6 | (*(*p)++ & 0x3F);
    return c;
}

/* LOCALIZED and UNICODE, which Android schemas name: base letters first, then exactly. */
static int collate(void *arg, int n1, const void *s1, int n2, const void *s2) {
    const unsigned char *a = s1, *ae = a + n1, *b = s2, *be = b + n2;
    while (a < ae && b < be) {
        int x = base(next_char(&a, ae)), y = base(next_char(&b, be));
        if (x != y) return x < y ? -1 : 1;
    }
    if (a < ae || b < be) return a < ae ? 1 : -1;
    int c = memcmp(s1, s2, (size_t) (n1 < n2 ? n1 : n2));
    return c ? c : n1 - n2;
}

JNIEXPORT jlong JNI(android_db_SQLite, open)(JNIEnv *env, jclass c, jstring path, jint flags) {
    char *p = utf8(env, path);
    sqlite3 *db = NULL;
    /* sqlite3_open_v2 rejects READONLY together with CREATE. */
    if (flags & SQLITE_OPEN_READONLY) flags &= ~(SQLITE_OPEN_CREATE | SQLITE_OPEN_READWRITE);
    int rc = sqlite3_open_v2(p ? p : "", &db, flags, NULL);
    free(p);
    if (rc == SQLITE_OK) {
        sqlite3_create_collation(db, "LOCALIZED", SQLITE_UTF8, NULL, collate);
        sqlite3_create_collation(db, "UNICODE", SQLITE_UTF8, NULL, collate);
        return (jlong) (intptr_t) db;
    }
    fail(env, db, rc);
    sqlite3_close(db);
    return 0;
}

JNIEXPORT void JNI(android_db_SQLite, close)(JNIEnv *env, jclass c, jlong db) { sqlite3_close_v2(DB(db)); }

/* SQL holding no statement gives handle 0, which step reports as done. */
JNIEXPORT jlong JNI(android_db_SQLite, prepare)(JNIEnv *env, jclass c, jlong db, jstring sql) {
    sqlite3_stmt *st = NULL;
    const jchar *s = (*env)->GetStringChars(env, sql, NULL);
    int rc = sqlite3_prepare16_v2(DB(db), s, (*env)->GetStringLength(env, sql) * 2, &st, NULL);
    (*env)->ReleaseStringChars(env, sql, s);
    if (rc != SQLITE_OK) fail(env, DB(db), rc);
    return (jlong) (intptr_t) st;
}

JNIEXPORT void JNI(android_db_SQLite, finalizeStatement)(JNIEnv *env, jclass c, jlong st) { sqlite3_finalize(ST(st)); }

JNIEXPORT jint JNI(android_db_SQLite, parameterCount)(JNIEnv *env, jclass c, jlong st) {
    return sqlite3_bind_parameter_count(ST(st));
}

JNIEXPORT void JNI(android_db_SQLite, bindNull)(JNIEnv *env, jclass c, jlong st, jint i) {
    check(env, ST(st), sqlite3_bind_null(ST(st), i));
}

JNIEXPORT void JNI(android_db_SQLite, bindLong)(JNIEnv *env, jclass c, jlong st, jint i, jlong v) {
    check(env, ST(st), sqlite3_bind_int64(ST(st), i, v));
}

JNIEXPORT void JNI(android_db_SQLite, bindDouble)(JNIEnv *env, jclass c, jlong st, jint i, jdouble v) {
    check(env, ST(st), sqlite3_bind_double(ST(st), i, v));
}

JNIEXPORT void JNI(android_db_SQLite, bindString)(JNIEnv *env, jclass c, jlong st, jint i, jstring v) {
    if (!v) { check(env, ST(st), sqlite3_bind_null(ST(st), i)); return; }
    const jchar *s = (*env)->GetStringChars(env, v, NULL);
    int rc = sqlite3_bind_text16(ST(st), i, s, (*env)->GetStringLength(env, v) * 2, SQLITE_TRANSIENT);
    (*env)->ReleaseStringChars(env, v, s);
    check(env, ST(st), rc);
}

JNIEXPORT void JNI(android_db_SQLite, bindBlob)(JNIEnv *env, jclass c, jlong st, jint i, jbyteArray v) {
    if (!v) { check(env, ST(st), sqlite3_bind_null(ST(st), i)); return; }
    jsize n = (*env)->GetArrayLength(env, v);
    jbyte *b = (*env)->GetByteArrayElements(env, v, NULL);
    int rc = sqlite3_bind_blob(ST(st), i, b, n, SQLITE_TRANSIENT);
    (*env)->ReleaseByteArrayElements(env, v, b, JNI_ABORT);
    check(env, ST(st), rc);
}

JNIEXPORT jint JNI(android_db_SQLite, step)(JNIEnv *env, jclass c, jlong st) {
    if (!st) return SQLITE_DONE;
    int rc = sqlite3_step(ST(st));
    if (rc != SQLITE_ROW && rc != SQLITE_DONE) fail(env, sqlite3_db_handle(ST(st)), rc);
    return rc;
}

JNIEXPORT jint JNI(android_db_SQLite, columnCount)(JNIEnv *env, jclass c, jlong st) { return sqlite3_column_count(ST(st)); }

static jstring text16(JNIEnv *env, const void *s, int bytes) {
    return s ? (*env)->NewString(env, s, bytes / 2) : NULL;
}

JNIEXPORT jstring JNI(android_db_SQLite, columnName)(JNIEnv *env, jclass c, jlong st, jint i) {
    const jchar *s = (const jchar *) sqlite3_column_name16(ST(st), i);
    jsize n = 0;
    while (s && s[n]) n++;
    return s ? (*env)->NewString(env, s, n) : NULL;
}

JNIEXPORT jint JNI(android_db_SQLite, columnType)(JNIEnv *env, jclass c, jlong st, jint i) {
    return sqlite3_column_type(ST(st), i);
}

JNIEXPORT jlong JNI(android_db_SQLite, columnLong)(JNIEnv *env, jclass c, jlong st, jint i) {
    return sqlite3_column_int64(ST(st), i);
}

JNIEXPORT jdouble JNI(android_db_SQLite, columnDouble)(JNIEnv *env, jclass c, jlong st, jint i) {
    return sqlite3_column_double(ST(st), i);
}

JNIEXPORT jstring JNI(android_db_SQLite, columnString)(JNIEnv *env, jclass c, jlong st, jint i) {
    const void *s = sqlite3_column_text16(ST(st), i);
    return text16(env, s, sqlite3_column_bytes16(ST(st), i));
}

JNIEXPORT jbyteArray JNI(android_db_SQLite, columnBlob)(JNIEnv *env, jclass c, jlong st, jint i) {
    const void *b = sqlite3_column_blob(ST(st), i);
    int n = sqlite3_column_bytes(ST(st), i);
    return b || sqlite3_column_type(ST(st), i) != SQLITE_NULL ? jbytes(env, b, (size_t) n) : NULL;
}

JNIEXPORT jint JNI(android_db_SQLite, changes)(JNIEnv *env, jclass c, jlong db) { return sqlite3_changes(DB(db)); }

JNIEXPORT jlong JNI(android_db_SQLite, lastInsertRowId)(JNIEnv *env, jclass c, jlong db) {
    return sqlite3_last_insert_rowid(DB(db));
}
