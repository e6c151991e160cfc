/*
 * Holds promotion-condition eligibility data as a mutable record: an internal ID, an
 * EligibilityType, root and parent eligibility IDs, a level number, effective and expiration
 * timestamps, a status code and a negation flag. Each field has a plain getter and setter with no
 * validation, and toString lists them all.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model_default.defaultDO.ModelDtoBase;

import java.sql.Timestamp;

public class PromotionConditionEligibilityDefaultSO extends ModelDtoBase implements PromotionConditionEligibilitySO {

    private Long internalEligibilityID;
    private EligibilityType typeCode;
    /**
     * Root and parent are plain numbers, not references to other eligibility objects; this class
     * does no lookup with them.
     */
    private Long rootEligibilityID;
    private Long parentEligibilityID;
    /**
     * A boxed Short, so a level is limited to -32768..32767 and an unset level reads null.
     */
    private Short levelID;
    /**
     * java.sql.Timestamp is mutable and the getters return the stored instance, so changing a
     * returned timestamp changes this record; nothing checks that the effective time comes before
     * the expiration time.
     */
    private Timestamp effectiveDateTime;
    private Timestamp expirationDateTime;
    private String statusCode;
    /**
     * Starts as false, though setNegationFlag(null) stores null, and unboxing a null result of
     * getNegationFlag would throw NullPointerException.
     */
    private Boolean negationFlag = false;

    public Long getInternalEligibilityID() {
        return internalEligibilityID;
    }

    public void setInternalEligibilityID(Long internalEligibilityID) {
        this.internalEligibilityID = internalEligibilityID;
    }

    public EligibilityType getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(EligibilityType typeCode) {
        this.typeCode = typeCode;
    }

    public Long getRootEligibilityID() {
        return rootEligibilityID;
    }

    public void setRootEligibilityID(Long rootEligibilityID) {
        this.rootEligibilityID = rootEligibilityID;
    }

    public Long getParentEligibilityID() {
        return parentEligibilityID;
    }

    public void setParentEligibilityID(Long parentEligibilityID) {
        this.parentEligibilityID = parentEligibilityID;
    }

    public Short getLevelID() {
        return levelID;
    }

    public void setLevelID(Short levelID) {
        this.levelID = levelID;
    }

    public Timestamp getEffectiveDateTime() {
        return effectiveDateTime;
    }

    public void setEffectiveDateTime(Timestamp effectiveDateTime) {
        this.effectiveDateTime = effectiveDateTime;
    }

    public Timestamp getExpirationDateTime() {
        return expirationDateTime;
    }

    public void setExpirationDateTime(Timestamp expirationDateTime) {
        this.expirationDateTime = expirationDateTime;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public Boolean getNegationFlag() {
        return negationFlag;
    }

    @Override
    public void setNegationFlag(Boolean negationFlag) {
        this.negationFlag = negationFlag;
    }

    @Override
    public String toString() {
        // Prints typeCode first; a null timestamp or code shows as "null".
        return "PromotionConditionEligibilityDefaultSO [typeCode="
            + typeCode
            + ", internalEligibilityID="
            + internalEligibilityID
            + ", rootEligibilityID="
            + rootEligibilityID
            + ", parentEligibilityID="
            + parentEligibilityID
            + ", levelID="
            + levelID
            + ", effectiveDateTime="
            + effectiveDateTime
            + ", expirationDateTime="
            + expirationDateTime
            + ", statusCode="
            + statusCode
            + ", negationFlag="
            + negationFlag
            + "]";
    }
}
