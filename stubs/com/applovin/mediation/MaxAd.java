/** Stand-in for AppLovin MAX's MaxAd in this project: the ad unit and the revenue of one ad. */
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;
    private final double revenue;

    MaxAd(String adUnitId, double revenue) {
        this.adUnitId = adUnitId;
        this.revenue = revenue;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
