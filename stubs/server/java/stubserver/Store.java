// Stand-in for the app's web backend and search service, written from the app's callers
// (rest/api/*.java, model/*.java): the in-memory data both servers share, filled from seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Entities are kept as the seed's JSON objects, keyed by id. Keys starting with '_' are private to the
 * server (password, owner, search facets) and never sent. Relations live in the plain collections below.
 * Resource URIs have the form "/api/v1.2/{user|artist|song|score|songbook}/{id}". All access from the
 * servers is synchronized on this object; tests should read it the same way or while no request runs.
 */
public final class Store {
    public static final String API = "/api/v1.2/";
    public static final long DAY = 24L * 3600 * 1000;

    /** Users: id, name, first_name, last_name, points, avatar, cover, instrumentLevels, _email, _password. */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    public final Map<String, JsonObject> artists = new LinkedHashMap<>();
    public final Map<String, JsonObject> songs = new LinkedHashMap<>();
    /** Albums: _artist, songs (song ids). */
    public final Map<String, JsonObject> albums = new LinkedHashMap<>();
    /** Scores: artist_id, song_id, _user, _type (0 sheet music, 1 chords), _difficulty, _genre, _instruments, _sync, tracks, chords... */
    public final Map<String, JsonObject> scores = new LinkedHashMap<>();
    /** Songbooks: name, _user (owner id), _scores (score ids, in order). */
    public final Map<String, JsonObject> songbooks = new LinkedHashMap<>();
    /** Videos: _on (resource URI of the score or profile), title, image, views, url. */
    public final Map<String, JsonObject> videos = new LinkedHashMap<>();
    /** Comments, oldest first: id, _on (score resource URI), _user, text, date. */
    public final List<JsonObject> comments = new ArrayList<>();
    /** Resource URI -> (user id -> 1 like or -1 dislike). */
    public final Map<String, Map<String, Integer>> ratings = new HashMap<>();
    /** User id -> resource URIs of the users and artists that user follows. */
    public final Map<String, Set<String>> follows = new HashMap<>();
    /** Recorded views (history), oldest first: id, _user, _score, date. */
    public final List<JsonObject> views = new ArrayList<>();
    /** X_TOKEN value -> user id. */
    public final Map<String, String> tokens = new HashMap<>();
    /** Demo device id -> free-week expiry (epoch ms). */
    public final Map<String, Long> demoDevices = new HashMap<>();
    /** User id -> last reported Play subscription: play_token, play_subscription_id, cancelled, _end (epoch ms). */
    public final Map<String, JsonObject> subscriptions = new HashMap<>();
    /** Print id -> generated PDF. */
    public final Map<String, Print> prints = new HashMap<>();
    /** The Popular section: ids under users, artists, scores. */
    public JsonObject top = new JsonObject();
    private int seq;

    public record Print(String user, String score, byte[] pdf) {}

    synchronized void load(JsonObject seed) {
        for (Map<?, ?> m : List.of(users, artists, songs, albums, scores, songbooks, videos, ratings, follows,
                tokens, demoDevices, subscriptions, prints)) m.clear();
        comments.clear();
        views.clear();
        fill(users, seed, "users");
        fill(artists, seed, "artists");
        fill(songs, seed, "songs");
        fill(albums, seed, "albums");
        fill(scores, seed, "scores");
        fill(songbooks, seed, "songbooks");
        fill(videos, seed, "videos");
        for (JsonElement e : arr(seed, "comments")) comments.add(e.getAsJsonObject());
        for (JsonElement e : arr(seed, "views")) views.add(e.getAsJsonObject());
        if (seed.has("follows"))
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("follows").entrySet())
                following(e.getKey()).addAll(strings(e.getValue()));
        top = seed.has("top") ? seed.getAsJsonObject("top") : new JsonObject();
        seq = 1000;
    }

    private static void fill(Map<String, JsonObject> into, JsonObject seed, String key) {
        for (JsonElement e : arr(seed, key)) into.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
    }

    /** A fresh id for anything created at run time. */
    synchronized String nextId() {
        return String.valueOf(++seq);
    }

    public static String uri(String kind, String id) {
        return API + kind + "/" + id;
    }

    public synchronized Set<String> following(String userId) {
        return follows.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    /** Ids of the users following the resource. */
    public synchronized List<String> followersOf(String uri) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : follows.entrySet()) if (e.getValue().contains(uri)) out.add(e.getKey());
        return out;
    }

    public synchronized JsonObject userByEmail(String email) {
        for (JsonObject u : users.values()) if (email.equalsIgnoreCase(s(u, "_email"))) return u;
        return null;
    }

    /** Premium only by a reported subscription whose period has not ended (a cancelled one runs out). */
    public synchronized boolean premium(String userId) {
        JsonObject sub = subscriptions.get(userId);
        return sub != null && System.currentTimeMillis() < sub.get("_end").getAsLong();
    }

    /** Count of ratings equal to value on the resource, plus the seed's base count. */
    public synchronized int rated(String uri, int value, int base) {
        int n = base;
        for (int v : ratings.getOrDefault(uri, Map.of()).values()) if (v == value) n++;
        return n;
    }

    // ---- search, shared by GET /api/v1.2/score/search and the Algolia-style index ----

    private static final Pattern WORDS = Pattern.compile("[^\\p{L}\\p{N}]+");
    static final List<String> FACETS = List.of("score_type", "difficulties", "synchro", "instruments", "genre", "artist");

    /** The facet values of a score, by facet id (the search query keys). */
    synchronized Map<String, List<String>> facetsOf(JsonObject sc) {
        Map<String, List<String>> f = new LinkedHashMap<>();
        f.put("score_type", List.of(String.valueOf(sc.get("_type").getAsInt())));
        f.put("difficulties", sc.has("_difficulty") ? List.of(s(sc, "_difficulty")) : List.of());
        f.put("synchro", bool(sc, "_sync") ? List.of("sync") : List.of());
        f.put("instruments", strings(sc.get("_instruments")));
        f.put("genre", sc.has("_genre") ? List.of(s(sc, "_genre")) : List.of());
        f.put("artist", List.of(s(sc, "artist_id")));
        return f;
    }

    String songName(JsonObject sc) {
        JsonObject song = songs.get(s(sc, "song_id"));
        return song == null ? "" : s(song, "name");
    }

    String artistName(JsonObject sc) {
        JsonObject a = artists.get(s(sc, "artist_id"));
        return a == null ? "" : s(a, "name");
    }

    /** Every word of the query must start a word of the song or artist name (case ignored). */
    synchronized boolean matches(JsonObject sc, String query) {
        List<String> words = List.of(WORDS.split((songName(sc) + " " + artistName(sc)).toLowerCase(Locale.ROOT)));
        for (String q : WORDS.split(query == null ? "" : query.toLowerCase(Locale.ROOT))) {
            if (q.isEmpty()) continue;
            if (words.stream().noneMatch(w -> w.startsWith(q))) return false;
        }
        return true;
    }

    /** Scores matching the text whose facets hold, for each filter key, one of the allowed values. */
    synchronized List<JsonObject> search(String query, Map<String, List<String>> filters) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sc : scores.values()) {
            if (!matches(sc, query)) continue;
            Map<String, List<String>> f = facetsOf(sc);
            boolean ok = true;
            for (Map.Entry<String, List<String>> e : filters.entrySet())
                ok &= f.getOrDefault(e.getKey(), List.of()).stream().anyMatch(e.getValue()::contains);
            if (ok) out.add(sc);
        }
        return out;
    }

    // ---- small JSON helpers ----

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    /** The app's date format: local time with six zero fraction digits and no zone. */
    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.000000'", Locale.US).format(new Date(millis));
    }
}
