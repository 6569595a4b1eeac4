/** Stand-in for AppLovin MAX's AppLovinSdkConfiguration in this project: carries nothing. */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
