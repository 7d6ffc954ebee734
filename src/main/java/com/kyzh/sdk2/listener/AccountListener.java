/*
 * Receives a login's token and uid, or an error message.
 */
package com.kyzh.sdk2.listener;

public interface AccountListener {
    void success(String token, String uid);

    void error(String message);
}
