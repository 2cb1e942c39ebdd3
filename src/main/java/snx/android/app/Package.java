/*
 * Builds an in-memory model of a single app's manifest by walking the compiled binary
 * AndroidManifest.xml read from the APK, filling PackageInfo, ApplicationInfo and per-kind
 * component lists. read must run once before other members are used, since every field starts
 * empty and name() returns null until the manifest tag is seen. While parsing, the loop keeps the
 * current enclosing component and the current intent-filter's lists, so nested meta-data, action
 * and category tags attach to the right owner. Lookup helpers then search the lists by class name
 * or authority. A synchronized map holds runtime enabled-state overrides.
 */
package snx.android.app;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.res.Resources;
import android.content.res.XmlBlock;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.TypedValue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import snx.android.Apk;
import snx.android.Main;

public final class Package
{
	public final PackageInfo info = new PackageInfo();
	public final ApplicationInfo application = new ApplicationInfo();
	
	public final ArrayList<ActivityInfo> activities = new ArrayList<>();
	public final ArrayList<ActivityInfo> receivers = new ArrayList<>();
	public final ArrayList<ServiceInfo> services = new ArrayList<>();
	public final ArrayList<ProviderInfo> providers = new ArrayList<>();
	
	/**
	 * Keyed by component class name. All intent-filters of one component merge into one list, so
	 * matching sees the union of their actions and categories. An activity-alias is keyed by its
	 * own name, not its target.
	 */
	public final HashMap<String, ArrayList<String>> actions = new HashMap<>();
	public final HashMap<String, ArrayList<String>> categories = new HashMap<>();
	
	public final ArrayList<String> permissions = new ArrayList<>();
	
	/**
	 * Runtime overrides from setEnabledState, keyed by class name only. A class with no entry
	 * reports COMPONENT_ENABLED_STATE_DEFAULT.
	 */
	public final HashMap<String, Integer> enabledStates = new HashMap<>();
	
	/**
	 * Created lazily by get; the synchronized accessor makes concurrent first calls share one
	 * instance.
	 */
	private static Package current;
	private Package()
	{}
	
	public static synchronized Package get()
	{
		if (current == null)
			current = new Package();
		
		return current;
	}
	
	public String name()
	{
		return info.packageName;
	}
	
	static final String ANDROID = "http://schemas.android.com/apk/res/android";
	/**
	 * Parsing order matters: className needs info.packageName, which is set from the root manifest
	 * tag before any application or component tag is reached. The resources argument is used only
	 * to resolve meta-data references.
	 */
	public void read(Resources resources)
	throws Exception
	{
		byte[] data = Apk.read("AndroidManifest.xml");
		if (data == null)
			throw new IllegalStateException("the APK has no AndroidManifest.xml");
		
		try (XmlBlock xml = new XmlBlock(data); XmlResourceParser parser = xml.newParser())
		{
			// Parse state that spans events. actions and categories point at the lists of the
			// intent-filter being read. They are null when the filter sits outside a component.
			// component is the activity, receiver, service or provider whose tag is open, or null.
			ArrayList<String> actions = null, categories = null;
			ComponentInfo component = null;
			for (int event = parser.next(); event != XmlResourceParser.END_DOCUMENT; event = parser.next())
			{
				if (event == XmlResourceParser.START_TAG)
				{
					switch (parser.getName())
					{
						case "manifest":
							info.packageName = parser.getAttributeValue(null, "package");
							info.versionCode = parser.getAttributeIntValue(ANDROID, "versionCode", 0);
							// Mirrors the int versionCode into the long form, so
							// getLongVersionCode agrees with versionCode.
							info.setLongVersionCode(info.versionCode);
							info.versionName = parser.getAttributeValue(ANDROID, "versionName");
							application.packageName = info.packageName;
							// Every component later copies this process name in component(), so
							// per-component process attributes are not read.
							application.processName = info.packageName;
							application.compileSdkVersion = parser.getAttributeIntValue(ANDROID, "compileSdkVersion", 0);
							break;
						
						case "uses-permission":
						{
							permissions.add(parser.getAttributeValue(ANDROID, "name"));
							break;
						}
						
						case "uses-sdk":
							application.minSdkVersion = parser.getAttributeIntValue(ANDROID, "minSdkVersion", 1);
							// targetSdkVersion falls back to minSdkVersion, which falls back to 1.
							// For example, uses-sdk with only minSdkVersion 21 gives a target of
							// 21.
							application.targetSdkVersion = parser.getAttributeIntValue(ANDROID, "targetSdkVersion", application.minSdkVersion);
							break;
						
						case "application":
							application.className = className(parser.getAttributeValue(ANDROID, "name"));
							application.name = application.className;
							application.theme = parser.getAttributeResourceValue(ANDROID, "theme", 0);
							application.icon = parser.getAttributeResourceValue(ANDROID, "icon", 0);
							label(parser, application, resources);
							application.appComponentFactory = className(parser.getAttributeValue(ANDROID, "appComponentFactory"));
							if (parser.getAttributeBooleanValue(ANDROID, "debuggable", false))
								application.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
							// Defaults to true, so the backup flag is set unless the manifest says
							// false.
							if (parser.getAttributeBooleanValue(ANDROID, "allowBackup", true))
								application.flags |= ApplicationInfo.FLAG_ALLOW_BACKUP;
							if (parser.getAttributeBooleanValue(ANDROID, "largeHeap", false))
								application.flags |= ApplicationInfo.FLAG_LARGE_HEAP;
							application.enabled = parser.getAttributeBooleanValue(ANDROID, "enabled", true);
							break;
						
						case "activity":
						case "activity-alias":
						{
							ActivityInfo activity = new ActivityInfo();
							component(parser, activity, resources);
							// getName still reports the start tag here, because the parser has not
							// advanced since the switch.
							if (parser.getName().equals("activity-alias"))
								activity.targetActivity = className(parser.getAttributeValue(ANDROID, "targetActivity"));
							activity.theme = parser.getAttributeResourceValue(ANDROID, "theme", 0);
							activity.launchMode = parser.getAttributeIntValue(ANDROID, "launchMode", ActivityInfo.LAUNCH_MULTIPLE);
							activity.screenOrientation = parser.getAttributeIntValue(ANDROID, "screenOrientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
							String parentActivityName = parser.getAttributeValue(ANDROID, "parentActivityName");
							if (parentActivityName != null)
								activity.parentActivityName = className(parentActivityName);
							activity.configChanges = parser.getAttributeIntValue(ANDROID, "configChanges", 0);
							activity.softInputMode = parser.getAttributeIntValue(ANDROID, "windowSoftInputMode", 0);
							activities.add(activity);
							// Remembered so that nested meta-data and intent-filter tags attach to
							// this activity until its end tag clears it.
							component = activity;
							break;
						}
						case "receiver":
						{
							ActivityInfo receiver = new ActivityInfo();
							component(parser, receiver, resources);
							receivers.add(receiver);
							component = receiver;
							break;
						}
						
						case "service":
						{
							ServiceInfo service = new ServiceInfo();
							component(parser, service, resources);
							service.permission = parser.getAttributeValue(ANDROID, "permission");
							services.add(service);
							component = service;
							break;
						}
						
						case "provider":
						{
							ProviderInfo provider = new ProviderInfo();
							component(parser, provider, resources);
							provider.authority = parser.getAttributeValue(ANDROID, "authorities");
							provider.readPermission = parser.getAttributeValue(ANDROID, "readPermission");
							provider.writePermission = parser.getAttributeValue(ANDROID, "writePermission");
							provider.grantUriPermissions = parser.getAttributeBooleanValue(ANDROID, "grantUriPermissions", false);
							provider.multiprocess = parser.getAttributeBooleanValue(ANDROID, "multiprocess", false);
							provider.initOrder = parser.getAttributeIntValue(ANDROID, "initOrder", 0);
							providers.add(provider);
							component = provider;
							break;
						}
						
						case "meta-data":
							// With no open component, the meta-data goes to the application's
							// bundle. This also holds for tags placed after a closed component,
							// because the end tag resets component.
							metaData(parser, component != null ? component : application, resources);
							break;
						
						case "intent-filter":
							// computeIfAbsent reuses the existing list, so a second filter on the
							// same component appends to the first one's entries.
							actions = component != null ? this.actions.computeIfAbsent(component.name, k -> new ArrayList<>()) : null;
							categories = component != null ? this.categories.computeIfAbsent(component.name, k -> new ArrayList<>()) : null;
							break;
						
						case "action":
							if (actions != null)
								actions.add(parser.getAttributeValue(ANDROID, "name"));
							break;
						
						case "category":
							if (categories != null)
								categories.add(parser.getAttributeValue(ANDROID, "name"));
							break;
					}
				}
				
				else if (event == XmlResourceParser.END_TAG)
				{
					String name = parser.getName();
					// Clearing on every component end tag keeps later application-level meta-data
					// and filters from attaching to the last component.
					if (name.equals("activity") || name.equals("activity-alias") || name.equals("service") || name.equals("receiver") || name.equals("provider"))
						component = null;
				}
			}
		}
		
		// The install paths come from Apk and Main rather than from the manifest. The
		// device-protected directory is the data directory plus "/de".
		application.sourceDir = application.publicSourceDir = Apk.path();
		application.dataDir = Main.dataRoot().getPath();
		application.deviceProtectedDataDir = application.dataDir + "/de";
		application.nativeLibraryDir = Apk.libraryDir();
		String[] splits = Apk.splitPaths();
		// The split fields are assigned only when split paths exist. Otherwise they keep the
		// values they had when the objects were constructed.
		if (splits.length > 0)
		{
			application.splitPublicSourceDirs = splits;
			application.splitSourceDirs = splits;
			application.splitNames = Apk.splitNames();
			info.splitNames = application.splitNames;
		}
		
		application.uid = android.os.Process.myUid();
		
		info.applicationInfo = application;
		// toArray copies the lists at this point, so components added to the lists later are not
		// seen through info.
		info.activities = activities.toArray(new ActivityInfo[0]);
		info.receivers = receivers.toArray(new ActivityInfo[0]);
		info.services = services.toArray(new ServiceInfo[0]);
		info.providers = providers.toArray(new ProviderInfo[0]);
		info.requestedPermissions = permissions.toArray(new String[0]);
		// The install and update times both take the APK file's modification time.
		info.firstInstallTime = info.lastUpdateTime = new File(Apk.path()).lastModified();
		// A single fixed signature is reported, and signingInfo is built from that same array.
		info.signatures = new Signature[]{new Signature("5ca71e7a")};
		info.signingInfo = new SigningInfo(info.signatures);
	}
	
	private String className(String name)
	{
		return Main.className(info.packageName, name);
	}
	
	/**
	 * A label resource id wins. Only when the label is not a reference does the literal attribute
	 * string become nonLocalizedLabel.
	 */
	private void label(XmlResourceParser parser, PackageItemInfo item, Resources resources)
	{
		int resId = parser.getAttributeResourceValue(ANDROID, "label", 0);
		if (resId != 0)
			item.labelRes = resId;
		else
			item.nonLocalizedLabel = parser.getAttributeValue(ANDROID, "label");
	}
	
	/**
	 * Fills the fields shared by every component kind. exported defaults to false and enabled to
	 * true when absent. The name is resolved through className against the package name.
	 */
	private void component(XmlResourceParser parser, ComponentInfo component, Resources resources)
	{
		component.packageName = info.packageName;
		component.name = className(parser.getAttributeValue(ANDROID, "name"));
		component.applicationInfo = application;
		component.processName = application.processName;
		component.exported = parser.getAttributeBooleanValue(ANDROID, "exported", false);
		component.enabled = parser.getAttributeBooleanValue(ANDROID, "enabled", true);
		component.directBootAware = parser.getAttributeBooleanValue(ANDROID, "directBootAware", false);
		component.icon = parser.getAttributeResourceValue(ANDROID, "icon", 0);
		label(parser, component, resources);
	}
	
	private void metaData(XmlResourceParser parser, PackageItemInfo item, Resources resources)
	{
		String name = parser.getAttributeValue(ANDROID, "name");
		if (name == null)
			return;
		
		if (item.metaData == null)
			item.metaData = new Bundle();
		
		// An android:resource attribute takes priority and is stored as the raw resource id int,
		// without resolving it.
		int resId = parser.getAttributeResourceValue(ANDROID, "resource", 0);
		if (resId != 0)
		{
			item.metaData.putInt(name, resId);
			return;
		}
		
		// The value attribute is found by its attribute resource id, not by its name string. If
		// several match, the last index wins.
		int valueIndex = -1;
		for (int i = 0; i < parser.getAttributeCount(); ++i)
			if (parser.getAttributeNameResource(i) == android.R.attr.value)
				valueIndex = i;
		
		if (valueIndex < 0)
			return;
		
		// The cast holds because the parser comes from XmlBlock.newParser in read. It exposes the
		// raw type and data of the attribute.
		XmlBlock.Parser internalParser = (XmlBlock.Parser) parser;
		int dataType = internalParser.getAttributeDataType(valueIndex);
		int data = internalParser.getAttributeData(valueIndex);
		
		// A reference is resolved through resources, following chains. For example, a value
		// pointing at a string resource yields putString of its text, while one pointing at an
		// integer falls through to the typed branches with the resolved type and data.
		if (dataType == TypedValue.TYPE_REFERENCE && data != 0)
		{
			TypedValue typedValue = new TypedValue();
			try
			{
				resources.getValue(data, typedValue, true);
				dataType = typedValue.type;
				data = typedValue.data;
				
				if (dataType == TypedValue.TYPE_STRING)
				{
					item.metaData.putString(name, String.valueOf(typedValue.string));
					return;
				}
			}
			
			catch (Resources.NotFoundException ex)
			{
				// getValue threw before reassigning data, so the stored int is the unresolved
				// reference id.
				item.metaData.putInt(name, data);
				return;
			}
		}
		
		// Boolean is tested before the integer range because TYPE_INT_BOOLEAN lies inside
		// TYPE_FIRST_INT..TYPE_LAST_INT. A float's data holds raw IEEE bits, hence intBitsToFloat.
		// Any other type, such as a string or dimension, is stored as the attribute's text form.
		if (dataType == TypedValue.TYPE_INT_BOOLEAN)
			item.metaData.putBoolean(name, data != 0);
		else if (dataType == TypedValue.TYPE_FLOAT)
			item.metaData.putFloat(name, Float.intBitsToFloat(data));
		else if (dataType >= TypedValue.TYPE_FIRST_INT && dataType <= TypedValue.TYPE_LAST_INT)
			item.metaData.putInt(name, data);
		else
			item.metaData.putString(name, parser.getAttributeValue(valueIndex));
	}
	
	/**
	 * Linear search in manifest order by fully qualified class name. It returns null when nothing
	 * matches. The service and receiver lookups below work the same way.
	 */
	public ActivityInfo activity(String name)
	{
		for (ActivityInfo activity : activities)
			if (activity.name.equals(name))
				return activity;
		
		return null;
	}
	
	public ServiceInfo service(String name)
	{
		for (ServiceInfo service : services)
			if (service.name.equals(name))
				return service;
		
		return null;
	}
	
	public ActivityInfo receiver(String name)
	{
		for (ActivityInfo receiver : receivers)
			if (receiver.name.equals(name))
				return receiver;
		
		return null;
	}
	
	/**
	 * android:authorities may list several names separated by ';'. For example, "a.files;a.cache"
	 * matches a request for "a.cache". Providers with no authorities are skipped.
	 */
	public ProviderInfo provider(String authority)
	{
		for (ProviderInfo provider : providers)
		{
			if (provider.authority == null)
				continue;
			
			String[] authorities = provider.authority.split(";");
			for (String it : authorities)
				if (it.equals(authority))
					return provider;
		}
		
		return null;
	}
	
	/**
	 * Unlike provider(), this matches the provider's class name rather than its authority.
	 */
	public ProviderInfo providerByClass(String className)
	{
		for (ProviderInfo provider : providers)
			if (provider.name.equals(className))
				return provider;
		
		return null;
	}
	
	/**
	 * Returns the first activity, in manifest order, whose merged filters hold both ACTION_MAIN
	 * and CATEGORY_LAUNCHER. For an activity-alias it returns the target class, so callers launch
	 * the real activity.
	 */
	public String launcher()
	{
		for (ActivityInfo activity : activities)
		{
			List<String> actions = this.actions.get(activity.name);
			List<String> categories = this.categories.get(activity.name);
			
			if (actions == null ||
				!actions.contains(Intent.ACTION_MAIN))
				continue;
			
			if (categories == null ||
				!categories.contains(Intent.CATEGORY_LAUNCHER))
				continue;
			
			return activity.targetActivity != null ? activity.targetActivity : activity.name;
		}
		
		return null;
	}
	
	/**
	 * The lookup uses only the class name, so two ComponentNames differing only in package share
	 * one state.
	 */
	public synchronized int enabledState(ComponentName component)
	{
		return enabledStates.getOrDefault(component.getClassName(), PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
	}
	
	public synchronized void setEnabledState(ComponentName component, int state)
	{
		enabledStates.put(component.getClassName(), state);
	}
}
