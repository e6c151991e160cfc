/*
 * Holds the localised texts for one language code: a name, a description and separate strings for
 * the receipt, the customer display and the operator display. PromotionSO keeps a list of these.
 */
package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.ModelDto;

public interface PromotionTextSO extends ModelDto {
    String getDescription();

    void setDescription(String description);

    String getLanguageCode();

    void setLanguageCode(String languageCode);

    String getName();

    void setName(String name);

    String getReceiptText();

    void setReceiptText(String receiptText);

    String getCustomerDisplayText();

    void setCustomerDisplayText(String customerDisplayText);

    String getOperatorDisplayText();

    void setOperatorDisplayText(String operatorDisplayText);
}
