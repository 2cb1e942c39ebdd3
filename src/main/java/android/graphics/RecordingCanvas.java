/*
 * A Canvas tied to its RenderNode that can be restarted on a fresh DisplayList, taking that list's
 * writer before calling begin.
 */
package android.graphics;

import snx.android.hwui.DisplayList;

public class RecordingCanvas extends Canvas {
    final RenderNode node;

    RecordingCanvas(RenderNode node, DisplayList list, int width, int height) {
        super(list, width, height);
        this.node = node;
    }

    void restart(DisplayList list, int width, int height) {
        this.list = list;
        this.w = list.writer();
        begin(width, height);
    }
}
