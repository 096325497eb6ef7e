package com.galrolix.framework.v2.map;

/**
 * Util methods for GoogleMap related objects
 */
public class GoogleMapUtil {
    /**
     * Get a formatted distance between to point based on meter unit
     * @param distanceMeter distance to format in meters
     * @return distance in meters or kilometers
     */
    public String getFormattedDistance(Long distanceMeter) {
        // Returns null when no distance is given.
        String retval = null;
        if (distanceMeter != null) {
            int meterToKilometer = 1000;
            // Above 1000 m the value is divided as whole numbers, so 1500 gives "1 km"; exactly
            // 1000 stays "1000 m".
            retval = distanceMeter > meterToKilometer ? (distanceMeter / meterToKilometer) + " km" : distanceMeter
                    + " m";
        }
        return retval;
    }
}
