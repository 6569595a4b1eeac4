/*
 * Declares an empty public class with no fields or methods.
 */
package com.lordario.sdk.thinking;

public class ThinkingSDKManager {
}
