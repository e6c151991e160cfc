package com.mimetec.pricing_engine.common.impl.result.calculator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mimetec.pricing_engine.api.context.ContextMode;
import com.mimetec.pricing_engine.common.impl.PricingEngineDefaultObjectFactory;
import com.mimetec.pricing_engine.common.impl.context.ContextImpl;
import com.mimetec.pricing_engine.common.impl.result.LineItemSummaryResultImpl;
import com.mimetec.pricing_engine.model.typecodes.RebateShareCalculationMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.TransactionRebateCalculationMethodCodeEnum;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.PriceModificationLineItemDefault;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * The proration of a subtotal discount: a line's share of the discount before rounding.
 */
class TransactionCalculatorTest {

    private final TransactionCalculator calculator = new TransactionCalculator();

    @Test
    void unroundedShareOfASubtotalDiscount() {
        // a line of 10.00 with 4.00 of it already taken by other promotions, 1 of its 2 pieces used as trigger
        LineItemSummaryResultImpl line = new LineItemSummaryResultImpl();
        line.getConditionValues().setActualTriggerQuantity(new BigDecimal("2"));
        line.getConditionValues().setUsedTriggerQuantity(BigDecimal.ONE);
        line.getConditionValues().setActualTriggerAmount(new BigDecimal("10.00"));
        // The lost trigger amount comes off the actual trigger amount before the coefficient
        // applies: 10.00 - 4.00 = 6.00.
        line.getLostTriggerAmount().setValueForRebate(new BigDecimal("4.00"));

        // TRIGGER (the default): the used part of the trigger quantity, 1 / 2; TOTAL: the whole line
        ContextImpl context = new ContextImpl(new PricingEngineDefaultObjectFactory(), ContextMode.STANDARD);
        // A new context starts with the default method, so this first coefficient is the TRIGGER
        // one.
        BigDecimal coefficient = calculator.calculateCoefficient(line, context);
        assertAmount("0.5", coefficient);
        // The method is read from the context configuration on each call. The 0.5 kept from before
        // is the one reused below.
        context.getConfiguration().setTransactionRebateMethod(TransactionRebateCalculationMethodCodeEnum.TOTAL);
        assertAmount("1", calculator.calculateCoefficient(line, context));
        // the line's base: 0.5 x (10.00 - 4.00) = 3.00
        assertAmount("3.00", calculator.calculateDistributionOfBaseValue(line, coefficient));

        // 5.00 off a subtotal whose bases add up to 12.00: -5.00 x 3.00 / 12.00 = -1.25
        PriceModificationLineItemDefault discount = new PriceModificationLineItemDefault();
        discount.setAmount(new BigDecimal("-5.00"));
        discount.setExtraAmount(BigDecimal.ZERO);
        // This is the sum of all lines' bases. The line's 3.00 is a quarter of it, so it takes a
        // quarter of the discount.
        BigDecimal base = new BigDecimal("12.00");
        // STANDARD does not use the percent passed as 10; it shares the amount by base.
        assertAmount("-1.25", calculator.calculateUnroundedShareAmount(RebateShareCalculationMethodCodeEnum.STANDARD,
                line, BigDecimal.TEN, coefficient, base, discount));
        // a percent discount under SHARE is that percent of the line's own base: 10 % of 3.00 = -0.30
        assertAmount("-0.30", calculator.calculateUnroundedShareAmount(RebateShareCalculationMethodCodeEnum.SHARE,
                line, BigDecimal.TEN, coefficient, base, discount));
        // a virtual discount (extra amount, no amount) is shared from its extra amount: -1.25
        discount.setAmount(BigDecimal.ZERO);
        discount.setExtraAmount(new BigDecimal("-5.00"));
        // With a percent of 0, SHARE gives the same -1.25 that STANDARD gave for the real amount.
        assertAmount("-1.25", calculator.calculateUnroundedShareAmount(RebateShareCalculationMethodCodeEnum.SHARE,
                line, BigDecimal.ZERO, coefficient, base, discount));
    }

    private static void assertAmount(String expected, BigDecimal actual) {
        // Compares by value, so scales such as -0.3 against -0.30 do not fail.
        assertEquals(0, new BigDecimal(expected).compareTo(actual), expected + " <> " + actual);
    }
}
