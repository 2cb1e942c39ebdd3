/*
 * Keeps an in-memory parcel in two parts: primitives, strings and byte arrays go little-endian
 * into a growable ByteBuffer, while object-like values (binders, bundles, maps, lists,
 * parcelables, file descriptors) are kept by reference in a side list, and only their int index is
 * written into the bytes. Every write runs ensure for capacity, then the put, then grow to raise
 * the logical size; strings and byte arrays are padded to 4-byte boundaries by pad. Reads use the
 * same cursor as writes, so a reader must call setDataPosition(0) and then read values in the
 * order they were written. Primitive reads return zero instead of throwing when too few bytes
 * remain.
 */
package android.os;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.io.FileDescriptor;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Parcel {
    /**
     * Side table for values written by reference: writeObject appends to it and readObject looks
     * entries up by index. Nothing in the class removes entries, so indices only grow for the life
     * of the instance.
     */
    private final ArrayList<Object> objects = new ArrayList<>();
    /**
     * Backing store, with a position that serves as the shared read/write cursor. It starts at 256
     * bytes and is replaced, never resized in place, by ensure and unmarshall. Its limit stays
     * equal to its capacity because the buffer is never flipped.
     */
    private ByteBuffer data = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
    /**
     * Logical length of valid bytes, kept by grow as the high-water mark of writes. It is at most
     * the capacity, and reads treat it as the end of data.
     */
    private int size;

    private Parcel() {
    }

    public static Parcel obtain() {
        return new Parcel();
    }

    /**
     * The binder argument is ignored; each call returns a new empty parcel.
     */
    public static Parcel obtain(IBinder binder) {
        return new Parcel();
    }

    /**
     * Does nothing, because obtain never pools instances, so there is no state to hand back.
     */
    public void recycle() {
    }

    public int dataSize() {
        return size;
    }

    /**
     * Can be negative if setDataPosition moved the cursor past size, since that call clamps only
     * to capacity. The read methods then see too few bytes and return their defaults.
     */
    public int dataAvail() {
        return size - data.position();
    }

    public int dataPosition() {
        return data.position();
    }

    public int dataCapacity() {
        return data.capacity();
    }

    /**
     * Capacity is raised first so that size never exceeds the backing array, which marshall copies
     * from. Shrinking also pulls the cursor back to the new end.
     */
    public void setDataSize(int length) {
        ensure(length);
        this.size = length;

        if (data.position() > length) {
            data.position(length);
        }
    }

    public void setDataPosition(int position) {
        // Clamped because ByteBuffer.position throws IllegalArgumentException beyond the limit,
        // which equals capacity here. A negative position still throws.
        data.position(Math.min(position, data.capacity()));
    }

    public void setDataCapacity(int capacity) {
        // Only ever grows the buffer; a value below the current capacity has no effect.
        ensure(capacity);
    }

    public boolean hasFileDescriptors() {
        // File descriptors are stored as plain objects in the side list, so the byte stream never
        // carries any.
        return false;
    }

    /**
     * Copies only the first size bytes. Values in the object list are not included, so their
     * indices survive only as bare ints.
     */
    public byte[] marshall() {
        byte[] result = new byte[size];
        System.arraycopy(data.array(), 0, result, 0, size);
        return result;
    }

    /**
     * Replaces the buffer with one sized to the input, with a floor of 16; for example, length 10
     * gives capacity 16. The cursor is reset to 0 so reading can begin at once. The object list is
     * left as it was.
     */
    public void unmarshall(byte[] bytes, int offset, int length) {
        data = ByteBuffer.allocate(Math.max(length, 16)).order(ByteOrder.LITTLE_ENDIAN);
        data.put(bytes, offset, length);
        size = length;
        data.position(0);
    }

    /**
     * Copies raw bytes from the other parcel's backing array at this parcel's cursor; the other
     * parcel's cursor and size are not consulted or changed. Any object indices among the copied
     * bytes resolve against this parcel's own list.
     */
    public void appendFrom(Parcel other, int offset, int length) {
        ensure(data.position() + length);
        data.put(other.data.array(), offset, length);
        grow();
    }

    /**
     * Grows to the larger of the request and double the current capacity. For example, at capacity
     * 256 a request for 300 gives 512, while a request for 600 gives 600. It copies up to
     * max(size, position), so bytes written past size are kept, and it restores the cursor because
     * put moved it.
     */
    private void ensure(int capacity) {
        if (capacity <= data.capacity()) {
            return;
        }

        ByteBuffer next = ByteBuffer.allocate(Math.max(capacity, data.capacity() * 2)).order(ByteOrder.LITTLE_ENDIAN);
        int position = data.position();
        next.put(data.array(), 0, Math.max(size, position));
        next.position(position);
        data = next;
    }

    /**
     * Keeps size as the high-water mark, so rewinding and then overwriting earlier bytes never
     * shrinks it.
     */
    private void grow() {
        if (data.position() > size) {
            size = data.position();
        }
    }

    /**
     * Writes zero bytes until the cursor is a multiple of 4; for example, position 13 gets 3 zeros
     * and ends at 16. It then calls grow so the padding counts toward size.
     */
    private void pad() {
        while ((data.position() & 3) != 0) {
            ensure(data.position() + 1);
            data.put((byte) 0);
        }
        grow();
    }

    /**
     * The token is prefixed by an int header of 0, which enforceInterface reads and discards
     * before comparing strings.
     */
    public void writeInterfaceToken(String token) {
        writeInt(0);
        writeString(token);
    }

    public void enforceInterface(String token) {
        readInt();
        String actual = readString();
        // A null expected token skips the check, so any written token is accepted.
        if (token != null && !token.equals(actual)) {
            throw new SecurityException("Binder invocation to an incorrect interface");
        }
    }

    /**
     * Code 0 marks success; readException treats any other code as followed by a message string.
     */
    public void writeNoException() {
        writeInt(0);
    }

    /**
     * Must be read at the same position where the reply began with writeNoException or an error
     * code.
     */
    public void readException() {
        int code = readInt();
        if (code != 0) {
            throw new RuntimeException("snx: Parcel exception " + code + ": " + readString());
        }
    }

    public void writeByte(byte value) {
        // A byte takes a full 4-byte int slot, and readByte truncates it back.
        writeInt(value);
    }

    public void writeBoolean(boolean value) {
        writeInt(value ? 1 : 0);
    }

    /**
     * Writes follow the ensure, put, grow order. Without ensure first, putInt would throw
     * BufferOverflowException at the end of the buffer.
     */
    public void writeInt(int value) {
        ensure(data.position() + 4);
        data.putInt(value);
        grow();
    }

    public void writeLong(long value) {
        ensure(data.position() + 8);
        data.putLong(value);
        grow();
    }

    public void writeFloat(float value) {
        ensure(data.position() + 4);
        data.putFloat(value);
        grow();
    }

    public void writeDouble(double value) {
        ensure(data.position() + 8);
        data.putDouble(value);
        grow();
    }

    /**
     * Layout: an int length in UTF-16 units (-1 for null), each char as 2 bytes, a 2-byte zero
     * terminator, then padding to 4. For example, "ab" takes 4+4+2=10 bytes and pads to 12, while
     * "abc" takes 12 and needs no padding.
     */
    public void writeString(String value) {
        if (value == null) {
            writeInt(-1);
            return;
        }

        writeInt(value.length());
        // A single capacity check covers all chars plus the terminator, because the putChar calls
        // below do no checking of their own. Size is updated by pad at the end.
        ensure(data.position() + value.length() * 2 + 2);
        for (int i = 0; i < value.length(); i += 1) {
            data.putChar(value.charAt(i));
        }
        data.putChar('\0');
        pad();
    }

    public void writeString8(String value) {
        // Both variants share the UTF-16 layout, so the bytes are not UTF-8 here.
        writeString(value);
    }

    public void writeString16(String value) {
        writeString(value);
    }

    public void writeCharSequence(CharSequence value) {
        writeString(value != null ? value.toString() : null);
    }

    public void writeByteArray(byte[] value) {
        // For null this passes length 0, but the three-argument overload checks null first and
        // writes -1.
        writeByteArray(value, 0, value != null ? value.length : 0);
    }

    /**
     * Layout: an int length, then the slice's bytes, then padding to 4; for example, 5 bytes take
     * 4+5+3=12. Only length bytes from offset are written, and the header records that slice
     * length.
     */
    public void writeByteArray(byte[] value, int offset, int length) {
        if (value == null) {
            writeInt(-1);
            return;
        }

        writeInt(length);
        ensure(data.position() + length);
        data.put(value, offset, length);
        pad();
    }

    public void writeBlob(byte[] value) {
        writeByteArray(value);
    }

    public void writeIntArray(int[] value) {
        if (value == null) {
            writeInt(-1);
            return;
        }

        writeInt(value.length);
        for (int item : value) {
            writeInt(item);
        }
    }

    /**
     * Each long takes 8 bytes straight after the count, with no alignment to 8.
     */
    public void writeLongArray(long[] value) {
        if (value == null) {
            writeInt(-1);
            return;
        }

        writeInt(value.length);
        for (long item : value) {
            writeLong(item);
        }
    }

    public void writeFloatArray(float[] value) {
        if (value == null) {
            writeInt(-1);
            return;
        }

        writeInt(value.length);
        for (float item : value) {
            writeFloat(item);
        }
    }

    public void writeStringArray(String[] value) {
        if (value == null) {
            writeInt(-1);
            return;
        }

        writeInt(value.length);
        for (String item : value) {
            writeString(item);
        }
    }

    public void writeStringList(List<String> value) {
        if (value == null) {
            writeInt(-1);
            return;
        }

        writeInt(value.size());
        for (String item : value) {
            writeString(item);
        }
    }

    /**
     * Null becomes -1. Otherwise the value is appended even if already present, so writing the
     * same object twice yields two indices, such as 0 and 1.
     */
    private void writeObject(Object value) {
        if (value == null) {
            writeInt(-1);
            return;
        }

        objects.add(value);
        writeInt(objects.size() - 1);
    }

    /**
     * Negative or out-of-range indices give null rather than throwing.
     */
    private Object readObject() {
        int index = readInt();
        return index >= 0 && index < objects.size() ? objects.get(index) : null;
    }

    public void writeStrongBinder(IBinder value) {
        writeObject(value);
    }

    public void writeStrongInterface(IInterface value) {
        writeStrongBinder(value != null ? value.asBinder() : null);
    }

    /**
     * Stores a new Bundle built from the argument rather than the caller's instance; maps, lists
     * and sparse arrays below get the same treatment through HashMap, ArrayList and clone.
     */
    public void writeBundle(Bundle value) {
        writeObject(value != null ? new Bundle(value) : null);
    }

    public void writePersistableBundle(PersistableBundle value) {
        writeObject(value != null ? new PersistableBundle(value) : null);
    }

    /**
     * Stored by reference; no Java serialization takes place.
     */
    public void writeSerializable(Serializable value) {
        writeObject(value);
    }

    public void writeMap(Map<?, ?> value) {
        writeObject(value != null ? new HashMap<>(value) : null);
    }

    public void writeList(List<?> value) {
        writeObject(value != null ? new ArrayList<>(value) : null);
    }

    public void writeValue(Object value) {
        writeObject(value);
    }

    public void writeSparseArray(SparseArray<?> value) {
        writeObject(value != null ? value.clone() : null);
    }

    public void writeTypedObject(Parcelable value, int flags) {
        // Flags are ignored; the Parcelable is stored as is, without calling its own writing code.
        writeObject(value);
    }

    public void writeParcelable(Parcelable value, int flags) {
        writeObject(value);
    }

    /**
     * Goes through writeList, so readers find an ArrayList, which createTypedArrayList and
     * readTypedList rely on.
     */
    public void writeTypedList(List<? extends Parcelable> value) {
        writeList(value);
    }

    public void writeTypedArray(Parcelable[] value, int flags) {
        // The array itself is stored; createTypedArray later copies it into an array from the
        // creator.
        writeObject(value);
    }

    public void writeParcelableArray(Parcelable[] value, int flags) {
        writeObject(value);
    }

    public void writeFileDescriptor(FileDescriptor value) {
        writeObject(value);
    }

    public byte readByte() {
        return (byte) readInt();
    }

    public boolean readBoolean() {
        return readInt() != 0;
    }

    /**
     * When fewer than 4 bytes remain before size, this returns 0 without moving the cursor; the
     * other fixed-size reads follow the same rule.
     */
    public int readInt() {
        return dataAvail() >= 4 ? data.getInt() : 0;
    }

    public long readLong() {
        return dataAvail() >= 8 ? data.getLong() : 0L;
    }

    public float readFloat() {
        return dataAvail() >= 4 ? data.getFloat() : 0.0f;
    }

    public double readDouble() {
        return dataAvail() >= 8 ? data.getDouble() : 0.0d;
    }

    /**
     * Mirrors writeString: -1 gives null, and a length that cannot fit in the remaining bytes (2
     * per char) also gives null. For example, after "ab" written at 0, it reads length 2 to reach
     * position 4, reads chars up to 8, skips the terminator to 10, and skips padding to 12.
     */
    public String readString() {
        int length = readInt();
        if (length < 0 || length > dataAvail() / 2) {
            return null;
        }

        char[] value = new char[length];
        for (int i = 0; i < length; i += 1) {
            value[i] = data.getChar();
        }
        data.getChar();

        // Padding is skipped only up to size, so a string at the very end does not push the cursor
        // past the data.
        while ((data.position() & 3) != 0 && data.position() < size) {
            data.get();
        }

        return new String(value);
    }

    public String readString8() {
        return readString();
    }

    public String readString16() {
        return readString();
    }

    public CharSequence readCharSequence() {
        return readString();
    }

    public byte[] createByteArray() {
        int length = readInt();
        // Rejects the null marker and lengths larger than the remaining bytes before allocating.
        // Padding is then skipped in the same way as readString.
        if (length < 0 || length > dataAvail()) {
            return null;
        }

        byte[] result = new byte[length];
        data.get(result);
        while ((data.position() & 3) != 0 && data.position() < size) {
            data.get();
        }
        return result;
    }

    /**
     * The stored length must equal out.length exactly; a null marker also ends in the exception.
     */
    public void readByteArray(byte[] out) {
        byte[] value = createByteArray();
        if (value == null || value.length != out.length) {
            throw new RuntimeException("bad array lengths");
        }
        System.arraycopy(value, 0, out, 0, value.length);
    }

    public byte[] readBlob() {
        return createByteArray();
    }

    public int[] createIntArray() {
        // Only negative lengths are rejected; any elements past the end of data read as 0 through
        // readInt.
        int length = readInt();
        if (length < 0) {
            return null;
        }

        int[] value = new int[length];
        for (int i = 0; i < length; i += 1) {
            value[i] = readInt();
        }
        return value;
    }

    public long[] createLongArray() {
        int length = readInt();
        if (length < 0) {
            return null;
        }

        long[] value = new long[length];
        for (int i = 0; i < length; i += 1) {
            value[i] = readLong();
        }
        return value;
    }

    public float[] createFloatArray() {
        int length = readInt();
        if (length < 0) {
            return null;
        }

        float[] value = new float[length];
        for (int i = 0; i < length; i += 1) {
            value[i] = readFloat();
        }
        return value;
    }

    /**
     * A null marker of -1 never matches an array length, so it throws too.
     */
    public void readStringArray(String[] out) {
        int length = readInt();
        if (length != out.length) {
            throw new RuntimeException("bad array lengths");
        }

        for (int i = 0; i < length; i += 1) {
            out[i] = readString();
        }
    }

    public String[] createStringArray() {
        int length = readInt();
        if (length < 0) {
            return null;
        }

        String[] value = new String[length];
        for (int i = 0; i < length; i += 1) {
            value[i] = readString();
        }
        return value;
    }

    public ArrayList<String> createStringArrayList() {
        int length = readInt();
        if (length < 0) {
            return null;
        }

        ArrayList<String> value = new ArrayList<>(length);
        for (int i = 0; i < length; i += 1) {
            value.add(readString());
        }
        return value;
    }

    public void readStringList(List<String> out) {
        // Cleared first; a null marker of -1 then leaves the list empty because the loop does not
        // run.
        out.clear();
        int length = readInt();
        for (int i = 0; i < length; i += 1) {
            out.add(readString());
        }
    }

    public IBinder readStrongBinder() {
        // A stored value of another type makes this cast throw ClassCastException; the other
        // casting readers below behave the same way.
        return (IBinder) readObject();
    }

    public Bundle readBundle() {
        return (Bundle) readObject();
    }

    public Bundle readBundle(ClassLoader loader) {
        // The loader is ignored, as in every loader-taking reader here, because values come back
        // as the stored references.
        return readBundle();
    }

    public PersistableBundle readPersistableBundle() {
        return (PersistableBundle) readObject();
    }

    public PersistableBundle readPersistableBundle(ClassLoader loader) {
        return readPersistableBundle();
    }

    public Serializable readSerializable() {
        return (Serializable) readObject();
    }

    public Object readValue(ClassLoader loader) {
        return readObject();
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T readParcelable(ClassLoader loader) {
        return (T) readObject();
    }

    @SuppressWarnings("unchecked")
    public <T> T readParcelable(ClassLoader loader, Class<T> type) {
        // Class.cast throws ClassCastException on a mismatch and passes null through.
        return type.cast(readObject());
    }

    @SuppressWarnings("unchecked")
    public <T> T readTypedObject(Parcelable.Creator<T> creator) {
        return (T) readObject();
    }

    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> createTypedArrayList(Parcelable.Creator<T> creator) {
        return (ArrayList<T>) readObject();
    }

    /**
     * Merges into outVal without clearing it, and readList appends in the same way; compare
     * readTypedList, which clears.
     */
    public void readMap(Map outVal, ClassLoader loader) {
        Map value = (Map) readObject();
        if (value != null) {
            outVal.putAll(value);
        }
    }

    public void readList(List outVal, ClassLoader loader) {
        List value = (List) readObject();
        if (value != null) {
            outVal.addAll(value);
        }
    }

    @SuppressWarnings("unchecked")
    public ArrayList readArrayList(ClassLoader loader) {
        return (ArrayList) readObject();
    }

    @SuppressWarnings("unchecked")
    public Parcelable[] readParcelableArray(ClassLoader loader) {
        return (Parcelable[]) readObject();
    }

    @SuppressWarnings("unchecked")
    public ParcelFileDescriptor readFileDescriptor() {
        // The stored raw descriptor is wrapped in a new ParcelFileDescriptor on each read.
        var fd = (FileDescriptor) readObject();
        return fd != null ? new ParcelFileDescriptor(fd) : null;
    }

    @SuppressWarnings("unchecked")
    public FileDescriptor readRawFileDescriptor() {
        return (FileDescriptor) readObject();
    }

    /**
     * Each boolean takes a 4-byte int of 1 or 0.
     */
    public void writeBooleanArray(boolean[] value) {
        if (value == null) {
            writeInt(-1);
            return;
        }

        writeInt(value.length);
        for (boolean item : value) {
            writeInt(item ? 1 : 0);
        }
    }

    /**
     * Each char is widened to a full 4-byte int, which createCharArray narrows back.
     */
    public void writeCharArray(char[] value) {
        if (value == null) {
            writeInt(-1);
            return;
        }

        writeInt(value.length);
        for (char item : value) {
            writeInt(item);
        }
    }

    public void writeDoubleArray(double[] value) {
        if (value == null) {
            writeInt(-1);
            return;
        }

        writeInt(value.length);
        for (double item : value) {
            writeDouble(item);
        }
    }

    public void writeBinderArray(IBinder[] value) {
        if (value == null) {
            writeInt(-1);
            return;
        }

        writeInt(value.length);
        for (IBinder item : value) {
            writeStrongBinder(item);
        }
    }

    public void writeBinderList(List<IBinder> value) {
        if (value == null) {
            writeInt(-1);
            return;
        }

        writeInt(value.size());
        for (IBinder item : value) {
            writeStrongBinder(item);
        }
    }

    /**
     * Each entry writes a key int and a writeByte value that also takes 4 bytes, so 8 bytes per
     * entry, matching the dataAvail()/8 bound in readSparseBooleanArray.
     */
    public void writeSparseBooleanArray(SparseBooleanArray value) {
        if (value == null) {
            writeInt(-1);
            return;
        }

        writeInt(value.size());
        for (int i = 0; i < value.size(); i += 1) {
            writeInt(value.keyAt(i));
            writeByte((byte) (value.valueAt(i) ? 1 : 0));
        }
    }

    /**
     * The bound divides by 4 because each element was written as an int; a count that could not
     * fit gives null before allocation.
     */
    public boolean[] createBooleanArray() {
        int length = readInt();
        if (length < 0 || length > dataAvail() / 4) {
            return null;
        }

        boolean[] value = new boolean[length];
        for (int i = 0; i < length; i += 1) {
            value[i] = readInt() != 0;
        }
        return value;
    }

    public char[] createCharArray() {
        int length = readInt();
        if (length < 0 || length > dataAvail() / 4) {
            return null;
        }

        char[] value = new char[length];
        for (int i = 0; i < length; i += 1) {
            value[i] = (char) readInt();
        }
        return value;
    }

    public double[] createDoubleArray() {
        int length = readInt();
        if (length < 0 || length > dataAvail() / 8) {
            return null;
        }

        double[] value = new double[length];
        for (int i = 0; i < length; i += 1) {
            value[i] = readDouble();
        }
        return value;
    }

    /**
     * Each element is a 4-byte object index, hence the /4 bound; a null index entry reads back as
     * a null element.
     */
    public IBinder[] createBinderArray() {
        int length = readInt();
        if (length < 0 || length > dataAvail() / 4) {
            return null;
        }

        IBinder[] value = new IBinder[length];
        for (int i = 0; i < length; i += 1) {
            value[i] = readStrongBinder();
        }
        return value;
    }

    public ArrayList<IBinder> createBinderArrayList() {
        int length = readInt();
        if (length < 0 || length > dataAvail() / 4) {
            return null;
        }

        ArrayList<IBinder> value = new ArrayList<>(length);
        for (int i = 0; i < length; i += 1) {
            value.add(readStrongBinder());
        }
        return value;
    }

    public SparseBooleanArray readSparseBooleanArray() {
        int length = readInt();
        if (length < 0 || length > dataAvail() / 8) {
            return null;
        }

        SparseBooleanArray value = new SparseBooleanArray(length);
        for (int i = 0; i < length; i += 1) {
            // Values were written as 1 or 0, so comparing with 1 restores them; append keeps the
            // written key order.
            value.append(readInt(), readByte() == 1);
        }
        return value;
    }

    public void readLongArray(long[] out) {
        long[] value = createLongArray();
        if (value == null || value.length != out.length) {
            throw new RuntimeException("bad array lengths");
        }
        System.arraycopy(value, 0, out, 0, value.length);
    }

    public void readIntArray(int[] out) {
        int[] value = createIntArray();
        if (value == null || value.length != out.length) {
            throw new RuntimeException("bad array lengths");
        }
        System.arraycopy(value, 0, out, 0, value.length);
    }

    /**
     * Accepts a stored Object[] or List. The array is cloned so that changes by the caller do not
     * reach the stored one. Any other stored value, including null, gives null.
     */
    public Object[] readArray(ClassLoader loader) {
        Object value = readObject();
        if (value instanceof Object[]) {
            return ((Object[]) value).clone();
        }
        if (value instanceof List) {
            return ((List<?>) value).toArray();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T> T[] readArray(ClassLoader loader, Class<T> type) {
        Object[] value = readArray(loader);
        if (value == null) {
            return null;
        }

        T[] result = (T[]) Array.newInstance(type, value.length);
        for (int i = 0; i < value.length; i += 1) {
            result[i] = type.cast(value[i]);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> readArrayList(ClassLoader loader, Class<? extends T> type) {
        List value = (List) readObject();
        return value != null ? new ArrayList<>(value) : null;
    }

    @SuppressWarnings("unchecked")
    public HashMap readHashMap(ClassLoader loader) {
        Map value = (Map) readObject();
        return value != null ? new HashMap<>(value) : null;
    }

    @SuppressWarnings("unchecked")
    public <K, V> HashMap<K, V> readHashMap(ClassLoader loader, Class<? extends K> keyType, Class<? extends V> valueType) {
        Map value = (Map) readObject();
        return value != null ? new HashMap<>(value) : null;
    }

    @SuppressWarnings("unchecked")
    public <T> void readList(List<? super T> outVal, ClassLoader loader, Class<T> elementType) {
        List value = (List) readObject();
        if (value != null) {
            outVal.addAll((Collection<? extends T>) value);
        }
    }

    @SuppressWarnings("unchecked")
    public <K, V> void readMap(Map<? super K, ? super V> outVal, ClassLoader loader, Class<K> keyType, Class<V> valueType) {
        Map value = (Map) readObject();
        if (value != null) {
            outVal.putAll((Map<? extends K, ? extends V>) value);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T[] readParcelableArray(ClassLoader loader, Class<T> type) {
        // Expects a stored array, such as one from writeTypedArray; a stored List makes this cast
        // throw.
        Object[] value = (Object[]) readObject();
        if (value == null) {
            return null;
        }

        T[] result = (T[]) Array.newInstance(type, value.length);
        for (int i = 0; i < value.length; i += 1) {
            result[i] = type.cast(value[i]);
        }
        return result;
    }

    /**
     * creator.newArray supplies an array of the element type's runtime class; elements are copied
     * by reference, and createFromParcel is not called.
     */
    @SuppressWarnings("unchecked")
    public <T> T[] createTypedArray(Parcelable.Creator<T> creator) {
        Object[] value = (Object[]) readObject();
        if (value == null) {
            return null;
        }

        Object[] result = creator.newArray(value.length);
        for (int i = 0; i < value.length; i += 1) {
            result[i] = value[i];
        }
        return (T[]) result;
    }

    /**
     * The stored array length must equal out.length exactly, as in the other fixed-size readers.
     */
    public <T> void readTypedArray(T[] out, Parcelable.Creator<T> creator) {
        Object[] value = createTypedArray(creator);
        if (value == null || value.length != out.length) {
            throw new RuntimeException("bad array lengths");
        }
        System.arraycopy(value, 0, out, 0, value.length);
    }

    /**
     * Unlike readList, this clears outVal even when the stored value is null.
     */
    @SuppressWarnings("unchecked")
    public <T> void readTypedList(List<T> outVal, Parcelable.Creator<T> creator) {
        List<T> value = (List<T>) readObject();
        outVal.clear();
        if (value != null) {
            outVal.addAll(value);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> List<T> readParcelableList(List<T> list, ClassLoader cl) {
        // Passing a null creator is fine because readTypedList never uses it.
        readTypedList(list, null);
        return list;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> readParcelableList(List<T> list, ClassLoader cl, Class<? extends T> type) {
        readTypedList(list, null);
        return list;
    }

    public <T> T readSerializable(ClassLoader loader, Class<T> type) {
        return type.cast(readObject());
    }

    @SuppressWarnings("unchecked")
    public <T> SparseArray<T> readSparseArray(ClassLoader loader) {
        return (SparseArray<T>) readObject();
    }

    @SuppressWarnings("unchecked")
    public <T> SparseArray<T> readSparseArray(ClassLoader loader, Class<? extends T> type) {
        return (SparseArray<T>) readObject();
    }

    public Parcelable.Creator<?> readParcelableCreator(ClassLoader loader) {
        // Object.class makes the cast inside the two-argument overload accept any stored value.
        return readParcelableCreator(loader, Object.class);
    }

    /**
     * Consumes one object index now. The returned creator's createFromParcel ignores its parcel
     * and returns that same object on every call. newArray uses the object's class CREATOR when
     * creator finds one, and otherwise makes a reflective array of the object's runtime class.
     */
    @SuppressWarnings("unchecked")
    public <T> Parcelable.Creator<T> readParcelableCreator(ClassLoader loader, Class<T> type) {
        Object value = readObject();
        if (value == null) {
            return null;
        }

        T object = type.cast(value);
        Parcelable.Creator<? extends Parcelable> creator = creator(value.getClass());
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                return object;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                return creator != null ? (T[]) creator.newArray(size) : (T[]) Array.newInstance(value.getClass(), size);
            }
        };
    }

    /**
     * Uses getField, so only a public CREATOR field counts, including one inherited from a
     * superclass. A missing or inaccessible field gives null through ReflectiveOperationException,
     * and so does an instance field.
     */
    public static <T> Parcelable.Creator<T> creator(Class<?> type) {
        try {
            Field field = type.getField("CREATOR");
            if (!Modifier.isStatic(field.getModifiers())) {
                return null;
            }
            @SuppressWarnings("unchecked")
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) field.get(null);
            return creator;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    /**
     * Reports the logical byte size and the number of entries in the object list, not the
     * capacity.
     */
    @Override
    public String toString() {
        return "Parcel{" + size + " bytes, " + objects.size() + " objects}";
    }
}
