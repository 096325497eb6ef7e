/*
 * Gson maps the JSON array under prices into a list of entries, each taking product_id and
 * estimate as strings through their SerializedName keys.
 */
package com.galrolix.framework.service.ro.uber;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UberEstimatePricesResult {

    @SerializedName("prices")
    public List<UberEstimatePriceRO> uberEstimatePriceROs;

    public static class UberEstimatePriceRO {

        @SerializedName("product_id")
        public String productId;

        @SerializedName("estimate")
        public String estimatePrice;

    }

}
