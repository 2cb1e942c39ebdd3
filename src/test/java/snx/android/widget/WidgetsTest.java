package snx.android.widget;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import snx.test.Apks;

/**
 * The widgets and text jobs: each boots the widgets test app as the start command does,
 * with -Dsnx.test.job naming the job its launcher activity runs, and reads what it logs under "w".
 */
public class WidgetsTest {

    static List<String> run(String job, String... properties) throws Exception {
        return Apks.job("widgets", job, null, properties).log("w");
    }

    /** Weights share what the fixed children leave, margins and gravity from the layout place
     *  children; radio buttons the layout gives no size wrap, the layout's checkedButton starts
     *  checked and the group keeps one checked. */
    @Test
    public void linearLayoutWeightsGravityMarginsAndRadioGroup() throws Exception {
        assertEquals(List.of("root 0,0,600,1066", "a 15,15,585,808", "sp 0,823,600,853", "row 0,853,600,913",
            "b 0,15,394,45", "c 403,22,600,37", "d 555,0,600,45", "checked true true", "changed r3",
            "r2 false r3 true", "changed r1", "r3 false true", "changed -1", "checked -1"), run("linear"));
    }

    /** Rows are made once per visible slot and type and reused by type; a scripted tap on a
     *  disabled row does nothing, on the next row it clicks; headers, footer, scrolling, a drag
     *  and both choice modes. */
    @Test
    public void listViewRecyclesByTypeClicksOnTapScrollsAndChecks() throws Exception {
        assertEquals(List.of("count 42 children 5 first 0 header true", "clicks [3:102:item2]",
            "scrolled 10 top -30 children 6 made [4, 2] wrong", "end 37 footer true 300 false true",
            "top 0 0 false made [4, 2] wrong", "state 1", "state 0", "dragged 1 -40", "single 5 1",
            "clicks 7", "multiple 2 true false [103, 105]"),
            run("list", "snx.android.headless=false", "snx.android.taps=3:100,150 10:100,210"));
    }

    /** scrollTo clamps to the child, smoothScrollTo animates there, and the arrow, page, space,
     *  home and end keys scroll; a key at the edge is not taken. */
    @Test
    public void scrollViewScrollsByCallsAndKeys() throws Exception {
        assertEquals(List.of("to 250", "clamped 1600", "smooth true 700", "down true 740", "up true 700",
            "page true 1100", "space true 700", "end true 1600", "pageup true 1200", "bottom true 1600",
            "again false 1600", "home true 0"), run("scroll"));
    }

    /** Durations and ends of scrolls and flings (uniform deceleration 386.0878 * 240 dpi * 0.015),
     *  bounded flings, springs, and the least-squares velocity of a tracked motion. */
    @Test
    public void scrollerOverScrollerAndVelocityTrackerMaths() throws Exception {
        assertEquals(List.of("scroll 1000 10 110 -180 false", "abort 110 -180 true false", "fling 433 -5772 2886",
            "bounded 500 128", "instant true 100 true", "spring true 0 false", "overfling 500 true false",
            "velocity -500.0 1000.0", "capped -500.0 600.0", "restart 2000.0"), run("scroller"));
    }

    /** The matrix a 50x50 image is drawn with in a 200x100 view per scale type, and the tint. */
    @Test
    public void imageViewScaleTypesAndTint() throws Exception {
        assertEquals(List.of("MATRIX 1.0 1.0 0.0 0.0 [0,0][50,50]", "FIT_XY 1.0 1.0 0.0 0.0 [0,0][200,100]",
            "FIT_START 2.0 2.0 0.0 0.0 [0,0][50,50]", "FIT_CENTER 2.0 2.0 50.0 0.0 [0,0][50,50]",
            "FIT_END 2.0 2.0 100.0 0.0 [0,0][50,50]", "CENTER 1.0 1.0 75.0 25.0 [0,0][50,50]",
            "CENTER_CROP 4.0 4.0 0.0 -50.0 [0,0][50,50]", "CENTER_INSIDE 1.0 1.0 75.0 25.0 [0,0][50,50]",
            "tint ffff0000", "kept true"), run("image"));
    }

    /** Progress clamps to min and max; SeekBar and RatingBar tell their listeners of code and
     *  touch changes once each, in steps; an indicator ignores touches; a worker's progress reaches
     *  the drawable on the main thread. */
    @Test
    public void progressBarSeekBarAndRatingBarListeners() throws Exception {
        assertEquals(List.of("progress 50 80 200", "over 200", "under 0", "shrunk 20 20", "seek 30 false",
            "rating 3.5 false", "rating is 3.5", "seek start", "seek 0 true", "seek 100 true", "seek stop",
            "rating 2.0 true", "final 100 2.0", "level 10000 true", "level 5000 true"), run("progress"));
    }

    /** Text, hint, size, colour, drawable, single line, ellipsis and maxLength from the layout;
     *  filters and watchers on edits; the comma tokenizer. */
    @Test
    public void textViewAttributesFiltersWatchersAndTokens() throws Exception {
        assertEquals(List.of("t1 Hello 30.0 ff112233 Type here", "drawable [0,0][12,8] 16", "ellipsis 1 true true 150",
            "maxLength abcde", "filtered HELLO ", "before  0 0 2", "on ab 0 0 2", "after ab", "before ab 1 1 3",
            "on aXYZ 1 1 3", "after aXYZ", "token 4 2 x,"),
            run("text"));
    }

    /** Line breaking at spaces, newlines (a final one adds an empty line) and inside long words;
     *  hit testing; boring text; Html both ways; filters; Editable; grapheme clusters; mirroring. */
    @Test
    public void textLayoutHtmlFiltersEditableGraphemesAndMirroring() throws Exception {
        assertEquals(List.of("lines 2 8 15 1 0 1", "hit 9 8 15 true", "newlines 3 3 6 2", "broken 3 3",
            "maxLines 1 true", "boring true true null", "boringLayout 1 true 5", "html bold & it|next <p> 2 0 4 1",
            "toHtml <p dir=\"ltr\"><b>x</b> y<i>z</i></p>|", "escape &lt;a&amp;b&gt; &#233;", "length ab null ",
            "caps ABC", "editable <<ello world 2", "editfilter <<ello world12 14",
            "grapheme 1 3 7 -1 3 1 -1 -1", "mirror true a)b]c> { x false"), run("layout"));
    }

    /** ListPopupWindow drops down under its anchor and a scripted tap clicks its row; PopupMenu
     *  tells of one dismiss per show, none without an anchor; a MultiAutoCompleteTextView's
     *  drop-down offers the current token's matches and a tap on one replaces only that token. */
    @Test
    public void listPopupWindowPopupMenuAndAutoCompletedToken() throws Exception {
        assertEquals(List.of("showing true true true", "performed true [2:102, 4:104]", "popup dismissed",
            "showing false false", "menu dismissed", "picked apple, banana,  15"),
            run("popup", "snx.android.headless=false", "snx.android.taps=3:100,210 40:100,90"));
    }

    /** apply inflates and sets, reapply sets only its own actions on the view; a missing method is
     *  refused when applied; the actions travel through a parcel. */
    @Test
    public void remoteViewsApplyAndReapply() throws Exception {
        assertEquals(List.of("apply Hi ff0000ff true 3 null", "reapply Again true ff0000ff",
            "refused NoSuchMethodException", "parcelled Hi"),
            run("remote"));
    }

    /** Scene.enter inflates with its action; go enters at once and its Slide's listener hears start
     *  then end later; a delayed Visibility transition too; a dropped root's cached scenes do not
     *  keep it. */
    @Test
    public void sceneEnterAndTransitionListeners() throws Exception {
        assertEquals(List.of("dropped root collected true", "enter a 1", "a A true", "b B []",
            "slide start 100 3", "slide end", "exit b", "out start -1 2", "out end"), run("transition"));
    }
}
