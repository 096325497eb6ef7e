/*
 * Copies the store's accounts into a running prosody through prosodyctl, and copies new lines of
 * prosody's archive into the store's messages. attach gives null when the property is unset.
 * register and readArchive can each be called again, and each acts only on what changed since its
 * previous call.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import static stubserver.Store.l;
import static stubserver.Store.s;

/** The chat server's side of the backend replacement: when the system property galrolix.stub.prosody names the
 *  config of the prosody that stubs/xmpp/start.sh runs, every account's talk id exists there with the password the
 *  app logs in with (its own for GALROLIX accounts, talkPassword for the others), and the messages prosody
 *  archives (stubs/xmpp/mod_galrolix.lua) join the message history. */
class Xmpp {

    static final String HOST = "xmpp-host.example";

    private final Store st;
    private final String config;
    private final Path archive;
    /** archive bytes already taken: the messages of earlier runs stay out */
    private long read;
    /** talk id -> password registered */
    private final Map<String, String> registered = new HashMap<>();

    static Xmpp attach(Store st) {
        String config = System.getProperty("galrolix.stub.prosody", "");
        return config.isEmpty() ? null : new Xmpp(st, config);
    }

    private Xmpp(Store st, String config) {
        this.st = st;
        this.config = config;
        archive = Paths.get(config).resolveSibling("archive.jsonl");
        read = archive.toFile().length();
        register();
    }

    /** Registers the accounts that are new or have another password since the last call. */
    void register() {
        for (JsonObject a : st.accounts) {
            String talkId = s(a, "talkId");
            String password = "GALROLIX".equals(s(a, "type")) ? s(a, "password") : s(a, "talkPassword");
            if (talkId == null || password == null || password.equals(registered.get(talkId))) continue;
            try {
                int rc = new ProcessBuilder("prosodyctl", "--config", config, "register", talkId, HOST, password)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.INHERIT)
                        .start().waitFor();
                if (rc != 0) throw new IOException("prosodyctl register " + talkId + ": exit " + rc);
                registered.put(talkId, password);
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Takes in the messages archived since the last call: {"from": talk id, "to": talk id, "body", "date": ms}. */
    void readArchive() {
        try (RandomAccessFile f = new RandomAccessFile(archive.toFile(), "r")) {
            if (f.length() <= read) return;
            byte[] bytes = new byte[(int) (f.length() - read)];
            f.seek(read);
            f.readFully(bytes);
            int end = new String(bytes, StandardCharsets.ISO_8859_1).lastIndexOf('\n') + 1;   // whole lines only
            read += end;
            for (String line : new String(bytes, 0, end, StandardCharsets.UTF_8).split("\n")) {
                if (line.trim().isEmpty()) continue;
                JsonObject m = JsonParser.parseString(line).getAsJsonObject();
                Long from = profileOf(s(m, "from")), to = profileOf(s(m, "to"));
                if (from == null || to == null) continue;
                JsonObject message = new JsonObject();
                message.addProperty("fromId", from);
                message.addProperty("toId", to);
                message.add("content", m.get("body"));
                message.add("date", m.get("date"));
                st.messages.add(message);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Long profileOf(String talkId) {
        for (JsonObject p : st.profiles.values()) if (talkId != null && talkId.equalsIgnoreCase(s(p, "talkId"))) return l(p, "profileId");
        return null;
    }
}
