/*
 * Turns a PriceCalculate request into a pricing transaction, prices it, and maps the result back
 * into a PriceCalculateResponse. The calculate method validates the request and writes the first
 * body entry's calculation mode into the caller's config map. It then builds a Configuration from
 * that map and passes the data through the request mapper, the pricing service and the response
 * mapper, in that order. A BusinessErrorException raised along this path becomes a REJECTED
 * response that reuses the request's header and body. A performance stopwatch covers each call and
 * is stopped with an error or success label in the finally block.
 */
package com.mimetec.pricing_engine.psi.service;

import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.configuration.CalculationMode;
import com.mimetec.pricing_engine.api.configuration.ConfigKeyEnum;
import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.BusinessErrorException;
import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.common.impl.configuration.ConfigurationImpl;
import com.mimetec.pricing_engine.common.impl.logging.LoggingSupport;
import com.mimetec.pricing_engine.common.impl.logging.LoggingUtils;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.utils.PerformanceLevel;
import com.mimetec.pricing_engine.common.utils.PerformanceUtils;
import com.mimetec.pricing_engine.common.utils.XMLDateHandler;
import com.mimetec.pricing_engine.core.configuration.ConfigConstants;
import com.mimetec.pricing_engine.core.configuration.ConfigurationInitializer;
import com.mimetec.pricing_engine.model.transaction.Transaction;
import com.mimetec.pricing_engine.psi.context.RequestContextSAP;
import com.mimetec.pricing_engine.psi.sapmapping.dto.DataMappingRequestResultDto;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingRequestMapper;
import com.mimetec.pricing_engine.psi.sapmapping.response.DataResponseMapper;
import com.mimetec.pricing_engine.psi.util.ApiVersionUtils;
import com.mimetec.pricing_engine.psi.util.logging.LoggingSupportPsi;
import com.mimetec.pricing_engine.service.api.PricingService;
import com.sap.ppengine.client.dto.ARTSCommonHeaderType;
import com.sap.ppengine.client.dto.DescriptionCommonData;
import com.sap.ppengine.client.dto.ObjectFactory;
import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.client.dto.PriceCalculateBase;
import com.sap.ppengine.client.dto.PriceCalculateResponse;
import com.sap.ppengine.client.dto.ResponseCommonData;
import com.sap.ppengine.client.dto.ResponseTypeCodeEnumeration;
import com.sap.ppengine.client.service.PromotionPricingService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.PostConstruct;

import net.jperf.LoggingStopWatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Handles the PriceCalculate request.
 *
 */
public class PromotionPricingServiceImpl implements PromotionPricingService {

    /**
     * Separate performance logger; the stopwatch in calculate writes its timing records here, not
     * to LOGGER.
     */
    private static final Logger PERF_LOGGER = PerformanceUtils.getPerfLog("psi-sap", PromotionPricingServiceImpl.class);

    private static final Logger LOGGER = LoggerFactory.getLogger(PromotionPricingServiceImpl.class);

    private final ObjectFactory pricingPromotionObjectFactory;

    private final PricingService pricingService;

    private final DataMappingRequestMapper dataMappingRequestMapper;

    private final DataResponseMapper dataResponseMapper;

    private final ApiVersionUtils apiVersionUtils;

    private final ConfigurationInitializer configurationInitializer;

    private final XMLDateHandler xmlDateHandler;

    /**
     * Optional field injection: when no PCEPlugin beans exist the list stays empty, and in this
     * class it is only read by logPCEPlugins.
     */
    @Autowired(required = false)
    private List<PCEPlugin<?>> pcePlugins = new ArrayList<>();

    /**
     * Collaborators arrive through the constructor, while pcePlugins is filled by field injection
     * after construction.
     */
    public PromotionPricingServiceImpl(ObjectFactory pricingPromotionObjectFactory, PricingService pricingService, DataMappingRequestMapper dataMappingRequestMapper, 
            DataResponseMapper dataResponseMapper, ApiVersionUtils apiVersionUtils, ConfigurationInitializer configurationInitializer, XMLDateHandler xmlDateHandler) {
            this.pricingPromotionObjectFactory = pricingPromotionObjectFactory;
            this.pricingService = pricingService;
            this.dataMappingRequestMapper = dataMappingRequestMapper;
            this.dataResponseMapper = dataResponseMapper;
            this.apiVersionUtils = apiVersionUtils;
            this.configurationInitializer = configurationInitializer;
            this.xmlDateHandler = xmlDateHandler;
    }

    /**
     * Runs after injection, so the plugin list is already populated; it logs nothing unless debug
     * logging is enabled.
     */
    @PostConstruct
    public void logPCEPlugins() {
        if(LOGGER.isDebugEnabled()) {
            for (PCEPlugin<?> pcePlugin : pcePlugins) {
                SecureLogger.debug(LOGGER, "Active PCE plugin: {}", pcePlugin.getClass().getCanonicalName());
            }
        }
    }

    /**
     * Calculate request.
     */
    @Override
    public PriceCalculateResponse calculate(PriceCalculate request, Map<String, String> configParams) {
        // Started before validation, so rejected requests are timed as well.
        LoggingStopWatch logWatch = PerformanceUtils.newStopWatch(PERF_LOGGER, PerformanceLevel.INFO);
        if (LOGGER.isInfoEnabled()) {
            LoggingUtils.info(LOGGER, "ENTER [calculate] request=",
                    LoggingSupportPsi.logPriceCalculate(request),
                    "configParams=", configParams);
        }

        PriceCalculateResponse mapResponse;

        // errorCode stays null unless a BusinessErrorException is caught, and the finally block
        // picks its label from it; messageId stays null if mapping never completes, which logs
        // "MessageId: null".
        String errorCode = null;
        String messageId = null;

        try {
            // Must run first: the mode check below reads getPriceCalculateBody().get(0), which
            // this check guarantees to be present.
            checkRequest(request);
            // Mutates configParams before the Configuration is built, so the request's calculation
            // mode wins over any configured one.
            checkCalculationModeIntoRequestBodyAndOverride(request, configParams);

            Configuration conf = getConfiguration(configParams);
            SecureLogger.debug(LOGGER, "Configuration used: {}", conf);

            // data mapper request
            final DataMappingRequestResultDto dataMappingRequestResultDto =
                    prepareDataMappingRequestResultDto(request, conf);

            messageId = dataMappingRequestResultDto.getMessageId();

            // pricing logic
            Transaction recalculationResult = pricingService.calculateTransaction(
                    dataMappingRequestResultDto.getTransaction(), configParams, new RequestContextSAP(request));

            // data mapper response
            mapResponse = dataResponseMapper.mapResponse(conf, recalculationResult, request);

        } catch (BusinessErrorException e) {
            // Only BusinessErrorException is turned into a response; any other exception
            // propagates to the caller after the finally block runs.
            SecureLogger.error(LOGGER, "Transaction could not be processed by pricing service!", e);
            errorCode = e.getErrorID();
            ResponseCommonData.BusinessError businessError = getBusinessError(e);
            // The rejected response is built from the original request, so the request's header
            // object is modified in place.
            mapResponse = getPriceCalculateResponse(request, ResponseTypeCodeEnumeration.REJECTED.value(),
                    businessError);
        } finally {
            if(errorCode != null) {
                PerformanceUtils.stop(logWatch, "pricing.service.calculate.error", errorCode);
            } else {
                PerformanceUtils.stop(logWatch, "pricing.service.calculate.success", "MessageId: " + messageId);
            }
        }
        LoggingUtils.info(LOGGER, "LEAVE [calculate] errorCode=", errorCode, "messageId=", messageId, "mapResponse=",
                LoggingSupportPsi.logPriceCalculateResponse(mapResponse));
        return mapResponse;
    }

    /**
     * Delegates the request-to-transaction mapping and, at debug level, logs both the DTO and its
     * transaction.
     */
    private DataMappingRequestResultDto prepareDataMappingRequestResultDto(PriceCalculate request,
            Configuration conf) {
        final DataMappingRequestResultDto dataMappingRequestResultDto = dataMappingRequestMapper
                .mapRequest(request, conf);
        if(LOGGER.isDebugEnabled()) {
            SecureLogger.debug(LOGGER, "Request mapped successfuly: {}", dataMappingRequestResultDto);
            SecureLogger.debug(LOGGER, "Transaction: {}", LoggingSupport.log(dataMappingRequestResultDto.getTransaction()));
        }
        return dataMappingRequestResultDto;
    }

    /**
     * All three failures use code GKR_100500; an empty body list is rejected too, which keeps the
     * later get(0) in bounds.
     */
    private void checkRequest(PriceCalculate request) {
        if (request == null) {
            SecureLogger.error(LOGGER, "Request is null!");
            throw new BusinessErrorException(BusinessErrorCodes.GKR_100500);
        }
        if (request.getARTSHeader() == null) {
            SecureLogger.error(LOGGER, "Request has no header!");
            throw new BusinessErrorException(BusinessErrorCodes.GKR_100500);
        }
        if (request.getPriceCalculateBody() == null || request.getPriceCalculateBody().isEmpty()) {
            SecureLogger.error(LOGGER, "Request has no body!");
            throw new BusinessErrorException(BusinessErrorCodes.GKR_100500);
        }
    }

    /**
     * Only the first body entry's CalculationMode is read. With API version 1, any mode other than
     * BASKET is rejected, including a null one, and the version-specific message is used. With
     * other versions, a missing value or one that yields a null mode is rejected with the generic
     * message.
     */
    private void checkCalculationModeIntoRequestBodyAndOverride(PriceCalculate request, 
            Map<String, String> configParams) {
        // The cast assumes the first body element is a PriceCalculateBase; any other type throws
        // ClassCastException, which calculate does not catch.
        String calculationMode = ((PriceCalculateBase) request.getPriceCalculateBody().get(0))
                .getCalculationMode();
        CalculationMode mode = CalculationMode.getByValue(calculationMode);
        // check also version
        if (apiVersionUtils.getRequestedVersionOrDefault(request) == ConfigConstants.API_VERSION_1.intValue()
                && CalculationMode.BASKET != mode) {
            SecureLogger.error(LOGGER, "For version 1, CalculationMode attribute contains invalid value: {}",
                    calculationMode);
            throw BusinessErrorCodes.GKR_100500.createException(
                    new ElementInfo("PriceCalculateBase", "CalculationMode for version 1 should be always Basket",
                            null),
                    new ErrorAssertion(CalculationMode.getValues(), calculationMode), null);
        }
        if (calculationMode == null || mode == null) {
            SecureLogger.error(LOGGER, "CalculationMode attribute contains invalid value: {}", calculationMode);
            throw BusinessErrorCodes.GKR_100500.createException(
                    new ElementInfo("PriceCalculateBase", "CalculationMode", null),
                    new ErrorAssertion(CalculationMode.getValues(), calculationMode), null);
        }
        // The normalised mode.value() is stored, not the raw request string. The map belongs to
        // the caller, so the caller sees the change, and pricingService receives the same updated
        // map.
        String key = ConfigKeyEnum.CALCULATION_MODE.value();
        // the calculation mode of the request overrides the configured one
        configParams.remove(key);
        configParams.put(key, mode.value());
    }

    /**
     * Builds a new ConfigurationImpl on each call from the already overridden parameter map.
     */
    private Configuration getConfiguration(Map<String, String> configuration) {
        return configurationInitializer.initializeConfiguration(configuration, new ConfigurationImpl(), true);
    }

    /**
     * Reuses the request's header object as the response header after rewriting it. Because
     * checkRequest throws on a null request and the catch block lands here, a null request ends
     * calculate with a GKR_100508 exception rather than a rejected response.
     */
    private PriceCalculateResponse getPriceCalculateResponse(PriceCalculate request, String responseCode,
            ResponseCommonData.BusinessError businessError) {

        if (request == null) {
            SecureLogger.debug(LOGGER, "request can not be null");
            throw new BusinessErrorException(BusinessErrorCodes.GKR_100508);
        }

        ARTSCommonHeaderType header = request.getARTSHeader();

        // Without a header, the response is returned with a null header and only the body and
        // versions copied.
        if (header != null) {

            ARTSCommonHeaderType.Response responseData = pricingPromotionObjectFactory.createARTSCommonHeaderTypeResponse();

            // The incoming message ID is copied as the request ID here, before it is replaced with
            // a new one further down; reversing the order would echo the new ID instead.
            if (header.getMessageID() != null)
                responseData.setRequestID(header.getMessageID().getValue());
            else
                responseData.setRequestID(null);

            // Each call to currentXMLTimestamp is separate, so the response timestamp and the
            // DateTime entry below may differ slightly.
            responseData.setResponseTimestamp(xmlDateHandler.currentXMLTimestamp());

            responseData.setResponseCode(responseCode);

            // A null businessError leaves the error list unchanged, so the header still carries
            // the given response code.
            if (businessError != null) {
                responseData.getBusinessError().add(businessError);
            }

            header.setResponse(responseData);

            ARTSCommonHeaderType.DateTime dateTime = pricingPromotionObjectFactory.createARTSCommonHeaderTypeDateTime();
            dateTime.setValue(xmlDateHandler.currentXMLTimestamp());
            // Clearing first leaves exactly one DateTime entry, the current time, whatever the
            // request held.
            header.getDateTime().clear();
            header.getDateTime().add(dateTime);

            // A random UUID becomes the response's own message ID, and the message type is
            // switched to "Response".
            ARTSCommonHeaderType.MessageID messageID = pricingPromotionObjectFactory.createARTSCommonHeaderTypeMessageID();
            messageID.setValue(UUID.randomUUID().toString());
            header.setMessageID(messageID);
            header.setMessageType("Response");

        }

        PriceCalculateResponse response = pricingPromotionObjectFactory.createPriceCalculateResponse();
        response.setARTSHeader(header);
        // The request body entries are echoed unchanged; a null body list is skipped, leaving the
        // response body empty.
        if (request.getPriceCalculateBody() != null) {
            response.getPriceCalculateBody().addAll(request.getPriceCalculateBody());
        }
        // Internal version numbers are copied so the response reports the same versions as the
        // request.
        response.setInternalMajorVersion(request.getInternalMajorVersion());
        response.setInternalMinorVersion(request.getInternalMinorVersion());

        return response;

    }

    /**
     * Copies the exception's error ID, detailed description and severity into a new BusinessError
     * for the response header.
     */
    private ResponseCommonData.BusinessError getBusinessError(BusinessErrorException ex) {
        ResponseCommonData.BusinessError businessError = pricingPromotionObjectFactory.createResponseCommonDataBusinessError();
        DescriptionCommonData descriptionData = pricingPromotionObjectFactory.createDescriptionCommonData();

        businessError.setErrorID(ex.getErrorID());
        descriptionData.setValue(ex.getDetailedDescription());
        businessError.setDescription(descriptionData);
        businessError.setSeverity(ex.getErrorSeverity());
        return businessError;
    }

}
