/*
 * Builds a PDF page by page. startPage hands out a Page whose canvas records into a display list,
 * finishPage passes that list and the page size to the snx.android.hwui.Pdf writer, and writeTo
 * outputs everything added so far. Only one page may be open at a time, tracked by current. After
 * close, every later start, finish or write throws IllegalStateException.
 */
package android.graphics.pdf;

import android.graphics.Canvas;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import snx.android.hwui.DisplayList;
import snx.android.hwui.Pdf;

/** Records each page's drawing and renders it to vector PDF through snx.android.hwui.Pdf. */
public class PdfDocument {
    private final Pdf pdf = new Pdf();
    private final ArrayList<PageInfo> pages = new ArrayList<>();
    /**
     * The page opened by startPage and not yet finished; null between pages.
     */
    private Page current;
    private boolean closed;

    public PdfDocument() {
    }

    public Page startPage(PageInfo pageInfo) {
        if (closed) throw new IllegalStateException("document is closed!");
        if (current != null) throw new IllegalStateException("Previous page not finished!");
        current = new Page(pageInfo);
        return current;
    }

    public void finishPage(Page page) {
        if (closed) throw new IllegalStateException("document is closed!");
        // Only the open page itself is accepted; a page that is already finished, or comes from
        // another document, fails because current is then null or different.
        if (page == null || page != current) throw new IllegalStateException("invalid page");
        pdf.addPage(page.list, page.info.width, page.info.height);
        pages.add(page.info);
        current = null;
    }

    public void writeTo(OutputStream out) throws IOException {
        if (closed) throw new IllegalStateException("document is closed!");
        if (current != null) throw new IllegalStateException("Current page not finished!");
        pdf.writeTo(out);
    }

    public List<PageInfo> getPages() {
        // Returns a read-only view of the live list, so pages finished later also appear in it.
        return Collections.unmodifiableList(pages);
    }

    public void close() {
        closed = true;
        // Clearing current drops an open page without adding it.
        current = null;
    }

    public static final class Page {
        private final PageInfo info;
        private final DisplayList list = new DisplayList();
        private final Canvas canvas;

        private Page(PageInfo info) {
            this.info = info;
            // Canvas's recording constructor is protected: an anonymous subclass reaches it.
            this.canvas = new Canvas(list, info.width, info.height) {};
        }

        public Canvas getCanvas() {
            return canvas;
        }
    }

    public static final class PageInfo {
        private final int width;
        private final int height;

        private PageInfo(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public static final class Builder {
            private final PageInfo info;

            public Builder(int pageWidth, int pageHeight, int pageNumber) {
                if (pageWidth <= 0) throw new IllegalArgumentException("page width must be positive");
                if (pageHeight <= 0) throw new IllegalArgumentException("page height must be positive");
                // The page number is checked but not stored; PageInfo keeps only the size.
                if (pageNumber < 0) throw new IllegalArgumentException("pageNumber must be non negative");
                info = new PageInfo(pageWidth, pageHeight);
            }

            public PageInfo create() {
                return info;
            }
        }
    }
}
