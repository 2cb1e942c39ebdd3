package android.widget;

public interface ListAdapter extends Adapter {
    /**
     * A disabled item cannot be clicked or selected.
     */
    boolean isEnabled(int position);
}
