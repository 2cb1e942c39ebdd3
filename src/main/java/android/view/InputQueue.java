package android.view;

/** Handed to a window's input taker; this runtime delivers no raw input through it. */
public final class InputQueue {
    private InputQueue() {
    }

    static InputQueue create() {
        return new InputQueue();
    }

    public interface Callback {
        void onInputQueueCreated(InputQueue queue);
        void onInputQueueDestroyed(InputQueue queue);
    }
}
