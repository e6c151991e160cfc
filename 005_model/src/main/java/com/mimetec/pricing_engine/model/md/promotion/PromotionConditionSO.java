/*
 * Describes one condition of a promotion, linking a promotion ID and condition ID to a rule, an
 * eligibility and a time group. Display names, control vectors held as plain strings, sale/return
 * and amendment codes and a sequence complete it. PromotionSO returns a list of these.
 */
package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.ModelDto;
import com.mimetec.pricing_engine.model.typecodes.promotion.AmendmentTypeCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCode;

import java.util.List;

public interface PromotionConditionSO extends ModelDto {

    Long getPromotionID();

    void setPromotionID(Long promotionID);

    Long getConditionID();

    void setConditionID(Long conditionID);

    /**
     * This Long and the nested PromotionConditionRuleSO from getRule both carry an internalRuleID,
     * and nothing here keeps the two in step, so code that sets one must set the other
     * consistently.
     */
    Long getInternalRuleID();

    void setInternalRuleID(Long internalRuleID);

    Long getInternalEligibilityID();

    void setInternalEligibilityID(Long internalEligibilityID);

    PromotionConditionTimeGroupSO getTimeGroup();

    void setTimeGroup(PromotionConditionTimeGroupSO timeGroup);


    /**
     * A plain String, unlike the RuleType enum used for the rule's own type code.
     */
    String getTypeCode();

    void setTypeCode(String typeCode);

    PromotionConditionRuleSO getRule();

    void setRule(PromotionConditionRuleSO rule);

    PromotionConditionEligibilitySO getEligibility();

    void setEligibility(PromotionConditionEligibilitySO eligibility);

    Long getSequence();

    void setSequence(Long sequence);

    Long getResolution();

    void setResolution(Long resolution);

    Boolean getNotShowingFlag();

    void setNotShowingFlag(Boolean notShowingFlag);

    String getDescription();

    void setDescription(String description);

    String getReceiptPrinterName();

    void setReceiptPrinterName(String receiptPrinterName);

    String getOperatorDisplayName();

    void setOperatorDisplayName(String operatorDisplayName);

    String getCustomerDisplayName();

    void setCustomerDisplayName(String customerDisplayName);

    String getItemDiscountControlVector();

    void setItemDiscountControlVector(String itemDiscountControlVector);

    SaleReturnTypeCode getSaleReturnTypeCode();

    void setSaleReturnTypeCode(SaleReturnTypeCode saleReturnTypeCode);

    AmendmentTypeCode getAmendmentTypeCode();

    void setAmendmentTypeCode(AmendmentTypeCode amendmentTypeCode);

    Boolean getExclusiveFlag();

    void setExclusiveFlag(Boolean exclusiveFlag);

    String getIconID();

    void setIconID(String iconID);

    String getConcurrenceControlVector();

    void setConcurrenceControlVector(String concurrenceControlVector);

    Long getTid();

    void setTid(Long tid);

    /**
     * No setter is declared, so time restrictions are only read through this list.
     */
    List<TimeRestrictionSO> getTimeRestrictions();
}
