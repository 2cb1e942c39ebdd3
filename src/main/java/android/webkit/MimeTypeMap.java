/*
 * Maps file extensions to MIME types in both directions, using one shared instance. That instance
 * is built once from a flat table of extension and type pairs, and it fills two hash maps. An
 * extension listed more than once keeps its last type. A type listed more than once keeps its
 * first extension. Lookups take exact strings, and null or empty input gives null.
 */
package android.webkit;

import java.util.HashMap;

/**
 * Extension to MIME type table. Where several extensions share a type, the first listed is the
 * one getExtensionFromMimeType gives.
 */
public class MimeTypeMap {
    /**
     * Even indexes hold extensions and the odd index after each holds that extension's type, so
     * the length must stay even.
     */
    private static final String[] TABLE = {
        "txt", "text/plain", "text", "text/plain", "log", "text/plain", "html", "text/html",
        "htm", "text/html", "css", "text/css", "csv", "text/csv", "xml", "text/xml",
        "js", "application/javascript", "json", "application/json", "pdf", "application/pdf",
        "zip", "application/zip", "gz", "application/gzip", "tar", "application/x-tar",
        "7z", "application/x-7z-compressed", "rar", "application/x-rar-compressed",
        "apk", "application/vnd.android.package-archive", "jar", "application/java-archive",
        "bin", "application/octet-stream", "rtf", "application/rtf",
        "doc", "application/msword",
        "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "xls", "application/vnd.ms-excel",
        "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "ppt", "application/vnd.ms-powerpoint",
        "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
        "odt", "application/vnd.oasis.opendocument.text", "epub", "application/epub+zip",
        "sqlite", "application/vnd.sqlite3",
        "png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "jpe", "image/jpeg",
        "gif", "image/gif", "bmp", "image/bmp", "webp", "image/webp", "svg", "image/svg+xml",
        "ico", "image/x-icon", "heic", "image/heic", "heif", "image/heif", "tif", "image/tiff",
        "tiff", "image/tiff", "avif", "image/avif",
        "mp3", "audio/mpeg", "ogg", "audio/ogg", "oga", "audio/ogg", "opus", "audio/ogg",
        "wav", "audio/x-wav", "flac", "audio/flac", "m4a", "audio/mp4", "aac", "audio/aac",
        "amr", "audio/amr", "mid", "audio/midi", "midi", "audio/midi", "weba", "audio/webm",
        "mp4", "video/mp4", "m4v", "video/mp4", "3gp", "video/3gpp", "webm", "video/webm",
        "mkv", "video/x-matroska", "avi", "video/avi", "mov", "video/quicktime",
        "mpeg", "video/mpeg", "mpg", "video/mpeg",
        "ttf", "font/ttf", "otf", "font/otf", "woff", "font/woff", "woff2", "font/woff2",
    };

    /**
     * Built when the class is initialised, so every caller shares one pair of maps.
     */
    private static final MimeTypeMap SINGLETON = new MimeTypeMap();

    /**
     * Uses put, so if an extension appeared twice the later type would win.
     */
    private final HashMap<String, String> mimeOf = new HashMap<>();
    /**
     * Uses putIfAbsent, so the first extension listed wins. For example, image/jpeg maps to jpg
     * because jpg comes before jpeg and jpe.
     */
    private final HashMap<String, String> extensionOf = new HashMap<>();

    private MimeTypeMap() {
        // Walks the table one pair at a time; an odd length would read past the end.
        for (int i = 0; i < TABLE.length; i += 2) {
            mimeOf.put(TABLE[i], TABLE[i + 1]);
            extensionOf.putIfAbsent(TABLE[i + 1], TABLE[i]);
        }
    }

    public static MimeTypeMap getSingleton() {
        return SINGLETON;
    }

    /**
     * Case-sensitive, as on the platform: callers lower-case the extension first.
     */
    public String getMimeTypeFromExtension(String extension) {
        // An extension not in the table also gives null.
        return extension == null || extension.isEmpty() ? null : mimeOf.get(extension);
    }

    public String getExtensionFromMimeType(String mimeType) {
        // For example, text/plain gives txt, which is listed before text and log.
        return mimeType == null || mimeType.isEmpty() ? null : extensionOf.get(mimeType);
    }
}
