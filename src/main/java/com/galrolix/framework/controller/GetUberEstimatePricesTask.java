/*
 * Fills in price estimates on a list of ride-time entries for one trip, as a task that may run for
 * guests and shows no error. The caller passes the entries it already has plus the start and end
 * coordinates. executeTask asks UberService for estimates using the server token from the app
 * configuration and copies each estimate onto the entry with the same product id, returning the
 * very list it was given.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.service.UberService;
import com.galrolix.framework.service.ro.uber.UberEstimatePricesResult;
import com.galrolix.framework.service.ro.uber.UberTimesResult;

import java.util.List;

public class GetUberEstimatePricesTask extends BaseTask<List<UberTimesResult.UberTimeRO>> {

    private Double startLatitude;
    private Double startLongitude;
    private Double endLatitude;
    private Double endLongitude;
    private List<UberTimesResult.UberTimeRO> uberTimeROs;

    public GetUberEstimatePricesTask(List<UberTimesResult.UberTimeRO> uberTimeROs, Double startLatitude, Double startLongitude, Double endLatitude, Double endLongitude, BaseActivity context) {
        super(context);
        setWorkOnGuest(true);
        setErrorVisible(false);
        this.uberTimeROs = uberTimeROs;
        this.startLatitude = startLatitude;
        this.startLongitude = startLongitude;
        this.endLatitude = endLatitude;
        this.endLongitude = endLongitude;
    }

    @Override
    public List<UberTimesResult.UberTimeRO> executeTask() throws Exception {
        // A null list is returned as is, so no price request is made when there is nothing to
        // fill.
        if (uberTimeROs == null) {
            return uberTimeROs;
        }
        UberEstimatePricesResult uberEstimatePricesRO = UberService.getUberEstimatePrices(startLatitude, startLongitude, endLatitude, endLongitude, GalrolixApp.getInstance().getConfiguration().getUberServerToken());
        // A null response yields null, not the unpriced list.
        if (uberEstimatePricesRO == null) {
            return null;
        }
        // Every estimate is compared with every entry by productId, so 3 estimates and 4 entries
        // make 12 comparisons. An entry with no match keeps its old estimatePrice, and if two
        // estimates share a product id the later one is kept.
        for (UberEstimatePricesResult.UberEstimatePriceRO uberEstimatePriceRO : uberEstimatePricesRO.uberEstimatePriceROs) {
            for (UberTimesResult.UberTimeRO uberTimeRO : uberTimeROs) {
                if (uberEstimatePriceRO.productId.equals(uberTimeRO.productId)) {
                    uberTimeRO.estimatePrice = uberEstimatePriceRO.estimatePrice;
                }
            }
        }
        return uberTimeROs;
    }
}
