/*
 * Callback that receives a total and the progress made so far, both as ints.
 */
package app.event;

public interface ProgressCallback {
    void onProgress(int total, int progress);
}
