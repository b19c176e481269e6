/*
 * Lets Apache HttpClient retry a failed request after any IOException while the execution count is
 * at most two, giving up to three attempts per request.
 */
package com.oblalor.gatsdk.sender;

import java.io.IOException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

/**
 * 重试handler
 * 
 */

final class RetryLimitHandler implements HttpRequestRetryHandler {

    @Override
    public final boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        return executionCount <= 2;
    }

}
