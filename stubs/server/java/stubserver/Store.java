/*
 * Holds the backend's data as Gson trees in maps and lists, loaded once from seed text in which
 * {base} is first replaced by the server base, and in which relative dates such as "+2h" become
 * epoch milliseconds (now + 2 × 3600000). Readers such as info, full, accountRO and profileList
 * build fresh copies shaped for the client, computing subscription status, follower counts, friend
 * ids and names from the follows map each time rather than storing them. Writers such as follow,
 * touch, notify and saveFile change the shared maps in place, and new ids all come from one
 * counter that starts above 100000.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The in-memory data of the backend replacement, seeded from data.json, and the JSON shapes
 *  (the app's RO classes, by field name) it is served in. Every access holds the store's lock. */
public class Store {

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** http://127.0.0.1:port/ : the media host; the ws host is base + "api/". */
    final String base;
    final JsonObject app;

    final List<JsonObject> accounts = new ArrayList<>();
    final Map<Long, JsonObject> profiles = new LinkedHashMap<>();
    final Map<String, JsonObject> lists = new LinkedHashMap<>();
    /** follower profile id -> followed profile id -> FriendshipRO-like {subscriptionStatus, notification, comment, score} */
    final Map<Long, Map<Long, JsonObject>> follows = new HashMap<>();
    final Map<Long, JsonObject> posts = new LinkedHashMap<>();
    final Map<Long, JsonObject> albums = new LinkedHashMap<>();
    final Map<Long, JsonObject> medias = new LinkedHashMap<>();
    final Map<Long, JsonObject> feeds = new LinkedHashMap<>();
    final Map<Long, JsonObject> comments = new LinkedHashMap<>();
    /** "post:12", "album:3", "media:5" -> profile ids */
    final Map<String, Set<Long>> likes = new HashMap<>();
    final Map<String, Set<Long>> dislikes = new HashMap<>();
    /** "post:12", "comment:4", "media:5" -> profile ids of the reporters */
    final Map<String, Set<Long>> reports = new HashMap<>();
    final Map<String, Integer> shares = new HashMap<>();
    final Map<Long, JsonObject> notifications = new LinkedHashMap<>();
    final List<JsonObject> messages = new ArrayList<>();
    final List<JsonObject> passes = new ArrayList<>();
    /** list key -> question profile id -> right answer profile id */
    final Map<String, Map<Long, Long>> qcm = new HashMap<>();
    final Map<String, JsonObject> qcmResults = new HashMap<>();
    final JsonArray catalog;
    final JsonArray postTypes;
    /** What the server sends by mail (activation, new password, invitations, exports, requests): {to, subject, body, date}. */
    final List<JsonObject> mails = new ArrayList<>();
    /** Page creation and page ownership requests, as received. */
    final List<JsonObject> requests = new ArrayList<>();
    final List<JsonObject> recommendations = new ArrayList<>();
    /** viewer profile id -> profile ids found by the contact sync */
    final Map<Long, Set<Long>> contacts = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    /** media-host uploads: id -> {file, url, type, status} */
    final Map<String, JsonObject> uploads = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    private final List<Consumer<JsonObject>> accountListeners = new ArrayList<>();
    private long seq = 100000;

    static final class Session {
        final String token; final Long accountId; final long created = System.currentTimeMillis();
        long lastAccess = created, lastProfileSync = created;
        String locale, notificationId;
        Session(String token, Long accountId) { this.token = token; this.accountId = accountId; }
    }

    Store(String base, String seedText) {
        this.base = base;
        JsonObject seed = JsonParser.parseString(seedText.replace("{base}", base)).getAsJsonObject();
        resolveDates(seed, System.currentTimeMillis());
        app = seed.getAsJsonObject("application");
        for (JsonElement e : arr(seed, "accounts")) accounts.add(e.getAsJsonObject());
        for (JsonElement e : arr(seed, "profiles")) profiles.put(l(e.getAsJsonObject(), "profileId"), e.getAsJsonObject());
        for (JsonElement e : arr(seed, "lists")) lists.put(s(e.getAsJsonObject(), "key"), e.getAsJsonObject());
        for (JsonElement e : arr(seed, "friendships")) {
            JsonObject f = e.getAsJsonObject();
            follow(l(f, "from"), l(f, "to"), s(f, "subscriptionStatus"), b(f, "notification"));
        }
        for (JsonElement e : arr(seed, "posts")) posts.put(l(e.getAsJsonObject(), "postId"), e.getAsJsonObject());
        for (JsonElement e : arr(seed, "albums")) albums.put(l(e.getAsJsonObject(), "mediaGroupId"), e.getAsJsonObject());
        for (JsonElement e : arr(seed, "medias")) medias.put(l(e.getAsJsonObject(), "mediaId"), e.getAsJsonObject());
        for (JsonElement e : arr(seed, "comments")) comments.put(l(e.getAsJsonObject(), "commentId"), e.getAsJsonObject());
        for (JsonElement e : arr(seed, "notifications")) notifications.put(l(e.getAsJsonObject(), "notificationId"), e.getAsJsonObject());
        for (JsonElement e : arr(seed, "messages")) messages.add(e.getAsJsonObject());
        for (JsonElement e : arr(seed, "passes")) passes.add(e.getAsJsonObject());
        if (seed.has("likes")) for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("likes").entrySet())
            for (JsonElement id : e.getValue().getAsJsonArray()) set(likes, e.getKey()).add(id.getAsLong());
        if (seed.has("qcm")) for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("qcm").entrySet()) {
            Map<Long, Long> answers = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> a : e.getValue().getAsJsonObject().entrySet())
                answers.put(Long.parseLong(a.getKey()), a.getValue().getAsLong());
            qcm.put(e.getKey(), answers);
        }
        catalog = arr(seed, "catalog");
        postTypes = arr(seed, "postTypes");
    }

    private static JsonArray arr(JsonObject o, String key) { return o.has(key) ? o.getAsJsonArray(key) : new JsonArray(); }

    /** Seed dates may be written relative to now: "-3d", "+2h", "+90m". */
    private static final Pattern REL = Pattern.compile("^([+-]\\d+)([dhm])$");

    private static void resolveDates(JsonElement e, long now) {
        if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) resolveDates(c, now);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
            JsonElement v = c.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                Matcher m = REL.matcher(v.getAsString());
                if (m.matches()) {
                    long unit = m.group(2).equals("d") ? 86400000L : m.group(2).equals("h") ? 3600000L : 60000L;
                    c.setValue(new JsonPrimitive(now + Long.parseLong(m.group(1)) * unit));
                }
            } else resolveDates(v, now);
        }
    }

    // ////////////////////////////////////////////////////////////////////////////
    // / Small helpers

    synchronized long nextId() { return ++seq; }

    static long now() { return System.currentTimeMillis(); }

    static Long l(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsLong();
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean b(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    static <K> Set<Long> set(Map<K, Set<Long>> m, K k) { return m.computeIfAbsent(k, x -> new LinkedHashSet<>()); }

    static JsonArray ids(Collection<Long> ids) { JsonArray a = new JsonArray(); for (Long id : ids) a.add(id); return a; }

    static JsonObject copy(JsonObject o) { return o.deepCopy(); }

    /** A date sent by the client: epoch ms, or text (ISO-8601, yyyy-MM-dd'T'HH:mm:ss.SSSZ, Gson's default). */
    static Long date(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return e.getAsLong();
        return date(e.getAsString());
    }

    static Long date(String s) {
        if (empty(s)) return null;
        if (s.matches("-?\\d+")) return Long.parseLong(s);
        String[] formats = {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
                "yyyy-MM-dd'T'HH:mm:ss", "MMM d, yyyy h:mm:ss a", "MMM d, yyyy, h:mm:ss a", "yyyy-MM-dd-HH-mm-ss", "yyyy-MM-dd"};
        for (String f : formats) {
            try { return new SimpleDateFormat(f, Locale.ENGLISH).parse(s.replace('\u202f', ' ')).getTime(); } catch (Exception ignored) { }
        }
        throw BackendServer.bad("bad date " + s);
    }

    static String fold(String s) {
        return s == null ? "" : Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    // ////////////////////////////////////////////////////////////////////////////
    // / Accounts and sessions

    JsonObject account(long accountId) {
        for (JsonObject a : accounts) if (l(a, "accountId") == accountId) return a;
        throw new BackendServer.Fail(401, "account gone");
    }

    JsonObject accountByLogin(String login) {
        if (empty(login)) return null;
        for (JsonObject a : accounts)
            if (login.trim().equalsIgnoreCase(s(a, "email")) || login.trim().equalsIgnoreCase(s(a, "nickname"))) return a;
        return null;
    }

    JsonObject accountOfProfile(Long profileId) {
        for (JsonObject a : accounts) if (profileId != null && profileId.equals(l(a, "profileId"))) return a;
        return null;
    }

    Session openSession(Long accountId) {
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""), accountId);
        sessions.put(s.token, s);
        return s;
    }

    void addAccount(JsonObject account) {
        accounts.add(account);
        for (Consumer<JsonObject> l : accountListeners) l.accept(account);
    }

    /** Called with each account created by a sign-up (to create its chat account too). */
    public synchronized void onAccountCreated(Consumer<JsonObject> listener) { accountListeners.add(listener); }

    /** email, password, talkId, talkPassword, status of every account. */
    public synchronized List<Map<String, String>> users() {
        List<Map<String, String>> out = new ArrayList<>();
        for (JsonObject a : accounts) {
            Map<String, String> m = new LinkedHashMap<>();
            for (String k : new String[]{"email", "password", "talkId", "talkPassword", "status"}) m.put(k, s(a, k));
            out.add(m);
        }
        return out;
    }

    /** A copy of the mails sent so far (for tests: the activation link, a new password). */
    public synchronized List<JsonObject> mails() { return new ArrayList<>(mails); }

    /** A copy of the page creation / ownership requests received so far. */
    public synchronized List<JsonObject> requests() { return new ArrayList<>(requests); }

    /** Activates an account as its activation link does; false if the code is unknown. */
    public synchronized boolean activate(String code) {
        for (JsonObject a : accounts)
            if (code != null && code.equals(s(a, "activationCode"))) {
                a.addProperty("status", "ACTIVATED");
                a.remove("activationCode");
                touch(l(a, "profileId"));
                return true;
            }
        return false;
    }

    void mail(String to, String subject, String body) {
        JsonObject m = new JsonObject();
        m.addProperty("to", to); m.addProperty("subject", subject); m.addProperty("body", body);
        m.addProperty("date", now());
        mails.add(m);
    }

    // ////////////////////////////////////////////////////////////////////////////
    // / Profiles

    JsonObject profile(Long id) {
        JsonObject p = id == null ? null : profiles.get(id);
        if (p == null) throw BackendServer.notFound("profile " + id);
        return p;
    }

    JsonObject profileByKey(String key) {
        for (JsonObject p : profiles.values()) if (key != null && key.equals(s(p, "key"))) return p;
        return null;
    }

    String name(Long profileId) {
        JsonObject p = profileId == null ? null : profiles.get(profileId);
        return p == null ? null : s(p, "displayName");
    }

    /** Marks a profile changed (cache freshness on the client), and the lists holding it. */
    void touch(Long profileId) {
        JsonObject p = profileId == null ? null : profiles.get(profileId);
        if (p == null) return;
        long t = Math.max(now(), (l(p, "updated") == null ? 0 : l(p, "updated")) + 1);
        p.addProperty("updated", t);
        for (JsonObject list : lists.values())
            if (listIds(list).contains(profileId)) list.addProperty("updated", Math.max(t, l(list, "updated") == null ? 0 : l(list, "updated") + 1));
    }

    static List<Long> listIds(JsonObject list) {
        List<Long> ids = new ArrayList<>();
        for (JsonElement sec : list.getAsJsonArray("sections"))
            for (JsonElement id : sec.getAsJsonObject().getAsJsonArray("items")) ids.add(id.getAsLong());
        return ids;
    }

    String status(Long from, Long to) {
        JsonObject f = from == null ? null : follows.getOrDefault(from, Collections.emptyMap()).get(to);
        return f == null ? "UNDEFINED" : s(f, "subscriptionStatus");
    }

    void follow(Long from, Long to, String status, boolean notification) {
        if (status == null || status.equals("UNDEFINED")) {
            follows.getOrDefault(from, new HashMap<>()).remove(to);
            return;
        }
        JsonObject f = new JsonObject();
        f.addProperty("subscriptionStatus", status);
        f.addProperty("notification", notification);
        follows.computeIfAbsent(from, x -> new LinkedHashMap<>()).put(to, f);
    }

    /** Profiles that `id` follows with this status (null = any). */
    List<Long> followed(Long id, String status) {
        List<Long> out = new ArrayList<>();
        for (Map.Entry<Long, JsonObject> e : follows.getOrDefault(id, Collections.emptyMap()).entrySet())
            if (status == null || status.equals(s(e.getValue(), "subscriptionStatus"))) out.add(e.getKey());
        return out;
    }

    /** Profiles that follow `id` with this status (null = any). */
    List<Long> followers(Long id, String status) {
        List<Long> out = new ArrayList<>();
        for (Map.Entry<Long, Map<Long, JsonObject>> e : follows.entrySet()) {
            JsonObject f = e.getValue().get(id);
            if (f != null && (status == null || status.equals(s(f, "subscriptionStatus")))) out.add(e.getKey());
        }
        return out;
    }

    List<Long> children(Long id) {
        List<Long> out = new ArrayList<>();
        for (JsonObject p : profiles.values())
            if (id.equals(l(p, "parentId")) || id.equals(l(p, "parent2Id"))) out.add(l(p, "profileId"));
        return out;
    }

    /** ProfileInfoRO (with the CommonProfileRO fields the store holds) as `viewer` sees it. */
    JsonObject info(JsonObject p, Long viewer) {
        JsonObject o = copy(p);
        o.remove("functions");
        o.remove("publicFriendIds");
        Long id = l(p, "profileId");
        o.addProperty("subscriptionStatus", status(viewer, id));
        JsonObject f = viewer == null ? null : follows.getOrDefault(viewer, Collections.emptyMap()).get(id);
        o.addProperty("notification", f != null && b(f, "notification"));
        if (!o.has("updated")) o.addProperty("updated", 0L);
        // the app keeps only the formatted numbers; a profile stored with a raw number shows it as is
        if (!o.has("formattedPhone") && !empty(s(p, "phone"))) o.addProperty("formattedPhone", s(p, "phone"));
        if (!o.has("formattedPhone2") && !empty(s(p, "phone2"))) o.addProperty("formattedPhone2", s(p, "phone2"));
        if (name(l(p, "parentId")) != null) o.addProperty("parentName", name(l(p, "parentId")));
        if (name(l(p, "parent2Id")) != null) o.addProperty("parent2Name", name(l(p, "parent2Id")));
        if (name(l(p, "ownerId")) != null) o.addProperty("ownerName", name(l(p, "ownerId")));
        if (name(l(p, "locationProfileId")) != null) o.addProperty("locationProfileName", name(l(p, "locationProfileId")));
        List<Long> subscribers = followers(id, "YES");
        o.addProperty("publicSubscribersCount", subscribers.size());
        o.addProperty("publicSubscribersMaybeCount", followers(id, "MAYBE").size());
        o.addProperty("subscribedCount", followed(id, "YES").size());
        int users = 0;
        for (Long s : subscribers) if ("USER".equals(s(profiles.get(s), "type"))) users++;
        o.addProperty("subscribedUsersCount", users);
        if (viewer != null && !viewer.equals(id)) {
            List<Long> mine = followed(viewer, "YES"); mine.retainAll(followed(id, "YES"));
            o.addProperty("commonUserSubscriptionsCount", mine.size());
        }
        return o;
    }

    /** ProfileRO: info plus relations, functions and medias. */
    JsonObject full(JsonObject p, Long viewer) {
        JsonObject o = info(p, viewer);
        Long id = l(p, "profileId");
        JsonArray functions = new JsonArray();
        for (JsonElement e : p.has("functions") ? p.getAsJsonArray("functions") : new JsonArray()) functions.add(functionRO(e.getAsJsonObject()));
        o.add("functionList", functions);
        List<Long> followedIds = followed(id, "YES"), followerIds = followers(id, "YES"), childIds = children(id);
        o.add("publicSubscribedIds", ids(followedIds));
        o.add("childrenIds", ids(childIds));
        o.add("publicSubscribed", infos(followedIds, viewer));
        o.add("publicSubscribers", infos(followerIds, viewer));
        o.add("children", infos(childIds, viewer));
        if (p.has("publicFriendIds")) o.add("publicFriendIds", p.get("publicFriendIds"));
        else { List<Long> friends = new ArrayList<>(followedIds); friends.retainAll(followerIds); o.add("publicFriendIds", ids(friends)); }
        JsonArray admins = new JsonArray();
        if (l(p, "ownerId") != null) admins.add(l(p, "ownerId"));
        if (p.has("adminIds")) admins.addAll(p.getAsJsonArray("adminIds"));
        o.add("adminIds", admins);
        Map<String, Integer> typeCount = new LinkedHashMap<>();
        for (Long f : followedIds) typeCount.merge(String.valueOf(s(profiles.get(f), "type")), 1, Integer::sum);
        o.add("subscribedTypeCount", gson.toJsonTree(typeCount));
        List<JsonObject> own = mediasOf(id);
        JsonArray m = new JsonArray();
        for (JsonObject media : own.subList(0, Math.min(10, own.size()))) m.add(media(media, viewer));
        o.add("medias", m);
        o.addProperty("mediasCount", own.size());
        return o;
    }

    JsonArray infos(Collection<Long> ids, Long viewer) {
        JsonArray a = new JsonArray();
        for (Long i : ids) if (profiles.containsKey(i)) a.add(info(profiles.get(i), viewer));
        return a;
    }

    /** FunctionRO from a stored function instance (MyFunctionRO + type and identifier). */
    static JsonObject functionRO(JsonObject f) {
        JsonObject o = new JsonObject();
        o.addProperty("type", f.has("type") ? s(f, "type") : "DEFAULT");
        o.addProperty("name", s(f, "name"));
        o.addProperty("identifier", s(f, "identifier"));
        if (f.has("orderNum")) o.add("orderNum", f.get("orderNum"));
        o.addProperty("pictureUrl", s(f, "pictureUrl"));
        o.addProperty("thumbnailUrl", s(f, "pictureUrl"));
        JsonArray params = new JsonArray();
        for (JsonElement e : f.has("parameterList") ? f.getAsJsonArray("parameterList") : new JsonArray()) {
            JsonObject p = new JsonObject();
            p.addProperty("name", s(e.getAsJsonObject(), "name"));
            p.addProperty("value", s(e.getAsJsonObject(), "value"));
            params.add(p);
        }
        JsonObject inst = new JsonObject();
        inst.addProperty("name", "functionInstanceId");
        inst.addProperty("value", String.valueOf(l(f, "functionInstanceId")));
        params.add(inst);
        o.add("parameterList", params);
        o.add("functionChildrenList", new JsonArray());
        return o;
    }

    /** AccountRO with its MyProfileRO. */
    JsonObject accountRO(JsonObject a) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"accountId", "email", "firstname", "lastname", "nickname", "type", "status", "talkId", "talkPassword"})
            if (a.has(k)) o.add(k, a.get(k));
        JsonObject p = profiles.get(l(a, "profileId"));
        if (p != null) {
            if (!o.has("firstname")) o.addProperty("firstname", s(p, "firstname"));
            if (!o.has("lastname")) o.addProperty("lastname", s(p, "lastname"));
        }
        o.add("services", a.has("services") ? a.get("services") : new JsonArray());
        JsonArray profilesRO = new JsonArray();
        if (p != null) {
            JsonObject my = full(p, l(a, "profileId"));
            my.add("functionList", p.has("functions") ? p.get("functions") : new JsonArray());
            my.addProperty("status", s(a, "status"));
            my.addProperty("accountNickname", s(a, "nickname"));
            my.addProperty("accountType", s(a, "type"));
            my.addProperty("accountEmail", s(a, "email"));
            my.addProperty("accountPhone", s(p, "phone"));
            my.addProperty("accountLastAccessed", now());
            if (!my.has("talkPublic")) my.addProperty("talkPublic", true);
            my.addProperty("admin", b(a, "admin"));
            profilesRO.add(my);
        }
        o.add("profiles", profilesRO);
        return o;
    }

    /** Section of a profile in a list: its initial. */
    static final Function<JsonObject, String> INITIAL = p -> {
        String v = fold(s(p, "displayName")).trim();
        return v.isEmpty() ? "#" : v.substring(0, 1).toUpperCase(Locale.ROOT);
    };

    /** ProfileListRO (full = false) or ProfileFullListRO (full = true) of these profiles, in sections
     *  named by `section` (null = one unnamed section). */
    JsonObject profileList(String key, String name, List<JsonObject> items, Function<JsonObject, String> section, Long viewer, boolean full) {
        Map<String, List<JsonObject>> bySection = new LinkedHashMap<>();
        for (JsonObject p : items) bySection.computeIfAbsent(section == null ? "" : String.valueOf(section.apply(p)), x -> new ArrayList<>()).add(p);
        return sections(key, name, bySection, viewer, full);
    }

    JsonObject sections(String key, String name, Map<String, List<JsonObject>> bySection, Long viewer, boolean full) {
        JsonObject o = new JsonObject();
        if (key != null) o.addProperty("key", key);
        if (name != null) o.addProperty("name", name);
        o.addProperty("displayFastScroll", false);
        long updated = 0;
        int order = 0, n = 0;
        JsonArray secs = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> e : bySection.entrySet()) {
            JsonArray items = new JsonArray();
            for (JsonObject p : e.getValue()) {
                JsonObject item = full ? full(p, viewer) : info(p, viewer);
                item.addProperty("orderNum", order++);
                items.add(item);
                updated = Math.max(updated, l(p, "updated") == null ? 0 : l(p, "updated"));
            }
            JsonObject sec = new JsonObject();
            sec.addProperty("name", e.getKey());
            sec.addProperty("orderNum", n++);
            sec.add("items", items);
            secs.add(sec);
        }
        o.add("sections", secs);
        o.addProperty("updated", updated);
        return o;
    }

    static <T> List<T> page(List<T> all, int start, int count) {
        if (start < 0) start = 0;
        if (start >= all.size() || count <= 0) return new ArrayList<>();
        return new ArrayList<>(all.subList(start, Math.min(all.size(), start + count)));
    }

    /** Sorts profiles by a ProfileSearchResultRO.SortFieldRO name. */
    void sort(List<JsonObject> items, String field, String order, Long viewer) {
        Comparator<JsonObject> c;
        String f = field == null ? "DISPLAY_NAME" : field;
        switch (f) {
            case "CREATED": c = Comparator.comparing(p -> l(p, "created") == null ? l(p, "profileId") : l(p, "created")); break;
            case "UPDATED": c = Comparator.comparing(p -> l(p, "updated") == null ? 0L : l(p, "updated")); break;
            case "START_DATE": c = Comparator.comparing(p -> l(p, "startDate") == null ? Long.MAX_VALUE : l(p, "startDate")); break;
            case "LASTNAME": c = Comparator.comparing(p -> fold(s(p, "lastname") == null ? s(p, "displayName") : s(p, "lastname"))); break;
            case "SUBSCRIBERS_YES_COUNT": c = Comparator.comparing(p -> followers(l(p, "profileId"), "YES").size()); break;
            case "LOCATION_PROFILE": c = Comparator.comparing(p -> fold(name(l(p, "locationProfileId")))); break;
            case "DISTANCE": case "RANDOM": return;
            default: c = Comparator.comparing(p -> fold(s(p, "displayName")));
        }
        if ("DESC".equals(order) || (order == null && (f.equals("CREATED") || f.equals("UPDATED")))) c = c.reversed();
        items.sort(c);
    }

    static boolean matches(JsonObject p, String query) {
        if (empty(query)) return true;
        StringBuilder text = new StringBuilder();
        for (String k : new String[]{"displayName", "name", "name2", "firstname", "lastname", "companyName", "description", "category", "key"})
            text.append(' ').append(s(p, k));
        JsonObject loc = p.has("location") ? p.getAsJsonObject("location") : null;
        if (loc != null) text.append(' ').append(s(loc, "city")).append(' ').append(s(loc, "address")).append(' ').append(s(loc, "postalCode"));
        String hay = fold(text.toString());
        for (String word : fold(query).split("\\s+")) if (!word.isEmpty() && !hay.contains(word)) return false;
        return true;
    }

    /** Metres between a profile's location and a point, or null. */
    static Long distance(JsonObject p, Double lat, Double lng) {
        JsonObject loc = p.has("location") ? p.getAsJsonObject("location") : null;
        if (lat == null || lng == null || loc == null || !loc.has("latitude") || !loc.has("longitude")) return null;
        return Math.round(1000 * Maps.km(new double[] {lat, lng}, Maps.point(loc)));
    }

    // ////////////////////////////////////////////////////////////////////////////
    // / Medias, files, notifications

    List<JsonObject> mediasOf(Long profileId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : medias.values()) if (profileId.equals(l(m, "profileId"))) out.add(m);
        out.sort(Comparator.comparing((JsonObject m) -> l(m, "created")).reversed());
        return out;
    }

    /** MediaRO with its footer actions. */
    JsonObject media(JsonObject m, Long viewer) {
        JsonObject o = copy(m);
        long id = l(m, "mediaId");
        o.addProperty("displayName", name(l(m, "authorId")));
        o.addProperty("owner", viewer != null && viewer.equals(l(m, "authorId")));
        o.addProperty("shareUrl", base + "share/media/" + id);
        JsonArray actions = new JsonArray();
        actions.add(likeAction("media", id, viewer));
        actions.add(action("COMMENT", "http://comment/add/media/" + id, commentsOn("media:" + id, viewer).size(), false));
        actions.add(action("SHARE", "http://share/media/" + id, shares.getOrDefault("media:" + id, 0), false));
        o.add("actions", actions);
        return o;
    }

    static JsonObject action(String type, String url, int count, boolean executed) {
        JsonObject a = new JsonObject();
        a.addProperty("type", type); a.addProperty("url", url); a.addProperty("count", count); a.addProperty("executed", executed);
        return a;
    }

    JsonObject likeAction(String kind, long id, Long viewer) {
        Set<Long> who = likes.getOrDefault(kind + ":" + id, Collections.emptySet());
        boolean mine = viewer != null && who.contains(viewer);
        return action("LIKE", "http://like/" + (mine ? "remove/" : "add/") + kind + "/" + id, who.size(), mine);
    }

    /** Comments on "post:12" / "album:3" / "media:5", oldest first, without those the viewer reported. */
    List<JsonObject> commentsOn(String target, Long viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments.values())
            if (target.equals(s(c, "on")) && !reports.getOrDefault("comment:" + l(c, "commentId"), Collections.emptySet()).contains(viewer)) out.add(c);
        out.sort(Comparator.comparing(c -> l(c, "date")));
        return out;
    }

    /** Stores a file and answers its URL on the media host. */
    String saveFile(byte[] bytes, String fileName) {
        String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : sniff(bytes);
        String name = nextId() + "." + ext;
        files.put(name, bytes);
        fileTypes.put(name, ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                : ext.equals("gif") ? "image/gif" : ext.equals("mp4") ? "video/mp4" : "application/octet-stream");
        return base + "media/" + name;
    }

    String saveBase64(String data, String fileName) {
        if (empty(data)) throw BackendServer.bad("empty file");
        String b64 = data.contains(",") && data.startsWith("data:") ? data.substring(data.indexOf(',') + 1) : data;
        try {
            return saveFile(Base64.getMimeDecoder().decode(b64), fileName);
        } catch (IllegalArgumentException e) {
            throw BackendServer.bad("file is not base64");
        }
    }

    static String sniff(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "jpg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I') return "gif";
        if (b.length > 8 && b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p') return "mp4";
        return "bin";
    }

    /** Adds a notification for `to` about something `from` did (not to oneself). */
    void notify(Long to, Long from, String type, String text, String action) {
        if (to == null || to.equals(from) || !profiles.containsKey(to)) return;
        JsonObject author = from == null ? null : profiles.get(from);
        JsonObject n = new JsonObject();
        long id = nextId();
        n.addProperty("notificationId", id);
        n.addProperty("profileId", to);
        n.addProperty("type", type);
        n.addProperty("content", author == null ? text : "<b>" + s(author, "displayName") + "</b> " + text);
        n.addProperty("action", action);
        n.addProperty("profileType", author == null ? "USER" : s(author, "type"));
        n.addProperty("thumbnailUrl", author == null ? null : s(author, "thumbnailUrl"));
        n.addProperty("read", false);
        n.addProperty("date", now());
        notifications.put(id, n);
    }
}
