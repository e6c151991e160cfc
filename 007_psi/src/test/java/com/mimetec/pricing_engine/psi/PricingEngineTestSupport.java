package com.mimetec.pricing_engine.psi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mimetec.pricing_engine.psi.configuration.PricingEngineConfiguration;
import com.sap.ppengine.client.dto.ARTSCommonHeaderType;
import com.sap.ppengine.client.dto.BusinessUnitCommonData;
import com.sap.ppengine.client.dto.DiscountBase;
import com.sap.ppengine.client.dto.IDCommonData;
import com.sap.ppengine.client.dto.ItemBase;
import com.sap.ppengine.client.dto.ItemDomainSpecific;
import com.sap.ppengine.client.dto.LineItemDomainSpecific;
import com.sap.ppengine.client.dto.MerchandiseHierarchyCommonData;
import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.client.dto.PriceCalculateBase;
import com.sap.ppengine.client.dto.PriceCalculateResponse;
import com.sap.ppengine.client.dto.QuantityCommonData;
import com.sap.ppengine.client.dto.RetailPriceModifierDomainSpecific;
import com.sap.ppengine.client.dto.SaleBase;
import com.sap.ppengine.client.dto.ShoppingBasketBase;
import com.sap.ppengine.client.dto.UnitPriceCommonData;
import com.sap.ppengine.client.service.PromotionPricingService;
import com.sap.ppengine.dataaccess.promotion.InMemoryPromotionService;
import com.sap.ppengine.dataaccess.promotion.PromotionService;
import com.sap.ppengine.dataaccess.promotion.entities.ItemPriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.ItemPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.MerchandiseHierarchyPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.PriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.Promotion;
import com.sap.ppengine.dataaccess.promotion.entities.PromotionPriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.TotalPurchaseMarketBasketPriceDerivationRuleEligibility;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.datatype.DatatypeFactory;

import org.junit.jupiter.api.AfterEach;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Base of the end-to-end tests: runs PriceCalculate requests through the engine's own configuration
 * ({@link PricingEngineConfiguration}) over promotion master data that the test puts into an
 * {@link InMemoryPromotionService}, and builds the requests and master data the tests need.
 */
public abstract class PricingEngineTestSupport {

    protected static final String BUSINESS_UNIT = "STORE-1";
    /**
     * The request's date and time lie inside this validity window; promotions and eligibilities
     * moved out of it would not apply.
     */
    protected static final Timestamp VALID_FROM = Timestamp.valueOf("2026-01-01 00:00:00");
    protected static final Timestamp VALID_TO = Timestamp.valueOf("2027-12-31 23:59:59");
    protected static final String STATUS_ACTIVE = "AC";

    /**
     * JUnit creates a new instance per test method by default, so every test starts with empty
     * master data and config.
     */
    protected final InMemoryPromotionService masterData = new InMemoryPromotionService();
    protected final Map<String, String> config = new HashMap<>();
    private AnnotationConfigApplicationContext context;

    /**
     * The context is null when a test never calculated.
     */
    @AfterEach
    void closeContext() {
        if (context != null) {
            context.close();
        }
    }

    /**
     * Prices the request through the engine.
     */
    protected PriceCalculateResponse calculate(PriceCalculate request) {
        return bean(PromotionPricingService.class).calculate(request, config);
    }

    /**
     * A bean of the engine, started once per test over the test's master data.
     */
    protected <T> T bean(Class<T> type) {
        // Started on first use, so a test fills masterData and config before calling; the engine
        // gets this test's masterData instance itself as its PromotionService.
        if (context == null) {
            context = new AnnotationConfigApplicationContext();
            context.registerBean(PromotionService.class, () -> masterData);
            context.register(PricingEngineConfiguration.class);
            // Refresh comes after both registrations; beans registered later would not be picked
            // up.
            context.refresh();
        }
        return context.getBean(type);
    }

    // ---- requests

    protected static PriceCalculate request(LineItemDomainSpecific... lineItems) {
        ARTSCommonHeaderType header = new ARTSCommonHeaderType();
        header.setMessageID(new ARTSCommonHeaderType.MessageID());
        header.getMessageID().setValue("MSG-1");
        header.setMessageType("Request");
        BusinessUnitCommonData businessUnit = new BusinessUnitCommonData();
        businessUnit.setValue(BUSINESS_UNIT);
        header.getBusinessUnit().add(businessUnit);

        PriceCalculateBase body = new PriceCalculateBase();
        body.setTransactionID(new IDCommonData());
        body.getTransactionID().setValue("T-1");
        body.setDateTime(new ARTSCommonHeaderType.DateTime());
        // This time must stay inside VALID_FROM to VALID_TO.
        body.getDateTime().setValue(DatatypeFactory.newDefaultInstance().newXMLGregorianCalendar("2026-12-10T12:00:00"));
        body.setCalculationMode("Basket");
        body.setShoppingBasket(new ShoppingBasketBase());
        // Line items keep the order of the arguments; responseSale reads the response by that
        // index.
        body.getShoppingBasket().getLineItem().addAll(List.of(lineItems));

        PriceCalculate request = new PriceCalculate();
        request.setARTSHeader(header);
        request.getPriceCalculateBody().add(body);
        return request;
    }

    /**
     * A sale line item: quantity pieces of an item at a unit price.
     */
    protected static LineItemDomainSpecific sale(int sequenceNumber, String itemID, String unitPrice, String quantity) {
        SaleBase sale = new SaleBase();
        fillItem(sale, itemID, unitPrice, quantity);
        LineItemDomainSpecific lineItem = new LineItemDomainSpecific();
        // Tests pass the argument position as the sequence number.
        lineItem.getSequenceNumber().add(BigInteger.valueOf(sequenceNumber));
        lineItem.setSale(sale);
        return lineItem;
    }

    protected static void fillItem(ItemDomainSpecific item, String itemID, String unitPrice, String quantity) {
        item.getItemID().add(new ItemBase.ItemID());
        item.getItemID().get(0).setValue(itemID);
        item.setRegularSalesUnitPrice(new UnitPriceCommonData());
        // new BigDecimal("4.50") keeps scale 2; assertAmount ignores scale anyway.
        item.getRegularSalesUnitPrice().setValue(new BigDecimal(unitPrice));
        item.getRegularSalesUnitPrice().setCurrency("EUR");
        QuantityCommonData itemQuantity = new QuantityCommonData();
        itemQuantity.setValue(new BigDecimal(quantity));
        // One unit per piece, in pieces (PCE), the unit the item eligibilities ask for.
        itemQuantity.setUnits(BigDecimal.ONE);
        itemQuantity.setUnitOfMeasureCode("PCE");
        item.getQuantity().add(itemQuantity);
    }

    /**
     * The sale item of the response's line item with the given index.
     */
    protected static SaleBase responseSale(PriceCalculateResponse response, int index) {
        // The index counts every line item, so the index of a discount line gives a null sale.
        return responseLineItems(response).get(index).getSale();
    }

    protected static List<LineItemDomainSpecific> responseLineItems(PriceCalculateResponse response) {
        // Requests here have one body, so only the first response body is read.
        return response.getPriceCalculateBody().get(0).getShoppingBasket().getLineItem();
    }

    // ---- master data

    /**
     * A promotion with one condition: the given eligibility, the given rule, in the given sequence and
     * resolution. The condition's ID is the promotion's ID.
     */
    protected Promotion promotion(long promotionID, long sequence, long resolution, long ruleID, long eligibilityID) {
        Promotion promotion = new Promotion();
        promotion.setPromotionID(promotionID);
        promotion.setExternalPromotionID("P-" + promotionID);
        promotion.setEffectiveDate(VALID_FROM);
        promotion.setExpiryDate(VALID_TO);
        masterData.getPromotions().add(promotion);

        PromotionPriceDerivationRule condition = new PromotionPriceDerivationRule();
        // The condition takes the promotion's ID, so each promotion has exactly one condition,
        // which condition(promotionID) relies on.
        condition.setPromotionPriceDerivationRuleID(promotionID);
        condition.setPromotionID(promotionID);
        condition.setPriceDerivationRuleID(ruleID);
        condition.setPriceDerivationRuleEligibilityID(eligibilityID);
        condition.setSequence(sequence);
        condition.setResolution(resolution);
        masterData.getPromotionPriceDerivationRules().add(condition);
        return promotion;
    }

    /**
     * A simple discount rule (type RB): price rule control code (PO line item, SU subtotal), price modification
     * method (amount RS, RT; percent RP, TP, T2; new price PS, PT, ST) and its value.
     */
    protected ItemPriceDerivationRule simpleDiscountRule(long ruleID, String controlCode, String methodCode,
            String value) {
        ItemPriceDerivationRule rule = new ItemPriceDerivationRule();
        rule.setPriceDerivationRuleID(ruleID);
        rule.setTypeCode("RB");
        rule.setStatusCode(STATUS_ACTIVE);
        rule.setPriceRuleControlCode(controlCode);
        rule.setDiscountMethodCode("00");
        rule.setDecimalPlaces(2);
        rule.setPriceModificationMethodCode(methodCode);
        // The value goes into exactly one field: percent for RP, TP and T2, new price for PS, PT
        // and ST, amount otherwise.
        if (List.of("RP", "TP", "T2").contains(methodCode)) {
            rule.setPriceModificationPercent(new BigDecimal(value));
        } else if (List.of("PS", "PT", "ST").contains(methodCode)) {
            rule.setNewPriceAmount(new BigDecimal(value));
        } else {
            rule.setPriceModificationAmount(new BigDecimal(value));
        }
        masterData.getItemPriceDerivationRules().add(rule);
        return rule;
    }

    /**
     * An item eligibility of the condition with the given ID: the item in pieces, from one piece on (QUT).
     */
    protected ItemPriceDerivationRuleEligibility itemEligibility(long eligibilityID, long conditionID, String itemID) {
        ItemPriceDerivationRuleEligibility eligibility = new ItemPriceDerivationRuleEligibility();
        eligibility(eligibility, eligibilityID, conditionID, "ITEM");
        eligibility.setItemID(itemID);
        eligibility.setUnitOfMeasureCode("PCE");
        eligibility.setThresholdTypeCode("QUT");
        eligibility.setThresholdQuantity(BigDecimal.ONE);
        // A limit of 99999 pieces does not bind in any basket these tests build.
        eligibility.setLimitQuantity(new BigDecimal("99999"));
        masterData.getItemEligibilities().add(eligibility);
        return eligibility;
    }

    /**
     * Fills the fields every eligibility has; a top-level eligibility is its own parent and root.
     */
    protected static <E extends PriceDerivationRuleEligibility> E eligibility(E eligibility, long eligibilityID,
            long conditionID, String typeCode) {
        eligibility.setPriceDerivationRuleEligibilityID(eligibilityID);
        // Top-level: parent and root are the eligibility itself; childOf replaces both for a
        // nested one.
        eligibility.setParentPriceDerivationRuleEligibilityID(eligibilityID);
        eligibility.setRootPriceDerivationRuleEligibilityID(eligibilityID);
        eligibility.setPromotionPriceDerivationRuleID(conditionID);
        eligibility.setTypeCode(typeCode);
        eligibility.setStatusCode(STATUS_ACTIVE);
        eligibility.setEffectiveDate(VALID_FROM);
        eligibility.setExpiryDate(VALID_TO);
        return eligibility;
    }

    // ---- subtotal discounts

    /**
     * The Discount line item of the response (a subtotal discount), or null when there is none.
     */
    protected static DiscountBase responseDiscount(PriceCalculateResponse response) {
        // Only the first discount line is returned.
        for (LineItemDomainSpecific lineItem : responseLineItems(response)) {
            if (lineItem.getDiscount() != null) {
                return lineItem.getDiscount();
            }
        }
        return null;
    }

    /**
     * Asserts the shares of a subtotal discount (amounts of the modifiers linked to the Discount line item) of the
     * response's sale line items in their order, with two decimals; null for a sale line item without share.
     */
    protected static void assertShares(PriceCalculateResponse response, String... expected) {
        List<String> shares = new ArrayList<>();
        for (LineItemDomainSpecific lineItem : responseLineItems(response)) {
            if (lineItem.getSale() != null) {
                // When several linked modifiers exist, the last one wins.
                String share = null;
                for (RetailPriceModifierDomainSpecific modifier : lineItem.getSale().getRetailPriceModifier()) {
                    if (!modifier.getItemLink().isEmpty()) {
                        // RoundingMode.UNNECESSARY throws ArithmeticException when a share needs
                        // more than two decimals: 1.5 gives "1.50", 1.505 fails.
                        share = modifier.getAmount().getValue().setScale(2, RoundingMode.UNNECESSARY).toPlainString();
                    }
                }
                shares.add(share);
            }
        }
        // Arrays.asList accepts the nulls expected for lines without a share.
        assertEquals(Arrays.asList(expected), shares);
    }

    /**
     * Asserts that an amount equals the expected figure, whatever the scale.
     */
    protected static void assertAmount(String expected, BigDecimal actual) {
        // compareTo ignores scale: "1.80" equals 1.8 and 1.800.
        assertEquals(0, new BigDecimal(expected).compareTo(actual),
                () -> "expected " + expected + " but was " + actual);
    }

    // ---- merchandise hierarchy groups and modifiers

    /**
     * Puts the line item's sale item into the merchandise hierarchy group with the given ID (qualifier "MHG").
     */
    protected static LineItemDomainSpecific inGroup(LineItemDomainSpecific lineItem, String groupID) {
        MerchandiseHierarchyCommonData group = new MerchandiseHierarchyCommonData();
        // The ID "MHG" must match the qualifier of the group eligibilities.
        group.setID("MHG");
        group.setValue(groupID);
        lineItem.getSale().getMerchandiseHierarchy().add(group);
        return lineItem;
    }

    /**
     * A merchandise hierarchy group eligibility (qualifier "MHG") of the condition with the given ID, from one
     * piece on (QUT).
     */
    protected MerchandiseHierarchyPriceDerivationRuleEligibility groupEligibility(long eligibilityID,
            long conditionID, String groupID) {
        MerchandiseHierarchyPriceDerivationRuleEligibility eligibility =
                eligibility(new MerchandiseHierarchyPriceDerivationRuleEligibility(), eligibilityID, conditionID, "MSTR");
        eligibility.setMerchandiseHierarchyGroupID(groupID);
        eligibility.setMerchandiseHierarchyGroupIDQualifier("MHG");
        eligibility.setThresholdTypeCode("QUT");
        eligibility.setThresholdQuantity(BigDecimal.ONE);
        eligibility.setLimitQuantity(new BigDecimal("99999"));
        masterData.getMerchandiseHierarchyEligibilities().add(eligibility);
        return eligibility;
    }

    /**
     * A total purchase eligibility of the condition with the given ID: met from the given basket amount on.
     */
    protected TotalPurchaseMarketBasketPriceDerivationRuleEligibility totalPurchaseEligibility(long eligibilityID,
            long conditionID, String triggerAmount) {
        TotalPurchaseMarketBasketPriceDerivationRuleEligibility eligibility =
                eligibility(new TotalPurchaseMarketBasketPriceDerivationRuleEligibility(), eligibilityID, conditionID,
                        "TOTL");
        eligibility.setTransactionItemTotalRetailTriggerAmount(new BigDecimal(triggerAmount));
        masterData.getTotalPurchaseEligibilities().add(eligibility);
        return eligibility;
    }

    /**
     * Asserts that the sale item has exactly one retail price modifier, of the given promotion and rule, with the
     * given amount, percent, previous and new price, and the matching rule reference.
     */
    protected static void assertModifier(SaleBase sale, String promotionID, String ruleID, String amount,
            String percent, String previousPrice, String newPrice) {
        // Exactly one modifier; a second promotion on the same item fails here.
        assertEquals(1, sale.getRetailPriceModifier().size());
        RetailPriceModifierDomainSpecific modifier = sale.getRetailPriceModifier().get(0);
        assertAmount(amount, modifier.getAmount().getValue());
        assertAmount(percent, modifier.getPercent().getValue());
        assertAmount(previousPrice, modifier.getPreviousPrice().getValue());
        assertAmount(newPrice, modifier.getNewPrice().getValue());
        assertEquals(promotionID, modifier.getPromotionID().getValue());
        assertEquals(ruleID, modifier.getPriceDerivationRule().get(0).getPriceDerivationRuleID());
        // Only the first rule reference of the sale is checked.
        assertEquals(promotionID, sale.getPromotionPriceDerivationRuleReference().get(0).getPromotionID());
        assertEquals(ruleID, sale.getPromotionPriceDerivationRuleReference().get(0).getPriceDerivationRuleID());
    }

    /**
     * The item's modifiers from line item promotions (those without a link to a discount line item), in their
     * order, each as "promotion ID=amount".
     */
    protected static List<String> lineModifierAmounts(ItemDomainSpecific item) {
        List<String> amounts = new ArrayList<>();
        for (RetailPriceModifierDomainSpecific modifier : item.getRetailPriceModifier()) {
            if (modifier.getItemLink().isEmpty()) {
                // stripTrailingZeros turns 2.00 into "2" and 0.50 into "0.5"; toPlainString keeps
                // 10 from showing as "1E+1".
                amounts.add(modifier.getPromotionID().getValue() + "="
                        + modifier.getAmount().getValue().stripTrailingZeros().toPlainString());
            }
        }
        return amounts;
    }

    /**
     * The response's discount line items (transaction promotions), in their order, each as "promotion ID=amount".
     */
    protected static List<String> discountAmounts(PriceCalculateResponse response) {
        List<String> amounts = new ArrayList<>();
        for (LineItemDomainSpecific lineItem : responseLineItems(response)) {
            if (lineItem.getDiscount() != null) {
                amounts.add(lineItem.getDiscount().getPromotionID().getValue() + "="
                        + lineItem.getDiscount().getAmount().getValue().stripTrailingZeros().toPlainString());
            }
        }
        return amounts;
    }

    /**
     * The condition (promotion price derivation rule) that {@link #promotion} made for the promotion.
     */
    protected PromotionPriceDerivationRule condition(long promotionID) {
        // Throws NoSuchElementException when promotion() was never called for this ID.
        return masterData.getPromotionPriceDerivationRules().stream()
                .filter(condition -> condition.getPromotionID() == promotionID).findFirst().orElseThrow();
    }
}
