/*
 * Keeps preferences in an in-memory map that the constructor loads from an XML file; later saves
 * rewrite the whole file. An editor collects changes, and commitToMemory merges them under the
 * preferences lock, then snapshots a copy of the map, a new generation number and the listeners.
 * commit() writes that snapshot on the calling thread, while apply() queues it on the writer
 * thread. write() holds the File object's lock and skips any generation that is not newer than the
 * one already on disk. Listeners hear about the changed keys on the main thread.
 */
package snx.android.app;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class SharedPreferencesImpl implements SharedPreferences
{
	/* apply() writes on a single daemon thread; write() skips generations older than the last written one.
	 */
	private static final Executor writer = Executors.newSingleThreadExecutor(r -> {
		var t = new Thread(r, "SharedPreferences");
		t.setDaemon(true);
		return t;
	});

	static {
		// A daemon dies with the JVM, so writes that apply() still has queued when the app ends are
		// waited for here, as Android waits for them before a component stops.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> CompletableFuture.runAsync(() -> {}, writer).join()));
	}

	/* Values in a preference storage may not contain a null value.
	 * A special NULL object serves as a deleted value marker in a pending changes map.
	 */
	private static final Object NULL = new Object();

	/**
	 * Besides naming the target, this object's monitor serializes write() and guards the written
	 * field.
	 */
	private final File                                                             file;
	private final HashMap<String, Object>                                          map       = new HashMap<>();
	/**
	 * Listeners are held weakly, so a listener with no other references drops out without being
	 * unregistered; the stored value is just a placeholder.
	 */
	private final WeakHashMap<OnSharedPreferenceChangeListener, Object>            listeners = new WeakHashMap<>();
	/**
	 * generation is bumped once per commitToMemory under the preferences lock; written is the last
	 * generation successfully renamed onto the file.
	 */
	private long                                                                   generation;
	private long                                                                   written;

	SharedPreferencesImpl(File file)
	{
		this.file = file;

		// A missing file leaves the map empty. A read failure is only logged, so entries parsed
		// before the failure stay in the map.
		if (file.exists()) try {
			read();
		} catch (Exception e) {
			Log.w("SharedPreferences", "cannot read " + file + ": " + e);
		}
	}

	private void
	read()
		throws Exception
	{
		var factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		try {
			// With this feature set, a document containing a DOCTYPE fails to parse and ends up in
			// the constructor's catch.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// Parser doesn't support the feature; entity expansion stays disabled.
		}
		var builder = factory.newDocumentBuilder();
		var doc     = builder.parse(file);
		// Only direct children of the root are read; text nodes such as whitespace are skipped,
		// and unknown tag names fall through the switch.
		var n       = doc.getDocumentElement().getFirstChild();
		while (n != null) {
			if (n instanceof Element ns) {
				var name  = ns.getAttribute("name");
				var value = ns.getAttribute("value");
				switch (ns.getTagName()) {
				case "string":
					// Strings come from the element text, while scalars come from the value
					// attribute, e.g. <int name="n" value="3"/> stores Integer 3; a malformed
					// number throws and aborts the rest of the read.
					map.put(name, ns.getTextContent());
					break;
				case "int":
					map.put(name, Integer.parseInt(value));
					break;
				case "long":
					map.put(name, Long.parseLong(value));
					break;
				case "float":
					map.put(name, Float.parseFloat(value));
					break;
				case "boolean":
					// Boolean.parseBoolean yields false for anything other than "true" in any
					// case.
					map.put(name, Boolean.parseBoolean(value));
					break;
				case "set":
					var set = new HashSet<String>();
					// Only <string> children are collected, and duplicate texts collapse into one
					// set entry.
					var m = n.getFirstChild();
					while (m != null) {
						if (m instanceof Element ms && ms.getTagName().equals("string"))
							set.add(ms.getTextContent());
						m = m.getNextSibling();
					}
					map.put(name, set);
					break;
				}
			}
			n = n.getNextSibling();
		}
	}

	private static void
	escape(Writer writer, String s)
		throws IOException
	{
		for (int i = 0; i < s.length(); ++i) {
			var c = s.charAt(i);
			switch (c) {
			case '<':
				writer.write("&lt;");
				break;
			case '>':
				writer.write("&gt;");
				break;
			case '&':
				writer.write("&amp;");
				break;
			case '"':
				writer.write("&quot;");
				break;
			default:
				// Other control characters become numeric references, e.g. U+0001 is written as
				// "&#1;", which only XML 1.1 reads back. 1.1 also wants C1 controls as references and
				// would turn a literal U+2028 into a line end.
				if (c < ' ' && c != '\n' && c != '\t' || c >= 0x7F && c <= 0x9F || c == 0x2028)
					writer.write("&#" + (int)c + ";");
				else
					writer.write(c);
			}
		}
	}

	/* Serializes the map to the file replacing old content.
	 * The most recent generation wins.
	 */
	private void
	write(Map<String, Object> map, long generation)
	{
		synchronized (file) {
			// Example: if apply() queued generation 5 but commit() already wrote generation 6, the
			// queued write returns here without touching the file.
			if (generation <= written)
				return;

			// Writing to a side file and renaming it leaves the old file intact if the write fails
			// midway.
			var tmp = new File(file.getPath() + ".tmp");
			try (var writer = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
				writer.write("<?xml version='1.1' encoding='utf-8' standalone='yes' ?>\n<map>\n");

				for (var e: map.entrySet()) {
					var v = e.getValue();
					// Editors only store these five types or sets, so anything else is treated as
					// a string set.
					var t = (
						v instanceof String?  "string":
						v instanceof Integer? "int":
						v instanceof Long?    "long":
						v instanceof Float?   "float":
						v instanceof Boolean? "boolean":
						"set"
					);

					writer.write("    <" + t + " name=\"");
					escape(writer, e.getKey());
					if (v instanceof String s) {
						writer.write("\">");
						escape(writer, s);
						writer.write("</string>\n");
					} else if (v instanceof Set s) {
						writer.write("\">\n");
						for (var ss: s) {
							writer.write("        <string>");
							escape(writer, String.valueOf(ss));
							writer.write("</string>\n");
						}
						writer.write("    </set>\n");
					} else
						writer.write("\" value=\"" + v + "\" />\n");
				}

				writer.write("</map>\n");
			} catch (IOException e) {
				Log.w("SharedPreferences", "cannot write " + file + ": " + e);
				return;
			}

			// written only advances on a successful rename, so a failed write makes a later
			// commit() report false.
			if (tmp.renameTo(file))
				written = generation;
		}
	}

	@Override
	public synchronized Map<String, ?>
	getAll()
	{
		return new HashMap<>(map);
	}

	@Override
	public synchronized String
	getString(String key, String defValue)
	{
		var v = map.get(key);
		// An absent key returns the default, but a key holding another type throws
		// ClassCastException, e.g. getInt on a stored Long.
		return v != null? (String)v: defValue;
	}

	@SuppressWarnings("unchecked")
	@Override
	public synchronized Set<String>
	getStringSet(String key, Set<String> defValues)
	{
		var v = map.get(key);
		return v != null? (Set<String>)v: defValues;
	}

	@Override
	public synchronized int
	getInt(String key, int defValue)
	{
		var v = map.get(key);
		return v != null? (Integer)v: defValue;
	}

	@Override
	public synchronized long
	getLong(String key, long defValue)
	{
		var v = map.get(key);
		return v != null? (Long)v: defValue;
	}

	@Override
	public synchronized float
	getFloat(String key, float defValue)
	{
		var v = map.get(key);
		return v != null? (Float)v: defValue;
	}

	@Override
	public synchronized boolean
	getBoolean(String key, boolean defValue)
	{
		var v = map.get(key);
		return v != null? (Boolean)v: defValue;
	}

	@Override
	public synchronized boolean
	contains(String key)
	{
		return map.containsKey(key);
	}

	@Override
	public Editor
	edit()
	{
		// Each call returns a fresh editor; its changes stay invisible to readers until commit()
		// or apply().
		return new EditorImpl();
	}

	@Override
	public synchronized void
	registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
	{
		listeners.put(listener, NULL);
	}

	@Override
	public synchronized void
	unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
	{
		listeners.remove(listener);
	}

	private final class EditorImpl implements Editor
	{
		private final HashMap<String, Object> changes = new HashMap<>();
		private       boolean                 clear;

		@Override
		public synchronized Editor
		putString(String key, String value)
		{
			// A null value is recorded as a removal, just as remove() does.
			changes.put(key, value != null? value: NULL);
			return this;
		}

		@Override
		public synchronized Editor
		putStringSet(String key, Set<String> values)
		{
			// The caller's set is copied, so mutating it afterwards doesn't affect the pending
			// change.
			changes.put(key, values != null? Collections.unmodifiableSet(new HashSet<>(values)): NULL);
			return this;
		}

		@Override
		public synchronized Editor
		putInt(String key, int value)
		{
			changes.put(key, value);
			return this;
		}

		@Override
		public synchronized Editor
		putLong(String key, long value)
		{
			changes.put(key, value);
			return this;
		}

		@Override
		public synchronized Editor
		putFloat(String key, float value)
		{
			changes.put(key, value);
			return this;
		}

		@Override
		public synchronized Editor
		putBoolean(String key, boolean value)
		{
			changes.put(key, value);
			return this;
		}

		@Override
		public synchronized Editor
		remove(String key)
		{
			changes.put(key, NULL);
			return this;
		}

		@Override
		public synchronized Editor
		clear()
		{
			clear = true;
			return this;
		}

		/* Applies pending changes to the in-memory map and snapshots the values, a new generation,
		 * the changed keys and the listeners to notify.
		 */
		private Commit
		commitToMemory()
		{
			var changed = new ArrayList<String>();

			HashMap<String, Object>                         values;
			long                                            generation;
			ArrayList<OnSharedPreferenceChangeListener>     listeners;
			synchronized (SharedPreferencesImpl.this) {
				synchronized (this) {
					// The clear is applied before this editor's puts, so clear().putInt("a", 1)
					// leaves only "a". Keys dropped by the clear are not added to the changed
					// list.
					if (clear && !map.isEmpty())
						map.clear();

					for (var i: changes.entrySet()) {
						var v = i.getValue();
						// A key counts as changed only when a present key is removed or a put
						// alters its value. Putting 3 over 3 is not reported, while a put on an
						// absent key compares against null and is reported.
						if (v == NULL
						    ? map.remove(i.getKey()) != null
						    : !v.equals(map.put(i.getKey(), v)))
							changed.add(i.getKey());
					}
					// Resetting the editor lets it be reused for another batch.
					changes.clear();
					clear = false;
				}

				// The copy gives write() a stable map, even on the writer thread, while later
				// edits keep changing the live map.
				values     = new HashMap<>(map);
				// The generation is taken under the same lock as the snapshot, so a higher
				// generation always carries newer contents.
				generation = ++SharedPreferencesImpl.this.generation;
				listeners  = new ArrayList<>(SharedPreferencesImpl.this.listeners.keySet());
			}

			return new Commit(values, generation, changed, listeners);
		}

		private void
		notifyListeners(Commit commit)
		{
			var changed   = commit.keys();
			var listeners = commit.listeners();
			if (changed.isEmpty() || listeners.isEmpty())
				return;

			Runnable notify = () -> {
				for (var key: changed)
					for (var listener: listeners)
						listener.onSharedPreferenceChanged(SharedPreferencesImpl.this, key);
			};

			// On the main thread, listeners run before commit() or apply() returns; from other
			// threads, they run later through a posted Runnable.
			if (Looper.myLooper() == Looper.getMainLooper())
				notify.run();
			else
				new Handler(Looper.getMainLooper()).post(notify);
		}

		@Override
		public boolean
		commit()
		{
			var commit = commitToMemory();
			// If a newer generation is already on disk, write() skips this one and saved is still
			// true.
			write(commit.values(), commit.generation());
			boolean saved;
			synchronized (file) {
				saved = written >= commit.generation();
			}
			notifyListeners(commit);
			// Returns true when this generation or a later one is on disk.
			return saved;
		}

		@Override
		public void
		apply()
		{
			var commit = commitToMemory();
			// The write happens later, so the file can lag behind the in-memory map until the
			// writer thread gets to it.
			writer.execute(() -> write(commit.values(), commit.generation()));
			notifyListeners(commit);
		}
	}

	/**
	 * An immutable snapshot that carries one commit from commitToMemory to the write and the
	 * listener notification.
	 */
	private record Commit
		(
			HashMap<String, Object>                     values,
			long                                        generation,
			ArrayList<String>                           keys,
			ArrayList<OnSharedPreferenceChangeListener> listeners
		)
	{}
}
