package network;

/**
 * Receives the outcome of an HttpRequest on the main thread. Every method does nothing by default,
 * so callers override only what they need; a transport failure goes to onFailure, which hands it on
 * to onError.
 */
public class AsyncRequest {

    public void onResponse(int code, String response) {
    }

    public void onDownloaded(int code, byte[] response) {
    }

    public void onError(int code, String reason) {
    }

    public void onFailure(int code, String reason) {
        onError(code, reason);
    }

    /**
     * False by default, so a 3xx answer reaches onResponse as it is instead of being followed.
     */
    public boolean followRedirects() {
        return false;
    }
}
