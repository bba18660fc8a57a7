package com.calrevel.ui.score;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.HitBuilders;
import com.calrevel.JellyApp;
import com.calrevel.bus.BusProvider;
import com.calrevel.bus.event.HeroDrawFinishedEvent;
import com.calrevel.bus.event.CursorPosition;
import com.calrevel.bus.event.HeroEvent;
import com.calrevel.bus.event.HighlightTickEvent;
import com.calrevel.bus.event.InstrumentChange;
import com.calrevel.bus.event.DrawLineEvent;
import com.calrevel.bus.event.DisplayModeEvent;
import com.calrevel.bus.event.ReplaceCursorEvent;
import com.calrevel.bus.event.InstrumentTouchEvent;
import com.calrevel.bus.event.PitchEvent;
import com.calrevel.bus.event.SoloTrackEvent;
import com.calrevel.bus.event.TrackVolumeEvent;
import com.calrevel.bus.event.MuteTrackEvent;
import com.calrevel.bus.event.TempoEvent;
import com.calrevel.model.Score;
import com.calrevel.model.Track;
import com.calrevel.scores.R;
import com.calrevel.ui.view.score.BitmapReadyListener;
import com.calrevel.ui.view.score.LineView;
import com.calrevel.utils.CrashReporter;
import com.calrevel.utils.EventTimer;
import com.calrevel.view.InstrumentViewListener;
import com.calrevel.view.NoteViewListener;
import com.squareup.otto.Subscribe;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Bridges the score UI to the native engine. Every native call carries instanceId so the native
 * side can tell managers apart. Drawing and preparation run in order on drawThread, and native
 * callbacks reach the UI by posting to mainHandler.
 */
public class JniScoreManager implements Handler.Callback, BitmapReadyListener, InstrumentViewListener, NoteViewListener {

    private static final int MESSAGE_DRAW_LINE = 12;
    private static final int MESSAGE_START_INSTANCE = 13;
    private static final int MESSAGE_STOP_INSTANCE = 14;
    private static final int MESSAGE_PREPARE_NOTES_DRAW = 15;
    private static final int MESSAGE_PREPARE_INSTRUMENT_DRAW = 16;


    /**
     * Package-private and read inside runnables on the main thread, so heroModeCallback reports
     * the mode current when the runnable runs, not when the callback arrived.
     */
    int heroMode = 0;

    private int cursorLine = 0;
    private float cursorX = 0;
    private float cursorY = 0;
    private int cursorTrack = 0;

    static {
        System.loadLibrary("skia_android");
        System.loadLibrary("Jellyscorepp");
    }

    Handler mainHandler;
    Handler drawHandler;
    HandlerThread drawThread;
    Score score;
    long prepareStartTime;
    long playStartTime;
    long lastPlayingTime;
    int tabStaffType;
    float zoomFactor;
    boolean firstLoad;
    Context context;
    boolean ready;
    ScoreViewListener listener;
    int zoomType;
    double tempoRatio;
    float density;
    int pitch;
    int tempo;
    boolean playing;
    int instrumentViewType;
    boolean countdownActive;
    boolean metronomeActive;
    boolean repeatActive;
    boolean preparing;

    int drawWidth;
    SharedPreferences prefs;

    /**
     * Static, so it is shared by every manager in the process. One sound font thread starts until
     * release() resets it.
     */
    private static boolean soundFontStarted = false;
    private Thread soundFontThread;
    private Thread playerThread;

    /**
     * Null until onNativePrepareFinish runs. setCursorPosition indexes into it and needs a prepare
     * to have finished first.
     */
    int[] trackNoteCounts;

    /**
     * Id of the instance of the current Score Manager on the JNI side.
     */
    public int instanceId;


    public JniScoreManager(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        firstLoad = true;
        ready = false;
        // The cast keeps only the low 32 bits of the millisecond clock, so the id may be negative.
        // Two managers created in the same millisecond get the same id.
        instanceId = (int) Calendar.getInstance().getTimeInMillis();
        // Runs before any other native call in this class that passes instanceId.
        setAssetManager(context.getResources().getAssets(), instanceId);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        setCountdown(sharedPref.getBoolean("countdownPref", false), instanceId);
        density = context.getResources().getDisplayMetrics().density;
        mainHandler = new Handler(Looper.getMainLooper());
        drawThread = new HandlerThread("DrawThread");
        drawThread.start();
        // Passing this as the callback makes handleMessage run on drawThread, not on the caller's
        // thread.
        drawHandler = new Handler(drawThread.getLooper(), this);
        BusProvider.getBus().register(this);
        // Queued first, so attachThread runs on drawThread before any draw or prepare message sent
        // later.
        drawHandler.sendEmptyMessage(MESSAGE_START_INSTANCE);
        prefs = context.getSharedPreferences("ScoreManager", 32768);


        String ABI = getAbi();

        // The native ABI string is reported to crash reports and to analytics as custom dimension
        // 3.
        CrashReporter.setCrashlyticsString("deviceABI",ABI);
        JellyApp.getTracker(context).send(new HitBuilders.AppViewBuilder().
                setCustomDimension(3, ABI).
                build());
    }

    /**
     * @return the currently used ABI for the native library
     */
    private native String getAbi();

    /**
     * Dispatch the loop highlight to the UI thread
     *
     * @param line  a line view containing the loop
     * @param start start position of the loop
     * @param stop  stop position of the loop
     */
    public void highlightLoopFromThread(final float start, final float stop, final int line, final int track) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getBus().post(new CursorPosition(start, stop, line - 1, track - 1));
            }
        });
    }

    /**
     * Dispatch the loop event to the UI
     *
     * @param start start position of the loop
     * @param stop  stop position of the loop
     */
    public void highlightLoop(final float start, final float stop, final int line, final int track) {
        // Posts on the calling thread, with the same minus-one shift as highlightLoopFromThread.
        BusProvider.getBus().post(new CursorPosition(start, stop, line - 1, track - 1));
    }

    /**
     * Dispatch the tick event to the UI
     *
     * @param x    x position of the cursor
     * @param y    y position of the cursor
     * @param xNew new x position
     * @param yNew new y position
     */
    public void highlightTick(final float x, final float y, final float xNew, final float yNew, final int newPage) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onZoomChanged(newPage);
                }
                // Coordinates are truncated to int. 12.9 becomes 12.
                BusProvider.getBus().post(new HighlightTickEvent(newPage, (int) x, (int) y, (int) xNew, (int) yNew));
            }
        });
    }

    /**
     * Dispatch a page change to the UI
     *
     * @param page page to switch
     * @param line line of the page to switch
     */
    private void displayCountdown(final int page, final int line) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener may have been cleared by release() before this runnable runs.
                if (listener != null) {
                    listener.onPageChanged(page, line);
                }
            }
        });
    }

    /**
     * Dispatch the score action to the listener.
     *
     * @param data data for the hero mode.
     */
    public void heroModeCallback(byte[] data) {
        String scoreData = "";
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not reached in
            // practice. If it were, an empty string would be sent.
            scoreData = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // NOP
        }
        // Copied into a final local so the anonymous Runnable can capture it.
        final String heroText = scoreData;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onScoreAction(heroText, heroMode, tempoRatio);
                }
            }
        });
    }

    /**
     * Save the tempo for this specific song
     *
     * @param tempo tempo to save
     */
    private void saveTempoForThisScore(int tempo) {
        // Per-score keys are the resource id plus a suffix. For resource id 42 this key is
        // "42-tempo".
        prefs.edit().putInt(score.getResourceId() + "-tempo", tempo).apply();
    }

    /**
     * Save the tempo ratio for this specific song
     *
     * @param ratio ratio to save
     */
    private void saveTempoRatioForThisScore(double ratio) {
        // Stored as a float, so the ratio read back may differ from the double in its last digits.
        prefs.edit().putFloat(score.getResourceId() + "-tempoRatio", (float) ratio).apply();
    }

    /**
     * Save the current zoom type for this specific song
     */
    private void saveZoomTypeForThisScore() {
        prefs.edit().putInt(score.getResourceId() + "-zoom", zoomType).apply();
    }

    /**
     * Set the selected tracks for this specific song
     *
     * @param trackIndices indices of selected track
     */
    private void saveSelectedTrack(int[] trackIndices) {
        // Indices {0, 2} are written as "0,2,". String.split drops the trailing empty piece when
        // read back. An empty selection is stored as an empty string.
        StringBuilder allTracks = new StringBuilder();
        for (int i = 0; i < trackIndices.length; i++) {
            allTracks.append(trackIndices[i]).append(",");
        }
        prefs.edit().putString(score.getResourceId() + "-tracks", allTracks.toString()).apply();
    }

    /**
     * Save the current displayed staff for this specific song
     */
    private void saveStaffTypeForThisScore() {
        prefs.edit().putInt(score.getResourceId() + "-type", tabStaffType).apply();
    }

    /**
     * Get the current displayed staff for this specific song
     *
     * @return the previously saved staff type for this song, or the default
     */
    private int getRelevantStaffTypeForThisScore() {
        // -1 means no staff type has been saved for this score.
        int preferedType = getPreferedStaffTypeForThisScore();
        if (preferedType == -1) {
            boolean guitar = false;
            boolean uke = false;
            for (Track track : score.getTracks()) {
                if (track.hasTablature()) {
                    if (track.isUkulele()) {
                        uke = true;
                    } else {
                        guitar = true;
                    }
                    // Returns as soon as both ukulele and guitar tablature are found, since more
                    // tracks cannot change the answer.
                    if (uke && guitar) {
                        return 0;
                    }
                }
            }
            // Only ukulele tablature gives 2. Guitar-only tablature, or no tablature at all, gives
            // 1.
            if (uke) {
                return 2;
            } else {
                return 1;
            }
        } else {
            return preferedType;
        }
    }

    private int getPreferedStaffTypeForThisScore() {
        return prefs.getInt(score.getResourceId() + "-type", -1);
    }

    /**
     * Get the previous tempo for this specific song
     *
     * @return the previous saved tempo, or the default
     */
    private int getLastTempoForThisScore() {
        // Falls back to the current tempo field, so the field must be set before calling.
        return prefs.getInt(score.getResourceId() + "-tempo", tempo);
    }

    /**
     * Get the previous tempo ratio for this specific song
     *
     * @return the previous saved ratio, or the default
     */
    private double getLastTempoRatioForThisScore() {
        return prefs.getFloat(score.getResourceId() + "-tempoRatio", (float) tempoRatio);
    }

    /**
     * Get the current zoom type for this specific song
     *
     * @return the zoom type used for this song
     */
    private int getPreferedZoomTypeForThisScore() {
        return prefs.getInt(score.getResourceId() + "-zoom", 0);
    }

    /**
     * Called from JNI with the tempo for the score
     *
     * @param tempo restored Tempo
     */
    public void onTempoInitialized(final int tempo) {
        // Runs only while no tempo is known yet and the reported tempo is non-zero. Later reports
        // are ignored.
        if (this.tempo == 0 && this.tempo != tempo) {
            this.tempo = tempo;
            // Read after this.tempo is assigned, so a score with no saved tempo falls back to the
            // tempo just reported.
            final int saveTempo = getLastTempoForThisScore();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        //Restore range
                        listener.onRangeChanged(tempo, saveTempo);
                    }
                }
            });

            if (saveTempo != tempo) {
                // Uses the native overload directly. The tempo is not saved again and tempoRatio
                // is left unchanged.
                changeTempo(saveTempo, instanceId);
            }
        }
    }

    /**
     * Set the display mode for the staff view directly from the JNI thread
     *
     * @param path corresponding to local video
     * @param url corresponding to youtube video
     * @param type of the video
     */
    public void setVideoModeFromThread(final String path, final String url, final int type) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // setVideoMode runs on the main thread, and reload() then prepares the score
                // again.
                setVideoMode(path, url, type);
                reload();
            }
        });
    }

    /**
     * Set the display mode for the staff view
     *
     * @param path corresponding to local video
     * @param url corresponding to youtube video
     * @param type of the video
     */
    public native void setVideoMode(String path, String url, int type);

    /**
     * Set a new position for the video
     *
     * @param time new time in seconds
     */
    public native void syncVideoToScore(float time, int frame);

    /**
     * Handle the new position of the video asynchronously
     *
     * @param time
     */
    public void syncVideoFromThread(final float time, final int frame) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                syncVideoToScore(time, frame);
            }
        });
    }

    /**
     * Initialize and draw the score when the data is loaded
     *
     * @param data   data
     * @param scorePathsNative path to midi and tab files
     * @param midis  information for midi
     * @param volume volume for tracks
     * @param gain   scale value for the gain in the FluidSynth player
     * @param id     Instance id of the score manager on the JNI side
     */
    public native void initScore(Object[] data, Object[] scorePathsNative, int[] midis, int[] volume, double gain, int id);

    /**
     * Draw the notes using the given bitmap
     *
     * @param data bitmap
     * @param id   Instance id of the score manager on the JNI side
     */
    public native void drawNotes(Object data, int id);

    /**
     * Draw the instrument into the given bitmap
     *
     * @param data           bitmap
     * @param id             Instance id of the score manager on the JNI side
     * @param height         height of the bitmap
     * @param instrumentType instrument type
     * @param offset         offset computed from the bitmap ratio
     * @param hero           true if the guitar is visible and the bitmap ratio is below 2
     */
    public native void drawInstrument(Object data, int id, int height, int instrumentType, int offset, boolean hero);

    /**
     * Register when the user tap on a position of the instrument view
     *
     * @param point point of the location to handle
     * @param id    Instance id of the score manager on the JNI side
     */
    public native void tapOnInstrumentView(float[] point, int id);

    /**
     * Ask if a player is instantiated by the JNI
     *
     * @param id Instance id of the score manager on the JNI side
     */
    private native int checkPlayer(int id);

    /**
     * Toggle the metronome
     *
     * @param active true to activate the metronome, false otherwise
     * @param id     Instance id of the score manager on the JNI side
     */
    private native void toggleMetronome(boolean active, int id);

    /**
     * Toggle the countdown
     *
     * @param active true to activate the countdown, false otherwise
     * @param id     Instance id of the score manager on the JNI side
     */
    private native void setCountdown(boolean active, int id);

    /**
     * Enable or disable the loop
     *
     * @param active true to activate the loop, false otherwise
     * @param id     Instance id of the score manager on the JNI side
     */
    private native void setLoop(boolean active, int id);

    /**
     * Set the current position of the cursor in the score
     *
     * @param x           x position of the click
     * @param lineOffset  sum of the note counts before the cursor line
     * @param y           y position of the click
     * @param trackOffset sum of the note counts before the cursor track
     */
    private native int setCursorPosition(int x, int lineOffset, int y, int trackOffset, int id);

    /**
     * Change the hero mode
     *
     * @param id Instance id of the score manager on the JNI side
     */
    private native void enableHeroMode(int heroMode, int id);

    /**
     * Start or pause the native player
     *
     * @param id Instance id of the score manager on the JNI side
     * @return 1 if playing
     */
    final native int startNativePlayer(int id);

    /**
     * Attach the draw thread to the JNI
     *
     * @param id Instance id used by the JNI
     */
    private native void attachThread(int id);

    /**
     * Detach the draw thread from the JNI
     *
     * @param id Instance id used by the JNI
     */
    private native void detachThread(int id);

    /**
     * Change a line on the screen drawn by the JNI
     *
     * @param data  bitmap to use to draw on the line
     * @param line  line to draw on
     * @param loop  true if we need to draw a loop
     * @param id    Instance id of the score manager on the JNI side
     */
    public native void drawLineFromNative(Object data, int line, boolean loop, int id);

    /**
     * Preparing the notes to be drawn if needed, the native method can be delegated to the UI
     *
     * @param width   width where the score will be drawn
     * @param factor  factor to use to draw the score
     * @param tabType tab type to use
     * @param indices indices of tracks
     * @param pitch   pitch to use
     * @param id      Instance id of the score manager on the JNI side
     */
    private native void prepareDrawFromNative(int width, float factor, int tabType, int[] indices, int pitch, int id);

    /**
     * Cleaning memory when not used anymore
     *
     * @param id Instance id of the score manager on the JNI side
     */
    public native void destroy(int id);

    /**
     * Register a tap on the score view
     */
    private native void tapOnScoreView(int x, int y, int track, int id);

    /**
     * Change tempo
     *
     * @param tempo tempo to use
     * @param id    Instance id of the score manager on the JNI side
     * @return new ratio
     */
    private native double changeTempo(int tempo, int id);

    /**
     * Clean the highlighted zone around the note cursor
     *
     * @param instanceId Instance id of the score manager on the JNI side
     */
    public native void clearHighlightSelection(int instanceId);

    /**
     * Set the volume for a specific track
     *
     * @param trackIndex index of the track
     * @param volume    volume to use
     * @param id     Instance id of the score manager on the JNI side
     */
    public native void changeVolume(int trackIndex, int volume, int id);

    public native void enable(int id);

    /**
     * Change the general gain for FluidSynth
     *
     * @param scaleGain  scale value for the gain
     * @param id Instance id of the score manager on the JNI side
     */
    private native void changeGeneralGain(double scaleGain, int id);

    /**
     * Proxy to make track solo
     *
     * @param trackIndex index of the track
     * @param solo    whether the track is soloed
     * @param id      Instance id of the score manager on the JNI side
     */
    public native void solo(int trackIndex, boolean solo, int id);

    /**
     * Proxy to mute a track
     *
     * @param trackIndex index of the track
     * @param mute    whether the track is muted
     * @param id      Instance id of the score manager on the JNI side
     */
    public native void mute(int trackIndex, boolean mute, int id);

    /**
     * Handle the mic data for the checking points
     *
     * @param data  data that we got from the mic
     * @param id    Instance id of the score manager on the JNI side
     */
    private native void process(float[] data, int id);

    /**
     * Change the sound font program of a track
     *
     * @param trackId track index
     * @param midi    midi id of the track
     * @param id      Instance id of the score manager on the JNI side
     */
    public native void changeSoundFontForTrack(int trackId, int midi, int id);

    /**
     * Start processing sound fonts
     *
     * @param data paths for sound fonts
     * @param id   Instance id of the score manager on the JNI side
     */
    public native void startProcessSoundFontNative(Object[] data, int id);


    /**
     * Start processing the programs of the sound font
     *
     * @param soundFontToUse sound font to use by default
     * @param midis          instruments used
     * @param id             Instance id of the score manager on the JNI side
     */
    public native void startProcessProgramsNative(String soundFontToUse, int[] midis, int id);

    /**
     * Dispatch a touch event on a given handler
     * @param id id of the handler
     */
    private native void onProgressViewTouch(int progress, int id);

    /**
     * Ask the JNI code if the current loop is enabled
     * @param id id of the handler
     */
    private native boolean isLoopEnabled(int id);

    /**
     * Ask the JNI code if the current track is playing
     * @param id id of the handler
     */
    private native boolean isPlayingNative(int id);

    /**
     * Send tick for hero code
     */
    public native void drawHero(Object data, int width, int height, int instanceId);

    /**
     * Update asset manager reference
     */
    public native void setAssetManager(Object data, int instanceId);

    /**
     * Clean hero instrument
     * @param instanceId
     */
    public native void removeInstru(int instanceId);

    /**
     * Go back in the native player
     *
     * @param id Instance id of the score manager on the JNI side
     */
    private native void back(int id);

    /**
     * @param listener the ScoreViewListener to set
     */
    public void setListener(ScoreViewListener listener) {
        this.listener = listener;
    }

    /**
     * @return the current score
     */
    public Score getScore() {
        return this.score;
    }

    /**
     * @param score the score to set
     */
    public void setScore(Score score) {
        // Stays false until onNativePrepareFinish reports the new score prepared.
        this.ready = false;
        this.score = score;
        CrashReporter.setCrashlyticsString("sheet music",score.getResourceId());

        //Load the previously saved tracks
        this.loadPreferedTracksForThisSong();
        this.pitch = this.prefs.getInt(score.getResourceId() + "-pitch", 0);
        this.tabStaffType = getRelevantStaffTypeForThisScore();
        this.tempoRatio = getLastTempoRatioForThisScore();

        this.metronomeActive = this.prefs.getBoolean(score.getResourceId() + "-metronome", false);
        this.countdownActive = this.prefs.getBoolean(score.getResourceId() + "-countdown", false);
        this.repeatActive = this.prefs.getBoolean(score.getResourceId() + "-repeat", false);
        toggleMetronome(this.metronomeActive, instanceId);
        setCountdown(this.countdownActive, instanceId);

        // Also writes the zoom type back to prefs, which is a no-op when the value came from
        // prefs.
        setZoomType(getPreferedZoomTypeForThisScore());

        // Runs before initScore receives the track midis and volumes.
        for (Track track : score.getTracks()) {
            track.loadPreferences(score, prefs);
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The default progress 50 gives a gain of 0.1 + 0.05 × 2 = 0.2.
        int progress = sharedPref.getInt("gainGeneral", 50);
        double gain = computeFluidSynthGain(progress);
        initScore(score.getDecodedTracks(), score.getTrackIds(), score.getTrackMidis(prefs), score.getTrackVolumes(), gain, instanceId);
        // Instrument parsing is queued on drawThread, behind any message already there, such as
        // MESSAGE_START_INSTANCE.
        Message message = drawHandler.obtainMessage(MESSAGE_PREPARE_INSTRUMENT_DRAW);
        Bundle b = new Bundle();
        b.putBoolean("ukulelize", score.isUkulele());
        message.setData(b);
        drawHandler.sendMessage(message);
    }

    /**
     * @param progress gain value between 0 and 1000
     * @return computed value for FluidSynth gain
     */
    private double computeFluidSynthGain(int progress) {
        // Dividing by 1000d avoids integer division. Progress 0..1000 maps to 0.1..2.1, and 500
        // gives 1.1.
        return 0.1d + (progress / 1000d) * 2;
    }

    /**
     * Set and save the staff type to display
     *
     * @param newType new type to use
     */
    public void setTabStaffType(int newType) {
        this.tabStaffType = newType;
        saveStaffTypeForThisScore();
    }

    /**
     * @return the current note display type
     */
    public int getTabStaffType() {
        return this.tabStaffType;
    }

    /**
     * @return the current zoom type shown
     */
    public int getZoomType() {
        return this.zoomType;
    }

    public int getHeroMode() {
        return heroMode;
    }

    /**
     * Set zoom factor
     *
     * @param type type of the factor : 0, 1 or 2
     * @return new zoom factor
     */
    public float setZoomType(int type) {
        // Stored and saved even when outside 0..2. In that case zoomFactor keeps its previous
        // value.
        this.zoomType = type;
        switch (type) {
            case 0:
                // Scaled by screen density. At density 2.0, type 0 gives 1.4.
                this.zoomFactor = 0.7f * density;
                break;
            case 1:
                this.zoomFactor = 1.0f * density;
                break;
            case 2:
                this.zoomFactor = 1.2f * density;
                break;

        }
        saveZoomTypeForThisScore();
        return this.zoomFactor;
    }

    /**
     * Prepare the drawing of the score for the given width
     */
    public void prepareDraw(int width) {
        this.drawWidth = width;
        // Requires setScore to have been called.
        int[] selectedTrackIds = this.score.getSelectedTrackIndices();
        prepareDrawAsync(this.drawWidth, this.zoomFactor, this.tabStaffType, selectedTrackIds);

    }

    /**
     * Draw the instrument bitmap into the given {@link android.graphics.Bitmap} with the instrument type
     *
     * @param bitmap         {@link android.graphics.Bitmap} to draw on
     * @param instrumentType instrument type
     */
    @Override
    public void drawInstrument(Bitmap bitmap, int instrumentType) {
        this.instrumentViewType = instrumentType;
        int height = bitmap.getHeight();
        // Width over height. A 600×400 bitmap gives 1.5.
        float a = (float) bitmap.getWidth() / height;
        // The guitar hero layout is used only for bitmaps less than twice as wide as tall, with a
        // guitar-type view.
        boolean isGuitarHero = a < 2f && (this.isGuitarVisible());
        int offset = 0;
        if (isGuitarHero) {
            if (a < 1) {
                // For a below 1 this equals half the width. A 300×600 bitmap gives 150.
                offset = (int) (height * (a / 2));
            } else {
                // For a from 1 up to 2 this is height squared over width. A 600×400 bitmap gives
                // 266.
                offset = (int) (height / a);
            }
        }
        drawInstrument(bitmap, instanceId, bitmap.getHeight(), instrumentType, offset, isGuitarHero);
    }

    @Override
    public void onReadyToDraw(Bitmap bitmap, int width, int height) {
        drawHero(bitmap, width, height, instanceId);
    }

    /**
     * Prepare the drawing of the notes.
     *
     * @param width   width of the view where the score is drawn
     * @param factor  factor to use to draw the notes
     * @param tabType tab type used for the score drawing
     * @param indices indices for the tracks
     */
    private void prepareDrawAsync(int width, float factor, int tabType, int[] indices) {
        // Start time for the preparation timing sent from onNativePrepareFinish.
        this.prepareStartTime = System.currentTimeMillis();
        // While true, startOrPausePlayer refuses to start and refreshNoteView skips its callback.
        this.preparing = true;
        Message message = drawHandler.obtainMessage(MESSAGE_PREPARE_NOTES_DRAW);
        // Values are copied into the bundle now. A pitch change made later needs a new prepare to
        // take effect.
        Bundle data = new Bundle();
        data.putInt("pitch", this.pitch);
        data.putInt("width", width);
        data.putFloat("zoom", factor);
        data.putInt("type", tabType);
        data.putIntArray("tracks", indices);
        message.setData(data);
        drawHandler.sendMessage(message);
    }

    public void drawHeroTick(final int x, final int y, final int position) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // x is shifted down by one before posting on the main thread.
                BusProvider.getBus().post(new HeroEvent(x - 1, y, position));
            }
        });
    }

    public void drawHeroTickTuner(final int index) {

    }

    public void drawHeroFinished(final int newLine) {
        // Posted on the calling thread, unlike drawHeroTick, with the line shifted down by one.
        BusProvider.getBus().post(new HeroDrawFinishedEvent(newLine - 1));

    }

    public boolean isCountdownActive() {
        return countdownActive;
    }

    /**
     * Called when finished draw the notes in UI thread
     * @param noteCounts array of notes counts for each track
     */
    public void onNativePrepareFinish(final int[] noteCounts) {
        preparing = false;
        // Both flags change on the calling thread, before the UI callbacks below run.
        ready = true;
        trackNoteCounts = noteCounts;
        long endTime = System.currentTimeMillis();

        // Reports how long the prepare took, measured from prepareDrawAsync.
        JellyApp.sendTiming(context, R.string.category_timing_score, R.string.name_preparing_timing_score,
                score.getResourceId(), endTime - prepareStartTime);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    BusProvider.getBus().post(new ReplaceCursorEvent());
                    // The listener learns whether this is the first prepare of the manager.
                    listener.onTrackStateChanged(firstLoad, noteCounts);
                    // Must run before firstLoad is cleared, or the guard inside would skip it. If
                    // no listener is set, firstLoad stays true and the next prepare tries again.
                    initSoloAndMuteForFirstTime();
                    firstLoad = false;
                }
            }
        });
    }

    /**
     * Instruments can be set solo or mute when they are loaded for the first time in this song.
     */
    final void initSoloAndMuteForFirstTime() {
        // Applies saved solo and mute states only once per manager, on the first finished prepare.
        if (!firstLoad) {
            return;
        }
        int i = 0;
        for (Track track : score.getTracks()) {
            // Only tracks flagged solo or muted are sent. Other tracks keep whatever state the
            // native side holds.
            if (track.isSolo()){
                solo(i, track.isSolo(), instanceId);
            }
            if (track.isMuted()){
                mute(i, track.isMuted(), instanceId);
            }
            i++;
        }
    }

    public boolean isMetronomeActive() {
        return metronomeActive;
    }

    public void changeGeneralVolume(int progress) {
        double completeGain = computeFluidSynthGain(progress);
        changeGeneralGain(completeGain, instanceId);
    }

    @Override
    public void readyToDrawNotes(Object destinationBitmap) {
        drawNotes(destinationBitmap, instanceId);
    }

    @Override
    public void readyToRemoveInstru() {
        removeInstru(instanceId);
    }

    public int checkPlayer() {
        return checkPlayer(instanceId);
    }

    public void clearHighlightSelectionJava() {
        BusProvider.getBus().post(new CursorPosition(0.0F, 0.0F, -1, -1));
    }

    public void handleDataMic(float[] data) {
        process(data, instanceId);
    }

    public void tapOnScoreView(int x, int y, int track) {
        tapOnScoreView(x, y, track, instanceId);
    }

    /**
     * Runs on drawThread. Unknown message types return false.
     */
    @Override
    public boolean handleMessage(Message message) {
        boolean toRet = false;
        switch (message.what) {
            case MESSAGE_DRAW_LINE:
                LineView lineView = (LineView) message.obj;
                Bitmap bitmap = lineView.getBitmap();
                // A missing or recycled bitmap is not handed to native code, but the view is still
                // invalidated.
                if (bitmap != null && !bitmap.isRecycled()) {
                    boolean cond = lineView.hasLoop();
                    drawLineFromNative(bitmap, lineView.getPosition(), cond, instanceId);
                    lineView.postInvalidate();
                }
                lineView.postInvalidate();
                toRet = true;
                break;
            case MESSAGE_START_INSTANCE:
                attachThread(instanceId);
                toRet = true;
                break;
            case MESSAGE_STOP_INSTANCE:
                detachThread(instanceId);
                toRet = true;
                break;
            case MESSAGE_PREPARE_NOTES_DRAW:
                Bundle data = message.getData();
                int width = data.getInt("width");
                float factor = data.getFloat("zoom");
                int tabType = data.getInt("type");
                int[] indices = data.getIntArray("tracks");
                int pitch = data.getInt("pitch");
                prepareDrawFromNative(width, factor, tabType, indices, pitch, instanceId);
                toRet = true;
                break;
            case MESSAGE_PREPARE_INSTRUMENT_DRAW:
                Bundle b = message.getData();
                boolean ukulelize = b.getBoolean("ukulelize", false);
                parseFromNative(instanceId, ukulelize);
                toRet = true;
                break;
        }
        return toRet;
    }

    /**
     * @param id Instance id of the score manager on the JNI side
     * Parse and create a version of the current score
     * @param ukulelize true if we need to create an ukulele version if the score contains guitar track
     */
    private native void parseFromNative(int id, boolean ukulelize);


    /**
     * Dispatch the {@link com.calrevel.bus.event.DrawLineEvent} event
     */
    @Subscribe
    public void onDrawLineEvent(DrawLineEvent event) {
        // Obtained before the removal below, so this new message is not yet queued and survives
        // it.
        Message message = drawHandler.obtainMessage(MESSAGE_DRAW_LINE);
        message.obj = event.getLine();
        // Drops any pending draw for the same LineView, so only the latest request per line is
        // drawn.
        drawHandler.removeMessages(MESSAGE_DRAW_LINE, event.getLine());
        drawHandler.sendMessage(message);
    }

    /**
     * Dispatch the {@link com.calrevel.bus.event.InstrumentTouchEvent} event
     */
    @Subscribe
    public void onInstrumentTouchEvent(InstrumentTouchEvent event) {
        tapOnInstrumentView(event.getCoords(), instanceId);
    }

    /**
     * Dispatch the {@link com.calrevel.bus.event.DisplayModeEvent} event
     */
    @Subscribe
    public void onDisplayModeChanged(DisplayModeEvent event) {
        setTabStaffType(event.getMode());
        reload();
    }

    /**
     * Dispatch the {@link com.calrevel.bus.event.PitchEvent} event
     */
    @Subscribe
    public void onPitchChangeEvent(PitchEvent event) {
        this.pitch = event.getPitch();
        prefs.edit().putInt(score.getResourceId() + "-pitch", pitch).apply();
        reload();
    }

    /**
     * Dispatch the {@link com.calrevel.bus.event.SoloTrackEvent} event and save the solo state
     */
    @Subscribe
    public void onSoloTrackEvent(SoloTrackEvent event) {

        // Events arriving before a score is set are ignored.
        if (score != null) {
            Track track = event.getTrack();
            int id = score.getTrackPosition(track);
            // A track not found in the score skips the native call, but its solo state is still
            // saved.
            if (id >= 0)
                solo(id, event.getTrack().isSolo(), instanceId);
            // Per-track keys combine the resource id, the track id and the setting name.
            prefs.edit().putBoolean(score.getResourceId() + "-track" + track.getId() + "-solo", track.isSolo()).apply();

        }
    }

    /**
     * Dispatch the {@link com.calrevel.bus.event.MuteTrackEvent} event and save the mute state
     */
    @Subscribe
    public void onMuteTrackEvent(MuteTrackEvent event) {

        if (score != null) {
            Track track = event.getTrack();
            int id = score.getTrackPosition(track);
            // As for solo, a negative position skips only the native call, not the saved
            // preference.
            if (id >= 0)
                mute(id, event.getTrack().isMuted(), instanceId);
            prefs.edit().putBoolean(score.getResourceId() + "-track" + track.getId() + "-mute", track.isMuted()).apply();

        }
    }

    /**
     * Dispatch the {@link com.calrevel.bus.event.TrackVolumeEvent} event and save the volume for the chosen track
     */
    @Subscribe
    public void onTrackVolumeChanged(TrackVolumeEvent event) {

        if (score != null) {
            Track track = event.getTrack();
            int id = score.getTrackPosition(track);
            // As for solo, a negative position skips only the native call, not the saved
            // preference.
            if (id >= 0)
                changeVolume(id, track.getVolume(), instanceId);
            prefs.edit().putInt(score.getResourceId() + "-track" + track.getId() + "-volume", track.getVolume()).apply();

        }
    }

    /**
     * Dispatch the {@link com.calrevel.bus.event.TempoEvent} event and send the new ratio to the JNI
     */
    @Subscribe
    public void onTempoChangedByUser(TempoEvent event) {
        changeTempo(event.getTempo());
    }

    /**
     * Refresh the score
     */
    public void reload() {
        // Marked not ready even when no score is set.
        this.ready = false;
        if (this.score != null) {
            // A null object matches every message of this type, so all pending line draws are
            // dropped before the new prepare.
            drawHandler.removeMessages(MESSAGE_DRAW_LINE, null);
            int[] trackIds = this.score.getSelectedTrackIndices();
            // The current selection is saved on every reload, so setScore restores it next time.
            saveSelectedTrack(trackIds);
            prepareDrawAsync(drawWidth, zoomFactor, tabStaffType, trackIds);
        }
    }

    /**
     * Refresh the score view with a new width
     *
     * @param width actual width of the score view
     */
    public void reload(int width) {
        this.drawWidth = width;
        reload();
    }

    /**
     * Go back in the native player
     */
    public void back() {
        back(instanceId);
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getViewInstrumentType() {
        return this.instrumentViewType;
    }

    public void setViewInstrumentType(int instrumentType) {
        this.instrumentViewType = instrumentType;
    }

    /**
     * View type 0 means no instrument view.
     */
    public boolean isInstrumentVisible() {
        return getViewInstrumentType() != 0;
    }

    /**
     * View types 1, 4, 5 and 6 count as guitar views for drawInstrument.
     */
    public boolean isGuitarVisible() {
        return
                instrumentViewType == 1
                        || instrumentViewType == 4
                        || instrumentViewType == 5 ||
                        instrumentViewType == 6;
    }

    public void refreshNoteView() {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Not called while a prepare is in progress.
                if (listener != null && !preparing) {
                    listener.showPremiumCongrats();
                }
            }
        });
    }

    /**
     * Stop and destroy all the threads linked to this handler.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void release() {
        // Cleared first, so runnables already posted to mainHandler skip their listener calls.
        this.listener = null;
        this.context = null;
        this.preparing = false;

        // Playback is stopped while the bus registration and native instance still exist.
        if (this.isPlaying()) {
            startOrPausePlayer();
        }
        BusProvider.getBus().unregister(this);
        // Pending draw work is dropped so nothing else runs on drawThread before the detach.
        drawHandler.removeMessages(MESSAGE_DRAW_LINE);
        drawHandler.removeMessages(MESSAGE_PREPARE_INSTRUMENT_DRAW);
        drawHandler.removeMessages(MESSAGE_START_INSTANCE);
        drawHandler.removeMessages(MESSAGE_PREPARE_NOTES_DRAW);
        Message message = drawHandler.obtainMessage(MESSAGE_STOP_INSTANCE);
        // Placed at the front so detachThread runs before any message still queued.
        drawHandler.sendMessageAtFrontOfQueue(message);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // quitSafely lets messages already due, including MESSAGE_STOP_INSTANCE, run before
            // the looper ends.
            drawThread.quitSafely();
        } else {
            drawThread.quit();
        }
        this.destroy(instanceId);

        // Blocks the caller until the sound font thread returns.
        if (this.soundFontThread != null) {
            try {
                this.soundFontThread.join();
                this.soundFontThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Blocks the caller until the player thread returns.
        if (this.playerThread != null) {
            try {
                this.playerThread.join();
                this.playerThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Lets the next manager start the sound font thread again.
        soundFontStarted = false;

        EventTimer.mStillRunning = false;
    }

    /**
     * Start processing the sound font programs in a background thread, once
     */
    public void startProcessSoundFontFromThread() {
        // Read even when the thread is not started.
        final int[] midis = score.getTrackMidis(prefs);
        // A thread is started only once per process until release() resets the flag.
        if (!soundFontStarted) {
            this.soundFontThread = new Thread() {
                @Override
                public void run() {
                    this.setPriority(Thread.MAX_PRIORITY);
                    String soundFont = "TimGM6mb.sf2";
                    startProcessProgramsNative(soundFont, midis, instanceId);
                }
            };
            this.soundFontThread.start();
        }
        soundFontStarted = true;
    }

    /**
     * Dispatch the progress to the listener on the UI thread
     *
     * @param position position in the score
     */
    public void onProgressUpdated(final int position) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSelectionChanged(position);
                }
            }
        });
    }

    /**
     * Called when the player stops
     */
    public void onPlayerStopCallback() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Set on the main thread, after the player has reported its stop.
                playing = false;
                if (listener != null) {
                    listener.onScrollEnd();
                }
            }
        });
    }

    /**
     * Dispatch a touch on the progress view to the native side
     */
    public void onProgressViewTouch(int index) {
        onProgressViewTouch(index, instanceId);
    }

    /**
     * @return Id of the selected tracks for the current song
     */
    public String[] getSelectedTrackIds() {
        String[] selectedTrackId;
        List<String> selectedTrackIds = new ArrayList<String>();
        int i;
        // Saved indices are mapped to track ids. Indices past the last track are skipped.
        String defaultTracks = prefs.getString(score.getResourceId() + "-tracks", null);
        if (defaultTracks != null) {
            String[] trackIndexes = defaultTracks.split(",");
            for (i = 0; i < trackIndexes.length; i++) {
                int trackIndex = Integer.parseInt(trackIndexes[i]);
                int j = 0;
                for (Track track : score.getTracks()) {
                    if (trackIndex == j) {
                        selectedTrackIds.add(track.getId());
                        break;
                    }
                    j++;
                }
            }
            selectedTrackId = new String[selectedTrackIds.size()];
            selectedTrackIds.toArray(selectedTrackId);
        } else {
            // With nothing saved, a single-element array is returned. Its element is null when the
            // score has no first track.
            selectedTrackId = new String[1];
            if (score.getFirstTrack() != null) {
                selectedTrackId[0] = score.getFirstTrack().getId();
            }
        }

        return selectedTrackId;
    }

    /**
     * Set the selected tracks when the user loads a new song
     */
    private void loadPreferedTracksForThisSong() {
        // Same saved format as getSelectedTrackIds. Out-of-range indices select nothing.
        String defaultTracks = prefs.getString(score.getResourceId() + "-tracks", null);
        if (defaultTracks != null) {
            String[] trackIndexes = defaultTracks.split(",");
            for (int i = 0; i < trackIndexes.length; i++) {
                int trackIndex = Integer.parseInt(trackIndexes[i]);
                int j = 0;
                for (Track track : score.getTracks()) {
                    if (trackIndex == j) {
                        score.selectTrack(track);
                        break;
                    }
                    j++;
                }
            }
        } else {
            // Used only when no selection has ever been saved for this score.
            score.selectDefaultTrack();
        }
    }

    public void changeTempo(int tempo) {
        // The tempo is saved before the native call. The ratio returned by the native side is then
        // saved too.
        saveTempoForThisScore(tempo);
        tempoRatio = changeTempo(tempo, instanceId);
        saveTempoRatioForThisScore(tempoRatio);
    }

    /**
     * Called after playing has been toggled. Starting stamps the time; stopping measures from that
     * stamp.
     */
    private void logPlayingTime() {
        if (playing) {
            playStartTime = System.currentTimeMillis();
        } else {
            lastPlayingTime = System.currentTimeMillis() - playStartTime;
            // Only sessions of at least 3000 ms are reported. A 2500 ms session is kept in
            // lastPlayingTime but not sent.
            if (lastPlayingTime >= 3000) {
                JellyApp.sendTiming(context, R.string.category_timing_score, R.string.name_playing_timing_score,
                        score.getResourceId(), lastPlayingTime);
            }
        }
    }

    /**
     * Pause or start the native player
     */
    public boolean startOrPausePlayer() {

        // Playback cannot start or pause while a prepare is in progress. The call returns false.
        if (preparing) {
            return false;
        }
        // A player thread just started has not yet marked the native side playing: wait for it,
        // so the pause below reaches it instead of joining a thread that would never end.
        while (playing && playerThread != null && playerThread.isAlive() && !isPlayingNative(instanceId)) {
            Thread.yield();
        }
        if (isPlayingNative(instanceId)) {
            // With a track already playing natively, the call toggles synchronously, and 1 means
            // it is playing.
            playing = startNativePlayer(instanceId) == 1;
        } else {
            // The flag is flipped before the native player has actually started on the new thread.
            playing = !playing;
            if (this.playerThread != null) {
                try {
                    // Blocks the caller until the previous player thread has returned, so at most
                    // one player thread exists.
                    this.playerThread.join();
                    this.playerThread = null;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            this.playerThread = new Thread() {
                @Override
                public void run() {
                    this.setPriority(Thread.MAX_PRIORITY);
                    startNativePlayer(instanceId);
                }
            };
            this.playerThread.start();
        }
        logPlayingTime();
        return playing;
    }


    /**
     * Ask the native side if the loop is enabled
     */
    public boolean isLoopEnabled() {
        return isLoopEnabled(instanceId);
    }

    /**
     * Change the hero mode
     */
    public void changeHeroMode(int newMode) {
        // Stored before the native call, so heroModeCallback reports the new mode.
        heroMode = newMode;
        enableHeroMode(newMode, instanceId);
    }

    /**
     * Set the metronome volume
     */
    public native void setVolumeMetronome(int volume, int id);

    public boolean isReady() {
        return ready;
    }

    @Subscribe
    public void onChangeSoundfontEvent(InstrumentChange event) {
        // Uses indexOfTrack, not getTrackPosition, and the midi choice is saved per track id.
        changeSoundFontForTrack(score.indexOfTrack(event.getTrack()), event.getInstrument().getPreset(), instanceId);
        prefs.edit().putInt(score.getResourceId() + "-track" + event.getTrack().getId() + "-midi", event.getInstrument().getPreset()).apply();
    }

    public int getCurrentPitch() {
        return pitch;
    }

    public boolean toggleMetronome() {
        // The toggle is flipped, sent to the native side, then saved per score. A score must be
        // set.
        metronomeActive = !metronomeActive;
        toggleMetronome(metronomeActive, instanceId);
        prefs.edit().putBoolean(score.getResourceId() + "-metronome", metronomeActive).apply();

        return metronomeActive;
    }

    public boolean toggleRepeat() {
        repeatActive = !repeatActive;
        setLoop(repeatActive, instanceId);
        prefs.edit().putBoolean(score.getResourceId() + "-repeat", repeatActive).apply();
        return repeatActive;
    }

    public boolean toggleCountdown() {
        countdownActive = !countdownActive;
        setCountdown(countdownActive, instanceId);
        prefs.edit().putBoolean(score.getResourceId() + "-countdown", countdownActive).apply();

        return countdownActive;
    }

    public int setCursorPosition(int line, float x, int track, float y) {
        // A stored line below zero is clamped to zero. Otherwise only non-negative lines replace
        // the stored one.
        if (this.cursorLine < 0) {
            this.cursorLine = Math.max(0, line);
        } else if (line >= 0) {
            this.cursorLine = line;
        }

        this.cursorX = line;

        // A negative track keeps the previous track.
        if (track >= 0) {
            this.cursorTrack = track;
        }
        this.cursorY = y;

        int lineNumber = 0;
        for (int i = 0; i < cursorLine; i++) {
            lineNumber += trackNoteCounts[i];
        }

        int cursorTrackNumber = 0;

        // Same sum for the track. cursorLine and cursorTrack must not exceed
        // trackNoteCounts.length.
        for (int i = 0; i < cursorTrack; i++) {
            cursorTrackNumber += trackNoteCounts[i];
        }
        // x and y are truncated to int before reaching the native side.
        return setCursorPosition((int) x, lineNumber, (int) y, cursorTrackNumber, instanceId);
    }

    public long getLastPlayingTime() {
        return lastPlayingTime;
    }

    public boolean isRepeatActive() {
        return repeatActive;
    }
}
