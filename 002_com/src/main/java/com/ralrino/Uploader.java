package com.ralrino;

/**
 * Sends one request body to an address; the host may put its own network stack in place of the
 * built-in one.
 */
public interface Uploader {
    UploadResult post(String url, byte[] body, String contentType);
}
