/*
 * Registers the log-in, session, account and sign-up routes on a BackendServer, and every handler
 * reads and changes account and profile JsonObjects of the shared Store in place. Every log-in
 * that succeeds (password, a linked service whose token or secret matches, refresh) goes through
 * open, which starts a Store session, keeps the device's locale and notificationId on it and
 * returns its token. A guest session has no account, so routes calling r.account() answer 403 to
 * it. Sign-up checks the e-mail with checkNew and, unless the app setting activationRequired is
 * "false", leaves the account PENDING and mails it an activation code.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

import static stubserver.BackendServer.Auth.NONE;
import static stubserver.BackendServer.bad;
import static stubserver.BackendServer.forbidden;
import static stubserver.Store.b;
import static stubserver.Store.empty;
import static stubserver.Store.l;
import static stubserver.Store.s;

/** Log-in (e-mail/password, social networks, guest), sessions, my account, password, sign-up and activation. */
class Accounts {

    private final Store st;

    Accounts(Store st) { this.st = st; }

    void routes(BackendServer srv) {
        srv.on("POST", "v1/login", NONE, r -> {
            JsonObject d = r.json();
            if (empty(s(d, "username")) || empty(s(d, "password"))) throw bad("E-mail and password are required");
            JsonObject a = st.accountByLogin(s(d, "username"));
            if (a == null) throw bad("Unknown account");
            if (!s(a, "password").equals(s(d, "password"))) throw bad("Wrong password");
            return open(a, d);
        });
        srv.on("POST", "v2/login/guest", NONE, r -> st.openSession(null).token);
        for (String network : new String[]{"facebook", "twitter", "googleplus", "linkedin", "yuflow", "weezevent"}) {
            srv.on("POST", "v2/login/" + network, NONE, r -> {
                JsonObject d = r.json();
                String type = network.toUpperCase(Locale.ROOT);
                for (JsonObject a : st.accounts)
                    for (JsonElement e : a.has("services") ? a.getAsJsonArray("services") : new JsonArray()) {
                        JsonObject svc = e.getAsJsonObject();
                        boolean sameToken = !empty(s(d, "serviceDataToken")) && s(d, "serviceDataToken").equals(s(svc, "token"));
                        boolean samePassword = empty(s(d, "serviceDataToken")) && !empty(s(d, "password"))
                                && s(d, "password").equals(s(svc, "secret")) && String.valueOf(s(d, "username")).equalsIgnoreCase(s(svc, "identifier"));
                        if (type.equals(s(svc, "type")) && (sameToken || samePassword)) return open(a, d);
                    }
                throw forbidden("No account is linked to this " + network + " identity");
            });
        }
        srv.on("POST", "v1/login/refresh", r -> {
            JsonObject d = r.json();
            if (r.session.accountId == null) return r.session.token;
            return open(st.account(r.session.accountId), d);
        });
        // The push ids the devices sent with their logins and refreshes, for tests and runs to read back (the real
        // backend sends its pushes to them): [{accountId, notificationId}].
        srv.on("GET", "stub/pushids", NONE, r -> {
            JsonArray out = new JsonArray();
            for (Store.Session s : st.sessions.values()) {
                if (s.accountId == null || empty(s.notificationId)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("accountId", s.accountId);
                o.addProperty("notificationId", s.notificationId);
                out.add(o);
            }
            return out;
        });
        srv.on("GET", "v1/logout", r -> { st.sessions.remove(r.session.token); return null; });
        srv.on("GET", "v1/account/me", r -> st.accountRO(r.account()));
        srv.on("PUT", "v1/account/service", r -> {
            JsonObject d = r.json(), a = r.account();
            if (empty(s(d, "type"))) throw bad("Service type is required");
            JsonArray services = new JsonArray();
            for (JsonElement e : a.has("services") ? a.getAsJsonArray("services") : new JsonArray())
                if (!s(d, "type").equals(s(e.getAsJsonObject(), "type"))) services.add(e);
            services.add(d);
            a.add("services", services);
            return null;
        });
        srv.on("POST", "v1/account/password", r -> {
            JsonObject d = r.json(), a = r.account();
            if (!String.valueOf(s(a, "password")).equals(s(d, "passwordOld"))) throw bad("Wrong password");
            if (empty(s(d, "passwordNew"))) throw bad("The new password is empty");
            a.addProperty("password", s(d, "passwordNew"));
            return null;
        });
        srv.on("POST", "v1/account/forget", NONE, r -> {
            JsonObject d = r.json();
            JsonObject a = st.accountByLogin(!empty(s(d, "email")) ? s(d, "email") : s(d, "nickname"));
            if (a == null && !digits(s(d, "phone")).isEmpty())
                for (JsonObject x : st.accounts) if (digits(s(d, "phone")).equals(digits(s(st.profiles.get(l(x, "profileId")), "phone")))) a = x;
            if (a == null) throw bad("Unknown account");
            String password = UUID.randomUUID().toString().substring(0, 8);
            a.addProperty("password", password);
            st.mail(s(a, "email"), "Your new password", "Your new password is " + password);
            return null;
        });

        // Sign-up
        srv.on("POST", "v1/subscription/step1", NONE, r -> { checkNew(r.json(), null); return null; });
        srv.on("GET", "v2/account/{accountId}/checkEmail", NONE, r -> {
            JsonObject d = new JsonObject();
            d.addProperty("email", r.q("email"));
            checkNew(d, r.p("accountId"));
            return null;
        });
        srv.on("POST", "v1/subscription", NONE, r -> {
            JsonObject d = r.json();
            checkNew(d, null);
            if (empty(s(d, "password"))) throw bad("The password is empty");
            if (empty(s(d, "firstname")) && empty(s(d, "lastname"))) throw bad("The name is empty");
            long accountId = st.nextId(), profileId = st.nextId();
            JsonObject p = new JsonObject();
            p.addProperty("profileId", profileId);
            p.addProperty("type", "USER");
            p.addProperty("created", Store.now());
            p.addProperty("updated", Store.now());
            p.addProperty("talkPublic", true);
            p.addProperty("talkId", "u" + accountId);
            st.profiles.put(profileId, p);
            Profiles.apply(st, p, subscriptionToProfile(d));
            JsonObject a = new JsonObject();
            a.addProperty("accountId", accountId);
            a.addProperty("email", s(d, "email").trim());
            a.addProperty("password", s(d, "password"));
            if (!empty(s(d, "nickname"))) a.addProperty("nickname", s(d, "nickname"));
            a.addProperty("type", "GALROLIX");
            a.addProperty("talkId", "u" + accountId);
            a.addProperty("profileId", profileId);
            a.add("services", new JsonArray());
            boolean activation = !app("activationRequired").equals("false");
            a.addProperty("status", activation ? "PENDING" : "ACTIVATED");
            if (activation) {
                a.addProperty("activationCode", UUID.randomUUID().toString().replace("-", ""));
                sendActivation(a);
            }
            st.addAccount(a);
            return null;
        });
        srv.on("POST", "v2/account/{accountId}/activate", r -> {
            JsonObject a = r.account(), d = r.json();
            if (!String.valueOf(l(a, "accountId")).equals(r.p("accountId"))) throw forbidden("Not your account");
            checkNew(d, r.p("accountId"));
            if (!empty(s(d, "email"))) a.addProperty("email", s(d, "email").trim());
            if (!empty(s(d, "password"))) a.addProperty("password", s(d, "password"));
            if (!empty(s(d, "nickname"))) a.addProperty("nickname", s(d, "nickname"));
            Profiles.apply(st, st.profile(l(a, "profileId")), subscriptionToProfile(d));
            if (String.valueOf(s(a, "status")).startsWith("PENDING") && !"PENDING_ADMIN".equals(s(a, "status"))) a.addProperty("status", "ACTIVATED");
            return null;
        });
        srv.on("PUT", "v1/profile/activation", r -> {
            JsonObject a = r.account();
            String status = s(a, "status");
            if (!String.valueOf(status).startsWith("PENDING") || "PENDING_ADMIN".equals(status)) throw bad("The account is already activated");
            a.addProperty("status", status.equals("PENDING") ? "PENDING_1_ATTEMPT" : "PENDING_2_ATTEMPTS");
            sendActivation(a);
            return null;
        });
        // The link of the activation mail
        srv.on("GET", "activation/{code}", NONE, r -> {
            if (!st.activate(r.p("code"))) throw BackendServer.notFound("activation code");
            return new BackendServer.Raw("<html><body>Your account is activated.</body></html>".getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
        });
    }

    private String open(JsonObject a, JsonObject loginData) {
        Store.Session s = st.openSession(l(a, "accountId"));
        s.locale = s(loginData, "locale");
        s.notificationId = s(loginData, "notificationId");
        if (!empty(s.locale)) a.addProperty("language", s.locale);
        return s.token;
    }

    private String app(String key) { return st.app != null && st.app.has(key) ? s(st.app, key) : ""; }

    private void sendActivation(JsonObject a) {
        st.mail(s(a, "email"), "Activate your account", "Open " + st.base + "activation/" + s(a, "activationCode") + " to activate your account.");
    }

    /** 400 when the e-mail is missing, malformed or used, or the nickname is used (by another account than `accountId`). */
    private void checkNew(JsonObject d, String accountId) {
        String email = s(d, "email");
        if (empty(email)) throw bad("The e-mail is empty");
        if (!email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw bad("The e-mail is not valid");
        for (JsonObject a : st.accounts) {
            if (String.valueOf(l(a, "accountId")).equals(accountId)) continue;
            if (email.trim().equalsIgnoreCase(s(a, "email"))) throw bad("This e-mail is already used");
            if (!empty(s(d, "nickname")) && s(d, "nickname").trim().equalsIgnoreCase(s(a, "nickname"))) throw bad("This nickname is already used");
        }
    }

    /** SubscriptionDataRO -> the MyProfileDataRO fields it fills. */
    private static JsonObject subscriptionToProfile(JsonObject d) {
        JsonObject p = new JsonObject();
        for (String k : new String[]{"firstname", "lastname", "phone", "email", "birthDate", "gender", "picture", "location", "zoneId", "nickname"})
            if (d.has(k)) p.add(k, d.get(k));
        if (d.has("profileName")) p.add("name", d.get("profileName"));
        if (d.has("profileName2")) p.add("name2", d.get("profileName2"));
        if (d.has("profileDescription")) p.add("description", d.get("profileDescription"));
        if (b(d, "deletePicture")) p.addProperty("deletePicture", true);
        return p;
    }

    static String digits(String s) { return s == null ? "" : s.replaceAll("\\D", ""); }
}
