package app.core;

/**
 * Receives the server's answer to an upload, or the error text when the upload failed.
 */
public interface UploadCallback {
    void onUploadComplete(String result);
}
