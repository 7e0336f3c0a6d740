package cn.garnera.lib.net.request;

import cn.garnera.lib.http.response.Callback;
import cn.garnera.lib.http.response.Result;
import cn.garnera.lib.http.response.StreamResponse;
import cn.garnera.lib.net.HttpDefaults;

import org.apache.http.HttpEntity;

/**
 * One request as RequestExecutor runs it: where and how to send it, and how its body becomes a
 * Result. The executor keeps the pending flag and attaches the HttpRequest that runs it.
 */
public abstract class Request<T> {
    private String url;
    /**
     * Sent as given; ApiClient sets "POST" when it sends a body.
     */
    private String method = "GET";
    private HttpEntity entity;
    private Object tag;
    private Callback<T> callback;
    /**
     * Volatile because cancel may run on a thread other than the executor's.
     */
    private volatile boolean canceled;
    private volatile boolean pending;
    /**
     * Fully qualified because this package has an HttpRequest class of its own.
     */
    private volatile cn.garnera.lib.net.HttpRequest<T> httpRequest;

    /**
     * Called on the executor's thread while the connection is open; the stream is closed by the
     * caller when this returns.
     */
    public abstract Result<T> parseResponse(StreamResponse response);

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public HttpEntity getEntity() {
        return entity;
    }

    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Callback<T> getCallback() {
        return callback;
    }

    public void setCallback(Callback<T> callback) {
        this.callback = callback;
    }

    /**
     * HttpDefaults is read at call time, so a change reaches requests that have not run yet.
     */
    public int getReadTimeout() {
        return HttpDefaults.readTimeout;
    }

    public int getConnectTimeout() {
        return HttpDefaults.connectTimeout;
    }

    /**
     * Subclasses override these to change timeouts or turn gzip off.
     */
    public boolean isGzipEnabled() {
        return true;
    }

    public final boolean isCanceled() {
        return canceled;
    }

    /**
     * Marks the request cancelled and drops a connection that is already running.
     */
    public final void cancel() {
        canceled = true;
        // A local copy, so a concurrent setHttpRequest(null) cannot clear it between the check and
        // the call.
        cn.garnera.lib.net.HttpRequest<T> running = httpRequest;
        if (running != null) {
            running.cancel();
        }
    }

    public final boolean isPending() {
        return pending;
    }

    public final void setPending(boolean pending) {
        this.pending = pending;
    }

    public final void setHttpRequest(cn.garnera.lib.net.HttpRequest<T> httpRequest) {
        this.httpRequest = httpRequest;
    }
}
