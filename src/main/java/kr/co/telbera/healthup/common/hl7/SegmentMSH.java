/*
 * Builds and checks the MSH header for ORU^R01 requests and ACK^R01^ACK responses. The value
 * constructors pick the message type by their arity. The array constructor parses a received
 * header and throws HL7Exception at the first failed check. toString rebuilds the header with
 * fixed encoding characters, the current time, processing id P and version 2.6. In the array form
 * index 0 is the segment name and index 1 is MSH-2, so index n holds MSH-(n+1); for example,
 * fieldMSHs[2] is MSH-3.
 */
package kr.co.telbera.healthup.common.hl7;

import java.util.Arrays;

public class SegmentMSH {
	/**
	 * Used as the default type for the two-argument constructor and as the only type the array
	 * constructor accepts when isRequest is true.
	 */
	private static final String MESSAGE_TYPE_REQUEST = "ORU^R01^ORU_R01";
	public static final String MESSAGE_TYPE_RESPONSE = "ACK^R01^ACK";
	public static final String PROCESSING_ID_PRODUCTION = "P";
	public static final String PROCESSING_ID_DEBUGGING = "D";
	public static final String PROCESSING_ID_TRAINING = "T";
	public static final String MESSAGE_VERSION_ID = "2.6";
	public static final String MESSAGE_PROFILE_IDENTIFIER = "IHE PCD ORU-R01 2006^HL7^2.16.840.1.113883.9.n.m^HL7";
	private String sendingApplication;
	private String sendingFacility;
	private String receivingApplication;
	private String receivingFacility;
	private String messageType;
	private String messageControlId;
	/**
	 * Chooses which message type the array constructor requires; it is true unless the
	 * two-argument array constructor is given false.
	 */
	private boolean isRequest = true;
	
	/**
	 * Builds a request header with empty facilities and an empty receiving application.
	 */
	public SegmentMSH(String sendingApplication, String messageControlId) {
		
		constructorSetValue(sendingApplication, "", "", "", MESSAGE_TYPE_REQUEST, messageControlId);
	}
	
	/**
	 * Builds an ACK response header; facilities are left empty.
	 */
	public SegmentMSH(String sendingApplication, String receivingApplication, String messageControlId) {
		
		constructorSetValue(sendingApplication, "", receivingApplication, "", MESSAGE_TYPE_RESPONSE, messageControlId);
	}
	
	/**
	 * A messageType other than the two known constants makes toString stop after MSH-12, with no
	 * acknowledgment types or profile identifier.
	 */
	public SegmentMSH(String sendingApplication, String sendingFacility,
			String receivingApplication, String receivingFacility, String messageType, String messageControlId) {
		
		constructorSetValue(sendingApplication, sendingFacility, receivingApplication, receivingFacility, messageType, messageControlId);
	}
	
	public SegmentMSH(String[] fieldMSHs) {
		
		this(fieldMSHs, true);
	}
	
	public SegmentMSH(String[] fieldMSHs, boolean isRequest) {
		
		this.isRequest = isRequest;
		// Arrays.copyOf pads with nulls up to index 20, which is MSH-21 and the highest field
		// read, so every index below can be read without an exception.
		if (fieldMSHs.length < 21) {
			fieldMSHs = Arrays.copyOf(fieldMSHs, 21); // absent trailing fields are checked as missing
		}
		
		// Values are stored before validation, and null-to-empty replacement happens only on the
		// stored copies. The checks below read the raw array, so missing fields are still
		// detected.
		constructorSetValue(fieldMSHs[2], fieldMSHs[3], fieldMSHs[4], fieldMSHs[5], fieldMSHs[8], fieldMSHs[9]);
		// Required field checks
		// MSH-15, Accept Acknowledgement Type, req.
		String acceptAckType = fieldMSHs[14];
		if (acceptAckType == null || acceptAckType.trim().equals("")) {
			System.out.println("\nError: Required Field Missing\n");
			throw new HL7Exception(HL7Exception.ERROR_CODE_REQUIRED_FIELD_MISSING, "Field MSH.15 Accept Acknowledgement");
		}
		// MSH-16, Application Acknowledgement Type, req.
		String applicationAckType = fieldMSHs[15];
		if (applicationAckType == null || applicationAckType.trim().equals("")) {
			System.out.println("\nError: Required Field Missing\n");
			throw new HL7Exception(HL7Exception.ERROR_CODE_REQUIRED_FIELD_MISSING, "Field MSH.16 Application Acknowledgement Type");
		}
		// MSH-2, Encoding Characters, req.
		if (fieldMSHs[1] == null || fieldMSHs[1].trim().equals("")) {
			System.out.println("\nError: Required Field Missing\n");
			throw new HL7Exception(HL7Exception.ERROR_CODE_REQUIRED_FIELD_MISSING, "Field MSH.2 Encoding Characters");
		}
		// MSH-7, Date/Time Of Message, req.
		if (fieldMSHs[6] == null || fieldMSHs[6].trim().equals("")) {
			System.out.println("\nError: Required Field Missing\n");
			throw new HL7Exception(HL7Exception.ERROR_CODE_REQUIRED_FIELD_MISSING, "Field MSH.7 Date/Time of Message");
		}
		// MSH-9, Message Type, req.
		String messageType = fieldMSHs[8];
		if (messageType == null || messageType.trim().equals("")) {
			System.out.println("\nError: Required Field Missing\n");
			throw new HL7Exception(HL7Exception.ERROR_CODE_REQUIRED_FIELD_MISSING, "Field MSH.9 Message Type");
		}
		// MSH-10, Message Control ID, req.
		if (fieldMSHs[9] == null || fieldMSHs[9].trim().equals("")) {
			System.out.println("\nError: Required Field Missing\n");
			throw new HL7Exception(HL7Exception.ERROR_CODE_REQUIRED_FIELD_MISSING, "Field MSH.10 Message Control Id");
		}
		// MSH-11, Processing ID, req.
		String processingId = fieldMSHs[10];
		if (processingId == null || processingId.trim().equals("")) {
			System.out.println("\nError: Required Field Missing\n");
			throw new HL7Exception(HL7Exception.ERROR_CODE_REQUIRED_FIELD_MISSING, "Field MSH.11 Processing ID");
		}
		// MSH-12, Version ID, req.
		String versionId = fieldMSHs[11];
		if (versionId == null || versionId.trim().equals("")) {
			System.out.println("\nError: Required Field Missing\n");
			throw new HL7Exception(HL7Exception.ERROR_CODE_REQUIRED_FIELD_MISSING, "Field MSH.12 Version ID");
		}
		// MSH-3, Sending Application, req.
		if (fieldMSHs[2] == null || fieldMSHs[2].trim().equals("")) {
			System.out.println("\nError: Required Field Missing\n");
			throw new HL7Exception(HL7Exception.ERROR_CODE_REQUIRED_FIELD_MISSING, "Field MSH.3 Sending Application");
		}
		// MSH-21, Message Profile Identifier, req.
		if (fieldMSHs[20] == null || fieldMSHs[20].trim().equals("")) {
			System.out.println("\nError: Required Field Missing\n");
			throw new HL7Exception(HL7Exception.ERROR_CODE_REQUIRED_FIELD_MISSING, "Field MSH.21 Message Profile Identifier");
		}
		// Valid Data checks
		// MSH-12, Version ID, "2.6"
		if (!versionId.trim().equals(MESSAGE_VERSION_ID)) {
			System.out.println("\nError: Unsupported Version ID, Version received: " + versionId + "\n");
			throw new HL7Exception(HL7Exception.ERROR_CODE_UNSUPPORTED_VERSION_ID, "Field MSH.12 Version ID");
		}
		// MSH-9, Message Type, "ORU^R01^ORU_R01" or "ACK^R01^ACK"
		if (isRequest) {
			// For a mismatch, the components choose the error. ADT^A01^ADT_A01 reports MSH.9.1,
			// and ORU^R02^ORU_R01 reports MSH.9.2. ORU^R01^X, or any value with two or fewer
			// components, falls through to MSH.9.3. All three paths throw.
			if (!messageType.trim().equals(MESSAGE_TYPE_REQUEST)) {
				System.out.println("\nError: Unsupported Message Type, Message Type Received: " + messageType + "\n");
				String[] components = messageType.split("\\^");
				if (components.length > 2 && !components[0].equals("ORU")) {
					throw new HL7Exception(HL7Exception.ERROR_CODE_UNSUPPORTED_MESSAGE_TYPE, "Field MSH.9.1 Message Type . MessageCode");
				}
				if (components.length > 2 && !components[1].equals("R01")) {
					throw new HL7Exception(HL7Exception.ERROR_CODE_UNSUPPORTED_EVENT_CODE, "Field MSH.9.2 Message Type . TriggerEvent");
				}
				throw new HL7Exception(HL7Exception.ERROR_CODE_UNSUPPORTED_MESSAGE_TYPE, "Field MSH.9.3 Message Type");
			}
			
		} else {
			// Responses are matched only as a whole, with no per-component reporting.
			if (!messageType.trim().equals(MESSAGE_TYPE_RESPONSE)) {
				System.out.println("\nError: Unsupported Message Type, Message Type Received: " + messageType + "\n");
				throw new HL7Exception(HL7Exception.ERROR_CODE_UNSUPPORTED_MESSAGE_TYPE, "Field MSH.9.3 Message Type");
			}
		}
		// MSH-11, Processing ID, "P" = Production, "D" = Debugging, "T" = Training
		if (!processingId.equals(PROCESSING_ID_PRODUCTION) && !processingId.equals(PROCESSING_ID_DEBUGGING) && !processingId.equals(PROCESSING_ID_TRAINING)) {
			System.out.println("\nError: Unsupported Processing ID\n");
			throw new HL7Exception(HL7Exception.ERROR_CODE_UNSUPPORTED_PROCESSING_ID, "Field MSH.11 Processing ID");
		}
		// MSH-15, Accept Acknowledgement Type, "NE"
		if (!acceptAckType.trim().equals("NE")) {
			System.out.println("\nError: Required Field Missing\n");
			throw new HL7Exception(HL7Exception.ERROR_CODE_TABLE_VALUE_NOT_FOUND, "Field MSH.15 Accept Acknowledgement");
		}
		// MSH-16, Application Acknowledgement Type, "AL"
		if (!applicationAckType.trim().equals("AL")) {
			System.out.println("\nError: Required Field Missing\n");
			throw new HL7Exception(HL7Exception.ERROR_CODE_TABLE_VALUE_NOT_FOUND, "Field MSH.16 Application Acknowledgement Type");
		}
	}

	/**
	 * Shared by all constructors. Five fields have null replaced by an empty string, while
	 * messageType is stored exactly as given.
	 */
	private void constructorSetValue(String sendingApplication,
			String sendingFacility, String receivingApplication,
			String receivingFacility, String messageType, String messageControlId) {
		
		this.sendingApplication = sendingApplication;
		this.sendingFacility = sendingFacility;
		this.receivingApplication = receivingApplication;
		this.receivingFacility = receivingFacility;
		this.messageType = messageType;
		this.messageControlId = messageControlId;
		
		if(sendingApplication == null) this.sendingApplication = "";
		if(sendingFacility == null) this.sendingFacility = "";
		if(receivingApplication == null) this.receivingApplication = "";
		if(receivingFacility == null) this.receivingFacility = "";
		if(messageControlId == null) this.messageControlId = "";
	}
	
	/**
	 * The timestamp comes from DataTypeDTM.getNow() on each call, so two calls can produce
	 * different text. MSH-8 is always empty, and MSH-11 is always P whatever was parsed.
	 */
	public String toString() {
		
		// NOT SUPPORTING MESSAGE DELIMITER ENCODING CHARACTERS
		
		StringBuilder sb = new StringBuilder();
		sb.append("MSH|^~\\&|");
		sb.append(sendingApplication);
		sb.append("|");
		sb.append(sendingFacility);
		sb.append("|");
		sb.append(receivingApplication);
		sb.append("|");
		sb.append(receivingFacility);
		sb.append("|");
		sb.append(DataTypeDTM.getNow());
		sb.append("|");
		sb.append("|");
		sb.append(messageType);
		sb.append("|");
		sb.append(messageControlId);
		sb.append("|");
		sb.append("P|");
		sb.append(MESSAGE_VERSION_ID);
		sb.append("|");
		// For the two known types, this appends empty MSH-13 and MSH-14, NE in MSH-15, AL in
		// MSH-16, empty MSH-17 to MSH-20, and the profile identifier in MSH-21.
		if (MESSAGE_TYPE_REQUEST.equals(messageType) || MESSAGE_TYPE_RESPONSE.equals(messageType)) {
			sb.append("||");
			sb.append("NE|");
			sb.append("AL|");
			sb.append("||||");
			sb.append(MESSAGE_PROFILE_IDENTIFIER);
		}
		sb.append("\r");
		
		return sb.toString();
	}
	
	public String getSendingApplication() {
		return sendingApplication;
	}
	public void setSendingApplication(String sendingApplication) {
		this.sendingApplication = sendingApplication;
	}
	public String getSendingFacility() {
		return sendingFacility;
	}
	public void setSendingFacility(String sendingFacility) {
		this.sendingFacility = sendingFacility;
	}
	public String getReceivingApplication() {
		return receivingApplication;
	}
	public void setReceivingApplication(String receivingApplication) {
		this.receivingApplication = receivingApplication;
	}
	public String getReceivingFacility() {
		return receivingFacility;
	}
	public void setReceivingFacility(String receivingFacility) {
		this.receivingFacility = receivingFacility;
	}
	public String getMessageType() {
		return messageType;
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	public String getMessageControlId() {
		return messageControlId;
	}
	public void setMessageControlId(String messageControlId) {
		this.messageControlId = messageControlId;
	}
	public boolean isRequest() {
		return isRequest;
	}
	/**
	 * Changing this after construction does not re-run the array constructor's checks.
	 */
	public void setRequest(boolean isRequest) {
		this.isRequest = isRequest;
	}
}
