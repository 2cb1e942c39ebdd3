/*
 * Records drawing into a DisplayList through a Canvas and remembers the width and height given to
 * beginRecording, which starts a new list and canvas. endRecording finishes the list only while a
 * recording is open, so a second call does nothing. draw hands the whole picture to the canvas's
 * drawPicture.
 */
package android.graphics;

import snx.android.hwui.DisplayList;

public class Picture {
    private int width;
    private int height;
    private DisplayList list = new DisplayList();
    private Canvas recording;

    public Picture() {
    }

    public Picture(Picture src) {
        // Shares the source's list object rather than recording a new one.
        this.list = src.list;
        this.width = src.width;
        this.height = src.height;
    }

    public Canvas beginRecording(int width, int height) {
        this.width = width;
        this.height = height;
        this.list = new DisplayList();
        this.recording = new Canvas(this.list, width, height);
        return this.recording;
    }

    public void endRecording() {
        if (this.recording != null) {
            list.finish();
        }
        this.recording = null;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public boolean requiresHardwareAcceleration() {
        return false;
    }

    public void draw(Canvas canvas) {
        canvas.drawPicture(this);
    }

    DisplayList list() {
        return this.list;
    }
}
