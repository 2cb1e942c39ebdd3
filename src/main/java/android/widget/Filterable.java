/*
 * Lets an adapter hand out the Filter that narrows its items.
 */
package android.widget;

public interface Filterable {
    Filter getFilter();
}
