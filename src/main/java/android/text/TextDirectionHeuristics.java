package android.text;

public class TextDirectionHeuristics {
    /**
     * The first strong character decides; text without one is left to right.
     */
    public static final TextDirectionHeuristic FIRSTSTRONG_LTR = (cs, start, count) -> {
        for (int i = start; i < start + count; i++) {
            switch (Character.getDirectionality(cs.charAt(i))) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                    return false;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                    return true;
                default:
            }
        }
        return false;
    };

    private TextDirectionHeuristics() {
    }
}
