package com.mimetec.pricing_engine.common.context;

import com.mimetec.pricing_engine.api.context.Context;

/**
 * Provides accurate context object.
 */
public interface ContextProvider {
    /**
     * Returns accurate context object.
     * @return accurate context object
     */
    Context getContext();

    /**
     * Sets accurate context object.
     * @param context accurate context object
     */
    void setContext(Context context);
}
