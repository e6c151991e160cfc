/*
 * Collects manual promotion triggers from a transaction into the shared transaction analyzer
 * context. It first takes the triggers on each promotion-relevant sale line item and stores them
 * under that line item's key. It then takes the triggers on the retail transaction itself. A
 * trigger is passed on only when both its value and its type are non-blank. When debug logging is
 * on, it then reads the collected data back from the context and logs one summary line for
 * position triggers and one for transaction triggers.
 */
package com.mimetec.pricing_engine.core.analyzer;

import com.mimetec.pricing_engine.api.analyzer.TransactionAnalyzer;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionTrigger;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemPromotionTrigger;
import com.mimetec.pricing_engine.model.typecodes.TransactionAnalyzerType;
import com.mimetec.pricing_engine.model.typecodes.TransactionAnalyzerTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * This type of {@link TransactionAnalyzer} finds relevantly manual Triggers for the RulesEngine.
 * The transaction manual Triggers will be saved to the context {@link TransactionAnalyzerContext} for global usage.
 * The position manual Triggers will be saved to the same context, keyed by their line item.
 */
@Order(5000)
public class PromotionManualTriggerTransactionAnalyzer implements TransactionAnalyzer {

    private static final Logger LOGGER = LoggerFactory.getLogger(PromotionManualTriggerTransactionAnalyzer.class);

    @Override
    public boolean supports(TransactionAnalyzerType delimiter) {
        return TransactionAnalyzerTypeEnum.PROMOTION_MANUAL_TRIGGER.is(delimiter);
    }

    /**
     * Position triggers are collected before transaction triggers, and logging comes last because
     * it reads both result sets back from the context.
     */
    @Override
    public void analyzeTransaction(final Context context) {
        LOGGER.trace("[analyzeTransaction] Start analyzing manual triggers in transaction");

        addPositionsPromotionManualTriggersToContext(context);
        addTransactionPromotionManualTriggersToContext(context);
        logAnalyzedData(context);
    }

    /**
     * Only the context's promotion-relevant line items are walked, so triggers on any other line
     * item are ignored.
     */
    private void addPositionsPromotionManualTriggersToContext(final Context context) {

        LOGGER.trace("[addPositionsPromotionManualTriggersToContext] Analyzing position related triggers");

        for (SaleReturnLineItem saleReturnLineItem : context.getPositionPromotionRelevantLineItems()) {
            List<SaleReturnLineItemPromotionTrigger> retailTransactionPromotionTriggerList = saleReturnLineItem.getSaleReturnLineItemPromotionTriggerList();

            // A null trigger list is skipped here, while an empty list simply adds nothing in the
            // loop below.
            if (retailTransactionPromotionTriggerList == null) {
                continue;
            }
            for (SaleReturnLineItemPromotionTrigger trigger : retailTransactionPromotionTriggerList) {
                // A blank value or type (null, empty or only whitespace) drops the trigger
                // silently; for example, a trigger whose value is set but whose type is only
                // spaces is not added.
                if (StringUtils.isNotBlank(trigger.getTriggerValue()) && StringUtils.isNotBlank(trigger.getTriggerType())) {
                    // Each accepted trigger is stored under the key that ContextUtils derives from
                    // this line item.
                    context.getTransactionAnalyzerContext().addPromotionManualTriggerPositionsRelevant(ContextUtils.getLineItemKeyBySaleLineItem(context,
                            saleReturnLineItem), trigger);
                }
            }
        }
    }

    /**
     * The transaction and its retail transaction are dereferenced without null checks, so both
     * must be present when this runs.
     */
    private void addTransactionPromotionManualTriggersToContext(final Context context) {

        LOGGER.trace("[addTransactionPromotionManualTriggersToContext] Analyzing trannsaction related triggers");

        List<RetailTransactionPromotionTrigger> retailTransactionPromotionTriggerList = context.getTransaction().getRetailTransaction().getPromotionManualTriggerList();

        // A null or empty list of transaction triggers ends the method early.
        if (CollectionUtils.isEmpty(retailTransactionPromotionTriggerList)) {
            return;
        }

        for (RetailTransactionPromotionTrigger retailTransactionPromotionTrigger : retailTransactionPromotionTriggerList) {
            if (StringUtils.isNotBlank(retailTransactionPromotionTrigger.getTriggerValue())
                    && StringUtils.isNotBlank(retailTransactionPromotionTrigger.getTriggerType())) {
                context.getTransactionAnalyzerContext().addPromotionManualTriggerTransactionRelevant(retailTransactionPromotionTrigger);
            }
        }
    }

    /**
     * The log text is built only when debug is enabled, so the string assembly costs nothing
     * otherwise.
     */
    private void logAnalyzedData(final Context ctx) {
        if (LOGGER.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Promotion Manual Trigger Analyzer POSITION summary:");

            // The map is read back from the context, so the summary lists whatever position
            // triggers the context holds at this point, not just those added by this call.
            Map<RetailTransactionLineItem.Key, ArrayList<SaleReturnLineItemPromotionTrigger>> positionTriggerMap =
                    ctx.getTransactionAnalyzerContext().getPromotionManualTriggerPositionRelevant();

            for (Map.Entry<RetailTransactionLineItem.Key, ArrayList<SaleReturnLineItemPromotionTrigger>> triggerEntry : positionTriggerMap.entrySet()) {
                for (SaleReturnLineItemPromotionTrigger trigger : triggerEntry.getValue()) {
                    sb.append(" [");
                    sb.append("TriggerValue: ");
                    sb.append(trigger.getTriggerValue());
                    sb.append(", ");
                    sb.append("TriggerType: ");
                    sb.append(trigger.getTriggerType());
                    sb.append(", ");
                    sb.append("LineItem: ");
                    sb.append(triggerEntry.getKey());
                    sb.append("]");
                }
            }
            // The assembled text goes through SecureLogger.sanitizeLogString before logging,
            // because trigger values and line item keys come from transaction data.
            LOGGER.debug(SecureLogger.sanitizeLogString(sb.toString()));

            // A fresh builder keeps the transaction summary separate from the position summary
            // that was just logged.
            sb = new StringBuilder();
            sb.append("Promotion Manual Trigger Analyzer TRANSACTION summary:");

            List<RetailTransactionPromotionTrigger> promotionManualTriggerTransactionRelevant =
                    ctx.getTransactionAnalyzerContext().getPromotionManualTriggerTransactionRelevant();

            // With one trigger, the line reads "Promotion Manual Trigger Analyzer TRANSACTION
            // summary: [TriggerValue: v, TriggerType: t]".
            for (RetailTransactionPromotionTrigger trigger : promotionManualTriggerTransactionRelevant) {
                sb.append(" [");
                sb.append("TriggerValue: ");
                sb.append(trigger.getTriggerValue());
                sb.append(", ");
                sb.append("TriggerType: ");
                sb.append(trigger.getTriggerType());
                sb.append("]");
            }
            LOGGER.debug(SecureLogger.sanitizeLogString(sb.toString()));
        }
    }
}
