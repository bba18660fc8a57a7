// Stand-in for the app's web backend, written from the app's callers (rest/api/*.java,
// rest/request/*.java, model/*.java): the REST routes under /api/v1.2/ and their JSON.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import static stubserver.Store.*;

/** One request: routes it, checks X_TOKEN where a user's data changes, and renders the app's JSON shapes. */
final class Api {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** The instrument groups of the app's picker, from the asset it ships: a group's id to its instruments' terms. */
    private static final Map<String, List<String>> GROUPS = instrumentGroups();

    /**
     * The data store; handlers change its maps in place rather than working on copies.
     */
    private final Store st;
    /**
     * The request is written as well as read: handlers set r.status to replace the default status
     * (201 on creation, 200 on a failed sign-in) and r.type to send raw bytes instead of JSON.
     */
    private final Req r;
    /** The signed-in user's id (from X_TOKEN), or null. */
    private final String me;
    /** Absolute base for image and print URLs, as the client reached this server. */
    private final String base;

    Api(Store st, Req r) {
        this.st = st;
        this.r = r;
        // A missing or unknown token leaves me null, so need() then answers 401; its message tells
        // the two cases apart by whether a token was sent.
        this.me = r.token == null ? null : st.tokens.get(r.token);
        // Without a Host header the base falls back to the loopback address, so the built URLs
        // only reach this server from the same machine.
        this.base = "http://" + (r.host == null ? "127.0.0.1" : r.host);
    }

    /**
     * Splits the path after /api/v1.2/ into kind, then an optional id, sub-resource and argument.
     * Paths that need no stored object are matched first. All others look the object up by kind
     * and id, then dispatch on a key built from those parts and the method.
     */
    Object route() {
        List<String> s = r.seg;
        // Any GET under /static/, whatever the rest of the path, gets the same embedded PNG bytes;
        // r.type marks the reply as an image rather than JSON.
        if (s.size() >= 2 && s.get(0).equals("static") && r.is("GET")) {
            r.type = "image/png";
            return PNG;
        }
        if (s.size() == 2 && s.get(0).equals("print") && r.is("GET")) return printFile(s.get(1));
        // Apart from static and print, only /api/v1.2/ paths of three to six segments are served;
        // any other shape is a 404.
        if (s.size() < 3 || s.size() > 6 || !s.get(0).equals("api") || !s.get(1).equals("v1.2")) throw notFound();
        String kind = s.get(2), id = s.size() > 3 ? s.get(3) : null, sub = s.size() > 4 ? s.get(4) : null,
                arg = s.size() > 5 ? s.get(5) : null;
        if (id == null) {
            if (kind.equals("top") && r.is("GET")) return top();
            if (kind.equals("artist") && r.is("GET")) return artistList();
            throw notFound();
        }
        // These ids are words rather than stored ids, so they are matched before find, which would
        // answer 404 for them; a demo-device id is any device string and is never looked up.
        if (sub == null) {
            if (kind.equals("user") && id.equals("auth") && r.is("POST")) return auth();
            if (kind.equals("score") && id.equals("search") && r.is("GET")) return search();
            if (kind.equals("demo-device") && r.is("POST")) return demoDevice(id);
        }
        // Runs before the switch, so an unknown id answers "no user 5" with 404 even when the
        // route itself does not exist, and any kind other than the five stored ones is a plain
        // 404.
        JsonObject o = find(kind, id);
        String uri = uri(kind, id);
        String key = kind + "/" + (sub == null ? "" : sub) + (arg == null ? "" : "/*") + " " + r.method;
        switch (key) {
            case "user/ GET", "artist/ GET", "song/ GET", "songbook/ GET": return render(kind, o);
            case "score/ GET": return score(o, true);
            case "user/ POST": return userPost(o);
            case "songbook/ DELETE": return deleteSongbook(o);
            case "user/followers GET", "artist/followers GET": return page(users(st.followersOf(uri)), 20);
            case "user/followers POST", "artist/followers POST": return addFollower(kind, o, uri);
            case "user/followers/* DELETE", "artist/followers/* DELETE": return removeFollower(kind, o, uri, arg);
            case "user/following GET", "artist/following GET": return following(kind, id);
            case "user/following POST": return follow(id);
            case "user/following/* DELETE": return unfollow(id, arg);
            case "user/songbooks GET": return songbookList(id);
            case "user/songbooks POST": return createSongbook(id);
            case "user/scores GET", "artist/scores GET", "song/scores GET", "songbook/scores GET": return scoreList(kind, o);
            case "songbook/scores POST": return addScore(o);
            case "songbook/scores/* DELETE": return removeScore(o, arg);
            case "user/history GET": return history(id);
            case "artist/albums GET": return albums(id);
            case "user/videos GET", "artist/videos GET", "score/videos GET": return videos(uri);
            case "score/comments GET": return comments(uri);
            case "score/comments POST": return postComment(uri);
            case "score/rating POST": return rate(o, uri);
            case "score/views POST": return recordView(id);
            case "score/print POST": return print(o);
            default: throw notFound();
        }
    }

    // ---- auth and users ----

    private Object auth() {
        JsonObject b = r.body;
        // Social sign-in is answered with status 200 and auth false, the same status and shape as
        // a wrong password.
        if (b.has("facebook_token") || b.has("google_token"))
            return authError(200, "Facebook and Google sign-in are not available here: use e-mail and password");
        String email = str(b, "email"), password = str(b, "password");
        if (email == null || password == null) return authError(400, "email and password are required");
        email = email.trim().toLowerCase(Locale.ROOT);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return authError(400, "invalid email");
        // An unknown e-mail signs up a new account on the spot; a known one must match the stored
        // password.
        JsonObject u = st.userByEmail(email);
        boolean created = u == null;
        if (created) {
            // The length rule applies only on sign-up; an existing account's password is checked
            // by equality alone.
            if (password.length() < 6) return authError(400, "the password needs at least 6 characters");
            u = new JsonObject();
            String id = st.nextId(), word = email.substring(0, email.indexOf('@')).replaceAll("[^\\p{L}\\p{N}].*", "");
            String first = word.isEmpty() ? "User" + id : word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1);
            u.addProperty("id", id);
            u.addProperty("name", first);
            u.addProperty("first_name", first);
            u.addProperty("last_name", "");
            u.addProperty("points", 0);
            u.add("instrumentLevels", new JsonArray());
            // Keys starting with _ stay on the server: pub drops them from every rendered object.
            u.addProperty("_email", email);
            u.addProperty("_password", password);
            st.users.put(id, u);
            r.status = 201;
        } else if (!password.equals(s(u, "_password"))) {
            return authError(200, "Invalid email or password");
        }
        // Each sign-in adds a new random token and leaves older ones in place, so several tokens
        // can map to the same user.
        String token = UUID.randomUUID().toString().replace("-", "");
        st.tokens.put(token, s(u, "id"));
        JsonObject out = new JsonObject();
        out.addProperty("access_token", token);
        out.addProperty("email", email);
        out.add("info", user(u));
        out.addProperty("created", created);
        out.addProperty("auth", true);
        return out;
    }

    /**
     * Errors come as a list of message lists, here one list holding one message, next to auth
     * false.
     */
    private JsonObject authError(int status, String message) {
        r.status = status;
        JsonObject out = new JsonObject();
        out.addProperty("auth", false);
        JsonArray inner = new JsonArray(), errors = new JsonArray();
        inner.add(new JsonPrimitive(message));
        errors.add(inner);
        out.add("errors", errors);
        return out;
    }

    /** POST /api/v1.2/user/{id}: Play purchase, Play cancel, or profile update, told apart by the body keys. */
    private Object userPost(JsonObject u) {
        // The user in the path must be the signed-in user before any of the three actions runs.
        String id = s(u, "id");
        own(id);
        JsonObject b = r.body;
        if (b.has("play_token") || b.has("play_subscription_id")) {
            String token = str(b, "play_token"), sku = str(b, "play_subscription_id");
            if (token == null || token.isEmpty() || sku == null || sku.isEmpty())
                throw new Req.Fail(400, "play_token and play_subscription_id are required");
            long now = System.currentTimeMillis();
            // A golden_pack SKU never ends; otherwise a SKU containing "year" lasts 365 days and
            // any other lasts 31, so "premium_monthly" bought now ends at now + 31 * DAY.
            long end = sku.startsWith("golden_pack") ? Long.MAX_VALUE : now + (sku.contains("year") ? 365 : 31) * DAY;
            JsonObject sub = new JsonObject();
            sub.addProperty("play_token", token);
            sub.addProperty("play_subscription_id", sku);
            sub.addProperty("date", date(now));
            sub.addProperty("cancelled", false);
            sub.addProperty("_end", end);
            // Each user keeps one subscription record; a new purchase replaces the previous one,
            // including a cancelled one.
            st.subscriptions.put(id, sub);
            JsonObject out = new JsonObject();
            out.addProperty("success", "ok");
            return out;
        }
        if (b.has("play_unsubscribe")) {
            JsonObject sub = st.subscriptions.get(id);
            if (sub == null) throw new Req.Fail(404, "no subscription to cancel");
            // Cancelling only sets the flag; _end is left unchanged.
            sub.addProperty("cancelled", true);
            return null;
        }
        String email = str(b, "email");
        // A sent e-mail replaces the stored one, so an empty one is refused like any invalid one.
        if (email != null) {
            email = email.trim().toLowerCase(Locale.ROOT);
            // When the e-mail is unchanged the lookup finds the user's own record, so only a
            // different user counts as a clash.
            JsonObject other = st.userByEmail(email);
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Req.Fail(400, "invalid email");
            if (other != null && other != u) throw new Req.Fail(409, "email already used");
            u.addProperty("_email", email);
        }
        for (String k : List.of("first_name", "last_name")) {
            String v = str(b, k);
            if (v != null) u.addProperty(k, v.trim());
        }
        // The name is rebuilt from both parts and trimmed: first "Ana" with an empty last name
        // gives "Ana". If both parts are empty, the previous name is kept.
        String name = ((s(u, "first_name") == null ? "" : s(u, "first_name")) + " "
                + (s(u, "last_name") == null ? "" : s(u, "last_name"))).trim();
        if (!name.isEmpty()) u.addProperty("name", name);
        // A sent instruments list replaces the whole list: leaving the key out keeps the old
        // levels, and an empty array clears them.
        if (b.has("instruments")) {
            JsonArray levels = new JsonArray();
            for (JsonElement e : arr(b, "instruments")) {
                JsonObject in = e.isJsonObject() ? e.getAsJsonObject() : null;
                if (in == null || str(in, "name") == null || !in.has("level") || !in.get("level").isJsonPrimitive())
                    throw new Req.Fail(400, "each instrument needs a name and a level");
                JsonObject level = new JsonObject();
                level.addProperty("name", str(in, "name"));
                // The level is read as an integer from a JSON primitive, so both "3" and 3 store
                // 3.
                level.addProperty("level", in.get("level").getAsInt());
                levels.add(level);
            }
            u.add("instrumentLevels", levels);
        }
        return user(u);
    }

    // ---- follows ----

    private Object follow(String id) {
        // Follow lists hold resource URIs, in the same form that addFollower stores.
        own(id);
        String target = str(r.body, "user_id");
        if (target == null) throw new Req.Fail(400, "user_id is required");
        // The target is looked up before the self-check, so a missing target answers 404 even when
        // it equals id.
        JsonObject t = find("user", target);
        if (target.equals(id)) throw new Req.Fail(400, "users cannot follow themselves");
        st.following(id).add(uri("user", target));
        r.status = 201;
        return user(t);
    }

    private Object unfollow(String id, String target) {
        own(id);
        JsonObject t = find("user", target);
        // Unfollowing a user who is not followed is not an error; only an unknown target fails, in
        // find.
        st.following(id).remove(uri("user", target));
        return user(t);
    }

    /**
     * Makes the signed-in caller follow this user or artist, whoever owns the path, whereas POST
     * user/{id}/following acts only for the owner of id.
     */
    private Object addFollower(String kind, JsonObject o, String uri) {
        need();
        // The URIs are compared because uri names the followed object: following yourself through
        // your own followers route is refused.
        if (uri.equals(uri("user", me))) throw new Req.Fail(400, "users cannot follow themselves");
        st.following(me).add(uri);
        r.status = 201;
        return render(kind, o);
    }

    private Object removeFollower(String kind, JsonObject o, String uri, String userId) {
        // Only the follower named in the path may remove the follow; the followed user cannot
        // remove it.
        own(userId);
        st.following(userId).remove(uri);
        return render(kind, o);
    }

    /**
     * Only user URIs are kept, cut down to their trailing id, so API + "user/12" gives "12". For
     * kind artist the loop is skipped, so an artist's following page is always empty.
     */
    private Object following(String kind, String id) {
        List<String> ids = new ArrayList<>();
        if (kind.equals("user"))
            for (String u : st.following(id)) if (u.startsWith(API + "user/")) ids.add(u.substring(u.lastIndexOf('/') + 1));
        return page(users(ids), 20);
    }

    // ---- artists, albums, top ----

    private Object artistList() {
        String letter = r.q("letter"), sort = r.q("sort");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : st.artists.values()) {
            String name = s(a, "name");
            char c = name.isEmpty() ? ' ' : Character.toUpperCase(name.charAt(0));
            // The letter filter works on the first character, ignoring case. A one-letter value
            // such as "b" matches "Beatles". Any other non-empty value, such as "#", matches names
            // that do not start with a letter, including empty names, which are read as a space.
            boolean ok = letter == null || letter.isEmpty()
                    || (letter.length() == 1 && Character.isLetter(letter.charAt(0)) ? c == Character.toUpperCase(letter.charAt(0))
                    : !Character.isLetter(c));
            if (ok) list.add(artist(a));
        }
        Comparator<JsonObject> byName = Comparator.comparing(a -> s(a, "name").toLowerCase(Locale.ROOT));
        // sort=name or sort=alphabetical orders by lower-cased name; any other value, or none,
        // puts the most followed first and breaks ties by name.
        list.sort("name".equals(sort) || "alphabetical".equals(sort) ? byName
                : Comparator.<JsonObject>comparingInt(a -> -i(a, "followers")).thenComparing(byName));
        JsonObject out = page(list, 20);
        JsonObject meta = out.getAsJsonObject("meta");
        // Echoes the filter and sort into meta; a parameter that was not sent is written as JSON
        // null.
        meta.addProperty("letter", letter);
        meta.addProperty("sort", sort);
        return out;
    }

    private Object albums(String artistId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject al : st.albums.values()) {
            // Albums belong to an artist through their private _artist key; song ids missing from
            // st.songs are skipped rather than failing.
            if (!artistId.equals(s(al, "_artist"))) continue;
            JsonObject o = pub(al);
            img(o, "image");
            img(o, "small_image");
            JsonArray songs = new JsonArray();
            for (String songId : strings(al.get("songs"))) if (st.songs.containsKey(songId)) songs.add(song(st.songs.get(songId)));
            o.add("songs", songs);
            list.add(o);
        }
        return page(list, 20);
    }

    /** A list the top has no entry for is left out of the answer. */
    private Object top() {
        JsonObject out = new JsonObject();
        if (st.top.has("users")) out.add("users", many(st.top, "users", st.users, this::user));
        if (st.top.has("artists")) out.add("artists", many(st.top, "artists", st.artists, this::artist));
        if (st.top.has("scores")) out.add("scores", many(st.top, "scores", st.scores, sc -> score(sc, false)));
        return out;
    }

    /**
     * Ids missing from the map are dropped, so the result can be shorter than the top's id list.
     */
    private static JsonArray many(JsonObject ids, String key, Map<String, JsonObject> from, Function<JsonObject, JsonObject> f) {
        JsonArray out = new JsonArray();
        for (String id : strings(ids.get(key))) if (from.containsKey(id)) out.add(f.apply(from.get(id)));
        return out;
    }

    // ---- scores, songbooks ----

    private Object scoreList(String kind, JsonObject o) {
        String id = s(o, "id");
        List<JsonObject> list = new ArrayList<>();
        // A songbook lists its scores in the order of its _scores ids. Users, artists and songs
        // instead match scores by a field: _user, artist_id or song_id (kind + "_id").
        if (kind.equals("songbook")) {
            for (String sid : strings(o.get("_scores"))) if (st.scores.containsKey(sid)) list.add(st.scores.get(sid));
        } else {
            String field = kind.equals("user") ? "_user" : kind + "_id";
            for (JsonObject sc : st.scores.values()) if (id.equals(s(sc, field))) list.add(sc);
        }
        // With mode=detail each score keeps its tracks and chords; otherwise the compact form is
        // returned.
        boolean detail = "detail".equals(r.q("mode"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sc : list) out.add(score(sc, detail));
        return page(out, 20);
    }

    private Object songbookList(String userId) {
        String scoreId = r.q("score_id");
        List<JsonObject> list = new ArrayList<>();
        // When score_id is sent, each songbook also says whether it holds that score.
        for (JsonObject sb : st.songbooks.values()) if (userId.equals(s(sb, "_user"))) list.add(songbook(sb, scoreId));
        // The premium sync reads every songbook in one reply without paging.
        return page(list, Math.max(20, list.size()));
    }

    private Object createSongbook(String userId) {
        own(userId);
        String name = str(r.body, "name");
        // Blank names, including names of spaces only, are refused; the stored name is trimmed.
        if (name == null || name.trim().isEmpty()) throw new Req.Fail(400, "name is required");
        JsonObject sb = new JsonObject();
        sb.addProperty("id", st.nextId());
        sb.addProperty("name", name.trim());
        sb.addProperty("_user", userId);
        sb.add("_scores", new JsonArray());
        st.songbooks.put(s(sb, "id"), sb);
        r.status = 201;
        return songbook(sb, null);
    }

    private Object deleteSongbook(JsonObject sb) {
        // Only the owner may delete a songbook; its _scores hold only ids, so no score is removed.
        own(s(sb, "_user"));
        st.songbooks.remove(s(sb, "id"));
        return null;
    }

    private Object addScore(JsonObject sb) {
        own(s(sb, "_user"));
        JsonElement e = r.body.get("score_id");
        if (e == null || e.isJsonNull()) throw new Req.Fail(400, "score_id is required");
        // score_id may come as a number or a string; getAsString turns 42 into "42" so it matches
        // the stored ids.
        String scoreId = e.getAsString();
        find("score", scoreId);
        JsonArray ids = sb.getAsJsonArray("_scores");
        // Adding a score that is already present changes nothing, so the request can be repeated
        // safely.
        if (!ids.contains(new JsonPrimitive(scoreId))) ids.add(new JsonPrimitive(scoreId));
        return null;
    }

    private Object removeScore(JsonObject sb, String scoreId) {
        own(s(sb, "_user"));
        // JsonArray.remove compares elements by value, so the path string must equal a stored id
        // exactly.
        if (!sb.getAsJsonArray("_scores").remove(new JsonPrimitive(scoreId)))
            throw new Req.Fail(404, "the score is not in this songbook");
        return null;
    }

    private Object search() {
        String q = r.q("q");
        Map<String, List<String>> filters = new LinkedHashMap<>();
        // Each facet parameter may carry several values split on commas: score_type=0,1 filters on
        // both.
        for (String f : FACETS) if (r.q(f) != null && !r.q(f).isEmpty()) filters.put(f, List.of(r.q(f).split(",")));
        // The app's instrument picker (assets/instruments.json) sends each chosen instrument under its own id (piano=piano),
        // and a whole group under the group's id (keyboard-group=keyboard-group), read as the group's instruments.
        List<String> picked = new ArrayList<>();
        // A key equal to its own value marks a pick. q is excluded so that a search for the word
        // "q" is not read as one. An id that has no group in GROUPS stands for itself.
        r.query.forEach((k, v) -> { if (k.equals(v) && !k.equals("q")) picked.addAll(GROUPS.getOrDefault(v, List.of(v))); });
        // Picked instruments replace any instruments value taken from the facet parameters.
        if (!picked.isEmpty()) filters.put("instruments", picked);
        List<JsonObject> found = st.search(q, filters);
        // An empty result is a 404, not an empty page.
        if (found.isEmpty()) throw new Req.Fail(404, "no score matches");
        // With ukulelize=1, each score also gets the index of its first track whose midi value
        // lies between 24 and 31; a score with no such track gets no ukulelize key.
        boolean ukulele = "1".equals(r.q("ukulelize"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject sc : found) {
            JsonObject o = score(sc, false);
            if (ukulele) {
                JsonArray tracks = arr(sc, "tracks");
                for (int t = 0; t < tracks.size(); t++) {
                    int midi = i(tracks.get(t).getAsJsonObject(), "midi");
                    if (midi >= 24 && midi <= 31) {
                        o.addProperty("ukulelize", t);
                        break;
                    }
                }
            }
            list.add(o);
        }
        JsonObject out = page(list, 20);
        // Facet counts are taken over every score that matches the words alone, so applying
        // filters does not change the counts.
        out.add("facets", facets(st.search(q, Map.of()), filters));
        return out;
    }

    private static Map<String, List<String>> instrumentGroups() {
        Map<String, List<String>> groups = new HashMap<>();
        // Read once, when the class loads, from a path relative to the working directory; an
        // unreadable file fails class initialisation through the UncheckedIOException.
        try (Reader in = Files.newBufferedReader(Paths.get("src/main/assets/instruments.json"))) {
            for (JsonElement g : arr(new JsonParser().parse(in).getAsJsonObject(), "values")) {
                JsonObject sub = g.getAsJsonObject().getAsJsonObject("sub_facet");
                List<String> terms = new ArrayList<>();
                for (JsonElement v : sub == null ? new JsonArray() : arr(sub, "values")) terms.add(s(v.getAsJsonObject(), "term"));
                // A group with no sub_facet values is left out, so its id falls through search's
                // getOrDefault and counts as a single instrument.
                if (!terms.isEmpty()) groups.put(s(g.getAsJsonObject(), "id"), terms);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return groups;
    }

    /** Facets over the scores the words match, with each requested value echoed as active. */
    private JsonArray facets(List<JsonObject> matched, Map<String, List<String>> active) {
        Map<String, Map<String, Integer>> counts = new LinkedHashMap<>();
        for (String f : FACETS) counts.put(f, new LinkedHashMap<>());
        for (JsonObject sc : matched)
            st.facetsOf(sc).forEach((f, vals) -> vals.forEach(v -> counts.get(f).merge(v, 1, Integer::sum)));
        // A requested value that no matched score has still appears, with count 0, so every active
        // filter is listed.
        active.forEach((f, vals) -> vals.forEach(v -> counts.get(f).putIfAbsent(v, 0)));
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Map<String, Integer>> f : counts.entrySet()) {
            // A facet with no values at all is left out of the answer.
            if (f.getValue().isEmpty()) continue;
            JsonObject facet = new JsonObject();
            facet.addProperty("id", f.getKey());
            facet.addProperty("label", label(f.getKey()));
            JsonArray values = new JsonArray();
            for (Map.Entry<String, Integer> v : f.getValue().entrySet()) {
                JsonObject fv = new JsonObject();
                fv.addProperty("id", f.getKey());
                fv.addProperty("term", v.getKey());
                fv.addProperty("count", v.getValue());
                fv.addProperty("active", active.getOrDefault(f.getKey(), List.of()).contains(v.getKey()));
                // An artist facet value is an artist id; when it names a stored artist, the label
                // becomes the artist's name and the artist's image is made absolute.
                JsonObject a = f.getKey().equals("artist") ? st.artists.get(v.getKey()) : null;
                if (a != null) {
                    fv.addProperty("artist_id", v.getKey());
                    fv.addProperty("image", abs(s(a, "image")));
                }
                // For score_type, "1" reads as Chords and any other value as Sheet music; values
                // of other facets go through label.
                fv.addProperty("label", a != null ? s(a, "name") : f.getKey().equals("score_type")
                        ? (v.getKey().equals("1") ? "Chords" : "Sheet music") : label(v.getKey()));
                values.add(fv);
            }
            facet.add("values", values);
            out.add(facet);
        }
        return out;
    }

    /**
     * Capitalises the first character and turns underscores into spaces, so "score_type" gives
     * "Score type"; an empty string stays empty.
     */
    private static String label(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1).replace('_', ' ');
    }

    // ---- comments, ratings, views, history, videos, print, free week ----

    private Object comments(String uri) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : st.comments) if (uri.equals(s(c, "_on"))) list.add(comment(c));
        // The default page grows to the whole list, so all comments come back unless a limit is
        // sent.
        return page(list, Math.max(20, list.size()));
    }

    private Object postComment(String uri) {
        need();
        String text = str(r.body, "text");
        // Blank text is refused; the stored text is trimmed.
        if (text == null || text.trim().isEmpty()) throw new Req.Fail(400, "text is required");
        JsonObject c = new JsonObject();
        c.addProperty("id", st.nextId());
        c.addProperty("_on", uri);
        c.addProperty("_user", me);
        c.addProperty("text", text.trim());
        c.addProperty("date", date(System.currentTimeMillis()));
        st.comments.add(c);
        r.status = 201;
        return comment(c);
    }

    private Object rate(JsonObject sc, String uri) {
        need();
        JsonElement e = r.body.get("rating");
        int v;
        // A missing rating gives a null element, so getAsInt throws just as it does for a
        // non-number; both cases become a 400.
        try {
            v = e.getAsInt();
        } catch (RuntimeException ex) {
            throw new Req.Fail(400, "rating must be 1, -1 or 0");
        }
        if (v < -1 || v > 1) throw new Req.Fail(400, "rating must be 1, -1 or 0");
        Map<String, Integer> m = st.ratings.computeIfAbsent(uri, k -> new LinkedHashMap<>());
        // A rating of 0 withdraws the caller's vote, and 1 or -1 replaces any earlier one, so each
        // user counts once.
        if (v == 0) m.remove(me);
        else m.put(me, v);
        JsonObject out = new JsonObject();
        // The returned counts come from the same st.rated calls that score uses when rendering, so
        // they match the score's likes_count and dislikes_count.
        out.addProperty("like_count", st.rated(uri, 1, i(sc, "likes_count")));
        out.addProperty("dislike_count", st.rated(uri, -1, i(sc, "dislikes_count")));
        out.addProperty("liked", v == 1);
        out.addProperty("disliked", v == -1);
        return out;
    }

    private Object recordView(String scoreId) {
        // route has already found the score, so only sign-in is checked here; each call records a
        // new view, repeats included.
        need();
        JsonObject h = new JsonObject();
        h.addProperty("id", st.nextId());
        h.addProperty("_user", me);
        h.addProperty("_score", scoreId);
        h.addProperty("date", date(System.currentTimeMillis()));
        st.views.add(h);
        r.status = 201;
        return history(h);
    }

    private Object history(String userId) {
        own(userId);
        List<JsonObject> list = new ArrayList<>();
        // Views of scores that are no longer stored are skipped, since history(h) renders the
        // score each view refers to.
        for (JsonObject h : st.views) if (userId.equals(s(h, "_user")) && st.scores.containsKey(s(h, "_score"))) list.add(history(h));
        // The list is reversed from the order that st.views yields, before paging.
        Collections.reverse(list);
        return page(list, 20);
    }

    private Object videos(String uri) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : st.videos.values()) {
            // Videos attach to a user, artist or score through _on, which holds that object's
            // resource URI.
            if (!uri.equals(s(v, "_on"))) continue;
            JsonObject o = pub(v);
            o.addProperty("resource_uri", uri("video", s(v, "id")));
            img(o, "image");
            list.add(o);
        }
        return page(list, 20);
    }

    /** Checks the request, then makes a one-page PDF served at /print/{id}.pdf to the same user. */
    private Object print(JsonObject sc) {
        need();
        // Printing needs a signed-in premium user, and the score must not carry the dmca flag.
        if (!st.premium(me)) throw new Req.Fail(403, "printing needs a premium account");
        if (bool(sc, "dmca")) throw new Req.Fail(403, "this score was removed");
        int transposition, mode;
        try {
            // Absent transposition and mode default to 0; a value that is sent but is not an
            // integer, such as "up", gives a 400.
            transposition = r.body.has("transposition") ? r.body.get("transposition").getAsInt() : 0;
            mode = r.body.has("mode") ? r.body.get("mode").getAsInt() : 0;
        } catch (RuntimeException e) {
            throw new Req.Fail(400, "transposition and mode must be integers");
        }
        List<String> trackIds = strings(r.body.get("tracks")), lines = new ArrayList<>();
        lines.add(st.songName(sc) + " - " + st.artistName(sc));
        lines.add("Transposition: " + transposition + "   Mode: " + mode);
        for (String t : trackIds) {
            JsonObject track = null;
            // Each requested track id must be one of the score's tracks; otherwise the whole print
            // is refused with 400.
            for (JsonElement e : arr(sc, "tracks")) if (t.equals(s(e.getAsJsonObject(), "id"))) track = e.getAsJsonObject();
            if (track == null) throw new Req.Fail(400, "unknown track " + t);
            lines.add("Track " + t + ": " + s(track, "title"));
        }
        // Chords are printed only when no track is requested. Chord markers written as [=Am=], or
        // with backslashes as [\Am\], become (Am).
        if (trackIds.isEmpty() && sc.has("chords"))
            for (String l : s(sc, "chords").split("\n")) lines.add(l.replaceAll("\\[[=\\\\]([^\\]=\\\\]+)[=\\\\]\\]", "($1)"));
        // The random id is the only handle on the PDF, and printFile also checks that the caller
        // is the user who asked for it.
        String id = UUID.randomUUID().toString().replace("-", "");
        st.prints.put(id, new Store.Print(me, s(sc, "id"), Pdf.page(lines)));
        JsonObject out = new JsonObject();
        out.addProperty("url", base + "/print/" + id + ".pdf");
        return out;
    }

    private Object printFile(String name) {
        // The .pdf suffix is optional, so /print/abc and /print/abc.pdf find the same print.
        Store.Print p = st.prints.get(name.replaceFirst("\\.pdf$", ""));
        if (p == null) throw notFound();
        own(p.user());
        r.type = "application/pdf";
        return p.pdf();
    }

    private Object demoDevice(String deviceId) {
        // The first request for a device fixes its expiry seven days ahead; later requests return
        // that same date instead of extending it.
        long expiry = st.demoDevices.computeIfAbsent(deviceId, k -> System.currentTimeMillis() + 7 * DAY);
        JsonObject out = new JsonObject();
        out.addProperty("expiration_date", date(expiry));
        return out;
    }

    // ---- rendering ----

    private JsonObject render(String kind, JsonObject o) {
        // Any kind other than the four listed is rendered as a detailed score; route only calls
        // this for user, artist, song and songbook.
        switch (kind) {
            case "user": return user(o);
            case "artist": return artist(o);
            case "song": return song(o);
            case "songbook": return songbook(o, null);
            default: return score(o, true);
        }
    }

    private JsonObject user(JsonObject u) {
        JsonObject o = pub(u);
        String id = s(u, "id"), uri = uri("user", id);
        o.addProperty("resource_uri", uri);
        o.addProperty("url", "/profile/" + id);
        img(o, "avatar");
        img(o, "cover");
        // These counts are computed from the store on every render, so they include follows,
        // scores and songbooks added since start-up.
        o.addProperty("followers", st.followersOf(uri).size());
        o.addProperty("following", st.following(id).size());
        o.addProperty("scores", (int) st.scores.values().stream().filter(sc -> id.equals(s(sc, "_user"))).count());
        o.addProperty("songbooks", (int) st.songbooks.values().stream().filter(sb -> id.equals(s(sb, "_user"))).count());
        o.addProperty("premium", st.premium(id));
        // user_follow appears only for signed-in callers and tells whether they follow this user.
        if (me != null) o.addProperty("user_follow", st.following(me).contains(uri));
        return o;
    }

    private List<JsonObject> users(List<String> ids) {
        List<JsonObject> out = new ArrayList<>();
        // Ids with no stored user are skipped rather than failing the page.
        for (String id : ids) if (st.users.containsKey(id)) out.add(user(st.users.get(id)));
        return out;
    }

    private JsonObject artist(JsonObject a) {
        JsonObject o = pub(a);
        String id = s(a, "id"), uri = uri("artist", id);
        o.addProperty("resource_uri", uri);
        o.addProperty("url", "/artist/" + slug(s(a, "name")) + "/" + id);
        img(o, "image");
        img(o, "cover");
        // The shown count adds the stored follower figure to the follows recorded on this server.
        o.addProperty("followers", i(a, "followers") + st.followersOf(uri).size());
        int[] n = new int[2];
        // n[1] counts chord scores (_type 1) and n[0] scores of any other type: an artist with two
        // chord sheets and one other score shows chords 2 and scores 1.
        for (JsonObject sc : st.scores.values()) if (id.equals(s(sc, "artist_id"))) n[i(sc, "_type") == 1 ? 1 : 0]++;
        o.addProperty("scores", n[0]);
        o.addProperty("chords", n[1]);
        o.addProperty("songs", (int) st.songs.values().stream().filter(sg -> id.equals(s(sg, "_artist"))).count());
        if (me != null) o.addProperty("user_follow", st.following(me).contains(uri));
        return o;
    }

    private JsonObject song(JsonObject sg) {
        JsonObject o = pub(sg);
        String id = s(sg, "id");
        o.addProperty("resource_uri", uri("song", id));
        img(o, "image");
        int[] n = new int[2];
        for (JsonObject sc : st.scores.values()) if (id.equals(s(sc, "song_id"))) n[i(sc, "_type") == 1 ? 1 : 0]++;
        o.addProperty("scores", n[0]);
        o.addProperty("chords", n[1]);
        return o;
    }

    /** A score; without detail its full tracks and chords are left out (the app then loads it by its URI). */
    private JsonObject score(JsonObject sc, boolean detail) {
        JsonObject o = pub(sc);
        // The id key is removed; the score is identified by resource_uri instead.
        o.remove("id");
        if (!detail) {
            o.remove("tracks");
            o.remove("chords");
        }
        String id = s(sc, "id"), uri = uri("score", id);
        o.addProperty("resource_uri", uri);
        o.addProperty("song_name", st.songName(sc));
        o.addProperty("artist_name", st.artistName(sc));
        o.addProperty("url", "/sheet-music-tabs/" + slug(st.artistName(sc)) + "/" + slug(st.songName(sc)) + "/" + id);
        img(o, "image");
        o.addProperty("likes_count", st.rated(uri, 1, i(sc, "likes_count")));
        o.addProperty("dislikes_count", st.rated(uri, -1, i(sc, "dislikes_count")));
        // views_count adds the views recorded on this server to the stored figure.
        o.addProperty("views_count", i(sc, "views_count") + (int) st.views.stream().filter(h -> id.equals(s(h, "_score"))).count());
        o.addProperty("comments_count", (int) st.comments.stream().filter(c -> uri.equals(s(c, "_on"))).count());
        // user_rating is 1, -1, or 0 when the signed-in caller has not voted, and it is absent for
        // anonymous callers.
        if (me != null) o.addProperty("user_rating", st.ratings.getOrDefault(uri, Map.of()).getOrDefault(me, 0));
        JsonObject owner = st.users.get(s(sc, "_user"));
        if (owner != null) o.add("user", user(owner));
        return o;
    }

    private JsonObject songbook(JsonObject sb, String scoreId) {
        JsonObject o = new JsonObject();
        o.addProperty("resource_uri", uri("songbook", s(sb, "id")));
        o.addProperty("name", s(sb, "name"));
        // scores is a count of ids, not a list; the scores themselves come from
        // songbook/{id}/scores.
        o.addProperty("scores", sb.getAsJsonArray("_scores").size());
        if (scoreId != null) o.addProperty("contains_score", sb.getAsJsonArray("_scores").contains(new JsonPrimitive(scoreId)));
        JsonObject owner = st.users.get(s(sb, "_user"));
        if (owner != null) o.add("user", user(owner));
        return o;
    }

    private JsonObject comment(JsonObject c) {
        JsonObject o = pub(c);
        JsonObject u = st.users.get(s(c, "_user"));
        if (u != null) o.add("user", user(u));
        return o;
    }

    private JsonObject history(JsonObject h) {
        JsonObject o = new JsonObject();
        // Assumes the score exists: history(String) checks it first, and recordView uses a score
        // that route has just found.
        o.add("score", score(st.scores.get(s(h, "_score")), false));
        o.addProperty("played", true);
        o.addProperty("date", s(h, "date"));
        // This key is written resourceUri, unlike the resource_uri used by the other renderers.
        o.addProperty("resourceUri", uri("history", s(h, "id")));
        return o;
    }

    // ---- helpers ----

    /** {objects, meta}; limit and offset echo the request (limit 0 means all), default limit def. */
    private JsonObject page(List<JsonObject> all, int def) {
        // For example, with 45 objects, offset=40 and limit=20 give objects 40 to 44 with total
        // 45. The sum is taken as a long so that a huge limit cannot overflow, and an offset past
        // the end gives an empty list.
        int limit = r.qi("limit", def), offset = r.qi("offset", 0);
        if (limit < 0 || offset < 0) throw new Req.Fail(400, "limit and offset must not be negative");
        int end = limit == 0 ? all.size() : (int) Math.min(all.size(), (long) offset + limit);
        JsonArray objects = new JsonArray();
        for (int k = offset; k < end; k++) objects.add(all.get(k));
        JsonObject meta = new JsonObject();
        meta.addProperty("limit", limit);
        meta.addProperty("offset", offset);
        meta.addProperty("total", all.size());
        JsonObject out = new JsonObject();
        out.add("objects", objects);
        out.add("meta", meta);
        return out;
    }

    private JsonObject find(String kind, String id) {
        Map<String, JsonObject> m = switch (kind) {
            case "user" -> st.users;
            case "artist" -> st.artists;
            case "score" -> st.scores;
            case "song" -> st.songs;
            case "songbook" -> st.songbooks;
            default -> throw notFound();
        };
        JsonObject o = m.get(id);
        if (o == null) throw new Req.Fail(404, "no " + kind + " " + id);
        return o;
    }

    /** The caller must be signed in. */
    private void need() {
        if (me == null) throw new Req.Fail(401, r.token == null ? "X_TOKEN header required" : "unknown X_TOKEN");
    }

    /** The caller must be signed in as this user. */
    private void own(String userId) {
        need();
        // After need(), me is non-null, so the comparison runs on the caller's id, and a null
        // userId is refused with 403.
        if (!me.equals(userId)) throw new Req.Fail(403, "not allowed for this user");
    }

    private static Req.Fail notFound() {
        return new Req.Fail(404, "not found");
    }

    /** A copy without the server's private '_' keys. */
    private static JsonObject pub(JsonObject in) {
        JsonObject o = new JsonObject();
        // The values are the same element objects, not deep copies, but adding or removing keys on
        // the result leaves the stored object's keys untouched, which the removals in score rely
        // on.
        for (Map.Entry<String, JsonElement> e : in.entrySet()) if (!e.getKey().startsWith("_")) o.add(e.getKey(), e.getValue());
        return o;
    }

    private void img(JsonObject o, String key) {
        String v = s(o, key);
        if (v != null) o.addProperty(key, abs(v));
    }

    private String abs(String v) {
        // Relative paths get the base, so both "img/a.png" and "/img/a.png" become base +
        // "/img/a.png"; URLs starting with http or // pass unchanged.
        return v == null || v.startsWith("http") || v.startsWith("//") ? v : base + (v.startsWith("/") ? "" : "/") + v;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        // Missing keys, JSON null, arrays and objects all read as null, while numbers and booleans
        // come back as their text.
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static String slug(String s) {
        // Each run of characters other than letters and digits becomes one hyphen, then hyphens at
        // either end are cut, so "AC/DC Live!" gives "ac-dc-live".
        return s.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", "-").replaceAll("^-|-$", "");
    }
}
