// Replacement for Google's geocoding and directions web services, as the app calls them
// (framework/service/MapService, framework/controller/RouteGoogleMap), served by the backend replacement.
// Geocoding looks the text up in the gazetteer of stubs/server/data.json (the seeded places' cities and
// addresses); reverse geocoding gives the nearest entry; nothing found answers ZERO_RESULTS. Directions
// compute a route from the origin to the destination: a leg of two steps, along the meridian then the
// parallel, with each step's encoded polyline, distance and duration (city driving speed).
// Point the app at it with the system property galrolix.maps.host=http://127.0.0.1:<port>/
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.BackendServer.Auth.NONE;
import static stubserver.Store.s;

class Maps {

    /** City driving speed, km/h, for directions and ride durations. */
    static final double CITY_KMH = 25;

    final List<JsonObject> gazetteer = new ArrayList<>();

    Maps(String seed) {
        JsonObject root = JsonParser.parseString(seed).getAsJsonObject();
        if (root.has("gazetteer")) for (JsonElement e : root.getAsJsonArray("gazetteer")) gazetteer.add(e.getAsJsonObject());
    }

    void routes(BackendServer srv) {
        // ///////////////////////////////////////////////////////////////// geocoding
        srv.on("GET", "maps/api/geocode/json", NONE, r -> {
            List<JsonObject> found = new ArrayList<>();
            String components = r.q("components"), address = r.q("address"), latlng = r.q("latlng");
            if (latlng != null) {
                // Reverse geocoding here returns at most this one entry, whereas Google returns
                // several results of different types for a point.
                double[] at = point(latlng);
                JsonObject nearest = null;
                for (JsonObject g : gazetteer)
                    if (at != null && (nearest == null || km(at, point(g)) < km(at, point(nearest)))) nearest = g;
                if (nearest != null) found.add(nearest);
            } else if (components != null && components.startsWith("locality:")) {
                for (JsonObject g : gazetteer)
                    if (!g.has("address") && words(s(g, "city")).equals(words(components.substring(9)))) found.add(g);
            } else if (address != null) {
                List<String> asked = words(address);
                for (JsonObject g : gazetteer) {
                    List<String> name = words(g.has("address") ? s(g, "address").replaceAll("\\d", "") : s(g, "city"));
                    List<String> all = words(String.join(" ", text(g, "address"), text(g, "postalCode"), text(g, "city"), text(g, "country")));
                    if (!asked.isEmpty() && asked.containsAll(name) && all.containsAll(asked)) found.add(g);
                }
            }
            JsonObject out = new JsonObject();
            JsonArray results = new JsonArray();
            // Each result lacks the place_id, and the location_type and viewport inside geometry,
            // that Google's geocoding results carry.
            for (JsonObject g : found) results.add(result(g));
            out.add("results", results);
            out.addProperty("status", found.isEmpty() ? "ZERO_RESULTS" : "OK");
            return out;
        });

        // ///////////////////////////////////////////////////////////////// directions
        srv.on("GET", "maps/api/directions/xml", NONE, r -> {
            // Origin and destination are read only as "lat,lng" pairs, so an address or place name
            // gets INVALID_REQUEST here. Google instead geocodes such text and answers NOT_FOUND
            // only when it cannot place it. No key is checked here either.
            double[] from = point(r.q("origin")), to = point(r.q("destination"));
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse>\n");
            if (from == null || to == null) {
                xml.append(" <status>INVALID_REQUEST</status>\n");
            } else {
                List<double[]> points = route(from, to);
                xml.append(" <status>OK</status>\n <route>\n  <summary>").append(heading(from, to)).append("</summary>\n  <leg>\n");
                for (int i = 1; i < points.size(); i++) {
                    double[] a = points.get(i - 1), b = points.get(i);
                    // Google's steps carry street-level HTML instructions; here each step only
                    // names a compass direction.
                    xml.append("   <step>\n    <travel_mode>DRIVING</travel_mode>\n")
                            .append("    <start_location>").append(latLng(a)).append("</start_location>\n")
                            .append("    <end_location>").append(latLng(b)).append("</end_location>\n")
                            .append("    <polyline><points>").append(polyline(a, b)).append("</points></polyline>\n")
                            .append("    ").append(measures(km(a, b))).append("\n")
                            .append("    <html_instructions>Direction ").append(heading(a, b)).append("</html_instructions>\n   </step>\n");
                }
                xml.append("   ").append(measures(routeKm(from, to))).append("\n")
                        .append("   <start_location>").append(latLng(from)).append("</start_location>\n")
                        .append("   <end_location>").append(latLng(to)).append("</end_location>\n  </leg>\n")
                        .append("  <overview_polyline><points>").append(polyline(points.toArray(new double[0][]))).append("</points></overview_polyline>\n")
                        .append(" </route>\n");
            }
            xml.append("</DirectionsResponse>\n");
            return new BackendServer.Raw(xml.toString().getBytes(StandardCharsets.UTF_8), "application/xml; charset=UTF-8");
        });
    }

    // ///////////////////////////////////////////////////////////////// geometry

    /** "lat,lng" as {lat, lng}; null when it is no coordinate pair. */
    static double[] point(String latlng) {
        Matcher m = Pattern.compile("\\s*(-?[\\d.]+)\\s*,\\s*(-?[\\d.]+)\\s*").matcher(latlng == null ? "" : latlng);
        return m.matches() ? new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))} : null;
    }

    static double[] point(JsonObject g) {
        return new double[] {g.get("latitude").getAsDouble(), g.get("longitude").getAsDouble()};
    }

    /** Great-circle distance in km. */
    static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** The driving route: along the meridian to the destination's latitude, then along the parallel. */
    static List<double[]> route(double[] from, double[] to) {
        List<double[]> points = new ArrayList<>(List.of(from));
        double[] corner = {to[0], from[1]};
        if (km(from, corner) > 0 && km(corner, to) > 0) points.add(corner);
        points.add(to);
        return points;
    }

    /** Length of the driving route, km. */
    static double routeKm(double[] from, double[] to) {
        List<double[]> points = route(from, to);
        double km = 0;
        for (int i = 1; i < points.size(); i++) km += km(points.get(i - 1), points.get(i));
        return km;
    }

    private static String heading(double[] a, double[] b) {
        return Math.abs(b[0] - a[0]) >= Math.abs(b[1] - a[1]) ? (b[0] >= a[0] ? "nord" : "sud") : (b[1] >= a[1] ? "est" : "ouest");
    }

    private static String latLng(double[] p) {
        return String.format(Locale.US, "<lat>%.7f</lat><lng>%.7f</lng>", p[0], p[1]);
    }

    /** The duration and distance elements of a stretch driven at city speed. */
    private static String measures(double km) {
        long seconds = Math.round(km / CITY_KMH * 3600);
        return String.format(Locale.FRANCE, "<duration><value>%d</value><text>%d min</text></duration><distance><value>%d</value><text>%.1f km</text></distance>",
                seconds, Math.max(1, Math.round(seconds / 60.0)), Math.round(km * 1000), km);
    }

    /** Google's encoded polyline: each coordinate as a delta of 1e-5 degrees, zigzag, in 5-bit chunks + 63. */
    static String polyline(double[]... points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long delta : new long[] {lat - lastLat, lng - lastLng}) {
                long v = delta < 0 ? ~(delta << 1) : delta << 1;
                while (v >= 0x20) { out.append((char) ((0x20 | (v & 0x1f)) + 63)); v >>= 5; }
                out.append((char) (v + 63));
            }
            lastLat = lat; lastLng = lng;
        }
        return out.toString();
    }

    // ///////////////////////////////////////////////////////////////// geocoding results

    /** Lower-case words without accents. */
    private static List<String> words(String text) {
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
        List<String> out = new ArrayList<>(Arrays.asList(plain.split("[^a-z0-9]+")));
        out.remove("");
        return out;
    }

    private static String text(JsonObject g, String key) {
        return g.has(key) ? s(g, key) : "";
    }

    /** A gazetteer entry in the geocoding answer's form. */
    private static JsonObject result(JsonObject g) {
        JsonObject r = new JsonObject();
        JsonArray types = new JsonArray(), parts = new JsonArray();
        String formatted = s(g, "city") + ", " + s(g, "country");
        if (g.has("address")) {
            types.add("street_address");
            Matcher m = Pattern.compile("(\\d+\\w*)\\s+(.+)").matcher(s(g, "address"));
            if (m.matches()) parts.add(part(m.group(1), m.group(1), "street_number"));
            parts.add(part(m.matches() ? m.group(2) : s(g, "address"), null, "route"));
            formatted = s(g, "address") + ", " + (text(g, "postalCode") + " " + formatted).trim();
        } else {
            types.add("locality");
            types.add("political");
        }
        parts.add(part(s(g, "city"), null, "locality"));
        parts.add(part(s(g, "country"), s(g, "countryCode"), "country"));
        if (g.has("postalCode")) parts.add(part(s(g, "postalCode"), null, "postal_code"));
        r.add("types", types);
        r.addProperty("formatted_address", formatted);
        r.add("address_components", parts);
        JsonObject geometry = new JsonObject(), location = new JsonObject();
        location.add("lat", g.get("latitude"));
        location.add("lng", g.get("longitude"));
        geometry.add("location", location);
        r.add("geometry", geometry);
        return r;
    }

    private static JsonObject part(String longName, String shortName, String type) {
        JsonObject p = new JsonObject();
        p.addProperty("long_name", longName);
        p.addProperty("short_name", shortName == null ? longName : shortName);
        JsonArray types = new JsonArray();
        types.add(type);
        p.add("types", types);
        return p;
    }
}
