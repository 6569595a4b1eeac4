/** Stand-in for AppLovin MAX's MaxReward in this project: the reward handed to the listener. */
package com.applovin.mediation;

public class MaxReward {

    MaxReward() {
    }
}
