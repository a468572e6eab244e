/*
 * Parses an acknowledgement message into its MSH, MSA and ERR segments and keeps selected fields
 * as strings beside the segment objects. It can also write the segments back out. Lines split on
 * CR or LF and segments on the field separator, and a later segment of the same type replaces an
 * earlier one. Parsing fails with a sequence error unless both MSH and MSA were seen.
 */
package kr.co.telbera.healthup.common.hl7;

public class HL7MessageResponse {

	private SegmentMSH segmentMSH;
	private SegmentMSA segmentMSA;
	private SegmentERR segmentERR;

	private String sendingApplication ="";
	private String receivingApplication;
	private String messageControlId = "";
	private String acknowledgementCode;
	private String requestMessageControlId = "";
	private String hl7ErrorCode;
	private String severity;
	private String errorLocation;

	public  HL7MessageResponse() {
	}

	/**
	 * Parses during construction; empty input, or input without MSH or MSA, throws HL7Exception.
	 */
	public  HL7MessageResponse(String hl7Message) throws Exception {
		setHL7ResponseMessage(hl7Message);
	}


	/**
	 * segmentMSH must be set, since it is not null-checked, and the no-argument constructor leaves
	 * it null. MSA and ERR are optional, and a CRLF follows the last segment.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(segmentMSH.toString());
		if (segmentMSA != null) {
			sb.append(segmentMSA.toString());
		}
		if (segmentERR != null) {
			sb.append(segmentERR.toString());
		}
		sb.append("\r\n");
		return sb.toString();
	}

	public String getHL7ResponseMessage() {
		return this.toString();
	}

	public void setHL7ResponseMessage(String hl7Message) throws Exception {
	    if (hl7Message == null || "".equals(hl7Message.trim())) {
	    	System.out.println("\nError: Internal Error - Response HL7 Message is empty!\n");
	    	throw new HL7Exception(HL7Exception.ERROR_CODE_APPLICATION_INTERNAL_ERROR);
	    }

        String lines[] = hl7Message.split(HL7Delimeter.DELIMETER_SEGMENT_TERMINATOR);

        for (String line : lines) {
	        line = line.trim();
	        if ("".equals(line)) continue;

	        String fields[] = line.split(HL7Delimeter.DELIMETER_FIELD_SEPARATOR);
            if ("MSH".equals(fields[0])) {
	             // The indexes are shifted because MSH-1 is the separator: fields[2] is MSH-3,
	             // fields[4] is MSH-5 and fields[9] is MSH-10.
	             if (fields.length > 2 && fields[2] != null) {
	            	 sendingApplication = fields[2];
	             }
	             if (fields.length > 4 && fields[4] != null) {
	            	 receivingApplication = fields[4];
	             }
	             if (fields.length > 9 && fields[9] != null) {
	            	 messageControlId = fields[9];
	             }
	           	 segmentMSH = new SegmentMSH(fields, false);
            }
            else if ("MSA".equals(fields[0])) {
            	 // fields[1] is MSA-1, the acknowledgement code such as AA, and fields[2] is
            	 // MSA-2, the control ID of the acknowledged request.
            	 if (fields.length > 1 && fields[1] != null) {
            		 acknowledgementCode = fields[1];
            	 }
            	 if (fields.length > 2 && fields[2] != null) {
            		 requestMessageControlId = fields[2];
            	 }
	             // The values live in fields of this object, so a second MSA without MSA-2 reuses
	             // the control ID from the first.
	             segmentMSA = new SegmentMSA(acknowledgementCode, requestMessageControlId);
            }
            else if ("ERR".equals(fields[0])) {
            	// ERR-2 (location), ERR-3 (error code) and ERR-4 (severity) come from fields[2],
            	// [3] and [4]. Any that are absent keep their earlier value or null.
            	if (fields.length > 2 && fields[2] != null) {
            		errorLocation = fields[2];
            	}
            	if (fields.length > 3 && fields[3] != null) {
            		hl7ErrorCode = fields[3];
            	}
            	if (fields.length > 4 && fields[4] != null) {
            		severity = fields[4];
            	}
	            segmentERR = new SegmentERR(hl7ErrorCode, severity, errorLocation);
            }
        }

        // ERR is optional; only MSH and MSA are required. A throw here leaves the fields parsed so
        // far in place.
        if (segmentMSH == null || segmentMSA == null) {
		    System.out.println("\nError: Sequence Segment Error - check segment MSH,MSA\n");
		    throw new HL7Exception(HL7Exception.ERROR_CODE_SEGMENT_SEQUENCE_ERROR);
		}
	}
 /* Common getter/setter methods */
	public SegmentMSH getSegmentMSH() {
	     return segmentMSH;
	}

	public void setSegmentMSH(SegmentMSH segmentMSH) {
	     this.segmentMSH = segmentMSH;
	}

	public SegmentMSA getSegmentMSA() {
	  	 return segmentMSA;
	}

	public void setSegmentMSA(SegmentMSA segmentMSA) {
	  	 this.segmentMSA = segmentMSA;
	}

	public SegmentERR getSegmentERR() {
	  	 return segmentERR;
	}

	public void setSegmentERR(SegmentERR segmentERR) {
	  	 this.segmentERR = segmentERR;
	}

	public String getSendingApplication() {
		return sendingApplication;
	}

	public void setSendingApplication(String sendingApplication) {
		this.sendingApplication = sendingApplication;
	}

	public String getReceivingApplication() {
		return receivingApplication;
	}

	public void setReceivingApplication(String receivingApplication) {
		this.receivingApplication = receivingApplication;
	}

	public String getMessageControlId() {
		return messageControlId;
	}

	public void setMessageControlId(String messageControlId) {
		this.messageControlId = messageControlId;
	}

	public String getAcknowledgementCode() {
		return acknowledgementCode;
	}

	public void setAcknowledgementCode(String acknowledgementCode) {
		this.acknowledgementCode = acknowledgementCode;
	}

	public String getRequestMessageControlId() {
		return requestMessageControlId;
	}

	public void setRequestMessageControlId(String requestMessageControlId) {
		this.requestMessageControlId = requestMessageControlId;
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

	public String getErrorLocation() {
		return errorLocation;
	}

	public void setErrorLocation(String errorLocation) {
		this.errorLocation = errorLocation;
	}
}
