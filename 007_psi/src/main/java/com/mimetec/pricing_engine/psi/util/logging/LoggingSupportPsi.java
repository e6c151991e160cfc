package com.mimetec.pricing_engine.psi.util.logging;

import com.mimetec.pricing_engine.common.impl.logging.LoggingSupport;
import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.client.dto.PriceCalculateResponse;

/**
 * Support function for creating logging entries.
 */
public class LoggingSupportPsi {

    /**
     * Private constructor because we don't want to instantiate
     */
    private LoggingSupportPsi() {
    }

    /**
     * Prepares StringBuilder with priceCalculate data.<br>
     * <b>Caller should check for logging-support before.</b>
     *
     * @param priceCalculate
     * @return priceCalculate prepared StringBuilder
     */
    public static StringBuilder logPriceCalculate(final PriceCalculate priceCalculate) {
        return LoggingSupportPsi.logPriceCalculate(null, priceCalculate);
    }

    /**
     * Adds priceCalculate data to existing/provide StringBuilder.<br>
     * <b>Caller should check for logging-support before.</b>
     * If the sb parameter is null the method returns a new StringBuilder.
     *
     * @param sb              optional stringBuilder (new is created, if null is given)
     * @param priceCalculate
     * @return priceCalculate prepared StringBuilder (same as input value)
     */
    public static StringBuilder logPriceCalculate(final StringBuilder sb, final PriceCalculate priceCalculate) {
        final StringBuilder sb2 = LoggingSupport.getStringBuilder(sb);

        if (priceCalculate != null) {
            sb2.append("PriceCalculate[");
            sb2.append(priceCalculate.getInternalMajorVersion())
                    .append('.')
                    .append(priceCalculate.getInternalMinorVersion());
            // Get message ID
            if (priceCalculate.getARTSHeader() != null && priceCalculate.getARTSHeader().getMessageID() != null) {
                sb2.append(" msgID=");
                sb2.append(priceCalculate.getARTSHeader().getMessageID().getValue());
            } else {
                sb2.append(" msgID not set");
            }
            sb2.append("] ");
        } else {
            sb2.append("null ");
        }

        return sb2;
    }

    /**
     * Prepares StringBuilder with priceCalculateResponse data.<br>
     * <b>Caller should check for logging-support before.</b>
     *
     * @param priceCalculateResponse
     * @return priceCalculateResponse prepared StringBuilder
     */
    public static StringBuilder logPriceCalculateResponse(final PriceCalculateResponse priceCalculateResponse) {
        return LoggingSupportPsi.logPriceCalculateResponse(null, priceCalculateResponse);
    }

    /**
     * Adds priceCalculateResponse data to existing/provide StringBuilder.<br>
     * <b>Caller should check for logging-support before.</b>
     * If the sb parameter is null the method returns a new StringBuilder.
     *
     * @param sb                     optional stringBuilder (new is created, if null is given)
     * @param priceCalculateResponse
     * @return priceCalculateResponse prepared StringBuilder (same as input value)
     */
    public static StringBuilder logPriceCalculateResponse(final StringBuilder sb, final PriceCalculateResponse priceCalculateResponse) {
        final StringBuilder sb2 = LoggingSupport.getStringBuilder(sb);

        if (priceCalculateResponse != null) {
            sb2.append("PriceCalculateResponse[");
            sb2.append(priceCalculateResponse.getInternalMajorVersion())
                    .append('.')
                    .append(priceCalculateResponse.getInternalMinorVersion());
            // Get message ID
            if (priceCalculateResponse.getARTSHeader() != null && priceCalculateResponse.getARTSHeader().getMessageID() != null) {
                sb2.append(" msgID=");
                sb2.append(priceCalculateResponse.getARTSHeader().getMessageID().getValue());
            } else {
                sb2.append(" msgID not set");
            }
            sb2.append("] ");
        } else {
            sb2.append("null ");
        }

        return sb2;
    }
}
