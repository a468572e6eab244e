/*
 * Parses and renders HL7 DTM strings of the form YYYY[MM[DD[HH[MM[SS[.S…]]]]]][+/-ZZZZ] and
 * formats Date values as GMT strings. The string constructor strips and checks any zone offset
 * first, then reads two-digit components for as far as the remaining length allows. Each component
 * goes through validateDateTimeComponent, which throws HL7Exception on text that is not a number
 * or is out of range. toString rebuilds the string, leaving out every field still at its unset
 * marker.
 */
package kr.co.telbera.healthup.common.hl7;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DataTypeDTM {
	
	public static final String DTM_FORMAT = "yyyyMMddHHmmssZ";
	
	/**
	 * A convenience constant used to signal that a field is as yet unset in this
	 * object.
	 */
	private static final int UNITIALIZED_VALUE = -9999;

	/**
	 * Month and day use 0 for "absent" while the time fields use -1, and toString tests each
	 * against its own marker.
	 */
	private int year;
	private int month;//1~12
	private int day;
	/** 0~24 */
	private int hour = -1;
	/** 0~59 */
	private int minute = -1;
	/** 0~59 */
	private int seconds = -1;
	/** Digits after the decimal point, kept as given. */
	private String fractionOfSeconds;
	/** '-' or '+' */
	private char zonePrefix;
	/** -/+ 0~12 */
	private int zoneHour = UNITIALIZED_VALUE;
	/** -/+ 0~59 */
	private int zoneMinute = UNITIALIZED_VALUE;
	
	public DataTypeDTM( ) {
		
	}
	
	/**
	 * A null argument leaves every field at its default, so toString then yields just "0".
	 */
	public DataTypeDTM(String dateTime) {
		if (dateTime != null) {
			String errMsg = null;
			
			int dateTimeLength = dateTime.length( );
			if (dateTimeLength < 4) {
				System.out.println("\nError: Wrong data type. requires YYYY\n");
				throw new HL7Exception(HL7Exception.ERROR_CODE_DATA_TYPE_ERROR, "DataType DTM : requires YYYY");
			}
			
			errMsg = "DataType DTM : must specify a year between 0000 and 9999 inclusive";
			this.year = validateDateTimeComponent(dateTime, 0, 4, 0, 9999, errMsg);
			
			// Values encoded with Time Zone information include a '+' or '-' and a five-character representation of the time zone
			int zoneStart = dateTime.lastIndexOf('-');
			// The last '-' is searched first and '+' only when there is none; the position found
			// marks the start of the offset.
			if (zoneStart == -1) {
		        zoneStart = dateTime.lastIndexOf('+');
		    }			
			if (zoneStart != -1) {
				// The offset must be the sign plus exactly four digits at the very end; for
				// example, a 14-digit value plus "+0900" has zoneStart 14 and length 19.
				if (dateTimeLength != zoneStart + 5) {
					System.out.println("\nError: DataType DTM : must specify a time zone with +/-ZZZZ\n");
					throw new HL7Exception(HL7Exception.ERROR_CODE_DATA_TYPE_ERROR, "DataType DTM : must specify a time zone with +/-ZZZZ");
				}
				
				this.zonePrefix = dateTime.charAt(zoneStart);
				
				errMsg = "DataType DTM : must specify a time zone hour between 00 and 12 inclusive";
				zoneHour = validateDateTimeComponent(dateTime, zoneStart + 1, zoneStart + 3, 0, 12, errMsg);
		
				errMsg = "DataType DTM : must specify a time zone minute between 00 and 59 inclusive";
				zoneMinute = validateDateTimeComponent(dateTime, zoneStart + 3, zoneStart + 5, 0, 59, errMsg);
				
				// For a negative zone both hour and minute are negated; pad drops the sign again
				// on output, and zonePrefix puts it back.
				if (this.zonePrefix == '-') {
					zoneHour = -zoneHour;
					zoneMinute = -zoneMinute;
				}
				
				// Removing the offset lets the remaining length alone decide which date and time
				// components are read.
				dateTime = dateTime.substring(0, zoneStart); // strip the timezone offset
				dateTimeLength = dateTime. length();
			}
			if (dateTimeLength >= 6) {
				errMsg = "DataType DTM : must specify a month between 01 and 12 inclusive";
				this.month = validateDateTimeComponent(dateTime, 4, 6, 1, 12, errMsg);
			}
			if (dateTimeLength >= 8) {
				errMsg = "DataType DTM : must specify a day between 01 and 31 inclusive";
				this.day = validateDateTimeComponent(dateTime, 6, 8, 1, 31, errMsg);
			}
			if (dateTimeLength >= 10) {
				errMsg = "DataType DTM : must specify an hour between 00 and 24 inclusive";
				this.hour = validateDateTimeComponent(dateTime, 8, 10, 0, 24, errMsg);
			}
			if (dateTimeLength >= 12) {
				errMsg = "DataType DTM : must specify a minute between 00 and 59 inclusive";
				this.minute = validateDateTimeComponent(dateTime, 10, 12, 0, 59, errMsg);
			}
			
			if (dateTimeLength >= 14) {
				errMsg = "DataType DTM : must specify a second between 00 and 59 inclusive";
				this.seconds = validateDateTimeComponent(dateTime, 12, 14, 0, 59, errMsg);
			}
			// Decimal point
			if (dateTimeLength >= 16 && dateTime.charAt(14) == '.') {
				errMsg = "DataType DTM : must specify fractions of a second between .0[0[0[0]]] and .9[9[9[9]]] inclusive";
		        validateDateTimeComponent(dateTime, 15, dateTimeLength, 0, 9999, errMsg);
		        this.fractionOfSeconds = dateTime.substring(15, dateTimeLength);
			} else if (dateTimeLength > 14 || dateTimeLength % 2 != 0) {
				System.out.println("\nError: DataType DTM : must specify a value as YYYY[MM[DD[HH[MM[SS[.S[S[S[S]]]]]]]]][+/-ZZZZ]\n");
				throw new HL7Exception(HL7Exception.ERROR_CODE_DATA_TYPE_ERROR, "DataType DTM : must specify a value as YYYY[MM[DD[HH[MM[SS[.S[S[S[S]]]]]]]]][+/-ZZZZ]");
			}
		}
	}
	
    /**
     * Parses the substring from beginIndex up to endIndex and checks it against the inclusive
     * range. A parse failure and an out-of-range value both print errMsg and throw HL7Exception
     * with it.
     */
    private int validateDateTimeComponent(String dateTime, int beginIndex, int endIndex, int startRange, int endRange, String errMsg) {
    	int value = 0;
    	try {
    		value = Integer.parseInt(dateTime.substring(beginIndex, endIndex));
    		if ((value < startRange) | (value > endRange)) {
    			System.out.println(errMsg);
    			throw new HL7Exception(HL7Exception.ERROR_CODE_DATA_TYPE_ERROR, errMsg);
    		}
    	} catch (NumberFormatException e) {
			System.out.println(errMsg);
    		throw new HL7Exception(HL7Exception.ERROR_CODE_DATA_TYPE_ERROR, errMsg);
    	}
    	
    	return value;
    }

	@Override
	public String toString( ) {
		StringBuilder sb = new StringBuilder( );
		// The year is written without padding, so a parsed "0042" renders as "42".
		sb.append(year);
		if (month > 0) sb. append(pad(month, 2));
		if (day > 0) sb. append(pad(day, 2));
		if (hour > -1) sb. append(pad(hour, 2));
		if (minute > -1) sb. append(pad(minute, 2));
		if (seconds > -1) sb. append(pad(seconds, 2));
		if (fractionOfSeconds != null && !fractionOfSeconds.isEmpty()) {
			sb.append('.').append(fractionOfSeconds);
		}
		// The zone is written only if an offset was parsed, because zoneHour stays at
		// UNITIALIZED_VALUE otherwise.
		if (zoneHour != UNITIALIZED_VALUE) {
			sb.append(zonePrefix);
			sb.append(pad(zoneHour, 2));
			sb.append(pad(zoneMinute, 2));
		}
		
		return sb. toString( );
	}

	/**
	 * Pads the absolute value of <i>number</i> with leading zeros up to <i>desired</i> digits.
	 * The sign of a negative number is dropped, making it suitable for time zone offsets.
	 * @param number The number to be padded.
	 * @param desired  Total number of digits.
	 * <pre>
	 * e.g. pad(-1, 4) results in 0001
	 * pad(1, 3) results in 001.
	 * </pre>
	 * 
	 * @return The answer.
	 */
	private String pad(int number, int desired) {
		// Uses the absolute value, so pad(-5, 2) gives "05"; a number already wider than desired
		// is returned unchanged.
		String workingString = "";
		if (number < 0) {
			workingString = Integer.toString(number * -1);
		} else {
			workingString = Integer.toString(number);
		}
		int padAmount = desired - workingString.length();
		if (padAmount <= 0) {
			return workingString;
		}
		
		char[] leadingZeros = "0000000000".toCharArray();
		return new String(leadingZeros, 0, desired - workingString.length()) + workingString;
	}
	
	/**
	 * 현재 시간을 UTC 기준으로 리턴한다
	 * @return yyyyMMddHHmmssZ
	 */
	public static String getNow( ) {
		// With Locale.UK and a GMT time zone, the "Z" pattern always ends the result in "+0000".
		SimpleDateFormat hl7DateTime = new SimpleDateFormat(DTM_FORMAT, Locale. UK);
		hl7DateTime.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		return hl7DateTime.format(new Date( ));
	}
	
	/**
	 * 주어진 시간을 UTC 기준으로 리턴한다
	 * @return yyyyMMddHHmmssZ
	 */
	public static String getFormatDTM(Date date) {
		SimpleDateFormat hl7DateTime = new SimpleDateFormat(DTM_FORMAT, Locale. UK);
		hl7DateTime.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		return hl7DateTime.format(date);
	}
}
