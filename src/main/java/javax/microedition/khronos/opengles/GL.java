/*
 * Marker type for a GL binding; GL10 declares its calls.
 */
package javax.microedition.khronos.opengles;

public interface GL {
}
