/*
 * Gathers ad hoc promotions from the configured loaders whose supports check accepts the context.
 * It then puts them into the context's ad hoc promotion map, keyed by internal promotion ID. That
 * map is what the ad hoc condition loader later reads, so processing has to happen before
 * conditions are loaded. Loaders come from the constructor or the setter.
 */
package com.mimetec.pricing_engine.core.engine;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.engine.AdhocPromotionHandler;
import com.mimetec.pricing_engine.api.engine.AdhocPromotionLoader;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdhocPromotionHandlerImpl implements AdhocPromotionHandler {

  private static final Logger LOGGER = LoggerFactory.getLogger(AdhocPromotionHandlerImpl.class);

  /**
   * Has to be set before processAdhocPromotions runs; the no-argument constructor leaves it null,
   * and the isEmpty call would then fail.
   */
  private List<AdhocPromotionLoader> adhocPromotionLoaders;

  public AdhocPromotionHandlerImpl() {
  }

  public AdhocPromotionHandlerImpl(List<AdhocPromotionLoader> adhocPromotionLoaders) {
    this.adhocPromotionLoaders = adhocPromotionLoaders;
  }

  @Override
  public void processAdhocPromotions(Context context) {
    if (adhocPromotionLoaders.isEmpty()) {
      LOGGER.debug("No ad hoc promotion loaders are available.");
      return;
    }

    List<PromotionSO> adhocPromotions = loadAdhocPromotions(context);
    if (adhocPromotions.isEmpty()) {
      LOGGER.debug("No ad hoc promotions are available.");
      return;
    }

    registerAdhocPromotionsToContext(context, adhocPromotions);
  }

  private void registerAdhocPromotionsToContext(Context context, List<PromotionSO> adhocPromotions) {
    for (PromotionSO adhocPromotion : adhocPromotions) {
      if (adhocPromotion != null) {
        // Null entries returned by a loader are skipped, and a later promotion with the same
        // internal ID replaces an earlier one. For example, if two loaders both return promotion
        // 42, the later loader's promotion is kept.
        context.getPromotionConditionContext().getAdhocPromotionsByPromotionID().put(adhocPromotion.getInternalPromotionID(), adhocPromotion);
      }
    }
  }

  protected List<PromotionSO> loadAdhocPromotions(Context context) {
    List<PromotionSO> adhocPromotions = new ArrayList<>();
    for (AdhocPromotionLoader adhocPromotionLoader : adhocPromotionLoaders) {
      if (adhocPromotionLoader.supports(context)) {
        // Results from all supporting loaders are joined in list order, duplicates included.
        adhocPromotions.addAll(adhocPromotionLoader.getPromotions(context));
      }
    }

    return adhocPromotions;
  }

  public List<AdhocPromotionLoader> getAdhocPromotionLoaders() {
    return adhocPromotionLoaders;
  }

  public void setAdhocPromotionLoaders(List<AdhocPromotionLoader> adhocPromotionLoaders) {
    this.adhocPromotionLoaders = adhocPromotionLoaders;
  }
}
