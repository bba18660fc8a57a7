// Stand-in for the app's web backend and search service, written from the app's callers
// (rest/api/*.java, rest/AlgoliaScoreSearcher.java): starts the REST server (plain HTTP on 127.0.0.1)
// and the Algolia-style search server (HTTPS on localhost) over one in-memory store.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Seed data: the class path resource /stubserver/seed.json, else the file named by the system property
 * stub.seed, else stubs/server/seed.json. TLS: the PKCS12 key store named by stub.keystore (password
 * stub.keystore.password, default "changeit"); without it a self-signed one is made with the JDK's keytool.
 */
public final class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final Store store = new Store();
    private HttpServer api;
    private HttpsServer search;
    private ExecutorService pool;

    private StubServer() {
    }

    public static StubServer start(int apiPort, int searchPort) throws Exception {
        StubServer s = new StubServer();
        s.reset();
        s.pool = Executors.newCachedThreadPool(runnable -> {
            Thread t = new Thread(runnable, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.api = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), apiPort), 0);
        s.api.createContext("/", ex -> s.serve(ex, r -> new Api(s.store, r).route(), false));
        s.api.setExecutor(s.pool);
        // The search client is given "localhost:port": bind where this host resolves localhost.
        s.search = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), searchPort), 0);
        s.search.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        s.search.createContext("/", ex -> s.serve(ex, r -> new SearchIndex(s.store, r).route(), true));
        s.search.setExecutor(s.pool);
        s.api.start();
        s.search.start();
        return s;
    }

    public int apiPort() {
        return api.getAddress().getPort();
    }

    public int searchPort() {
        return search.getAddress().getPort();
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + apiPort();
    }

    /** The host entry for the search client, e.g. APIClient(appId, key, List.of(searchHost())). */
    public String searchHost() {
        return "localhost:" + searchPort();
    }

    public Store store() {
        return store;
    }

    /** Reloads the seed data, dropping everything recorded since (accounts, tokens, follows...). */
    public void reset() throws IOException {
        try (InputStream in = seed()) {
            JsonObject seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (store) {
                store.load(seed);
            }
        }
    }

    public void stop() {
        if (api != null) api.stop(0);
        if (search != null) search.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 8443);
        System.out.println("REST:   " + s.apiUrl() + "/api/v1.2/");
        System.out.println("Search: https://" + s.searchHost() + "/1/indexes/" + SearchIndex.INDEX
                + " (key store " + System.getProperty("stub.keystore") + ")");
    }

    private static InputStream seed() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json");
        if (in != null) return in;
        return new FileInputStream(System.getProperty("stub.seed", "stubs/server/seed.json"));
    }

    private void serve(HttpExchange ex, Function<Req, Object> handler, boolean algolia) {
        try {
            Object out;
            int status;
            String type = "application/json";
            try {
                Req r = new Req(ex);
                synchronized (store) {
                    out = handler.apply(r);
                }
                status = r.status;
                type = r.type;
            } catch (Req.Fail f) {
                status = f.status;
                JsonObject err = new JsonObject();
                err.addProperty(algolia ? "message" : "error", f.getMessage());
                if (algolia) err.addProperty("status", f.status);
                out = err;
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                JsonObject err = new JsonObject();
                err.addProperty(algolia ? "message" : "error", String.valueOf(e));
                out = err;
            }
            if (out == null) {
                ex.sendResponseHeaders(status == 200 ? 204 : status, -1);
                return;
            }
            byte[] bytes = out instanceof byte[] ? (byte[]) out : GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
        String path = System.getProperty("stub.keystore");
        if (path == null) {
            File f = File.createTempFile("stub-search", ".p12");
            f.delete();
            f.deleteOnExit();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "stub",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
                    "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", f.getPath(),
                    "-storepass", new String(password), "-keypass", new String(password)).inheritIO().start();
            if (p.waitFor() != 0) throw new IOException("keytool failed");
            path = f.getPath();
            System.setProperty("stub.keystore", path);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }
}
