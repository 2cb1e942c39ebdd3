/*
 * Interface with no methods that exposes one shared anonymous instance, NO_OP.
 */
package android.view.textclassifier;

public interface TextClassifier {
    /** Classifies nothing. */
    TextClassifier NO_OP = new TextClassifier() {
    };
}
