package com.mimetec.pricing_engine.core.manufacturercoupon.parser;

import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.impl.promotion.mapper.GS1ParsingResult;
import com.mimetec.pricing_engine.common.manufacturercoupon.parser.GS1FieldParser;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponQualifyingPurchaseSO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class which contains common parsing logic for all parsers. This logic will ensure the
 * implemented parsing logic will work correctly (e.g. help in track parsing index) and prevent the
 * exchange of information among parsers.
 */
public abstract class AbstractGS1FieldParser implements GS1FieldParser {
	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractGS1FieldParser.class);
	protected static final int VLI_LENGTH = 1;
	protected static final int FIELD_INDICATOR_LENGTH = 1;
	protected static final int OFFSET = 6;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean supports(String gs1Coupon) {
		return StringUtils.isNotBlank(gs1Coupon);
	}

	protected GS1ParsingResult parseNextElementFixedLength(String gs1Coupon, int parsingIndex, int elementLength) {
		final String nextElement = getNextDataElement(gs1Coupon, parsingIndex, elementLength);
		int nextParsingIndex;
		boolean isParsingSuccessful;

		if (nextElement != null) {
			nextParsingIndex = parsingIndex + nextElement.length();
			isParsingSuccessful = true;
		} else {
			nextParsingIndex = parsingIndex;
			isParsingSuccessful = false;
		}

		return new GS1ParsingResult(nextElement, nextParsingIndex, isParsingSuccessful);
	}

	protected GS1ParsingResult parseNextElementWithVLI(String gs1Coupon, int parsingIndex, int offset) {
		final GS1ParsingResult parsingResult = parseNextElementFixedLength(gs1Coupon, parsingIndex, VLI_LENGTH);

		if (!parsingResult.isResultValid()) {
			return parsingResult;
		}

		int vliValue;
		final int length;

		try {
			vliValue = Integer.parseInt(parsingResult.getParsedValue());
		} catch (NumberFormatException e) {
			// we will indicate that the parsing has failed
			return createFailedParsingResult(parsingIndex);
		}

		length = vliValue + offset;
		final String nextElement = getNextDataElement(gs1Coupon, parsingResult.getParsingIndex(), length);

		if (nextElement != null) {
			final int nextParsingIndex = parsingIndex + VLI_LENGTH + nextElement.length();
			return new GS1ParsingResult(nextElement, nextParsingIndex, true);
		} else {
			return createFailedParsingResult(parsingIndex);
		}
	}

	protected GS1ParsingResult createFailedParsingResult(int parsingIndex) {
		return new GS1ParsingResult(null, parsingIndex, false);
	}

	/**
	 * This method will extract the coupon data elements as string based on the input information. This method
	 * will return null, if coupon cannot be parsed.
	 * 
	 * @param couponToParse
	 *            coupon string to parse
	 * @param parsingIndex
	 *            index of parsing position
	 * @param elementLength
	 *            length of element to be extracted
	 * @return string representation of the element or null, if parsing has failed
	 */
	protected String getNextDataElement(String couponToParse, int parsingIndex, int elementLength) {

		String nextDataElement;

		if (couponToParse == null) {
			return null;
		}

		try {
			nextDataElement = couponToParse.substring(parsingIndex, parsingIndex + elementLength);
		} catch (StringIndexOutOfBoundsException e) {
			nextDataElement = null;
		}

		return nextDataElement;
	}

	/**
	 * Each data field in GS1 coupon is starting with data field indicator. It represents which data field is present
	 * as next element. Indicator consists of single number and it is always on the same position (parsing index). This
	 * method will return the values for field indicator at parsing index.
	 * 
	 * @param gs1Coupon
	 *            coupon value to be parsed
	 * @param previousParsingResult
	 *            containing current parsing index of latest successfully parsed field.
	 * @return data field indicator and index of parsed position, or an invalid result, if this information cannot be
	 *         extracted.
	 */
	protected GS1ParsingResult getOptionalFieldIndicator(String gs1Coupon, GS1ParsingResult previousParsingResult) {
		return parseNextElementFixedLength(gs1Coupon, previousParsingResult.getParsingIndex(), FIELD_INDICATOR_LENGTH);
	}

	protected GS1ParsingResult parseQualifyingPurchase(String gs1Coupon, int parsingIndex,
			ManufacturerCouponQualifyingPurchaseSO qualifyingPurchase, String primaryQualifyingPurchaseCompanyCode) {

		final int familyCodeLength = 3;
		final int purchaseRequirementLength = 1;
		GS1ParsingResult parsingResult = parseNextElementWithVLI(gs1Coupon, parsingIndex, 0);
		String purchaseRequirement = parsingResult.getParsedValue();

		parsingResult = parseNextElementFixedLength(gs1Coupon, parsingResult.getParsingIndex(), purchaseRequirementLength);
		String purchaseRequirementCode = parsingResult.getParsedValue();

		parsingResult = parseNextElementFixedLength(gs1Coupon, parsingResult.getParsingIndex(), familyCodeLength);
		final String familyCode = parsingResult.getParsedValue();

		if (!parsingResult.isResultValid()) {
			return parsingResult;
		}

		final BigDecimal convertedPurchaseRequirement =
				convertPurchaseRequirement(purchaseRequirement, purchaseRequirementCode);

		if (convertedPurchaseRequirement == null) {
			return createFailedParsingResult(parsingIndex);
		}

		qualifyingPurchase.setPurchaseRequirement(convertedPurchaseRequirement);
		qualifyingPurchase.setPurchaseRequirementCode(purchaseRequirementCode);
		qualifyingPurchase.setFamilyCode(familyCode);
		parsingResult = parseOptionalQualifyingPurchaseCompanyCode(gs1Coupon, parsingResult.getParsingIndex(),
				primaryQualifyingPurchaseCompanyCode);

		if (!parsingResult.isResultValid()) {
			return parsingResult;
		}

		qualifyingPurchase.setCompanyCode(parsingResult.getParsedValue());
		return parsingResult;
	}

	protected GS1ParsingResult parseOptionalQualifyingPurchaseCompanyCode(String gs1Coupon, int parsingIndex,
			String primaryQualifyingPurchaseCompanyCode) {
		// this element has optional VLI with +6 offset, and it may or may not
		// be present in coupon - it depends on specific coupon value
		// optional company code for second and third qualifying purchase, which
		// can be filled with VLI info
		GS1ParsingResult parsingResult = parseNextElementFixedLength(gs1Coupon, parsingIndex, VLI_LENGTH);

		if (!parsingResult.isResultValid()) {
			return parsingResult;
		}

		int compayCodeVLIValue;
		final int length;

		try {
			compayCodeVLIValue = Integer.parseInt(parsingResult.getParsedValue());
		} catch (NumberFormatException e) {
			// we will indicate that the parsing has failed
			return createFailedParsingResult(parsingIndex);
		}

		if (compayCodeVLIValue == 9) {
			final String nextElement = primaryQualifyingPurchaseCompanyCode;
			final int nextParsingIndex = parsingResult.getParsingIndex();
			parsingResult = new GS1ParsingResult(nextElement, nextParsingIndex, true);
		} else {
			length = compayCodeVLIValue + OFFSET;
			parsingResult = parseNextElementFixedLength(gs1Coupon, parsingResult.getParsingIndex(), length);
		}

		return parsingResult;
	}

	protected GS1ParsingResult parseOptionalElement(String gs1Coupon, GS1ParsingResult previousParsingResult,
			String dataFieldNumber, boolean hasVLIWithOffset, int fixDataLength, int offset) {

		GS1ParsingResult parsingResult = getOptionalFieldIndicator(gs1Coupon, previousParsingResult);

		if (!parsingResult.isResultValid()) {
			parsingResult.setResultValid(true);
			return parsingResult;
		}

		if (parsingResult.getParsedValue().equals(dataFieldNumber)) {
			if (hasVLIWithOffset) {
				parsingResult = parseNextElementWithVLI(gs1Coupon, parsingResult.getParsingIndex(), offset);
			} else {
				parsingResult = parseNextElementFixedLength(gs1Coupon, parsingResult.getParsingIndex(), fixDataLength);
			}
		} else {
			parsingResult.setParsedValue(null);
			// parsing index should be set back to previous field
			parsingResult.setParsingIndex(parsingResult.getParsingIndex() - FIELD_INDICATOR_LENGTH);
		}

		return parsingResult;
	}

	protected LocalDate convertCouponValidityDate(String dateValue) {
		if (dateValue == null) {
			return null;
		}

		LocalDate parsedDate;
		try {
			DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyMMdd");
			parsedDate = LocalDate.parse(dateValue, dateFormatter);
		} catch (DateTimeParseException e) {
			// we will indicate that the parsing has failed
			SecureLogger.error(LOGGER, "\"{}\" is not a valid date, expected format is \"yyMMdd\".", dateValue);
			return null;
		}

		return parsedDate;
	}

	protected BigDecimal convertPurchaseRequirement(String purchaseRequirement, String purchaseRequirementCode) {
		if (purchaseRequirement == null || purchaseRequirementCode == null) {
			return null;
		}

		switch (purchaseRequirementCode) {
			case "0":
				return NumberUtils.toBigDecimal(purchaseRequirement);
			case "1":
			case "2":
			case "3":
				return NumberUtils.toBigDecimal(NumberUtils.formatDecimalStringValue(purchaseRequirement, 2));
			case "4":
				return NumberUtils.toBigDecimal(NumberUtils.formatDecimalStringValue(purchaseRequirement, 3));
			default:
				LOGGER.error("Manufacturer coupon invalid, purchase requirement code {} is not supported",
						purchaseRequirementCode);
		}

		return null;
	}

	protected BigDecimal convertSaveValue(String saveValue, String manufacturerCouponaveValueCode) {
		if (saveValue == null) {
			return null;
		}

		String saveValueCode = manufacturerCouponaveValueCode != null ? manufacturerCouponaveValueCode : "0";
		
		switch (saveValueCode) {
			case "0":
			case "1":
			case "6":
				return NumberUtils.toBigDecimal(NumberUtils.formatDecimalStringValue(saveValue, 2));
			case "2":
			case "5":
				return NumberUtils.toBigDecimal(saveValue);
			default:
				LOGGER.error("Manufacturer coupon invalid, save value code {} is not supported", saveValueCode);
		}

		return null;
	}
}
