package app.http;

/**
 * The RemoteRequester callback: told of a request's progress and of its failure.
 */
public interface RequestStatus {

    void onProgress(long sent, long total);

    void onFailure(Exception error);
}
