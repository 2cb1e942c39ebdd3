/*
 * Declares abstract ViewStructure with a nested abstract HtmlInfo type; neither has members.
 */
package android.view;

public abstract class ViewStructure {
    public abstract static class HtmlInfo {
    }
}
