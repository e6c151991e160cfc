/*
 * Carries one promotion condition as a mutable record: its own IDs and the promotion it belongs
 * to, references to a rule, an eligibility and a time group, display names for receipt, operator
 * and customer, control-vector strings, sale/return and amendment type codes, flags, and a list of
 * time restrictions. Every field is read and written through a plain getter and setter with no
 * checks, and only the two Boolean flags start with a value, false. toString combines the text of
 * the nested rule, eligibility and time group with its own fields.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionTimeGroupSO;
import com.mimetec.pricing_engine.model.md.promotion.TimeRestrictionSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.AmendmentTypeCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCode;
import com.mimetec.pricing_engine.model_default.defaultDO.ModelDtoBase;

import java.util.List;

public class PromotionConditionDefaultSO extends ModelDtoBase implements PromotionConditionSO {

    /**
     * The ID fields are boxed Longs that stay null until set; nothing here checks that
     * internalRuleID matches the rule object or that internalEligibilityID matches the eligibility
     * object, so whoever fills this record must keep each ID and its reference in step.
     */
    private Long promotionID;
    private Long conditionID;
    private Long internalRuleID;
    private Long internalEligibilityID;
    /**
     * The time group, rule and eligibility are held as the references given, with no copy, so
     * changes made to those objects elsewhere are seen through this condition.
     */
    private PromotionConditionTimeGroupSO timeGroup;
    private String typeCode;
    private PromotionConditionRuleSO rule;
    private PromotionConditionEligibilitySO eligibility;
    /**
     * sequence and resolution have no range check, so they may be null, zero or negative.
     */
    private Long sequence;
    private Long resolution;
    /**
     * Defaults to false, but the setter accepts null, so getNotShowingFlag can return null, and
     * unboxing that in a condition would throw NullPointerException.
     */
    private Boolean notShowingFlag = false;
    private String description;
    private String receiptPrinterName;
    private String operatorDisplayName;
    private String customerDisplayName;
    /**
     * Both control-vector fields are kept as opaque strings; this class neither parses them nor
     * checks their length.
     */
    private String itemDiscountControlVector;
    /**
     * Both type codes start as null, unlike the two flags.
     */
    private SaleReturnTypeCode saleReturnTypeCode;
    private AmendmentTypeCode amendmentTypeCode;
    /**
     * Same rule as notShowingFlag: false on construction, null only if a caller sets it so.
     */
    private Boolean exclusiveFlag = false;
    private String iconID;
    private String concurrenceControlVector;
    private Long tid;
    /**
     * The list passed to setTimeRestrictions is stored itself, not copied, and is null until set.
     */
    private List<TimeRestrictionSO> timeRestrictions;

    public Long getPromotionID() {
        return promotionID;
    }

    public void setPromotionID(Long promotionID) {
        this.promotionID = promotionID;
    }

    public Long getConditionID() {
        return conditionID;
    }

    public void setConditionID(Long conditionID) {
        this.conditionID = conditionID;
    }

    public Long getInternalRuleID() {
        return internalRuleID;
    }

    public void setInternalRuleID(Long internalRuleID) {
        this.internalRuleID = internalRuleID;
    }

    public Long getInternalEligibilityID() {
        return internalEligibilityID;
    }

    public void setInternalEligibilityID(Long internalEligibilityID) {
        this.internalEligibilityID = internalEligibilityID;
    }

    public PromotionConditionTimeGroupSO getTimeGroup() {
        return timeGroup;
    }

    public void setTimeGroup(PromotionConditionTimeGroupSO timeGroup) {
        this.timeGroup = timeGroup;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public PromotionConditionRuleSO getRule() {
        return rule;
    }

    public void setRule(PromotionConditionRuleSO rule) {
        this.rule = rule;
    }

    public PromotionConditionEligibilitySO getEligibility() {
        return eligibility;
    }

    public void setEligibility(PromotionConditionEligibilitySO eligibility) {
        this.eligibility = eligibility;
    }

    public Long getSequence() {
        return sequence;
    }

    public void setSequence(Long sequence) {
        this.sequence = sequence;
    }

    public Long getResolution() {
        return resolution;
    }

    public void setResolution(Long resolution) {
        this.resolution = resolution;
    }

    public Boolean getNotShowingFlag() {
        return notShowingFlag;
    }

    @Override
    public void setNotShowingFlag(Boolean notShowingFlag) {
        this.notShowingFlag = notShowingFlag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReceiptPrinterName() {
        return receiptPrinterName;
    }

    public void setReceiptPrinterName(String receiptPrinterName) {
        this.receiptPrinterName = receiptPrinterName;
    }

    public String getOperatorDisplayName() {
        return operatorDisplayName;
    }

    public void setOperatorDisplayName(String operatorDisplayName) {
        this.operatorDisplayName = operatorDisplayName;
    }

    public String getCustomerDisplayName() {
        return customerDisplayName;
    }

    public void setCustomerDisplayName(String customerDisplayName) {
        this.customerDisplayName = customerDisplayName;
    }

    public String getItemDiscountControlVector() {
        return itemDiscountControlVector;
    }

    public void setItemDiscountControlVector(String itemDiscountControlVector) {
        this.itemDiscountControlVector = itemDiscountControlVector;
    }

    public SaleReturnTypeCode getSaleReturnTypeCode() {
        return saleReturnTypeCode;
    }

    @Override
    public void setSaleReturnTypeCode(SaleReturnTypeCode saleReturnTypeCode) {
        this.saleReturnTypeCode = saleReturnTypeCode;
    }

    public AmendmentTypeCode getAmendmentTypeCode() {
        return amendmentTypeCode;
    }

    @Override
    public void setAmendmentTypeCode(AmendmentTypeCode amendmentTypeCode) {
        this.amendmentTypeCode = amendmentTypeCode;
    }

    public Boolean getExclusiveFlag() {
        return exclusiveFlag;
    }

    @Override
    public void setExclusiveFlag(Boolean exclusiveFlag) {
        this.exclusiveFlag = exclusiveFlag;
    }

    public String getIconID() {
        return iconID;
    }

    public void setIconID(String iconID) {
        this.iconID = iconID;
    }

    public String getConcurrenceControlVector() {
        return concurrenceControlVector;
    }

    public void setConcurrenceControlVector(String concurrenceControlVector) {
        this.concurrenceControlVector = concurrenceControlVector;
    }

    public Long getTid() {
        return tid;
    }

    public void setTid(Long tid) {
        this.tid = tid;
    }

    /**
     * Returns the stored list itself, so adding or removing through it changes this condition's
     * restrictions directly.
     */
    public List<TimeRestrictionSO> getTimeRestrictions() {
        return timeRestrictions;
    }

    public void setTimeRestrictions(List<TimeRestrictionSO> timeRestrictions) {
        this.timeRestrictions = timeRestrictions;
    }

    @Override
    public String toString() {
        // Prints the nested time group, rule and eligibility through their own toString, so the
        // output grows with them; timeRestrictions is not part of the text, and null fields print
        // as "null".
        return "PromotionConditionDefaultSO [saleReturnTypeCode="
            + saleReturnTypeCode
            + ", amendmentTypeCode="
            + amendmentTypeCode
            + ", timeGroup="
            + timeGroup
            + ", rule="
            + rule
            + ", eligibility="
            + eligibility
            + ", promotionID="
            + promotionID
            + ", conditionID="
            + conditionID
            + ", internalRuleID="
            + internalRuleID
            + ", internalEligibilityID="
            + internalEligibilityID
            + ", typeCode="
            + typeCode
            + ", sequence="
            + sequence
            + ", resolution="
            + resolution
            + ", notShowingFlag="
            + notShowingFlag
            + ", description="
            + description
            + ", receiptPrinterName="
            + receiptPrinterName
            + ", operatorDisplayName="
            + operatorDisplayName
            + ", customerDisplayName="
            + customerDisplayName
            + ", itemDiscountControlVector="
            + itemDiscountControlVector
            + ", exclusiveFlag="
            + exclusiveFlag
            + ", iconID="
            + iconID
            + ", concurrenceControlVector="
            + concurrenceControlVector
            + ", tid="
            + tid
            + "]";
    }
}
