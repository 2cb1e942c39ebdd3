package android.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * A class that describes a view hierarchy that can be displayed in another process.
 */
public class RemoteViews implements Parcelable, LayoutInflater.Filter, Cloneable {
    /**
     * Action lists are kept in call order and run in that order by reapply, so a later action on
     * the same view overrides an earlier one.
     */
    private final String packageName;
    private final int layoutId;
    private ArrayList<Action> actions = new ArrayList<>();

    private interface Action {
        void apply(View root, Context context);
    }

    public static class ActionException extends RuntimeException {
        public ActionException(Exception ex) { super(ex); }
        public ActionException(String msg) { super(msg); }
    }

    public RemoteViews(String packageName, int layoutId) {
        this.packageName = packageName;
        this.layoutId = layoutId;
    }

    public RemoteViews(RemoteViews views) {
        this.packageName = views.packageName;
        this.layoutId = views.layoutId;
        // Copies the list so actions added to either object stay separate; the Action objects
        // themselves are shared.
        this.actions = new ArrayList<>(views.actions);
    }

    public RemoteViews(Parcel parcel) {
        packageName = parcel.readString();
        layoutId = parcel.readInt();
        parcel.readList(actions, null);
    }

    public static final class RemoteCollectionItems implements Parcelable {
        private final long[] ids;
        private final RemoteViews[] views;
        private final boolean stableIds;
        private final int viewTypeCount;

        RemoteCollectionItems(long[] ids, RemoteViews[] views, boolean stableIds, int viewTypeCount) {
            this.ids = ids;
            this.views = views;
            this.stableIds = stableIds;
            this.viewTypeCount = viewTypeCount;
        }

        /**
         * Ids and views are parallel arrays, so a position outside 0..count-1 throws
         * ArrayIndexOutOfBoundsException.
         */
        public int getItemCount() { return ids.length; }
        public long getItemId(int position) { return ids[position]; }
        public RemoteViews getItemView(int position) { return views[position]; }
        public boolean hasStableIds() { return stableIds; }
        public int getViewTypeCount() { return viewTypeCount; }

        @Override
        public int describeContents() { return 0; }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeValue(this);
        }

        public static final class Builder {
            private final ArrayList<Long> ids = new ArrayList<>();
            private final ArrayList<RemoteViews> views = new ArrayList<>();
            private boolean stableIds;
            private int viewTypeCount;

            /**
             * A null view is rejected here, at add time. Duplicate ids are kept as given.
             */
            public Builder addItem(long id, RemoteViews view) {
                if (view == null) {
                    throw new NullPointerException("view must not be null");
                }
                ids.add(id);
                views.add(view);
                return this;
            }

            public Builder setHasStableIds(boolean stableIds) {
                this.stableIds = stableIds;
                return this;
            }

            public Builder setViewTypeCount(int viewTypeCount) {
                this.viewTypeCount = viewTypeCount;
                return this;
            }

            /**
             * Copies into new arrays, so later builder calls do not change an already built
             * instance.
             */
            public RemoteCollectionItems build() {
                long[] ids = new long[this.ids.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = this.ids.get(i);
                }
                return new RemoteCollectionItems(ids,
                        this.views.toArray(new RemoteViews[0]), stableIds, viewTypeCount);
            }
        }
    }
    public void setRemoteAdapter(int viewId, Intent intent) {}
    @Deprecated
    public void setRemoteAdapter(int viewId, int appWidgetId, Intent intent) {}

    public void setRemoteAdapter(int viewId, RemoteCollectionItems items) {}
    public void setEmptyView(int viewId, int emptyViewId) {}
    public void setPendingIntentTemplate(int viewId, PendingIntent pi) {}
    public void setOnClickFillInIntent(int viewId, Intent fillIn) {}

    public String getPackage() { return packageName; }
    public int getLayoutId() { return layoutId; }

    @Override
    @Deprecated
    public RemoteViews clone() {
        return new RemoteViews(this);
    }

    /**
     * The id is resolved against whatever root is passed at apply time; an id that is not found is
     * skipped without error.
     */
    private void add(int viewId, Consumer<View> cx) {
        actions.add((root, context) -> {
            View v = root.findViewById(viewId);
            if (v != null) cx.accept(v);
        });
    }

    /**
     * Looks up a public method on the view's runtime class with exactly this parameter type. A
     * missing method or a failed invoke surfaces as ActionException when the actions are applied,
     * not when they are recorded.
     */
    private void reflect(int viewId, String name, Class<?> type, Object value) {
        add(viewId, v -> {
            try {
                v.getClass()
                    .getMethod(name, type)
                    .invoke(v, value);
            } catch (ReflectiveOperationException ex) {
                throw new ActionException(ex);
            }
        });
    }

    /**
     * The nested layout is inflated with the target group as parent but not attached, then
     * appended. A missing id or a view that is not a ViewGroup is skipped, and each reapply
     * appends another copy.
     */
    public void addView(int viewId, RemoteViews nestedView) {
        actions.add((root, context) -> {
            View v = root.findViewById(viewId);
            if (v instanceof ViewGroup) {
                ((ViewGroup) v).addView(nestedView.apply(context, (ViewGroup) v));
            }
        });
    }

    /**
     * Order against addView matters: removing first and then adding leaves only the new children.
     */
    public void removeAllViews(int viewId) {
        add(viewId, v -> {
            if (v instanceof ViewGroup) {
                ((ViewGroup) v).removeAllViews();
            }
        });
    }

    public void setViewVisibility(int viewId, int visibility) {
        add(viewId, v -> v.setVisibility(visibility));
    }

    public void setViewPadding(int viewId, int l, int t, int r, int b) {
        add(viewId, v -> v.setPadding(l, t, r, b));
    }

    public void setContentDescription(int viewId, CharSequence text) {
        add(viewId, v -> v.setContentDescription(text));
    }

    /**
     * This and the other typed setters skip views of the wrong type instead of throwing.
     */
    public void setTextViewText(int viewId, CharSequence text) {
        add(viewId, v -> {
            if (v instanceof TextView) {
                ((TextView) v).setText(text);
            }
        });
    }

    public void setTextViewTextSize(int viewId, int units, float size) {
        add(viewId, v -> {
            if (v instanceof TextView) {
                ((TextView) v).setTextSize(units, size);
            }
        });
    }

    public void setTextColor(int viewId, int color) {
        add(viewId, v -> {
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(color);
            }
        });
    }

    public void setImageViewResource(int viewId, int index) {
        add(viewId, v -> {
            if (v instanceof ImageView) {
                ((ImageView) v).setImageResource(index);
            }
        });
    }

    public void setImageViewBitmap(int viewId, Bitmap bitmap) {
        add(viewId, v -> {
            if (v instanceof ImageView) {
                ((ImageView) v).setImageBitmap(bitmap);
            }
        });
    }

    public void setImageViewUri(int viewId, Uri uri) {
        add(viewId, v -> {
            if (v instanceof ImageView) {
                ((ImageView) v).setImageURI(uri);
            }
        });
    }

    /**
     * A null intent clears the click listener. A cancelled intent is only logged, so the click is
     * dropped.
     */
    public void setOnClickPendingIntent(int viewId, PendingIntent pi) {
        add(viewId, v -> {
            v.setOnClickListener(pi == null ? null : view -> {
                try {
                    pi.send();
                } catch (PendingIntent.CanceledException ex) {
                    Log.w("RemoteViews", "Cannot send pending intent: ", ex);
                }
            });
        });
    }

    /**
     * The method is resolved by name on the view's class, so a view without setCountDown throws
     * ActionException on apply.
     */
    public void setChronometerCountDown(int viewId, boolean isCountDown) {
        reflect(viewId, "setCountDown", boolean.class, isCountDown);
    }

    public void setBoolean(int viewId, String methodName, boolean value) {
        reflect(viewId, methodName, boolean.class, value);
    }

    public void setInt(int viewId, String methodName, int value) {
        reflect(viewId, methodName, int.class, value);
    }

    public void setLong(int viewId, String methodName, long value) {
        reflect(viewId, methodName, long.class, value);
    }

    public void setFloat(int viewId, String methodName, float value) {
        reflect(viewId, methodName, float.class, value);
    }

    public void setString(int viewId, String methodName, String value) {
        reflect(viewId, methodName, String.class, value);
    }

    public void setCharSequence(int viewId, String methodName, CharSequence value) {
        reflect(viewId, methodName, CharSequence.class, value);
    }

    /**
     * The root only supplies layout parameters; the caller attaches the returned view.
     */
    public View apply(Context ctx, ViewGroup root) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View content = inflater.inflate(layoutId, root, /* attachToRoot= */ false);
        reapply(ctx, content);
        return content;
    }

    /**
     * Can run again on an already built view, so each action must tolerate being repeated.
     */
    public void reapply(Context ctx, View root) {
        for (Action action : actions) {
            action.apply(root, ctx);
        }
    }

    @Override
    public boolean onLoadClass(Class clazz) {
        return true;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the Parcel constructor: the string, the int, then the actions.
        parcel.writeString(packageName);
        parcel.writeInt(layoutId);
        parcel.writeList(actions);
    }

    public static final Parcelable.Creator<RemoteViews> CREATOR =
            new Parcelable.Creator<RemoteViews>() {
        @Override
        public RemoteViews createFromParcel(Parcel source) {
            return new RemoteViews(source);
        }
        @Override
        public RemoteViews[] newArray(int size) {
            return new RemoteViews[size];
        }
    };
}
