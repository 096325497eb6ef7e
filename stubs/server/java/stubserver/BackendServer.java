// Replacement for the app's own backend REST API (the ws host, ".../api/") and its media host
// (image/video uploads and the files they serve), for runs and tests on this machine.
// An in-memory store seeded from stubs/server/data.json does the work: what is posted is stored and
// served back. Binds 127.0.0.1 only. Point the app at it with the system properties
//   galrolix.ws.host=http://127.0.0.1:<port>/api/   galrolix.media.host=http://127.0.0.1:<port>/
// (see wsHost() and mediaHost()). With -Dgalrolix.stub.prosody=<config of the chat server, stubs/xmpp> it keeps
// that server's accounts and reads its message archive (see Xmpp).
// It also answers Google's geocoding and directions (Maps) and Uber's estimates (Uber), pointed at with
//   galrolix.maps.host=http://127.0.0.1:<port>/   galrolix.uber.host=http://127.0.0.1:<port>/v1/
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a loopback HTTP server whose catch-all context feeds a small router. Each feature class
 * registers its routes through on() while the constructor runs, before the server starts. For each
 * request, handle() normalises the path, picks the matching route and builds a Req holding the
 * path parameters, query and body. Then, under the Store's lock, it resolves the session from the
 * Authorization header, syncs the optional chat server and runs the handler. The result goes out
 * as JSON, as raw bytes, or as a plain-text error whose status comes from Fail, while radio
 * requests bypass the router through their own context.
 */
public class BackendServer {

    // ////////////////////////////////////////////////////////////////////////////
    // / Public API

    private final HttpServer http;
    /**
     * Up to 8 requests are read and answered in parallel, but handlers themselves run one at a
     * time because handle() holds the store's lock around them.
     */
    private final ExecutorService pool;
    private final Store store;
    private final Xmpp xmpp;
    /**
     * Registration order matters: when two matching routes for the same method have equally few
     * placeholders, the one registered first wins.
     */
    private final List<Route> routes = new ArrayList<>();

    /** Starts on 127.0.0.1:port (0 = a free port) with the seed data of stubs/server/data.json
     *  (or the file named by the system property galrolix.stub.data). */
    public static BackendServer start(int port) throws IOException {
        // The default path is relative to the working directory, so a plain start needs to run
        // from the project root.
        return start(port, Paths.get(System.getProperty("galrolix.stub.data", "stubs/server/data.json")));
    }

    public static BackendServer start(int port, Path data) throws IOException {
        // The whole seed file is read as UTF-8 text and handed on; Store, Maps, Uber and Radio
        // each take what they need from the same text.
        return new BackendServer(port, new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
    }

    /**
     * Reads the bound address, so after start(0) this gives the free port the system picked rather
     * than 0.
     */
    public int port() { return http.getAddress().getPort(); }

    /** The value for galrolix.ws.host. */
    public String wsHost() { return "http://127.0.0.1:" + port() + "/api/"; }

    /** The value for galrolix.media.host. */
    public String mediaHost() { return "http://127.0.0.1:" + port() + "/"; }

    public Store store() { return store; }

    /**
     * stop(0) closes at once without waiting for exchanges to finish, and shutdownNow interrupts
     * handler threads still running.
     */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        // The first argument is the port (default 8080) and the optional second one a seed file; a
        // non-numeric port throws NumberFormatException before anything starts.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("Backend replacement on " + server.wsHost() + " (media host " + server.mediaHost() + ")");
        // Lists each seeded account's login; every account in the store needs string email,
        // password and talkId fields for this loop.
        for (JsonObject a : server.store().accounts)
            System.out.println("  user " + a.get("email").getAsString() + " / " + a.get("password").getAsString()
                    + "  talk " + a.get("talkId").getAsString());
    }

    private BackendServer(int port, String seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        // The media base URL is built from the bound address, not the argument, so with port 0 the
        // stored file URLs still point at the real port.
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort() + "/", seed);
        // The result may be null; handle() checks for that and then skips the chat archive and
        // register steps.
        xmpp = Xmpp.attach(store);
        // These modules register in this order, which decides ties between equally literal routes
        // of different modules.
        new Accounts(store).routes(this);
        new Profiles(store).routes(this);
        Feeds feeds = new Feeds(store);
        feeds.routes(this);
        // MediaHost gets the Feeds instance because creating and deleting medias and albums also
        // creates and removes feed entries.
        new MediaHost(store, feeds).routes(this);
        new Inbox(store).routes(this);
        Maps maps = new Maps(seed);   // Google geocoding and directions, Uber estimates
        maps.routes(this);
        new Uber(seed, maps).routes(this);
        // The executor has to be set before http.start(), which is why the pool is created here
        // and start comes last.
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        // HttpServer picks the longest matching context prefix, so "/" receives every path except
        // those under "/radio".
        http.createContext("/", this::handle);
        // Radio requests reach Radio directly: no route lookup, no session check, no store lock
        // and no JSON encoding from handle().
        http.createContext("/radio", new Radio(seed)::handle);
        http.start();
    }

    // ////////////////////////////////////////////////////////////////////////////
    // / Router

    enum Auth { NONE, OPTIONAL, REQUIRED }

    interface Handler { Object handle(Req r) throws Exception; }

    /**
     * One registered route: the method, a regex compiled from the path template, and the
     * placeholder names in the order of their capture groups.
     */
    private static final class Route {
        final String method; final Pattern pattern; final List<String> names = new ArrayList<>();
        final Auth auth; final Handler handler;

        Route(String method, String path, Auth auth, Handler handler) {
            this.method = method; this.auth = auth; this.handler = handler;
            // Turns a template into a regex, e.g. "v2/comment/{id}/report" becomes the quoted
            // "v2/comment/" + "([^/]+)" + quoted "/report" with names [id]. Each placeholder then
            // matches exactly one non-empty segment, and quoting keeps every other character
            // literal.
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            StringBuilder re = new StringBuilder(); int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1)); last = m.end();
            }
            re.append(Pattern.quote(path.substring(last)));
            pattern = Pattern.compile(re.toString());
        }
    }

    /** Registers a route; path is relative to the ws host (or the media host root), e.g. "v1/profile/{id}". */
    void on(String method, String path, Auth auth, Handler handler) {
        // Nothing rejects duplicates; a second identical route can never be chosen because ties
        // keep the earlier one.
        routes.add(new Route(method, path, auth, handler));
    }

    /**
     * Routes are authenticated unless a caller passes OPTIONAL or NONE explicitly.
     */
    void on(String method, String path, Handler handler) { on(method, path, Auth.REQUIRED, handler); }

    /** An error answer: status and a short message (the client shows it in toasts). */
    static final class Fail extends RuntimeException {
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    static Fail bad(String msg) { return new Fail(400, msg); }
    static Fail notFound(String what) { return new Fail(404, what + " not found"); }
    static Fail forbidden(String msg) { return new Fail(403, msg); }

    /** A raw answer (files of the media host, web pages). */
    static final class Raw {
        final byte[] bytes; final String type;
        Raw(byte[] bytes, String type) { this.bytes = bytes; this.type = type; }
    }

    private void handle(HttpExchange ex) throws IOException {
        // Defaults for success: a handler that returns null gives 200 with no body.
        int status = 200; byte[] out = new byte[0]; String type = "application/json; charset=UTF-8";
        try {
            // Works on the raw, still percent-encoded path. For example,
            // "//api/v2/notification//count/" collapses to "/api/v2/notification/count/", is
            // trimmed to "api/v2/notification/count", and then loses "api/". That is how the same
            // routes serve both the ws host and the media host root.
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            path = path.replaceAll("^/", "").replaceAll("/$", "");
            if (path.startsWith("api/")) path = path.substring(4);
            String method = ex.getRequestMethod();
            Route found = null; Matcher m = null; boolean pathKnown = false;
            for (Route route : routes) {   // the most literal route wins: v2/comment/{id}/report before v2/comment/{kind}/{id}
                Matcher mm = route.pattern.matcher(path);
                if (!mm.matches()) continue;
                // Set for a match under any method, so a path that exists only for another method
                // gives 405 rather than 404.
                pathKnown = true;
                // The strict < keeps the first registered route on ties.
                if (route.method.equals(method) && (found == null || route.names.size() < found.names.size())) { found = route; m = mm; }
            }
            if (found == null) throw new Fail(pathKnown ? 405 : 404, "no route " + method + " " + path);
            Req r = new Req(ex, store);
            // Parameters are decoded only after matching against the raw path, so an encoded slash
            // (%2F) stays inside one segment.
            for (int i = 0; i < found.names.size(); i++)
                r.params.put(found.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
            // A "Bearer " prefix is stripped; any other header value is used whole as the token,
            // and it is trimmed at lookup.
            String token = ex.getRequestHeaders().getFirst("Authorization");
            if (token != null && token.startsWith("Bearer ")) token = token.substring(7);
            Object result;
            // Session lookup, the chat sync, the handler and its store changes all run under the
            // store's monitor, so handlers never see each other's partial updates.
            synchronized (store) {
                r.session = token == null ? null : store.sessions.get(token.trim());
                // An absent or unknown token only fails REQUIRED routes; OPTIONAL and NONE routes
                // run with a null session.
                if (found.auth == Auth.REQUIRED && r.session == null)
                    throw new Fail(401, token == null ? "session missing" : "session unknown");
                if (r.session != null) r.session.lastAccess = System.currentTimeMillis();
                // Reading the archive before the handler and registering after it brackets each
                // handled request with the chat-server sync described above.
                if (xmpp != null) xmpp.readArchive();
                result = found.handler.handle(r);
                if (xmpp != null) xmpp.register();
            }
            // Raw goes out as given, a JsonElement is written as is, and anything else goes
            // through Gson, so an int count of 3 becomes the body "3".
            if (result instanceof Raw) { out = ((Raw) result).bytes; type = ((Raw) result).type; }
            else if (result != null) out = store.gson.toJson(result instanceof JsonElement ? (JsonElement) result
                    : store.gson.toJsonTree(result)).getBytes(StandardCharsets.UTF_8);
        } catch (Fail f) {
            // String.valueOf turns a null message into the text "null" instead of throwing.
            status = f.status; type = "text/plain; charset=UTF-8";
            out = String.valueOf(f.getMessage()).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any other exception becomes a 500 whose body is the exception's toString, with the
            // stack trace printed on the console.
            e.printStackTrace();
            status = 500; type = "text/plain; charset=UTF-8";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpExchange there is no body, so the stream is opened only when
        // there are bytes to write.
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        ex.close();
    }

    // ////////////////////////////////////////////////////////////////////////////
    // / One request

    static final class Req {
        final String method;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> query = new LinkedHashMap<>();
        final byte[] body;
        final String contentType;
        final String authorization;
        final Store store;
        Store.Session session;

        Req(HttpExchange ex, Store store) throws IOException {
            this.store = store;
            method = ex.getRequestMethod();
            contentType = ex.getRequestHeaders().getFirst("Content-Type");
            authorization = ex.getRequestHeaders().getFirst("Authorization");
            // The body is read fully up front so text(), jsonTree() and json() can each parse it
            // again.
            body = ex.getRequestBody().readAllBytes();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                // v2/post/share?url=<raw url> carries an unencoded URL (with its own ? and &)
                if (q.startsWith("url=")) query.put("url", decode(q.substring(4)));
                else for (String part : q.split("&")) {
                    if (part.isEmpty()) continue;
                    int eq = part.indexOf('=');
                    // A key without '=' maps to "", which q() treats as absent; when a key
                    // repeats, its last value wins.
                    if (eq < 0) query.put(decode(part), "");
                    else query.put(decode(part.substring(0, eq)), decode(part.substring(eq + 1)));
                }
            }
        }

        private static String decode(String s) {
            // URLDecoder also turns '+' into a space; a malformed escape such as "%zz" makes it
            // throw, and the raw text is kept instead.
            try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
        }

        String p(String name) { return params.get(name); }

        long id(String name) {
            // A missing parameter reaches parseLong as null and also ends in a 400, "bad id null".
            try { return Long.parseLong(params.get(name)); } catch (NumberFormatException e) { throw bad("bad id " + params.get(name)); }
        }

        String q(String name) {
            String v = query.get(name);
            // Empty values and the literal text "null" both count as absent, so "?startIndex=null"
            // makes qInt fall back to its default.
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        Long qLong(String name) {
            String v = q(name);
            if (v == null) return null;
            // Surrounding spaces are allowed: " 20 " gives 20.
            try { return Long.parseLong(v.trim()); } catch (NumberFormatException e) { throw bad("bad number " + name); }
        }

        Double qDouble(String name) {
            String v = q(name);
            if (v == null) return null;
            // Accepts a comma as the decimal mark: "48,85" gives 48.85.
            try { return Double.parseDouble(v.trim().replace(',', '.')); } catch (NumberFormatException e) { throw bad("bad number " + name); }
        }

        /**
         * intValue keeps only the low 32 bits, so 4294967297 becomes 1.
         */
        int qInt(String name, int def) { Long v = qLong(name); return v == null ? def : v.intValue(); }

        /**
         * Only "true", in any case, is true; absent or other values give false.
         */
        boolean qBool(String name) { return "true".equalsIgnoreCase(q(name)); }

        String text() {
            String s = new String(body, StandardCharsets.UTF_8);
            // A body that is a JSON string literal such as "\"abc\"" is unwrapped to abc. If it
            // parses as anything else, or not at all, the raw text is returned; a lone quote has
            // length 1 and is left as is.
            if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
                try { return JsonParser.parseString(s).getAsString(); } catch (Exception ignored) { }
            }
            return s;
        }

        JsonElement jsonTree() {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            // An empty or all-whitespace body gives null rather than an error.
            if (s.isEmpty()) return null;
            try { return JsonParser.parseString(s); } catch (Exception e) { throw bad("malformed JSON"); }
        }

        JsonObject json() {
            JsonElement e = jsonTree();
            // Handlers can read optional fields without null checks because an empty body or JSON
            // null gives an empty object; an array or primitive is a 400.
            if (e == null || e.isJsonNull()) return new JsonObject();
            if (!e.isJsonObject()) throw bad("a JSON object is expected");
            return e.getAsJsonObject();
        }

        /** The current user's account (403 for a guest session). */
        JsonObject account() {
            // No session gives 401 before the guest check gives 403.
            if (session == null) throw new Fail(401, "session missing");
            if (session.accountId == null) throw forbidden("not available to guests");
            return store.account(session.accountId);
        }

        /** The current user's profile id, or null (no session or guest). */
        Long viewer() {
            return session == null || session.accountId == null ? null : Store.l(store.account(session.accountId), "profileId");
        }

        /**
         * Fails the same way as account() for no session or a guest, so routes using it answer 401
         * or 403 instead of working without a user.
         */
        long me() { return Store.l(account(), "profileId"); }
    }
}
