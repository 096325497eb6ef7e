/*
 * Keeps one feed entry per post and per album in st.feeds, built by indexFeed at start and on
 * every creation, and serves them as the app's feed JSON. list filters and sorts those entries and
 * renders a page through feedRO, which joins the post or album with its medias, comments, likes
 * and shares from the Store into items. Likes, comments, reports and shares are keyed by "kind:id"
 * strings from target, and removeFeed drops the post or album, its medias, comments, likes and
 * dislikes along with the feed. Share links lead to sharePage, whose og: tags metadata reads back
 * without going over HTTP.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.BackendServer.bad;
import static stubserver.BackendServer.forbidden;
import static stubserver.BackendServer.notFound;
import static stubserver.Store.b;
import static stubserver.Store.empty;
import static stubserver.Store.l;
import static stubserver.Store.s;

/** Feeds, posts, albums as feeds, comments, likes and dislikes, reports and shares. */
class Feeds {

    private final Store st;
    private long lastTick;

    Feeds(Store st) {
        this.st = st;
        for (JsonObject p : st.posts.values()) indexFeed(l(p, "feedId"), "post", l(p, "postId"), p);
        for (JsonObject a : st.albums.values()) indexFeed(l(a, "feedId"), "album", l(a, "mediaGroupId"), a);
    }

    private void indexFeed(Long feedId, String kind, long refId, JsonObject ref) {
        JsonObject f = new JsonObject();
        long id = feedId != null ? feedId : st.nextId();
        ref.addProperty("feedId", id);
        f.addProperty("feedId", id);
        f.addProperty("kind", kind);
        f.addProperty("refId", refId);
        f.addProperty("authorId", l(ref, "authorId"));
        f.addProperty("targetId", l(ref, "targetId") != null ? l(ref, "targetId") : l(ref, "authorId"));
        f.addProperty("date", l(ref, "date"));
        st.feeds.put(id, f);
    }

    /** A strictly increasing clock, so that the paging cursor (dateNext) never skips a feed. */
    long tick() {
        lastTick = Math.max(Store.now(), lastTick + 1);
        return lastTick;
    }

    void routes(BackendServer srv) {
        // ///////////////////////////////////////////////////////////////// feeds
        srv.on("POST", "v2/feed", r -> list(r, r.json(), f -> true));
        srv.on("POST", "v2/feed/articles", r -> list(r, articles(r.json()), f -> true));
        srv.on("POST", "v2/feed/articles/{type}", r -> list(r, articles(r.json()), f ->
                r.p("type").equals(s(st.profiles.get(l(f, "authorId")), "type")) || r.p("type").equals(s(st.profiles.get(l(f, "targetId")), "type"))));
        srv.on("POST", "v2/feed/profile/{id}", r -> {
            long id = st.profile(r.id("id")).get("profileId").getAsLong();
            return list(r, r.json(), f -> l(f, "authorId") == id || l(f, "targetId") == id);
        });
        srv.on("POST", "v2/feed/{id}", r -> {
            JsonObject d = r.json();
            return feedRO(feed(r.id("id")), r.viewer(), d, !d.has("comment") || b(d, "comment"));
        });
        srv.on("DELETE", "v2/feed/{id}", r -> {
            JsonObject f = feed(r.id("id"));
            if (!canRemove(r, l(f, "authorId"), l(f, "targetId"))) throw forbidden("You cannot delete this publication");
            removeFeed(f);
            return null;
        });

        // ///////////////////////////////////////////////////////////////// posts
        srv.on("PUT", "v2/profile/{id}/post", r -> {
            long author = r.id("id");
            st.profile(author);
            if (author != r.me() && !canRemove(r, author, author)) throw forbidden("You cannot publish as this profile");
            JsonObject d = r.json();
            if (empty(s(d, "text")) && empty(s(d, "title")) && empty(s(d, "picture")) && empty(s(d, "pictureUrl")) && empty(s(d, "url"))
                    && empty(s(d, "videoUrl")) && empty(s(d, "videoId")) && l(d, "shareFeedId") == null) throw bad("The publication is empty");
            long target = l(d, "targetId") != null ? st.profile(l(d, "targetId")).get("profileId").getAsLong() : author;
            if (l(d, "shareFeedId") != null) feed(l(d, "shareFeedId"));
            JsonObject post = new JsonObject();
            long postId = st.nextId();
            post.addProperty("postId", postId);
            post.addProperty("authorId", author);
            post.addProperty("targetId", target);
            post.addProperty("postTypeKey", empty(s(d, "postTypeKey")) ? "STATUS" : s(d, "postTypeKey"));
            post.addProperty("date", tick());
            edit(post, d);
            st.posts.put(postId, post);
            indexFeed(null, "post", postId, post);
            JsonObject feed = st.feeds.get(l(post, "feedId"));
            String action = "http://feed/" + l(feed, "feedId");
            JsonObject targetProfile = st.profiles.get(target);
            if (target != author) st.notify("USER".equals(s(targetProfile, "type")) ? Long.valueOf(target) : l(targetProfile, "ownerId"), author, "POST",
                    "a publié sur " + ("USER".equals(s(targetProfile, "type")) ? "votre mur" : s(targetProfile, "displayName")), action);
            if (l(d, "shareFeedId") != null) st.notify(l(feed(l(d, "shareFeedId")), "authorId"), author, "SHARE", "a partagé votre publication", action);
            return feedRO(feed, r.viewer(), null, false);
        });
        srv.on("GET", "v2/post/share", r -> {
            if (r.q("feedId") != null) {
                JsonObject f = feed(r.qLong("feedId"));
                JsonObject o = shareContent(f);
                return o;
            }
            if (r.q("url") == null) throw bad("The url is empty");
            return metadata(r.q("url"));
        });
        srv.on("GET", "v2/post/{id}", r -> {
            JsonObject p = post(r.id("id")), o = new JsonObject();
            for (String k : new String[]{"text", "title", "pictureUrl", "url", "postTypeKey", "targetId", "videoUrl", "videoId", "shareFeedId", "locationProfileId", "location"})
                if (p.has(k)) o.add(k, p.get(k));
            o.addProperty("shareUrl", st.base + "share/feed/" + l(p, "feedId"));
            return o;
        });
        srv.on("POST", "v2/post/{id}", r -> {
            JsonObject p = post(r.id("id"));
            if (!Long.valueOf(r.me()).equals(l(p, "authorId"))) throw forbidden("You cannot edit this publication");
            JsonObject d = r.json();
            if (d.has("postTypeKey") && !empty(s(d, "postTypeKey"))) p.add("postTypeKey", d.get("postTypeKey"));
            edit(p, d);
            return null;
        });

        // ///////////////////////////////////////////////////////////////// comments
        srv.on("PUT", "v2/comment/{kind}/{id}", r -> {
            String text = r.text().trim(), key = target(r.p("kind"), r.id("id"));
            if (text.isEmpty()) throw bad("The comment is empty");
            JsonObject c = new JsonObject();
            long id = st.nextId();
            c.addProperty("commentId", id);
            c.addProperty("on", key);
            c.addProperty("authorId", r.me());
            c.addProperty("content", text);
            c.addProperty("date", tick());
            st.comments.put(id, c);
            st.notify(ownerOf(key), r.me(), "COMMENT", "a commenté votre publication", actionOf(key));
            return null;
        });
        srv.on("DELETE", "v2/comment/{id}", r -> {
            JsonObject c = st.comments.get(r.id("id"));
            if (c == null) throw notFound("comment " + r.p("id"));
            if (!Long.valueOf(r.me()).equals(l(c, "authorId")) && !Long.valueOf(r.me()).equals(ownerOf(s(c, "on")))) throw forbidden("You cannot delete this comment");
            st.comments.remove(r.id("id"));
            return null;
        });

        // ///////////////////////////////////////////////////////////////// likes, reports
        for (String kind : new String[]{"post", "feed", "media", "album"}) {
            for (String verb : new String[]{"like", "dislike"}) {
                Map<String, Set<Long>> mine = verb.equals("like") ? st.likes : st.dislikes, other = verb.equals("like") ? st.dislikes : st.likes;
                srv.on("PUT", "v2/" + kind + "/{id}/" + verb, r -> {
                    String key = target(kind, r.id("id"));
                    if (Store.set(mine, key).add(r.me()) && verb.equals("like")) st.notify(ownerOf(key), r.me(), "LIKE", "aime votre publication", actionOf(key));
                    Store.set(other, key).remove(r.me());
                    return null;
                });
                srv.on("DELETE", "v2/" + kind + "/{id}/" + verb, r -> { Store.set(mine, target(kind, r.id("id"))).remove(r.me()); return null; });
                srv.on("GET", "v2/" + kind + "/{id}/" + verb + "/profiles", r -> {
                    List<JsonObject> who = new ArrayList<>();
                    for (Long id : mine.getOrDefault(target(kind, r.id("id")), Collections.emptySet())) if (st.profiles.containsKey(id)) who.add(st.profiles.get(id));
                    st.sort(who, null, null, r.viewer());
                    return st.profileList(null, null, who, r.qBool("displaySections") ? Store.INITIAL : null, r.viewer(), false);
                });
            }
        }
        for (String kind : new String[]{"post", "media", "comment"}) {
            srv.on("PUT", "v2/" + kind + "/{id}/report", r -> {
                long id = r.id("id");
                if (kind.equals("comment") ? !st.comments.containsKey(id) : kind.equals("post") ? !st.posts.containsKey(id) : !st.medias.containsKey(id))
                    throw notFound(kind + " " + id);
                Store.set(st.reports, kind + ":" + id).add(r.me());
                return null;
            });
        }

        // ///////////////////////////////////////////////////////////////// shares
        for (String network : new String[]{"facebook", "twitter", "googleplus", "linkedin"}) {
            for (String kind : new String[]{"post", "media", "profile"}) {
                srv.on("PUT", "v2/" + kind + "/{id}/share/" + network, r -> {
                    String key = kind.equals("profile") ? "profile:" + st.profile(r.id("id")).get("profileId").getAsLong() : target(kind, r.id("id"));
                    shareOn(r, network, key);
                    return null;
                });
            }
            srv.on("PUT", "v2/application/share/" + network, r -> { shareOn(r, network, "application"); return null; });
        }
        srv.on("GET", "v2/post/{id}/share/email", r -> shareText(shareContent(st.feeds.get(l(post(r.id("id")), "feedId")))));
        srv.on("GET", "v2/post/{id}/share/sms", r -> shareText(shareContent(st.feeds.get(l(post(r.id("id")), "feedId")))));
        srv.on("GET", "v2/post/{id}/share/facebook", r -> shareContent(st.feeds.get(l(post(r.id("id")), "feedId"))));
        srv.on("GET", "v2/profile/{id}/share/email", r -> shareText(profileShare(r.id("id"))));
        srv.on("GET", "v2/profile/{id}/share/sms", r -> shareText(profileShare(r.id("id"))));
        srv.on("GET", "v2/profile/{id}/share/facebook", r -> profileShare(r.id("id")));
        srv.on("GET", "v2/application/share/email", r -> shareText(appShare()));
        srv.on("GET", "v2/application/share/sms", r -> shareText(appShare()));
        srv.on("GET", "v2/application/share/facebook", r -> appShare());
        srv.on("GET", "v2/application/share/external", r -> appShare());
    }

    // ////////////////////////////////////////////////////////////////////////////
    // / Rendering

    /** FeedWebRO of a feed as `viewer` sees it. */
    JsonObject feedRO(JsonObject f, Long viewer, JsonObject query, boolean withComments) {
        long feedId = l(f, "feedId");
        String kind = s(f, "kind");
        JsonObject ref = ref(f);
        long refId = l(f, "refId");
        String key = kind + ":" + refId;
        JsonObject author = st.profiles.get(l(f, "authorId")), target = st.profiles.get(l(f, "targetId"));
        JsonObject o = new JsonObject();
        o.addProperty("feedId", feedId);
        o.addProperty("type", kind.equals("post") ? "POST_SENT_" + s(ref, "postTypeKey") : "MEDIA_ADDED");
        o.addProperty("profileType", s(author, "type"));
        String who = "<b>" + s(author, "displayName") + "</b> ";
        boolean group = target != null && target != author && ("GROUP".equals(s(target, "type")) || (query != null && !empty(s(query, "groupKey")) && s(query, "groupKey").equals(s(target, "type"))));
        o.addProperty("content", who + (kind.equals("post") ? "a publié" : "a ajouté des photos")
                + (target != null && target != author && !group ? " sur le mur de <b>" + s(target, "displayName") + "</b>" : ""));
        if (group) {
            o.addProperty("groupName", s(target, "displayName"));
            o.addProperty("groupAction", "http://profile/" + l(target, "profileId"));
        }
        o.addProperty("thumbnailUrl", s(author, "thumbnailUrl"));
        o.addProperty("action", "http://profile/" + l(f, "authorId"));
        o.addProperty("date", l(f, "date"));
        o.addProperty("dateNext", l(f, "date"));
        o.addProperty("shareUrl", st.base + "share/feed/" + feedId);
        o.addProperty("analyticsName", kind + "-" + refId);
        boolean mine = viewer != null && viewer.equals(l(f, "authorId"));
        if (mine || (viewer != null && viewer.equals(l(f, "targetId")))) o.addProperty("deleteAction", "http://delete/feed/" + feedId);
        if (mine) o.addProperty("updateAction", kind.equals("post") ? "http://update/post/" + refId : "http://update/mediagroup/" + refId);
        if (!mine && kind.equals("post")) o.addProperty("reportAction", "http://report/post/" + refId);
        if (l(ref, "locationProfileId") != null) {
            o.addProperty("locationProfileId", l(ref, "locationProfileId"));
            o.addProperty("locationProfileName", st.name(l(ref, "locationProfileId")));
        }
        List<JsonObject> comments = st.commentsOn(key, viewer);
        JsonObject like = st.likeAction(kind, refId, viewer);
        o.addProperty("likesCount", like.get("count").getAsInt());
        o.addProperty("isProfileLike", like.get("executed").getAsBoolean());
        o.addProperty("likeAction", "http://like/add/" + kind + "/" + refId);
        o.addProperty("commentsCount", comments.size());
        o.addProperty("commentAction", "http://comment/add/" + kind + "/" + refId);
        JsonArray actions = new JsonArray();
        actions.add(like);
        boolean commented = false;
        for (JsonObject c : comments) commented |= viewer != null && viewer.equals(l(c, "authorId"));
        actions.add(Store.action("COMMENT", "http://comment/add/" + kind + "/" + refId, comments.size(), commented));
        actions.add(Store.action("SHARE", "http://share/" + kind + "/" + refId, st.shares.getOrDefault(key, 0), false));
        actions.add(Store.action("INTERNAL_SHARE", "http://internalshare/feed/" + feedId, 0, false));
        o.add("actions", actions);

        JsonArray items = new JsonArray();
        boolean article = kind.equals("post") && ("ARTICLE".equals(s(ref, "postTypeKey"))
                || (query != null && "ARTICLE".equals(s(query, "postDisplayMode"))));
        String text = kind.equals("post") ? s(ref, "text") : s(ref, "mediaDescription");
        JsonArray medias = new JsonArray();
        JsonObject video = null;   // a post's video: its link (videoUrl) or an uploaded VIDEO media
        for (JsonElement id : ref.has("mediaIds") ? ref.getAsJsonArray("mediaIds") : new JsonArray())
            if (st.medias.containsKey(id.getAsLong()) && !st.reports.getOrDefault("media:" + id.getAsLong(), Collections.emptySet()).contains(viewer)) {
                JsonObject m = st.media(st.medias.get(id.getAsLong()), viewer);
                if (kind.equals("post") && "VIDEO".equals(s(m, "fileType")) && video == null) video = m;
                else medias.add(m);
            }
        if (!empty(s(ref, "videoUrl"))) {
            video = new JsonObject();
            video.addProperty("url", s(ref, "videoUrl")); video.addProperty("urlSD", s(ref, "videoUrl")); video.addProperty("fileType", "VIDEO");
            String still = !empty(s(ref, "urlPictureUrl")) ? s(ref, "urlPictureUrl") : s(ref, "pictureUrl");
            if (!empty(still)) video.addProperty("thumbnailUrl", still);
        }
        if (medias.size() == 0 && !empty(s(ref, "pictureUrl")) && !article && (video == null || !s(ref, "pictureUrl").equals(s(video, "thumbnailUrl")))) {
            JsonObject m = new JsonObject();
            m.addProperty("url", s(ref, "pictureUrl")); m.addProperty("thumbnailUrl", s(ref, "pictureUrl")); m.addProperty("fileType", "IMAGE");
            medias.add(m);
        }
        if (!empty(text) || !empty(s(ref, "title")) || video != null) {
            JsonObject main = item(article ? "ARTICLE" : "POST", text, l(f, "date"));
            main.addProperty("title", s(ref, "title"));
            main.addProperty("action", "http://feed/" + feedId);
            main.addProperty("profileType", s(author, "type"));
            if (article && !empty(s(ref, "pictureUrl"))) { main.addProperty("thumbnailUrl", s(ref, "pictureUrl")); main.addProperty("thumbnailUrl2", s(ref, "pictureUrl")); main.addProperty("originalUrl", s(ref, "pictureUrl")); }
            if (video != null) {
                // the post cells play the item's first media (urlSD) and tell a video by its link (detail)
                JsonArray playable = new JsonArray();
                playable.add(video);
                main.add("medias", playable);
                main.addProperty("detail", s(video, "url"));
                if (!empty(s(video, "thumbnailUrl"))) main.addProperty("thumbnailUrl", s(video, "thumbnailUrl"));
            }
            items.add(main);
        }
        if (medias.size() > 0) {
            JsonObject pic = item("PICTURE", null, l(f, "date"));
            pic.add("medias", medias);
            pic.addProperty("action", "http://picture?url=" + s(medias.get(0).getAsJsonObject(), "url"));
            items.add(pic);
        }
        if (!empty(s(ref, "url"))) {
            JsonObject link = item("SHARE", s(ref, "url"), l(f, "date"));
            link.addProperty("title", empty(s(ref, "urlTitle")) ? s(ref, "url") : s(ref, "urlTitle"));
            link.addProperty("detail", s(ref, "urlDescription"));
            link.addProperty("thumbnailUrl", s(ref, "urlPictureUrl"));
            link.addProperty("action", s(ref, "url"));
            items.add(link);
        }
        if (l(ref, "shareFeedId") != null) {
            JsonObject shared = st.feeds.get(l(ref, "shareFeedId"));
            JsonObject sref = shared == null ? null : ref(shared);
            JsonObject item = item("SHARE", shared == null ? "" : (empty(s(sref, "text")) ? s(sref, "mediaDescription") : s(sref, "text")), l(f, "date"));
            item.addProperty("title", shared == null ? "" : st.name(l(shared, "authorId")));
            if (shared != null) {
                item.addProperty("thumbnailUrl", s(sref, "pictureUrl") != null ? s(sref, "pictureUrl") : s(st.profiles.get(l(shared, "authorId")), "thumbnailUrl"));
                item.addProperty("action", "http://feed/" + l(shared, "feedId"));
            }
            items.add(item);
        }
        if (items.size() == 0) items.add(item("POST", "", l(f, "date")));
        if (withComments) {
            for (JsonObject c : comments) {
                JsonObject by = st.profiles.get(l(c, "authorId"));
                // the app reads a comment's content as "<b>author</b> text" (FeedItemCommentCell)
                JsonObject ci = item("COMMENT", "<b>" + s(by, "displayName") + "</b> " + s(c, "content"), l(c, "date"));
                ci.addProperty("commentId", l(c, "commentId"));
                ci.addProperty("title", s(by, "displayName"));
                ci.addProperty("thumbnailUrl", s(by, "thumbnailUrl"));
                ci.addProperty("profileType", s(by, "type"));
                ci.addProperty("action", "http://profile/" + l(c, "authorId"));
                if (viewer != null && (viewer.equals(l(c, "authorId")) || viewer.equals(l(f, "authorId"))))
                    ci.addProperty("deleteAction", "http://delete/comment/" + l(c, "commentId"));
                if (viewer == null || !viewer.equals(l(c, "authorId"))) ci.addProperty("reportAction", "http://report/comment/" + l(c, "commentId"));
                items.add(ci);
            }
        }
        o.add("items", items);
        return o;
    }

    private static JsonObject item(String type, String content, Long date) {
        JsonObject i = new JsonObject();
        i.addProperty("type", type);
        i.addProperty("content", content == null ? "" : content);
        i.addProperty("date", date);
        return i;
    }

    /** POST v2/feed/...: a page of feeds, newest first, older than `date`. */
    private JsonArray list(BackendServer.Req r, JsonObject d, Predicate<JsonObject> scope) {
        Long viewer = r.viewer(), before = Store.date(d.get("date"));
        Set<String> keys = keys(d, "postKey", "postKeys"), excluded = keys(d, "excludedPostKey", "excludedPostKeys");
        Set<Long> followed = new HashSet<>(st.followed(viewer, "YES"));
        if (viewer != null) followed.add(viewer);
        String groupType = empty(s(d, "groupKey")) ? "GROUP" : s(d, "groupKey");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : st.feeds.values()) {
            JsonObject ref = ref(f);
            String kind = s(f, "kind");
            if (!scope.test(f)) continue;
            if (before != null && l(f, "date") >= before) continue;
            if (kind.equals("post") && st.reports.getOrDefault("post:" + l(f, "refId"), Collections.emptySet()).contains(viewer)) continue;
            String type = kind.equals("post") ? s(ref, "postTypeKey") : "MEDIA";
            if (keys != null && !keys.contains(type)) continue;
            if (excluded != null && excluded.contains(type)) continue;
            if (b(d, "post") && !b(d, "media") && !kind.equals("post")) continue;
            if (b(d, "media") && !b(d, "post") && !kind.equals("album")) continue;
            if (b(d, "subscribers") && !followed.contains(l(f, "authorId")) && !followed.contains(l(f, "targetId"))) continue;
            JsonObject target = st.profiles.get(l(f, "targetId"));
            if ((b(d, "isGroup") || !empty(s(d, "groupKey"))) && (target == null || !groupType.equals(s(target, "type")))) continue;
            if (b(d, "video") && empty(s(ref, "videoUrl")) && !hasVideo(ref)) continue;
            out.add(f);
        }
        out.sort(Comparator.comparing((JsonObject f) -> l(f, "date")).reversed());
        String scoring = s(d, "scoringType");
        if (scoring != null) out.sort(Comparator.comparing((JsonObject f) -> score(f, scoring)).reversed());
        int start = l(d, "startIndex") == null ? 0 : l(d, "startIndex").intValue();
        int count = l(d, "nbResult") == null ? 10 : l(d, "nbResult").intValue();
        JsonArray page = new JsonArray();
        for (JsonObject f : Store.page(out, start, count)) page.add(feedRO(f, viewer, d, b(d, "comment")));
        return page;
    }

    private int score(JsonObject f, String type) {
        String key = s(f, "kind") + ":" + l(f, "refId");
        switch (type) {
            case "COMMENT": return st.commentsOn(key, null).size();
            case "DISLIKE": return st.dislikes.getOrDefault(key, Collections.emptySet()).size();
            case "SHARE": return st.shares.getOrDefault(key, 0);
            default: return st.likes.getOrDefault(key, Collections.emptySet()).size();
        }
    }

    private boolean hasVideo(JsonObject ref) {
        for (JsonElement id : ref.has("mediaIds") ? ref.getAsJsonArray("mediaIds") : new JsonArray())
            if (st.medias.containsKey(id.getAsLong()) && "VIDEO".equals(s(st.medias.get(id.getAsLong()), "fileType"))) return true;
        return false;
    }

    private static Set<String> keys(JsonObject d, String one, String many) {
        Set<String> out = new HashSet<>();
        if (!empty(s(d, one))) for (String k : s(d, one).split(",")) out.add(k.trim());
        if (d.has(many) && d.get(many).isJsonArray()) for (JsonElement k : d.getAsJsonArray(many)) out.add(k.getAsString());
        return out.isEmpty() ? null : out;
    }

    private static JsonObject articles(JsonObject d) {
        if (!d.has("postKeys") && empty(s(d, "postKey"))) {
            JsonArray keys = new JsonArray(); keys.add("ARTICLE"); keys.add("NEWS");
            d.add("postKeys", keys);
        }
        if (!d.has("postDisplayMode")) d.addProperty("postDisplayMode", "ARTICLE");
        return d;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // / Store operations

    JsonObject feed(Long id) {
        JsonObject f = id == null ? null : st.feeds.get(id);
        if (f == null) throw notFound("feed " + id);
        return f;
    }

    private JsonObject post(long id) {
        JsonObject p = st.posts.get(id);
        if (p == null) throw notFound("post " + id);
        return p;
    }

    JsonObject ref(JsonObject f) {
        return s(f, "kind").equals("post") ? st.posts.get(l(f, "refId")) : st.albums.get(l(f, "refId"));
    }

    /** "post:12" / "album:3" / "media:5" for a like, comment or share target (a feed stands for its post or album). */
    String target(String kind, long id) {
        switch (kind) {
            case "post": post(id); return "post:" + id;
            case "feed": JsonObject f = feed(id); return s(f, "kind") + ":" + l(f, "refId");
            case "media": if (!st.medias.containsKey(id)) throw notFound("media " + id); return "media:" + id;
            case "album": if (!st.albums.containsKey(id)) throw notFound("album " + id); return "album:" + id;
            default: throw notFound(kind);
        }
    }

    private Long ownerOf(String key) {
        String[] k = key.split(":");
        long id = Long.parseLong(k[1]);
        JsonObject o = k[0].equals("post") ? st.posts.get(id) : k[0].equals("album") ? st.albums.get(id) : st.medias.get(id);
        return o == null ? null : l(o, "authorId");
    }

    private String actionOf(String key) {
        String[] k = key.split(":");
        long id = Long.parseLong(k[1]);
        JsonObject o = k[0].equals("post") ? st.posts.get(id) : k[0].equals("album") ? st.albums.get(id) : st.medias.get(id);
        if (k[0].equals("media")) o = o == null || l(o, "mediaGroupId") == null ? null : st.albums.get(l(o, "mediaGroupId"));
        return o == null || l(o, "feedId") == null ? null : "http://feed/" + l(o, "feedId");
    }

    private boolean canRemove(BackendServer.Req r, Long author, Long target) {
        long me = r.me();
        if (Long.valueOf(me).equals(author) || Long.valueOf(me).equals(target) || b(r.account(), "admin")) return true;
        JsonObject t = st.profiles.get(target);
        return t != null && Long.valueOf(me).equals(l(t, "ownerId"));
    }

    void removeFeed(JsonObject f) {
        String key = s(f, "kind") + ":" + l(f, "refId");
        JsonObject ref = ref(f);
        st.feeds.remove(l(f, "feedId"));
        if (s(f, "kind").equals("post")) st.posts.remove(l(f, "refId")); else st.albums.remove(l(f, "refId"));
        for (JsonElement id : ref != null && ref.has("mediaIds") ? ref.getAsJsonArray("mediaIds") : new JsonArray()) st.medias.remove(id.getAsLong());
        st.comments.values().removeIf(c -> key.equals(s(c, "on")));
        st.likes.remove(key);
        st.dislikes.remove(key);
    }

    /** A new album (media group) with its feed. */
    JsonObject createAlbum(long author, long target, String description, List<Long> mediaIds) {
        JsonObject a = new JsonObject();
        long id = st.nextId();
        a.addProperty("mediaGroupId", id);
        a.addProperty("authorId", author);
        a.addProperty("targetId", target);
        if (!empty(description)) a.addProperty("mediaDescription", description);
        a.add("mediaIds", Store.ids(mediaIds));
        a.addProperty("date", tick());
        st.albums.put(id, a);
        for (Long m : mediaIds) st.medias.get(m).addProperty("mediaGroupId", id);
        indexFeed(null, "album", id, a);
        st.touch(target);
        return a;
    }

    /** A media record for a stored file. */
    JsonObject createMedia(long author, long wall, String url, String fileType) {
        JsonObject m = new JsonObject();
        long id = st.nextId();
        m.addProperty("mediaId", id);
        m.addProperty("profileId", wall);
        m.addProperty("authorId", author);
        m.addProperty("url", url);
        m.addProperty("thumbnailUrl", "VIDEO".equals(fileType) ? st.base + "media/seed/video.png" : url);
        if ("VIDEO".equals(fileType)) m.addProperty("urlSD", url);
        m.addProperty("fileType", fileType);
        m.addProperty("created", tick());
        st.medias.put(id, m);
        return m;
    }

    /** Fields of a PostRO written into a post (creation and edit). */
    private void edit(JsonObject post, JsonObject d) {
        for (String k : new String[]{"text", "title", "url", "videoUrl", "videoId", "shareFeedId", "locationProfileId", "location"})
            if (d.has(k) && !d.get(k).isJsonNull()) post.add(k, d.get(k));
        long wall = l(post, "targetId");
        JsonArray mediaIds = post.has("mediaIds") ? post.getAsJsonArray("mediaIds") : new JsonArray();
        if (b(d, "deletePicture")) {
            for (JsonElement id : mediaIds) if ("IMAGE".equals(s(st.medias.get(id.getAsLong()), "fileType"))) st.medias.remove(id.getAsLong());
            mediaIds = new JsonArray();
            post.remove("pictureUrl");
        }
        if (!empty(s(d, "picture"))) {
            JsonObject m = createMedia(l(post, "authorId"), wall, st.saveBase64(s(d, "picture"), null), "IMAGE");
            mediaIds.add(l(m, "mediaId"));
            post.addProperty("pictureUrl", s(m, "url"));
        } else if (!empty(s(d, "pictureUrl"))) post.addProperty("pictureUrl", s(d, "pictureUrl"));
        if (!empty(s(d, "videoId")) && !s(d, "videoId").equals(s(post, "videoIdUsed"))) {
            JsonObject up = st.uploads.get(s(d, "videoId"));
            if (up == null) throw notFound("video " + s(d, "videoId"));
            mediaIds.add(l(createMedia(l(post, "authorId"), wall, s(up, "url"), "VIDEO"), "mediaId"));
            post.addProperty("videoIdUsed", s(d, "videoId"));
        }
        post.add("mediaIds", mediaIds);
        if (!empty(s(d, "url")) && !s(d, "url").equals(s(post, "urlFetched"))) {
            JsonObject meta = metadata(s(d, "url"));
            post.addProperty("urlTitle", s(meta, "title"));
            post.addProperty("urlDescription", s(meta, "description"));
            post.addProperty("urlPictureUrl", s(meta, "pictureUrl"));
            post.addProperty("urlFetched", s(d, "url"));
        }
        for (JsonElement id : mediaIds) if (st.medias.containsKey(id.getAsLong())) st.medias.get(id.getAsLong()).addProperty("postId", l(post, "postId"));
        st.touch(wall);
    }

    // ////////////////////////////////////////////////////////////////////////////
    // / Shares

    private void shareOn(BackendServer.Req r, String network, String key) {
        if (Profiles.service(r.account(), network.toUpperCase()) == null) throw bad("No " + network + " account is linked");
        st.shares.merge(key, 1, Integer::sum);
    }

    /** ShareContentRO of a feed. */
    private JsonObject shareContent(JsonObject f) {
        JsonObject ref = ref(f), o = new JsonObject();
        String text = s(f, "kind").equals("post") ? s(ref, "text") : s(ref, "mediaDescription");
        o.addProperty("title", empty(s(ref, "title")) ? st.name(l(f, "authorId")) : s(ref, "title"));
        o.addProperty("description", text);
        o.addProperty("caption", s(st.app, "name"));
        o.addProperty("pictureUrl", s(ref, "pictureUrl") != null ? s(ref, "pictureUrl") : s(st.profiles.get(l(f, "authorId")), "thumbnailUrl"));
        o.addProperty("status", (empty(s(ref, "title")) ? "" : s(ref, "title") + " - ") + (text == null ? "" : text));
        o.addProperty("url", st.base + "share/feed/" + l(f, "feedId"));
        return o;
    }

    private JsonObject profileShare(long id) {
        JsonObject p = st.profile(id), o = new JsonObject();
        o.addProperty("title", s(p, "displayName"));
        o.addProperty("description", s(p, "description"));
        o.addProperty("caption", s(st.app, "name"));
        o.addProperty("pictureUrl", s(p, "pictureUrl"));
        o.addProperty("status", s(p, "displayName") + " sur " + s(st.app, "name"));
        o.addProperty("url", st.base + "share/profile/" + id);
        return o;
    }

    private JsonObject appShare() {
        JsonObject o = new JsonObject();
        o.addProperty("title", s(st.app, "name"));
        o.addProperty("description", s(st.app, "shareText"));
        o.addProperty("caption", s(st.app, "name"));
        o.addProperty("status", s(st.app, "shareText"));
        o.addProperty("url", s(st.app, "storeUrl"));
        return o;
    }

    private static String shareText(JsonObject share) {
        return s(share, "status") + "\n" + s(share, "url");
    }

    /** ShareContentRO of a web page (link preview): its title, description and image, read from the page. */
    JsonObject metadata(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("url", url);
        String html = "";
        Matcher own = Pattern.compile(Pattern.quote(st.base) + "share/(\\w+)/(\\d+).*").matcher(url);
        if (own.matches()) html = sharePage(own.group(1), Long.parseLong(own.group(2)));   // our own page (the store is locked)
        else try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(3000);
            c.setInstanceFollowRedirects(true);
            try (InputStream in = c.getInputStream()) { html = new String(in.readNBytes(200000), StandardCharsets.UTF_8); }
        } catch (Exception e) {
            if (!url.matches("(?i)https?://.+")) throw bad("This is not a web address");
        }
        String title = meta(html, "og:title");
        if (title == null) {
            Matcher m = Pattern.compile("(?is)<title[^>]*>(.*?)</title>").matcher(html);
            title = m.find() ? m.group(1).trim() : url.replaceAll("(?i)^https?://([^/?#]+).*$", "$1");
        }
        o.addProperty("title", title);
        o.addProperty("description", meta(html, "og:description") != null ? meta(html, "og:description") : meta(html, "description"));
        o.addProperty("pictureUrl", meta(html, "og:image"));
        o.addProperty("caption", url.replaceAll("(?i)^https?://([^/?#]+).*$", "$1"));
        o.addProperty("status", title);
        return o;
    }

    /** The web page behind a share link (share/{feed|profile|media}/{id}), with its og: tags. */
    String sharePage(String kind, long id) {
        String title, text, picture;
        if (kind.equals("profile")) {
            JsonObject p = st.profile(id);
            title = s(p, "displayName"); text = s(p, "description"); picture = s(p, "pictureUrl");
        } else if (kind.equals("media")) {
            JsonObject m = st.medias.get(id);
            if (m == null) throw notFound("media " + id);
            title = st.name(l(m, "authorId")); text = ""; picture = s(m, "url");
        } else {
            JsonObject f = feed(id), ref = ref(f);
            title = empty(s(ref, "title")) ? st.name(l(f, "authorId")) : s(ref, "title");
            text = s(f, "kind").equals("post") ? s(ref, "text") : s(ref, "mediaDescription"); picture = s(ref, "pictureUrl");
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title><meta property=\"og:title\" content=\"" + esc(title)
                + "\"><meta property=\"og:description\" content=\"" + esc(text) + "\">" + (picture == null ? "" : "<meta property=\"og:image\" content=\"" + esc(picture) + "\">")
                + "</head><body><h1>" + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String meta(String html, String name) {
        Matcher m = Pattern.compile("(?is)<meta[^>]+(?:property|name)=[\"']" + Pattern.quote(name) + "[\"'][^>]*content=[\"']([^\"']*)[\"']").matcher(html);
        if (!m.find()) m = Pattern.compile("(?is)<meta[^>]+content=[\"']([^\"']*)[\"'][^>]*(?:property|name)=[\"']" + Pattern.quote(name) + "[\"']").matcher(html);
        else m.reset();
        return m.find() ? m.group(1).replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : null;
    }
}
