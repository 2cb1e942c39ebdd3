package android.text.style;

/**
 * Marks a span that applies to whole paragraphs.
 */
public interface ParagraphStyle {
}
