package snx.android.opengl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

/**
 * Static helpers for a native call that can take several pointer arguments, each with its own
 * offset.
 */
public final class Gles {

	private Gles() {
	}

	/**
	 * Invokes the named OpenGL ES function in the native layer, passing
	 * the signature, the integer and float arguments, and the array
	 * objects with their offsets.
	 */
	public native static long call( String pName, String pSignature,
                                   long[] pInts, float[] pFloats,
                                   Object[] pArrays, int[] pOffsets );

	/** Returns the result of glGetString for the given name. */
	public native static String string( int pName );

	/** Returns log2 of the buffer's element size in bytes. */
	private static int shift(Buffer b) {

		if (b instanceof ByteBuffer) {
			return 0;
		}

		if (b instanceof ShortBuffer || b instanceof CharBuffer) {
			return 1;
		}

		if (b instanceof LongBuffer || b instanceof DoubleBuffer) {
			return 3;
		}

		return 2;
	}

	/** Gets the buffer's base array or direct native data. */
	public static Object base(Buffer pBuffer) {

		// A null buffer maps to a null base, matching offset() returning 0.
		if (pBuffer == null) {
			return null;
		}

		// A direct buffer is its own base. A heap buffer's base is its backing array, which must
		// then be paired with the byte offset from offset().
		if (pBuffer.isDirect()) {
			return pBuffer;
		} else if (pBuffer.hasArray()) {
			return pBuffer.array();
		}

		throw new IllegalArgumentException("a buffer must be direct or have an array");
	}

	public static int offset(Buffer pBuffer) {

		if (pBuffer == null) {
			return 0;
		}

		// Byte offset of the buffer's position within its base. For example, a ShortBuffer at
		// position 4 gives 8.
		return ((pBuffer.isDirect() ? 0 : pBuffer.arrayOffset()) + pBuffer.position()) << shift(pBuffer);
	}

	public static void checkArray(Object pArray, int pOffset) {

		if (pArray == null) {
			throw new IllegalArgumentException("the array must not be null");
		}

		if (pOffset < 0) {
			throw new IllegalArgumentException("offset < 0");
		}
	}
}
