package android.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the items of an AdapterView and a view for each.
 */
public interface Adapter {
    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);

    int getCount();

    Object getItem(int position);

    long getItemId(int position);

    boolean hasStableIds();

    /**
     * convertView, when not null, is an older view of the same type to reuse.
     */
    View getView(int position, View convertView, ViewGroup parent);

    int getItemViewType(int position);
}
