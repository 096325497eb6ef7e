/*
 * Registers the notification, message-history, pass and QCM routes on the router, working directly
 * on the Store's shared collections under the lock that handle() holds. Most routes use the
 * default REQUIRED auth and read the caller's profile through r.me(), so guests get 403. Messages
 * and passes are answered as fresh objects built by message() and pass(), while notifications and
 * QCM results are returned as the stored objects themselves. The notification and QCM helpers at
 * the end do the lookups and answer 404 when the item is missing or not the caller's.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.Auth.OPTIONAL;
import static stubserver.BackendServer.bad;
import static stubserver.BackendServer.notFound;
import static stubserver.Store.b;
import static stubserver.Store.l;
import static stubserver.Store.s;

/** Notifications, message history, passes and QCM answers. */
class Inbox {

    private final Store st;

    Inbox(Store st) { this.st = st; }

    void routes(BackendServer srv) {
        // ///////////////////////////////////////////////////////////////// notifications
        srv.on("GET", "v2/notification/count", r -> {
            int n = 0;
            // Counts the caller's unread notifications; Long.valueOf(...).equals tolerates a null
            // profileId, which simply does not match.
            for (JsonObject x : st.notifications.values()) if (Long.valueOf(r.me()).equals(l(x, "profileId")) && !b(x, "read")) n++;
            return n;
        });
        srv.on("GET", "v2/notification/list", r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject x : st.notifications.values()) if (Long.valueOf(r.me()).equals(l(x, "profileId"))) mine.add(x);
            // Newest first by date, then paged by startIndex and nbResults with defaults 0 and 20.
            mine.sort(Comparator.comparing((JsonObject x) -> l(x, "date")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject x : Store.page(mine, r.qInt("startIndex", 0), r.qInt("nbResults", 20))) out.add(x);
            return out;
        });
        // notification(r) checks ownership, so someone else's notification id answers 404, the
        // same as an unknown one.
        srv.on("PUT", "v2/notification/{id}/read", r -> { notification(r).addProperty("read", true); return null; });
        // The map entry is removed under the notification's own notificationId field, not the raw
        // path value.
        srv.on("DELETE", "v2/notification/{id}", r -> { st.notifications.remove(l(notification(r), "notificationId")); return null; });

        // ///////////////////////////////////////////////////////////////// messages (history; live chat is XMPP)
        srv.on("GET", "v2/message", r -> {
            long me = r.me();
            // Builds the conversation list: peers in insertion order, each with its latest
            // message.
            Map<Long, JsonObject> last = new LinkedHashMap<>();
            List<JsonObject> all = new ArrayList<>(st.messages);
            // Sorting newest first means the first message seen for a peer is its latest, and
            // LinkedHashMap keeps peers in that order. For example, me→A at 10, B→me at 12 and
            // A→me at 15 give A (15), then B (12).
            all.sort(Comparator.comparing((JsonObject m) -> l(m, "date")).reversed());
            for (JsonObject m : all) {
                Long peer = me == l(m, "fromId") ? l(m, "toId") : me == l(m, "toId") ? l(m, "fromId") : null;
                // Messages not involving the caller give a null peer and are skipped, as are peers
                // whose profile no longer exists.
                if (peer != null && st.profiles.containsKey(peer) && !last.containsKey(peer)) last.put(peer, m);
            }
            JsonArray out = new JsonArray();
            // pageIndex counts pages of 20 peers: pageIndex 2 covers peers 40 to 59.
            for (Map.Entry<Long, JsonObject> e : Store.page(new ArrayList<>(last.entrySet()), r.qInt("pageIndex", 0) * 20, 20)) {
                JsonObject o = message(e.getValue(), me);
                o.add("profile", st.info(st.profiles.get(e.getKey()), me));
                out.add(o);
            }
            return out;
        });
        srv.on("POST", "v2/message/profile/{id}", r -> {
            // The peer id is taken from the stored profile that st.profile returns for the path
            // id.
            long me = r.me(), peer = st.profile(r.id("id")).get("profileId").getAsLong();
            // a page of 20, oldest first: the latest ones, or with a date (the oldest the talk shows) those before it
            Long before = Store.date(r.json().get("date"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : st.messages) if (between(m, me, peer) && (before == null || l(m, "date") < before)) list.add(m);
            list.sort(Comparator.comparing(m -> l(m, "date")));
            JsonArray out = new JsonArray();
            // Keeps the last 20 of the ascending list: with 45 matches that is indexes 25 to 44,
            // still oldest first.
            for (JsonObject m : list.subList(Math.max(0, list.size() - 20), list.size())) out.add(message(m, me));
            return out;
        });
        srv.on("DELETE", "v2/message/profile/{id}", r -> {
            long me = r.me(), peer = st.profile(r.id("id")).get("profileId").getAsLong();
            // Removes the messages of both directions from the shared list, so the conversation
            // disappears for the peer too.
            st.messages.removeIf(m -> between(m, me, peer));
            return null;
        });

        // ///////////////////////////////////////////////////////////////// passes
        srv.on("GET", "v2/pass", OPTIONAL, r -> {
            // Accepts either a session or an applicationKey query parameter; only a non-empty key
            // is checked here.
            if (r.session == null && r.q("applicationKey") == null) throw new BackendServer.Fail(401, "session missing");
            if (r.q("provider") == null || r.q("id") == null) throw bad("The pass provider and number are required");
            for (JsonObject p : st.passes)
                if (r.q("provider").equalsIgnoreCase(s(p, "provider")) && r.q("id").trim().equalsIgnoreCase(s(p, "passId"))) {
                    // The first signed-in, non-guest user to look up an unowned pass becomes its
                    // owner; later lookups leave the owner unchanged.
                    if (r.viewer() != null && l(p, "ownerId") == null) p.addProperty("ownerId", r.viewer());
                    return pass(p);
                }
            throw bad("Unknown pass");
        });
        srv.on("GET", "v2/pass/{provider}", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : st.passes)
                if (r.p("provider").equalsIgnoreCase(s(p, "provider")) && Long.valueOf(r.me()).equals(l(p, "ownerId"))) out.add(pass(p));
            return out;
        });

        // ///////////////////////////////////////////////////////////////// QCM
        srv.on("PUT", "v2/list/{key}/qcm", r -> {
            // Answers 404 unless the key has both a question list and an answer key.
            Map<Long, Long> answers = qcm(r.p("key"));
            JsonObject d = r.json();
            JsonArray given = d.has("answerProfileIds") && d.get("answerProfileIds").isJsonArray() ? d.getAsJsonArray("answerProfileIds") : new JsonArray();
            // A missing or non-array answerProfileIds counts as no answers and is a 400.
            if (given.size() == 0) throw bad("No answer");
            List<Long> questions = Store.listIds(st.lists.get(r.p("key")));
            int score = 0;
            // Answers are matched to questions by position, and extra answers or questions past
            // the shorter list score nothing while total counts every question. For example,
            // questions [7,8,9] with answers {7:70,8:80,9:90} and given [70,null,91] give score 1
            // of total 3.
            for (int i = 0; i < questions.size() && i < given.size(); i++)
                if (!given.get(i).isJsonNull() && given.get(i).getAsLong() == answers.getOrDefault(questions.get(i), -1L)) score++;
            JsonObject result = new JsonObject();
            result.addProperty("score", score);
            result.addProperty("total", questions.size());
            // duration is copied unchecked; when absent, a JSON null is stored.
            result.add("duration", d.get("duration"));
            // Keyed by list key and profile id, so answering again replaces the earlier result.
            st.qcmResults.put(r.p("key") + ":" + r.me(), result);
            return result;
        });
        srv.on("GET", "v2/list/{key}/qcm", r -> {
            qcm(r.p("key"));
            // Null when the caller has not answered yet, which handle() sends as an empty 200.
            return st.qcmResults.get(r.p("key") + ":" + r.me());
        });
    }

    private JsonObject notification(BackendServer.Req r) {
        JsonObject n = st.notifications.get(r.id("id"));
        if (n == null || !Long.valueOf(r.me()).equals(l(n, "profileId"))) throw notFound("notification " + r.p("id"));
        return n;
    }

    private static boolean between(JsonObject m, long a, long b) {
        // True for a message in either direction between the two profiles.
        return (a == l(m, "fromId") && b == l(m, "toId")) || (b == l(m, "fromId") && a == l(m, "toId"));
    }

    /** MessageRO: content, date, sent (written by me). */
    private static JsonObject message(JsonObject m, long me) {
        JsonObject o = new JsonObject();
        o.add("content", m.get("content"));
        o.add("date", m.get("date"));
        o.addProperty("sent", me == l(m, "fromId"));
        return o;
    }

    private static JsonObject pass(JsonObject p) {
        // Works on a deep copy so removing ownerId leaves the stored pass, and its owner, intact.
        JsonObject o = p.deepCopy();
        o.remove("ownerId");
        return o;
    }

    private Map<Long, Long> qcm(String key) {
        if (!st.lists.containsKey(key) || !st.qcm.containsKey(key)) throw notFound("QCM " + key);
        return st.qcm.get(key);
    }
}
