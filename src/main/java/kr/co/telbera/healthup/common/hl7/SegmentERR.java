/*
 * Models an HL7 ERR segment holding an error location, HL7 error code, severity and an optional
 * application error code and parameter. It is built from values or from the fields of a received
 * ERR line, and toString writes it back as one pipe-delimited segment ending in a carriage return.
 */
package kr.co.telbera.healthup.common.hl7;

public class SegmentERR {
	@Deprecated
	public static final String SEVERITY_CODE_WARNING = "W";
	@Deprecated
	public static final String SEVERITY_CODE_INFORMATION = "I";
	public static final String SEVERITY_CODE_ERROR = "E";
	public static final String SEVERITY_CODE_FATAL_ERROR = "F";
	
	private String hl7ErrorCode;
	private String severity;
	private String appErrorCode;
	private String appErrorParameter;
	private String errorLocation;
	
	public SegmentERR(String hl7ErrorCode, String severity, String errorLocation) {
		
		this.hl7ErrorCode = hl7ErrorCode;
		this.severity = severity;
		this.errorLocation = errorLocation;
	}
	
	/**
	 * Leaves errorLocation null, so toString writes an empty ERR-2 for segments built this way.
	 */
	@Deprecated
	public SegmentERR(String hl7ErrorCode, String severity, String appErrorCode, String appErrorParameter) {
		
		this.hl7ErrorCode = hl7ErrorCode;
		this.severity = severity;
		this.appErrorCode = appErrorCode;
		this.appErrorParameter = appErrorParameter;
	}
	
	/**
	 * Index 0 holds the segment name, so index n is ERR-n. The array needs at least five elements
	 * or an ArrayIndexOutOfBoundsException is thrown. Indexes 5 and 6 are read only when present;
	 * otherwise the application fields stay null.
	 */
	public SegmentERR(String[] fieldERRs) {
		
		errorLocation = fieldERRs[2];
		hl7ErrorCode = fieldERRs[3];
		severity = fieldERRs[4];
		if (fieldERRs.length > 5) {
			appErrorCode = fieldERRs[5];
			if (fieldERRs.length > 6) {
				appErrorParameter = fieldERRs[6];
			}
		}
	}
	
	/**
	 * ERR-1 is always empty, and a null location leaves ERR-2 empty. The application pair is added
	 * only when appErrorCode is non-null. For example, location L, code C and severity E give
	 * ERR||L|C|E followed by a carriage return.
	 */
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		sb.append("ERR||");
		if (errorLocation != null) sb.append(errorLocation);
		sb.append("|");
		sb.append(hl7ErrorCode);
		sb.append("|");
		sb.append(severity);
		if (appErrorCode != null) {
			sb.append("|");
			sb.append(appErrorCode);
			sb.append("|");
			sb.append(appErrorParameter);
			sb.append("|");
		}
		sb.append("\r");
		
		return sb.toString();
	}
	
	public String getHl7ErrorCode() {
		return hl7ErrorCode;
	}
	public void setHl7ErrorCode(String hl7ErrorCode) {
		this.hl7ErrorCode = hl7ErrorCode;
	}
	public String getSeverity() {
		return severity;
	}
	public void setSeverity(String severity) {
		this.severity = severity;
	}
	public String getAppErrorCode() {
		return appErrorCode;
	}
	public void setAppErrorCode(String appErrorCode) {
		this.appErrorCode = appErrorCode;
	}
	public String getAppErrorParameter() {
		return appErrorParameter;
	}
	public void setAppErrorParameter(String appErrorParameter) {
		this.appErrorParameter = appErrorParameter;
	}
}
