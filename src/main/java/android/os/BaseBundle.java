/*
 * Stores typed key-value pairs in one insertion-ordered map shared with subclasses. Each put
 * method stores its value boxed, keyed by name, and replaces any earlier value for that key. Each
 * getter reads through typed, which yields null unless the stored object is an instance of the
 * requested class. Primitive getters then fall back to a default, zero unless one is given, and
 * object getters return null.
 */
package android.os;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

public class BaseBundle {

  /**
   * Keeps keys in insertion order, which toString and keySet iteration follow; subclasses write to
   * it directly.
   */
  final LinkedHashMap<String, Object> map;
  ClassLoader classLoader;

  BaseBundle() {
    map = new LinkedHashMap<>();
  }

  BaseBundle(int capacity) {
    // Capacity is clamped to at least 1, so zero or negative values don't make the LinkedHashMap
    // constructor throw.
    map = new LinkedHashMap<>(Math.max(capacity, 1));
  }

  BaseBundle(BaseBundle other) {
    // Copies the key-value references only; mutable values such as arrays or lists stay shared
    // with the other bundle.
    map = new LinkedHashMap<>(other.map);
    classLoader = other.classLoader;
  }

  public int size() {
    return map.size();
  }

  public boolean isEmpty() {
    return map.isEmpty();
  }

  public void clear() {
    map.clear();
  }

  public boolean containsKey(String key) {
    return map.containsKey(key);
  }

  public Object get(String key) {
    return map.get(key);
  }

  public void remove(String key) {
    map.remove(key);
  }

  /**
   * Returns the map's live key view, so removing through it removes entries from this bundle.
   */
  public Set<String> keySet() {
    return map.keySet();
  }

  public void putAll(PersistableBundle bundle) {
    map.putAll(bundle.map);
  }

  <T> T typed(String key, Class<T> c) {
    // A missing key, a null value and a value of another type all give null; for example putInt
    // then getLong on the same key gives 0, since an Integer is not a Long.
    Object result = map.get(key);
    return c.isInstance(result) ? c.cast(result) : null;
  }

  public void putBoolean(String key, boolean value) {
    map.put(key, value);
  }

  public void putByte(String key, byte value) {
    map.put(key, value);
  }

  public void putChar(String key, char value) {
    map.put(key, value);
  }

  public void putShort(String key, short value) {
    map.put(key, value);
  }

  public void putInt(String key, int value) {
    map.put(key, value);
  }

  public void putLong(String key, long value) {
    map.put(key, value);
  }

  public void putFloat(String key, float value) {
    map.put(key, value);
  }

  public void putDouble(String key, double value) {
    map.put(key, value);
  }

  public void putString(String key, String value) {
    map.put(key, value);
  }

  public void putCharSequence(String key, CharSequence value) {
    map.put(key, value);
  }

  public void putBooleanArray(String key, boolean[] array) {
    map.put(key, array);
  }

  public void putIntArray(String key, int[] array) {
    map.put(key, array);
  }

  public void putLongArray(String key, long[] array) {
    map.put(key, array);
  }

  public void putDoubleArray(String key, double[] array) {
    map.put(key, array);
  }

  public void putStringArray(String key, String[] array) {
    map.put(key, array);
  }

  public void putSerializable(String key, Serializable value) {
    map.put(key, value);
  }

  public void putIntegerArrayList(String key, ArrayList<Integer> list) {
    map.put(key, list);
  }

  public void putStringArrayList(String key, ArrayList<String> list) {
    map.put(key, list);
  }

  public boolean getBoolean(String key) {
    return getBoolean(key, false);
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    Boolean result = typed(key, Boolean.class);
    return result != null ? result : defaultValue;
  }

  public byte getByte(String key) {
    return getByte(key, (byte) 0);
  }

  /**
   * Returns a boxed Byte, unlike the other typed getters, which return primitives.
   */
  public Byte getByte(String key, byte defaultValue) {
    Byte result = typed(key, Byte.class);
    return result != null ? result : defaultValue;
  }

  public char getChar(String key) {
    return getChar(key, (char) 0);
  }

  public char getChar(String key, char defaultValue) {
    Character result = typed(key, Character.class);
    return result != null ? result : defaultValue;
  }

  public short getShort(String key) {
    return getShort(key, (short) 0);
  }

  public short getShort(String key, short defaultValue) {
    Short result = typed(key, Short.class);
    return result != null ? result : defaultValue;
  }

  public int getInt(String key) {
    return getInt(key, 0);
  }

  public int getInt(String key, int defaultValue) {
    Integer result = typed(key, Integer.class);
    return result != null ? result : defaultValue;
  }

  public long getLong(String key) {
    return getLong(key, 0);
  }

  public long getLong(String key, long defaultValue) {
    Long result = typed(key, Long.class);
    return result != null ? result : defaultValue;
  }

  public float getFloat(String key) {
    return getFloat(key, 0);
  }

  public float getFloat(String key, float defaultValue) {
    Float result = typed(key, Float.class);
    return result != null ? result : defaultValue;
  }

  public double getDouble(String key) {
    return getDouble(key, 0);
  }

  public double getDouble(String key, double defaultValue) {
    Double result = typed(key, Double.class);
    return result != null ? result : defaultValue;
  }

  /**
   * Only a String matches here; another CharSequence under the key gives null, though
   * getCharSequence would return it.
   */
  public String getString(String key) {
    return typed(key, String.class);
  }

  public String getString(String key, String defaultValue) {
    String result = getString(key);
    return result != null ? result : defaultValue;
  }

  public CharSequence getCharSequence(String key) {
    return typed(key, CharSequence.class);
  }

  public CharSequence getCharSequence(String key, CharSequence defaultValue) {
    CharSequence result = getCharSequence(key);
    return result != null ? result : defaultValue;
  }

  public boolean[] getBooleanArray(String key) {
    return typed(key, boolean[].class);
  }

  public int[] getIntArray(String key) {
    return typed(key, int[].class);
  }

  public long[] getLongArray(String key) {
    return typed(key, long[].class);
  }

  public double[] getDoubleArray(String key) {
    return typed(key, double[].class);
  }

  public String[] getStringArray(String key) {
    return typed(key, String[].class);
  }

  public Serializable getSerializable(String key) {
    return typed(key, Serializable.class);
  }

  /**
   * The class argument does the type check, so a value of another Serializable type gives null
   * rather than throwing.
   */
  public <T extends Serializable> T getSerializable(String key, Class<T> clazz) {
    return typed(key, clazz);
  }

  public ArrayList<Integer> getIntegerArrayList(String key) {
    // Only the ArrayList type is checked, not its element type, so both list getters accept any
    // stored ArrayList.
    return typed(key, ArrayList.class);
  }

  public ArrayList<String> getStringArrayList(String key) {
    return typed(key, ArrayList.class);
  }

  @Override
  public String toString() {
    // Prints the simple class name followed by the map's own formatting, for example Bundle{a=1}.
    return getClass().getSimpleName() + map;
  }

}
