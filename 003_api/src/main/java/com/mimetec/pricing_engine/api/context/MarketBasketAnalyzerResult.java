package com.mimetec.pricing_engine.api.context;

import com.mimetec.pricing_engine.model.typecodes.EligibilityActivationType;

import java.math.BigDecimal;

/**
 * Interface to access calculated market basket amounts relevant for promotion processing.
 */
public interface MarketBasketAnalyzerResult {

    /**
     * @return current instance of {@link BigDecimal}
     */
    BigDecimal getTransactionBasketAmount();

    /**
     * @param transactionBasketAmount
     * @see #getTransactionBasketAmount()
     */
    void setTransactionBasketAmount(BigDecimal transactionBasketAmount);

    /**
     * @return discountable amount of the transaction basket without return line items
     */
    BigDecimal getTransactionBasketDiscountableAmountWithoutReturnLineItems();

    /**
     * @param transactionBasketDiscountableAmountWithoutReturnLineItems
     * @see #getTransactionBasketDiscountableAmountWithoutReturnLineItems()
     */
    void setTransactionBasketDiscountableAmountWithoutReturnLineItems(BigDecimal transactionBasketDiscountableAmountWithoutReturnLineItems);

    /**
     * @return current instance of {@link BigDecimal}
     */
    BigDecimal getTransactionBasketNonDiscountableAmount();

    /**
     * @param transactionBasketNonDiscountableAmount
     * @see #getTransactionBasketNonDiscountableAmount()
     */
    void setTransactionBasketNonDiscountableAmount(BigDecimal transactionBasketNonDiscountableAmount);

    /**
     * @return current instance of {@link BigDecimal}
     */
    BigDecimal getTransactionBasketNonBonuspointRelatedAmount();

    /**
     * @param transactionBasketNonBonuspointRelatedAmount
     * @see #getTransactionBasketNonBonuspointRelatedAmount()
     */
    void setTransactionBasketNonBonuspointRelatedAmount(BigDecimal transactionBasketNonBonuspointRelatedAmount);

    /**
     * @return Should reflect the total amount of the market basket relevant
     * for promotions, that are considered on transaction subtotal level and add a discount on this level,
     * which is specific for this basket.
     */
    BigDecimal getTransactionBasketDiscountableAmount();

    /**
     * @param transactionBasketDiscountableAmount
     * @see #getTransactionBasketDiscountableAmount()
     */
    void setTransactionBasketDiscountableAmount(BigDecimal transactionBasketDiscountableAmount);

    /**
     * @return Should reflect the total amount of the market basket relevant
     * for bonuspoints calculation.
     */
    BigDecimal getTransactionBasketBonuspointRelatedAmount();

    /**
     * @param transactionBasketBonuspointRelatedAmount
     * @see #getTransactionBasketBonuspointRelatedAmount()
     */
    void setTransactionBasketBonuspointRelatedAmount(BigDecimal transactionBasketBonuspointRelatedAmount);

    /**
     * @return bonuspoint related amount of the transaction basket without return line items
     */
    BigDecimal getTransactionBasketBonuspointRelatedAmountWithoutReturnLineItems();

    /**
     * @param transactionBasketBonuspointRelatedAmountWithoutReturnLineItems
     * @see #getTransactionBasketBonuspointRelatedAmountWithoutReturnLineItems()
     */
    void setTransactionBasketBonuspointRelatedAmountWithoutReturnLineItems(BigDecimal transactionBasketBonuspointRelatedAmountWithoutReturnLineItems);

    /**
     * @return maximum of all transaction basket amounts
     */
    @Deprecated
    BigDecimal getMaximumPossibleTransactionBasketAmount();

    /**
     * @param maximumPossibleTransactionBasketAmount
     * @see #getMaximumPossibleTransactionBasketAmount()
     */
    @Deprecated
    void setMaximumPossibleTransactionBasketAmount(BigDecimal maximumPossibleTransactionBasketAmount);

    /**
     * Retrieves the maximum possible transaction basket amount by the given eligibility activation type
     *
     * @param type the eligibility activation type
     * @return the maximum possible transaction basket amount by the given eligibility activation type
     */
    BigDecimal getMaximumPossibleTransactionBasketAmount(EligibilityActivationType type);

    /**
     * @param type the eligibility activation type
     * @param maximumPossibleTransactionBasketAmount the maximum possible transaction basket amount by the given eligibility activation type
     * @see #getMaximumPossibleTransactionBasketAmount(EligibilityActivationType)
     */
    void setMaximumPossibleTransactionBasketAmount(EligibilityActivationType type, BigDecimal maximumPossibleTransactionBasketAmount);
}
