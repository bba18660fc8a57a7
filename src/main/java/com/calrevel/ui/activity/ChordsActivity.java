/*
 * Lays out a score's chords and lyrics as tappable text and keeps them in step with the
 * instrument, the transposition and the text width. Every change (width, instrument, pitch or
 * loaded detail) ends in showChords, which asks chordsManager for a fresh parse and rebuilds both
 * the diagram row and the lyric text from scratch. The parser, the menu fragment and the popup
 * each hold their own copy of the score or instrument, so a change must be pushed to each of them.
 * The activity is registered on the bus from the end of onCreate until onDestroy, which is when
 * PitchEvent can reach it.
 */
package com.calrevel.ui.activity;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrevel.JellyApp;
import com.calrevel.bus.BusProvider;
import com.calrevel.bus.event.PitchEvent;
import com.calrevel.model.Chord;
import com.calrevel.model.Line;
import com.calrevel.model.ReadableChord;
import com.calrevel.model.Score;
import com.calrevel.rest.request.HistoryService;
import com.calrevel.rest.request.ScoreDetailLoader;
import com.calrevel.rest.request.ScoreListener;
import com.calrevel.scores.R;
import com.calrevel.ui.score.ChordView;
import com.calrevel.ui.score.JniChordsManager;
import com.calrevel.ui.score.MenuScoreFragment;
import com.calrevel.ui.view.ChordPopupView;
import com.calrevel.ui.view.PopupTabChoice;
import com.calrevel.ui.view.ViewVisibilityListener;
import com.squareup.otto.Subscribe;

/**
 * Chords and lyrics of a score without tracks. The native parser (JniChordsManager) wraps the
 * lyrics to the text width and returns the chords used and, per line, each chord with its column.
 * The diagrams of those chords head the screen; a tap on a chord name above the lyrics shows its
 * diagram in a ChordPopupView. Guitar or ukulele diagrams (PopupTabChoice) and the transposition
 * from the side menu parse again. The score comes from JellyApp.currentScore.
 */
public class ChordsActivity extends BaseActivity implements ViewVisibilityListener {

    /**
     * Starts as JellyApp.currentScore and is replaced, together with that static, once the full
     * detail arrives.
     */
    Score score;
    /**
     * Holds the score, instrument and pitch that every parse uses.
     */
    JniChordsManager chordsManager;
    MenuScoreFragment menuFragment;
    TextView textViewLyrics;
    LinearLayout chordsContainer;
    /**
     * One popup is reused for every tapped chord, laid over the container with wrap-content size
     * and centred.
     */
    ChordPopupView chordPopupView;
    /**
     * 0 guitar, 1 ukulele.
     */
    int instrumentType;

    public JniChordsManager getChordsManager() {
        return chordsManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chords_activity);
        // The score reaches this screen only through this static, since no extras are read, so it
        // must be set before the activity starts.
        score = JellyApp.currentScore;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(score.getSongName());
        toolbar.setSubtitle(score.getArtistName());
        textViewLyrics = (TextView) findViewById(R.id.textViewLyrics);
        textViewLyrics.setMovementMethod(LinkMovementMethod.getInstance());
        chordsContainer = (LinearLayout) findViewById(R.id.chordsContainer);
        chordPopupView = ChordPopupView.inflate(this);
        ((FrameLayout) findViewById(R.id.container)).addView(chordPopupView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        chordsManager = new JniChordsManager(this);
        chordsManager.setScore(score);

        menuFragment = (MenuScoreFragment) getSupportFragmentManager().findFragmentById(R.id.menu_score_fragment);
        menuFragment.attachDrawer((DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        // The menu header shows the parser's current pitch as its count.
        menuFragment.updateHeaderCount(chordsManager.getPitch());

        findViewById(R.id.buttonTabChoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap. This activity is its listener, so the guitar
                // or ukulele choice arrives through onVisible or onInvisible.
                PopupTabChoice popupTabChoice = new PopupTabChoice(ChordsActivity.this);
                popupTabChoice.setListener(ChordsActivity.this);
                // Focusable so the dropdown takes touches and closes on an outside tap or on Back.
                popupTabChoice.setFocusable(true);
                popupTabChoice.showAsDropDown(v);
            }
        });
        // The lyrics are wrapped to the text width, so they are parsed again when it changes.
        textViewLyrics.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a width change leads to a parse; otherwise the height change caused by
                // setting new text would start another parse on every update.
                if (right - left != oldRight - oldLeft) {
                    // Posted rather than run inline, so the parse and setText happen after the
                    // current layout pass instead of inside it.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            showChords();
                        }
                    });
                }
            }
        });

        // A complete score is first drawn by the lyrics view's first layout, whose width change
        // triggers showChords; an incomplete score also waits for its detail.
        if (score.isIncomplete()) {
            // Lists give only the chords' preview: the lyrics come with the score's detail.
            ScoreDetailLoader loader = new ScoreDetailLoader(this);
            loader.setListener(new ScoreListener() {
                @Override
                public void onScore(Score full) {
                    // Both the field and the static are replaced, so later screens that read
                    // JellyApp.currentScore see the full score.
                    JellyApp.currentScore = score = full;
                    // Parser and menu get the full score before showChords, so the parse uses it.
                    chordsManager.setScore(full);
                    menuFragment.setScore(full);
                    showChords();
                }

                @Override
                public void onMessage(String message) {
                    // A failed load shows the message and then closes the screen, because there
                    // are no lyrics to show without the detail.
                    Toast.makeText(ChordsActivity.this, message, Toast.LENGTH_LONG).show();
                    finish();
                }
            });
            loader.loadDetail(score);
        } else {
            // A complete score goes to the menu straight away; the incomplete path sets it in
            // onScore instead.
            menuFragment.setScore(score);
        }
        // History is recorded on every onCreate, including recreation after a configuration
        // change, since savedInstanceState is not checked.
        new HistoryService(this).addToHistory(score);
        // Registered last, so a PitchEvent can arrive only once the parser and menu exist.
        BusProvider.getBus().register(this);
    }

    /**
     * Each chord name is written at its column on a line of its own above the lyrics it belongs
     * to, and can be tapped. Nothing is shown until the score has its chords.
     */
    void showChords() {
        if (!score.hasChords()) {
            return;
        }
        // One result supplies both the chords for the diagram row and the per-line layout for the
        // text.
        ReadableChord readableChord = chordsManager.parseChords(textViewLyrics);
        // The diagrams are rebuilt from scratch each time, so repeated calls never stack
        // duplicates.
        chordsContainer.removeAllViews();
        if (readableChord.hasChords()) {
            for (Chord chord : readableChord.getChords()) {
                View item = getLayoutInflater().inflate(R.layout.chord_view, chordsContainer, false);
                ((TextView) item.findViewById(R.id.chordTextView)).setText(chord.getName());
                ChordView chordView = (ChordView) item.findViewById(R.id.chordView);
                // Each diagram uses the instrumentType current at this call; changeInstrument
                // rebuilds them when the instrument changes.
                chordView.setInstrumentType(instrumentType);
                chordView.setChord(chord);
                chordsContainer.addView(item);
            }
        }
        // Built as one spannable string, so a single TextView holds the sections, chord lines and
        // lyrics, with clickable chord names.
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (Line line : readableChord.getLines()) {
            if (line.hasSection()) {
                text.append(line.getSection()).append('\n');
            }
            if (line.hasAssociatedChords()) {
                // Chord columns count from the start of this chord line, not from the start of the
                // whole text.
                int lineStart = text.length();
                for (final Chord chord : line.getAssociatedChords()) {
                    // Pads with spaces up to the chord's column: Am at 0 and G at 6 give "Am", its
                    // trailing space, three padding spaces, then G at 6. If the previous name
                    // already reaches past the column, no padding is added and the chord follows
                    // right after that trailing space, so names never overlap.
                    while (text.length() - lineStart < chord.getPosition()) {
                        text.append(' ');
                    }
                    int start = text.length();
                    text.append(chord.getName()).append(' ');
                    // The span covers the chord name only, not the trailing space or padding, so a
                    // tap on those does nothing.
                    text.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // The chord captured by this span and the instrumentType at tap time
                            // decide what the popup shows.
                            chordPopupView.setChord(chord, instrumentType);
                            chordPopupView.show(0, 0);
                        }
                    }, start, start + chord.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Ends the chord line so the lyrics start on the line beneath it.
                text.append('\n');
            }
            // Lyrics are written for every line, including lines that have no chords and no
            // section.
            text.append(line.getLyrics()).append('\n');
        }
        textViewLyrics.setText(text);
    }

    private void changeInstrument(int instrument) {
        // The new type goes to the field, the parser and the popup, then one parse updates both
        // diagrams and text; skipping any of these would leave that part on the old instrument.
        instrumentType = instrument;
        chordsManager.setInstrumentType(instrument);
        chordPopupView.setInstrumentType(instrument);
        showChords();
    }

    /**
     * Ukulele chosen in PopupTabChoice.
     */
    @Override
    public void onVisible() {
        changeInstrument(1);
    }

    /**
     * Guitar chosen in PopupTabChoice.
     */
    @Override
    public void onInvisible() {
        changeInstrument(0);
    }

    /**
     * Transposition chosen in the side menu.
     */
    @Subscribe
    public void onPitchChanged(PitchEvent event) {
        // The parser keeps the pitch, so later parses triggered by width or instrument changes
        // stay transposed.
        chordsManager.setPitch(event.getPitch());
        showChords();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = menuFragment.getDrawerLayout();
        // Back first closes an open side drawer, and leaves the screen only when the drawer is
        // already closed.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            menuFragment.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so no PitchEvent reaches a destroyed activity.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }
}
