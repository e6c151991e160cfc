/*
 * Keeps the current context per thread, so a context set on one thread is returned only by
 * getContext on that thread.
 */
package com.mimetec.pricing_engine.core.engine;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.common.context.ContextProvider;

public class ThreadLocalContextProvider implements ContextProvider {

    private ThreadLocal<Context> threadLocalContext = new ThreadLocal<>();

    @Override
    public Context getContext() {
        // Returns null on any thread that has not yet called setContext.
        return threadLocalContext.get();
    }

    @Override
    public void setContext(Context ctx) {
        threadLocalContext.set(ctx);
    }

}
