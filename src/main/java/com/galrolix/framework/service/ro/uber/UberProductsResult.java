/*
 * Gson maps the products array into entries whose product_id and display_name come from their
 * SerializedName keys.
 */
package com.galrolix.framework.service.ro.uber;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UberProductsResult {

    @SerializedName("products")
    public List<UberProductRO> uberProductROs;

    public static class UberProductRO {

        @SerializedName("product_id")
        public String productId;

        @SerializedName("display_name")
        public String displayName;

        /**
         * With no SerializedName, Gson's default naming reads this only from a key spelled
         * timeEstimate.
         */
        public String timeEstimate;

    }

}
