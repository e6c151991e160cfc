/*
 * Assembles pricing engines from Spring-injected collaborators, and builds the requests and
 * configurations that those engines consume. createPricingEngine creates a PricingEngineImpl,
 * backed by a context provider when a provider factory is present. It hands the engine every
 * collaborator held here through the engine's setters, then initializes the engine with the given
 * configuration, so a context exists before the engine is returned. createConfiguration fills a
 * fresh configuration from the object factory with values from a string map, through the
 * configuration initializer.
 */
package com.mimetec.pricing_engine.core.engine;

import com.mimetec.pricing_engine.PricingEngine;
import com.mimetec.pricing_engine.PricingEngineFactory;
import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.PricingEngineRequest;
import com.mimetec.pricing_engine.api.analyzer.TransactionAnalyzer;
import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.api.context.ContextPostProcessor;
import com.mimetec.pricing_engine.api.eligibility.EligibilityLoader;
import com.mimetec.pricing_engine.api.engine.AdhocPromotionHandler;
import com.mimetec.pricing_engine.api.engine.ConditionLoader;
import com.mimetec.pricing_engine.common.context.ContextProviderFactory;
import com.mimetec.pricing_engine.common.engine.PromotionCalculator;
import com.mimetec.pricing_engine.common.transaction.TransactionUpdateHandler;
import com.mimetec.pricing_engine.common.utils.TransactionSplitter;
import com.mimetec.pricing_engine.core.configuration.ConfigurationInitializer;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class PricingEngineDefaultFactory implements PricingEngineFactory {

    @Autowired
    private ConfigurationInitializer configurationInitializer;

    /**
     * Spring fills this with the matching analyzer beans; the engine runs them in list order for
     * each request.
     */
    @Autowired
    private List<TransactionAnalyzer> transactionAnalyzerList;

    /**
     * Injected like the analyzer list; the engine runs these loaders in list order after the ad
     * hoc promotion handler.
     */
    @Autowired
    private List<EligibilityLoader> eligibilityLoaderList;

    @Autowired
    private ConditionLoader conditionLoader;

    @Autowired
    private PromotionCalculator promotionCalculator;

    @Autowired
    private TransactionUpdateHandler transactionUpdateHandler;

    @Autowired
    private PricingEngineObjectFactory objectFactory;

    @Autowired
    private TransactionSplitter transactionSplitter;

    /**
     * May be null; each engine then gets a null provider and keeps its context in its own field.
     */
    @Autowired
    private ContextProviderFactory contextProviderFactory;

    private List<ContextPostProcessor> contextPostProcessorList;

    @Autowired
    private AdhocPromotionHandler adhocPromotionHandler;

    @Override
    public PricingEngine createPricingEngine(Configuration configuration) {
        // A provider is requested per engine created; with no factory the constructor receives
        // null and the engine stores the context itself.
        PricingEngineImpl engine = new PricingEngineImpl(contextProviderFactory != null ? contextProviderFactory.createContextProvider() : null);
        // The engine's setters store the references, so engines built here share these same list
        // instances with this factory.
        engine.setTransactionAnalyzerList(transactionAnalyzerList);
        engine.setEligibilityLoaderList(eligibilityLoaderList);
        engine.setConditionLoader(conditionLoader);
        engine.setPromotionCalculator(promotionCalculator);
        engine.setTransactionUpdateHandler(transactionUpdateHandler);
        engine.setObjectFactory(objectFactory);
        engine.setTransactionSplitter(transactionSplitter);
        engine.setContextPostProcessorList(contextPostProcessorList);
        engine.setAdhocPromotionHandler(adhocPromotionHandler);
        // Must run after the setters, because creating the context goes through the object factory
        // set just above. The constructor has set the context to null, so unless the provider
        // yields another one, this creates a STANDARD context and, if the configuration enables
        // the local master-data cache, its cache context.
        engine.initialize(configuration);
        return engine;
    }

    @Override
    public PricingEngineRequest createPricingEngineRequest() {
        // Delegates to the object factory; the engine is not involved, so a request can be built
        // before any engine exists.
        return objectFactory.createPricingEngineRequest();
    }

    @Override
    public Configuration createConfiguration(Map<String, String> configurationMap, boolean useDefault) {
        // The object factory supplies an empty configuration, and the initializer fills it from
        // the map; useDefault is passed through unchanged.
        return configurationInitializer.initializeConfiguration(configurationMap, objectFactory.createConfiguration(), useDefault);
    }

    public ConditionLoader getConditionLoader() {
        return conditionLoader;
    }

    public void setConditionLoader(ConditionLoader conditionLoader) {
        this.conditionLoader = conditionLoader;
    }

    public PromotionCalculator getPromotionCalculator() {
        return promotionCalculator;
    }

    public void setPromotionCalculator(PromotionCalculator promotionCalculator) {
        this.promotionCalculator = promotionCalculator;
    }

    public TransactionUpdateHandler getTransactionUpdateHandler() {
        return transactionUpdateHandler;
    }

    public void setTransactionUpdateHandler(TransactionUpdateHandler transactionUpdateHandler) {
        this.transactionUpdateHandler = transactionUpdateHandler;
    }

    public PricingEngineObjectFactory getObjectFactory() {
        return objectFactory;
    }

    public void setObjectFactory(PricingEngineObjectFactory objectFactory) {
        this.objectFactory = objectFactory;
    }

    public List<TransactionAnalyzer> getTransactionAnalyzerList() {
        return transactionAnalyzerList;
    }

    public void setTransactionAnalyzerList(List<TransactionAnalyzer> transactionAnalyzerList) {
        this.transactionAnalyzerList = transactionAnalyzerList;
    }

    public List<EligibilityLoader> getEligibilityLoaderList() {
        return eligibilityLoaderList;
    }

    public void setEligibilityLoaderList(List<EligibilityLoader> eligibilityLoaderList) {
        this.eligibilityLoaderList = eligibilityLoaderList;
    }

    public ConfigurationInitializer getConfigurationInitializer() {
        return configurationInitializer;
    }

    public void setConfigurationInitializer(ConfigurationInitializer configurationInitializer) {
        this.configurationInitializer = configurationInitializer;
    }

    public TransactionSplitter getTransactionSplitter() {
        return transactionSplitter;
    }

    public void setTransactionSplitter(TransactionSplitter transactionSplitter) {
        this.transactionSplitter = transactionSplitter;
    }

    public ContextProviderFactory getContextProviderFactory() {
        return contextProviderFactory;
    }

    public void setContextProviderFactory(ContextProviderFactory contextProvider) {
        this.contextProviderFactory = contextProvider;
    }

    public List<ContextPostProcessor> getContextPostProcessorList() {
        return contextPostProcessorList;
    }

    public void setContextPostProcessorList(List<ContextPostProcessor> contextPostProcessorList) {
        this.contextPostProcessorList = contextPostProcessorList;
    }

    public AdhocPromotionHandler getAdhocPromotionHandler() {
        return adhocPromotionHandler;
    }

    public void setAdhocPromotionHandler(AdhocPromotionHandler temporaryPromotionHandler) {
        this.adhocPromotionHandler = temporaryPromotionHandler;
    }
}
