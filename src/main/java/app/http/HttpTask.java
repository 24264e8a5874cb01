package app.http;

import android.os.AsyncTask;

/**
 * An HTTP request run off the UI thread: Params go in, Result comes back. ProxyRequestHandler
 * picks the proxy and adjusts the request of each such task.
 */
public abstract class HttpTask<Params, Result> extends AsyncTask<Params, Integer, Result> {
}
