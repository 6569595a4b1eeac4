/** Stand-in for AppLovin MAX's MaxReward in this project: the label and amount of a reward. */
package com.applovin.mediation;

public class MaxReward {
    private final String label;
    private final int amount;

    MaxReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    public String getLabel() {
        return label;
    }

    public int getAmount() {
        return amount;
    }
}
