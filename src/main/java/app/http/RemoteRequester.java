/*
 * Generic request contract taking method, response type, content type, body bytes and a status
 * callback.
 */
package app.http;

public interface RemoteRequester {
    <T> T request(String method, Class<T> responseType, String contentType, byte[] payloadBytes, RequestStatus callback);
}
