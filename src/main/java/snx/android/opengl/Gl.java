/*
 * Implements GL11 as a single shared object that sends every call to one native entry point,
 * naming the function and describing its arguments with a signature string. The string holds one
 * letter per parameter in order: i for integer, f for float, p for a data pointer. Integer and
 * float values travel in separate arrays, each in parameter order. Scalar-only calls go through
 * ints or floats. Calls taking a Buffer go through buffer, which works out the data object and a
 * byte offset. Calls taking a Java array go through array, and the callers convert the element
 * offset to bytes first.
 */
package snx.android.opengl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL11;

final class Gl implements GL11 {

	/**
	 * The only instance, since the constructor is private; it holds no per-instance state.
	 */
	static final Gl INSTANCE = new Gl();

	/**
	 * Passed when a call has no integer or float arguments, so the native layer gets an empty
	 * array instead of null.
	 */
	private static final long[] NO_INTS = new long[0];

	private static final float[] NO_FLOATS = new float[0];

	private Gl() {
	}

	/**
	 * Single native bridge; its long result is the function's return value, which only glGetError
	 * reads here.
	 */
	private static native long nativeCall(String pName, String pSignature,
			long[] pInts, float[] pFloats, Object pData, int pOffset);

	private static native String nativeGetString(int pName);

	private static long call(String pName, String pSignature,
			long[] pInts, float[] pFloats) {

		// Scalar-only path, so no data object is passed and the offset is 0.
		return nativeCall(pName, pSignature, pInts, pFloats, null, 0);
	}

	private static long ints(String pName, long... pInts) {
		// The signature is a prefix of the same length as the argument count, e.g. glViewport's
		// four ints give "iiii" and glFinish gives the empty string. More than nine arguments
		// would make substring throw.
		String signature = "iiiiiiiii".substring(0, pInts.length);
		// Each int argument is widened to long with its sign kept before reaching the native
		// layer.
		return call(pName, signature, pInts, NO_FLOATS);
	}

	private static void floats(String pName, float... pFloats) {
		// Same prefix scheme for floats, up to six, e.g. glOrthof gives "ffffff" and glScalef
		// gives "fff".
		String signature = "ffffff".substring(0, pFloats.length);
		call(pName, signature, NO_INTS, pFloats);
	}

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

		// The remaining buffer types, IntBuffer and FloatBuffer, have 4-byte elements.
		return 2;
	}

	private static long buffer(String pName, String pSignature,
			long[] pInts, float[] pFloats, Buffer pBuffer) {

		// A null buffer is forwarded as null data with offset 0 rather than being rejected.
		if (pBuffer == null) {
			return nativeCall(pName, pSignature, pInts, pFloats, null, 0);
		}

		Object array;

		// A direct buffer is passed as itself, while a heap buffer is passed as its backing array.
		if (pBuffer.isDirect()) {
			array = pBuffer;
		} else if (pBuffer.hasArray()) {
			array = pBuffer.array();
		} else {
			array = null;
		}

		if (array == null) {
			// Reached, for example, by a read-only heap buffer, because hasArray returns false for
			// read-only buffers.
			throw new IllegalArgumentException("a buffer must be direct or have an array");
		}

		// Element index of the buffer's position inside the data. For a direct buffer this is just
		// the position; for a heap buffer the array offset is added. E.g. a FloatBuffer slice with
		// arrayOffset 2 and position 3 gives 5.
		int offset = (pBuffer.isDirect() ? 0 : pBuffer.arrayOffset())
				+ pBuffer.position();

		// The element index becomes a byte offset, so 5 floats gives 5 << 2 = 20 bytes.
		return nativeCall(pName, pSignature, pInts, pFloats,
				array, offset << shift(pBuffer));
	}

	private static long array(String pName, String pSignature,
			long[] pInts, Object pArray, int pOffset) {
		// Unlike buffer, a null array is rejected. pOffset is passed on unchecked and must already
		// be in bytes.
		if (pArray == null) {
			throw new IllegalArgumentException("the array must not be null");
		}
		return nativeCall(pName, pSignature, pInts, NO_FLOATS, pArray, pOffset);
	}

	@Override
	public void glActiveTexture(int pTexture) {

		ints("glActiveTexture", pTexture);
	}

	@Override
	public void glAlphaFunc(int pFunc, float pRef) {

		// Mixed call: the int and the float go in separate arrays while the signature "if" keeps
		// their order.
		long[] ints = { pFunc };
		float[] floats = { pRef };
		call("glAlphaFunc", "if", ints, floats);
	}

	@Override
	public void glBindTexture(int pTarget, int pTexture) {

		ints("glBindTexture", pTarget, pTexture);
	}

	@Override
	public void glBlendFunc(int pSrcFactor, int pDstFactor) {

		ints("glBlendFunc", pSrcFactor, pDstFactor);
	}

	@Override
	public void glClear(int pMask) {

		ints("glClear", pMask);
	}

	@Override
	public void glClearColor(float pRed, float pGreen, float pBlue, float pAlpha) {

		floats("glClearColor", pRed, pGreen, pBlue, pAlpha);
	}

	@Override
	public void glClientActiveTexture(int pTexture) {

		ints("glClientActiveTexture", pTexture);
	}

	@Override
	public void glColor4f(float pRed, float pGreen, float pBlue, float pAlpha) {

		floats("glColor4f", pRed, pGreen, pBlue, pAlpha);
	}

	@Override
	public void glColor4x(int pRed, int pGreen, int pBlue, int pAlpha) {

		ints("glColor4x", pRed, pGreen, pBlue, pAlpha);
	}

	@Override
	public void glColor4ub(byte pRed, byte pGreen, byte pBlue, byte pAlpha) {

		// Masking keeps each byte unsigned, so (byte) -1 becomes 255 instead of a sign-extended
		// -1.
		ints("glColor4ub", pRed & 0xFF, pGreen & 0xFF, pBlue & 0xFF, pAlpha & 0xFF);
	}

	@Override
	public void glColorMask(boolean pRed, boolean pGreen,
			boolean pBlue, boolean pAlpha) {

		// Booleans are sent as 1 or 0 because the bridge carries only integers and floats.
		ints("glColorMask", pRed ? 1 : 0, pGreen ? 1 : 0, pBlue ? 1 : 0,
				pAlpha ? 1 : 0);
	}

	@Override
	public void glColorPointer(int pSize, int pType,
			int pStride, Buffer pPointer) {

		buffer("glColorPointer", "iiip", new long[] {pSize, pType, pStride},
				NO_FLOATS, pPointer);
	}

	@Override
	public void glCullFace(int pMode) {

		ints("glCullFace", pMode);
	}

	@Override
	public void glDeleteTextures(int pN, int[] pTextures, int pOffset) {

		// The int[] element offset becomes bytes, so offset 3 gives 12.
		array("glDeleteTextures", "ip", new long[] {pN}, pTextures, pOffset << 2);
	}

	@Override
	public void glDeleteTextures(int pN, IntBuffer pTextures) {

		buffer("glDeleteTextures", "ip", new long[] {pN}, NO_FLOATS, pTextures);
	}

	@Override
	public void glDepthFunc(int pFunc) {

		ints("glDepthFunc", pFunc);
	}

	@Override
	public void glDepthMask(boolean pFlag) {

		ints("glDepthMask", pFlag ? 1 : 0);
	}

	@Override
	public void glDisable(int pCap) {

		ints("glDisable", pCap);
	}

	@Override
	public void glDisableClientState(int pArray) {

		ints("glDisableClientState", pArray);
	}

	@Override
	public void glDrawArrays(int pMode, int pFirst, int pCount) {

		ints("glDrawArrays", pMode, pFirst, pCount);
	}

	@Override
	public void glDrawElements(int pMode, int pCount,
			int pType, Buffer pIndices) {

		buffer("glDrawElements", "iiip", new long[] {pMode, pCount, pType}, NO_FLOATS, pIndices);
	}

	@Override
	public void glEnable(int pCap) {

		ints("glEnable", pCap);
	}

	@Override
	public void glEnableClientState(int pArray) {

		ints("glEnableClientState", pArray);
	}

	@Override
	public void glFinish() {

		ints("glFinish");
	}

	@Override
	public void glFlush() {

		ints("glFlush");
	}

	@Override
	public void glFrontFace(int pMode) {

		ints("glFrontFace", pMode);
	}

	@Override
	public void glGenTextures(int pN, int[] pTextures, int pOffset) {

		array("glGenTextures", "ip", new long[] {pN}, pTextures, pOffset << 2);
	}

	@Override
	public void glGenTextures(int pN, IntBuffer pTextures) {

		buffer("glGenTextures", "ip", new long[] {pN}, NO_FLOATS, pTextures);
	}

	@Override
	public int glGetError() {

		// The native long result is narrowed back to the int error code.
		return (int) ints("glGetError");
	}

	@Override
	public void glGetIntegerv(int pPName, int[] pParams, int pOffset) {

		array("glGetIntegerv", "ip", new long[] {pPName}, pParams, pOffset << 2);
	}

	@Override
	public void glGetIntegerv(int pPName, IntBuffer pParams) {

		buffer("glGetIntegerv", "ip", new long[] {pPName}, NO_FLOATS, pParams);
	}

	@Override
	public String glGetString(int pName) {

		// Uses its own native method because the result is a String, not a number.
		return nativeGetString(pName);
	}

	@Override
	public void glHint(int pTarget, int pMode) {

		ints("glHint", pTarget, pMode);
	}

	@Override
	public void glLoadIdentity() {

		ints("glLoadIdentity");
	}

	@Override
	public void glLoadMatrixf(float[] pM, int pOffset) {

		// The float element offset is shifted by 2 because floats are 4 bytes, so offset 16 gives
		// 64.
		array("glLoadMatrixf", "p", NO_INTS, pM, pOffset << 2);
	}

	@Override
	public void glLoadMatrixf(FloatBuffer pM) {

		buffer("glLoadMatrixf", "p", NO_INTS, NO_FLOATS, pM);
	}

	@Override
	public void glMatrixMode(int pMode) {

		ints("glMatrixMode", pMode);
	}

	@Override
	public void glMultMatrixf(float[] pM, int pOffset) {

		array("glMultMatrixf", "p", NO_INTS, pM, pOffset << 2);
	}

	@Override
	public void glMultMatrixf(FloatBuffer pM) {

		buffer("glMultMatrixf", "p", NO_INTS, NO_FLOATS, pM);
	}

	@Override
	public void glOrthof(float pLeft, float pRight, float pBottom,
			float pTop, float pNear, float pFar) {

		floats("glOrthof", pLeft, pRight, pBottom, pTop, pNear, pFar);
	}

	@Override
	public void glOrthox(int pLeft, int pRight, int pBottom,
			int pTop, int pNear, int pFar) {

		ints("glOrthox", pLeft, pRight, pBottom, pTop, pNear, pFar);
	}

	@Override
	public void glPixelStorei(int pPName, int pParam) {

		ints("glPixelStorei", pPName, pParam);
	}

	@Override
	public void glPopMatrix() {

		ints("glPopMatrix");
	}

	@Override
	public void glPushMatrix() {

		ints("glPushMatrix");
	}

	@Override
	public void glReadPixels(int pX, int pY, int pWidth, int pHeight,
			int pFormat, int pType, Buffer pPixels) {

		// Six integer parameters precede the pixel data, giving the signature "iiiiiip".
		buffer("glReadPixels", "iiiiiip", new long[] {pX, pY, pWidth, pHeight, pFormat, pType},
				NO_FLOATS, pPixels);
	}

	@Override
	public void glRotatef(float pAngle, float pX, float pY, float pZ) {

		floats("glRotatef", pAngle, pX, pY, pZ);
	}

	@Override
	public void glScalef(float pX, float pY, float pZ) {

		floats("glScalef", pX, pY, pZ);
	}

	@Override
	public void glScissor(int pX, int pY, int pWidth, int pHeight) {

		ints("glScissor", pX, pY, pWidth, pHeight);
	}

	@Override
	public void glShadeModel(int pMode) {

		ints("glShadeModel", pMode);
	}

	@Override
	public void glTexCoordPointer(int pSize, int pType,
			int pStride, Buffer pPointer) {

		buffer("glTexCoordPointer", "iiip", new long[] {pSize, pType, pStride},
				NO_FLOATS, pPointer);
	}

	@Override
	public void glTexEnvf(int pTarget, int pPName, float pParam) {

		long[] ints = { pTarget, pPName };
		float[] floats = { pParam };
		// The texture-environment value is a float, so the signature ends in f after the two
		// integer parameters.
		call("glTexEnvf", "iif", ints, floats);
	}

	@Override
	public void glTexEnvi(int pTarget, int pPName, int pParam) {

		ints("glTexEnvi", pTarget, pPName, pParam);
	}

	@Override
	public void glTexImage2D(int pTarget, int pLevel, int pInternalFormat,
			int pWidth, int pHeight, int pBorder, int pFormat, int pType, Buffer pPixels) {

		long[] ints = { pTarget, pLevel, pInternalFormat, pWidth, pHeight, pBorder, pFormat, pType };
		// Eight integer parameters then the pixel pointer, matching the nine-letter signature.
		buffer("glTexImage2D", "iiiiiiiip", ints, NO_FLOATS, pPixels);
	}

	@Override
	public void glTexParameterf(int pTarget, int pPName, float pParam) {

		long[] ints = { pTarget, pPName };
		float[] floats = { pParam };
		call("glTexParameterf", "iif", ints, floats);
	}

	@Override
	public void glTexParameteri(int pTarget, int pPName, int pParam) {

		ints("glTexParameteri", pTarget, pPName, pParam);
	}

	@Override
	public void glTexParameteriv(int pTarget, int pPName, int[] pParams, int pOffset) {

		// The two integer parameters precede the int[] data, and its offset is converted to bytes
		// like the other int[] calls.
		array("glTexParameteriv", "iip", new long[] {pTarget, pPName}, pParams, pOffset << 2);
	}

	@Override
	public void glTexSubImage2D(int pTarget, int pLevel, int pXOffset, int pYOffset,
			int pWidth, int pHeight, int pFormat, int pType, Buffer pPixels) {

		long[] ints = { pTarget, pLevel, pXOffset, pYOffset, pWidth, pHeight, pFormat, pType };
		// Same layout as glTexImage2D, with the x and y offsets in place of the internal format
		// and border.
		buffer("glTexSubImage2D", "iiiiiiiip", ints, NO_FLOATS, pPixels);
	}

	@Override
	public void glTranslatef(float pX, float pY, float pZ) {

		floats("glTranslatef", pX, pY, pZ);
	}

	@Override
	public void glVertexPointer(int pSize, int pType, int pStride, Buffer pPointer) {

		buffer("glVertexPointer", "iiip", new long[] {pSize, pType, pStride}, NO_FLOATS, pPointer);
	}

	@Override
	public void glViewport(int pX, int pY, int pWidth, int pHeight) {

		ints("glViewport", pX, pY, pWidth, pHeight);
	}
}
