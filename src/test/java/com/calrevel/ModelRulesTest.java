/*
 * Checks the model layer away from the screens. It covers JSON read through the app's own REST
 * converter, Parcelable round trips of what screens pass each other, and the ORMLite tables filled
 * by the songbook and Popular requests. It also covers Meta's paging and the access levels derived
 * from purchases, the account's premium flag and the free-week expiry. Request-driven checks use
 * RestRequestsTest's Rec listener and await, which hand back what a named callback received. Each
 * test sets its own sign-in state first.
 */
package com.calrevel;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;

import com.calrevel.RestRequestsTest.Rec;
import com.calrevel.auth.AccountHelper;
import com.calrevel.database.DatabaseHelper;
import com.calrevel.database.DatabaseManager;
import com.calrevel.model.ChordPreview;
import com.calrevel.model.Comment;
import com.calrevel.model.Facet;
import com.calrevel.model.InstrumentTrack;
import com.calrevel.model.Score;
import com.calrevel.model.Search;
import com.calrevel.model.Songbook;
import com.calrevel.model.Track;
import com.calrevel.model.TrackPreview;
import com.calrevel.model.User;
import com.calrevel.rest.BaseRestClient;
import com.calrevel.rest.request.FreeWeek;
import com.calrevel.rest.request.SongbookRequest;
import com.calrevel.rest.request.SongbookScoreManager;
import com.calrevel.rest.request.TopRequest;
import com.calrevel.rest.request.UserService;
import com.calrevel.rest.response.Meta;
import com.calrevel.rest.response.TopResponse;
import com.calrevel.scores.R;
import com.calrevel.utils.SkuAccessHelper;
import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import retrofit.mime.TypedString;

import static com.calrevel.RestRequestsTest.await;
import static com.calrevel.RestRequestsTest.loadScore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The model's JSON, parcels and database schema, paging, and the premium and free-week rules. */
public class ModelRulesTest extends AppTestCase {

    /** Reads JSON with the converter every request class uses. */
    static class Json extends BaseRestClient {
        /**
         * Subclassed only to reach createConverter, so the tests parse JSON exactly as requests
         * do, including their adapters and date handling.
         */
        Json(Context context) {
            super(context);
        }

        @SuppressWarnings("unchecked")
        <T> T read(String json, Class<T> type) throws Exception {
            // The converter returns Object, hence the unchecked cast; a wrong type fails at the
            // caller's assignment, not here.
            return (T) createConverter().fromBody(new TypedString(json), type);
        }
    }

    static <T extends Parcelable> T roundTrip(T in) {
        // The object goes inside a Bundle, so its class name is written and its creator is used on
        // reading, as when a screen passes it in an Intent.
        Bundle bundle = new Bundle();
        bundle.putParcelable("x", in);
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Reading must restart at position 0 after writing. The test class's loader is passed so
        // the app's model classes can be found.
        parcel.setDataPosition(0);
        Bundle out = parcel.readBundle(ModelRulesTest.class.getClassLoader());
        parcel.recycle();
        return out.getParcelable("x");
    }

    /**
     * Collects each track's MIDI value in order, so whole track lists can be compared with one
     * assert.
     */
    static List<Object> midis(Collection<? extends InstrumentTrack> tracks) {
        List<Object> out = new ArrayList<>();
        for (InstrumentTrack t : tracks) out.add(t.getMidi());
        return out;
    }

    static List<String> previews(Collection<ChordPreview> previews) {
        List<String> out = new ArrayList<>();
        for (ChordPreview p : previews) out.add(p.getPreview());
        return out;
    }

    @Test
    public void jsonPreviewAdaptersAndDateFormat() throws Exception {
        Json json = new Json(context());
        // Keys are unquoted and strings single-quoted, which the converter accepts. Each
        // tracks_preview entry is a three-element array whose first element, a string, comes back
        // as an integer: '24' gives 24 and '33' gives 33. The second preview reports bass.
        Score score = json.read("{resource_uri: '/api/v1.2/score/7', tracks_preview: [['24', 0, 8], ['33', 2, 6]],"
                + " chords_preview: ['Em', 'G'], user: {resource_uri: '/api/v1.2/user/4/', name: 'Dee'}}", Score.class);
        assertEquals(Arrays.asList(24, 33), midis(score.getTrackPreviews()));
        assertEquals("bass", score.getTrackPreviews().toArray(new TrackPreview[0])[1].getInstrument());
        assertEquals(Arrays.asList("Em", "G"), previews(score.getChordsPreviews()));
        assertTrue(score.isIncomplete());
        // Resource ids are the last segment of resource_uri, with or without a trailing slash:
        // '/api/v1.2/score/7' gives 7 and '/api/v1.2/user/4/' gives 4.
        assertEquals("7", score.getResourceId());
        assertEquals("4", score.getUser().getUserId());

        // The fraction is not read as milliseconds: the time stays what the server sent.
        Calendar date = Calendar.getInstance();
        date.setTime(json.read("{date: '2015-06-10T12:34:56.123456'}", Comment.class).getDate());
        assertEquals(Arrays.asList(2015, Calendar.JUNE, 10, 12, 34, 56), Arrays.asList(date.get(Calendar.YEAR),
                date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.HOUR_OF_DAY),
                date.get(Calendar.MINUTE), date.get(Calendar.SECOND)));
    }

    @Test
    public void parcelsKeepWhatScreensPass() throws Exception {
        signInPremium();
        AccountManager accounts = AccountManager.get(context());
        // Every account is removed again right after signInPremium, so the score is loaded with no
        // account present.
        for (Account account : accounts.getAccounts()) accounts.removeAccountExplicitly(account);
        Score score = loadScore(this, "101");
        Score copy = roundTrip(score);
        // equals alone does not prove the contents survived, so tracks, first-track data, previews
        // and user are also compared one by one.
        assertEquals(score, copy);
        assertEquals(midis(score.getTracks()), midis(copy.getTracks()));
        Track track = copy.getFirstTrack();
        assertEquals("Guitar", track.getName());
        assertTrue(track.hasTablature());
        assertEquals(100, track.getVolume());
        assertEquals(score.getFirstTrack().getDecodedData(), track.getDecodedData());
        assertEquals(Arrays.asList(24, 33), midis(copy.getTrackPreviews()));
        assertEquals(Arrays.asList("Em", "G", "D", "C"), previews(copy.getChordsPreviews()));
        assertEquals("Alice Martin", copy.getUser().getDisplayName());
        assertTrue(copy.getUser().isPremium());
        // scores: 1 is the count the server reports. With one score attached the songbook counts
        // as fully loaded, and that must still hold after the parcel.
        Songbook campfire = new Gson().fromJson("{resource_uri: '/api/v1.2/songbook/201', name: 'Campfire', scores: 1}", Songbook.class);
        campfire.setScores(Collections.singletonList(score));
        Songbook campfireCopy = roundTrip(campfire);
        assertTrue(campfireCopy.isFullyLoaded());
        assertEquals(score, campfireCopy.getScores().iterator().next());

        signIn("2");
        Rec rec = new Rec();
        UserService users = new UserService(context());
        users.setUserListener(rec);
        users.loadUser("1");
        // await returns what onUserLoaded received while signed in as 2. The copy must keep the
        // instrument levels, the premium flag and a selected flag of TRUE.
        User alice = roundTrip(RestRequestsTest.<User>await(this, rec, "onUserLoaded"));
        assertTrue(alice.hasInstrumentLevels());
        assertTrue(alice.isPremium());
        assertEquals(Boolean.TRUE, alice.isSelected());
        assertEquals("1", alice.getUserId());
        // For a user built from an id alone, isSelected is null rather than false, and the parcel
        // keeps that null.
        assertNull(roundTrip(new User("5")).isSelected());

        // A feed entry: who followed whom survives a parcel; one sent without its like list can be liked.
        com.calrevel.model.Activity follow = new Json(context()).read("{class: 'ActFollow', user: {name: 'Bruno Keller'},"
                + " follow: {name: 'Chloe Diaz'}}", com.calrevel.model.Activity.class);
        assertEquals(String.format(context().getString(R.string.intel_follow_which_artist), "Bruno Keller", "Chloe Diaz"),
                roundTrip(follow).getDescription(context()));
        // The entry was read without a like list; liking it must still work and give a count of
        // exactly one.
        follow.setLiked(context(), true);
        assertTrue(follow.isLikedBy(context()));
        assertEquals(1, follow.getLikeCount());

        // There is one facet with two values: guitar, active, holding an active electric and an
        // inactive acoustic, and piano, inactive. getTerms lists only active terms, parent before
        // child, which gives guitar then electric.
        Search search = new Json(context()).read("{objects: [{resource_uri: '/api/v1.2/score/101'}],"
                + " meta: {limit: 20, offset: 20, total: 45}, facets: [{id: 'instruments', values: ["
                + "{id: 'instruments', term: 'guitar', active: true, sub_facet: {id: 'instruments', values: ["
                + "{id: 'instruments', term: 'electric', active: true}, {id: 'instruments', term: 'acoustic'}]}},"
                + "{id: 'instruments', term: 'piano'}]}]}", Search.class);
        Search searchCopy = roundTrip(search);
        Facet facet = searchCopy.getFacets().get(0);
        assertEquals(Arrays.asList("guitar", "electric"), facet.getTerms());
        assertEquals(2, facet.getFacetValues().get(0).getFacetChildren().getFacetValues().size());
        assertEquals(search.getScores(), searchCopy.getScores());
        assertEquals(20, searchCopy.getMeta().getOffset());
    }

    @Test
    public void databaseStoresAndReadsEveryTable() throws Exception {
        // ORMLite's helper is static and outlives each test's app: open this app's own (empty) database.
        OpenHelperManager.setHelper(null);
        // init points DatabaseManager at this test's context after the shared helper was cleared.
        DatabaseManager.init(context());
        // Signs in as user 1 and sets the premium flag before a score is added to the Practice
        // songbook.
        signIn("1");
        AccountHelper.setPremium(context(), true);
        Score score = loadScore(this, "101");
        Songbook practice = new Gson().fromJson("{resource_uri: '/api/v1.2/songbook/202', name: 'Practice', scores: 1}", Songbook.class);
        Rec rec = new Rec();
        SongbookScoreManager manager = new SongbookScoreManager(context());
        manager.setAddListener(rec);
        manager.addScore(practice, score);
        await(this, rec, "onSuccess");
        DatabaseHelper db = DatabaseManager.getInstance().getHelper();
        // Rows point at their songbook through its resource_uri in songbook_id. The write may land
        // after onSuccess, so the count is rechecked until it is 1.
        waitFor(() -> db.getScoreDao().queryBuilder().where().eq("songbook_id", practice.getResourceUri()).countOf() == 1);

        // The premium songbook screen reads them back from the database.
        SongbookRequest songbooks = new SongbookRequest(context());
        songbooks.setSongbookListListener(rec);
        songbooks.loadSongbooks(new User("1"));
        // loadSongbooks for user 1 must hand back the stored songbook, so the score's tracks,
        // decoded data, previews and user must all survive the tables.
        List<Songbook> stored = await(this, rec, "onSongbooksLoaded");
        assertEquals(Collections.singletonList(practice), stored);
        assertEquals("Practice", stored.get(0).getName());
        Score read = stored.get(0).getScores().iterator().next();
        assertEquals(score, read);
        assertEquals(midis(score.getTracks()), midis(read.getTracks()));
        assertEquals(score.getFirstTrack().getDecodedData(), read.getFirstTrack().getDecodedData());
        assertEquals("Guitar", read.getFirstTrack().getName());
        assertEquals(Arrays.asList(24, 33), midis(read.getTrackPreviews()));
        assertEquals(Arrays.asList("Em", "G", "D", "C"), previews(read.getChordsPreviews()));
        assertEquals("Alice Martin", read.getUser().getDisplayName());

        // The Popular lists are cached with their users, artists and scores.
        assertEquals(0, db.getTopResponseDao().countOf());
        // The table starts empty. loadTop stores one row together with its users, artists and
        // scores, here 3, 3 and 4, and the first score keeps its chord previews.
        new TopRequest(context()).loadTop();
        waitFor(() -> !db.getTopResponseDao().queryForAll().isEmpty());
        TopResponse top = db.getTopResponseDao().queryForAll().get(0);
        assertEquals(3, top.getUsers().size());
        assertEquals(3, top.getArtists().size());
        assertEquals(4, top.getScores().size());
        assertEquals(Arrays.asList("Em", "G", "D", "C"), previews(top.getScores().iterator().next().getChordsPreviews()));
    }

    @Test
    public void metaPagesUntilTheTotalIsPassed() throws Exception {
        // With limit 20 and total 45, nextPage moves the offset from 0 to 20, then from 20 to 40.
        // The next step would reach 60, past 45, so it returns false and leaves 40.
        Meta meta = new Gson().fromJson("{limit: 20, offset: 0, total: 45}", Meta.class);
        assertTrue(meta.nextPage());
        assertTrue(meta.nextPage());
        assertEquals(40, meta.getOffset());
        assertFalse(meta.nextPage());
        assertEquals(40, meta.getOffset());
        // A page ending exactly on the total is the last.
        Meta exact = new Gson().fromJson("{limit: 20, offset: 20, total: 40}", Meta.class);
        // Offset 20 plus limit 20 reaches exactly 40, the total, so there is no next page; the
        // unchanged offset also survives a parcel.
        assertFalse(exact.nextPage());
        assertEquals(20, roundTrip(exact).getOffset());

        // Built with '#', the letter reads back as null. setLetter after setOffset(60) resets the
        // offset to 0, and the limit stays 20.
        Meta letters = new Meta("#");
        assertNull(letters.getLetter());
        letters.setOffset(60);
        letters.setLetter("b");
        assertEquals(Arrays.asList("b", 0, 20), Arrays.asList(letters.getLetter(), letters.getOffset(), letters.getLimit()));
    }

    @Test
    public void accessLevelsFollowPurchasesAccountAndFreeWeek() {
        Context c = context();
        SharedPreferences freeWeek = c.getSharedPreferences("freeweek", Context.MODE_PRIVATE);
        // With no purchase and no free week, getAccessLevel gives 4 and getAccessLevelPremium
        // gives 5. Marking the version seen leaves the feature level at 4 too.
        assertEquals(4, SkuAccessHelper.getAccessLevel(c));
        assertEquals(5, SkuAccessHelper.getAccessLevelPremium(c));
        SkuAccessHelper.markVersion204Seen(c);
        assertEquals(4, SkuAccessHelper.getAccessLevelWithFeatures(c));

        // FreeWeek's names read inverted: "active" means the stored expiry has passed.
        freeWeek.edit().putLong("expirationDate", System.currentTimeMillis() + 3600000).commit();
        // An expiry one hour ahead therefore reads as not active and over, and the fallback level
        // stays 4.
        assertFalse(FreeWeek.isFreeWeekActive(c));
        assertTrue(FreeWeek.isFreeWeekOver(c));
        assertEquals(4, SkuAccessHelper.getAccessLevelFallback(c));
        freeWeek.edit().putLong("expirationDate", System.currentTimeMillis() - 1000).commit();
        // An expiry one second in the past turns the free week on, lifting all three levels to 5,
        // and no remaining time is shown.
        assertTrue(FreeWeek.isFreeWeekActive(c));
        assertEquals(Arrays.asList(5, 5, 5), Arrays.asList(SkuAccessHelper.getAccessLevel(c),
                SkuAccessHelper.getAccessLevelNoCache(c), SkuAccessHelper.getAccessLevelWithFeatures(c)));
        assertNull(FreeWeek.getRemainingTimeText(c));

        // The golden pack unlocks features but neither counts as premium nor for the no-cache level.
        SkuAccessHelper.saveSku(c, "golden_pack");
        // With the golden pack saved, getAccessLevel drops to 1, while the no-cache and premium
        // levels stay 5 and isPremiumUser is false.
        assertEquals(1, SkuAccessHelper.getAccessLevel(c));
        assertEquals(5, SkuAccessHelper.getAccessLevelNoCache(c));
        assertEquals(5, SkuAccessHelper.getAccessLevelPremium(c));
        assertFalse(SkuAccessHelper.isPremiumUser(c));
        // saveSkus replaces the saved list, so the golden pack is gone. The yearly premium SKU
        // alone brings the no-cache, premium and prefs levels to 1.
        SkuAccessHelper.saveSkus(c, Collections.singletonList("premium_one_year_with_free_trial"));
        assertFalse(SkuAccessHelper.hasGoldenPackPurchase(c));
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(SkuAccessHelper.getAccessLevelNoCache(c),
                SkuAccessHelper.getAccessLevelPremium(c), SkuAccessHelper.getAccessLevelByPrefs(c)));
        assertTrue(SkuAccessHelper.isPremiumUser(c));

        // With the SKU list emptied, only the account's premium flag is left. Signed in without it
        // the direct level is 5; with it, the direct and prefs levels are both 1.
        SkuAccessHelper.saveSkus(c, Collections.<String>emptyList());
        signIn("1");
        assertEquals(5, SkuAccessHelper.getAccessLevelDirect(c));
        AccountHelper.setPremium(c, true);
        assertEquals(Arrays.asList(1, 1), Arrays.asList(SkuAccessHelper.getAccessLevelDirect(c), SkuAccessHelper.getAccessLevelFromPrefs(c)));
        assertTrue(SkuAccessHelper.isPremiumUser(c));
    }

    @Test
    public void freeWeekStoresTheServersExpiryAndCountsDown() throws Exception {
        Context c = context();
        // The device id is fixed so the server's demoDevices entry for it can be read after the
        // request.
        Settings.Secure.putString(c.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        SharedPreferences freeWeek = c.getSharedPreferences("freeweek", Context.MODE_PRIVATE);
        new FreeWeek(c).requestFreeWeek();
        // The request is asynchronous, so the test waits until the expiry has been written to the
        // freeweek preferences.
        waitFor(() -> freeWeek.contains("expirationDate"));
        long expiry;
        synchronized (server.store()) {
            expiry = server.store().demoDevices.get("device-42");
        }
        // Both values are milliseconds; comparing whole seconds lets them differ in the
        // millisecond part. The fresh expiry still lies ahead, so the level stays 4.
        assertEquals(expiry / 1000, freeWeek.getLong("expirationDate", 0) / 1000);
        assertFalse(FreeWeek.isFreeWeekActive(c));
        assertEquals(4, SkuAccessHelper.getAccessLevel(c));

        // 26 h 5 min 30 s: the extra 30 s keeps the minute count at 5 while time passes between
        // writing and reading, giving 1 day, 2 h, 5 min. Minus 24 h it gives 2 h, 5 min. Then
        // 330000 ms is 5 min 30 s, which gives 5 min.
        long left = (26 * 60 + 5) * 60000L + 30000;
        freeWeek.edit().putLong("expirationDate", System.currentTimeMillis() + left).commit();
        assertEquals(String.format(c.getString(R.string.time_remaining_day), 1L, 2L, 5L), FreeWeek.getRemainingTimeText(c));
        freeWeek.edit().putLong("expirationDate", System.currentTimeMillis() + left - 24 * 3600000L).commit();
        assertEquals(String.format(c.getString(R.string.time_remaining_hour), 2L, 5L), FreeWeek.getRemainingTimeText(c));
        freeWeek.edit().putLong("expirationDate", System.currentTimeMillis() + 330000).commit();
        assertEquals(String.format(c.getString(R.string.time_remaining_min), 5L), FreeWeek.getRemainingTimeText(c));
    }
}
