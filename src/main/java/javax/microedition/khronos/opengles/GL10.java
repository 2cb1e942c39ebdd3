/*
 * Declares the OpenGL ES 1.0 calls apps make, each taking GL's own enum values as ints. Calls that
 * read or fill arrays come in two forms: one takes a java.nio buffer, and the other takes a Java
 * array with a start offset.
 */
package javax.microedition.khronos.opengles;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * The part of OpenGL ES 1.0 this runtime implements (snx.android.opengl.Gl); the GL_* values are
 * compiled into apps, so none are repeated here.
 */
public interface GL10 extends GL {
    String glGetString(int name);

    int glGetError();

    void glActiveTexture(int texture);

    void glAlphaFunc(int func, float ref);

    void glBindTexture(int target, int texture);

    void glBlendFunc(int srcFactor, int dstFactor);

    void glClear(int mask);

    void glClearColor(float red, float green, float blue, float alpha);

    void glClientActiveTexture(int texture);

    void glColor4f(float red, float green, float blue, float alpha);

    /**
     * Fixed-point form: each int is a 16.16 value, so 0x10000 means 1.0.
     */
    void glColor4x(int red, int green, int blue, int alpha);

    void glColorMask(boolean red, boolean green, boolean blue, boolean alpha);

    /**
     * Client array pointers are read when drawing, so the buffer must stay valid until
     * glDrawArrays or glDrawElements has used it.
     */
    void glColorPointer(int size, int type, int stride, Buffer pointer);

    void glCullFace(int mode);

    void glDeleteTextures(int n, IntBuffer textures);

    /**
     * Deletes the n names read from textures starting at offset.
     */
    void glDeleteTextures(int n, int[] textures, int offset);

    void glDepthFunc(int func);

    void glDepthMask(boolean flag);

    void glDisable(int cap);

    void glDisableClientState(int array);

    void glDrawArrays(int mode, int first, int count);

    void glDrawElements(int mode, int count, int type, Buffer indices);

    void glEnable(int cap);

    void glEnableClientState(int array);

    void glFinish();

    void glFlush();

    void glFrontFace(int mode);

    void glGenTextures(int n, IntBuffer textures);

    /**
     * Writes n new texture names into textures from offset onward.
     */
    void glGenTextures(int n, int[] textures, int offset);

    void glGetIntegerv(int pname, IntBuffer params);

    void glGetIntegerv(int pname, int[] params, int offset);

    void glHint(int target, int mode);

    void glLoadIdentity();

    void glLoadMatrixf(FloatBuffer m);

    /**
     * Reads 16 floats from offset as a column-major 4 by 4 matrix.
     */
    void glLoadMatrixf(float[] m, int offset);

    void glMatrixMode(int mode);

    void glMultMatrixf(FloatBuffer m);

    void glMultMatrixf(float[] m, int offset);

    void glOrthof(float left, float right, float bottom, float top, float near, float far);

    /**
     * Takes 16.16 fixed-point bounds, like glColor4x.
     */
    void glOrthox(int left, int right, int bottom, int top, int near, int far);

    void glPixelStorei(int pname, int param);

    void glPopMatrix();

    void glPushMatrix();

    /**
     * Writes the pixels of the rectangle, whose origin is its bottom left corner, into pixels in
     * the given format and type.
     */
    void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels);

    void glRotatef(float angle, float x, float y, float z);

    void glScalef(float x, float y, float z);

    void glScissor(int x, int y, int width, int height);

    void glShadeModel(int mode);

    void glTexCoordPointer(int size, int type, int stride, Buffer pointer);

    void glTexEnvf(int target, int pname, float param);

    /**
     * width and height describe this level's image, and pixels holds its data laid out in format
     * and type.
     */
    void glTexImage2D(int target, int level, int internalFormat, int width, int height, int border, int format, int type, Buffer pixels);

    void glTexParameterf(int target, int pname, float param);

    void glTexSubImage2D(int target, int level, int xOffset, int yOffset, int width, int height, int format, int type, Buffer pixels);

    void glTranslatef(float x, float y, float z);

    void glVertexPointer(int size, int type, int stride, Buffer pointer);

    void glViewport(int x, int y, int width, int height);
}
