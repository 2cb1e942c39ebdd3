/*
 * Base of key and motion events, holding an input source set through setSource.
 */
package android.view;

public abstract class InputEvent {
    int source;

    InputEvent() {
    }

    public void setSource(int source) {
        this.source = source;
    }

    public abstract long getEventTime();
}
