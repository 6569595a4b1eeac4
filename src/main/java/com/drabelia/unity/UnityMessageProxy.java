/*
 * Receiver that SDKUtil.UnitySendMessageProxy hands a method name and payload to.
 */
package com.drabelia.unity;

public interface UnityMessageProxy {
    void UnitySendMessage(String method, String value);
}
