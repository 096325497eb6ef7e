/*
 * Serves the REST routes for medias and albums, plus the media-host side where files are uploaded
 * and served back. Uploads are two-step: PUT image or video/{app} stores the file through
 * st.saveFile and keeps a READY upload record under a random id, then PUT v2/profile/{pid}/media2
 * commits those records into medias and one album through Feeds. The older PUT v1 route and POST
 * v1/file instead take base64 data inside JSON. Deleting or trimming medias also updates every
 * album and post holding their ids, and drops an album's feed entry once it is empty.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import static stubserver.BackendServer.Auth.NONE;
import static stubserver.BackendServer.bad;
import static stubserver.BackendServer.forbidden;
import static stubserver.BackendServer.notFound;
import static stubserver.Store.empty;
import static stubserver.Store.l;
import static stubserver.Store.s;

/** Medias and albums of the REST API, file uploads, and the media host: multipart image/video
 *  uploads, their status and commit, and the files themselves. */
class MediaHost {

    private final Store st;
    private final Feeds feeds;

    MediaHost(Store st, Feeds feeds) { this.st = st; this.feeds = feeds; }

    void routes(BackendServer srv) {
        // ///////////////////////////////////////////////////////////////// REST host
        srv.on("GET", "v2/profile/{id}/media", r -> {
            List<JsonObject> all = st.mediasOf(st.profile(r.id("id")).get("profileId").getAsLong());
            // Hides medias the viewer reported; reports are kept under "media:<id>" as sets of
            // reporter ids.
            all.removeIf(m -> st.reports.getOrDefault("media:" + l(m, "mediaId"), Collections.emptySet()).contains(r.viewer()));
            return medias(Store.page(all, r.qInt("startIndex", 0), r.qInt("nbResults", 20)), r.viewer());
        });
        srv.on("GET", "v2/media/last", r -> {
            List<JsonObject> all = new ArrayList<>(st.medias.values());
            all.removeIf(m -> st.reports.getOrDefault("media:" + l(m, "mediaId"), Collections.emptySet()).contains(r.viewer()));
            // Newest created first across all profiles, then paged like the profile route.
            all.sort((a, b) -> Long.compare(l(b, "created"), l(a, "created")));
            return medias(Store.page(all, r.qInt("startIndex", 0), r.qInt("nbResults", 20)), r.viewer());
        });
        srv.on("DELETE", "v2/media/{id}", r -> { deleteMedia(r, r.id("id")); return null; });
        // The pid in the path is ignored; deleteMedia decides who may delete.
        srv.on("DELETE", "v1/profile/{pid}/media/{id}", r -> { deleteMedia(r, r.id("id")); return null; });
        srv.on("PUT", "v1/profile/{pid}/media", r -> {
            // Allowed for the caller's own profile or a profile whose ownerId is the caller;
            // anything else is 403.
            long author = author(r, r.id("pid"));
            JsonObject d = r.json();
            // With targetId the picture goes on that profile's wall, otherwise on the author's
            // own.
            long wall = l(d, "targetId") != null ? st.profile(l(d, "targetId")).get("profileId").getAsLong() : author;
            JsonObject m = feeds.createMedia(author, wall, st.saveBase64(s(d, "data"), s(d, "fileName")), "IMAGE");
            // The single new media is also wrapped in an album of its own.
            feeds.createAlbum(author, wall, null, List.of(l(m, "mediaId")));
            return st.media(m, r.viewer());
        });
        srv.on("PUT", "v2/profile/{pid}/media2", r -> {
            long author = author(r, r.id("pid"));
            JsonObject d = r.json();
            JsonArray ids = d.has("mediaIds") && d.get("mediaIds").isJsonArray() ? d.getAsJsonArray("mediaIds") : new JsonArray();
            if (ids.size() == 0) throw bad("No picture");
            long wall = l(d, "targetId") != null ? st.profile(l(d, "targetId")).get("profileId").getAsLong() : author;
            List<JsonObject> ups = new ArrayList<>();
            // All upload ids are resolved before any is committed, so one unknown id fails the
            // request with 404 and leaves the others untouched.
            for (JsonElement id : ids) {
                JsonObject up = st.uploads.get(id.getAsString());
                if (up == null) throw notFound("upload " + id.getAsString());
                ups.add(up);
            }
            List<Long> mediaIds = new ArrayList<>();
            for (JsonObject up : ups) {
                // Commits even an upload already committed, so posting the same id twice creates
                // two medias from one file.
                up.addProperty("status", "COMMITTED");
                mediaIds.add(l(feeds.createMedia(author, wall, s(up, "url"), s(up, "fileType")), "mediaId"));
            }
            feeds.createAlbum(author, wall, s(d, "description"), mediaIds);
            return null;
        });
        srv.on("GET", "v2/mediagroup/{id}", r -> {
            JsonObject a = album(r.id("id")), o = new JsonObject();
            o.addProperty("mediaGroupId", l(a, "mediaGroupId"));
            o.addProperty("targetId", l(a, "targetId"));
            o.addProperty("mediaDescription", s(a, "mediaDescription"));
            List<JsonObject> list = new ArrayList<>();
            // Ids whose media was deleted meanwhile are skipped.
            for (JsonElement id : a.getAsJsonArray("mediaIds")) if (st.medias.containsKey(id.getAsLong())) list.add(st.medias.get(id.getAsLong()));
            o.add("medias", medias(list, r.viewer()));
            return o;
        });
        srv.on("POST", "v2/mediagroup/{id}", r -> {
            JsonObject a = album(r.id("id")), d = r.json();
            if (!Long.valueOf(r.me()).equals(l(a, "authorId"))) throw forbidden("You cannot edit this album");
            if (d.has("mediaDescription")) a.add("mediaDescription", d.get("mediaDescription"));
            // The medias array lists what to keep, and album ids not listed are deleted from the
            // store, not just from the album. For example, album [1,2,3] with medias [{mediaId:2}]
            // leaves [2] and deletes medias 1 and 3; if none are kept, the album's feed entry is
            // removed.
            if (d.has("medias") && d.get("medias").isJsonArray()) {
                Set<Long> keep = new HashSet<>();
                // Entries without a mediaId are ignored, so they keep nothing.
                for (JsonElement m : d.getAsJsonArray("medias")) if (l(m.getAsJsonObject(), "mediaId") != null) keep.add(l(m.getAsJsonObject(), "mediaId"));
                JsonArray left = new JsonArray();
                for (JsonElement id : a.getAsJsonArray("mediaIds")) {
                    if (keep.contains(id.getAsLong())) left.add(id); else st.medias.remove(id.getAsLong());
                }
                a.add("mediaIds", left);
                if (left.size() == 0) feeds.removeFeed(feeds.feed(l(a, "feedId")));
            }
            st.touch(l(a, "targetId"));
            return null;
        });
        srv.on("POST", "v1/file", r -> {
            JsonObject d = r.json();
            // Answers whatever saveBase64 gives, the same value the PUT v1 media route stores as a
            // media's URL.
            return st.saveBase64(s(d, "data"), s(d, "fileName"));
        });

        // ///////////////////////////////////////////////////////////////// media host
        srv.on("PUT", "image/{app}", r -> upload(r, "IMAGE"));
        srv.on("PUT", "video/{app}", r -> upload(r, "VIDEO"));
        // The status lookup only checks that the app key matches the configured application, not
        // who uploaded.
        srv.on("GET", "image/{app}/{id}/status", r -> uploadRO(upload(r.p("app"), r.p("id"))));
        // Committing here only changes the status; the media itself is created by the media2
        // route.
        srv.on("POST", "image/{app}/{id}", r -> {
            JsonObject up = upload(r.p("app"), r.p("id"));
            up.addProperty("status", "COMMITTED");
            return uploadRO(up);
        });
        // No auth, so image loaders can fetch without a token; seed pictures are generated on each
        // request.
        srv.on("GET", "media/seed/{name}", NONE, r -> new BackendServer.Raw(picture(r.p("name")), "image/png"));
        srv.on("GET", "media/{name}", NONE, r -> {
            byte[] b = st.files.get(r.p("name"));
            if (b == null) throw notFound("file " + r.p("name"));
            // Served with the content type recorded when the file was saved.
            return new BackendServer.Raw(b, st.fileTypes.get(r.p("name")));
        });
        // The web pages behind the share links
        srv.on("GET", "share/{kind}/{id}", NONE, r -> new BackendServer.Raw(feeds.sharePage(r.p("kind"), r.id("id")).getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8"));
    }

    private JsonArray medias(List<JsonObject> list, Long viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject m : list) out.add(st.media(m, viewer));
        return out;
    }

    private long author(BackendServer.Req r, long profileId) {
        JsonObject p = st.profile(profileId);
        // A profile id other than the caller's own passes only if the caller is that profile's
        // owner; st.profile runs first, so an unknown profile fails before this check.
        if (profileId != r.me() && !Long.valueOf(r.me()).equals(l(p, "ownerId"))) throw forbidden("You cannot publish as this profile");
        return profileId;
    }

    private JsonObject album(long id) {
        JsonObject a = st.albums.get(id);
        if (a == null) throw notFound("album " + id);
        return a;
    }

    private void deleteMedia(BackendServer.Req r, long id) {
        JsonObject m = st.medias.get(id);
        if (m == null) throw notFound("media " + id);
        long me = r.me();
        JsonObject wall = st.profiles.get(l(m, "profileId"));
        // Allowed for the media's author, for the wall profile itself, or for that wall's owner.
        if (!Long.valueOf(me).equals(l(m, "authorId")) && !Long.valueOf(me).equals(l(m, "profileId")) && (wall == null || !Long.valueOf(me).equals(l(wall, "ownerId"))))
            throw forbidden("You cannot delete this picture");
        st.medias.remove(id);
        // Iterates over a copy of the albums because removeFeed runs inside the loop.
        for (JsonObject holder : new ArrayList<>(st.albums.values())) {
            // An album left with no medias loses its feed entry.
            if (removeId(holder, id) && holder.getAsJsonArray("mediaIds").size() == 0) feeds.removeFeed(feeds.feed(l(holder, "feedId")));
        }
        for (JsonObject post : st.posts.values())
            if (removeId(post, id) && String.valueOf(s(m, "url")).equals(s(post, "pictureUrl"))) post.remove("pictureUrl");
        st.touch(l(m, "profileId"));
    }

    private static boolean removeId(JsonObject holder, long id) {
        // Objects without a mediaIds array are left as they are and count as not holding the id.
        if (!holder.has("mediaIds")) return false;
        JsonArray left = new JsonArray();
        boolean removed = false;
        // Rebuilds the array without the id and reports whether it was there, so duplicate ids are
        // all removed.
        for (JsonElement e : holder.getAsJsonArray("mediaIds")) { if (e.getAsLong() == id) removed = true; else left.add(e); }
        holder.add("mediaIds", left);
        return removed;
    }

    /** PUT image|video/{appKey}: the multipart part "fileOne" (or a plain body) is stored; answers {"id"}. */
    private JsonObject upload(BackendServer.Req r, String fileType) {
        // The path segment must equal the configured application's key; otherwise the answer is
        // 404, as for an unknown application.
        if (!String.valueOf(s(st.app, "key")).equals(r.p("app"))) throw notFound("application " + r.p("app"));
        // One-element array used as an out parameter so part() can hand back the uploaded file
        // name.
        String[] name = new String[1];
        byte[] file = part(r.body, r.contentType, "fileOne", name);
        // A missing fileOne part or an empty file is a 400.
        if (file == null || file.length == 0) throw bad("The file is empty");
        JsonObject up = new JsonObject();
        // A random UUID without dashes, 32 hex characters, used as the upload id.
        String id = UUID.randomUUID().toString().replace("-", "");
        up.addProperty("id", id);
        up.addProperty("url", st.saveFile(file, name[0]));
        up.addProperty("fileType", fileType);
        up.addProperty("status", "READY");
        up.addProperty("ownerId", r.me());
        st.uploads.put(id, up);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return o;
    }

    private JsonObject upload(String app, String id) {
        JsonObject up = st.uploads.get(id);
        // Unknown id and wrong app key give the same 404.
        if (up == null || !String.valueOf(s(st.app, "key")).equals(app)) throw notFound("upload " + id);
        return up;
    }

    private static JsonObject uploadRO(JsonObject up) {
        JsonObject o = new JsonObject();
        // Only id, status and url are exposed; ownerId and fileType stay in the stored record.
        for (String k : new String[]{"id", "status", "url"}) o.add(k, up.get(k));
        return o;
    }

    /** The bytes of a multipart/form-data part; the whole body when it is not multipart. */
    static byte[] part(byte[] body, String contentType, String name, String[] fileName) {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/")) return body;
        // Takes the boundary, quoted or not, from the content type: "multipart/form-data;
        // boundary=abc" gives abc. Without a boundary= the whole header is left unchanged and used
        // as the boundary.
        String boundary = contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        // Parts are separated by CRLF--boundary, and the first delimiter is searched without the
        // leading CRLF because it can start the body.
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] first = Arrays.copyOfRange(delim, 2, delim.length);
        int pos = indexOf(body, first, 0);
        while (pos >= 0) {
            // The +2 skips the CRLF that ends the boundary line; the headers run up to the first
            // blank line.
            int headStart = pos + first.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) return null;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            // A part's bytes end where the next CRLF--boundary starts, so the CRLF before the
            // delimiter is not part of the file.
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) return null;
            // Matches the header text name="fileOne" exactly, and writes the filename into
            // fileName[0] only when one is given.
            if (head.contains("name=\"" + name + "\"")) {
                if (head.contains("filename=\"")) fileName[0] = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                return Arrays.copyOfRange(body, headEnd + 4, next);
            }
            // next+2 points at "--boundary" of the next delimiter, the same form first matched.
            pos = next + 2;
        }
        // Null when no part has the requested name, which upload() answers as an empty file.
        return null;
    }

    /**
     * Plain byte-by-byte search, with from clamped at 0; a needle longer than the remaining bytes
     * gives -1.
     */
    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The pictures named in the seed data: a plain square of a colour taken from the name. */
    private static byte[] picture(String name) throws Exception {
        BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        // The hue is the low 16 bits of the name's hash divided by 65535, so the same name always
        // gives the same colour; a value of 32767 gives a hue of about 0.5.
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f));
        g.fillRect(0, 0, 160, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

}
