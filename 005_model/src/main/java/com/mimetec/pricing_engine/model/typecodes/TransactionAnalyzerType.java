/*
 * Value-coded transaction analyzer type, compared by its string value.
 */
package com.mimetec.pricing_engine.model.typecodes;

public interface TransactionAnalyzerType extends ValueTypeEnum<TransactionAnalyzerType> {
}
