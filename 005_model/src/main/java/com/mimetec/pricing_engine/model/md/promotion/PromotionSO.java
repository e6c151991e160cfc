/*
 * Describes a promotion at the top of the promotion model: its business unit group, a validity
 * window as effective and expiration timestamps, display and receipt names, conditions and
 * per-language texts.
 */
package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.ModelDto;

import java.sql.Timestamp;
import java.util.List;

public interface PromotionSO extends ModelDto {
    Long getBusinessUnitGroupID();

    void setBusinessUnitGroupID(Long businessUnitGroupID);

    /**
     * String business ID, separate from the Long internal promotion ID declared further down.
     */
    String getPromotionID();

    void setPromotionID(String promotionID);

    Timestamp getEffectiveDateTime();

    void setEffectiveDateTime(Timestamp effectiveDateTime);

    Timestamp getExpirationDateTime();

    void setExpirationDateTime(Timestamp expirationDateTime);

    String getOperatorDisplayName();

    void setOperatorDisplayName(String operatorDisplayName);

    String getCustomerDisplayName();

    void setCustomerDisplayName(String customerDisplayName);

    String getReceiptPrinterName();

    void setReceiptPrinterName(String receiptPrinterName);

    String getOrigin();

    void setOrigin(String origin);

    String getDescription();

    void setDescription(String description);

    String getPromotionTypeID();

    void setPromotionTypeID(String promotionTypeID);

    /**
     * The wildcard lets the setter accept a list of any PromotionConditionSO subtype; in return,
     * callers can read elements as PromotionConditionSO but cannot add to the returned list except
     * null.
     */
    List<? extends PromotionConditionSO> getConditionList();

    void setConditionList(List<? extends PromotionConditionSO> conditionList);

    void setInternalPromotionID(Long internalPromotionID);

    Long getInternalPromotionID();

    List<PromotionTextSO> getPromotionMultiLanguageTexts();

    void setPromotionMultiLanguageTexts(List<PromotionTextSO> promotionMultiLanguageTexts);

    /**
     * Read-only here, as no setter is declared.
     */
    String getExternalOfferID();
}
