/** Stand-in for AppsFlyer's AppsFlyerRequestListener in this project: told whether starting the SDK worked. */
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String message);
}
