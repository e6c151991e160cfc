/*
 * Keeps one Context in a plain field with no synchronization; getContext returns null until
 * setContext is first called.
 */
package com.mimetec.pricing_engine.core.engine;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.common.context.ContextProvider;

public class SimpleContextProvider implements ContextProvider {

    private Context context;

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setContext(Context ctx) {
        this.context = ctx;
    }

}
