/*
 * Shows a chord dictionary screen: the user picks a root note and a quality, the native parseChord
 * returns the chord data, and the activity slices it into Chord items for a RecyclerView and shows
 * the chord name in a TextView. rootNote and quality are shared state; each click updates one of
 * them and then calls loadChords and onError in that order, and both read the two fields. A
 * premium mask view is hidden by access level at start and faded out when either of two bus events
 * arrives. Lifecycle methods pair bus register with unregister and API client connect with
 * disconnect.
 */
package com.calrevel.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calrevel.JellyApp;
import com.calrevel.bus.BusProvider;
import com.calrevel.bus.event.PlaybackStartedEvent;
import com.calrevel.bus.event.ZoomEvent;
import com.calrevel.model.Chord;
import com.calrevel.rest.request.HistoryService;
import com.calrevel.scores.R;
import com.calrevel.ui.adapter.ChordsAdapter;
import com.calrevel.utils.DensityUtils;
import com.calrevel.utils.SkuAccessHelper;
import com.squareup.otto.Subscribe;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class DicoChordsActivity extends BaseActivity {
    private GoogleApiClient apiClient;
    Uri fileUri;

    /**
     * ButterKnife-bound fields stay non-private so the generated binder can assign them.
     */
    @Bind(R.id.tv_name_chord)
    TextView TvChordName;

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    @Bind(R.id.stubMaskPremium)
    View viewMaskPremium;
    /**
     * Both are rebuilt on every loadChords call; a fresh list and adapter replace the previous
     * ones.
     */
    ChordsAdapter chordsAdapter;
    ArrayList<Chord> chords;
    HistoryService historyService;

    /**
     * Default root; onCreate loads it with the empty quality, so the first screen shows "A".
     */
    String rootNote = "A";
    /**
     * The empty string means no quality suffix; the default branch of changeQualityNote resets to
     * it.
     */
    String quality = "";

    @Override
    @SuppressLint({"Security", "SetJavaScriptEnabled"})
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views are bound, which is why queryInventory checks
        // viewMaskPremium for null.
        BusProvider.getBus().register(this);

        setContentView(R.layout.activity_dico_chords);
        historyService = new HistoryService(this);

        // Must follow setContentView so the binder finds the views, and precede loadChords and
        // onError, which use recyclerView and TvChordName.
        ButterKnife.bind(this);
        this.apiClient = new GoogleApiClient.Builder(this)
                .addApi(AppIndex.API).build();

        // quality is still empty here, so passing rootNote alone matches the rootNote + quality
        // used by the click handlers.
        loadChords(parseChord(rootNote));
        onError();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.Dico_chords);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, getChordListOrientation(), false));

        // Level 4 and any value other than 5 or 6 hide the mask at once; for 5 and 6 the mask
        // keeps its layout visibility until a bus event fades it, and the tracked property records
        // which case applied.
        switch (SkuAccessHelper.getAccessLevelByPrefs(this)) {
            case 4:
                viewMaskPremium.setVisibility(View.GONE);
                JellyApp.trackEvent(this, "view chordinder", new String[][]{
                        {"improve visibility", "no"}
                });
                break;
            case 5:
            case 6:
                JellyApp.trackEvent(this, "view chordinder", new String[][]{
                        {"improve visibility", "yes"}
                });
                break;
            default:
                viewMaskPremium.setVisibility(View.GONE);
                JellyApp.trackEvent(this, "view chordinder", new String[][]{
                        {"improve visibility", "no"}
                });
                break;
        }

    }

    /**
     * Called by both subscribed bus events. Alpha animates to 0 over 400 ms and only then is the
     * view set INVISIBLE, so it keeps its layout space; an already hidden mask is left alone.
     */
    private void queryInventory() {
        if (viewMaskPremium == null)
            return;

        if (viewMaskPremium.getVisibility() == View.VISIBLE) {
            // hide mask
            viewMaskPremium.animate().alpha(0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    viewMaskPremium.setVisibility(View.INVISIBLE);
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in onCreate so the bus stops delivering events to this activity.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    // orientation of the chord list
    private int getChordListOrientation() {
        // Horizontal only for a landscape tablet; a landscape phone or a portrait tablet gets a
        // vertical list.
        return DensityUtils.isTablet(this) && DensityUtils.isLandscape(this) ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL;
    }

    // ---------------------------------------------------------------------------------------------
    // Purchases
    // ---------------------------------------------------------------------------------------------

    @Subscribe
    public void onBecomePremiumEvent(PlaybackStartedEvent event) {
        queryInventory();
    }

    @Subscribe
    public void onGoldenPackEvent(ZoomEvent event) {
        queryInventory();
    }

    @OnClick(R.id.buttonGetFullApp)
    public void onButtonImproveClick() {
        JellyApp.trackEvent(this, "purchase golden pack", new String[][]{
                {"from", "dico chords"}
        });
        // All three purchase handlers pass request code 3290 and this activity; only the product
        // id differs.
        getBillingHelper().launchPurchaseFlow(this, "golden_pack", 3290, this);
    }

    @OnClick(R.id.buttonPremiumOneMonth)
    public void onButtonOneMonthClick() {
        JellyApp.trackEvent(this, "purchase premium one month", new String[][]{
                {"from", "dico chords"}
        });
        getBillingHelper().launchPurchaseFlow(this, "premium_one_month", 3290, this);
    }

    @OnClick(R.id.buttonPremiumOneYear)
    public void onButtonOneYearClick() {
        JellyApp.trackEvent(this, "purchase premium one year", new String[][]{
                {"from", "dico chords"}
        });
        getBillingHelper().launchPurchaseFlow(this, "premium_one_year", 3290, this);
    }


    // ---------------------------------------------------------------------------------------------
    // Chords
    // ---------------------------------------------------------------------------------------------

    public void onError() {
        // Shows the current chord name, e.g. root "F#" and quality "m7" give "F#m7"; called after
        // every loadChords.
        TvChordName.setText(rootNote + quality);
    }

    /**
     * Decodes the native bytes as UTF-8, removes double quotes and splits the rest into
     * 13-character pieces, one Chord each. Integer division drops a trailing remainder: 40
     * characters give 3 chords and the last character is ignored, and fewer than 13 give an empty
     * list. Each chord is labelled with rootNote + quality as they stand at call time, so callers
     * set both fields first.
     */
    public void loadChords(byte[] arrayC) {
        try {
            String json = new String(arrayC, "UTF-8");
            json = json.replace("\"", "");
            int chordCount = json.length() / 13;
            chords = new ArrayList<Chord>();
            for (int i = 0; i < chordCount; i++) {
                // Piece i spans characters i*13 up to i*13+13, e.g. chord 2 uses indices 26 to 38.
                Chord tmp = new Chord(rootNote + quality, json.substring((i * 13), (i * 13) + 13), 0);
                chords.add(tmp);
            }
            chordsAdapter = new ChordsAdapter(chords);
            recyclerView.setAdapter(chordsAdapter);
        } catch (UnsupportedEncodingException e) {

        }
    }

    /**
     * Reached through onChordClick; sets quality from the clicked id, falls back to the empty
     * suffix for any other id, then reloads with the root unchanged.
     */
    public void changeQualityNote(View view) {
        switch (view.getId()) {
            case R.id.bt_qual_maj:
                quality = "maj";
                break;
            case R.id.bt_qual_m:
                quality = "m";
                break;
            case R.id.bt_qual_7:
                quality = "7";
                break;
            case R.id.bt_qual_5:
                quality = "5";
                break;
            case R.id.bt_qual_m7:
                quality = "m7";
                break;
            case R.id.bt_qual_sus4:
                quality = "sus4";
                break;
            case R.id.bt_qual_maj7:
                quality = "maj7";
                break;
            case R.id.bt_qual_sus2:
                quality = "sus2";
                break;
            case R.id.bt_qual_add9:
                quality = "add9";
                break;
            case R.id.bt_qual_2:
                quality = "2";
                break;
            case R.id.bt_qual_9:
                quality = "9";
                break;
            case R.id.bt_qual_6:
                quality = "6";
                break;
            case R.id.bt_qual_m9:
                quality = "m9";
                break;
            case R.id.bt_qual_7sus4:
                quality = "7sus4";
                break;
            case R.id.bt_qual_m6:
                quality = "m6";
                break;
            case R.id.bt_qual_dim:
                quality = "dim";
                break;
            case R.id.bt_qual_maj9:
                quality = "maj9";
                break;
            case R.id.bt_qual_11:
                quality = "11";
                break;
            case R.id.bt_qual_m11:
                quality = "m11";
                break;
            case R.id.bt_qual_1:
                quality = "1";
                break;
            case R.id.bt_qual_add4:
                quality = "add4";
                break;
            case R.id.bt_qual_3:
                quality = "3";
                break;
            case R.id.bt_qual_m7b5:
                quality = "m7b5";
                break;
            case R.id.bt_qual_add:
                quality = "add";
                break;
            default:
                quality = "";
                break;

        }
        // E.g. root "D" with "sus4" calls parseChord("Dsus4").
        loadChords(parseChord(rootNote + quality));
        onError();
    }

    @OnClick({R.id.bt_root_a, R.id.bt_root_ad, R.id.bt_root_b, R.id.bt_root_c, R.id.bt_root_cd, R.id.bt_root_d
            , R.id.bt_root_dd, R.id.bt_root_e, R.id.bt_root_f, R.id.bt_root_fd, R.id.bt_root_g, R.id.bt_root_gd})
    public void changeRootNote(View view) {
        switch (view.getId()) {
            case R.id.bt_root_a:
                rootNote = "A";

                break;
            case R.id.bt_root_ad:
                rootNote = "A#";
                break;
            case R.id.bt_root_b:
                rootNote = "B";
                break;
            case R.id.bt_root_c:
                rootNote = "C";
                break;
            case R.id.bt_root_cd:
                rootNote = "C#";
                break;
            case R.id.bt_root_d:
                rootNote = "D";
                break;
            case R.id.bt_root_dd:
                rootNote = "D#";
                break;
            case R.id.bt_root_e:
                rootNote = "E";
                break;
            case R.id.bt_root_f:
                rootNote = "F";
                break;
            case R.id.bt_root_fd:
                rootNote = "F#";
                break;
            case R.id.bt_root_g:
                rootNote = "G";
                break;
            case R.id.bt_root_gd:
                rootNote = "G#";
                break;
        }
        // Keeps the current quality, so switching root from A to C with quality "7" reloads "C7".
        loadChords(parseChord(rootNote + quality));
        onError();
    }

    @OnClick({R.id.bt_qual_maj, R.id.bt_qual_m, R.id.bt_qual_7, R.id.bt_qual_5, R.id.bt_qual_m7, R.id.bt_qual_sus4,
            R.id.bt_qual_maj7, R.id.bt_qual_sus2, R.id.bt_qual_add9, R.id.bt_qual_2, R.id.bt_qual_9,
            R.id.bt_qual_6, R.id.bt_qual_m9, R.id.bt_qual_7sus4, R.id.bt_qual_m6, R.id.bt_qual_dim,
            R.id.bt_qual_maj9, R.id.bt_qual_11, R.id.bt_qual_m11, R.id.bt_qual_1, R.id.bt_qual_add4,
            R.id.bt_qual_3, R.id.bt_qual_m7b5, R.id.bt_qual_add})
    public void onChordClick(View view) {
        changeQualityNote(view);
    }

    /**
     * Implemented in a native library loaded by the static block; returns the bytes loadChords
     * decodes.
     */
    public native byte[] parseChord(String rootNote);


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only superclass state is saved; rootNote and quality are not, so a recreated activity
        // restarts at "A" with no quality.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with apiClient.disconnect() in onStop.
        apiClient.connect();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs only when fileUri is set, and always before apiClient.disconnect().
        if (fileUri != null)
            AppIndex.AppIndexApi.viewEnd(apiClient, this, fileUri);
        apiClient.disconnect();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }


    static {
        // Runs once when the class is initialised, before any instance can call parseChord; if
        // either library cannot be loaded, loadLibrary throws and the class fails to initialise.
        System.loadLibrary("skia_android");
        System.loadLibrary("Jellyscorepp");
    }
}
