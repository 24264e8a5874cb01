/*
 * Abstract hook for HTTP tasks: subclasses choose a task's proxy and receive the task, Apache
 * request and DefaultHttpClient to adjust.
 */
package app.http;

import java.net.Proxy;

import org.apache.http.HttpRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class ProxyRequestHandler {

    public abstract Proxy getProxy(HttpTask<?, ?> task);

    public abstract void applyRequest(HttpTask<?, ?> task, HttpRequest request, DefaultHttpClient httpClient);

}
