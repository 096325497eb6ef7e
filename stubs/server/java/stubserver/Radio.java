/*
 * Answers with a short, finite audio/mpeg body of zero bytes, not an endless Icy stream; given
 * Icy-MetaData: 1, it puts one metadata block after the first 16 bytes, naming the programme entry
 * last begun today.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;

/** The radio station (media host root + "radio"), as RadioService plays it and IcyStreamMeta reads it: a short
 *  stream of silence that, asked for metadata (request header Icy-MetaData: 1), interleaves them every 16 bytes,
 *  StreamTitle='artist - title' of what is on air at the time of the request by the programme of data.json
 *  ("radio": the shows from their "from" time of day on, the first from 00:00). */
class Radio {

    private static final int METAINT = 16;

    private final JsonObject radio;

    Radio(String seed) { radio = JsonParser.parseString(seed).getAsJsonObject().getAsJsonObject("radio"); }

    /** The show begun last today. */
    String onAir() {
        JsonObject show = null;
        for (JsonElement e : radio.getAsJsonArray("programme"))
            if (!LocalTime.parse(e.getAsJsonObject().get("from").getAsString()).isAfter(LocalTime.now())) show = e.getAsJsonObject();
        return show.get("artist").getAsString() + " - " + show.get("title").getAsString();
    }

    void handle(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(new byte[METAINT]);
        if ("1".equals(ex.getRequestHeaders().getFirst("Icy-MetaData"))) {
            ex.getResponseHeaders().set("icy-metaint", String.valueOf(METAINT));
            byte[] meta = ("StreamTitle='" + onAir() + "';").getBytes(StandardCharsets.UTF_8);
            int blocks = (meta.length + 15) / 16;
            body.write(blocks);
            body.write(meta);
            body.write(new byte[blocks * 16 - meta.length]);
            body.write(new byte[METAINT]);
        }
        ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
        ex.sendResponseHeaders(200, body.size());
        try (OutputStream out = ex.getResponseBody()) { body.writeTo(out); }
    }
}
