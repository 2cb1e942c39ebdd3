/*
 * Extends the shared key-value store with Android-specific value kinds such as bundles, binders,
 * parcelables, sizes and extra array types. Each put again stores the value into the inherited
 * map, and each get filters by runtime type through typed. Parcel conversion delegates both ways
 * to the Parcel's own bundle read and write methods. Copies made by the constructors, clone and
 * deepCopy share the stored values with the source.
 */
package android.os;

import android.util.Size;
import android.util.SizeF;
import android.util.SparseArray;

import java.lang.reflect.Array;
import java.util.ArrayList;

public final class Bundle extends BaseBundle implements Cloneable, Parcelable {

  /**
   * A single shared instance; its map is mutable like any other bundle's.
   */
  public static final Bundle EMPTY = new Bundle();

  /**
   * Unparceling delegates entirely to Parcel.readBundle, the counterpart of writeToParcel below.
   */
  public static final Parcelable.Creator<Bundle> CREATOR = new Parcelable.Creator<>() {
    @Override
    public Bundle createFromParcel(Parcel parcel) {
      return parcel.readBundle();
    }

    @Override
    public Bundle[] newArray(int size) {
      return new Bundle[size];
    }
  };

  public Bundle() { }

  public Bundle(int capacity) {
    super(capacity);
  }

  public Bundle(Bundle other) {
    super(other);
  }

  public Bundle(PersistableBundle other) {
    super(other);
  }

  /**
   * Starts with an empty map and only records the loader for later lookups.
   */
  public Bundle(ClassLoader loader) {
    classLoader = loader;
  }

  /**
   * Capacity 1 fits the single entry about to be stored.
   */
  public static Bundle forPair(String key, String value) {
    Bundle b = new Bundle(1);
    b.putString(key, value);
    return b;
  }

  @Override
  public Object clone() {
    // Builds a new Bundle through the copy constructor, so the map entries and class loader are
    // copied but values are shared.
    return new Bundle(this);
  }

  public Bundle deepCopy() {
    return new Bundle(this);
  }

  public void setClassLoader(ClassLoader loader) {
    classLoader = loader;
  }

  public ClassLoader getClassLoader() {
    return classLoader;
  }

  /**
   * Always false, regardless of the values stored.
   */
  public boolean hasFileDescriptors() {
    return false;
  }

  /**
   * Entries from other replace existing entries with the same key; the class loader is left
   * unchanged.
   */
  public void putAll(Bundle other) {
    map.putAll(other.map);
  }

  public void putBundle(String key, Bundle value) {
    map.put(key, value);
  }

  public void putBinder(String key, IBinder value) {
    map.put(key, value);
  }

  public void putParcelable(String key, Parcelable value) {
    map.put(key, value);
  }

  public void putParcelableArray(String key, Parcelable[] array) {
    map.put(key, array);
  }

  public void putParcelableArrayList(
      String key,
      ArrayList<? extends Parcelable> list) {
    map.put(key, list);
  }

  public void putSparseParcelableArray(
      String key,
      SparseArray<? extends Parcelable> array) {
    map.put(key, array);
  }

  public void putSize(String key, Size value) {
    map.put(key, value);
  }

  public void putSizeF(String key, SizeF value) {
    map.put(key, value);
  }

  public void putByteArray(String key, byte[] array) {
    map.put(key, array);
  }

  public void putShortArray(String key, short[] array) {
    map.put(key, array);
  }

  public void putCharArray(String key, char[] array) {
    map.put(key, array);
  }

  public void putFloatArray(String key, float[] array) {
    map.put(key, array);
  }

  public void putCharSequenceArray(String key, CharSequence[] array) {
    map.put(key, array);
  }

  public void putCharSequenceArrayList(String key, ArrayList<CharSequence> list) {
    map.put(key, list);
  }

  public Bundle getBundle(String key) {
    return typed(key, Bundle.class);
  }

  public IBinder getBinder(String key) {
    return typed(key, IBinder.class);
  }

  public <T extends Parcelable> T getParcelable(String key) {
    // Only the Parcelable check happens here; the cast to T is unchecked and can fail later at the
    // caller's assignment.
    return (T) typed(key, Parcelable.class);
  }

  public <T> T getParcelable(String key, Class<T> clazz) {
    return typed(key, clazz);
  }

  public Parcelable[] getParcelableArray(String key) {
    return typed(key, Parcelable[].class);
  }

  /**
   * Copies into a fresh array of the requested component type; a stored element that isn't an
   * instance of clazz makes clazz.cast throw ClassCastException, while null elements pass through.
   */
  public <T> T[] getParcelableArray(String key, Class<T> clazz) {
    Parcelable[] parcelableArray = getParcelableArray(key);
    if (parcelableArray == null) {
      return null;
    }
    @SuppressWarnings("unchecked")
    T[] results = (T[]) Array.newInstance(clazz, parcelableArray.length);
    for (int i = 0; i < parcelableArray.length; ++i) {
      results[i] = clazz.cast(parcelableArray[i]);
    }
    return results;
  }

  public <T extends Parcelable> ArrayList<T> getParcelableArrayList(String key) {
    return typed(key, ArrayList.class);
  }

  public <T> ArrayList<T> getParcelableArrayList(String key, Class<? extends T> clazz) {
    // The class argument doesn't take part in the lookup; any stored ArrayList is returned.
    return typed(key, ArrayList.class);
  }

  public <T extends Parcelable> SparseArray<T> getSparseParcelableArray(String key) {
    return typed(key, SparseArray.class);
  }

  /**
   * As with the list getter, clazz plays no part; only the SparseArray type is checked.
   */
  public <T> SparseArray<T> getSparseParcelableArray(String key, Class<? extends T> clazz) {
    return typed(key, SparseArray.class);
  }

  public Size getSize(String key) {
    return typed(key, Size.class);
  }

  public SizeF getSizeF(String key) {
    return typed(key, SizeF.class);
  }

  public byte[] getByteArray(String key) {
    return typed(key, byte[].class);
  }

  public short[] getShortArray(String key) {
    return typed(key, short[].class);
  }

  public char[] getCharArray(String key) {
    return typed(key, char[].class);
  }

  public float[] getFloatArray(String key) {
    return typed(key, float[].class);
  }

  public CharSequence[] getCharSequenceArray(String key) {
    return typed(key, CharSequence[].class);
  }

  public ArrayList<CharSequence> getCharSequenceArrayList(String key) {
    return typed(key, ArrayList.class);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeBundle(this);
  }
}
