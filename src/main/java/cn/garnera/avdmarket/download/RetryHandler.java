/*
 * Decides whether the HTTP client should run a failed request again. It gives up once the
 * execution count passes three, or when the exception is an InterruptedException or SSLException,
 * or a subclass of either. It also gives up when the context holds no request. Every other
 * IOException is retried after a 100 ms sleep on the calling thread.
 */
package cn.garnera.avdmarket.download;

import android.os.SystemClock;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * 对于一次可恢复的异常尝试若干次
 *
 */
public final class RetryHandler implements HttpRequestRetryHandler {

    private static final HashSet<Class<?>> recoverableErrors;
    private static final HashSet<Class<?>> fatalErrors;

    static {
        recoverableErrors = new HashSet<>();
        recoverableErrors.add(NoHttpResponseException.class);
        recoverableErrors.add(UnknownHostException.class);
        recoverableErrors.add(SocketException.class);

        fatalErrors = new HashSet<>();
        fatalErrors.add(InterruptedException.class);
        fatalErrors.add(SSLException.class);
    }

    private final int maxRetries;
    private final int retryIntervalMs;

    public RetryHandler() {
        this.maxRetries = 3;
        this.retryIntervalMs = 100;
    }

    /**
     * Matches subclasses too, so for example a ConnectException counts as a SocketException.
     */
    private static boolean isInstanceOf(HashSet<Class<?>> set, Throwable t) {
        for (Class<?> c : set) {
            if (c.isInstance(t)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: the fourth execution failing with a SocketException still retries (4 > 3 is false),
     * and the fifth does not.
     */
    @Override
    public final boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        boolean retry = true;
        if (executionCount > maxRetries) {
            retry = false;
        } else if (RetryHandler.isInstanceOf(recoverableErrors, exception)) {
            // 对于可恢复的异常，再试试
        } else {
            if (RetryHandler.isInstanceOf(fatalErrors, exception)) {
                retry = false;
            }
        }

        // With no request recorded in the context there is nothing to resend, so the retry is
        // dropped.
        if (retry && context.getAttribute(ExecutionContext.HTTP_REQUEST) == null) {
            retry = false;
        } else if (retry) {
            SystemClock.sleep(retryIntervalMs);
        }

        return retry;
    }
}
