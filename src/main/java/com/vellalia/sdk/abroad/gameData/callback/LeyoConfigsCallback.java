/*
 * Receives the backend configs, or the message explaining the failure.
 */
package com.vellalia.sdk.abroad.gameData.callback;

import com.vellalia.sdk.abroad.gameData.bean.LeyoConfigs;

public interface LeyoConfigsCallback {
    void onSuccess(LeyoConfigs configs);

    void onFailed(String errorMsg);
}
