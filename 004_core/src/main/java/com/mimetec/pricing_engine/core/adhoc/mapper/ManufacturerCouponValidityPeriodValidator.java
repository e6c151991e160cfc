/*
 * Checks that the promotion timestamp's date falls within the coupon's validity period, with the
 * expiration date pushed back by the configured grace period. A missing start date leaves no lower
 * bound, and a missing expiration date leaves no upper bound. An invalid coupon is logged and
 * passed to handleInvalidManufacturerCoupon, which throws a business exception. That exception
 * carries the period and the current date, both formatted as yyMMdd.
 */
package com.mimetec.pricing_engine.core.adhoc.mapper;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.common.adhoc.mapper.ManufacturerCouponValidator;
import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

@Order(1000)
public class ManufacturerCouponValidityPeriodValidator implements ManufacturerCouponValidator {

    private static final Logger LOGGER = LoggerFactory.getLogger(ManufacturerCouponValidityPeriodValidator.class);

    @Override
    public boolean isManufacturerCouponValid(Context context, ManufacturerCouponSO manufacturerCoupon) {
        Integer gracePeriod = context.getConfiguration().getManufacturerCouponGracePeriod();
        LocalDate startDate = manufacturerCoupon.getStartDate();
        LocalDate expirationDate = manufacturerCoupon.getExpirationDate();
        Timestamp transactionTimeStamp = context.getPromotionTimestamp();
        LocalDate currentDate = transactionTimeStamp.toLocalDateTime().toLocalDate();

        // For example, with a grace period of 3, a coupon that expires on day D is still valid on
        // D+3 and expired on D+4.
        expirationDate = expirationDate != null ? expirationDate.plusDays(gracePeriod) : null;

        // The start day itself counts as effective, because only dates strictly before it fail.
        boolean isCouponEffective = startDate == null || !currentDate.isBefore(startDate);
        boolean isCouponExpired = expirationDate != null && currentDate.isAfter(expirationDate);
        boolean isManufacturerCouponValid = isCouponEffective && !isCouponExpired;

        if (!isManufacturerCouponValid) {
            // This call throws, so a false result reaches the caller only if a subclass overrides
            // it without throwing.
            handleInvalidManufacturerCoupon(context, manufacturerCoupon);
        }
        return isManufacturerCouponValid;
    }

    protected void handleInvalidManufacturerCoupon(Context context, ManufacturerCouponSO manufacturerCoupon) {
        LocalDate currentDate = context.getPromotionTimestamp().toLocalDateTime().toLocalDate();
        LocalDate startDate = manufacturerCoupon.getStartDate();
        LocalDate expirationDate = manufacturerCoupon.getExpirationDate();

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyMMdd");
        // These are the coupon's stored dates, so the end shown is the expiration date without the
        // grace period. A missing date appears as an empty string.
        String start = startDate != null ? formatter.format(startDate) : "";
        String end = expirationDate != null ? formatter.format(expirationDate) : "";

        LOGGER.error("Manufacturer coupon is invalid: validity period considering configured grace period is [{} - {}].", start, end);

        // The exception states the period as "[start - end]" and gives the transaction date as the
        // actual value.
        throw BusinessErrorCodes.GKR_100511.createException(new ElementInfo("ManufacturerCoupon", null, null),
                new ErrorAssertion("[" + start + " - " + end + "]", formatter.format(currentDate)), null);

    }

    @Override
    public boolean supports(Context context) {
        return context != null;
    }
}
