package com.mimetec.pricing_engine.model.transaction;

import com.mimetec.pricing_engine.model.KeyDto;
import com.mimetec.pricing_engine.model.typecodes.AdditionalPriceTypeCode;

import java.math.BigDecimal;

/**
 * Additional price of a sale return line item (e.g. a customer specific price).
 */
public interface SaleReturnLineItemAdditionalPrice extends TxModelDto {
    Key getKey();

    BigDecimal getPriceAmount();

    interface Key extends KeyDto<SaleReturnLineItemAdditionalPrice> {
        AdditionalPriceTypeCode getPriceTypeCode();
    }
}
