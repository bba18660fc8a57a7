// Stand-in for the app's search service (an Algolia index), written from the app's callers
// (rest/AlgoliaScoreSearcher.java, model/AlgoliaResultScore.java) and the wire format of the
// algoliasearch-android 2.6.0 client: GET /1/indexes/{index}?query=..&facetFilters=[..] over HTTPS.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.*;

/** Searches the store's scores; hits carry the keys AlgoliaResultScore reads. */
final class SearchIndex {
    static final String INDEX = "score";
    private final Store st;
    private final Req r;

    SearchIndex(Store st, Req r) {
        this.st = st;
        this.r = r;
    }

    Object route() {
        // Any non-blank application id and API key are accepted here, unlike Algolia, which
        // answers 403 when the pair does not match a real application and key.
        if (isBlank(r.headers.get("x-algolia-application-id")) || isBlank(r.headers.get("x-algolia-api-key")))
            throw new Req.Fail(403, "Invalid Application-ID or API key");
        List<String> s = r.seg;
        Map<String, String> params = new HashMap<>(r.query);
        boolean get = s.size() == 3 && r.is("GET");
        boolean post = s.size() == 4 && s.get(3).equals("query") && r.is("POST");
        if (!(get || post) || !s.get(0).equals("1") || !s.get(1).equals("indexes")) throw new Req.Fail(404, "Not found");
        if (!s.get(2).equals(INDEX)) throw new Req.Fail(404, "Index does not exist");
        if (post && r.body.has("params")) Req.parseForm(r.body.get("params").getAsString(), params);
        String query = params.getOrDefault("query", "");
        int page = num(params, "page", 0), perPage = num(params, "hitsPerPage", 20);
        List<List<String>> groups = facetFilters(params.get("facetFilters"));
        List<JsonObject> found = new ArrayList<>();
        // Hits are whole-word prefix matches on song and artist names, kept in store order, unlike
        // Algolia, which by default tolerates typos and ranks hits by relevance.
        for (JsonObject sc : st.search(query, Map.of())) if (passes(sc, groups)) found.add(sc);
        JsonArray hits = new JsonArray();
        for (int k = page * perPage; k < Math.min(found.size(), (page + 1) * perPage); k++) hits.add(hit(found.get(k)));
        JsonObject out = new JsonObject();
        out.add("hits", hits);
        out.addProperty("nbHits", found.size());
        out.addProperty("page", page);
        out.addProperty("nbPages", (found.size() + perPage - 1) / perPage);
        out.addProperty("hitsPerPage", perPage);
        // The processing time is always 1 here, whereas Algolia reports the time it measured.
        out.addProperty("processingTimeMS", 1);
        out.addProperty("query", query);
        return out;
    }

    /**
     * Hits carry no _highlightResult, which Algolia adds to each hit by default.
     */
    private JsonObject hit(JsonObject sc) {
        JsonObject h = new JsonObject();
        String id = s(sc, "id");
        h.addProperty("objectID", id);
        h.addProperty("score_id", id);
        h.addProperty("score_type", sc.get("_type").getAsInt());
        h.addProperty("track_name", st.songName(sc));
        h.addProperty("artist_name", st.artistName(sc));
        h.addProperty("artist_id", s(sc, "artist_id"));
        h.addProperty("artist", s(sc, "artist_id"));
        for (Map.Entry<String, List<String>> f : st.facetsOf(sc).entrySet()) {
            if (h.has(f.getKey())) continue;
            JsonArray values = new JsonArray();
            for (String v : f.getValue()) values.add(new JsonPrimitive(v));
            h.add(f.getKey(), values);
        }
        return h;
    }

    /**
     * facetFilters is a JSON array whose entries are ANDed; an entry is "attr:value" or an array of
     * such strings (ORed). null entries are skipped. A plain "a:b,c:d" string is also read as ANDed.
     */
    private static List<List<String>> facetFilters(String raw) {
        List<List<String>> groups = new ArrayList<>();
        if (raw == null || raw.trim().isEmpty()) return groups;
        JsonElement parsed;
        try {
            parsed = raw.trim().startsWith("[") ? new JsonParser().parse(raw) : null;
        } catch (RuntimeException e) {
            throw new Req.Fail(400, "invalid facetFilters");
        }
        if (parsed == null) {
            for (String part : raw.split(",")) groups.add(List.of(part.trim()));
            return groups;
        }
        for (JsonElement e : parsed.getAsJsonArray()) {
            if (e.isJsonNull()) continue;
            List<String> any = new ArrayList<>();
            if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) any.add(x.getAsString());
            else any.add(e.getAsString());
            groups.add(any);
        }
        return groups;
    }

    private boolean passes(JsonObject sc, List<List<String>> groups) {
        Map<String, List<String>> f = st.facetsOf(sc);
        f.put("artist_id", List.of(s(sc, "artist_id")));
        for (List<String> any : groups) {
            boolean ok = false;
            for (String filter : any) {
                int colon = filter.indexOf(':');
                if (colon > 0) ok |= f.getOrDefault(filter.substring(0, colon), List.of()).contains(filter.substring(colon + 1));
            }
            if (!ok) return false;
        }
        return true;
    }

    private static int num(Map<String, String> params, String key, int def) {
        try {
            return params.containsKey(key) ? Math.max(Integer.parseInt(params.get(key)), key.equals("page") ? 0 : 1) : def;
        } catch (NumberFormatException e) {
            throw new Req.Fail(400, key + " must be an integer");
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
