package com.ralrino;

/**
 * Told once per FileUploader.upload call how the upload of its files ended.
 */
public interface UploadListener {
    void onSuccess();

    /**
     * @param jsonObject the server's answer, or a JSON object naming the local failure
     */
    void onFailure(String jsonObject);
}
