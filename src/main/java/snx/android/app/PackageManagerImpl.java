/*
 * Answers PackageManager queries for exactly one app, the one held in the shared Package model, so
 * read must have filled it first. Lookups by package name throw NameNotFoundException unless the
 * name equals the model's package. Component lookups and intent queries search the model's lists
 * by class name or by the merged action and category lists. Enabled state combines the manifest
 * flag with overrides kept in Package. Other methods return fixed answers: a set list of system
 * features, blank icons, and the current process uid.
 */
package snx.android.app;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

public final class PackageManagerImpl extends PackageManager
{
	/**
	 * Created eagerly, so every caller of get shares one instance.
	 */
	private static final PackageManagerImpl instance = new PackageManagerImpl();
	private PackageManagerImpl()
	{}
	
	public static PackageManagerImpl get()
	{
		return instance;
	}
	
	private static Package pkg()
	{
		return Package.get();
	}
	
	/**
	 * A null packageName also throws, because equals(null) is false. If the model has not been
	 * read, name() is null and this call fails with NullPointerException instead.
	 */
	private static void check(String packageName)
	throws NameNotFoundException
	{
		if (!pkg().name().equals(packageName))
			throw new NameNotFoundException(packageName);
	}
	
	private static <T extends ComponentInfo> T check(T component, ComponentName name)
	throws NameNotFoundException
	{
		if (component == null)
			throw new NameNotFoundException(name.flattenToString());
		else
			return component;
	}
	
	/**
	 * An override set through setComponentEnabledSetting replaces the manifest's enabled flag.
	 * Only the DEFAULT state falls back to it.
	 */
	private boolean enabled(ComponentInfo component)
	{
		int state = pkg().enabledState(new ComponentName(component.packageName, component.name));
		if (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)
			return component.enabled;
		else
			return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
	}
	
	/**
	 * The flags are ignored, and every call returns the same shared PackageInfo, so a caller's
	 * changes to it are seen by later callers.
	 */
	@Override
	public PackageInfo getPackageInfo(String packageName, int flags)
	throws NameNotFoundException
	{
		check(packageName);
		return pkg().info;
	}
	
	@Override
	public ApplicationInfo getApplicationInfo(String packageName, int flags)
	throws NameNotFoundException
	{
		check(packageName);
		return pkg().application;
	}
	
	@Override
	public ActivityInfo getActivityInfo(ComponentName component, int flags)
	throws NameNotFoundException
	{
		// Only the class name of the ComponentName is used, and the package part is never
		// compared.
		return check(pkg().activity(component.getClassName()), component);
	}
	
	@Override
	public ActivityInfo getReceiverInfo(ComponentName component, int flags)
	throws NameNotFoundException
	{
		return check(pkg().receiver(component.getClassName()), component);
	}
	
	@Override
	public ServiceInfo getServiceInfo(ComponentName component, int flags)
	throws NameNotFoundException
	{
		return check(pkg().service(component.getClassName()), component);
	}
	
	@Override
	public ProviderInfo getProviderInfo(ComponentName component, int flags)
	throws NameNotFoundException
	{
		return check(pkg().providerByClass(component.getClassName()), component);
	}
	
	@Override
	public ProviderInfo resolveContentProvider(String authority, int flags)
	{
		// Returns null when no provider declares the authority, rather than throwing.
		return pkg().provider(authority);
	}
	
	@Override
	public List<PackageInfo> getInstalledPackages(int flags)
	{
		return Collections.singletonList(pkg().info);
	}
	
	@Override
	public List<ApplicationInfo> getInstalledApplications(int flags)
	{
		return Collections.singletonList(pkg().application);
	}
	
	/**
	 * An explicit component matches by class name alone. Otherwise the intent must name no package
	 * or this package, carry an action listed for the component, and use only categories the
	 * component declares.
	 */
	private boolean matches(ComponentInfo component, Intent intent)
	{
		ComponentName name = intent.getComponent();
		if (name != null)
			return name.getClassName().equals(component.name);
		
		if (intent.getPackage() != null &&
			!intent.getPackage().equals(pkg().name()))
			return false;
		
		List<String> actions = pkg().actions.get(component.name);
		List<String> categories = pkg().categories.get(component.name);
		// An implicit intent without an action never matches anything.
		if (actions == null ||
			intent.getAction() == null ||
			!actions.contains(intent.getAction()))
			return false;
		
		// Each category on the intent must be declared, but a component may declare extra ones.
		// For example, an intent with ACTION_MAIN and CATEGORY_LAUNCHER matches an activity whose
		// filters list both, while one whose filters list only ACTION_MAIN does not.
		if (intent.getCategories() != null)
			for (String category : intent.getCategories())
				if (categories == null ||
					!categories.contains(category))
					return false;
		
		return true;
	}
	
	private <T extends ComponentInfo> List<ResolveInfo> query(List<T> components, Intent intent, int flags, BiConsumer<ResolveInfo, T> fill)
	{
		List<ResolveInfo> result = new ArrayList<>();
		for (T component : components)
		{
			if (!matches(component, intent))
				continue;
			
			// Disabled components are dropped unless the caller passes MATCH_DISABLED_COMPONENTS.
			if ((flags & MATCH_DISABLED_COMPONENTS) == 0 && !enabled(component))
				continue;
			
			ResolveInfo info = new ResolveInfo();
			// fill stores the component in the ResolveInfo field that fits its kind. The remaining
			// fields are the same for every kind.
			fill.accept(info, component);
			info.resolvePackageName = component.packageName;
			info.isDefault = true;
			result.add(info);
		}
		
		return result;
	}
	
	@Override
	public List<ResolveInfo> queryIntentActivities(Intent intent, int flags)
	{
		return query(pkg().activities, intent, flags, (info, it) -> info.activityInfo = it);
	}
	
	@Override
	public List<ResolveInfo> queryIntentServices(Intent intent, int flags)
	{
		return query(pkg().services, intent, flags, (info, it) -> info.serviceInfo = it);
	}
	
	@Override
	public List<ResolveInfo> queryBroadcastReceivers(Intent intent, int flags)
	{
		return query(pkg().receivers, intent, flags, (info, it) -> info.activityInfo = it);
	}
	
	@Override
	public List<ResolveInfo> queryIntentContentProviders(Intent intent, int flags)
	{
		return query(pkg().providers, intent, flags, (info, it) -> info.providerInfo = it);
	}
	
	@Override
	public ResolveInfo resolveActivity(Intent intent, int flags)
	{
		List<ResolveInfo> activities = queryIntentActivities(intent, flags);
		// With several matches, the first one in manifest order wins.
		return activities.isEmpty() ? null : activities.get(0);
	}
	
	@Override
	public ResolveInfo resolveService(Intent intent, int flags)
	{
		List<ResolveInfo> services = queryIntentServices(intent, flags);
		return services.isEmpty() ? null : services.get(0);
	}
	
	@Override
	public Intent getLaunchIntentForPackage(String packageName)
	{
		String name = pkg().launcher();
		// Returns null when the manifest has no launcher activity or the package is not this one.
		if (name == null || !packageName.equals(pkg().name()))
			return null;
		
		return new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(packageName, name)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
	
	@Override
	public int checkPermission(String permission, String packageName)
	{
		// A permission counts as granted exactly when the manifest requests it through
		// uses-permission.
		return pkg().name().equals(packageName) && pkg().permissions.contains(permission) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
	}
	
	@Override
	public boolean hasSystemFeature(String feature)
	{
		// Only the features listed below report true; every other feature name reports false.
		switch (feature)
		{
			case PackageManager.FEATURE_APP_WIDGETS:
			case PackageManager.FEATURE_SCREEN_PORTRAIT:
			case PackageManager.FEATURE_SCREEN_LANDSCAPE:
			case PackageManager.FEATURE_WIFI:
			case PackageManager.FEATURE_FAKETOUCH:
			case PackageManager.FEATURE_TOUCHSCREEN:
			case PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH:
			case PackageManager.FEATURE_VULKAN_HARDWARE_LEVEL:
			case PackageManager.FEATURE_VULKAN_HARDWARE_VERSION:
				return true;
			
			default:
				return false;
		}
	}
	
	@Override
	public synchronized void setComponentEnabledSetting(ComponentName component, int newState, int flags)
	{
		pkg().setEnabledState(component, newState);
	}
	
	@Override
	public synchronized int getComponentEnabledSetting(ComponentName component)
	{
		return pkg().enabledState(component);
	}
	
	/**
	 * Application-level enabled state is not stored, so the getter below always reports DEFAULT.
	 */
	@Override
	public void setApplicationEnabledSetting(String packageName, int newState, int flags)
	{
	}
	
	@Override
	public int getApplicationEnabledSetting(String packageName)
	{
		return PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
	}
	
	@Override
	public String getInstallerPackageName(String packageName)
	{
		return null;
	}
	
	@Override
	public CharSequence getApplicationLabel(ApplicationInfo info)
	{
		// loadLabel reads nonLocalizedLabel or resolves labelRes through this manager's getText.
		return info.loadLabel(this);
	}
	
	@Override
	public Drawable getApplicationIcon(ApplicationInfo info)
	{
		// ColorDrawable(0) is fully transparent, so every icon request gets a blank drawable.
		return new ColorDrawable(0);
	}
	
	@Override
	public Drawable getApplicationIcon(String packageName)
	throws NameNotFoundException
	{
		check(packageName);
		return new ColorDrawable(0);
	}
	
	@Override
	public CharSequence getText(String packageName, int resid, ApplicationInfo applicationInfo)
	{
		try
		{
			// The package name and ApplicationInfo are ignored. The id is resolved against the
			// app's own resources, and a missing id gives null.
			return App.resources().getText(resid);
		}
		
		catch (android.content.res.Resources.NotFoundException ex)
		{
			return null;
		}
	}
	
	@Override
	public Resources getResourcesForApplication(ApplicationInfo app)
	throws NameNotFoundException
	{
		check(app.packageName);
		return App.resources();
	}
	
	@Override
	public Resources getResourcesForApplication(String publicSourceDir)
	throws NameNotFoundException
	{
		check(publicSourceDir);
		return App.resources();
	}
	
	@Override
	public String[] getPackagesForUid(int uid)
	{
		// Only the current process uid maps to a package, and any other uid returns null.
		return uid == android.os.Process.myUid() ? new String[]{pkg().name()} : null;
	}
	
	@Override
	public String getNameForUid(int uid)
	{
		return uid == android.os.Process.myUid() ? pkg().name() : null;
	}
	
	@Override
	public int getPackageUid(String packageName, int flags)
	throws NameNotFoundException
	{
		check(packageName);
		return android.os.Process.myUid();
	}
	
	@Override
	public boolean isSafeMode()
	{
		return false;
	}
	
	@Override
	public PermissionInfo getPermissionInfo(String name, int flags)
	throws NameNotFoundException
	{
		// Any name succeeds without checking, and the result is always attributed to the "android"
		// package.
		PermissionInfo permissionInfo = new PermissionInfo();
		permissionInfo.name = name;
		permissionInfo.packageName = "android";
		return permissionInfo;
	}
	
	@Override
	public int checkSignatures(String pkg1, String pkg2)
	{
		// Reports a match only when both names are this package. Any other pair, even two equal
		// foreign names, reports an unknown package.
		return pkg1.equals(pkg2) && pkg1.equals(pkg().name()) ? PackageManager.SIGNATURE_MATCH : PackageManager.SIGNATURE_UNKNOWN_PACKAGE;
	}
}
