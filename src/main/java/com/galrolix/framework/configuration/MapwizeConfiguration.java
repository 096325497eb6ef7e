/*
 * Holds map settings: an account identifier, an access token, a venue identifier and an optional
 * default angle. Every value stays null until its setter is called.
 */
package com.galrolix.framework.configuration;

public class MapwizeConfiguration {

    private String mapwizeId;
    private String mapboxToken;
    private String venueId;
    /**
     * Boxed, so null stands for "no default angle set"; unboxing it without a check throws
     * NullPointerException.
     */
    private Double defaultAngle;

    public String getMapwizeId() {
        return mapwizeId;
    }

    public void setMapwizeId(String mapwizeId) {
        this.mapwizeId = mapwizeId;
    }

    public String getMapboxToken() {
        return mapboxToken;
    }

    public void setMapboxToken(String mapboxToken) {
        this.mapboxToken = mapboxToken;
    }

    public String getVenueId() {
        return venueId;
    }

    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }

    public Double getDefaultAngle() {
        return defaultAngle;
    }

    public void setDefaultAngle(Double defaultAngle) {
        this.defaultAngle = defaultAngle;
    }
}
