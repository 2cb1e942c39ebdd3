/*
 * Creates the Application and app components by loading a class by name through the given loader
 * and calling its no-argument constructor. Every instantiate method goes through make and casts
 * the result to the requested type. DEFAULT is a shared instance of this base behavior.
 */
package android.app;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.InvocationTargetException;

public class AppComponentFactory {
    public static final AppComponentFactory DEFAULT = new AppComponentFactory();

    private static Object make(ClassLoader loader, String className) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
	try {
	    // Loading with initialize=false defers static initialization until newInstance runs. A
	    // constructor that throws is rethrown as a RuntimeException wrapping its cause. A missing
	    // no-argument constructor becomes an InstantiationException, and an inaccessible one
	    // raises IllegalAccessException.
	    return Class.forName(className, false, loader).getDeclaredConstructor().newInstance();
	} catch (InvocationTargetException e) {
	    throw new RuntimeException(e.getCause());
	} catch (NoSuchMethodException e) {
	    throw new InstantiationException(className+" has no constructor without arguments");
	}
    }

    public ClassLoader instantiateClassLoader(ClassLoader cl, ApplicationInfo aInfo) {
	// Returns the given loader unchanged.
	return cl;
    }

    public Application instantiateApplication(ClassLoader cl, String className) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
	// A class of the wrong type fails with a ClassCastException at this cast; the same holds for
	// each cast below.
	return (Application) make(cl, className);
    }

    public Activity instantiateActivity(ClassLoader cl, String className, Intent intent) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
	return (Activity) make(cl, className);
    }

    public BroadcastReceiver instantiateReceiver(ClassLoader cl, String className, Intent intent) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
	return (BroadcastReceiver) make(cl, className);
    }

    public Service instantiateService(ClassLoader cl, String className, Intent intent) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
	return (Service) make(cl, className);
    }

    public ContentProvider instantiateProvider(ClassLoader cl, String className) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
	return (ContentProvider) make(cl, className);
    }
}
