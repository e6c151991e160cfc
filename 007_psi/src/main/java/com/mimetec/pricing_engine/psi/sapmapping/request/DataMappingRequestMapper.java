/*
 * Turns a PriceCalculate request into mapped header and body data. mapRequest may first check the
 * request's API version against the engine's constants. It then maps the header and hands the
 * header's Transaction to the body mapper, so both mappers fill one transaction, and returns the
 * two DTOs together. The order matters: the body needs the transaction the header mapping creates,
 * and a version mismatch stops the request before any header work is done.
 */
package com.mimetec.pricing_engine.psi.sapmapping.request;

import static com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes.GKR_100500;
import static com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes.GKR_100508;

import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.common.exceptions.BusinessErrorException;
import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.core.configuration.ConfigConstants;
import com.mimetec.pricing_engine.psi.sapmapping.dto.DataMappingRequestBodyDto;
import com.mimetec.pricing_engine.psi.sapmapping.dto.DataMappingRequestResultDto;
import com.mimetec.pricing_engine.psi.sapmapping.dto.RequestDataHeaderDto;
import com.sap.ppengine.client.dto.PriceCalculate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataMappingRequestMapper {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataMappingRequestMapper.class);

    private final DataMappingRequestHeader dataMappingRequestHeader;
    private final DataMappingRequestBody dataMappingRequestBody;

    public DataMappingRequestMapper(final DataMappingRequestHeader dataMappingRequestHeader,
            final DataMappingRequestBody dataMappingRequestBody) {
        this.dataMappingRequestHeader = dataMappingRequestHeader;
        this.dataMappingRequestBody = dataMappingRequestBody;
    }

    public DataMappingRequestResultDto mapRequest(final PriceCalculate priceCalculate,
            final Configuration configuration) throws BusinessErrorException {
        LOGGER.debug("ENTER [mapRequest]");

        // The version check is switched by configuration; when it is off, requests of any version
        // go straight to mapping.
        if (configuration.isCheckApiVersion()) {
            checkApiVersion(priceCalculate);
        }

        final RequestDataHeaderDto requestDataHeaderDto =
                dataMappingRequestHeader.mapARTSHeader(priceCalculate, configuration);

        final DataMappingRequestBodyDto requestDataBodyDto =
                dataMappingRequestBody.mapBody(priceCalculate, requestDataHeaderDto.getTransaction(), configuration);
        LOGGER.debug("LEAVE [mapRequest]");
        return new DataMappingRequestResultDto(requestDataHeaderDto, requestDataBodyDto);
    }

    /**
     * Rejects requests whose version is newer than the engine's. The major version is mandatory,
     * and a missing minor version counts as 0. With an engine version of 2.3, requests 3.0 and 2.4
     * fail, while 2.3, 2.0 and 1.9 pass.
     */
    protected void checkApiVersion(final PriceCalculate priceCalculate) {
        final Integer minor = ConfigConstants.API_VERSION_MINOR;
        final Integer major = ConfigConstants.API_VERSION_MAJOR;
        Integer internalMinorVersion = 0;

        // A missing major version throws GKR_100508 with the expected major, unlike the GKR_100500
        // thrown for a major version that is too high.
        if (priceCalculate.getInternalMajorVersion() == null) {
            LOGGER.error("InternalMajorVersion is not set Expected: {}", major);
            throw GKR_100508.createException(
                    new ElementInfo("InternalMajorVersion", null, null),
                    new ErrorAssertion(String.valueOf(major), "None"), null);
        }

        if (priceCalculate.getInternalMinorVersion() != null) {
            internalMinorVersion = priceCalculate.getInternalMinorVersion().intValue();
        }
        final Integer internalMajorVersion = priceCalculate.getInternalMajorVersion().intValue();

        // Only a request major above the engine major fails here; a lower major passes regardless
        // of its minor.
        if (major.compareTo(internalMajorVersion) < 0) {
            LOGGER.error("InternalMajorVersion is: {} Expected: {}", internalMajorVersion, major);
            throw GKR_100500.createException(
                    new ElementInfo("InternalMajorVersion", null, null),
                    new ErrorAssertion(major, internalMajorVersion), null);
        }

        // Minor versions are compared only when the majors are equal. For example, engine 2.3
        // against request 2.5 throws, naming InternalMinorVersion.
        if (major.compareTo(internalMajorVersion) == 0 && minor.compareTo(internalMinorVersion) < 0) {
            LOGGER.error("InternalMinorVersion is: {} Expected: {}", internalMinorVersion, minor);
            throw GKR_100500.createException(
                    new ElementInfo("InternalMinorVersion", null, null),
                    new ErrorAssertion(minor, internalMinorVersion), null);
        }

        LOGGER.debug("Mapped: InternalMajoVersion:{}, InternalMinorVersion:{}", internalMajorVersion,
                internalMinorVersion);
    }
}
