/*
 * A two-method contract for something whose animation can be started and stopped.
 */
package android.graphics.drawable;

public interface Animatable {
    void start();

    void stop();
}
