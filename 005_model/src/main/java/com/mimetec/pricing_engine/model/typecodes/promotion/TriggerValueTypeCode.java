package com.mimetec.pricing_engine.model.typecodes.promotion;

import com.mimetec.pricing_engine.model.typecodes.ValueTypeEnum;

/**
 * TriggerValueTypeCode
 * Type of value that comes into play for the trigger.
 *
 * Code   Name Description Company Code
 * 00 Turnover
 * (Base for Percentage Trigger Discount)
 * X
 * 01 Reimbursement Amount
 * (Base for Percentage Trigger Discount)
 * X
 */
public interface TriggerValueTypeCode extends ValueTypeEnum<TriggerValueTypeCode> {
}
