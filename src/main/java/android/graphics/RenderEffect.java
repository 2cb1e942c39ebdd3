/*
 * Provides factory methods for blur, offset, color filter, chain and shader effects, and each
 * returns a new empty instance that keeps none of its arguments. The private constructor makes
 * these factories the only source of instances. As a result, two effects differ only by identity.
 */
package android.graphics;

public final class RenderEffect {
    private RenderEffect() {
    }

    public static RenderEffect createBlurEffect(float radiusX, float radiusY, Shader.TileMode tileMode) {
        return new RenderEffect();
    }

    public static RenderEffect createBlurEffect(float radiusX, float radiusY, RenderEffect inputEffect, Shader.TileMode tileMode) {
        return new RenderEffect();
    }

    public static RenderEffect createOffsetEffect(float offsetX, float offsetY) {
        return new RenderEffect();
    }

    public static RenderEffect createOffsetEffect(float offsetX, float offsetY, RenderEffect inputEffect) {
        return new RenderEffect();
    }

    public static RenderEffect createColorFilterEffect(ColorFilter colorFilter) {
        return new RenderEffect();
    }

    public static RenderEffect createColorFilterEffect(ColorFilter colorFilter, RenderEffect inputEffect) {
        return new RenderEffect();
    }

    public static RenderEffect createChainEffect(RenderEffect outer, RenderEffect inner) {
        return new RenderEffect();
    }

    public static RenderEffect createShaderEffect(Shader shader) {
        return new RenderEffect();
    }
}
