package com.mimetec.pricing_engine.sapmapping.utils;

import com.mimetec.pricing_engine.common.impl.logging.LoggingSupport;
import com.sap.ppengine.dataaccess.promotion.entities.MerchandiseGroupFilter;

import java.util.List;

/**
 * Helper class for logging output
 */
public class LoggingSupportSapMapping {
	
	/** Private constructor to prevent instantiation */
	private LoggingSupportSapMapping() {}

	/** Appends all {@link MerchandiseGroupFilter} objects from mgFilterArr to a {@link StringBuilder} suitable for logging output */
	public static StringBuilder logMerchandiseGroupFilter( List<MerchandiseGroupFilter> mgFilterArr ) {
		StringBuilder result = new StringBuilder();
		
		if(mgFilterArr == null) {
			result.append("null");
		} else if(mgFilterArr.isEmpty()) {
			result.append("[]");
		} else {
			result.append('[');
			for( MerchandiseGroupFilter mgFilter : mgFilterArr ) {
				logMerchandiseGroupFilter(result, mgFilter);
				result.append(" ");
			}
			result.append(']');
		}
		
		return result;
	}

	/** Appends a {@link MerchandiseGroupFilter} object to a {@link StringBuilder} suitable for logging output */
	public static StringBuilder logMerchandiseGroupFilter( MerchandiseGroupFilter mgFilter ) {
		return logMerchandiseGroupFilter(null, mgFilter);
	}

	/** Appends a {@link MerchandiseGroupFilter} object to a {@link StringBuilder} suitable for logging output */
	public static StringBuilder logMerchandiseGroupFilter( StringBuilder preparedStringBuilder, MerchandiseGroupFilter mgFilter ) {
		StringBuilder result = LoggingSupport.getStringBuilder(preparedStringBuilder);
		
		if(mgFilter != null) {
			result.append("MerchandiseGroupFilter[");
			result.append("merchandiseHierarchyGroupID=");
			result.append(mgFilter.getMerchandiseHierarchyGroupID());
			result.append(" ");
			result.append("merchandiseHierarchyGroupIDQualifier=");
			result.append(mgFilter.getMerchandiseHierarchyGroupIDQualifier());
			result.append(']');
		} else {
			result.append("null ");
		}
		
		return result;
	}
}
