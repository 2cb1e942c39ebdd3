package android.widget;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that hands out {@link RemoteViewsFactory} objects for collection views.
 */
public abstract class RemoteViewsService extends Service {
    /**
     * Factory that generates RemoteViews to display inside a collection view
     * such as a ListView, GridView, etc.
     */
    public interface RemoteViewsFactory {
        /**
         * Called when a factory object is initialized.
         */
        public void onCreate();
        /**
         * Called whenever the data set is preparing to be updated.
         */
        public void onDataSetChanged();
        /**
         * Called when a factory object is torn down.
         */
        public void onDestroy();
        /**
         * @return The total number of items in the factory's data set.
         */
        public int getCount();
        /**
         * @param position The position of the view to return.
         * @return A RemoteViews object corresponding to the item at position.
         */
        public RemoteViews getViewAt(int position);
        /**
         * @return The RemoteViews object to display for the factory's loading view.
         */
        public RemoteViews getLoadingView();
        /**
         * @return The number of view types contained in the attached collection view.
         */
        public int getViewTypeCount();
        /**
         * @param position The position of the view for which the row ID is to be returned.
         * @return The row ID corresponding to the view at position.
         */
        public long getItemId(int position);
        /**
         * @return Whether the item ids of `RemoteViews` in the factory are stable across changes
         *         to the data set, or not.
         */
        public boolean hasStableIds();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The intent is passed through unchanged, so the returned factory can depend on it. The
     * factory callbacks above drive the collection: count, a view per position, and item ids.
     */
    public abstract RemoteViewsFactory onGetViewFactory(Intent intent);
}
