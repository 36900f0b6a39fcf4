package com.ralrino;

/**
 * Told by the token manager of the session token's changes.
 */
public interface TokenListener {
}
