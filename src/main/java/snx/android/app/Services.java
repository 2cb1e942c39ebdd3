package snx.android.app;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;

/* Instantiates Service objects and manages their lifecycle.
 */
public final class Services
{
	/* Internal service state.
	 * Allows bindService() connections be bound to their respective ServiceConnection objects and onUnbind() be called on the Service
	 * after the last ServiceConnection is unbound.
	 */
	private static final class Running
	{
		final Service                                                service;
		final ServiceInfo                                            info;
		final ArrayList<ServiceConnection> connections = new ArrayList<>();

		/**
		 * These flags and the connections list are only changed in runnables posted to main, so
		 * they are not locked. startId counts onStartCommand() calls, starting at 1.
		 */
		boolean          started;
		int              startId;
		IBinder          binder;
		boolean          bound;

		Running(Service service, ServiceInfo info) {
			this.service = service;
			this.info    = info;
		}
	}

	private static final HashMap<String, Running>                         running     = new HashMap<>();
	/**
	 * Identity map, so two connections that are equal() are still tracked separately.
	 */
	private static final IdentityHashMap<ServiceConnection, Running>      connections = new IdentityHashMap<>();
	private static final Handler                                          main        = new Handler(Looper.getMainLooper());

	private Services() {}

	private static ServiceInfo
	resolve(Intent intent)
	{
		var component = intent.getComponent();
		if (component != null)
			return Package.get().service(component.getClassName());

		var resolved = PackageManagerImpl.get().resolveService(intent, 0);
		return resolved != null? resolved.serviceInfo: null;
	}

	/* Service is instantiated on the first startService() or bindService() call and is cached until it is stopped.
	 */
	private static synchronized Running
	create(ServiceInfo info, Intent intent)
	{
		// The Services.class lock also guards running and connections, so concurrent callers get a
		// single instance.
		var state = running.get(info.name);
		if (state != null)
			return state;

		Service service;
		try {
			service = App.factory().instantiateService(App.classLoader(), info.name, intent);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("Unable to instantiate service " + info.name, e);
		}

		var context = App.context(0);
		service.attachService(context, App.application());
		context.setOuter(service);

		state = new Running(service, info);
		// Stored before onCreate(), so a get() for this component from inside onCreate() returns
		// this instance instead of creating a second one.
		running.put(info.name, state);

		service.onCreate();

		return state;
	}

	/* Returns the Service of the given component, creating it if needed, or null if the component isn't declared.
	 */
	public static Service
	get(ComponentName component)
	{
		var info = Package.get().service(component.getClassName());
		// Unlike start() and bind(), this creates the service on the calling thread, not on main.
		return info != null? create(info, new Intent().setComponent(component)).service: null;
	}

	/* Instantiates the Service if needed and calls onStartCommand() on the main thread.
	 * Returns component representing the resolved Service.
	 */
	static ComponentName
	start(Intent intent)
	{
		var info = resolve(intent);
		if (info == null)
			return null;

		// Returns before the service exists; an unresolvable intent is the only failure reported
		// to the caller.
		main.post(() -> {
			var state = create(info, intent);
			state.started = true;
			state.service.onStartCommand(intent, 0, ++state.startId);
		});

		return new ComponentName(info.packageName, info.name);
	}

	static boolean
	stop(Intent intent)
	{
		var info = resolve(intent);

		Running state;
		synchronized (Services.class) {
			// The answer reflects the state at call time; the actual stop runs later on main.
			state = info != null? running.get(info.name): null;
		}

		if (state != null) {
			main.post(() -> stop(state));
			return true;
		} else {
			return false;
		}
	}

	public static void
	stop(Service service)
	{
		main.post(() -> {
			Running state = null;
			synchronized (Services.class) {
				for (var i: running.values())
					if (i.service == service)
						state = i;
			}

			if (state != null)
				stop(state);
		});
	}

	private static void
	stop(Running state)
	{
		state.started = false;
		// A bound service is only marked as not started; the last unbind() destroys it.
		if (!state.connections.isEmpty())
			return;

		synchronized (Services.class) {
			running.remove(state.info.name);
		}

		state.service.onDestroy();
	}

	/* Instantiates the Service if needed and calls onBind() once for all connections.
	 */
	static boolean
	bind(Intent intent, ServiceConnection connection, int flags)
	{
		var info = resolve(intent);
		if (info == null)
			return false;

		main.post(() -> {
			var state = create(info, intent);
			// onBind() runs once per bound period. Later connections reuse its binder, and after
			// the last unbind the next bind calls onBind() again.
			if (!state.bound) {
				state.binder = state.service.onBind(intent);
				state.bound  = true;
			}

			state.connections.add(connection);
			synchronized (Services.class) {
				connections.put(connection, state);
			}

			if (state.binder != null)
				connection.onServiceConnected(new ComponentName(info.packageName, info.name), state.binder);
			else
				connection.onNullBinding(new ComponentName(info.packageName, info.name));
		});

		return true;
	}

	/* Calls onUnbind() on the bound Service if this was the last ServiceConnection bound to it.
	 */
	static void
	unbind(ServiceConnection connection)
	{
		main.post(() -> {
			Running state;
			synchronized (Services.class) {
				// All bound connections are kept in the "connections" map.
				state = connections.remove(connection);
			}

			if (state == null)
				return;

			state.connections.remove(connection);
			if (!state.connections.isEmpty())
				return;

			state.service.onUnbind(new Intent().setComponent(new ComponentName(state.info.packageName, state.info.name)));
			state.bound = false;
			// A service that was also started stays alive until stop() is called.
			if (!state.started)
				stop(state);
		});
	}
}
