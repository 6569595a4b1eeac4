/*
 * Declares no methods, so implementing it requires nothing and carries no result.
 */
package com.lordario.sdk.api;

public interface IInitCallback {
}
