/*
 * Runs a pricing pipeline over a request's transaction and returns the priced result. process
 * turns the request into a list of requests, either the request itself or the splitter's
 * per-line-item requests in LINE_ITEM mode. It makes sure a context exists, then for each request
 * fills the context, clears old promotion data, and runs analyzers, ad hoc promotions, eligibility
 * loaders, the condition loader, the promotion calculator and the transaction update handler in
 * that order. All stages share state only through the context, which getContext reads from the
 * ContextProvider when one was given and from the instance field otherwise. After the response is
 * built the context is cleared, so a later call starts with a new context unless the caller passes
 * one in.
 */
package com.mimetec.pricing_engine.core.engine;

import com.mimetec.pricing_engine.PricingEngine;
import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.PricingEngineRequest;
import com.mimetec.pricing_engine.PricingEngineResponse;
import com.mimetec.pricing_engine.api.analyzer.TransactionAnalyzer;
import com.mimetec.pricing_engine.api.configuration.CalculationMode;
import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.api.configuration.IncrementalCalculationMode;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.context.ContextMode;
import com.mimetec.pricing_engine.api.context.ContextPostProcessor;
import com.mimetec.pricing_engine.api.eligibility.EligibilityLoader;
import com.mimetec.pricing_engine.api.engine.AdhocPromotionHandler;
import com.mimetec.pricing_engine.api.engine.ConditionLoader;
import com.mimetec.pricing_engine.api.exceptions.CalculationLimitException;
import com.mimetec.pricing_engine.common.context.ContextProvider;
import com.mimetec.pricing_engine.common.engine.PromotionCalculator;
import com.mimetec.pricing_engine.common.transaction.TransactionUpdateHandler;
import com.mimetec.pricing_engine.common.utils.PerformanceLevel;
import com.mimetec.pricing_engine.common.utils.PerformanceUtils;
import com.mimetec.pricing_engine.common.utils.TransactionSplitter;
import com.mimetec.pricing_engine.model.transaction.Transaction;

import java.util.ArrayList;
import java.util.List;

import net.jperf.LoggingStopWatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PricingEngineImpl implements PricingEngine {

	private static final Logger LOGGER = LoggerFactory.getLogger(PricingEngineImpl.class);

	/**
	 * Performance logger
	 */
	private static final Logger PERF_LOG = PerformanceUtils.getPerfLog("engine", PricingEngineImpl.class);

	private List<TransactionAnalyzer> transactionAnalyzerList;

	private List<EligibilityLoader> eligibilityLoaderList;

	private List<ContextPostProcessor> contextPostProcessorList;

	private ConditionLoader conditionLoader;

	private PromotionCalculator promotionCalculator;

	private TransactionUpdateHandler transactionUpdateHandler;

	private PricingEngineObjectFactory objectFactory;

	/**
	 * Final and chosen at construction; when it is non-null, the context field below is never read
	 * or written.
	 */
	private final ContextProvider contextProvider;

	/**
	 * Holds the context only when no provider was given.
	 */
	private Context context;

	private TransactionSplitter transactionSplitter;

	private AdhocPromotionHandler adhocPromotionHandler;

	/**
	 * Creates the engine; instances are normally created through the
	 * PricingEngineDefaultFactory.
	 * 
	 * @param contextProvider
	 *            the provider holding the context, or null to keep the context
	 *            in this instance
	 */
	protected PricingEngineImpl(ContextProvider contextProvider) {
		super();
		this.contextProvider = contextProvider;
		// Clears whichever store holds the context, so isInitialized reports false until
		// initialize or process creates one.
		setContext(null);
	}

	/**
	 * This method processes the modified transaction and returns the result.
	 * 
	 * @see com.mimetec.pricing_engine.PricingEngine#process(PricingEngineRequest,
	 *      Context)
	 */
	@Override
	public PricingEngineResponse process(PricingEngineRequest request, Context context) {
		// The given context replaces the current one, including with null; a null context makes
		// the nested process create a fresh STANDARD context in initialize.
		setContext(context);
		Configuration configuration = request.getConfiguration();
		// Without a configuration the mode stays RECALCULATE_ALL, which falls to the default
		// branch below.
		IncrementalCalculationMode mode = IncrementalCalculationMode.RECALCULATE_ALL;

		if (configuration != null) {
			mode = configuration.getIncrementalCalculationMode();
		}

		if (context != null) {
			// DISABLED drops the passed context, so initialize builds a new one. INCREMENTAL and
			// every other mode call reset(true) on the passed context and keep it for this run.
			switch (mode) {
				case DISABLED:
					setContext(null);
					break;
				case INCREMENTAL:
					LOGGER.debug("[process] Incremental CalculationMode detected");
					context.reset(true);
					break;
				default:
					LOGGER.debug("[process] Default Incremental CalculationMode detected");
					context.reset(true);
					break;
			}
		}

		return process(request);
	}

	/**
	 * This method processes the modified transaction and returns the result.
	 * 
	 * @see com.mimetec.pricing_engine.PricingEngine#process(PricingEngineRequest)
	 */
	@Override
	public PricingEngineResponse process(PricingEngineRequest request) {
		LOGGER.debug("Start processing of request...");
		LoggingStopWatch logWatch = PerformanceUtils.start(PERF_LOG, PerformanceLevel.INFO, "pricing.engine.process", null);

		try {
			List<PricingEngineRequest> requests = new ArrayList<PricingEngineRequest>();
			Configuration configuration = request.getConfiguration();
			boolean lineItemMode = false;

			// configuration == null ---> default = TRANSACTION
			if (configuration == null || CalculationMode.LINE_ITEM != configuration.getCalculationMode()) {
				requests.add(request);
			} else {
				lineItemMode = true;
				// In LINE_ITEM mode the loop in execute runs once for each request the splitter
				// returns.
				requests = transactionSplitter.splitRequestLineItemsInListOfRequestWithSingleLineItems(request);
			}

			// Does nothing if a context already exists, so a context passed to process(request,
			// context) survives here.
			initialize(configuration);
			Context globalContext = null;

			if (lineItemMode) {
				// Fills the existing context with the whole original request and keeps it. Each
				// loop pass in execute then replaces the current context with a new LINE_ITEM one,
				// so without this saved reference the response would carry only the last line
				// item's context.
				prepareContext(request, false);
				globalContext = getContext();
			}

			List<Transaction> results = execute(requests, lineItemMode);
			PricingEngineResponse response = prepareResponse(results, configuration);

			if (globalContext != null) {
				response.setContext(globalContext);
			} else {
				// In transaction mode this is the context the single loop pass worked on.
				response.setContext(getContext());
			}

			// After this the engine reports not initialized, and the next call builds or receives
			// a new context.
			clearContext();
			return response;
		} finally {
			LOGGER.debug("Finished processing of request.");
			PerformanceUtils.stop(logWatch);
		}
	}

	/**
	 * Runs the stages in fixed order against the current context, so each stage sees what earlier
	 * stages stored there. In transaction mode the list has one request and the loop reuses the
	 * context made by initialize. In LINE_ITEM mode prepareContext gives every request its own new
	 * context.
	 */
	private List<Transaction> execute(List<PricingEngineRequest> requests, boolean lineItemMode) {
		List<Transaction> results = new ArrayList<Transaction>();
		// One stopwatch records a lap after each stage; it is stopped at the end of each pass
		// through the loop.
		LoggingStopWatch logWatch = PerformanceUtils.start(PERF_LOG, PerformanceLevel.DEBUG, "pricing.engine.internal.execute", null);

		for (PricingEngineRequest req : requests) {
			prepareContext(req, lineItemMode);
			PerformanceUtils.lap(logWatch, "pricing.engine.internal.execute.prepareContext", null);
			clearPromotionDataFromTransaction();
			PerformanceUtils.lap(logWatch, "pricing.engine.internal.execute.clearPromotionDataFromTransaction", null);
			executeTransactionAnalyzer();
			PerformanceUtils.lap(logWatch, "pricing.engine.internal.execute.executeTransactionAnalyzer", null);
			executeAdhocPromotionHandler();
			PerformanceUtils.lap(logWatch, "pricing.engine.internal.execute.executeAdhocPromotionHandler", null);
			executeEligibilityLoader();
			PerformanceUtils.lap(logWatch, "pricing.engine.internal.execute.executeEligibilityLoader", null);
			executeConditionLoader();
			PerformanceUtils.lap(logWatch, "pricing.engine.internal.execute.executeConditionLoader", null);
			executeConditionCalculator();
			PerformanceUtils.lap(logWatch, "pricing.engine.internal.execute.executeConditionCalculator", null);
			transactionUpdateHandler.updateLineItems(getContext());
			transactionUpdateHandler.processTransactionUpdaters(getContext());
			PerformanceUtils.stop(logWatch, "pricing.engine.internal.execute.transactionUpdateHandler", null);
			// Collects each pass's transaction. In LINE_ITEM mode these are summarized into the
			// response; in transaction mode prepareResponse reads the context instead.
			results.add(getContext().getTransaction());
		}

		return results;
	}

	/**
	 * Creates a standard context for the given configuration unless a context
	 * already exists.
	 */
	@Override
	public void initialize(Configuration configuration) {

		// initialize only while no context exists
		if (isInitialized()) {
			return;
		}

		// Only reached when no context exists; the cache context is set up from this configuration
		// if enabled.
		createContext(configuration, ContextMode.STANDARD);
	}

	/**
	 * Replaces any current context in the provider or field, then adds a cache context when the
	 * configuration asks for one.
	 */
	private void createContext(Configuration configuration, ContextMode contextMode) {
		setContext(objectFactory.createContext(contextMode));
		initCacheContext(configuration);
	}

	public void initCacheContext(Configuration configuration) {
		// A null configuration, a disabled cache or an existing cache context all skip creation,
		// so a reused context keeps its cache.
		if (configuration != null && configuration.isLocalMasterdataCacheEnabled() && getContext().getCacheContext() == null) {
			getContext().initCacheContext();
		}
	}

	/**
	 * In transaction mode the existing context is reused and only its transaction, request context
	 * and, when non-null, configuration are overwritten. A null configuration leaves the context's
	 * earlier configuration in place.
	 */
	private void prepareContext(PricingEngineRequest request, boolean lineItemMode) {
		Transaction transaction = request.getTransaction();
		Configuration configuration = request.getConfiguration();

		if (lineItemMode) {
			createContext(configuration, ContextMode.LINE_ITEM);
		}

		getContext().setTransaction(transaction);
		getContext().setRequestContext(request.getRequestContext());

		if (configuration != null) {
			getContext().setConfiguration(configuration);
		}

		// Post-processors run last, so they see the transaction, request context and configuration
		// already stored.
		executeContextPostProcessors();
	}

	protected void executeContextPostProcessors() {
		// A null list means no post-processing; each processor is asked via supports before it is
		// run.
		if (getContextPostProcessorList() != null) {
			for (ContextPostProcessor contextPostProcessor : getContextPostProcessorList()) {
				Context ctx = getContext();
				if (contextPostProcessor.supports(ctx)) {
					contextPostProcessor.process(ctx);
				}
			}
		}
	}

	private void clearPromotionDataFromTransaction() {
		transactionUpdateHandler.clearPromotionDataFromTransaction(getContext());
	}

	private void executeTransactionAnalyzer() {
		// This list must be set; unlike the post-processor list it has no null check.
		for (TransactionAnalyzer ta : transactionAnalyzerList) {
			ta.analyzeTransaction(getContext());
		}
	}

	private void executeEligibilityLoader() {
		for (EligibilityLoader te : eligibilityLoaderList) {
			te.execute(getContext());
		}
	}

	private void executeConditionLoader() {
		conditionLoader.execute(getContext());
	}

	private void executeAdhocPromotionHandler() {
		adhocPromotionHandler.processAdhocPromotions(getContext());
	}

	/**
	 * The exclusive-condition check runs first. The context flags it and the earlier stages set
	 * then decide whether line-item and transaction conditions are recalculated.
	 */
	private void executeConditionCalculator() {
		try {
			promotionCalculator.checkExclusiveTransactionCondition(getContext());
			LOGGER.debug("Used transaction exclusive condition - {}", getContext().isExclusiveTransactionConditionUsed());

			if (getContext().isRecalculateLineItems()) {
				promotionCalculator.calculateLineItemsConditions(getContext());
			}

			if (getContext().isRecalculateTransaction()) {
				promotionCalculator.calculateTransactionConditions(getContext());
			}
		} catch (CalculationLimitException e) {
			LOGGER.error("[executeConditionCalculator] Limit reached", e);
		}
	}

	/**
	 * @see com.mimetec.pricing_engine.PricingEngine#getContext()
	 */
	@Override
	public Context getContext() {
		// Reads from the provider when one exists, so the field is ignored entirely in that case.
		if (contextProvider != null) {
			return contextProvider.getContext();
		}

		return context;
	}

	/**
	 * @see com.mimetec.pricing_engine.PricingEngine#isInitialized()
	 */
	@Override
	public boolean isInitialized() {
		// True whenever either store holds a non-null context.
		return getContext() != null;
	}

	private PricingEngineResponse prepareResponse(List<Transaction> results, Configuration configuration) {
		// In LINE_ITEM mode the splitter merges the per-request transactions into one response.
		// Otherwise the list is not read: the response takes the current context's transaction.
		if (configuration != null && configuration.getCalculationMode() == CalculationMode.LINE_ITEM) {
			return transactionSplitter.summarizeTransactionsToResponse(results);
		} else {
			PricingEngineResponse response = objectFactory.createPricingEngineResponse();
			response.setTransaction(getContext().getTransaction());

			return response;
		}
	}

	/**
	 * @return the transactionAnalyzerList
	 */
	public List<TransactionAnalyzer> getTransactionAnalyzerList() {
		return transactionAnalyzerList;
	}

	/**
	 * @param transactionAnalyzerList
	 *            the transactionAnalyzerList to set
	 */
	public void setTransactionAnalyzerList(List<TransactionAnalyzer> transactionAnalyzerList) {
		this.transactionAnalyzerList = transactionAnalyzerList;
	}

	/**
	 * @return the eligibilityLoaderList
	 */
	public List<EligibilityLoader> getEligibilityLoaderList() {
		return eligibilityLoaderList;
	}

	/**
	 * @param eligibilityLoaderList
	 *            the eligibilityLoaderList to set
	 */
	public void setEligibilityLoaderList(List<EligibilityLoader> eligibilityLoaderList) {
		this.eligibilityLoaderList = eligibilityLoaderList;
	}

	/**
	 * @return the conditionLoader
	 */
	public ConditionLoader getConditionLoader() {
		return conditionLoader;
	}

	/**
	 * @param conditionLoader
	 *            the conditionLoader to set
	 */
	public void setConditionLoader(ConditionLoader conditionLoader) {
		this.conditionLoader = conditionLoader;
	}

	/**
	 * @return the promotionCalculator
	 */
	public PromotionCalculator getPromotionCalculator() {
		return promotionCalculator;
	}

	/**
	 * @param promotionCalculator
	 *            the promotionCalculator to set
	 */
	public void setPromotionCalculator(PromotionCalculator promotionCalculator) {
		this.promotionCalculator = promotionCalculator;
	}

	/**
	 * @return the transactionUpdateHandler
	 */
	public TransactionUpdateHandler getTransactionUpdateHandler() {
		return transactionUpdateHandler;
	}

	/**
	 * @param transactionUpdateHandler
	 *            the transactionUpdateHandler to set
	 */
	public void setTransactionUpdateHandler(TransactionUpdateHandler transactionUpdateHandler) {
		this.transactionUpdateHandler = transactionUpdateHandler;
	}

	/**
	 * @return the objectFactory
	 */
	public PricingEngineObjectFactory getObjectFactory() {
		return objectFactory;
	}

	/**
	 * @param objectFactory
	 *            the objectFactory to set
	 */
	public void setObjectFactory(PricingEngineObjectFactory objectFactory) {
		this.objectFactory = objectFactory;
	}

	/**
	 * @return the splitter
	 */
	public TransactionSplitter getTransactionSplitter() {
		return transactionSplitter;
	}

	/**
	 * @param splitter
	 *            the splitter to set
	 */
	public void setTransactionSplitter(TransactionSplitter splitter) {
		this.transactionSplitter = splitter;
	}

	/**
	 * Writes to the same store getContext reads from, keeping the two in step.
	 */
	private void setContext(Context context) {
		if (contextProvider != null) {
			contextProvider.setContext(context);
		} else {
			this.context = context;
		}
	}

	/**
	 * Protected so subclasses can reset the engine the same way process does after each run.
	 */
	protected void clearContext() {
		setContext(null);
	}

	public ContextProvider getContextProvider() {
		return contextProvider;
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

	public void setAdhocPromotionHandler(AdhocPromotionHandler adhocPromotionHandler) {
		this.adhocPromotionHandler = adhocPromotionHandler;
	}

}
