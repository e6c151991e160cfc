package com.mimetec.pricing_engine.api.context;

import com.mimetec.pricing_engine.api.Api;

/**
 * Holds a request depending on the interface
 *
 * @param <R> type of the request
 */
@Api
public interface RequestContext<R> {

    /**
     * @return current instance of request
     */
    R getRequest();
}
