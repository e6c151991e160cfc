/*
 * Checks a manufacturer coupon's start and expiration dates against the transaction's promotion
 * date, with and without grace days. The validator reads the promotion timestamp from the
 * transaction and the grace period from the context's configuration, so both must be set on the
 * context before it is called. A date left null sets no bound on that side.
 */
package com.mimetec.pricing_engine.core.adhoc.mapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mimetec.pricing_engine.api.context.ContextMode;
import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.BusinessErrorException;
import com.mimetec.pricing_engine.common.impl.PricingEngineDefaultObjectFactory;
import com.mimetec.pricing_engine.common.impl.context.ContextImpl;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.ManufacturerCouponDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.RetailTransactionDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.TransactionDefault;

import java.sql.Timestamp;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;

/**
 * The validity period of a manufacturer coupon on the promotion date 2026-12-10: start and expiration date included,
 * the expiration moved by the configured grace days.
 */
class ManufacturerCouponValidityPeriodValidatorTest {

    private final ManufacturerCouponValidityPeriodValidator validator = new ManufacturerCouponValidityPeriodValidator();

    @Test
    void validityPeriodWithAndWithoutGraceDays() {
        // A fresh context supplies the configuration the validator reads the grace period from; it
        // stays unset until the second half of the test.
        ContextImpl context = new ContextImpl(new PricingEngineDefaultObjectFactory(), ContextMode.STANDARD);
        TransactionDefault transaction = new TransactionDefault();
        RetailTransactionDefault retailTransaction = new RetailTransactionDefault();
        // The time 18:00 does not push the coupon past its expiration day: a coupon expiring on
        // 2026-12-10 is still valid on that evening.
        retailTransaction.setPromotionTimestamp(Timestamp.valueOf("2026-12-10 18:00:00"));
        transaction.setRetailTransaction(retailTransaction);
        context.setTransaction(transaction);

        // no grace days (the default): valid from the start date up to and including the expiration date
        assertTrue(validator.isManufacturerCouponValid(context, coupon(null, null)));
        assertTrue(validator.isManufacturerCouponValid(context, coupon("2026-12-10", "2026-12-10")));
        // An expiration date of 2026-12-09 lies one day before the promotion date, so with no
        // grace days the coupon has expired.
        assertInvalid(context, coupon(null, "2026-12-09"));
        assertInvalid(context, coupon("2026-12-11", null));
        // one grace day: expired yesterday is still valid today, the day before is not; the start date has no grace
        context.getConfiguration().setManufacturerCouponGracePeriod(1);
        // With one grace day, 2026-12-09 + 1 = 2026-12-10 reaches the promotion date; with
        // 2026-12-08, 2026-12-08 + 1 = 2026-12-09 falls short.
        assertTrue(validator.isManufacturerCouponValid(context, coupon(null, "2026-12-09")));
        assertInvalid(context, coupon(null, "2026-12-08"));
        assertInvalid(context, coupon("2026-12-11", null));
    }

    /**
     * An invalid coupon is signalled by a BusinessErrorException carrying GKR_100511, not by a
     * false return, so the check runs inside assertThrows.
     */
    private void assertInvalid(ContextImpl context, ManufacturerCouponDefaultSO coupon) {
        BusinessErrorException error = assertThrows(BusinessErrorException.class,
                () -> validator.isManufacturerCouponValid(context, coupon));
        assertEquals(BusinessErrorCodes.GKR_100511.getErrorID(), error.getErrorID());
    }

    /**
     * A null string leaves that date null; the others must be ISO dates (yyyy-MM-dd) for
     * LocalDate.parse.
     */
    private static ManufacturerCouponDefaultSO coupon(String startDate, String expirationDate) {
        ManufacturerCouponDefaultSO coupon = new ManufacturerCouponDefaultSO();
        coupon.setStartDate(startDate == null ? null : LocalDate.parse(startDate));
        coupon.setExpirationDate(expirationDate == null ? null : LocalDate.parse(expirationDate));
        return coupon;
    }
}
