/*
 * Value-coded transaction rebate calculation method, such as TOTAL or TRIGGER.
 */
package com.mimetec.pricing_engine.model.typecodes;

public interface TransactionRebateCalculationMethodCode extends ValueTypeEnum<TransactionRebateCalculationMethodCode> {
}
