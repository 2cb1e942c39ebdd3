package snx.android.app;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.util.ArrayList;
import java.util.HashMap;

import snx.android.provider.ExternalStorageProvider;

public final class Providers
{
	/**
	 * Guarded by its own monitor: install() and get() both lock it, and system() is only reached
	 * from get() under that lock.
	 */
	private static final HashMap<String, ContentProvider> byAuthority = new HashMap<>();

	private Providers() {}

	/* Instantiates providers of the application and calls Provider.onCreate().
	 */
	public static void
	install()
	{
		// Providers with a higher initOrder are created first.
		var providers = new ArrayList<>(Package.get().providers);
		// Descending order, so a provider with initOrder 10 is created before one with 0. Equal
		// values keep the declared order because List.sort is stable.
		providers.sort((a, b) -> Integer.compare(b.initOrder, a.initOrder));

		for (var info: providers) {
			// Disabled provider will not be created unless it has been enabled at runtime.
			if (!info.enabled && Package.get().enabledState(new ComponentName(info.packageName, info.name)) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
				continue;

			ContentProvider provider;
			try {
				provider = App.factory().instantiateProvider(App.classLoader(), info.name);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException("Unable to get provider " + info.name, e);
			}

			// A provider may serve several authorities separated by ';'.
			synchronized (byAuthority) {
				// Without an authority the provider is still created and attached, but get() can
				// never find it. A duplicate authority ends up mapped to the provider created
				// later.
				if (info.authority != null)
					for (var authority: info.authority.split(";"))
						byAuthority.put(authority, provider);
			}

			// Registered before attachInfo() so that a lookup of its own authority during
			// onCreate() finds it.
			provider.attachInfo(App.application(), info);
		}
	}

	/* Creates built-in system providers on first use.
	 */
	private static ContentProvider
	system(String authority)
	{
		if ("com.android.externalstorage.documents".equals(authority)) {
			var info = new ProviderInfo();
			info.authority = authority;
			info.packageName = "com.android.externalstorage";
			info.name = ExternalStorageProvider.class.getName();
			info.exported = true;
			info.grantUriPermissions = true;

			var provider = new ExternalStorageProvider();
			provider.attachInfo(App.application(), info);
			byAuthority.put(authority, provider);
			return provider;
		}

		return null;
	}

	/* Resolves URI authority to ContentProvider object, falling back to built-in system providers.
	 */
	static ContentProvider
	get(String authority)
	{
		synchronized (byAuthority) {
			var provider = byAuthority.get(authority);
			return provider != null? provider: system(authority);
		}
	}
}
