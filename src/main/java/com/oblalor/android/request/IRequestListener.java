package com.oblalor.android.request;

import java.util.List;

/**
 * The answer of a RequestHelper request that reads objects: status 0 with what the server sent, else
 * the request's error code and null.
 */
public interface IRequestListener<T> {
    /**
     * objects is null whenever status is not 0.
     */
    public void onRequestFinished(int status, List<T> objects);
}
