/*
 * Answers every app-op check and note with MODE_ALLOWED, whatever op, uid or package is passed, so
 * callers proceed as if permitted. permissionToOp always returns null, and checkPackage does
 * nothing and throws nothing.
 */
package android.app;

public class AppOpsManager {
  /**
   * The mode codes run from 0 to 3; only MODE_ALLOWED is ever returned by the methods here.
   */
  public static final int MODE_ALLOWED = 0;
  public static final int MODE_IGNORED = 1;
  public static final int MODE_ERRORED = 2;
  public static final int MODE_DEFAULT = 3;

  @Deprecated public int noteOp(String op, int uid, String packageName) { return MODE_ALLOWED; }

  public static String permissionToOp(String permission) { return null; }

  public int noteOpNoThrow(String op, int uid, String packageName) { return MODE_ALLOWED; }


  public int noteProxyOp(String op, String proxiedPackageName) { return MODE_ALLOWED; }

  public int noteOpNoThrow(String op, int uid, String packageName, String attributionTag, String message) { return MODE_ALLOWED; }


  public int noteProxyOpNoThrow(String op, String proxiedPackageName) { return MODE_ALLOWED; }

  public int noteProxyOpNoThrow(String op, String proxiedPackageName, int proxiedPackageUid) { return MODE_ALLOWED; }

  public int unsafeCheckOpNoThrow(String op, int uid, String packageName) { return MODE_ALLOWED; }

  public int checkOpNoThrow(String op, int uid, String packageName) { return MODE_ALLOWED; }

  public void checkPackage(int uid, String packageName) {}
}
