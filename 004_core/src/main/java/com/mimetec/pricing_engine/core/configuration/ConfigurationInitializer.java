/*
 * Turns a map of string properties into typed settings on a Configuration object. A stored default
 * Configuration supplies values for keys that are missing or cannot be parsed.
 * initializeConfiguration first hands the raw map to the target. It then walks a fixed list of
 * keys through setConfigurationFor, which chains convertToConfigurationValue (string to typed
 * object, logging parse failures) and setConfigurationValue (typed object or default, passed to
 * the matching setter). Five settings with their own formats are handled afterwards by dedicated
 * setters. For enum-style keys, rounding and choose-item methods and the charset, the literal "0"
 * selects the value in the defaultConfig field, so setDefaultConfig should be called before
 * initializing.
 */
package com.mimetec.pricing_engine.core.configuration;

import static com.mimetec.pricing_engine.api.configuration.ConfigKeyEnum.*;
import static com.mimetec.pricing_engine.core.configuration.ConfigurationParserUtils.getBooleanFrom;
import static com.mimetec.pricing_engine.core.configuration.ConfigurationParserUtils.getValuesList;
import static com.mimetec.pricing_engine.core.configuration.ConfigurationParserUtils.logConfigurationError;

import com.mimetec.pricing_engine.api.configuration.CalculationMode;
import com.mimetec.pricing_engine.api.configuration.ConfigKeyEnum;
import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.api.configuration.ConflictHandlerStrategy;
import com.mimetec.pricing_engine.api.configuration.IncrementalCalculationMode;
import com.mimetec.pricing_engine.api.configuration.RequestResponseProcessingMode;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.typecodes.DiscountVectorMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.RebateShareCalculationMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethodEnum;
import com.mimetec.pricing_engine.model.typecodes.RoundingPercentualPointsMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.TimeValidationMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.TransactionRebateCalculationMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethodEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCodeEnum;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds one optional default Configuration and applies parsed property values to Configuration
 * instances that callers supply. The target is changed in place and also returned, so a key absent
 * from a later map leaves the earlier value in place unless defaults are in use.
 */
public class ConfigurationInitializer {

	/**
	 * Passed to logConfigurationError so that conversion problems are reported under this class.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationInitializer.class);

	/**
	 * Source of fallback values in two separate ways. It is the whole-key fallback when
	 * initializeConfiguration runs with useDefaultConfiguration true, and it is what the "0"
	 * sentinel reads, even when that flag is false. It stays null until setDefaultConfig is
	 * called; both fallbacks then yield nothing.
	 */
	private Configuration defaultConfig;

	/**
	 * Applies every supported key from configurationProperties to conf and returns the same conf.
	 * Per key, a parseable value wins. Otherwise the default's value is copied if
	 * useDefaultConfiguration is true and defaultConfig is set. Otherwise conf keeps its current
	 * value. Bad values for the generic keys are only logged, but an unknown rounding or
	 * choose-item word throws IllegalArgumentException. That leaves conf with every generic key
	 * already applied and the later dedicated setters not run.
	 */
	public Configuration initializeConfiguration(Map<String, String> configurationProperties, Configuration conf, boolean useDefaultConfiguration) {
		Map<String, String> configurationMap = configurationProperties;
		// A null map is treated as empty, so every key falls through to the default or keeps
		// conf's current value.
		if(configurationMap == null) {
			configurationMap = new HashMap<>();
		}

		// The untyped map is handed over before any typed setter runs, so conf carries the raw
		// properties even if a later step throws.
		conf.addConfigurationProperties(configurationMap);
		Configuration defaultConfiguration = null;
		// With the flag false, defaultConfiguration stays null and a missing or bad value leaves
		// that setting on conf unchanged. Example: no CACHE_SIZE entry and flag false means
		// setCacheSize is never called.
		if(useDefaultConfiguration) {
			defaultConfiguration = this.defaultConfig;
		}

		// Each call reads one key, converts it and applies it. A value that fails to parse is
		// logged and does not stop the keys that follow. Keys with custom formats are not in this
		// list and are handled after it.
		setConfigurationFor(ENABLED, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(TRANSACTION_REBATE_METHOD, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(NON_PIECE_ITEM_PER_POSITION, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(PRICE_TYPE_CODES_WITHOUT_DISCOUNTS, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(POINTS_FACTOR, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(POINTS_RATING, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(TIME_VALIDATION_METHOD, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(CALCULATION_TIME_LIMIT, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(CALCULATION_QUANTITY_LIMIT, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(MINIMUM_QUANTITY_FOR_SINGLE_NORMALIZED_ITEM_CREATION, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(CONDITION_LIMIT, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(DISCOUNT_VECTOR_FOR_ITEM_ELIGIBILITIES, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(DISCOUNT_VECTOR_METHOD, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(ITEM_TYPES_WITHOUT_DISCOUNTS, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(ITEM_TYPES_WITHOUT_RECEIPT_RELATED_DISCOUNTS, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(ITEM_TYPES_WITHOUT_RECEIPT_RELATED_POINTS, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(POINTS_SHARE_DECIMAL_PLACES_COUNT, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(REBATE_SHARE_DECIMAL_PLACES_COUNT, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(REBATE_SHARE_METHOD, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(REBATE_SHARE_ROUNDING_DESTINATION_VALUE, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(PERCENTUAL_POINTS_METHOD, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(USER_ACTION_PROHIBITED, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(ALLOW_ZERO_REBATE, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(CALCULATION_MODE, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(DEFAULT_BUSINESS_UNIT_GROUP_ID, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(CHECK_API_VERSION, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(CONFLICT_HANDLER_STRATEGY, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(INCREMENTAL_CALCULATION_MODE, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(LOCAL_MASTERDATA_CACHE_ENABLED, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(CACHE_SIZE, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(PROCESSING_MODE, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(CHARSET, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(MERCHANDISE_SETS_ENABLED, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(MANUFACTURER_COUPON_GRACE_PERIOD, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(MANUFACTURER_COUPON_PROMOTION_SEQUENCE, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(AD_HOC_PROMOTION_ID, configurationMap, conf, defaultConfiguration);
		setConfigurationFor(ENABLE_EXTERNAL_ACTION_ELIGIBILITIES, configurationMap, conf, defaultConfiguration);
		// These five settings use formats the generic converter does not cover: words mapped to
		// enum constants, and semicolon-separated code lists. An unknown word here throws instead
		// of being logged.
		setChooseItemMethod(configurationMap, conf, defaultConfiguration);
		setPointsShareRoundingMethod(configurationMap, conf, defaultConfiguration);
		setRebateShareRoundingMethod(configurationMap, conf, defaultConfiguration);
		setSaleReturnTypeCodesForReturns(configurationMap, conf, defaultConfiguration);
		setSaleReturnTypeCodesForSales(configurationMap, conf, defaultConfiguration);

		// The instance passed in is returned, now holding the typed values.
		return conf;
	}


	/**
	 * Maps the rebate share rounding word to a RoundingMethodEnum. The match ignores case, so
	 * "commercial", "Commercial" and "COMMERCIAL" all give HALF_UP.
	 */
	private void setRebateShareRoundingMethod(Map<String, String> configuration, Configuration conf, Configuration defaultConfiguration) {
		String value = configuration.get(REBATE_SHARE_ROUNDING_METHOD.value());
		if(value != null) {
			// Commercial rounding is half up: with no decimals, 2.5 becomes 3 and 2.4 becomes 2.
			if("Commercial".equalsIgnoreCase(value)) {
				conf.setRebateShareRoundingMethod(RoundingMethodEnum.HALF_UP);
			} else if("Down".equalsIgnoreCase(value)) {
				conf.setRebateShareRoundingMethod(RoundingMethodEnum.DOWN);
			} else if("Up".equalsIgnoreCase(value)) {
				conf.setRebateShareRoundingMethod(RoundingMethodEnum.UP);
			} else if("0".equals(value)) {
				// "0" reads this.defaultConfig rather than the defaultConfiguration parameter, so
				// it falls back even when useDefaultConfiguration is false. With no default set it
				// stores null.
				conf.setRebateShareRoundingMethod(this.defaultConfig != null ? this.defaultConfig.getRebateShareRoundingMethod() : null);
			} else {
				// Only Commercial, Down, Up and "0" are accepted. Any other word, such as
				// "HalfUp", aborts the whole initialization, and the sale/return code lists after
				// this call are not processed.
				throw new IllegalArgumentException("Invalid rebateShareRoundingMethod: '" + value + "'");
			}
		} else if(defaultConfiguration != null) {
			// Absent key: the default is copied only when defaults are in use; otherwise conf
			// keeps its current rounding method.
			conf.setRebateShareRoundingMethod(defaultConfiguration.getRebateShareRoundingMethod());
		}
	}


	/**
	 * Follows the same word mapping, case rule, "0" sentinel and fallback as
	 * setRebateShareRoundingMethod, applied to the points share rounding method.
	 */
	private void setPointsShareRoundingMethod(Map<String, String> configuration, Configuration conf, Configuration defaultConfiguration) {
		String value = configuration.get(POINTS_SHARE_ROUNDING_METHOD.value());
		if(value != null) {
			if("Commercial".equalsIgnoreCase(value)) {
				conf.setPointsShareRoundingMethod(RoundingMethodEnum.HALF_UP);
			} else if("Down".equalsIgnoreCase(value)) {
				conf.setPointsShareRoundingMethod(RoundingMethodEnum.DOWN);
			} else if("Up".equalsIgnoreCase(value)) {
				conf.setPointsShareRoundingMethod(RoundingMethodEnum.UP);
			} else if("0".equals(value)) {
				// As for rebate shares, "0" reads the defaultConfig field directly and ignores
				// whether defaults were requested.
				conf.setPointsShareRoundingMethod(this.defaultConfig != null ? this.defaultConfig.getPointsShareRoundingMethod() : null);
			} else {
				// The exception text names pointShareRoundingMethod, which is what shows up for a
				// bad value of this key.
				throw new IllegalArgumentException("Invalid pointShareRoundingMethod: '" + value + "'");
			}
		} else if(defaultConfiguration != null) {
			// Absent key and defaults in use: take the default's points rounding method; otherwise
			// leave conf's value alone.
			conf.setPointsShareRoundingMethod(defaultConfiguration.getPointsShareRoundingMethod());
		}
	}



	/**
	 * Parses a semicolon-separated list of sale/return type codes used for returns. Each piece is
	 * converted with SaleReturnTypeCodeEnum.fromValue and kept in input order.
	 */
	private void setSaleReturnTypeCodesForReturns(Map<String, String> configuration, Configuration conf, Configuration defaultConfiguration) {
		String value = configuration.get(SALE_RETURN_TYPE_CODES_FOR_RETURNS.value());
		// There is no "0" sentinel for this key: "0" is passed to fromValue as an ordinary code,
		// and nothing here catches what fromValue may throw.
		if(value != null) {
			List<SaleReturnTypeCode> codes = new ArrayList<>();
			// String.split drops trailing empty pieces, so "x;y;" yields two pieces. An empty
			// middle piece, as in "x;;y", reaches fromValue as an empty string.
			for(String code: value.split(";")) {
				codes.add(SaleReturnTypeCodeEnum.fromValue(code));
			}

			// A new list is built on each call and handed to the setter.
			conf.setSaleReturnTypeCodesForReturns(codes);
		} else if(defaultConfiguration != null) {
			// Absent key: the default's list is used only when defaults are enabled; otherwise
			// conf's list is left as is.
			conf.setSaleReturnTypeCodesForReturns(defaultConfiguration.getSaleReturnTypeCodesForReturns());
		}
	}


	/**
	 * Parses the codes that count as sales, with the same splitting, ordering and fallback rules
	 * as setSaleReturnTypeCodesForReturns.
	 */
	private void setSaleReturnTypeCodesForSales(Map<String, String> configuration, Configuration conf, Configuration defaultConfiguration) {
		String value = configuration.get(SALE_RETURN_TYPE_CODES_FOR_SALES.value());
		if(value != null) {
			List<SaleReturnTypeCode> codes = new ArrayList<>();
			for(String code: value.split(";")) {
				codes.add(SaleReturnTypeCodeEnum.fromValue(code));
			}

			conf.setSaleReturnTypeCodesForSales(codes);
		} else if(defaultConfiguration != null) {
			conf.setSaleReturnTypeCodesForSales(defaultConfiguration.getSaleReturnTypeCodesForSales());
		}
	}


	/**
	 * Maps the item choose method word to ChooseItemMethodEnum. Unlike the rounding setters, the
	 * comparison is case-sensitive, so "lowest" is rejected with IllegalArgumentException while
	 * "Lowest" gives LOWEST_FIRST.
	 */
	private void setChooseItemMethod(Map<String, String> configuration, Configuration conf, Configuration defaultConfiguration) {
		String value = configuration.get(ITEM_CHOOSE_METHOD.value());
		if(value != null) {
			if("Lowest".equals(value)) {
				conf.setChooseItemMethod(ChooseItemMethodEnum.LOWEST_FIRST);
			} else if("Highest".equals(value)) {
				conf.setChooseItemMethod(ChooseItemMethodEnum.HIGHEST_FIRST);
			} else if("LowestPerInterval".equals(value)) {
				conf.setChooseItemMethod(ChooseItemMethodEnum.LOWEST_FIRST_INT);
			} else if("HighestPerInterval".equals(value)) {
				conf.setChooseItemMethod(ChooseItemMethodEnum.HIGHEST_FIRST_INT);
			} else if("0".equals(value)) {
				// "0" takes defaultConfig's choose method, or null when no default is set,
				// whatever the useDefaultConfiguration flag says.
				conf.setChooseItemMethod(this.defaultConfig != null ? this.defaultConfig.getChooseItemMethod() : null);
			} else {
				// An invalid word propagates out of initializeConfiguration; the rounding setters
				// and the sale/return code lists after this call are not applied.
				throw new IllegalArgumentException("Invalid chooseItemMethod: '" + value + "'");
			}
		} else if(defaultConfiguration != null) {
			// Absent key: copy the default only when defaults are in use.
			conf.setChooseItemMethod(defaultConfiguration.getChooseItemMethod());
		}
	}


	/**
	 * Handles one generic key: looks up its string, converts it and applies it or the default. The
	 * converted value is null when the key is absent or unparseable.
	 */
	private void setConfigurationFor(ConfigKeyEnum key, Map<String, String> configurationMap, Configuration configuration, Configuration defaultConfiguration) {
		String configurationValueAsString = configurationMap.get(key.value());
		Object configurationValue = convertToConfigurationValue(key, configurationValueAsString);
		setConfigurationValue(key, configurationValue, configuration, defaultConfiguration);
	}


	/**
	 * Returns the typed value for a key, or null when the string is absent, fails to parse or
	 * resolves to null. The case chosen fixes the Java type, and setConfigurationValue casts to
	 * exactly that type, so moving a key to another case needs a matching change to its setter's
	 * cast. Example: CACHE_SIZE "500" becomes Long 500, and CALCULATION_QUANTITY_LIMIT "500"
	 * becomes Integer 500.
	 */
	private Object convertToConfigurationValue(ConfigKeyEnum key, String configurationValueAsString) {
		Object configurationValue = null;
		// An absent key is not an error: null is returned without logging.
		if(configurationValueAsString != null) {
			try {
				switch(key) {
					case ENABLED:
					case ALLOW_ZERO_REBATE:
					case DISCOUNT_VECTOR_FOR_ITEM_ELIGIBILITIES:
					case NON_PIECE_ITEM_PER_POSITION:
					case CHECK_API_VERSION:
					case LOCAL_MASTERDATA_CACHE_ENABLED:
					case USER_ACTION_PROHIBITED:
					case MERCHANDISE_SETS_ENABLED:
					case ENABLE_EXTERNAL_ACTION_ELIGIBILITIES:
						// Boolean keys are parsed by the shared getBooleanFrom helper and stored
						// boxed, which their setters cast back to Boolean or boolean.
						configurationValue = getBooleanFrom(configurationValueAsString);
					break;

					case DEFAULT_BUSINESS_UNIT_GROUP_ID:
					case CONDITION_LIMIT:
					case CALCULATION_TIME_LIMIT:
					case CACHE_SIZE:
					case MANUFACTURER_COUPON_PROMOTION_SEQUENCE:
					case AD_HOC_PROMOTION_ID:
						// Long.parseLong accepts only an optional sign and decimal digits. "1.5"
						// or " 10" with a leading space raise NumberFormatException, and so does
						// anything past the long range, such as "9223372036854775808".
						configurationValue = Long.parseLong(configurationValueAsString);
						break;

					case CALCULATION_QUANTITY_LIMIT:
					case MINIMUM_QUANTITY_FOR_SINGLE_NORMALIZED_ITEM_CREATION:
					case POINTS_SHARE_DECIMAL_PLACES_COUNT:
					case REBATE_SHARE_DECIMAL_PLACES_COUNT:
					case REBATE_SHARE_ROUNDING_DESTINATION_VALUE:
					case MANUFACTURER_COUPON_GRACE_PERIOD:
						// Integer.parseInt fails above 2147483647, so "3000000000" is rejected
						// here although it would parse for the Long keys above.
						configurationValue = Integer.parseInt(configurationValueAsString);
						break;

					case POINTS_FACTOR:
					case POINTS_RATING:
						// Points factor and rating become BigDecimal, matching the cast in their
						// setters.
						configurationValue = NumberUtils.toBigDecimal(configurationValueAsString);
						break;

					case CONFLICT_HANDLER_STRATEGY:
						// From here on, the enum-style keys delegate to helpers that treat "0" as
						// a request for defaultConfig's value before looking the string up.
						configurationValue = getConfigurationForConflictHandlerStrategy(configurationValueAsString);
						break;

					case CALCULATION_MODE:
						configurationValue = getConfigurationForCalculationMode(configurationValueAsString);
						break;

					case PROCESSING_MODE:
						configurationValue = getConfigurationForProcessingMode(configurationValueAsString);
						break;

					case TRANSACTION_REBATE_METHOD:
						configurationValue = getConfigurationForTransactionRebateMethod(configurationValueAsString);
						break;

					case TIME_VALIDATION_METHOD:
						configurationValue = getConfigurationForTimeValidationMethod(configurationValueAsString);
						break;

					case DISCOUNT_VECTOR_METHOD:
						configurationValue = getConfigurationForDiscountVectorMethod(configurationValueAsString);
						break;

					case PERCENTUAL_POINTS_METHOD:
						configurationValue = getConfigurationForPercentPointsMethod(configurationValueAsString);
						break;

					case INCREMENTAL_CALCULATION_MODE:
						configurationValue = getConfigurationForIncrementalCalculationMode(configurationValueAsString);
						break;

					case REBATE_SHARE_METHOD:
						configurationValue = getConfigurationForRebateShareMethod(configurationValueAsString);
						break;

					case CHARSET:
						// Charset.forName throws UnsupportedCharsetException for a legal but
						// unknown name, and the catch below logs it.
						configurationValue = getConfigurationForCharset(configurationValueAsString);
						break;

					default:
						// Keys not listed above keep their raw string, including the four list
						// keys such as ITEM_TYPES_WITHOUT_DISCOUNTS, whose setters later split it
						// with getValuesList.
						configurationValue = configurationValueAsString;
					break;
				}

				// A present value that resolves to null, such as "0" with no default set or a
				// lookup returning null, is logged without a cause and then treated like an absent
				// key.
				if (configurationValue == null){
					logConfigurationError(LOGGER, key, configurationValueAsString, null);
				}
			} catch (ConfigurationParserException | NumberFormatException | UnsupportedCharsetException e) {
				// Only these three exception types are logged and swallowed; the key then behaves
				// as if absent. Any other exception raised during conversion propagates out of
				// initializeConfiguration.
				logConfigurationError(LOGGER, key, configurationValueAsString, e);
			}
		}

		return configurationValue;
	}


	/**
	 * Resolves a charset name. "0" returns defaultConfig's charset, or null when no default is
	 * set, instead of calling Charset.forName.
	 */
	private Object getConfigurationForCharset(String configurationValueAsString) {
		if("0".equals(configurationValueAsString)) {
			return this.defaultConfig != null ? this.defaultConfig.getCharset() : null;
		}
		return Charset.forName(configurationValueAsString);
	}


	/**
	 * Follows the "0" rule as the other helpers; any other string goes to
	 * RebateShareCalculationMethodCodeEnum.fromValue.
	 */
	private Object getConfigurationForRebateShareMethod(String configurationValueAsString) {
		if("0".equals(configurationValueAsString)) {
			return this.defaultConfig != null ? this.defaultConfig.getRebateShareMethod() : null;
		}

		return RebateShareCalculationMethodCodeEnum.fromValue(configurationValueAsString);
	}


	/**
	 * "0" yields defaultConfig's incremental calculation mode; any other string goes to
	 * IncrementalCalculationMode.fromValue.
	 */
	private Object getConfigurationForIncrementalCalculationMode(String configurationValueAsString) {
		if("0".equals(configurationValueAsString)) {
			return this.defaultConfig != null ? this.defaultConfig.getIncrementalCalculationMode() : null;
		}

		return IncrementalCalculationMode.fromValue(configurationValueAsString);
	}


	/**
	 * "0" yields defaultConfig's conflict handler strategy; any other string goes to
	 * ConflictHandlerStrategy.fromValue.
	 */
	private Object getConfigurationForConflictHandlerStrategy(String configurationValueAsString) {
		if("0".equals(configurationValueAsString)) {
			return this.defaultConfig != null ? this.defaultConfig.getConflictHandlerStrategy() : null;
		}

		return ConflictHandlerStrategy.fromValue(configurationValueAsString);
	}


	/**
	 * The key PERCENTUAL_POINTS_METHOD maps to the rounding percentual points method, and "0"
	 * reads that property from defaultConfig.
	 */
	private Object getConfigurationForPercentPointsMethod(String configurationValueAsString) {
		if("0".equals(configurationValueAsString)) {
			return this.defaultConfig != null ? this.defaultConfig.getRoundingPercentualPointsMethod() : null;
		}

		return RoundingPercentualPointsMethodCodeEnum.fromValue(configurationValueAsString);
	}


	/**
	 * "0" yields defaultConfig's discount vector method; any other string goes to
	 * DiscountVectorMethodCodeEnum.fromValue.
	 */
	private Object getConfigurationForDiscountVectorMethod(String configurationValueAsString) {
		if("0".equals(configurationValueAsString)) {
			return this.defaultConfig != null ? this.defaultConfig.getDiscountVectorMethod() : null;
		}

		return DiscountVectorMethodCodeEnum.fromValue(configurationValueAsString);
	}


	/**
	 * "0" yields defaultConfig's time validation method; any other string goes to
	 * TimeValidationMethodCodeEnum.fromValue.
	 */
	private Object getConfigurationForTimeValidationMethod(String configurationValueAsString) {
		if("0".equals(configurationValueAsString)) {
			return this.defaultConfig != null ? this.defaultConfig.getTimeValidationMethod() : null;
		}

		return TimeValidationMethodCodeEnum.fromValue(configurationValueAsString);
	}


	/**
	 * "0" yields defaultConfig's transaction rebate method; any other string goes to
	 * TransactionRebateCalculationMethodCodeEnum.fromValue.
	 */
	private Object getConfigurationForTransactionRebateMethod(String configurationValueAsString) {
		if("0".equals(configurationValueAsString)) {
			return this.defaultConfig != null ? this.defaultConfig.getTransactionRebateMethod() : null;
		}

		return TransactionRebateCalculationMethodCodeEnum.fromValue(configurationValueAsString);
	}


	/**
	 * Uses getByValue rather than fromValue. If the lookup returns null for an unknown string, the
	 * null check in the converter logs it.
	 */
	private Object getConfigurationForProcessingMode(String configurationValueAsString) {
		if("0".equals(configurationValueAsString)) {
			return this.defaultConfig != null ? this.defaultConfig.getProcessingMode() : null;
		}

		return RequestResponseProcessingMode.getByValue(configurationValueAsString);
	}


	/**
	 * Same pattern as the processing mode: "0" reads defaultConfig, and other strings go through
	 * CalculationMode.getByValue.
	 */
	private Object getConfigurationForCalculationMode(String configurationValueAsString) {
		if("0".equals(configurationValueAsString)) {
			return this.defaultConfig != null ? this.defaultConfig.getCalculationMode() : null;
		}

		return CalculationMode.getByValue(configurationValueAsString);
	}


	/**
	 * Sends one converted value to its setter. The guard skips all work when there is neither a
	 * value nor a default, which is what keeps conf unchanged when defaults are off. Past the
	 * guard, each setter takes the converted value if present and otherwise the default's. So
	 * defaultConfiguration is non-null whenever a setter reads from it.
	 */
	private void setConfigurationValue(ConfigKeyEnum key, Object configurationValue, Configuration configuration, Configuration defaultConfiguration) {
		if(configurationValue != null || defaultConfiguration != null) {
			switch(key) {
				case ENABLED:
					setConfigurationValueForEnabled(configurationValue, configuration, defaultConfiguration);
					break;
				case ALLOW_ZERO_REBATE:
					setConfigurationValueForAllowZeroRebate(configurationValue, configuration, defaultConfiguration);
					break;
				case DISCOUNT_VECTOR_FOR_ITEM_ELIGIBILITIES:
					setConfigurationValueForDiscountVectorForItemEligibilities(configurationValue, configuration, defaultConfiguration);
					break;
				case NON_PIECE_ITEM_PER_POSITION:
					setConfigurationValueForNonPieceItemPerPosition(configurationValue, configuration, defaultConfiguration);
					break;
				case CHECK_API_VERSION:
					setConfigurationValueForCheckApiVersion(configurationValue, configuration, defaultConfiguration);
					break;
				case LOCAL_MASTERDATA_CACHE_ENABLED:
					setConfigurationValueForLocalMasterDataCacheEnabled(configurationValue, configuration, defaultConfiguration);
					break;
				case USER_ACTION_PROHIBITED:
					setConfigurationValueForUserActionProhibited(configurationValue, configuration, defaultConfiguration);
					break;
				case MERCHANDISE_SETS_ENABLED:
					setConfigurationValueForMerchandiseSetsEnabled(configurationValue, configuration, defaultConfiguration);
					break;
				case ENABLE_EXTERNAL_ACTION_ELIGIBILITIES:
					// Written inline rather than as a helper method, with the same
					// value-or-default rule as the others.
					configuration.setEnableExternalActionEligibilities(configurationValue != null ? (Boolean) configurationValue : defaultConfiguration.isEnableExternalActionEligibilities());
					break;
				case DEFAULT_BUSINESS_UNIT_GROUP_ID:
					setConfigurationValueForDefaultBusinessUnitGroupId(configurationValue, configuration, defaultConfiguration);
					break;
				case CONDITION_LIMIT:
					setConfigurationValueForConditionLimit(configurationValue, configuration, defaultConfiguration);
					break;
				case CALCULATION_TIME_LIMIT:
					setConfigurationValueForCalculationTimeLimit(configurationValue, configuration, defaultConfiguration);
					break;
				case CACHE_SIZE:
					setConfigurationValueForCacheSize(configurationValue, configuration, defaultConfiguration);
					break;
				case MANUFACTURER_COUPON_PROMOTION_SEQUENCE:
					setConfigurationValueForManufacturerCouponPromotionSequence(configurationValue, configuration, defaultConfiguration);
					break;
				case AD_HOC_PROMOTION_ID:
					setConfigurationValueForAdhocPromotionID(configurationValue, configuration, defaultConfiguration);
					break;
				case CALCULATION_QUANTITY_LIMIT:
					setConfigurationValueForCalculationQuantityLimit(configurationValue, configuration, defaultConfiguration);
					break;
				case MINIMUM_QUANTITY_FOR_SINGLE_NORMALIZED_ITEM_CREATION:
					setConfigurationValueForMinQuantityForSingleNormaliedItemCreation(configurationValue, configuration, defaultConfiguration);
					break;
				case POINTS_SHARE_DECIMAL_PLACES_COUNT:
					setConfigurationValueForPointsShareDecimalPlaces(configurationValue, configuration, defaultConfiguration);
					break;
				case REBATE_SHARE_DECIMAL_PLACES_COUNT:
					setConfigurationValueForRebateShareDecimalPlacesCount(configurationValue, configuration, defaultConfiguration);
					break;
				case REBATE_SHARE_ROUNDING_DESTINATION_VALUE:
					setConfigurationValueForRebateShareRoundingDestinationValue(configurationValue, configuration, defaultConfiguration);
					break;
				case MANUFACTURER_COUPON_GRACE_PERIOD:
					setConfigurationValueForGracePeriod(configurationValue, configuration, defaultConfiguration);
					break;
				case POINTS_FACTOR:
					setConfigurationValueForPointsFactor(configurationValue, configuration, defaultConfiguration);
					break;
				case POINTS_RATING:
					setConfigurationValueForPointsRating(configurationValue, configuration, defaultConfiguration);
					break;
				case CONFLICT_HANDLER_STRATEGY:
					setConfigurationValueForConflictHandlerStrategy(configurationValue, configuration, defaultConfiguration);
					break;
				case CALCULATION_MODE:
					setConfigurationValueForCalculationMode(configurationValue, configuration, defaultConfiguration);
					break;
				case PROCESSING_MODE:
					setConfigurationValueForProcessingMode(configurationValue, configuration, defaultConfiguration);
					break;
				case TRANSACTION_REBATE_METHOD:
					setConfigurationValueForTransactionRebateMethod(configurationValue, configuration, defaultConfiguration);
					break;
				case TIME_VALIDATION_METHOD:
					setConfigurationValueForTimeValidationMethod(configurationValue, configuration, defaultConfiguration);
					break;
				case DISCOUNT_VECTOR_METHOD:
					setConfigurationValueForDiscuntVectorMethod(configurationValue, configuration, defaultConfiguration);
					break;
				case PERCENTUAL_POINTS_METHOD:
					setConfigurationValueForPercentualPointsMethod(configurationValue, configuration, defaultConfiguration);
					break;
				case INCREMENTAL_CALCULATION_MODE:
					setConfigurationValueForIncremantalCalulationMode(configurationValue, configuration, defaultConfiguration);
					break;
				case REBATE_SHARE_METHOD:
					setConfigurationValueForRebateShareMethod(configurationValue, configuration, defaultConfiguration);
					break;
				case CHARSET:
					setConfigurationValueForCharset(configurationValue, configuration, defaultConfiguration);
					break;
				case PRICE_TYPE_CODES_WITHOUT_DISCOUNTS:
					setConfigurationValueForPriceTypeCodesWithoutDiscounts(configurationValue, configuration, defaultConfiguration);
					break;
				case ITEM_TYPES_WITHOUT_RECEIPT_RELATED_POINTS:
					setConfigurationValueForItemTypesWithoutReceiptRelatedPoints(configurationValue, configuration, defaultConfiguration);
					break;
				case ITEM_TYPES_WITHOUT_RECEIPT_RELATED_DISCOUNTS:
					setConfigurationValueForItemTypesWithoutReceiptRelatedDiscounts(configurationValue, configuration, defaultConfiguration);
					break;
				case ITEM_TYPES_WITHOUT_DISCOUNTS:
					setConfigurationValueForItemTypesWithoutDiscounts(configurationValue, configuration, defaultConfiguration);
					break;
				// Keys applied by the dedicated setters in initializeConfiguration, or keys with
				// no case here, are ignored.
				default:
					break;
			}
		}
	}


	/**
	 * The Long cast relies on AD_HOC_PROMOTION_ID being parsed with Long.parseLong by the
	 * converter.
	 */
	private void setConfigurationValueForAdhocPromotionID(Object configurationValue, Configuration configuration, Configuration defaultConfiguration) {
		configuration.setAdHocPromotionID(configurationValue != null ? (Long) configurationValue : defaultConfiguration.getAdHocPromotionID());

	}


	/**
	 * The Long cast matches MANUFACTURER_COUPON_PROMOTION_SEQUENCE's Long.parseLong case.
	 */
	private void setConfigurationValueForManufacturerCouponPromotionSequence(Object configurationValue, Configuration configuration, Configuration defaultConfiguration) {
		configuration.setManufacturerCouponPromotionSequence(configurationValue != null ? (Long) configurationValue : defaultConfiguration.getManufacturerCouponPromotionSequence());
	}


	/**
	 * The Integer cast matches MANUFACTURER_COUPON_GRACE_PERIOD's Integer.parseInt case; a Long
	 * here would fail with ClassCastException.
	 */
	private void setConfigurationValueForGracePeriod(Object configurationValue, Configuration configuration, Configuration defaultConfiguration) {
		configuration.setManufacturerCouponGracePeriod(configurationValue != null ? (Integer) configurationValue : defaultConfiguration.getManufacturerCouponGracePeriod());
	}


	private void setConfigurationValueForMerchandiseSetsEnabled(Object configurationValue,
				Configuration configuration, Configuration defaultConfiguration) {
		// The converted value is the Boolean from getBooleanFrom; otherwise the default's flag is
		// copied.
		configuration.setMerchandiseSetsEnabled(configurationValue != null ? (Boolean) configurationValue : defaultConfiguration.isMerchandiseSetsEnabled());
	}


	private void setConfigurationValueForCharset(Object configurationValue, Configuration configuration,
			Configuration defaultConfiguration) {
		// The converted value is already a Charset, either from Charset.forName or from
		// defaultConfig when the input was "0".
		configuration.setCharset(configurationValue != null ? (Charset) configurationValue : defaultConfiguration.getCharset());
	}


	private void setConfigurationValueForRebateShareMethod(Object configurationValue, Configuration configuration, Configuration defaultConfiguration) {
		// The enum value may come from fromValue or, for "0", from defaultConfig; either way it
		// has the cast type.
		configuration.setRebateShareMethod(configurationValue != null ? (RebateShareCalculationMethodCodeEnum) configurationValue : defaultConfiguration.getRebateShareMethod());
	}


	private void setConfigurationValueForIncremantalCalulationMode(Object configurationValue,
			Configuration configuration, Configuration defaultConfiguration) {
		// Same value-or-default rule, for the incremental calculation mode.
		configuration.setIncrementalCalculationMode(configurationValue != null ? (IncrementalCalculationMode) configurationValue : defaultConfiguration.getIncrementalCalculationMode());
	}


	private void setConfigurationValueForPercentualPointsMethod(Object configurationValue,
			Configuration configuration, Configuration defaultConfiguration) {
		// Writes the rounding percentual points method, the property the PERCENTUAL_POINTS_METHOD
		// key is parsed into.
		configuration.setRoundingPercentualPointsMethod(configurationValue != null ? (RoundingPercentualPointsMethodCodeEnum) configurationValue : defaultConfiguration.getRoundingPercentualPointsMethod());
	}


	private void setConfigurationValueForDiscuntVectorMethod(Object configurationValue, Configuration configuration, Configuration defaultConfiguration) {
		// Same value-or-default rule, for the discount vector method.
		configuration.setDiscountVectorMethod(configurationValue != null ? (DiscountVectorMethodCodeEnum) configurationValue : defaultConfiguration.getDiscountVectorMethod());
	}


	private void setConfigurationValueForTimeValidationMethod(Object configurationValue,
			Configuration configuration, Configuration defaultConfiguration) {
		// Same value-or-default rule, for the time validation method.
		configuration.setTimeValidationMethod(configurationValue != null ? (TimeValidationMethodCodeEnum) configurationValue : defaultConfiguration.getTimeValidationMethod());
	}


	private void setConfigurationValueForTransactionRebateMethod(Object configurationValue,
			Configuration configuration, Configuration defaultConfiguration) {
		// Same value-or-default rule, for the transaction rebate method.
		configuration.setTransactionRebateMethod(configurationValue != null ? (TransactionRebateCalculationMethodCodeEnum) configurationValue : defaultConfiguration.getTransactionRebateMethod());
	}


	private void setConfigurationValueForProcessingMode(Object configurationValue,
			Configuration configuration, Configuration defaultConfiguration) {
		// Same value-or-default rule, for the request/response processing mode.
		configuration.setProcessingMode(configurationValue != null ? (RequestResponseProcessingMode) configurationValue : defaultConfiguration.getProcessingMode());
	}


	private void setConfigurationValueForCalculationMode(Object configurationValue,
			Configuration configuration, Configuration defaultConfiguration) {
		// Same value-or-default rule, for the calculation mode.
		configuration.setCalculationMode(configurationValue != null ? (CalculationMode) configurationValue : defaultConfiguration.getCalculationMode());
	}


	private void setConfigurationValueForItemTypesWithoutDiscounts(Object configurationValue,
			Configuration configuration, Configuration defaultConfiguration) {
		// The stored raw string is split into a list by getValuesList only here; a default list is
		// passed on as the default's getter returns it.
		configuration.setItemTypesWithoutDiscounts(configurationValue != null ? getValuesList((String) configurationValue) : defaultConfiguration.getItemTypesWithoutDiscounts());
	}


	private void setConfigurationValueForItemTypesWithoutReceiptRelatedDiscounts(Object configurationValue,
			Configuration configuration, Configuration defaultConfiguration) {
		// Same split-or-default rule, for item types excluded from receipt-related discounts.
		configuration.setItemTypesWithoutReceiptRelatedDiscounts(configurationValue != null ? getValuesList((String) configurationValue) : defaultConfiguration.getItemTypesWithoutReceiptRelatedDiscounts());
	}


	private void setConfigurationValueForItemTypesWithoutReceiptRelatedPoints(Object configurationValue,
			Configuration configuration, Configuration defaultConfiguration) {
		// Same split-or-default rule, for item types excluded from receipt-related points.
		configuration.setItemTypesWithoutReceiptRelatedPoints(configurationValue != null ? getValuesList((String) configurationValue) : defaultConfiguration.getItemTypesWithoutReceiptRelatedPoints());
	}


	private void setConfigurationValueForPriceTypeCodesWithoutDiscounts(Object configurationValue,
			Configuration configuration, Configuration defaultConfiguration) {
		// Same split-or-default rule, for price type codes excluded from discounts.
		configuration.setPriceTypeCodesWithoutDiscounts(configurationValue != null ? getValuesList((String) configurationValue) : defaultConfiguration.getPriceTypeCodesWithoutDiscounts());
	}


	private void setConfigurationValueForPointsRating(Object configurationValue, Configuration configuration,
			Configuration defaultConfiguration) {
		// Same value-or-default rule, for the BigDecimal points rating.
		configuration.setPointsRating(configurationValue != null ? (BigDecimal) configurationValue : defaultConfiguration.getPointsRating());
	}


	private void setConfigurationValueForPointsFactor(Object configurationValue, Configuration configuration,
			Configuration defaultConfiguration) {
		// Same value-or-default rule, for the BigDecimal points factor.
		configuration.setPointsFactor(configurationValue != null ? (BigDecimal) configurationValue : defaultConfiguration.getPointsFactor());
	}


	private void setConfigurationValueForRebateShareRoundingDestinationValue(Object configurationValue, Configuration configuration, Configuration defaultConfiguration) {
		// The Integer cast matches the Integer.parseInt case for
		// REBATE_SHARE_ROUNDING_DESTINATION_VALUE.
		configuration.setRebateShareRoundingDestinationValue(configurationValue != null ? (Integer) configurationValue : defaultConfiguration.getRebateShareRoundingDestinationValue());
	}


	private void setConfigurationValueForRebateShareDecimalPlacesCount(Object configurationValue, Configuration configuration, Configuration defaultConfiguration) {
		// Same Integer value-or-default rule, for the rebate share decimal places count.
		configuration.setRebateShareDecimalPlacesCount(configurationValue != null ? (Integer) configurationValue : defaultConfiguration.getRebateShareDecimalPlacesCount());
	}


	private void setConfigurationValueForPointsShareDecimalPlaces(Object configurationValue, Configuration configuration, Configuration defaultConfiguration) {
		// Same Integer value-or-default rule, for the points share decimal places count.
		configuration.setPointsShareDecimalPlacesCount(configurationValue != null ? (Integer) configurationValue : defaultConfiguration.getPointsShareDecimalPlacesCount());
	}


	private void setConfigurationValueForCacheSize(Object configurationValue, Configuration configuration,
			Configuration defaultConfiguration) {
		// CACHE_SIZE is parsed as Long, so "500" arrives here as Long 500.
		configuration.setCacheSize(configurationValue != null ? (Long) configurationValue : defaultConfiguration.getCacheSize());
	}


	private void setConfigurationValueForMinQuantityForSingleNormaliedItemCreation(Object configurationValue,
			Configuration configuration, Configuration defaultConfiguration) {
		// Integer cast, matching the Integer.parseInt case for
		// MINIMUM_QUANTITY_FOR_SINGLE_NORMALIZED_ITEM_CREATION.
		configuration.setMinimumQuantityForSingleNormalizedItemCreation(configurationValue != null ? (Integer) configurationValue : defaultConfiguration.getMinimumQuantityForSingleNormalizedItemCreation());
	}


	private void setConfigurationValueForCalculationQuantityLimit(Object configurationValue,
			Configuration configuration, Configuration defaultConfiguration) {
		// CALCULATION_QUANTITY_LIMIT is an Integer, unlike CALCULATION_TIME_LIMIT, which is a
		// Long.
		configuration.setCalculationQuantityLimit(configurationValue != null ? (Integer) configurationValue : defaultConfiguration.getCalculationQuantityLimit());
	}


	private void setConfigurationValueForCalculationTimeLimit(Object configurationValue,
				Configuration configuration, Configuration defaultConfiguration) {
		// CALCULATION_TIME_LIMIT is parsed as Long, so the cast here must stay Long.
		configuration.setCalculationTimeLimit(configurationValue != null ? (Long) configurationValue : defaultConfiguration.getCalculationTimeLimit());
	}


	private void setConfigurationValueForConditionLimit(Object configurationValue,
			Configuration configuration, Configuration defaultConfiguration) {
		// CONDITION_LIMIT is parsed as Long, matching this cast.
		configuration.setConditionLimit(configurationValue != null ? (Long) configurationValue : defaultConfiguration.getConditionLimit());
	}


	private void setConfigurationValueForDefaultBusinessUnitGroupId(Object configurationValue,
				Configuration configuration, Configuration defaultConfiguration) {
			// DEFAULT_BUSINESS_UNIT_GROUP_ID is parsed as Long, matching this cast.
			configuration.setDefaultBusinessUnitGroupId(configurationValue != null ? (Long) configurationValue : defaultConfiguration.getDefaultBusinessUnitGroupId());
	}


	private void setConfigurationValueForUserActionProhibited(Object configurationValue,
			Configuration configuration, Configuration defaultConfiguration) {
		// The (boolean) cast unboxes the Boolean from getBooleanFrom; for a non-null value it has
		// the same effect as the Boolean casts elsewhere.
		configuration.setUserActionProhibited(configurationValue != null ? (boolean) configurationValue : defaultConfiguration.isUserActionProhibited());
	}


	private void setConfigurationValueForConflictHandlerStrategy(Object configurationValue,
			Configuration configuration, Configuration defaultConfiguration) {
		// Same value-or-default rule, for the conflict handler strategy.
		configuration.setConflictHandlerStrategy(configurationValue != null ? (ConflictHandlerStrategy) configurationValue : defaultConfiguration.getConflictHandlerStrategy());
	}


	private void setConfigurationValueForLocalMasterDataCacheEnabled(Object configurationValue,
			Configuration configuration,	Configuration defaultConfiguration) {
		// Same boolean value-or-default rule, for the local master data cache flag.
		configuration.setLocalMasterdataCacheEnabled(configurationValue != null ? (boolean) configurationValue : defaultConfiguration.isLocalMasterdataCacheEnabled());
	}


	private void setConfigurationValueForCheckApiVersion(Object configurationValue,
			Configuration configuration, Configuration defaultConfiguration) {
		// Same boolean value-or-default rule, for the API version check flag.
		configuration.setCheckApiVersion(configurationValue != null ? (boolean) configurationValue : defaultConfiguration.isCheckApiVersion());
	}


	private void setConfigurationValueForNonPieceItemPerPosition(Object configurationValue,
			Configuration configuration, Configuration defaultConfiguration) {
		// The key read is NON_PIECE_ITEM_PER_POSITION, but the property written and copied from
		// the default is nonPieceRebatePerPosition.
		configuration.setNonPieceRebatePerPosition(configurationValue != null ? (Boolean) configurationValue : defaultConfiguration.isNonPieceRebatePerPosition());
	}


	private void setConfigurationValueForDiscountVectorForItemEligibilities(Object configurationValue,
			Configuration configuration, Configuration defaultConfiguration) {
		// Same Boolean value-or-default rule, for discount vectors on item eligibilities.
		configuration.setDiscountVectorForItemEligibilities(configurationValue != null ? (Boolean) configurationValue : defaultConfiguration.isDiscountVectorForItemEligibilities());
	}


	private void setConfigurationValueForAllowZeroRebate(Object configurationValue,
			Configuration configuration, Configuration defaultConfiguration) {
		// Same boolean value-or-default rule, for allowing zero rebates.
		configuration.setAllowZeroRebate(configurationValue != null ? (boolean) configurationValue : defaultConfiguration.isAllowZeroRebate());
	}


	private void setConfigurationValueForEnabled(Object configurationValue, Configuration configuration, Configuration defaultConfiguration) {
		// Same boolean value-or-default rule, for the enabled flag.
		configuration.setEnabled(configurationValue != null ? (boolean) configurationValue : defaultConfiguration.isEnabled());
	}


	/**
	 * Returns the default used both for whole-key fallback and for the "0" sentinel.
	 */
	public Configuration getDefaultConfig() {
		return defaultConfig;
	}


	/**
	 * Replaces the default used by later initializeConfiguration calls; Configurations already
	 * initialized keep the values already set on them.
	 */
	public void setDefaultConfig(Configuration defaultConfiguration) {
		this.defaultConfig = defaultConfiguration;
	}

}
