/*
 * Describes a two-point linear gradient as a shader tagged kind 1, with one tile mode applied in
 * both directions.
 */
package android.graphics;

public class LinearGradient extends Shader {
    public LinearGradient(float x0, float y0, float x1, float y1, int[] colors, float[] positions,
            TileMode tile) {
        this.kind = 1;
        this.tile = tile;
        this.tileY = tile;
        this.points = new float[] {x0, y0, x1, y1};
        // Copies are kept, so the caller may reuse its arrays; null positions stay null.
        this.colors = colors.clone();
        this.positions = positions != null ? positions.clone() : null;
    }
}
