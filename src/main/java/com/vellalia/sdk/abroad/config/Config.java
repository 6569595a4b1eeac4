/*
 * Shared constants: the SDK version string and a user-id key name.
 */
package com.vellalia.sdk.abroad.config;

public class Config {
    public static final String SDK_VERSION = "1.1.4";
    public static final String LEYO_USER_ID = "leyo_user_id";
}
