package com.mimetec.pricing_engine.psi.util;

import com.mimetec.pricing_engine.core.configuration.ConfigConstants;
import com.mimetec.pricing_engine.psi.sapmapping.DataMappingResponseContext;
import com.sap.ppengine.client.dto.PriceCalculate;

public class ApiVersionUtils {
    /**
     * Returns the requested/configured api version based on a given {@link DataMappingResponseContext}
     * or the default api version when the version is not set in the request.
     *
     * @return the api version
     */
    public int getRequestedVersionOrDefault(DataMappingResponseContext context) {
        int apiVersion = ConfigConstants.API_VERSION_1;

        if (null != context.getRequest()) {
            if (null != context.getRequest().getInternalMajorVersion()) {
                apiVersion = context.getRequest().getInternalMajorVersion().intValue();
            }
        }

        return apiVersion;
    }

    /**
     * Returns the requested/configured api version based on a given {@link PriceCalculate}
     * or the default api version when the version is not set in the request.
     *
     * @return the api version
     */
    public int getRequestedVersionOrDefault(PriceCalculate priceCalculate) {
        int apiVersion = ConfigConstants.API_VERSION_1;

        if (null != priceCalculate) {
            if (null != priceCalculate.getInternalMajorVersion()) {
                apiVersion = priceCalculate.getInternalMajorVersion().intValue();
            }
        }

        return apiVersion;
    }

    /**
     * Returns true if the MasterDataSourceSystemID should be mapped (and set).
     *
     * @param priceCalculate The request
     * @return true if masterDataSource should be set
     */
    public boolean hasToMapMasterDataSourceSystemID(PriceCalculate priceCalculate) {
        return isVersionMajorTo(priceCalculate, ConfigConstants.API_VERSION_2, ConfigConstants.API_VERSION_1) || isVersionMajorTo(
                priceCalculate, ConfigConstants.API_VERSION_MAJOR, ConfigConstants.API_VERSION_MINOR);
    }

    /**
     * Checks if the priceCalculate is a major version in comparison with
     * the minor and major given version.
     *
     * @param priceCalculate The price calculate input.
     * @param major          The major version.
     * @param minor          The minor version.
     * @return true if both major and minor API version are at least the given ones.
     */
    protected boolean isVersionMajorTo(PriceCalculate priceCalculate, Integer major, Integer minor) {
        int majorVersion = getRequestedVersionOrDefault(priceCalculate);
        int minorVersion = getRequestedMinorVersionOrDefault(priceCalculate);
        return majorVersion >= major && minorVersion >= minor;
    }

    /**
     * Returns the requested/configured api minor version based on a given {@link PriceCalculate}
     * or the default api version when the version is not set in the request.
     *
     * @return the api version
     */
    public int getRequestedMinorVersionOrDefault(PriceCalculate priceCalculate) {
        int apiMinorVersion = ConfigConstants.API_VERSION_MINOR;

        if (null != priceCalculate && null != priceCalculate.getInternalMinorVersion()) {
            apiMinorVersion = priceCalculate.getInternalMinorVersion().intValue();
        }

        return apiMinorVersion;
    }

    /**
     * Checks if checkValue is not null and if the apiInputVersion is at least
     * equal to requiredAPIVersion.
     *
     * @param request            the given request for reading apiInputVersion
     * @param checkValue         the input to check non-null
     * @param requiredAPIVersion the minimum required APIVersion after which
     *                           the input is allowed to be not null. Is inclusive.
     * @return true if API version is at least requiredAPIVersion and checkValue is not null.
     */
    public boolean checkAPIVersionWithNonnullValue(PriceCalculate request,
                                                   Object checkValue,
                                                   int requiredAPIVersion) {
        int apiVersion = getRequestedVersionOrDefault(request);

        return isAPIVersionRequirementFulfilled(checkValue, requiredAPIVersion,
                apiVersion);
    }

    /**
     * Checks if checkValue is not null and if the apiInputVersion is at least
     * equal to requiredAPIVersion.
     *
     * @param context            the given request for reading apiInputVersion
     * @param checkValue         the input to check non-null
     * @param requiredAPIVersion the minimum required APIVersion after which
     *                           the input is allowed to be not null. Is inclusive.
     * @return true if API version is at least requiredAPIVersion and checkValue is not null.
     */
    public boolean checkAPIVersionWithNonnullValue(DataMappingResponseContext context,
                                                   Object checkValue,
                                                   int requiredAPIVersion) {
        int apiVersion = getRequestedVersionOrDefault(context);

        return isAPIVersionRequirementFulfilled(checkValue, requiredAPIVersion,
                apiVersion);
    }

    public boolean isAPIVersionRequirementFulfilled(Object checkValue,
                                                    int requiredAPIVersion,
                                                    int apiVersion) {
        return apiVersion >= requiredAPIVersion
                && checkValue != null;
    }
}
