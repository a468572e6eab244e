/*
 * Holds HL7 delimiters. The terminator, field and component values are regular expressions for
 * String.split, so "\r|\n" splits on either CR or LF and "\\|" matches a literal pipe.
 */
package kr.co.telbera.healthup.common.hl7;

public final class HL7Delimeter {
	private HL7Delimeter() { }
	public static final String DELIMETER_SEGMENT_TERMINATOR         = "\r" + "|" + "\n";
	public static final String DELIMETER_FIELD_SEPARATOR            = "\\|";
	public static final String DELIMETER_COMPONENT_SEPARATOR        = "\\^";
	public static final String DELIMETER_REPETITION_SEPARATOR       = "~";
	public static final String DELIMETER_ESCAPE_CHARACTER           = "\\";
	public static final String DELIMETER_SUBCOMPONENT_SEPARATOR     = "&";
}
