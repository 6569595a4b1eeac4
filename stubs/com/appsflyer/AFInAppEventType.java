/** Stand-in for AppsFlyer's AFInAppEventType in this project: the event names used here. */
package com.appsflyer;

public final class AFInAppEventType {
    public static final String LOGIN = "af_login";

    private AFInAppEventType() {
    }
}
