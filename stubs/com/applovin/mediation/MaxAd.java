/** Stand-in for AppLovin MAX's MaxAd in this project: the revenue of one ad. */
package com.applovin.mediation;

public class MaxAd {
    private final double revenue;

    MaxAd(double revenue) {
        this.revenue = revenue;
    }

    public double getRevenue() {
        return revenue;
    }
}
