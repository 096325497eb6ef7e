/*
 * Gson maps the times array into entries whose product_id, display_name and integer estimate come
 * from their SerializedName keys.
 */
package com.galrolix.framework.service.ro.uber;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UberTimesResult {

    @SerializedName("times")
    public List<UberTimeRO> uberTimeROs;

    public static class UberTimeRO {

        @SerializedName("product_id")
        public String productId;

        @SerializedName("display_name")
        public String displayName;

        @SerializedName("estimate")
        public Integer estimate;

        /**
         * Without SerializedName these two match, under Gson's default naming, only keys spelled
         * like the fields.
         */
        public String estimatePrice;
        public String estimateTime;

    }

}
