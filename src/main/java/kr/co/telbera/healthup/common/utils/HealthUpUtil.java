/*
 * Converts fixed-width yyyyMMddHHmmss measurement timestamps into a Date in the default time zone
 * or into a "yyyy-MM-dd HH:mm:ss" string, and maps full MDC unit code keys to short display
 * labels. The helpers are independent statics with no shared state, and the private constructor
 * stops instantiation.
 */
package kr.co.telbera.healthup.common.utils;

import java.util.Calendar;
import java.util.Date;

public final class HealthUpUtil {

	private HealthUpUtil() {
	}

	/**
	 * 
	 * @param measureDt yyyyMMddHHmmss
	 */
	public static Date toDateMeasureDT(String measureDt) {

		// Only the first 14 characters are read, so any extra trailing characters are ignored.
		// Null or shorter input returns null, and a non-digit in a field makes parseInt throw
		// NumberFormatException.
		if (measureDt != null && measureDt.length() >= 14) {
			int year = Integer.parseInt(measureDt.substring(0, 4));
			int month = Integer.parseInt(measureDt.substring(4, 6));
			int day = Integer.parseInt(measureDt.substring(6, 8));
			int hourOfDay = Integer.parseInt(measureDt.substring(8, 10));
			int minute = Integer.parseInt(measureDt.substring(10, 12));
			int second = Integer.parseInt(measureDt.substring(12, 14));

			Calendar cal = Calendar.getInstance();
			// Calendar months are zero-based, so month "03" becomes 2. The default Calendar is
			// lenient, so an out-of-range field such as day 32 rolls into the next month instead
			// of failing.
			cal.set(year, (month - 1), day, hourOfDay, minute, second);
			// getInstance carries the current milliseconds, so clearing them makes two parses of
			// the same string produce equal Dates.
			cal.set(Calendar.MILLISECOND, 0);
			return cal.getTime();
		}
		return null;
	}

	/**
	 * yyyyMMddHHmmss -> yyyy-MM-dd HH:mm:ss
	 */
	public static String toStringMeasureDT(String measureDT) {
		if (measureDT != null && measureDT.length() >= 14) {
			int year = Integer.parseInt(measureDT.substring(0, 4));
			int month = Integer.parseInt(measureDT.substring(4, 6));
			int day = Integer.parseInt(measureDT.substring(6, 8));
			int hourOfDay = Integer.parseInt(measureDT.substring(8, 10));
			int minute = Integer.parseInt(measureDT.substring(10, 12));
			int second = Integer.parseInt(measureDT.substring(12, 14));
			// Fields are reformatted without range checks, so a month of 99 passes through as
			// "99". The Date variant above would roll it over instead.
			return String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hourOfDay, minute, second);
		}
		return null;
	}

	/**
	 * Matching is exact and case-sensitive on the whole code^name^MDC triple, so a bare name such
	 * as MDC_DIM_PERCENT does not match. Unknown or null keys return an empty string.
	 */
	public static String getUnitDisplay(String key) {

		if ("262656^MDC_DIM_DIMLESS^MDC".equals(key)) {
			return "dimless";
		} else if ("262688^MDC_DIM_PERCENT^MDC".equals(key)) {
			return "%";
		} else if ("263424^MDC_DIM_M^MDC".equals(key)) {
			return "m";
		} else if ("263441^MDC_DIM_CENTI_M^MDC".equals(key)) {
			return "cm";
		} else if ("263744^MDC_DIM_L^MDC".equals(key)) {
			return "l";
		} else if ("263875^MDC_DIM_KILO_G^MDC".equals(key)) {
			return "kg";
		} else if ("263904^MDC_DIM_LB^MDC".equals(key)) {
			return "lb";
		} else if ("264096^MDC_DIM_KG_PER_M_SQ^MDC".equals(key)) {
			return "kg m-2";
		} else if ("264274^MDC_DIM_MILLI_G_PER_DL^MDC".equals(key)) {
			return "mg/dL";
		} else if ("264864^MDC_DIM_BEAT_PER_MIN^MDC".equals(key)) {
			return "bpm";
		} else if ("264992^MDC_DIM_L_PER_MIN^MDC".equals(key)) {
			return "l/min";
		} else if ("265987^MDC_DIM_KILO_PASCAL^MDC".equals(key)) {
			return "kPa";
		} else if ("268928^MDC_DIM_CAL^MDC".equals(key)) {
			return "Cal";
		} else if ("266016^MDC_DIM_MMHG^MDC".equals(key)) {
			return "mmHg";
		} else if ("268192^MDC_DIM_DEGC^MDC".equals(key)) {
			return "℃";
		} else if ("268704^MDC_DIM_M_PER_MIN^MDC".equals(key)) {
			return "m/min";
		} else {
			return "";
		}
	}

}
