// Stand-in for the app's web backend and search service, written from the app's callers
// (rest/api/*.java, rest/request/*.java): one parsed HTTP request and the error type handlers throw.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Req {
    /** Thrown by handlers; the server answers with this status and a JSON error body. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    final String method, path, token, host;
    /** Decoded path split on '/', empty segments dropped: "%2Fapi%2Fv1.2%2Fscore%2F5%2F/comments/" gives api,v1.2,score,5,comments. */
    final List<String> seg = new ArrayList<>();
    final Map<String, String> query = new HashMap<>();
    final JsonObject body;
    final Map<String, String> headers = new HashMap<>();
    /** Reply status and type for a non-error answer; handlers may change them. */
    int status = 200;
    String type = "application/json";

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod().toUpperCase();
        // Retrofit 1.x encodes '/' inside resource URIs as %2F: decode the whole path (a '+' stays a '+'),
        // then collapse duplicate slashes and drop the trailing one.
        URI uri = ex.getRequestURI();
        // A request path starting with "//" parses as an authority: put it back.
        String rawPath = (uri.getScheme() == null && uri.getRawAuthority() != null ? "//" + uri.getRawAuthority() : "")
                + (uri.getRawPath() == null ? "" : uri.getRawPath());
        String decoded = URLDecoder.decode(rawPath.replace("+", "%2B"), StandardCharsets.UTF_8);
        for (String s : decoded.split("/+")) if (!s.isEmpty()) seg.add(s);
        path = "/" + String.join("/", seg);
        String raw = uri.getRawQuery();
        if (raw != null) parseForm(raw, query);
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        token = headers.get("x_token");
        host = headers.get("host");
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        body = text.isEmpty() ? new JsonObject() : parseObject(text);
    }

    static void parseForm(String raw, Map<String, String> into) {
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static JsonObject parseObject(String text) {
        try {
            JsonElement e = new JsonParser().parse(text);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // answered below
        }
        throw new Fail(400, "the request body must be a JSON object");
    }

    String q(String key) {
        return query.get(key);
    }

    /** An integer query parameter, or def when absent; anything else than an integer is a 400. */
    int qi(String key, int def) {
        String v = query.get(key);
        if (v == null || v.isEmpty()) return def;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, key + " must be an integer");
        }
    }

    boolean is(String m) {
        return method.equals(m);
    }
}
