/*
 * Extends the general condition rule with price-change data: how the price is modified, the
 * adjustment method, and an amount, a percent and a new price. It inherits every base field and
 * the base constructor's defaults, because Java runs super() before this constructor's body. It
 * then sets the three BigDecimal values to zero, so they are non-null before first use. The two
 * method codes start null. toString prints the rebate fields and then appends the base rule's full
 * string.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.RebatePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.AdjustmentMethodCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethod;

import java.math.BigDecimal;

public class RebatePromotionConditionRuleDefaultSO extends PromotionConditionRuleDefaultSO implements RebatePromotionConditionRuleSO
{
	private PriceModificationMethod priceModificationMethodCode;
    private AdjustmentMethodCode adjustmentMethodCode;
    private BigDecimal priceModificationAmount;
    private BigDecimal priceModificationPercent;
    /**
     * The field initializer and the constructor both set zero; the initializer runs first and the
     * constructor body after it, so removing either one leaves the same starting value.
     */
    private BigDecimal newPriceAmount = BigDecimal.ZERO;

	public RebatePromotionConditionRuleDefaultSO()
	{
		this.priceModificationAmount = BigDecimal.ZERO;
	    this.priceModificationPercent = BigDecimal.ZERO;
	    this.newPriceAmount = BigDecimal.ZERO;
	}

    @Override
    public PriceModificationMethod getPriceModificationMethodCode()
    {
        return priceModificationMethodCode;
    }

    @Override
    public void setPriceModificationMethodCode(PriceModificationMethod priceModificationMethodCode)
    {
        this.priceModificationMethodCode = priceModificationMethodCode;
    }

    @Override
    public BigDecimal getPriceModificationAmount()
    {
        return priceModificationAmount;
    }

    @Override
    public void setPriceModificationAmount(BigDecimal priceModificationAmount)
    {
        this.priceModificationAmount = priceModificationAmount;
    }

    @Override
    public BigDecimal getPriceModificationPercent()
    {
        return priceModificationPercent;
    }

    @Override
    public void setPriceModificationPercent(BigDecimal priceModificationPercent)
    {
        this.priceModificationPercent = priceModificationPercent;
    }

    @Override
    public BigDecimal getNewPriceAmount()
    {
        return newPriceAmount;
    }

    @Override
    public void setNewPriceAmount(BigDecimal newPriceAmount)
    {
        this.newPriceAmount = newPriceAmount;
    }

    @Override
    public AdjustmentMethodCode getAdjustmentMethodCode()
	{
		return adjustmentMethodCode;
	}

	@Override
    public void setAdjustmentMethodCode(AdjustmentMethodCode adjustmentMethodCode)
	{
		this.adjustmentMethodCode = adjustmentMethodCode;
	}

	@Override
	public String toString()
	{
		// Nesting super.toString() puts the base class name and all its fields inside this class's
		// brackets, so one line shows both levels.
		return "RebatePromotionConditionRuleDefaultSO [priceModificationMethodCode=" + priceModificationMethodCode + ", adjustmentMethodCode=" + adjustmentMethodCode + ", priceModificationAmount="
				+ priceModificationAmount + ", priceModificationPercent=" + priceModificationPercent + ", newPriceAmount=" + newPriceAmount + ", toString()=" + super.toString() + "]";
	}

}
