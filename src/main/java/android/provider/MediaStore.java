package android.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

public final class MediaStore {
    /**
     * Column names that each Media class below picks up by implementing this interface, so callers
     * can write Images.Media.DATA or Audio.Media.DURATION against any collection.
     */
    public interface MediaColumns extends BaseColumns {
        String DATA = "_data";
        String SIZE = "_size";
        String DISPLAY_NAME = "_display_name";
        String TITLE = "title";
        String DATE_ADDED = "date_added";
        String DATE_MODIFIED = "date_modified";
        String MIME_TYPE = "mime_type";
        String WIDTH = "width";
        String HEIGHT = "height";
        String RELATIVE_PATH = "relative_path";
        String IS_PENDING = "is_pending";
        String DURATION = "duration";
    }

    public static final String AUTHORITY = "media";
    public static final Uri AUTHORITY_URI = Uri.parse("content://media");
    public static final String VOLUME_INTERNAL = "internal";
    public static final String VOLUME_EXTERNAL = "external";
    public static final String VOLUME_EXTERNAL_PRIMARY = "external_primary";
    public static final String ACTION_IMAGE_CAPTURE = "android.media.action.IMAGE_CAPTURE";
    public static final String ACTION_VIDEO_CAPTURE = "android.media.action.VIDEO_CAPTURE";
    public static final String ACTION_PICK_IMAGES = "android.provider.action.PICK_IMAGES";
    public static final String EXTRA_OUTPUT = "output";
    public static final String EXTRA_PICK_IMAGES_MAX = "android.provider.extra.PICK_IMAGES_MAX";

    private MediaStore() {
    }

    public static final class Images {
        public static final class Media implements MediaColumns {
            public static final Uri INTERNAL_CONTENT_URI = getContentUri(VOLUME_INTERNAL);
            public static final Uri EXTERNAL_CONTENT_URI = getContentUri(VOLUME_EXTERNAL);
            public static final String CONTENT_TYPE = "vnd.android.cursor.dir/image";

            public static Uri getContentUri(String volumeName) {
                return uri(volumeName, "images/media");
            }

            @Deprecated
            public static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
                try (InputStream input = resolver.openInputStream(uri)) {
                    return BitmapFactory.decodeStream(input);
                }
            }
        }

        /**
         * Same Uri pattern as Images.Media, with the path images/thumbnails. The kind constants
         * are plain ints and nothing here checks them against each other.
         */
        public static class Thumbnails implements BaseColumns {
            public static final int MINI_KIND = 1;
            public static final int FULL_SCREEN_KIND = 2;
            public static final int MICRO_KIND = 3;
            public static final Uri INTERNAL_CONTENT_URI = getContentUri(VOLUME_INTERNAL);
            public static final Uri EXTERNAL_CONTENT_URI = getContentUri(VOLUME_EXTERNAL);

            public static Uri getContentUri(String volumeName) {
                return uri(volumeName, "images/thumbnails");
            }

            @Deprecated
            public static Bitmap getThumbnail(
                    ContentResolver resolver,
                    long originalId,
                    int kind,
                    BitmapFactory.Options options) {
                return null;
            }
        }
    }

    public static final class Video {
        public static final class Media implements MediaColumns {
            public static final Uri INTERNAL_CONTENT_URI = getContentUri(VOLUME_INTERNAL);
            public static final Uri EXTERNAL_CONTENT_URI = getContentUri(VOLUME_EXTERNAL);

            public static Uri getContentUri(String volumeName) {
                return uri(volumeName, "video/media");
            }
        }

        public static class Thumbnails implements BaseColumns {
            public static final int MINI_KIND = 1;
            public static final int FULL_SCREEN_KIND = 2;
            public static final int MICRO_KIND = 3;
            public static final Uri INTERNAL_CONTENT_URI = getContentUri(VOLUME_INTERNAL);
            public static final Uri EXTERNAL_CONTENT_URI = getContentUri(VOLUME_EXTERNAL);

            public static Uri getContentUri(String volumeName) {
                return uri(volumeName, "video/thumbnails");
            }

            @Deprecated
            public static Bitmap getThumbnail(
                    ContentResolver resolver,
                    long originalId,
                    int kind,
                    BitmapFactory.Options options) {
                return null;
            }
        }
    }

    public static final class Audio {
        public static final class Media implements MediaColumns {
            public static final Uri INTERNAL_CONTENT_URI = getContentUri(VOLUME_INTERNAL);
            public static final Uri EXTERNAL_CONTENT_URI = getContentUri(VOLUME_EXTERNAL);

            public static Uri getContentUri(String volumeName) {
                return uri(volumeName, "audio/media");
            }
        }
    }

    public static final class Files {
        public static Uri getContentUri(String volumeName) {
            return uri(volumeName, "file");
        }
    }

    @Deprecated
    public static Uri setIncludePending(Uri uri) {
        return uri.buildUpon()
                .appendQueryParameter("includePending", "1")
                .build();
    }

    /**
     * Ignores the context and reports only the primary external volume. Set.of makes the result
     * immutable, so callers cannot add to it.
     */
    public static Set<String> getExternalVolumeNames(Context context) {
        return Set.of(VOLUME_EXTERNAL_PRIMARY);
    }

    public static int getPickImagesMaxLimit() {
        return 100;
    }

    private static Uri uri(String volumeName, String path) {
        return Uri.parse("content://media/" + volumeName + "/" + path);
    }
}
