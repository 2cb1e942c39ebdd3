/*
 * An interface with no methods, so its values only identify a heuristic.
 */
package android.text;

public interface TextDirectionHeuristic {
}
