/*
 * Represents an MSA acknowledgment segment that pairs an acknowledgment code with the control id
 * of the message being acknowledged. It is built from values or from a split MSA line and written
 * back by toString.
 */
package kr.co.telbera.healthup.common.hl7;

public class SegmentMSA {
	public static final String ACKNOWLEDGEMENT_CODE_ACCEPT = "AA";
	public static final String ACKNOWLEDGEMENT_CODE_ERROR = "AE";
	public static final String ACKNOWLEDGEMENT_CODE_REJECT = "AR";
	private String acknowledgementCode;
	private String messageControlId;
	
	public SegmentMSA(String acknowledgementCode, String messageControlId) {
		
		this.acknowledgementCode = acknowledgementCode;
		this.messageControlId = messageControlId;
		// Both fields are assigned first. Then any code other than AA, AE or AR, null included,
		// throws HL7Exception with the unsupported-event-code error.
		if (!ACKNOWLEDGEMENT_CODE_ACCEPT.equals(acknowledgementCode)
				&& !ACKNOWLEDGEMENT_CODE_ERROR.equals(acknowledgementCode)
				&& !ACKNOWLEDGEMENT_CODE_REJECT.equals(acknowledgementCode)) {
			throw new HL7Exception(HL7Exception.ERROR_CODE_UNSUPPORTED_EVENT_CODE);
		}
	}
	
	/**
	 * Index 0 holds the segment name, so MSA-1 and MSA-2 are at indexes 1 and 2, and the array
	 * needs at least three elements.
	 */
	public SegmentMSA(String[] fieldMSAs) {
		
		this(fieldMSAs[1], fieldMSAs[2]);
	}
	
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		sb.append("MSA|");
		sb.append(acknowledgementCode);
		sb.append("|");
		sb.append(messageControlId);
		sb.append("\r");
		
		return sb.toString();
	}
	
	public String getAcknowledgementCode() {
		return acknowledgementCode;
	}
	public void setAcknowledgementCode(String acknowledgementCode) {
		this.acknowledgementCode = acknowledgementCode;
	}
	public String getMessageControlId() {
		return messageControlId;
	}
	public void setMessageControlId(String messageControlId) {
		this.messageControlId = messageControlId;
	}
}
