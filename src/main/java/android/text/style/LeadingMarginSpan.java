package android.text.style;

public interface LeadingMarginSpan extends ParagraphStyle {
    /**
     * The indent in pixels of the paragraph's first line, or of its other lines.
     */
    int getLeadingMargin(boolean first);
}
