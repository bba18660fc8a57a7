/*
 * Turns an incoming deep link or notification tap into the matching in-app screen, acting as a
 * short-lived relay. Each onResume builds fresh score, user and artist loaders with this activity
 * as listener, then dispatches the intent. The load's callback either hands the result to the
 * target screen or shows a toast, and in each case finishes. onPause detaches and drops the
 * loaders, so a response arriving while paused reaches no one, and the intent is dispatched again
 * on the next resume.
 */
package com.calrevel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.calrevel.JellyApp;
import com.calrevel.model.Artist;
import com.calrevel.model.Score;
import com.calrevel.model.User;
import com.calrevel.rest.request.ArtistDetailListener;
import com.calrevel.rest.request.ArtistService;
import com.calrevel.rest.request.ScoreDetailLoader;
import com.calrevel.rest.request.ScoreListener;
import com.calrevel.rest.request.UserListener;
import com.calrevel.rest.request.UserService;
import com.calrevel.scores.R;
import com.calrevel.utils.notification.NotificationScheduler;

import java.util.List;

public class WebIntentReceiverActivity extends Activity implements UserListener, ScoreListener, ArtistDetailListener {


    /**
     * Runs from onResume, after the loaders exist. A host containing "calrevel" is routed by
     * path. Any other host is routed by its name ("profile", "sheetmusic", "artist", "search").
     * With no data, the "NSI" extra is taken as a score id. Anything unmatched shows a toast and
     * finishes.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            String host = uri.getHost();
            int action;
            // A host qualifies here when its text merely contains the word, and its section comes
            // from the path. Any other link carries the section as the host itself.
            if (host.contains("calrevel")) {

                // A path naming no known section falls through to the toast and finish below.
                if (handlePathSegments(uri)) {
                    return;
                }
            } else {
                // The host is first mapped to a code and then dispatched. An unknown host yields
                // -1, which no case below handles, so it reaches the toast and finish.
                switch (host) {
                    case "profile":
                        action = 0;
                        break;
                    case "sheetmusic":
                        action = 1;
                        break;
                    case "artist":
                        action = 2;
                        break;
                    case "search":
                        action = 3;
                        break;
                    default:
                        action = -1;
                        break;
                }
                switch (action) {
                    case 0:
                        openProfileUri(uri);

                        return;
                    case 1:
                        openScoreUri(uri);

                        return;
                    case 2:
                        openArtistUri(uri);
                        return;
                    case 3:
                        openSearchUri(uri);

                        return;
                }
            }


        } else if (getIntent().getExtras() != null && getIntent().getExtras().getString("NSI") != null) {
            // Records the notification tap before loading. When the NT extra is absent, getInt
            // falls back to 0.
            JellyApp.trackEvent(this, "clic notif", new String[][]{{"type notif", NotificationScheduler.getActionName(getIntent().getExtras().getInt("NT"))}});
            loadScore(getIntent().getExtras().getString("NSI"));
            return;
        }
        Toast.makeText(this, getString(R.string.Nothing_to_show), Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Acts on the first segment naming a known section and always takes the id from the last
     * segment. For example, /sheet-music-tabs/adele/someone-like-you/50a36b320be587655186eb08
     * loads score 50a36b320be587655186eb08. Score pages are recognized under several localized
     * section names. Returns false when no segment names a known section.
     */
    private boolean handlePathSegments(Uri uri) {
        List<String> l = uri.getPathSegments();
        // This value is read once before the loop, so for /profile/abc the id is abc.
        String scoreId = uri.getLastPathSegment();
        for (String s : l) {
            if (s.equalsIgnoreCase("profile")) {
                profileLoader.loadUser(scoreId);
                return true;
            } else if (s.equalsIgnoreCase("artist")) {
                artistLoader.loadArtist(scoreId);
                return true;
            } else if (s.equalsIgnoreCase("partition-tablature") || s.equalsIgnoreCase("accords-paroles") ||
                    s.equalsIgnoreCase("sheet-music-tabs") || s.equalsIgnoreCase("chords-lyrics") ||
                    s.equalsIgnoreCase("partitura-musica-tablatura") || s.equalsIgnoreCase("acordes-letra") ||
                    s.equalsIgnoreCase("partituras-tablaturas") || s.equalsIgnoreCase(Uri.decode("%D0%B0%D0%BA%D0%BA%D0%BE%D1%80%D0%B4%D1%8B-%D1%82%D0%B5%D0%BA%D1%81%D1%82"))
                    || s.equalsIgnoreCase(Uri.decode("%D0%BD%D0%BE%D1%82%D1%8B-%D0%BC%D1%83%D0%B7%D1%8B%D0%BA%D0%B0-%D1%82%D0%B0%D0%B1%D1%83%D0%BB%D0%B0%D1%82%D1%83%D1%80%D1%8B"))) {
                openScoreUri(uri);
                return true;
            } else if (s.equalsIgnoreCase("search")) {
                openSearchUri(uri);
                finish();
                return true;
            }
        }
        return false;
    }

    private void openArtistUri(Uri uri) {
        String id = uri.getLastPathSegment();
        artistLoader.loadArtist(id);
    }

    private void openProfileUri(Uri uri) {
        String id = uri.getLastPathSegment();
        profileLoader.loadUser(id);
    }


    private void loadScore(String id) {
        // A null or empty id sends no request, so none of the callbacks that finish the activity
        // will run.
        if (!TextUtils.isEmpty(id)) {
            // For id abc, the path passed to the loader is /api/v1.2/score/abc.
            String url = "/api/v1.2/score/" + id;
            if (scoreLoader == null) {

            }
            scoreLoader.loadDetail(url);
        }
    }

    private void openScoreUri(Uri uri) {
        String id = uri.getLastPathSegment();
        loadScore(id);
    }

    private void openSearchUri(Uri uri) {
        // getQueryParameter returns null when q is absent, and that null is passed on as the
        // search_word extra.
        String term = uri.getQueryParameter("q");
        startSearch(term);
    }

    private void startSearch(String term) {
        Intent search_intent = new Intent(this, SearchActivity.class);
        search_intent.putExtra("search_word", term);
        startActivity(search_intent);
        // Finishing removes this relay from the back stack, so pressing Back from search does not
        // return to it.
        finish();
    }


    /**
     * These are non-null only between onResume and onPause, and handleIntent and its helpers rely
     * on onResume having created them.
     */
    ScoreDetailLoader scoreLoader;
    UserService profileLoader;
    ArtistService artistLoader;

    /**
     * Every success callback starts the target screen and finishes, and every error callback
     * toasts and finishes, so one completed load ends this activity.
     */
    @Override
    public void onLoaded(Artist artist) {
        Intent i = new Intent(this, ProfileActivity.class);
        // The artist travels as an intent extra, so Artist must be Parcelable or Serializable for
        // this call to compile.
        i.putExtra("artistFromWeb", artist);
        startActivity(i);
        finish();
    }

    @Override
    public void onScore(Score score) {
        score.openInApp(this);
        finish();
    }

    @Override
    public void onUserLoaded(User user) {
        Intent i = new Intent(this, ProfileActivity.class);
        i.putExtra("userFromWeb", user);
        startActivity(i);
        finish();
    }

    @Override
    public void onError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onUserError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_share_receiver_activity);
        // The deep link is reported on creation only, not on each resume. The data may be null for
        // a notification launch.
        JellyApp.trackDeepLink(this, getIntent().getData());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing each listener before dropping its loader stops a response that arrives after
        // pause from calling back into this activity.
        scoreLoader.setListener(null);
        scoreLoader = null;
        artistLoader.setListener(null);
        artistLoader = null;
        profileLoader.setUserListener(null);
        profileLoader = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // New loaders are created on every resume and handleIntent runs again with them, so
        // returning to this activity repeats the request for the same intent.
        scoreLoader = new ScoreDetailLoader(this);
        scoreLoader.setListener(this);
        profileLoader = new UserService(this);
        profileLoader.setUserListener(this);
        artistLoader = new ArtistService(this);
        artistLoader.setListener(this);
        handleIntent();

    }
}
