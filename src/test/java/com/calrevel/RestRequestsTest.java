/*
 * Calls the app's request classes directly against the test backend and search servers, and checks
 * both the listener callbacks and the server store. Rec implements every listener involved,
 * records each call's argument under its method name, and notes whether that call ran on the main
 * looper. await waits for one name and returns its value. Tests clear Rec between steps so a later
 * await can't match an earlier call. store reads server data under the store's monitor. loadScore
 * fetches a full Score to pass into later requests.
 */
package com.calrevel;

import android.os.Looper;

import com.calrevel.model.AlgoliaResultScore;
import com.calrevel.model.Score;
import com.calrevel.model.Songbook;
import com.calrevel.model.User;
import com.calrevel.rest.AlgoliaScoreSearcher;
import com.calrevel.rest.SearchResultListener;
import com.calrevel.rest.request.AddScoreListener;
import com.calrevel.rest.request.AuthListener;
import com.calrevel.rest.request.AuthService;
import com.calrevel.rest.request.DeleteScoreListener;
import com.calrevel.rest.request.ProfileUpdateListener;
import com.calrevel.rest.request.ScoreDetailLoader;
import com.calrevel.rest.request.ScoreListListener;
import com.calrevel.rest.request.ScoreListener;
import com.calrevel.rest.request.SongbookListListener;
import com.calrevel.rest.request.SongbookListener;
import com.calrevel.rest.request.SongbookRequest;
import com.calrevel.rest.request.SongbookScoreManager;
import com.calrevel.rest.request.UserListener;
import com.calrevel.rest.request.UserService;
import com.calrevel.rest.response.AuthResponse;
import com.calrevel.scores.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's request classes against the stand-in backend and search servers. */
public class RestRequestsTest extends AppTestCase {

    /** Records the last call of each listener method the request classes make, by method name. */
    static class Rec implements AuthListener, SongbookListener, SongbookListListener, ScoreListListener, AddScoreListener,
            DeleteScoreListener, ScoreListener, UserListener, ProfileUpdateListener, SearchResultListener {
        /**
         * Concurrent because callbacks arrive on other threads. A later call of the same method
         * overwrites the earlier value.
         */
        final Map<String, Object> got = new ConcurrentHashMap<>();
        /**
         * volatile so the test thread sees the value written on the callback thread. It reflects
         * only the latest recorded call.
         */
        volatile boolean onMainThread;

        void put(String name, Object value) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            // ConcurrentHashMap rejects null values, so a null argument is stored as the string
            // "null" and containsKey still reports the call.
            got.put(name, value == null ? "null" : value);
        }

        @SuppressWarnings("unchecked")
        <T> T get(String name) {
            // The cast is unchecked, so a wrong type fails with ClassCastException where the
            // caller assigns the result.
            return (T) got.get(name);
        }

        public void onAuthenticated(AuthResponse r) { put("onAuthenticated", r); }
        public void onError(String m) { put("onError", m); }
        public void onSongbookAdded(Songbook s) { put("onSongbookAdded", s); }
        public void onSongbookError(String m) { put("onSongbookError", m); }
        public void onSongbooksLoaded(List<Songbook> l) { put("onSongbooksLoaded", l); }
        public void onSongbooksError(String m) { put("onSongbooksError", m); }
        public void onScoresLoaded(List<Score> l) { put("onScoresLoaded", l); }
        public void onScoresError(String m) { put("onScoresError", m); }
        public void onSuccess() { put("onSuccess", true); }
        public void onScoreDeleted(Songbook s, Score sc) { put("onScoreDeleted", sc); }
        public void onScore(Score s) { put("onScore", s); }
        public void onMessage(String m) { put("onMessage", m); }
        public void onUserLoaded(User u) { put("onUserLoaded", u); }
        public void onUserError(String m) { put("onUserError", m); }
        public void onUpdated(User u) { put("onUpdated", u); }
        public void onResults(ArrayList<AlgoliaResultScore> l) { put("onResults", l); }
        public void onFailure() { put("onFailure", true); }
    }

    /** Waits for the named listener call and returns what it passed. */
    static <T> T await(AppTestCase test, Rec rec, String name) throws Exception {
        test.waitFor(() -> rec.got.containsKey(name));
        return rec.get(name);
    }

    <T> T store(java.util.function.Function<Store, T> read) {
        synchronized (server.store()) {
            return read.apply(server.store());
        }
    }

    static Score loadScore(AppTestCase test, String id) throws Exception {
        Rec rec = new Rec();
        ScoreDetailLoader loader = new ScoreDetailLoader(test.context());
        loader.setListener(rec);
        loader.loadDetail("/api/v1.2/score/" + id);
        return await(test, rec, "onScore");
    }

    @Test
    public void emailLoginCreatesAccountsAndChecksPasswords() throws Exception {
        Rec rec = new Rec();
        AuthService auth = new AuthService(context());
        auth.setListener(rec);

        auth.loginWithEmail("dana@example.com", "dana-pass");
        AuthResponse created = await(this, rec, "onAuthenticated");
        // An unknown email creates an account: isCreated is true, the new access token maps to the
        // new id in the server's token table, and the email is stored with that user.
        assertTrue(created.isCreated());
        String id = created.getUser().getUserId();
        assertEquals(id, store(s -> s.tokens.get(created.getAccessToken())));
        assertEquals("dana@example.com", store(s -> s.users.get(id).get("_email").getAsString()));

        rec.got.clear();
        // A wrong password for an existing email must report onError and never onAuthenticated.
        auth.loginWithEmail("dana@example.com", "wrong-pass");
        await(this, rec, "onError");
        assertFalse(rec.got.containsKey("onAuthenticated"));

        rec.got.clear();
        auth.loginWithEmail("alice@example.com", "alice-pass");
        AuthResponse existing = await(this, rec, "onAuthenticated");
        assertFalse(existing.isCreated());
        assertEquals("1", existing.getUser().getUserId());
        assertFalse(existing.getUser().isPremium());
    }

    @Test
    public void changesNeedTheOwnersToken() throws Exception {
        Rec rec = new Rec();
        SongbookRequest songbooks = new SongbookRequest(context());
        songbooks.setSongbookListener(rec);
        // No one is signed in, so the create is refused with the app's add-songbook message, and
        // the store keeps its three songbooks.
        songbooks.createSongbook("1", "Road trip");
        assertEquals(context().getString(R.string.Oops_enable_to_add_songbook_try_again), await(this, rec, "onSongbookError"));
        UserService users = new UserService(context());
        users.setProfileListener(rec);
        // Updating user 1's profile without that user's token fails with "Error", and the stored
        // first name is unchanged.
        users.updateProfile(new User("1"), "alice@example.com", "Mallory", "X");
        assertEquals("Error", await(this, rec, "onError"));
        assertEquals(3, (int) store(s -> s.songbooks.size()));
        assertEquals("Alice", store(s -> s.users.get("1").get("first_name").getAsString()));

        // Signed in as bruno: alice's songbook stays closed to him, his own profile is open.
        signIn("2");
        rec.got.clear();
        SongbookScoreManager manager = new SongbookScoreManager(context());
        manager.setAddListener(rec);
        // Only resource_uri is set. Songbook 201 belongs to user 1, so user 2's add is refused and
        // it keeps its two scores.
        Songbook alices = new Gson().fromJson("{resource_uri: '/api/v1.2/songbook/201'}", Songbook.class);
        manager.addScore(alices, loadScore(this, "102"));
        assertEquals(context().getString(R.string.Oops_error_occured_during_adding_score), await(this, rec, "onError"));
        assertEquals(2, (int) store(s -> s.songbooks.get("201").getAsJsonArray("_scores").size()));

        users = new UserService(context());
        users.setProfileListener(rec);
        users.updateProfile(new User("2"), "bruno@example.com", "Bruno", "K.");
        await(this, rec, "onUpdated");
        assertEquals("K.", store(s -> s.users.get("2").get("last_name").getAsString()));
    }

    @Test
    public void scoreListPagesWithMeta() throws Exception {
        synchronized (server.store()) {
            // Adds 22 scores for user 3 with ids 900 to 921. With the scores that user already
            // has, the listing totals 24, served as pages of 20 and 4.
            for (int k = 0; k < 22; k++) {
                JsonObject sc = new JsonObject();
                sc.addProperty("id", String.valueOf(900 + k));
                sc.addProperty("_user", "3");
                sc.addProperty("song_id", "25");
                sc.addProperty("artist_id", "12");
                sc.addProperty("_type", 0);
                server.store().scores.put(String.valueOf(900 + k), sc);
            }
        }
        Rec rec = new Rec();
        SongbookScoreManager loader = new SongbookScoreManager(context());
        loader.setListener(rec);
        User chloe = new User("3");
        loader.refreshScores(chloe);
        List<Score> first = await(this, rec, "onScoresLoaded");
        assertEquals(20, first.size());

        rec.got.clear();
        // loadMore returns true when it requests the next page and false once the last page has
        // arrived.
        assertTrue(loader.loadMore(chloe));
        List<Score> second = await(this, rec, "onScoresLoaded");
        assertEquals(4, second.size());
        // A set of both pages must hold 24 items, so no score appears on both pages.
        Set<Score> all = new HashSet<>(first);
        all.addAll(second);
        assertEquals(24, all.size());
        assertFalse(loader.loadMore(chloe));
    }

    @Test
    public void songbookRoundTrip() throws Exception {
        signIn("2");
        Rec rec = new Rec();
        SongbookRequest songbooks = new SongbookRequest(context());
        songbooks.setSongbookListener(rec);
        songbooks.setSongbookListListener(rec);
        SongbookScoreManager scores = new SongbookScoreManager(context());
        scores.setAddListener(rec);
        scores.setDeleteListener(rec);
        scores.setListener(rec);

        songbooks.createSongbook("2", "Road trip");
        Songbook created = await(this, rec, "onSongbookAdded");
        // The id is the last path segment of the resource URI: for example, a URI ending in
        // /songbook/204 gives 204.
        String id = created.getResourceUri().replaceAll(".*/", "");
        assertEquals("Road trip", store(s -> s.songbooks.get(id).get("name").getAsString()));

        Score score = loadScore(this, "101");
        scores.addScore(created, score);
        await(this, rec, "onSuccess");
        assertEquals("[\"101\"]", store(s -> s.songbooks.get(id).getAsJsonArray("_scores").toString()));

        songbooks.loadSongbooksByUser("2");
        List<Songbook> listed = await(this, rec, "onSongbooksLoaded");
        // indexOf finds the created songbook in the fresh list through Songbook equality, so its
        // score count comes from the server listing.
        Songbook roadTrip = listed.get(listed.indexOf(created));
        assertEquals(1, roadTrip.getScoreCount());
        scores.loadScores(roadTrip);
        List<Score> inside = await(this, rec, "onScoresLoaded");
        assertEquals(1, inside.size());
        assertEquals(score, inside.get(0));

        scores.deleteScore(roadTrip, score);
        assertEquals(score, await(this, rec, "onScoreDeleted"));
        assertEquals(0, (int) store(s -> s.songbooks.get(id).getAsJsonArray("_scores").size()));

        songbooks.deleteSongbook(roadTrip);
        // deleteSongbook reports through no recorded callback here, so the test waits on the store
        // instead and then checks that songbook 203 remains.
        waitFor(() -> !store(s -> s.songbooks.containsKey(id)));
        assertTrue(store(s -> s.songbooks.containsKey("203")));
    }

    @Test
    public void searchSuggestionsArriveOnTheMainThread() throws Exception {
        Rec rec = new Rec();
        new AlgoliaScoreSearcher(rec).search("lantern");
        List<AlgoliaResultScore> hits = await(this, rec, "onResults");
        // onMainThread records the thread of the onResults call, so this requires results to be
        // delivered on the main looper.
        assertTrue(rec.onMainThread);
        List<String> names = new ArrayList<>();
        for (AlgoliaResultScore hit : hits) names.add(hit.getTrackName());
        // The chords score of "Lantern Light" (score_type 1) is filtered out by the app's facet filter.
        assertEquals(1, names.stream().filter("Lantern Light"::equals).count());
    }
}
