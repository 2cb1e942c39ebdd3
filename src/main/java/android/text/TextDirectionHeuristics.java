package android.text;

public class TextDirectionHeuristics {
    /**
     * Layout lays every line out left to right, so the heuristic is only passed along.
     */
    public static final TextDirectionHeuristic FIRSTSTRONG_LTR = new TextDirectionHeuristic() {
    };

    private TextDirectionHeuristics() {
    }
}
