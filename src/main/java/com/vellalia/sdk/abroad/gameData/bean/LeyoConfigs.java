/*
 * Holds the four backend config strings, set once in the constructor and read through getters;
 * SDKBridge passes them on in field order.
 */
package com.vellalia.sdk.abroad.gameData.bean;

/**
 * 后台配置
 */
public class LeyoConfigs {

    /**
     * Final and unchecked, so any of them is null if the constructor was given null.
     */
    private final String param;
    private final String information;
    private final String qq;
    private final String email;

    public LeyoConfigs(String param, String information, String qq, String email) {
        this.param = param;
        this.information = information;
        this.qq = qq;
        this.email = email;
    }

    public String getParam() {
        return param;
    }

    public String getInformation() {
        return information;
    }

    public String getQq() {
        return qq;
    }

    public String getEmail() {
        return email;
    }
}
