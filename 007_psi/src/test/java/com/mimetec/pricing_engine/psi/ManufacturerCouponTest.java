package com.mimetec.pricing_engine.psi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.BusinessErrorException;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionManufacturerCouponSummary;
import com.mimetec.pricing_engine.model.transaction.Transaction;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.RetailTransactionDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.RetailTransactionManufacturerCouponSummaryDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.SaleReturnLineItemDefault;
import com.mimetec.pricing_engine.psi.context.RequestContextSAP;
import com.mimetec.pricing_engine.service.api.PricingService;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * GS1 manufacturer coupons, priced through {@link PricingService#calculateTransaction} with a model transaction
 * (the SAP request has no field for a manufacturer coupon).
 */
class ManufacturerCouponTest extends PricingEngineTestSupport {

    @Test
    void couponGivesItsSaveValueOnOnePieceOfTheMatchingItem() {
        config.put("manufacturerCouponGracePeriod", "3");
        // The expiry is yyMMdd, checked against the transaction's promotion timestamp plus the
        // grace days.
        Transaction result = calculateTransaction(coupon("261207"));

        // expired 2026-12-07, 3 days of grace: still valid on 2026-12-10.
        // Save value 1.50 off one piece (purchase requirement 1 piece): 2 x 4.00 = 8.00 - 1.50 = 6.50
        RetailTransaction retailTransaction = result.getRetailTransaction();
        List<RetailPriceModifier> modifiers = retailTransaction.getRetailTransactionLineItemList().get(0)
                .getSaleReturnLineItem().getRetailPriceModifierList();
        assertEquals(1, modifiers.size());
        // The model modifier carries the reduction as a negative amount, while the summary totals
        // it as positive 1.50.
        assertEquals(0, new BigDecimal("-1.50").compareTo(modifiers.get(0).getAmount()));
        // Only one of the 2 pieces is discounted, because the purchase requirement is 1 piece.
        assertEquals(0, BigDecimal.ONE.compareTo(modifiers.get(0).getAppliedQuantity()));
        assertEquals(0, new BigDecimal("6.50").compareTo(modifiers.get(0).getExtendedAmountAfterModification()));

        RetailTransactionManufacturerCouponSummary summary =
                retailTransaction.getRetailTransactionManufacturerCouponSummaryList().get(0);
        assertEquals(0, new BigDecimal("1.50").compareTo(summary.getTotalAmount()));
        assertEquals(0, BigDecimal.ONE.compareTo(summary.getAppliedCount()));
        // Offer and company codes are parsed from the scan code, the only coupon input.
        assertEquals("654321", summary.getManufacturerOfferCode());
        assertEquals("123456", summary.getManufacturerCompanyCode());
        assertEquals((short) 0, summary.getSaleLineItemValidationList().get(0).getKey().getSaleLineItemSequenceNumber());
    }

    @Test
    void couponPastItsGracePeriodRejectsTheTransaction() {
        config.put("manufacturerCouponGracePeriod", "3");

        // expired 2026-12-06, 3 days of grace: valid up to 2026-12-09, not on 2026-12-10
        BusinessErrorException error = assertThrows(BusinessErrorException.class,
                () -> calculateTransaction(coupon("261206")));
        // The model path throws the business error rather than returning it in a response.
        assertEquals(BusinessErrorCodes.GKR_100511.getErrorID(), error.getErrorID());
    }

    private Transaction calculateTransaction(String scanCode) {
        Transaction transaction = transaction(bean(ITransactionFactory.class), scanCode);
        // the request context only reaches PromotionService.initialize; the in-memory master data needs no request
        return bean(PricingService.class).calculateTransaction(transaction, config, new RequestContextSAP(null));
    }

    /**
     * A basket of two pieces of an item of company 123456, family 789, at 4.00 each, and one manufacturer coupon.
     */
    private static Transaction transaction(ITransactionFactory factory, String scanCode) {
        // The transaction, line item and sale item keys all share this group ID and transaction
        // ID.
        Long businessUnitGroupID = 100000000000000014L;
        String transactionID = "T-1";
        Transaction transaction = factory.createTransaction();
        transaction.setBusinessUnitID(BUSINESS_UNIT);
        transaction.getKey().setBusinessUnitGroupID(businessUnitGroupID);
        transaction.getKey().setTransactionID(transactionID);

        RetailTransaction retailTransaction = factory.createRetailTransaction();
        retailTransaction.getKey().setTransactionID(transactionID);
        // The coupon's expiry and grace period are measured against this timestamp.
        retailTransaction.setPromotionTimestamp(Timestamp.valueOf("2026-12-10 12:00:00"));
        retailTransaction.setRetailTransactionCustomerList(new ArrayList<>());
        transaction.setRetailTransaction(retailTransaction);

        RetailTransactionLineItem lineItem = factory.createRetailTransactionLineItem();
        lineItem.getKey().setBusinessUnitGroupID(businessUnitGroupID);
        lineItem.getKey().setTransactionID(transactionID);
        lineItem.getKey().setRetailTransactionLineItemSequenceNumber((short) 0);
        lineItem.setRetailTransactionLineItemTypeCode("SR");
        SaleReturnLineItemDefault item = (SaleReturnLineItemDefault) factory.createSaleReturnLineItem();
        item.getKey().setBusinessUnitGroupID(businessUnitGroupID);
        item.getKey().setTransactionID(transactionID);
        item.getKey().setRetailTransactionLineItemSequenceNumber((short) 0);
        item.setActionCode("SI");
        item.setItemType("CO");
        item.setItemID("4711");
        item.setActualUnitPrice(new BigDecimal("4.00"));
        item.setQuantity(2);
        item.setUnits(BigDecimal.ONE);
        item.setUnitOfMeasureCode("PCE");
        // 2 x 4.00, which stays consistent with the unit price and quantity.
        item.setExtendedAmount(new BigDecimal("8.00"));
        item.setDiscountFlag(true);
        item.setQuantityInputMethod("01");
        item.setPriceTypeCode("00");
        // Company and family must equal the coupon's 123456 and 789 for the coupon's rule to match
        // this item.
        item.setCompanyCode("123456");
        item.setFamilyCode("789");
        lineItem.setSaleReturnLineItem(item);
        List<RetailTransactionLineItem> lineItems = new ArrayList<>();
        lineItems.add(lineItem);
        retailTransaction.setRetailTransactionLineItemList(lineItems);

        List<RetailTransactionManufacturerCouponSummary> coupons = new ArrayList<>();
        // Only the scan code is given. Totals, counts and validations are filled in by the
        // calculation.
        coupons.add(new RetailTransactionManufacturerCouponSummaryDefault(businessUnitGroupID, transactionID, scanCode));
        ((RetailTransactionDefault) retailTransaction).setRetailTransactionManufacturerCouponSummaryList(coupons);
        return transaction;
    }

    /**
     * A GS1 coupon as the parsers in 004 core.manufacturercoupon.parser read it:
     * <pre>
     * 8110         application identifier (skipped: the company code starts at index 4)
     * 0 123456     primary company code: length indicator 0 -> 0 + 6 digits
     * 654321       offer code: 6 digits
     * 3 150        save value: length indicator 3 -> 3 digits; save value code 0 (no data field 9) -> 1.50
     * 1 1          primary purchase requirement: length indicator 1 -> 1 digit: 1
     * 0            purchase requirement code 0: units (PCE) -> 1 piece
     * 789          primary family code: 3 digits
     * 3 yyMMdd     data field 3: expiration date
     * </pre>
     * No data field 1 or 2 (no further purchases), so the coupon becomes a mix-and-match rule: 1.50 off one
     * piece of company 123456, family 789.
     */
    private static String coupon(String expiry) {
        // The field widths must stay exact. Each length indicator decides how many digits follow,
        // so a 4-digit save value needs indicator 4.
        return "8110" + "0" + "123456" + "654321" + "3" + "150" + "1" + "1" + "0" + "789" + "3" + expiry;
    }
}
