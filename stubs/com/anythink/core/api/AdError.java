/** Stand-in for TopOn (AnyThink)'s AdError in this project: an error code and description. */
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;

    /** Made public so the stand-in ad in another package can build one. */
    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getFullErrorInfo() {
        return "code[ " + code + " ],desc[ " + desc + " ]";
    }
}
