package android.content.pm;

/**
 * An activity or receiver of the manifest. configChanges holds the manifest's bits, compared with
 * Configuration.diff.
 */
public class ActivityInfo extends ComponentInfo {
    public static final int LAUNCH_MULTIPLE = 0;
    public static final int SCREEN_ORIENTATION_UNSPECIFIED = -1;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
    public static final int SCREEN_ORIENTATION_PORTRAIT = 1;

    public int theme;
    public int launchMode;
    public int screenOrientation = SCREEN_ORIENTATION_UNSPECIFIED;
    public int configChanges;
    public int softInputMode;
    public String parentActivityName;
    public String targetActivity;

    public ActivityInfo() {
    }

    /** The activity's own theme, else the application's. */
    public final int getThemeResource() {
        return theme != 0 ? theme : applicationInfo != null ? applicationInfo.theme : 0;
    }

    @Override
    public String toString() {
        return "ActivityInfo{" + Integer.toHexString(System.identityHashCode(this)) + " " + name + "}";
    }
}
