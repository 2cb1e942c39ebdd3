package snx.android.app;

import android.content.ContentProvider;
import android.content.ContentResolver;

/**
 * The process's content resolver, over the in-process providers.
 */
final class ContentResolverImpl extends ContentResolver {

    /**
     * Created lazily and guarded by the synchronized get.
     */
    private static ContentResolverImpl instance;

    /**
     * Builds the resolver over the application; created once and shared by {@link #get()}.
     */
    private ContentResolverImpl() {
        // Captures App.application() when first built. A get before the application is recorded
        // would leave the resolver with a null context.
        super(App.application());
    }

    /**
     * The process's single {@link ContentResolver}.
     *
     * @return the shared resolver
     */
    static synchronized ContentResolverImpl get() {
        if (instance == null) {
            instance = new ContentResolverImpl();
        }

        return instance;
    }

    /**
     * The installed {@link ContentProvider} for {@code authority}.
     *
     * @param authority the provider's authority
     * @return the provider from {@link Providers#get}
     */
    @Override
    protected ContentProvider provider(String authority) {
        return Providers.get(authority);
    }
}
