/*
 * Shared failure path for the API callbacks: a single error-message string.
 */
package com.nornetia.gamelive.api.callback;

public interface GLAPICallback {

    void onFailure(String error);
}
