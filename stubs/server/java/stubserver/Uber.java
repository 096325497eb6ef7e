// Replacement for Uber's estimates API (v1/estimates/time and v1/estimates/price), as the app calls it
// (framework/service/UberService), served by the backend replacement.
// A request is accepted with the server token ("Authorization: Token <token>") of an app registered in the
// "uber" block of stubs/server/data.json, as Uber knows the apps it issued tokens to; any other gets 401.
// The products of that block are computed for the request: a car comes from the nearest gazetteer place
// (Maps) at city speed, after the product's dispatch minutes; a ride's price is the product's fare for the
// driving route's length and duration (Maps.route), as a range.
// Point the app at it with the system property galrolix.uber.host=http://127.0.0.1:<port>/v1/
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static stubserver.BackendServer.Auth.NONE;
import static stubserver.Store.s;

class Uber {

    private final JsonArray apps, products;
    private final Maps maps;

    Uber(String seed, Maps maps) {
        JsonObject uber = JsonParser.parseString(seed).getAsJsonObject().getAsJsonObject("uber");
        apps = uber == null ? new JsonArray() : uber.getAsJsonArray("apps");
        products = uber == null ? new JsonArray() : uber.getAsJsonArray("products");
        this.maps = maps;
    }

    void routes(BackendServer srv) {
        srv.on("GET", "v1/estimates/time", NONE, r -> {
            authorize(r);
            double[] start = point(r, "start");
            double km = Double.MAX_VALUE;
            for (JsonObject g : maps.gazetteer) km = Math.min(km, Maps.km(start, Maps.point(g)));
            JsonArray times = new JsonArray();
            for (JsonElement e : products) {
                JsonObject p = e.getAsJsonObject(), t = new JsonObject();
                t.addProperty("product_id", s(p, "product_id"));
                t.addProperty("display_name", s(p, "display_name"));
                t.addProperty("estimate", Math.round(p.get("dispatchMinutes").getAsDouble() * 60 + km / Maps.CITY_KMH * 3600));
                times.add(t);
            }
            JsonObject out = new JsonObject();
            out.add("times", times);
            return out;
        });
        srv.on("GET", "v1/estimates/price", NONE, r -> {
            authorize(r);
            double[] start = point(r, "start"), end = point(r, "end");
            double km = Maps.routeKm(start, end), minutes = km / Maps.CITY_KMH * 60;
            JsonArray prices = new JsonArray();
            for (JsonElement e : products) {
                JsonObject p = e.getAsJsonObject(), o = new JsonObject();
                double fare = Math.max(p.get("minimum").getAsDouble(),
                        p.get("base").getAsDouble() + p.get("perKm").getAsDouble() * km + p.get("perMinute").getAsDouble() * minutes);
                // The range is always the computed fare up to 25% above it, while Uber gives its
                // own range for each product.
                long low = Math.round(fare), high = Math.round(fare * 1.25);
                o.addProperty("product_id", s(p, "product_id"));
                o.addProperty("display_name", s(p, "display_name"));
                // The currency is always EUR here, whatever the coordinates, while Uber's price
                // estimates give the local currency of the ride.
                o.addProperty("currency_code", "EUR");
                o.addProperty("low_estimate", low);
                o.addProperty("high_estimate", high);
                o.addProperty("estimate", "€" + low + "-" + high);
                o.addProperty("distance", Math.round(km / 1.609344 * 100) / 100.0);
                o.addProperty("duration", Math.round(minutes * 60));
                prices.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("prices", prices);
            return out;
        });
    }

    /** 401 unless the request carries the server token of a registered app. */
    private void authorize(BackendServer.Req r) {
        String token = r.authorization == null || !r.authorization.startsWith("Token ") ? null : r.authorization.substring(6).trim();
        boolean known = false;
        for (JsonElement app : apps) known |= s(app.getAsJsonObject(), "serverToken").equals(token);
        if (!known) throw new BackendServer.Fail(401, "Invalid OAuth 2.0 credentials provided.");
    }

    /** The point given as prefix_latitude and prefix_longitude. */
    private static double[] point(BackendServer.Req r, String prefix) {
        Double lat = r.qDouble(prefix + "_latitude"), lng = r.qDouble(prefix + "_longitude");
        if (lat == null || lng == null) throw new BackendServer.Fail(422, prefix + "_latitude and " + prefix + "_longitude are required");
        return new double[] {lat, lng};
    }
}
