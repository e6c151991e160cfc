package com.mimetec.pricing_engine.model.typecodes.transaction;

import com.mimetec.pricing_engine.model.typecodes.ValueTypeEnum;

/**
 * A code representing how a Retail Transaction Line Item has been modified. This code should not be compared using the == operator.
 */
public interface PriceModificationMethodTx extends ValueTypeEnum<PriceModificationMethodTx> {

}
