/*
 * Checks how DataMappingSAP2GKImpl turns SAP promotion entities into the engine's promotion
 * objects, one code field at a time. Each test calls a helper that builds a fresh SAP entity and
 * sets only the codes or values under test. The helper passes that entity to the matching map
 * method of the mapper and returns the mapped object or the one field being checked. The
 * assertions pin down the code table: which codes map to which constant, which give null, which
 * take a default and which one throws.
 */
package com.mimetec.pricing_engine.sapmapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.MixAndMatchPromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.CalculationBaseTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethodEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.CouponConsumptionCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.MixAndMatchCombinationTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatchEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleControlTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdTypeEnum;
import com.mimetec.pricing_engine.model_default.PromotionSODefaultFactory;
import com.sap.ppengine.dataaccess.promotion.entities.CouponPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.ItemPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.MixAndMatchPriceDerivationItem;
import com.sap.ppengine.dataaccess.promotion.entities.MixAndMatchPriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.PriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.PromotionalProduct;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * The code rules of the SAP master data mapping: each SAP code, its defaults and what becomes of unknown codes.
 */
class DataMappingSAP2GKImplTest {

    /**
     * One mapper, built with the default promotion factory, serves all helpers; under JUnit 5's
     * default per-method lifecycle each test method gets its own instance of this class and so its
     * own mapper.
     */
    private final DataMappingSAP2GKImpl mapping = new DataMappingSAP2GKImpl(new PromotionSODefaultFactory());

    @Test
    void ruleSequenceChooseItemMethodAndCalculationBase() {
        // below -1 the sequence means "none" (null); -1 and above are kept
        assertNull(rule(-2L, null, null).getCalculationBaseSequence());
        // -1 is the boundary: it is the lowest sequence that is kept unchanged, and one below it
        // already gives null.
        assertEquals(-1L, rule(-1L, null, null).getCalculationBaseSequence());
        assertEquals(3L, rule(3L, null, null).getCalculationBaseSequence());
        // choose item method "00" and "" mean no method; known codes become the enum, unknown ones keep their code
        assertNull(rule(0L, "00", null).getChooseItemMethod());
        assertNull(rule(0L, "", null).getChooseItemMethod());
        assertSame(ChooseItemMethodEnum.HIGHEST_FIRST, rule(0L, "02", null).getChooseItemMethod());
        // An unknown code still yields a non-null method object whose value() returns the raw SAP
        // code, so the code is carried through rather than dropped.
        assertEquals("99", rule(0L, "99", null).getChooseItemMethod().value());
        // an empty calculation base is the default 00
        assertSame(CalculationBaseTypeEnum.CALCBASE_00, rule(0L, null, "").getCalculationBase());
        assertSame(CalculationBaseTypeEnum.CALCBASE_01, rule(0L, null, "01").getCalculationBase());
        // A null calculation base stays null, unlike the empty string, which takes the CALCBASE_00
        // default.
        assertNull(rule(0L, null, null).getCalculationBase());
    }

    @Test
    void thresholdTypeCodes() {
        // Round trip: each constant's own value() code, mapped back, must give that very constant,
        // and assertSame checks identity, not just equality.
        for (ThresholdTypeEnum type : new ThresholdTypeEnum[] {ThresholdTypeEnum.AMT, ThresholdTypeEnum.AMTI,
                ThresholdTypeEnum.QUT, ThresholdTypeEnum.QUTI, ThresholdTypeEnum.COMB}) {
            assertSame(type, thresholdType(type.value()));
        }
        // the SAP mapping knows only the five codes above: any other (AMQU too) leaves the type empty
        assertNull(thresholdType("AMQU"));
        assertNull(thresholdType("XX"));
    }

    @Test
    void mixAndMatchCodesAndItems() {
        // the item's value is the one that goes with its method: percent for RP, amount for RS, new price for PS
        assertItem("RP", ReductionMethodMixAndMatchEnum.REBATE_PERCENT, "10");
        // assertItem sets percent 10, amount 1.50 and new price 3.99 on every item, so the
        // expected value shows which of the three the method code picks.
        assertItem("RS", ReductionMethodMixAndMatchEnum.REBATE_SINGLE, "1.50");
        assertItem("PS", ReductionMethodMixAndMatchEnum.PRICE_SINGLE, "3.99");
        // unknown method: no method, value zero
        assertItem("XX", null, "0");

        // promotional product: IT an item, MS a merchandise hierarchy group, PG a merchandise set, else nothing
        assertEquals("4711", itemWithProduct("IT").getItemList().get(0).getItemID());
        assertEquals("MHG1", itemWithProduct("MS").getMhgList().get(0).getMhgID());
        assertEquals(7L, itemWithProduct("PG").getMerchandiseSet().getMerchandiseSetID());
        // The product carries an item ID, a hierarchy group ID and a merchandise set ID at once,
        // so all three being null shows that an unknown type code takes none of them.
        MatchingItemSO unknown = itemWithProduct("XX");
        assertNull(unknown.getItemList());
        assertNull(unknown.getMhgList());
        assertNull(unknown.getMerchandiseSet());

        // rule: SAP combination codes && || ST; control codes PO and SU; any other code leaves the field empty
        assertSame(MixAndMatchCombinationTypeEnum.AND, mixAndMatchRule("&&", "PO").getCombinationCode());
        assertSame(MixAndMatchCombinationTypeEnum.OR, mixAndMatchRule("||", "PO").getCombinationCode());
        assertSame(MixAndMatchCombinationTypeEnum.ST, mixAndMatchRule("ST", "PO").getCombinationCode());
        // The spelled-out word AND is not one of the SAP codes; only the symbol && gives the AND
        // constant.
        assertNull(mixAndMatchRule("AND", "PO").getCombinationCode());
        // Both rules here use &&, so only the control code differs and is checked on its own.
        assertSame(RuleControlTypeEnum.PO, mixAndMatchRule("&&", "PO").getTransactionControlBreakCode());
        assertSame(RuleControlTypeEnum.SU, mixAndMatchRule("&&", "SU").getTransactionControlBreakCode());
    }

    @Test
    void couponConsumptionTypeCodes() {
        assertSame(CouponConsumptionCodeEnum.CONSUME, consumption("00"));
        assertSame(CouponConsumptionCodeEnum.CONSUME_PER_ITEM, consumption("01"));
        assertSame(CouponConsumptionCodeEnum.NOT_CONSUMED, consumption("02"));
        assertSame(CouponConsumptionCodeEnum.CONSUME_PER_DIFFERENT_ITEM, consumption("03"));
        // no code: none set; an unknown code is rejected
        assertNull(consumption(""));
        // Unlike the other code fields, where an unknown code gives null or keeps its code, an
        // unknown consumption code makes the mapping throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> consumption("04"));
    }

    private PromotionConditionRuleSO rule(long calculationBaseSequence, String chooseItemMethod,
            String calculationBase) {
        PriceDerivationRule rule = new PriceDerivationRule();
        rule.setCalculationBaseSequence(calculationBaseSequence);
        rule.setChooseItemMethodCode(chooseItemMethod);
        rule.setCalculationBase(calculationBase);
        return mapping.mapPriceDerivationRule(rule);
    }

    /**
     * Returns Object so assertSame and assertNull can compare the result with the enum constants
     * whatever type the getter declares.
     */
    private Object thresholdType(String code) {
        ItemPriceDerivationRuleEligibility eligibility = new ItemPriceDerivationRuleEligibility();
        eligibility.setThresholdTypeCode(code);
        return mapping.mapItemPriceDerivationRuleEligibility(eligibility).getThresholdTypeCode();
    }

    private void assertItem(String methodCode, ReductionMethodMixAndMatchEnum expectedMethod, String expectedValue) {
        MixAndMatchPriceDerivationItem item = new MixAndMatchPriceDerivationItem();
        item.setPriceModificationMethodCode(methodCode);
        item.setPriceModificationPercent(BigDecimal.TEN);
        item.setPriceModificationAmount(new BigDecimal("1.50"));
        item.setNewPriceAmount(new BigDecimal("3.99"));
        MatchingItemSO mapped = mapping.mapMixAndMatchPriceDerivationItem(item);
        // The method code is passed as the failure message, so a failing case names the code it
        // came from.
        assertSame(expectedMethod, mapped.getReductionMethodCode(), methodCode);
        // compareTo ignores scale, so 10 matches BigDecimal.TEN and 1.50 matches 1.5, where equals
        // would also compare the scales.
        assertEquals(0, new BigDecimal(expectedValue).compareTo(mapped.getValue()), methodCode);
    }

    /**
     * The three IDs are set every time, so the type code alone decides which of them reaches the
     * mapped item.
     */
    private MatchingItemSO itemWithProduct(String typeCode) {
        PromotionalProduct product = new PromotionalProduct();
        product.setTypeCode(typeCode);
        product.setItemID("4711");
        product.setMerchandiseHierarchyGroupID("MHG1");
        product.setMerchandiseSetID(7L);
        MixAndMatchPriceDerivationItem item = new MixAndMatchPriceDerivationItem();
        item.setPromotionalProduct(product);
        return mapping.mapMixAndMatchPriceDerivationItem(item);
    }

    private MixAndMatchPromotionConditionRuleSO mixAndMatchRule(String combinationCode, String controlCode) {
        MixAndMatchPriceDerivationRule rule = new MixAndMatchPriceDerivationRule();
        rule.setCombinationCode(combinationCode);
        rule.setPriceRuleControlCode(controlCode);
        return mapping.mapMixAndMatchPriceDerivationRule(rule);
    }

    /**
     * Returns Object for the same reason as thresholdType; the exception check calls this helper
     * in a lambda, so the exception must come from the mapping call.
     */
    private Object consumption(String code) {
        CouponPriceDerivationRuleEligibility eligibility = new CouponPriceDerivationRuleEligibility();
        eligibility.setConsumptionTypeCode(code);
        return mapping.mapCouponPriceDerivationRuleEligibility(eligibility).getConsumptionTypeCode();
    }
}
