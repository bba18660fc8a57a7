/*
 * Drives the Java managers that wrap the native score and chord engines and checks what comes back
 * to Java. JniScoreManager reports layout lines, tempo, playback progress and stopping through a
 * ScoreViewListener. JniChordsManager turns a chord sheet into lines and voiced chords. The score
 * is built in code from empty MusicXML measures and wrapped in the JSON that the Score model
 * parses, so layout depends only on the measure count and the zoom. Screen records each callback
 * in fields that the test thread waits on.
 */
package com.calrevel;

import android.widget.TextView;

import com.calrevel.model.Chord;
import com.calrevel.model.ReadableChord;
import com.calrevel.model.Score;
import com.calrevel.ui.score.JniChordsManager;
import com.calrevel.ui.score.JniScoreManager;
import com.calrevel.ui.score.ScoreViewListener;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 4: the native engine stand-in, loaded under Robolectric, as the Java side joins it. */
public class NativeEngineTest extends AppTestCase {

    /** What the engine reports to the screen. */
    static class Screen implements ScoreViewListener {
        /**
         * Gets one entry per onTrackStateChanged call, holding the line array that call passed, so
         * its size counts the layout passes.
         */
        final List<int[]> prepared = new ArrayList<>();
        /**
         * progress starts at -1 and the test waits for a value above 0, so only a position
         * reported after playback starts can satisfy it. stops counts onScrollEnd calls, and the
         * test expects exactly one after pausing.
         */
        int scoreTempo, savedTempo, progress = -1, stops;

        public void onZoomChanged(int line) {}
        public void onTrackStateChanged(boolean firstLoad, int[] lines) { prepared.add(lines); }
        public void onSelectionChanged(int position) { progress = position; }
        public void onRangeChanged(int tempo, int saved) { scoreTempo = tempo; savedTempo = saved; }
        public void onPageChanged(int page, int line) {}
        public void onScoreAction(String result, int mode, double ratio) {}
        public void onScrollEnd() { stops++; }
        public void showPremiumCongrats() {}
    }

    /**
     * Builds one part of measures empty measures, numbered from 1, with the tempo on a sound
     * element. Gson.toJson escapes the XML as a JSON string that becomes the track's score field,
     * so score(9, 90) gives nine measures at tempo 90.
     */
    static Score score(int measures, int tempo) {
        StringBuilder xml = new StringBuilder("<score-partwise><part id=\"P1\"><sound tempo=\"" + tempo + "\"/>");
        for (int i = 1; i <= measures; i++) xml.append("<measure number=\"").append(i).append("\"></measure>");
        String json = "{\"id\":\"900\",\"resource_uri\":\"/api/v1.2/score/900\",\"song_name\":\"Test\",\"tracks\":[{\"id\":\"P1\","
                + "\"title\":\"Piano\",\"volume\":100,\"score\":" + new Gson().toJson(xml.append("</part></score-partwise>").toString()) + "}]}";
        return new Gson().fromJson(json, Score.class);
    }

    @Test
    public void prepareDrawPlayStopCycleReachesJava() throws Exception {
        JniScoreManager manager = new JniScoreManager(context());
        Screen screen = new Screen();
        manager.setListener(screen);
        manager.setScore(score(9, 90));
        // 1080 is the drawing width in pixels. Layout reports arrive later, so the test waits for
        // the first line array and the tempo report together.
        manager.prepareDraw(1080);
        waitFor(() -> screen.prepared.size() == 1 && screen.scoreTempo != 0);
        // 1080 px at zoom 0.7 × density 1: 1080 - 2 × 11 px margin fits 10 measures of 105 px on one line.
        assertEquals(1, screen.prepared.get(0).length);
        assertEquals(90, screen.scoreTempo);
        assertEquals(90, screen.savedTempo);
        manager.setZoomType(2);
        // reload lays the score out again at the new zoom type, and that pass is recorded as the
        // second entry of prepared.
        manager.reload();
        waitFor(() -> screen.prepared.size() == 2);
        // zoom 1.2: 5 measures of 180 px a line, so 9 measures take 2 lines, the first with title room.
        int[] lines = screen.prepared.get(1);
        assertEquals(2, lines.length);
        // The first line must be longer than the second and both must be positive, which matches
        // the title room on line one.
        assertTrue(lines[0] > lines[1] && lines[1] > 0);
        assertTrue(manager.isReady());

        // startOrPausePlayer returns true when it starts playback and false when it pauses, so
        // these two calls toggle the player.
        assertTrue(manager.startOrPausePlayer());
        waitFor(() -> screen.progress > 0);
        assertFalse(manager.startOrPausePlayer());
        waitFor(() -> screen.stops == 1 && !manager.isPlaying());
        manager.release();
    }

    @Test
    public void chordSheetIsParsedIntoLinesAndVoicedChords() throws Exception {
        // The section tag sits on its own line and chords sit inline as [=Name=] markers. The
        // section is folded into the next lyric line, so the sheet yields two lines, not three.
        Score score = new Gson().fromJson("{\"id\":\"104\",\"chords\":\"[Verse]\\n[=Em=]Light the [=G=]lantern by the door\\n"
                + "[=C=]Let the evening [=Em=]in\"}", Score.class);
        JniChordsManager manager = new JniChordsManager(context());
        manager.setScore(score);
        TextView container = new TextView(context());
        // The view is laid out to 1000 by 100 px before parseChords receives it.
        container.layout(0, 0, 1000, 100);
        ReadableChord sheet = manager.parseChords(container);
        assertEquals(2, sheet.getLines().size());
        assertEquals("Verse", sheet.getLines().get(0).getSection());
        assertEquals("Light the lantern by the door", sheet.getLines().get(0).getLyrics());
        List<Chord> first = sheet.getLines().get(0).getAssociatedChords();
        assertEquals("G", first.get(1).getName());
        // A chord's position is the character offset in the stripped lyrics where its marker
        // stood: G follows "Light the ", which gives offset 10.
        assertEquals("Light the ".length(), first.get(1).getPosition());
        List<String> names = new ArrayList<>();
        for (Chord chord : sheet.getChords()) names.add(chord.getName());
        // getChords lists each chord once, in first-seen order. Em occurs twice in the sheet but
        // appears once here.
        assertEquals(java.util.Arrays.asList("Em", "G", "C"), names);
        assertEquals("022000-012000", sheet.getChords().get(0).getDiagram());

        manager.setPitch(2); // a tone up: Em becomes F#m
        assertEquals("F#m", manager.parseChords(container).getChords().get(0).getName());
    }
}
