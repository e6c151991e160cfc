/*
 * Assembles the complete price-calculation response for a computed transaction. mapResponse first
 * fills a response context with the transaction, the original request and the configuration. It
 * then lets the header and body mappers read that context and wraps their results in a new
 * response that carries the request's internal version numbers. Last, it adds extension data taken
 * from the transaction. The copy constructor builds a mapper that shares the same collaborator
 * instances.
 */
package com.mimetec.pricing_engine.psi.sapmapping.response;

import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.common.impl.logging.LoggingUtils;
import com.mimetec.pricing_engine.model.transaction.Transaction;
import com.mimetec.pricing_engine.psi.sapmapping.DataMappingDefaultObjectFactory;
import com.mimetec.pricing_engine.psi.sapmapping.DataMappingResponseContext;
import com.mimetec.pricing_engine.psi.util.ApiVersionUtils;
import com.sap.ppengine.client.dto.ARTSCommonHeaderType;
import com.sap.ppengine.client.dto.ObjectFactory;
import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.client.dto.PriceCalculateBase;
import com.sap.ppengine.client.dto.PriceCalculateResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataResponseMapper {

	private final static Logger LOGGER = LoggerFactory.getLogger(DataResponseMapper.class);

	private final ObjectFactory pricingPromotionObjectFactory;
	private final DataMappingDefaultObjectFactory dataMappingFactory;

	private final DataResponseHeader dataResponseHeader;
	private final DataResponseBody dataResponseBody;

	private final ApiVersionUtils apiVersionUtils;

	/**
	 * Passes the references of origMapper's collaborators, so both mappers use the same factories
	 * and sub-mappers.
	 */
	public DataResponseMapper(DataResponseMapper origMapper) {
		this(origMapper.pricingPromotionObjectFactory, origMapper.dataMappingFactory, origMapper.dataResponseHeader,
				origMapper.dataResponseBody, origMapper.apiVersionUtils);
	}

	public DataResponseMapper(ObjectFactory pricingPromotionObjectFactory,
			DataMappingDefaultObjectFactory dataMappingFactory, DataResponseHeader dataResponseHeader,
			DataResponseBody dataResponseBody, ApiVersionUtils apiVersionUtils) {
		this.pricingPromotionObjectFactory = pricingPromotionObjectFactory;
		this.dataMappingFactory = dataMappingFactory;
		this.dataResponseHeader = dataResponseHeader;
		this.dataResponseBody = dataResponseBody;
		this.apiVersionUtils = apiVersionUtils;
	}

	public PriceCalculateResponse mapResponse(Configuration conf, Transaction transaction, PriceCalculate request) {
		DataMappingResponseContext responseContext;
		ARTSCommonHeaderType header;
		PriceCalculateBase body;
		PriceCalculateResponse response;

		LoggingUtils.logEnter(LOGGER, "[mapResponse]");
		// The context must be fully populated before mapHeader and mapBody run, since both receive
		// only the context.
		responseContext = dataMappingFactory.createDataMappingResponseContext();
		responseContext.setTransaction(transaction);
		responseContext.setRequest(request);
		responseContext.setConfiguration(conf);

		header = dataResponseHeader.mapHeader(responseContext);

		body = dataResponseBody.mapBody(responseContext);

		response = pricingPromotionObjectFactory.createPriceCalculateResponse();
		response.setARTSHeader(header);
		// The response carries exactly one body, the one built from this context.
		response.getPriceCalculateBody().add(body);
		// The version numbers are echoed from the request rather than taken from the
		// configuration.
		response.setInternalMajorVersion(request.getInternalMajorVersion());
		response.setInternalMinorVersion(request.getInternalMinorVersion());

		// Runs only after the header and body are attached, so it works on the finished response.
		DataMappingResponseAnyMapperHelper.mapToPriceCalculateResponseAny(response, transaction);

		LoggingUtils.logLeave(LOGGER, "[mapResponse]");

		return response;
	}

}
