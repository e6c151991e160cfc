/*
 * Extends the shared condition-rule data holder with mix-and-match settings: a combination type,
 * the list of matching items, a limit count and a new set price. The two amounts start at
 * BigDecimal.ZERO, so a freshly built rule reports zero instead of null until a setter replaces
 * them.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.MixAndMatchPromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.MixAndMatchCombinationType;

import java.math.BigDecimal;
import java.util.List;

public class MixAndMatchPromotionConditionRuleDefaultSO extends PromotionConditionRuleDefaultSO implements MixAndMatchPromotionConditionRuleSO {

    private MixAndMatchCombinationType combinationCode;
    /**
     * The wildcard type lets callers hand over a list of any MatchingItemSO subtype; the setter
     * keeps that very list, so later changes the caller makes to it show through the getter.
     */
    private List<? extends MatchingItemSO> matchingItemList;
    /**
     * A caller can still set either amount to null, which replaces the zero default.
     */
    private BigDecimal limitCount = BigDecimal.ZERO;
    private BigDecimal newSetPriceAmount = BigDecimal.ZERO;

    public BigDecimal getLimitCount() {
        return limitCount;
    }

    @Override
    public void setLimitCount(BigDecimal limitCount) {
        this.limitCount = limitCount;
    }

    public MixAndMatchCombinationType getCombinationCode() {
        return combinationCode;
    }

    @Override
    public void setCombinationCode(MixAndMatchCombinationType combinationCode) {
        this.combinationCode = combinationCode;
    }

    public List<? extends MatchingItemSO> getMatchingItemList() {
        return matchingItemList;
    }

    public void setMatchingItemList(List<? extends MatchingItemSO> matchingItemList) {
        this.matchingItemList = matchingItemList;
    }

    public BigDecimal getNewSetPriceAmount() {
        return newSetPriceAmount;
    }

    public void setNewSetPriceAmount(BigDecimal newSetPriceAmount) {
        this.newSetPriceAmount = newSetPriceAmount;
    }

    @Override
    public String toString() {
        // Appends super.toString() last, so the inherited rule fields appear nested inside this
        // class's bracketed text.
        return "MixAndMatchPromotionConditionRuleDefaultSO [combinationCode="
            + combinationCode
            + ", matchingItemList="
            + matchingItemList
            + ", limitCount="
            + limitCount
            + ", newSetPriceAmount="
            + newSetPriceAmount
            + ", toString()="
            + super.toString()
            + "]";
    }
}
