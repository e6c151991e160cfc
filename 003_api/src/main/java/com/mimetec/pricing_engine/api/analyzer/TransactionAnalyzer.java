package com.mimetec.pricing_engine.api.analyzer;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.model.typecodes.TransactionAnalyzerType;

/**
 * Interface used to plugin new logic to automatically analyze transaction
 */
@Api
@ExtensionPoint(value = ExtensionType.Plugin)
public interface TransactionAnalyzer extends PCEPlugin<TransactionAnalyzerType> {

    /**
     * Analyze the current transaction in given context
     * @param context
     */
    void analyzeTransaction(Context context);
}
