/*
 * Builds a sweep shader, kind 3, around one centre, copying the colour and position arrays.
 */
package android.graphics;

public class SweepGradient extends Shader {
    public SweepGradient(float cx, float cy, int[] colors, float[] positions) {
        this.kind = 3;
        this.points = new float[] {cx, cy};
        this.colors = colors.clone();
        this.positions = positions != null ? positions.clone() : null;
    }
}
