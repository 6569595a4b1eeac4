/** Stand-in for TopOn (AnyThink)'s ATAdInfo in this project: the revenue of one shown ad, in USD. */
package com.anythink.core.api;

public class ATAdInfo {
    private final Double publisherRevenue;

    /** Made public so the stand-in ad in another package can build one. */
    public ATAdInfo(Double publisherRevenue) {
        this.publisherRevenue = publisherRevenue;
    }

    public Double getPublisherRevenue() {
        return publisherRevenue;
    }

    public String getCurrency() {
        return "USD";
    }
}
