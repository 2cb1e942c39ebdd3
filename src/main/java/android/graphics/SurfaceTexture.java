/*
 * An empty type with no state or behaviour here.
 */
package android.graphics;

public class SurfaceTexture {
}
