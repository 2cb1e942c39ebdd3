/*
 * Maps Android storage paths and states onto directories under the program's data root. Each
 * directory getter creates its folder under Main.dataRoot() through root before returning it.
 * External storage is always reported as mounted, emulated and not removable. The storage-manager
 * check reads the current package's declared permissions.
 */
package android.os;

import java.io.File;

import snx.android.Main;

public class Environment {

  public static final String MEDIA_MOUNTED = "mounted";

  public static final String MEDIA_REMOVED = "removed";

  public static final String MEDIA_UNKNOWN = "unknown";

  /**
   * These directory names are not final, so assigning to them changes later lookups everywhere.
   */
  public static String DIRECTORY_MUSIC = "Music";

  public static String DIRECTORY_PICTURES = "Pictures";

  public static String DIRECTORY_MOVIES = "Movies";

  public static String DIRECTORY_DOWNLOADS = "Download";

  public static String DIRECTORY_DCIM = "DCIM";

  public static String DIRECTORY_DOCUMENTS = "Documents";

  /**
   * mkdirs' result is not checked, so the returned File may point to a folder that could not be
   * created.
   */
  static File root(String name) {
    File result = new File(Main.dataRoot(), name);
    result.mkdirs();
    return result;
  }

  public static File getRootDirectory() {
    return root("system");
  }

  public static File getDataDirectory() {
    return root("data");
  }

  public static File getDownloadCacheDirectory() {
    return root("cache");
  }

  public static File getExternalStorageDirectory() {
    return root("sdcard");
  }

  /**
   * The type subdirectory is only named here and not created.
   */
  public static File getExternalStoragePublicDirectory(String type) {
    return new File(getExternalStorageDirectory(), type);
  }

  public static String getExternalStorageState() {
    return MEDIA_MOUNTED;
  }

  /**
   * The path is not examined; every path reports mounted.
   */
  public static String getExternalStorageState(File path) {
    return MEDIA_MOUNTED;
  }

  @Deprecated
  public static String getStorageState(File path) {
    return getExternalStorageState(path);
  }

  public static boolean isExternalStorageRemovable() {
    return false;
  }

  public static boolean isExternalStorageEmulated() {
    return true;
  }

  public static boolean isExternalStorageManager() {
    // True only when the current package's permissions include the manage-external-storage
    // permission.
    return snx.android.app.Package.get().permissions.contains("android.permission.MANAGE_EXTERNAL_STORAGE");
  }

  /**
   * The path is ignored in favour of the package-wide check.
   */
  public static boolean isExternalStorageManager(File path) {
    return isExternalStorageManager();
  }

  public static boolean isExternalStorageLegacy() {
    return false;
  }

}
