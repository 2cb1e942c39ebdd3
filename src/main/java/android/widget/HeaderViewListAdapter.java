/*
 * Maps list positions onto three runs: headers first, then the wrapped adapter's items, then
 * footers. Each adapter call is answered either from the header's or footer's FixedViewInfo, or by
 * passing the position less the header count to the wrapped adapter. A null wrapped adapter counts
 * as zero items. Observers and the filter come only from the wrapped adapter.
 */
package android.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Puts ListView's header views before and footer views after the items of the wrapped adapter.
 * The lists are ListView's own, so views it adds later show up here.
 */
public class HeaderViewListAdapter implements ListAdapter, Filterable {
    private final ArrayList<ListView.FixedViewInfo> headers;
    private final ArrayList<ListView.FixedViewInfo> footers;
    private final ListAdapter adapter;

    public HeaderViewListAdapter(ArrayList<ListView.FixedViewInfo> headerViewInfos,
            ArrayList<ListView.FixedViewInfo> footerViewInfos, ListAdapter adapter) {
        // Null lists become empty ones, so each count and lookup below can treat them as lists.
        this.headers = headerViewInfos != null ? headerViewInfos : new ArrayList<>();
        this.footers = footerViewInfos != null ? footerViewInfos : new ArrayList<>();
        this.adapter = adapter;
    }

    private int items() {
        return adapter != null ? adapter.getCount() : 0;
    }

    /**
     * The header or footer at position, or null for an item of the wrapped adapter.
     */
    private ListView.FixedViewInfo fixed(int position) {
        // Example: with two headers, three items and one footer, position 1 is header 1. Position
        // 5 gives footer 5 - 2 - 3 = 0. Position 3 gives -2, so null, and the caller asks the
        // wrapped adapter for item 1.
        if (position < headers.size()) return headers.get(position);
        int footer = position - headers.size() - items();
        return footer >= 0 ? footers.get(footer) : null;
    }

    @Override
    public int getCount() {
        return headers.size() + items() + footers.size();
    }

    @Override
    public Object getItem(int position) {
        ListView.FixedViewInfo info = fixed(position);
        return info != null ? info.data : adapter.getItem(position - headers.size());
    }

    /**
     * Headers and footers have no row id.
     */
    @Override
    public long getItemId(int position) {
        return fixed(position) != null ? -1 : adapter.getItemId(position - headers.size());
    }

    @Override
    public boolean hasStableIds() {
        return adapter != null && adapter.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListView.FixedViewInfo info = fixed(position);
        return info != null ? info.view : adapter.getView(position - headers.size(), convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        // Every header and footer shares the one header-or-footer type, apart from the wrapped
        // adapter's types.
        return fixed(position) != null ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
                : adapter.getItemViewType(position - headers.size());
    }

    @Override
    public boolean isEnabled(int position) {
        ListView.FixedViewInfo info = fixed(position);
        return info != null ? info.isSelectable : adapter.isEnabled(position - headers.size());
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Only the wrapped adapter's changes reach observers; the header and footer lists have no
        // observer of their own.
        if (adapter != null) adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (adapter != null) adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public Filter getFilter() {
        return adapter instanceof Filterable filterable ? filterable.getFilter() : null;
    }
}
