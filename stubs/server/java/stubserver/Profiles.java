/*
 * Serves the profile-related HTTP routes of the stub server straight from the in-memory JSON held
 * in Store, so every read and edit works on the same shared maps (profiles, lists, follows,
 * contacts, recommendations, requests) that the other route classes see. Routes are registered on
 * BackendServer by routes(); each handler reads the request through Req, filters and sorts the
 * stored profiles, pages them with Store.page, and shapes the answer with Store helpers such as
 * full, info or profileList. Edits check rights with editable, write fields with apply, and call
 * st.touch so that the sync routes report the change.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import static stubserver.BackendServer.Auth.NONE;
import static stubserver.BackendServer.Auth.OPTIONAL;
import static stubserver.BackendServer.bad;
import static stubserver.BackendServer.forbidden;
import static stubserver.BackendServer.notFound;
import static stubserver.Store.b;
import static stubserver.Store.empty;
import static stubserver.Store.l;
import static stubserver.Store.s;

/** Profiles, profile lists and their sync, search, follow, agenda, contacts, recommendations,
 *  page requests and "my functions". */
class Profiles {

    private final Store st;

    Profiles(Store st) { this.st = st; }

    void routes(BackendServer srv) {
        // ///////////////////////////////////////////////////////////////// start-up and sync
        srv.on("GET", "v1/date", NONE, r -> Store.now());
        srv.on("GET", "v2/context", r -> context(r));
        srv.on("GET", "v2/application/{appKey}/{locale}", NONE, r -> context(r));
        srv.on("POST", "v2/list/sync", r -> {
            Long since = Store.date(r.json().get("date"));
            JsonArray out = new JsonArray();
            for (JsonObject list : st.lists.values())
                if (since == null || (l(list, "updated") != null && l(list, "updated") > since)) out.add(listRO(list, r.viewer(), true));
            return out;
        });
        srv.on("GET", "v2/list/{key}", OPTIONAL, r -> {
            if (r.session == null && r.q("applicationKey") == null) throw new BackendServer.Fail(401, "session missing");
            JsonObject list = st.lists.get(r.p("key"));
            if (list == null) throw notFound("list " + r.p("key"));
            return listRO(list, r.viewer(), false);
        });
        srv.on("GET", "v2/profile/sync", r -> {
            long since = r.session.lastProfileSync;
            r.session.lastProfileSync = Store.now();
            List<Long> out = new ArrayList<>();
            for (JsonObject p : st.profiles.values()) if (l(p, "updated") != null && l(p, "updated") > since) out.add(l(p, "profileId"));
            return Store.ids(out);
        });

        // ///////////////////////////////////////////////////////////////// one profile
        srv.on("GET", "v1/profile", r -> {
            if (r.q("talkid") != null) {
                for (JsonObject p : st.profiles.values()) if (r.q("talkid").equalsIgnoreCase(s(p, "talkId"))) return st.full(p, r.viewer());
                throw notFound("talk id " + r.q("talkid"));
            }
            JsonObject p = byPhone(r.q("phone"));
            if (p == null) throw bad("No profile has this phone number");
            return st.full(p, r.viewer());
        });
        srv.on("GET", "v1/profile/format", r -> {
            String d = Accounts.digits(r.q("phone"));
            if (d.isEmpty()) throw bad("The phone number is empty");
            if (d.startsWith("0") && d.length() == 10) d = "33" + d.substring(1);
            StringBuilder out = new StringBuilder("+" + d.substring(0, Math.min(2, d.length())));
            if (d.length() > 2) out.append(' ').append(d.charAt(2));
            for (int i = 3; i < d.length(); i += 2) out.append(' ').append(d, i, Math.min(i + 2, d.length()));
            return out.toString();
        });
        srv.on("PUT", "v1/profile/invite", r -> {
            String phone = r.text().trim();
            if (Accounts.digits(phone).isEmpty()) throw bad("The phone number is empty");
            st.mail(phone, "Invitation", st.name(r.me()) + " invites you to join " + s(st.app, "name") + ": " + s(st.app, "storeUrl"));
            return null;
        });
        srv.on("GET", "v1/profile/{id}", r -> st.full(st.profile(r.id("id")), r.viewer()));
        srv.on("GET", "v2/profile/key/{key}", r -> {
            JsonObject p = st.profileByKey(r.p("key"));
            // the app also looks a profile up by its id here (the gallery's camera button passes the user's id as the key)
            if (p == null && r.p("key").matches("\\d+")) p = st.profiles.get(Long.parseLong(r.p("key")));
            if (p == null) throw notFound("profile key " + r.p("key"));
            return st.full(p, r.viewer());
        });
        srv.on("GET", "v2/profile/badge/{badge}", r -> {
            for (JsonObject p : st.profiles.values()) if (r.p("badge").equals(s(p, "badgeAccess"))) return st.full(p, r.viewer());
            throw notFound("badge " + r.p("badge"));
        });
        srv.on("PUT", "v2/profile", r -> {
            JsonObject d = r.json();
            String type = s(d, "profileTypeKey");
            if (empty(type)) throw bad("The profile type is empty");
            if (empty(s(d, "name")) && empty(s(d, "firstname"))) throw bad("The name is empty");
            long id = st.nextId();
            JsonObject p = new JsonObject();
            p.addProperty("profileId", id);
            p.addProperty("type", type);
            p.addProperty("ownerId", r.me());
            p.addProperty("created", Store.now());
            st.profiles.put(id, p);
            apply(st, p, d);
            if (!empty(s(d, "profileListKey")) && st.lists.containsKey(s(d, "profileListKey"))) {
                JsonObject list = st.lists.get(s(d, "profileListKey"));
                list.getAsJsonArray("sections").get(0).getAsJsonObject().getAsJsonArray("items").add(id);
                st.touch(id);
            }
            return id;
        });
        srv.on("POST", "v2/profile/{id}", r -> {
            JsonObject p = editable(r, r.id("id")), d = r.json();
            apply(st, p, d);
            JsonObject a = st.accountOfProfile(l(p, "profileId"));
            if (a != null && d.has("nickname") && !empty(s(d, "nickname"))) a.addProperty("nickname", s(d, "nickname"));
            return null;
        });
        srv.on("DELETE", "v2/profile/{id}", r -> {
            JsonObject p = editable(r, r.id("id"));
            if (st.accountOfProfile(l(p, "profileId")) != null) throw bad("An account's own profile cannot be deleted");
            st.profiles.remove(l(p, "profileId"));
            for (JsonObject list : st.lists.values()) {
                for (JsonElement sec : list.getAsJsonArray("sections")) sec.getAsJsonObject().getAsJsonArray("items").remove(new com.google.gson.JsonPrimitive(l(p, "profileId")));
                list.addProperty("updated", Store.now());
            }
            return null;
        });

        // ///////////////////////////////////////////////////////////////// follow
        srv.on("POST", "v1/profile/{id}/friendship", r -> { friendship(r, r.id("id"), r.json()); return null; });
        srv.on("POST", "v2/friendship", r -> {
            JsonElement all = r.jsonTree();
            if (all == null || !all.isJsonArray()) throw bad("A list of friendships is expected");
            for (JsonElement e : all.getAsJsonArray()) friendship(r, l(e.getAsJsonObject(), "profileId"), e.getAsJsonObject());
            return null;
        });
        srv.on("PUT", "v2/profile/{id}/friendship", r -> {
            JsonObject event = st.profile(r.id("id"));
            JsonElement all = r.jsonTree();
            if (all == null || !all.isJsonArray() || all.getAsJsonArray().size() == 0) throw bad("Nobody to invite");
            for (JsonElement e : all.getAsJsonArray())
                st.notify(st.profile(e.getAsLong()).get("profileId").getAsLong(), r.me(), "INVITATION",
                        "vous invite à " + s(event, "displayName"), "http://profile/" + l(event, "profileId"));
            return null;
        });
        srv.on("PUT", "v2/profile/me/friendship/subscribed/export", r -> {
            String type = r.q("profileTypeKey");
            StringBuilder body = new StringBuilder();
            for (Long id : st.followed(r.me(), "YES")) {
                JsonObject p = st.profiles.get(id);
                if (p == null || (type != null && !type.equals(s(p, "type")))) continue;
                body.append(s(p, "displayName")).append(';').append(empty(s(p, "email")) ? "" : s(p, "email"))
                        .append(';').append(empty(s(p, "phone")) ? "" : s(p, "phone")).append('\n');
            }
            st.mail(s(r.account(), "email"), "Your contacts", body.toString());
            return null;
        });

        // ///////////////////////////////////////////////////////////////// lists of profiles
        // As the app reads them: ".../subscribers" are the profiles {id} subscribes to (my agenda, my good practices and
        // my friends ask it of my own profile), ".../subscribed" the profiles subscribed to {id} (a group's members).
        srv.on("GET", "v2/profile/{id}/friendship/subscribed", r -> relation(r, st.followers(r.id("id"), r.q("subscriptionStatus"))));
        srv.on("GET", "v2/profile/{id}/friendship/subscribers", r -> relation(r, st.followed(r.id("id"), r.q("subscriptionStatus"))));
        srv.on("GET", "v2/profile/{id}/children", r -> relation(r, st.children(st.profile(r.id("id")).get("profileId").getAsLong())));
        srv.on("GET", "v2/profile/{id}/owned", r -> {
            List<Long> ids = new ArrayList<>();
            long owner = r.id("id");
            for (JsonObject p : st.profiles.values()) if (Long.valueOf(owner).equals(l(p, "ownerId"))) ids.add(l(p, "profileId"));
            return relation(r, ids);
        });
        srv.on("GET", "v2/profile/type/{key}/list", r -> {
            String type = r.p("key");
            List<JsonObject> items = filter(r, p -> type.equals(s(p, "type")));
            st.sort(items, r.q("sortField"), r.q("sortOrder"), r.viewer());
            items = Store.page(items, r.qInt("startIndex", 0), r.qInt("nbResult", 20));
            return st.profileList(null, null, items, sections(r), r.viewer(), false);
        });
        srv.on("GET", "v2/profile/type/{key}/suggested", r -> {
            Long me = r.viewer(), after = Store.date(r.q("date"));
            Double lat = r.qDouble("latitude"), lng = r.qDouble("longitude");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject p : st.profiles.values())
                if (r.p("key").equals(s(p, "type")) && !l(p, "profileId").equals(me) && st.status(me, l(p, "profileId")).equals("UNDEFINED")
                        && (after == null || l(p, "startDate") == null || l(p, "startDate") >= after)) items.add(p);
            if (lat != null) items.sort((a, b) -> Long.compare(dist(a, lat, lng), dist(b, lat, lng)));
            else st.sort(items, after != null ? "START_DATE" : "SUBSCRIBERS_YES_COUNT", after != null ? "ASC" : "DESC", me);
            return st.profileList(null, null, Store.page(items, 0, 20), null, me, false);
        });
        srv.on("GET", "v2/profile/search", OPTIONAL, r -> search(r));
        srv.on("GET", "v1/company/search", r -> {
            String city = r.q("location");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject p : st.profiles.values())
                if ("COMPANY".equals(s(p, "type")) && Store.matches(p, r.q("query")) && (city == null || Store.matches(p, city))) items.add(p);
            st.sort(items, null, null, r.viewer());
            JsonArray companies = new JsonArray();
            for (JsonObject p : Store.page(items, r.qInt("startIndex", 0), r.qInt("nbResult", 20))) companies.add(st.full(p, r.viewer()));
            JsonObject o = new JsonObject();
            o.add("companies", companies);
            return o;
        });
        srv.on("GET", "v2/profile/scoring", r -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject p : st.profiles.values()) if (l(p, "scoring") != null) items.add(p);
            items.sort((a, b) -> Long.compare(l(b, "scoring"), l(a, "scoring")));
            JsonArray out = new JsonArray();
            for (JsonObject p : Store.page(items, r.qInt("startIndex", 0), r.qInt("nbResults", 20))) out.add(st.info(p, r.viewer()));
            return out;
        });
        srv.on("GET", "v2/profile/{id}/posttypes", r -> { st.profile(r.id("id")); return st.postTypes; });
        srv.on("POST", "v2/event/list", r -> events(r, r.json()));

        // ///////////////////////////////////////////////////////////////// contacts
        srv.on("POST", "v1/profile/sync", r -> {
            JsonObject d = r.json();
            JsonArray out = new JsonArray();
            Set<Long> found = Store.set(st.contacts, r.me());
            for (JsonElement c : d.has("contactData") ? d.getAsJsonArray("contactData") : new JsonArray()) {
                JsonObject p = byPhone(s(c.getAsJsonObject(), "phone"));
                if (p != null && !l(p, "profileId").equals(r.me())) { found.add(l(p, "profileId")); out.add(st.full(p, r.viewer())); }
            }
            return out;
        });
        srv.on("POST", "v2/contact/search", r -> {
            JsonElement keys = r.jsonTree();
            if (keys == null || !keys.isJsonArray()) throw bad("A list is expected");
            Set<Long> found = Store.set(st.contacts, r.me());
            List<Long> out = new ArrayList<>();
            for (JsonElement k : keys.getAsJsonArray()) {
                JsonObject p = byPhone(k.getAsString());
                if (p == null) { JsonObject a = st.accountByLogin(k.getAsString()); if (a != null) p = st.profiles.get(l(a, "profileId")); }
                if (p != null && !l(p, "profileId").equals(r.me())) { found.add(l(p, "profileId")); out.add(l(p, "profileId")); }
            }
            return Store.ids(out);
        });
        srv.on("GET", "v2/contact/profiles", r -> relation(r, new ArrayList<>(st.contacts.getOrDefault(r.me(), Collections.emptySet()))));
        srv.on("POST", "v2/contact/search/facebook", r -> {
            if (service(r.account(), "FACEBOOK") == null) throw bad("No Facebook account is linked");
            JsonArray out = new JsonArray();
            for (JsonObject a : st.accounts)
                if (a != r.account() && service(a, "FACEBOOK") != null && st.profiles.containsKey(l(a, "profileId")))
                    out.add(st.info(st.profiles.get(l(a, "profileId")), r.viewer()));
            return out;
        });

        // ///////////////////////////////////////////////////////////////// recommendations and requests
        srv.on("PUT", "v1/recommendation", r -> {
            JsonObject d = r.json();
            JsonObject target = st.profile(l(d, "target"));
            JsonArray receivers = d.has("receivers") ? d.getAsJsonArray("receivers") : new JsonArray();
            JsonArray networks = d.has("sonetrec") ? d.getAsJsonArray("sonetrec") : new JsonArray();
            if (receivers.size() == 0 && networks.size() == 0) throw bad("Nobody to recommend to");
            for (JsonElement n : networks) if (service(r.account(), n.getAsString()) == null) throw bad("No " + n.getAsString() + " account is linked");
            for (JsonElement to : receivers) {
                long toId = st.profile(to.getAsLong()).get("profileId").getAsLong();
                JsonObject reco = new JsonObject();
                reco.addProperty("from", r.me()); reco.addProperty("target", l(target, "profileId")); reco.addProperty("to", toId);
                reco.addProperty("date", Store.now());
                st.recommendations.add(reco);
                st.notify(toId, r.me(), "RECOMMENDATION", "vous recommande " + s(target, "displayName"), "http://profile/" + l(target, "profileId"));
            }
            return null;
        });
        srv.on("GET", "v2/recommendation/list", r -> {
            Set<Long> ids = new LinkedHashSet<>();
            for (int i = st.recommendations.size() - 1; i >= 0; i--)
                if (r.me() == l(st.recommendations.get(i), "to")) ids.add(l(st.recommendations.get(i), "target"));
            List<JsonObject> items = new ArrayList<>();
            for (Long id : ids) if (st.profiles.containsKey(id)) items.add(st.profiles.get(id));
            return st.profileList(null, null, Store.page(items, r.qInt("startIndex", 0), r.qInt("nbResult", 20)), null, r.viewer(), false);
        });
        srv.on("PUT", "v2/profile/{id}/request", r -> {
            JsonObject p = st.profile(r.id("id")), d = r.json();
            if (empty(s(d, "email"))) throw bad("The e-mail is empty");
            request(r, "OWNER", d).addProperty("profileId", l(p, "profileId"));
            return null;
        });
        srv.on("PUT", "v2/profile/type/{key}/request", r -> {
            JsonObject d = r.json();
            if (empty(s(d, "pageName"))) throw bad("The page name is empty");
            if (!knownTypes().contains(r.p("key"))) throw bad("Unknown profile type " + r.p("key"));
            if (l(d, "parentId") != null) st.profile(l(d, "parentId"));
            request(r, "CREATE", d).addProperty("profileTypeKey", r.p("key"));
            return null;
        });
        // What the replacement received, for tests and runs to read back (the real backend hands it to its admins).
        srv.on("GET", "stub/requests", NONE, r -> st.requests());
        srv.on("GET", "v2/profile/{id}/yuflow/detail", r -> {
            JsonObject p = st.profile(r.id("id"));
            if (empty(s(p, "website"))) throw bad("No booking for this profile");
            return s(p, "website");
        });
        srv.on("GET", "v2/account/me/yuflow/detail", r -> {
            JsonObject list = st.lists.get("YUFLOWS");
            for (Long id : list == null ? new ArrayList<Long>() : Store.listIds(list))
                if (st.profiles.containsKey(id) && !empty(s(st.profiles.get(id), "website"))) return s(st.profiles.get(id), "website");
            throw bad("No booking service");
        });

        // ///////////////////////////////////////////////////////////////// my functions
        srv.on("GET", "v1/myfunction/category", r -> st.catalog);
        srv.on("PUT", "v1/profile/{id}/myfunction", r -> {
            JsonObject p = editable(r, r.id("id")), d = r.json();
            JsonObject template = null;
            for (JsonElement c : st.catalog)
                for (JsonElement f : c.getAsJsonObject().getAsJsonArray("functionList"))
                    if (f.getAsJsonObject().get("functionId").getAsLong() == (l(d, "functionId") == null ? -1 : l(d, "functionId"))) template = f.getAsJsonObject();
            if (template == null) throw notFound("function " + l(d, "functionId"));
            JsonObject inst = template.deepCopy();
            merge(inst, d);
            inst.addProperty("functionInstanceId", st.nextId());
            inst.addProperty("orderNum", functions(p).size());
            functions(p).add(inst);
            st.touch(l(p, "profileId"));
            return null;
        });
        srv.on("POST", "v1/profile/{id}/myfunction", r -> {
            JsonObject p = editable(r, r.id("id")), d = r.json();
            merge(instance(p, l(d, "functionInstanceId")), d);
            st.touch(l(p, "profileId"));
            return null;
        });
        srv.on("DELETE", "v1/profile/{id}/myfunction/{fid}", r -> {
            JsonObject p = editable(r, r.id("id"));
            functions(p).remove(instance(p, r.id("fid")));
            st.touch(l(p, "profileId"));
            return null;
        });
        srv.on("POST", "v1/profile/{id}/myfunctions/sort", r -> {
            JsonObject p = editable(r, r.id("id"));
            JsonElement order = r.jsonTree();
            if (order == null || !order.isJsonArray()) throw bad("A list of ids is expected");
            JsonArray sorted = new JsonArray();
            for (JsonElement id : order.getAsJsonArray()) sorted.add(instance(p, id.getAsLong()));
            for (JsonElement f : functions(p)) if (!sorted.contains(f)) sorted.add(f);
            for (int i = 0; i < sorted.size(); i++) sorted.get(i).getAsJsonObject().addProperty("orderNum", i);
            p.add("functions", sorted);
            st.touch(l(p, "profileId"));
            return null;
        });
        srv.on("GET", "v1/functioninstance/execute/{id}", r -> {
            for (JsonObject p : st.profiles.values())
                for (JsonElement f : functions(p))
                    if (r.id("id") == f.getAsJsonObject().get("functionInstanceId").getAsLong()) {
                        JsonObject fn = f.getAsJsonObject();
                        fn.addProperty("executions", (l(fn, "executions") == null ? 0 : l(fn, "executions")) + 1);
                        for (JsonElement param : fn.has("parameterList") ? fn.getAsJsonArray("parameterList") : new JsonArray())
                            if ("result".equals(s(param.getAsJsonObject(), "name"))) return s(param.getAsJsonObject(), "value");
                        return s(fn, "name") + " : OK";
                    }
            throw notFound("function instance " + r.p("id"));
        });
    }

    // ////////////////////////////////////////////////////////////////////////////
    // / Helpers

    private JsonObject context(BackendServer.Req r) {
        JsonObject o = new JsonObject();
        Long zone = null, me = r.viewer();
        if (me != null) zone = l(st.profiles.get(me), "zoneId");
        Long def = st.app.has("defaultZoneId") ? l(st.app, "defaultZoneId") : null;
        o.addProperty("currentZoneId", zone != null ? zone : def);
        o.addProperty("defaultZoneId", def);
        return o;
    }

    /** ProfileListRO (or ProfileFullListRO) of a stored list, in its own sections. */
    private JsonObject listRO(JsonObject list, Long viewer, boolean full) {
        Map<String, List<JsonObject>> secs = new LinkedHashMap<>();
        for (JsonElement sec : list.getAsJsonArray("sections")) {
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement id : sec.getAsJsonObject().getAsJsonArray("items"))
                if (st.profiles.containsKey(id.getAsLong())) items.add(st.profiles.get(id.getAsLong()));
            secs.put(String.valueOf(s(sec.getAsJsonObject(), "name") == null ? "" : s(sec.getAsJsonObject(), "name")), items);
        }
        JsonObject o = st.sections(s(list, "key"), s(list, "name"), secs, viewer, full);
        if (list.has("description")) o.add("description", list.get("description"));
        o.addProperty("displayFastScroll", b(list, "displayFastScroll"));
        o.addProperty("updated", l(list, "updated") == null ? 0 : l(list, "updated"));
        return o;
    }

    private Function<JsonObject, String> sections(BackendServer.Req r) {
        String sort = r.q("sortField");
        if (!r.qBool("displaySections")) return null;
        if (sort == null || sort.equals("DISPLAY_NAME") || sort.equals("LASTNAME")) return Store.INITIAL;
        if (sort.equals("START_DATE")) return this::day;
        if (sort.equals("LOCATION_PROFILE")) return p -> String.valueOf(st.name(l(p, "locationProfileId")));
        return null;
    }

    private String day(JsonObject p) {
        Long d = l(p, "startDate");
        return d == null ? "" : new SimpleDateFormat("EEEE d MMMM", Locale.FRENCH).format(new Date(d));
    }

    /** A list of related profiles (subscribed, subscribers, children, owned, contacts) with the usual filters. */
    private JsonObject relation(BackendServer.Req r, List<Long> ids) {
        List<JsonObject> items = new ArrayList<>();
        String type = r.q("profileTypeKey");
        Long parent = r.qLong("parentId");
        for (Long id : ids) {
            JsonObject p = st.profiles.get(id);
            if (p != null && (type == null || type.equals(s(p, "type"))) && (parent == null || parent.equals(l(p, "parentId")))) items.add(p);
        }
        st.sort(items, r.q("sortField"), r.q("sortOrder"), r.viewer());
        items = Store.page(items, r.qInt("startIndex", 0), r.qInt("nbResult", 20));
        return st.profileList(null, null, items, sections(r), r.viewer(), false);
    }

    /** Profiles matching the query-string filters of v2/profile/type/{key}/list. */
    private List<JsonObject> filter(BackendServer.Req r, Predicate<JsonObject> base) {
        Long parentId = r.qLong("parentId"), parent2Id = r.qLong("parent2Id"), location = r.qLong("locationProfileId");
        Long subscribedId = r.qLong("subscribedId"), subscriberId = r.qLong("subscriberId");
        String listKey = r.q("parentProfileListKey"), ownerType = r.q("ownerProfileTypeKey"), groupType = r.q("mySubscribedSubscriberTypeKey");
        Long subscribersAfter = Store.date(r.q("subscribersEventAfter")), subscribedAfter = Store.date(r.q("subscribedEventAfter"));
        Set<Long> inList = listKey == null ? null : new HashSet<>(st.lists.containsKey(listKey) ? Store.listIds(st.lists.get(listKey)) : List.of());
        Set<Long> groupMembers = null;
        if (groupType != null) {
            groupMembers = new HashSet<>();
            for (Long g : st.followed(r.viewer(), "YES"))
                if (st.profiles.containsKey(g) && groupType.equals(s(st.profiles.get(g), "type"))) groupMembers.addAll(st.followers(g, "YES"));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : st.profiles.values()) {
            Long id = l(p, "profileId");
            if (!base.test(p)) continue;
            if (parentId != null && !parentId.equals(l(p, "parentId")) && !parentId.equals(l(p, "parent2Id"))) continue;
            if (parent2Id != null && !parent2Id.equals(l(p, "parent2Id"))) continue;
            if (location != null && !location.equals(l(p, "locationProfileId"))) continue;
            if (inList != null && !inList.contains(l(p, "parentId")) && !inList.contains(id)) continue;
            if (ownerType != null && (l(p, "ownerId") == null || !ownerType.equals(s(st.profiles.get(l(p, "ownerId")), "type")))) continue;
            if (subscribedId != null && !st.status(id, subscribedId).equals("YES")) continue;
            if (subscriberId != null && !st.status(subscriberId, id).equals("YES")) continue;
            if (groupMembers != null && !groupMembers.contains(id)) continue;
            if (subscribersAfter != null && !hasEventAfter(st.followers(id, "YES"), subscribersAfter)) continue;
            if (subscribedAfter != null && !hasEventAfter(st.followed(id, "YES"), subscribedAfter)) continue;
            out.add(p);
        }
        return out;
    }

    private boolean hasEventAfter(List<Long> ids, long after) {
        for (Long id : ids) {
            JsonObject p = st.profiles.get(id);
            if (p != null && l(p, "startDate") != null && l(p, "startDate") >= after) return true;
        }
        return false;
    }

    private long dist(JsonObject p, Double lat, Double lng) {
        Long d = Store.distance(p, lat, lng);
        return d == null ? Long.MAX_VALUE : d;
    }

    private JsonArray search(BackendServer.Req r) {
        if (r.session == null && r.q("applicationKey") == null) throw new BackendServer.Fail(401, "session missing");
        String types = r.q("profileTypeKeys") != null ? r.q("profileTypeKeys") : r.q("profileTypeKey");
        Set<String> typeSet = types == null ? null : new HashSet<>(Arrays.asList(types.split(",")));
        Long parentId = r.qLong("parentId"), topParentId = r.qLong("topParentId"), parent2Id = r.qLong("parent2Id");
        Long subscriberId = r.qLong("subscriberId"), subscribedId = r.qLong("subscribedId");
        Long parentSubscriberId = r.qLong("parentSubscriberId"), parentSubscribedId = r.qLong("parentSubscribedId");
        JsonObject parentByKey = r.q("parentKey") == null ? null : st.profileByKey(r.q("parentKey"));
        JsonObject parent2ByKey = r.q("parent2Key") == null ? null : st.profileByKey(r.q("parent2Key"));
        String listKey = r.q("parentProfileListKey");
        Set<Long> inList = listKey == null ? null : new HashSet<>(st.lists.containsKey(listKey) ? Store.listIds(st.lists.get(listKey)) : List.of());
        Set<Long> subscribedIds = new HashSet<>();
        if (r.q("subscribedIds") != null) for (String id : r.q("subscribedIds").replaceAll("[\\[\\] ]", "").split(",")) if (!id.isEmpty()) subscribedIds.add(Long.parseLong(id));
        Double lat = r.qDouble("latitude"), lng = r.qDouble("longitude");
        Double myLat = r.qDouble("myLatitude") != null ? r.qDouble("myLatitude") : lat, myLng = r.qDouble("myLongitude") != null ? r.qDouble("myLongitude") : lng;
        Double max = r.qDouble("distanceMax");
        Long zone = r.qBool("allZones") || r.viewer() == null ? null : l(st.profiles.get(r.viewer()), "zoneId");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : st.profiles.values()) {
            Long id = l(p, "profileId");
            if (typeSet != null && !typeSet.contains(s(p, "type"))) continue;
            if (!Store.matches(p, r.q("query"))) continue;
            if (parentId != null && !parentId.equals(l(p, "parentId"))) continue;
            if (parent2Id != null && !parent2Id.equals(l(p, "parent2Id"))) continue;
            if (r.q("parentKey") != null && (parentByKey == null || !l(parentByKey, "profileId").equals(l(p, "parentId")))) continue;
            if (r.q("parent2Key") != null && (parent2ByKey == null || !l(parent2ByKey, "profileId").equals(l(p, "parent2Id")))) continue;
            if (inList != null && !inList.contains(l(p, "parentId")) && !inList.contains(id)) continue;
            if (topParentId != null && !topParentId.equals(top(p))) continue;
            if (subscriberId != null && !st.status(subscriberId, id).equals("YES")) continue;
            if (subscribedId != null && !st.status(id, subscribedId).equals("YES")) continue;
            if (parentSubscriberId != null && (l(p, "parentId") == null || !st.status(parentSubscriberId, l(p, "parentId")).equals("YES"))) continue;
            if (parentSubscribedId != null && (l(p, "parentId") == null || !st.status(l(p, "parentId"), parentSubscribedId).equals("YES"))) continue;
            if (!subscribedIds.isEmpty() && Collections.disjoint(subscribedIds, st.followed(id, "YES"))) continue;
            if (zone != null && l(p, "zoneId") != null && !zone.equals(l(p, "zoneId"))) continue;
            if (max != null && lat != null) { Long d = Store.distance(p, lat, lng); if (d == null || d > max) continue; }
            items.add(p);
        }
        String sort = r.q("sortField");
        if ((sort == null && lat != null) || "DISTANCE".equals(sort)) items.sort((a, b) -> Long.compare(dist(a, myLat, myLng), dist(b, myLat, myLng)));
        else if ("RANDOM".equals(sort)) Collections.shuffle(items);
        else st.sort(items, sort, r.q("sortOrder"), r.viewer());
        JsonArray out = new JsonArray();
        for (JsonObject p : Store.page(items, r.qInt("startIndex", 0), r.qInt("nbResults", 20))) {
            JsonObject o = st.info(p, r.viewer());
            Long d = Store.distance(p, myLat, myLng);
            if (d != null) o.addProperty("distance", d);
            out.add(o);
        }
        return out;
    }

    private Long top(JsonObject p) {
        Long parent = l(p, "parentId");
        for (int i = 0; i < 20 && parent != null && st.profiles.containsKey(parent) && l(st.profiles.get(parent), "parentId") != null; i++)
            parent = l(st.profiles.get(parent), "parentId");
        return parent;
    }

    /** v2/event/list: events by date window, parent, place and my agenda. */
    private JsonObject events(BackendServer.Req r, JsonObject d) {
        String type = empty(s(d, "profileTypeKey")) ? "EVENT" : s(d, "profileTypeKey");
        Long before = Store.date(d.get("before")), after = Store.date(d.get("after")), current = Store.date(d.get("current"));
        Long onlyAfter = Store.date(d.get("onlyAfter")), inProgress = Store.date(d.get("onlyInProgress"));
        Long day = Store.date(d.get("day")), month = Store.date(d.get("month"));
        Long parentId = l(d, "parentId"), either = l(d, "parentOrSubscribedId"), location = l(d, "locationProfileId"), topParentId = l(d, "topParentId");
        Long parent2Id = l(d, "parent2Id");
        JsonObject parentByKey = empty(s(d, "parentProfileKey")) ? null : st.profileByKey(s(d, "parentProfileKey"));
        Long me = r.viewer();
        SimpleDateFormat dayFmt = new SimpleDateFormat("yyyyMMdd"), monthFmt = new SimpleDateFormat("yyyyMM");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : st.profiles.values()) {
            if (!type.equals(s(p, "type"))) continue;
            Long id = l(p, "profileId"), start = l(p, "startDate"), end = l(p, "endDate") != null ? l(p, "endDate") : l(p, "startDate");
            if (parentId != null && !parentId.equals(l(p, "parentId"))) continue;
            if (parent2Id != null && !parent2Id.equals(l(p, "parent2Id"))) continue;
            if (parentByKey != null && !l(parentByKey, "profileId").equals(l(p, "parentId"))) continue;
            if (either != null && !either.equals(l(p, "parentId")) && !st.status(either, id).equals("YES")) continue;
            if (b(d, "noParent") && l(p, "parentId") != null) continue;
            if (location != null && !location.equals(l(p, "locationProfileId"))) continue;
            if (topParentId != null && !topParentId.equals(top(p))) continue;
            if (b(d, "myEvents") && !st.status(me, id).equals("YES") && !st.status(me, id).equals("MAYBE")) continue;
            if (before != null && (start == null || start >= before)) continue;
            if (after != null && (end == null || end < after)) continue;
            if (current != null && (end == null || end < current)) continue;
            if (onlyAfter != null && (start == null || start < onlyAfter)) continue;
            if (inProgress != null && (start == null || start > inProgress || end < inProgress)) continue;
            if (day != null && (start == null || !dayFmt.format(new Date(start)).equals(dayFmt.format(new Date(day))))) continue;
            if (month != null && (start == null || !monthFmt.format(new Date(start)).equals(monthFmt.format(new Date(month))))) continue;
            items.add(p);
        }
        st.sort(items, "START_DATE", before != null && after == null ? "DESC" : "ASC", me);
        int start = l(d, "startIndex") == null ? 0 : l(d, "startIndex").intValue();
        int count = l(d, "nbResult") == null ? 20 : l(d, "nbResult").intValue();
        items = Store.page(items, start, count);
        Function<JsonObject, String> section = null;
        if (b(d, "displaySections")) {
            String mode = empty(s(d, "sectionMode")) ? "AUTO" : s(d, "sectionMode");
            if (mode.equals("LOCATION")) section = p -> String.valueOf(st.name(l(p, "locationProfileId")));
            else if (mode.equals("PARENT")) section = p -> String.valueOf(st.name(l(p, "parentId")));
            else if (mode.equals("HOUR")) section = p -> l(p, "startDate") == null ? "" : new SimpleDateFormat("HH:mm").format(new Date(l(p, "startDate")));
            else section = this::day;
        }
        return st.profileList(null, null, items, section, me, false);
    }

    private void friendship(BackendServer.Req r, Long target, JsonObject d) {
        long me = r.me();
        JsonObject p = st.profile(target);
        if (target == me) throw bad("You cannot follow yourself");
        String status = s(d, "subscriptionStatus");
        if (status == null) status = b(d, "subscribed") ? "YES" : "NO";
        if (status.equals("YES") && !st.status(me, target).equals("YES") && l(p, "subscribersMax") != null
                && st.followers(target, "YES").size() >= l(p, "subscribersMax")) throw bad("This event is full");
        boolean wasFollowing = st.status(me, target).equals("YES");
        st.follow(me, target, status, b(d, "notification"));
        JsonObject f = st.follows.getOrDefault(me, Collections.emptyMap()).get(target);
        if (f != null) { if (d.has("comment")) f.add("comment", d.get("comment")); if (d.has("score")) f.add("score", d.get("score")); }
        st.touch(target);
        st.touch(me);
        if (status.equals("YES") && !wasFollowing) {
            Long to = "USER".equals(s(p, "type")) ? target : l(p, "ownerId");
            st.notify(to, me, "SUBSCRIPTION", "USER".equals(s(p, "type")) ? "vous suit" : "suit " + s(p, "displayName"), "http://profile/" + me);
        }
    }

    /** The profile, if the current user may edit it (own profile, owner, admin). */
    private JsonObject editable(BackendServer.Req r, long id) {
        JsonObject p = st.profile(id);
        long me = r.me();
        boolean admin = id == me || Long.valueOf(me).equals(l(p, "ownerId")) || b(r.account(), "admin");
        if (p.has("adminIds")) for (JsonElement a : p.getAsJsonArray("adminIds")) admin |= a.getAsLong() == me;
        if (!admin) throw forbidden("You cannot edit this profile");
        return p;
    }

    /** Writes the fields of a MyProfileDataRO into a stored profile. */
    static void apply(Store st, JsonObject p, JsonObject d) {
        for (String k : new String[]{"firstname", "lastname", "companyName", "description", "description2", "description3", "name", "name2",
                "email", "phone", "phone2", "fax", "website", "blog", "identifier", "key", "language", "gender", "fullDay", "price",
                "subscribersMax", "talkPublic", "publicProfile", "postEnabled", "parentId", "parent2Id", "zoneId", "location",
                "nameI18n", "name2I18n", "descriptionI18n", "description2I18n", "description3I18n", "pictureUrl", "coverUrl"})
            if (d.has(k) && !d.get(k).isJsonNull()) p.add(k, d.get(k));
        for (String k : new String[]{"birthDate", "startDate", "endDate"})
            if (d.has(k) && !d.get(k).isJsonNull()) p.addProperty(k, Store.date(d.get(k)));
        if (!empty(s(d, "profileDescription"))) p.addProperty("description", s(d, "profileDescription"));
        if (!empty(s(d, "parent2Key")) && st.profileByKey(s(d, "parent2Key")) != null) p.addProperty("parent2Id", l(st.profileByKey(s(d, "parent2Key")), "profileId"));
        if (d.has("phone")) p.addProperty("formattedPhone", s(d, "phone"));
        if (d.has("phone2")) p.addProperty("formattedPhone2", s(d, "phone2"));
        if (b(d, "deletePicture")) { p.remove("pictureUrl"); p.remove("thumbnailUrl"); p.remove("originalUrl"); }
        if (!empty(s(d, "picture"))) {
            String url = st.saveBase64(s(d, "picture"), null);
            p.addProperty("pictureUrl", url); p.addProperty("thumbnailUrl", url); p.addProperty("originalUrl", url);
        }
        if (!empty(s(d, "cover"))) p.addProperty("coverUrl", st.saveBase64(s(d, "cover"), null));
        if (d.has("pictureUrl") && !p.has("thumbnailUrl")) p.add("thumbnailUrl", d.get("pictureUrl"));
        if ("USER".equals(s(p, "type"))) {
            String full = ((empty(s(p, "firstname")) ? "" : s(p, "firstname")) + " " + (empty(s(p, "lastname")) ? "" : s(p, "lastname"))).trim();
            if (!full.isEmpty()) p.addProperty("displayName", full);
        } else if (!empty(s(p, "name"))) p.addProperty("displayName", s(p, "name"));
        st.touch(l(p, "profileId"));
    }

    private JsonObject byPhone(String phone) {
        String d = Accounts.digits(phone);
        if (d.length() < 6) return null;
        String tail = d.substring(d.length() - 9);
        for (JsonObject p : st.profiles.values()) {
            String pd = Accounts.digits(s(p, "phone"));
            if (pd.length() >= 9 && pd.endsWith(tail)) return p;
        }
        return null;
    }

    static JsonObject service(JsonObject account, String type) {
        for (JsonElement e : account.has("services") ? account.getAsJsonArray("services") : new JsonArray())
            if (type.equals(s(e.getAsJsonObject(), "type"))) return e.getAsJsonObject();
        return null;
    }

    private Set<String> knownTypes() {
        Set<String> types = new HashSet<>();
        for (JsonElement t : st.app.has("profileTypes") ? st.app.getAsJsonArray("profileTypes") : new JsonArray()) types.add(t.getAsString());
        for (JsonObject p : st.profiles.values()) types.add(s(p, "type"));
        return types;
    }

    private JsonObject request(BackendServer.Req r, String kind, JsonObject d) {
        JsonObject req = d.deepCopy();
        req.addProperty("kind", kind);
        req.addProperty("fromProfileId", r.me());
        req.addProperty("date", Store.now());
        st.requests.add(req);
        st.mail(s(st.app, "adminEmail"), kind.equals("OWNER") ? "Ownership request" : "Page creation request", st.gson.toJson(req));
        return req;
    }

    private static JsonArray functions(JsonObject p) {
        if (!p.has("functions")) p.add("functions", new JsonArray());
        return p.getAsJsonArray("functions");
    }

    private static JsonObject instance(JsonObject p, Long instanceId) {
        for (JsonElement f : functions(p))
            if (instanceId != null && instanceId == f.getAsJsonObject().get("functionInstanceId").getAsLong()) return f.getAsJsonObject();
        throw notFound("function instance " + instanceId);
    }

    private static void merge(JsonObject inst, JsonObject d) {
        for (String k : new String[]{"name", "description", "pictureUrl", "orderNum"})
            if (d.has(k) && !d.get(k).isJsonNull()) inst.add(k, d.get(k));
        if (!d.has("parameterList") || d.get("parameterList").isJsonNull()) return;
        JsonArray params = inst.has("parameterList") ? inst.getAsJsonArray("parameterList") : new JsonArray();
        for (JsonElement e : d.getAsJsonArray("parameterList")) {
            JsonObject given = e.getAsJsonObject();
            boolean found = false;
            for (JsonElement q : params)
                if (String.valueOf(s(q.getAsJsonObject(), "name")).equals(s(given, "name"))) { q.getAsJsonObject().add("value", given.get("value")); found = true; }
            if (!found) params.add(given);
        }
        inst.add("parameterList", params);
    }
}
