package android.view;

public abstract class InputEvent {
    int source;

    InputEvent() {
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public abstract long getEventTime();
}
