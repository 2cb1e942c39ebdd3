package android.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

/** A context with its own theme, built over the base context's theme on first use. */
public class ContextThemeWrapper extends ContextWrapper {
    private int themeResource;
    private Resources.Theme theme;
    private LayoutInflater inflater;

    public ContextThemeWrapper(Context base, int themeResId) {
        super(base);
        themeResource = themeResId;
    }

    @Override
    public void setTheme(int resid) {
        if (themeResource != resid || theme == null) {
            themeResource = resid;
            initializeTheme();
        }
    }

    @Override
    public Resources.Theme getTheme() {
        if (theme == null) {
            initializeTheme();
        }
        return theme;
    }

    /**
     * Each wrapper inflates with itself as the context, so inflated views see this theme and a
     * factory set on the inflater stays with this wrapper.
     */
    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (inflater == null) {
                inflater = LayoutInflater.create(this);
            }
            return inflater;
        }
        return getBaseContext().getSystemService(name);
    }

    protected void onApplyThemeResource(Resources.Theme theme, int resId, boolean first) {
        theme.applyStyle(resId, true);
    }

    private void initializeTheme() {
        boolean first = theme == null;
        if (first) {
            theme = getResources().newTheme();
            Resources.Theme base = getBaseContext().getTheme();
            if (base != null) {
                theme.setTo(base);
            }
        }
        // Resource 0 keeps the base context's theme unchanged.
        if (themeResource != 0) {
            onApplyThemeResource(theme, themeResource, first);
        }
    }
}
