package com.mimetec.pricing_engine.core.engine;

import com.mimetec.pricing_engine.ResolutionComparator;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityStatus;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.engine.ConditionRegistry;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.impl.rules.PromotionConditionWrapperImpl;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.common.utils.TransactionUtils;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.typecodes.EligibilityActivationType;
import com.mimetec.pricing_engine.model.typecodes.promotion.CalculationBaseType;
import com.mimetec.pricing_engine.model.typecodes.promotion.CalculationBaseTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCodeEnum;

import java.util.Map;

import org.springframework.core.annotation.Order;

@Order(1000)
public class SalesVsReturnsConditionRegistry implements ConditionRegistry {

    private ResolutionComparator resolutionComparator;

    /**
     * Constructor.
     *
     * @param resolutionComparator resolution comparator
     */
    public SalesVsReturnsConditionRegistry(ResolutionComparator resolutionComparator) {
        this.resolutionComparator = resolutionComparator;
    }

    @Override
    public void registerCondition(Context context, PromotionConditionWrapper conditionWrapper) {
        PromotionConditionRuleSO rule = conditionWrapper.getPromotionCondition().getRule();
        if (PromotionConditionRuleUtils.isLineItemRelatedCondition(rule)) {
            registerConditionWithRuleControlTypePO(context, conditionWrapper);
        } else if (PromotionConditionRuleUtils.isTransactionRelatedCondition(rule)) {
            registerConditionWithRuleControlTypeSU(context, conditionWrapper);
        }
    }

    /**
     * Sets ActivationType (eligibility status) and registers to context according to eligibility
     * data and transaction type data.
     *
     * @param context          context
     * @param conditionWrapper wrapper with a transaction related rule
     */
    @SuppressWarnings("IfCanBeSwitch")
    private void registerConditionWithRuleControlTypeSU(Context context, PromotionConditionWrapper conditionWrapper) {
        PromotionConditionRuleSO rule = conditionWrapper.getPromotionCondition().getRule();

        CalculationBaseType calculationBase = rule.getCalculationBase();
        boolean isReturnTransaction = TransactionUtils.isReturn(context.getTransaction());

        if (calculationBase == null || CalculationBaseTypeEnum.CALCBASE_00.is(calculationBase)) {
            registerConditionWithRuleControlTypeSUAndCalcBaseNullOrZero(context, conditionWrapper, isReturnTransaction);
        } else if (CalculationBaseTypeEnum.CALCBASE_01.is(calculationBase)) {
            registerConditionWithRuleControlTypeSUAndCalcBaseOne(context, conditionWrapper, isReturnTransaction);
        }
    }

    /**
     * Sets up ActivationType and registers to context for a transaction related rule
     * with (CalculationBase == null || CalculationBase == 0).
     *
     * @param context context holding the transaction
     * @param conditionWrapper to register
     * @param isReturnTransaction true if the transaction is a return
     */
    private void registerConditionWithRuleControlTypeSUAndCalcBaseNullOrZero(Context context,
                                                                             PromotionConditionWrapper conditionWrapper,
                                                                             boolean isReturnTransaction) {
        Map<EligibilityActivationType, EligibilityStatus> statusMap = retrieveEligibilityStatusMap(context,
                conditionWrapper);

        EligibilityStatus salesStatus = statusMap.get(EligibilityActivationType.SALES);
        EligibilityStatus returnsStatus = statusMap.get(EligibilityActivationType.RETURNS);

        SaleReturnTypeCode saleReturnTypeCode = conditionWrapper.getPromotionCondition().getSaleReturnTypeCode();

        if (SaleReturnTypeCodeEnum.SALES.is(saleReturnTypeCode) && isActive(salesStatus) && !isReturnTransaction) {
            registerConditionAndSetActivationType(context, conditionWrapper, EligibilityActivationType.SALES, false);
        } else if (SaleReturnTypeCodeEnum.RETURNS.is(saleReturnTypeCode) && isActive(returnsStatus) && isReturnTransaction) {
            registerConditionAndSetActivationType(context, conditionWrapper, EligibilityActivationType.RETURNS, false);
        } else if (SaleReturnTypeCodeEnum.SALES_RETURNS.is(saleReturnTypeCode)) {

            if (!isReturnTransaction && isActive(salesStatus)) {
                registerConditionAndSetActivationType(context, conditionWrapper, EligibilityActivationType.SALES, false);
            }

            if (isReturnTransaction && isActive(returnsStatus)) {
                registerConditionAndSetActivationType(context, conditionWrapper, EligibilityActivationType.RETURNS, false);
            }
        }
    }

    /**
     * Sets up ActivationType and registers to context for a transaction related rule with CalculationBase == 1.
     *
     * @param context context holding the transaction
     * @param conditionWrapper to register
     * @param isReturnTransaction true if the transaction is a return; for sales/returns conditions a return
     *                            transaction registers {@link EligibilityActivationType#RETURNS}, otherwise
     *                            {@link EligibilityActivationType#SALES_MINUS_RETURNS} is registered.
     */
    private void registerConditionWithRuleControlTypeSUAndCalcBaseOne(Context context,
                                                                      PromotionConditionWrapper conditionWrapper,
                                                                      boolean isReturnTransaction) {
        Map<EligibilityActivationType, EligibilityStatus> statusMap = retrieveEligibilityStatusMap(context,
                conditionWrapper);

        EligibilityStatus salesStatus = statusMap.get(EligibilityActivationType.SALES);
        EligibilityStatus returnsStatus = statusMap.get(EligibilityActivationType.RETURNS);
        EligibilityStatus salesMinusReturnsStatus = statusMap.get(EligibilityActivationType.SALES_MINUS_RETURNS);

        SaleReturnTypeCode saleReturnTypeCode = conditionWrapper.getPromotionCondition().getSaleReturnTypeCode();

        if (SaleReturnTypeCodeEnum.SALES.is(saleReturnTypeCode) && isActive(salesStatus) && !isReturnTransaction) {
            registerConditionAndSetActivationType(context, conditionWrapper, EligibilityActivationType.SALES, false);
        } else if (SaleReturnTypeCodeEnum.RETURNS.is(saleReturnTypeCode) && isActive(returnsStatus) && isReturnTransaction) {
            registerConditionAndSetActivationType(context, conditionWrapper, EligibilityActivationType.RETURNS, false);
        } else if (SaleReturnTypeCodeEnum.SALES_RETURNS.is(saleReturnTypeCode)) {

            if (isReturnTransaction && isActive(returnsStatus)) {
                registerConditionAndSetActivationType(context, conditionWrapper, EligibilityActivationType.RETURNS, false);
            } else if (!isReturnTransaction && isActive(salesMinusReturnsStatus)) {
                registerConditionAndSetActivationType(context, conditionWrapper, EligibilityActivationType.SALES_MINUS_RETURNS, false);
            }
        }
    }

    /**
     * Sets up ActivationType and registers to context for a line item related rule.
     *
     * @param context context holding the transaction
     * @param conditionWrapper to register
     */
    private void registerConditionWithRuleControlTypePO(Context context,
                                                   PromotionConditionWrapper conditionWrapper) {
        PromotionConditionSO condition = conditionWrapper.getPromotionCondition();
        SaleReturnTypeCode saleReturnTypeCode = condition.getSaleReturnTypeCode();

        Map<EligibilityActivationType, EligibilityStatus> statusMap = retrieveEligibilityStatusMap(context,
                conditionWrapper);

        EligibilityStatus salesStatus = statusMap.get(EligibilityActivationType.SALES);
        EligibilityStatus returnsStatus = statusMap.get(EligibilityActivationType.RETURNS);

        if (SaleReturnTypeCodeEnum.SALES.is(saleReturnTypeCode) && isActive(salesStatus)) {
            registerConditionAndSetActivationType(context, conditionWrapper, EligibilityActivationType.SALES, false);
        } else if (SaleReturnTypeCodeEnum.RETURNS.is(saleReturnTypeCode) && isActive(returnsStatus)) {
            registerConditionAndSetActivationType(context, conditionWrapper, EligibilityActivationType.RETURNS, false);
        } else if (SaleReturnTypeCodeEnum.SALES_RETURNS.is(saleReturnTypeCode)) {

            boolean conditionRegistered = false;

            if (isActive(salesStatus)) {
                registerConditionAndSetActivationType(context, conditionWrapper, EligibilityActivationType.SALES, false);
                conditionRegistered = true;
            }

            if (isActive(returnsStatus)) {
                registerConditionAndSetActivationType(context, conditionWrapper, EligibilityActivationType.RETURNS, conditionRegistered);
            }
        }
    }

    /**
     * Creates new PromotionConditionWrapper with given type,
     * registers it to context.
     *
     * @param context context to register to
     * @param conditionWrapper to register
     * @param activationType to set for wrapper
     * @param isSecondRegistration true if the condition was already registered with another activation type
     */
    private void registerConditionAndSetActivationType(Context context, PromotionConditionWrapper conditionWrapper,
                                                  EligibilityActivationType activationType, boolean isSecondRegistration) {
        PromotionConditionWrapper conditionWrapperToRegister = new PromotionConditionWrapperImpl(conditionWrapper);
        conditionWrapperToRegister.setEligibilityActivationType(activationType);

        ContextUtils.registerCondition(context, conditionWrapperToRegister, resolutionComparator, isSecondRegistration);
    }

    /**
     * Returns {@link Map} with all {@link EligibilityStatus} of {@link EligibilityActivationType}s
     *
     * @param context a context
     * @param conditionWrapper to register
     * @return {@link Map} with eligibility types as keys and
     * {@link EligibilityStatus} of given {@link EligibilityActivationType} as value
     */
    @SuppressWarnings("unchecked")
    protected Map<EligibilityActivationType, EligibilityStatus> retrieveEligibilityStatusMap(Context context,
                                                                                             PromotionConditionWrapper conditionWrapper) {
        PromotionConditionSO condition = conditionWrapper.getPromotionCondition();

        EligibilityWrapper<?> eligibilityWrapper = (EligibilityWrapper) context.getPromotionConditionContext()
                .getPromotionConditionEligibilityMapByID()
                .get(condition.getInternalEligibilityID());

        return eligibilityWrapper.getStatusMap();
    }

    /**
     * Checks if eligibility status is ACTIVE or not.
     *
     * @param status of {@link EligibilityActivationType}
     * @return true: if status is {@link EligibilityStatus#ACTIVE}
     */
    protected boolean isActive(EligibilityStatus status) {
        return EligibilityStatus.ACTIVE.equals(status);
    }

    @Override
    public boolean supports(Context context) {
        // applies to every context
        return true;
    }
}
