/*
 * Holds one HL7 observation message and answers it with an acknowledgement. The message is either
 * parsed from text by setHL7RequestMessage or assembled through the constructors and map setters.
 * Parsing stores one MSH, one PID, OBRs keyed by set ID, and OBX groups keyed by top-level sub-ID,
 * with each OBX noting the OBR that preceded it. toString writes the groups in key order and
 * inserts an OBR whenever the parent changes. getHL7ResponseMessage builds MSH, MSA and, when
 * setError has stored an error, ERR.
 */
package kr.co.telbera.healthup.common.hl7;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HL7Message {
	private String receivingApplication;

	/**
	 * Copies of MSH-3 and MSH-10 made during parsing. They feed the fallback MSH that getResponse
	 * builds when segmentMSH is null.
	 */
	private String sendingApplication ="";
	private String messageControlId ="";

	private SegmentMSH segmentMSH;
	private SegmentPID segmentPID;
	private HL7Exception error;
	/**
	 * indexOBR is the highest OBR set ID stored, and the next OBR must exceed it by exactly one.
	 */
	private Map<Integer, SegmentOBR> segmentOBRMap = new HashMap<Integer, SegmentOBR>();
	/**
	 * The key is the top-level OBX sub-ID, such as 2 for "2" and its children "2.1" and "2.2".
	 * Each list holds the top-level OBX first, then its dotted children in input order.
	 */
	private Map<Integer, List<SegmentOBX>> segmentOBXListMap = new HashMap<Integer, List<SegmentOBX>>();
	private final Map<Integer, String> deviceProfileMap = new HashMap<Integer, String>();
	private int indexOBR = 0;
	/**
	 * Holds the last top-level sub-ID parsed, or the map size after setSegmentOBXListMap. toString
	 * treats it as the highest group key.
	 */
	private int indexOBX = 0;

	public HL7Message(String receivingApplication) {
		if (receivingApplication == null) {
			this.receivingApplication = "";
		}
		else {
			this.receivingApplication = receivingApplication;
		}
	}

	public HL7Message(String sendingApplication, String messageControlId,
			String idNumber, String assigningAuthority, String firstName,
			String lastName, String dateOfBirth, String gender) {

		this.receivingApplication = "";
		this.segmentMSH = new SegmentMSH(sendingApplication, messageControlId);
		// SegmentPID receives lastName before firstName, the reverse of this constructor's
		// parameter order.
		this.segmentPID = new SegmentPID(idNumber, assigningAuthority, lastName, firstName, dateOfBirth, gender);
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();

		// MSH and PID must both be set before this is called; neither is checked for null here.
		sb.append(segmentMSH.toString());
		sb.append(segmentPID.toString());
	    int countOBXList = countOBXList();

	    int oldIndexOBR = 0;

	    System.out.println("countOBXList = " + countOBXList);
	    // Example: groups 1 and 2 under OBR 1 and group 3 under OBR 2 give MSH, PID, OBR1, OBX1,
	    // OBX2, OBR2, OBX3. A missing key is skipped, and an OBR that no OBX points to is never
	    // written.
	    for (int i = 1; i <= countOBXList; i++) {
	          System.out.println("		MDS i="+ i);
	          List<SegmentOBX> segmentOBXs = segmentOBXListMap.get(i);
	          if (segmentOBXs == null) {
	        	  continue;
	          }
	          int newIndexOBR = 0;

	          for(SegmentOBX segmentOBX : segmentOBXs) {
		           newIndexOBR = segmentOBX.getParentIndexOBR();

		           if (oldIndexOBR != newIndexOBR) {
			            oldIndexOBR = newIndexOBR;
			            SegmentOBR segmentOBR = segmentOBRMap.get(newIndexOBR);
			            sb.append(segmentOBR.toString());
		           }
	           sb.append(segmentOBX.toString());
	          }
	     }

		return sb.toString();
	}

	public String getHL7RequestMessage() {
		return this.toString();
	}

	public void setHL7RequestMessage(String hl7Message) throws Exception {
	    if (hl7Message == null || "".equals(hl7Message.trim()))	{
		     System.out.println("\nError: Internal Error - Request HL7 Message is empty!\n");
		     throw new HL7Exception(HL7Exception.ERROR_CODE_APPLICATION_INTERNAL_ERROR);
	    }

	    List<SegmentOBX> listOBXs = null;
	    String lines[] = hl7Message.split(HL7Delimeter.DELIMETER_SEGMENT_TERMINATOR);

	    for (String line : lines) {
		     line = line.trim();
		     if ("".equals(line)) {
		    	 continue;
		     }

		     String fields[] = line.split(HL7Delimeter.DELIMETER_FIELD_SEPARATOR);

		     // MSH-1 is the field separator itself, so the indexes shift by one: fields[2] is
		     // MSH-3 and fields[9] is MSH-10.
		     if ("MSH".equals(fields[0])) {
		    	 if (segmentMSH != null) {
		    		 throw new HL7Exception(HL7Exception.ERROR_CODE_SEGMENT_SEQUENCE_ERROR);
		    	 }
		    	 if (fields.length > 2 && fields[2] != null) {
	        	     sendingApplication = fields[2];
		    	 }
		    	 if (fields.length > 9 && fields[9] != null) {
		    		 messageControlId = fields[9];
		    	 }
		    	 segmentMSH = new SegmentMSH(fields);

		     }
		     else if ("PID".equals(fields[0])) {
		    	 if (segmentPID != null) {
		    		 throw new HL7Exception(HL7Exception.ERROR_CODE_SEGMENT_SEQUENCE_ERROR);
		    	 }
		    	 segmentPID = new SegmentPID(fields);
		     }
		     else if ("OBR".equals(fields[0])) {
				  // OBR-1 must be 1 for the first OBR and rise by one each time. "1" followed by
				  // "3" throws a sequence error, and non-numeric text throws NumberFormatException
				  // from parseInt.
				  int i = Integer.parseInt(fields[1], 10);
				  if (i != indexOBR + 1) {
					  throw new HL7Exception(HL7Exception.ERROR_CODE_SEGMENT_SEQUENCE_ERROR);
				  }
				  indexOBR++;
				  segmentOBRMap.put(indexOBR, new SegmentOBR(fields));
		     }
		     else if ("OBX".equals(fields[0])) {
					// OBX-4 decides the row's role: "0..." rows are metadata, plain numbers open a
					// group, and dotted numbers join the open group.
					String subId = fields[4];

					if (subId.startsWith("0")) {
						 String id = fields[3];

						 // Among sub-ID zero rows only the time-sync row is acted on, and no
						 // sub-ID zero row is stored as an OBX.
						 if (id.contains("MDC_TIME_SYNC_PROTOCOL")) {

						      if (!"CWE". equals(fields[2])) {
							       System.out.println("\nError: Wrong data type\n");
							       // The location names the last opened group, for example
							       // "OBX_0.2" if no group has been opened yet.
							       throw new HL7Exception(HL7Exception.ERROR_CODE_DATA_TYPE_ERROR, "OBX_" + indexOBX + ".2");
			                  }

						       SegmentOBR segmentOBR = segmentOBRMap.get(indexOBR);
						       if (segmentOBR == null) {
						    	   throw new HL7Exception(HL7Exception.ERROR_CODE_SEGMENT_SEQUENCE_ERROR);
						       }
						       segmentOBR.setTimeSync(true);
						 }

					}
					else if (subId.indexOf('.') < 0) {
						// indexOBX is set to this sub-ID rather than counted up, so a repeated
						// number replaces the earlier group and its profile entry.
						indexOBX = Integer.parseInt(subId, 10);
						listOBXs = new ArrayList<SegmentOBX>();
						SegmentOBX segmentOBX = new SegmentOBX(fields);
						segmentOBX.setParentIndexOBR(indexOBR);
						listOBXs.add(segmentOBX);
						segmentOBXListMap.put(indexOBX, listOBXs);

						String profileId = fields[3];
						deviceProfileMap.put(indexOBX, profileId);
					}
					else {
						// A dotted sub-ID joins whichever group was opened last, whatever its
						// prefix, and a group must already be open.
						if (listOBXs == null) {
							throw new HL7Exception(HL7Exception.ERROR_CODE_SEGMENT_SEQUENCE_ERROR);
						}
						SegmentOBX segmentOBX = new SegmentOBX(fields);
						segmentOBX.setParentIndexOBR(indexOBR);
						listOBXs.add(segmentOBX);
					}
		     }
		}

	    if (segmentMSH == null || segmentPID == null) {
		    System.out.println("\nError: Sequence Segment Error - check segment MSH,PID\n");
		    throw new HL7Exception(HL7Exception.ERROR_CODE_SEGMENT_SEQUENCE_ERROR);
		}
  }

   public String getHL7ResponseMessage() {
	   return getResponse();
   }

   /**
    * Fills a missing sender or control ID in the stored MSH with placeholders, then writes MSH,
    * MSA and, if an error is set, ERR.
    */
   private String getResponse() {
	    StringBuilder sb = new StringBuilder();

	    if (segmentMSH == null) {
	    	segmentMSH = new SegmentMSH(sendingApplication, receivingApplication, messageControlId);
	    }
	    if (segmentMSH.getSendingApplication() == null || segmentMSH.getSendingApplication().trim().equals("")) {
	    	segmentMSH.setSendingApplication("Unkown");
	    }
	    if (segmentMSH.getMessageControlId() == null || segmentMSH.getMessageControlId().trim().equals("")) {
	    	segmentMSH.setMessageControlId("MSG9999");
	    }

	    // Passes receivingApplication first, then the request's sending application and control
	    // ID, so the acknowledgement echoes the request's control ID.
	    SegmentMSH ackSegmentMSH = new SegmentMSH(receivingApplication, segmentMSH.getSendingApplication(), segmentMSH.getMessageControlId());
	    sb.append(ackSegmentMSH.toString());

	    String acknowledgementCode = null;

	    // Example: no error gives AA, code 101 gives AE, and code 204 gives AR.
	    if (error == null) {
	    	acknowledgementCode = "AA";
	    }
	    else if (error.getErrorCode() < 200) {
	    	acknowledgementCode ="AE";
	    }
	    else {
	    	acknowledgementCode ="AR";
	    }

	    SegmentMSA segmentMSA = new SegmentMSA(acknowledgementCode, segmentMSH.getMessageControlId());
	    sb.append(segmentMSA.toString());

	    if (error != null) {
	    	String hl7ErrorCode = null;
	    	String severity = null;
	    	String errorLocation = null;
		    hl7ErrorCode = error.getHL7ErrorCode();
	    	if (error.getErrorCode() <= HL7Exception.ERROR_CODE_APPLICATION_INTERNAL_ERROR) {
	    		severity ="E";
	    	}
	    	else {
	    		severity ="F";
	    	}
	    	errorLocation = error.getErrorLocation();
	    SegmentERR segmentERR = new SegmentERR(hl7ErrorCode, severity, errorLocation);
	    sb.append(segmentERR.toString());
	    }

	    return sb.toString();
	  }


/* Common getter/setter methods */
	public SegmentMSH getSegmentMSH() {
		return segmentMSH;
	}

	public void setSegmentMSH(SegmentMSH segmentMSH) {
		this.segmentMSH = segmentMSH;
	}

	public SegmentPID getSegmentPID() {
		return segmentPID;
	}

	public void setSegmentPID(SegmentPID segmentPID) {
		this.segmentPID = segmentPID;
	}

	public HL7Exception getError() {
		return error;
	}

	public void setError(HL7Exception error) {
		this.error = error;
	}

	public Map<Integer, SegmentOBR> getSegmentOBRMap() {
		return segmentOBRMap;
	}

	public void setSegmentOBRMap(Map<Integer, SegmentOBR> segmentOBRMap) {
		this.segmentOBRMap = segmentOBRMap;
		// OBRs parsed later continue numbering from the map size, which assumes the keys run from
		// 1 to n.
		this.indexOBR =segmentOBRMap.size();
	}

	public Map<Integer, List<SegmentOBX>> getSegmentOBXListMap() {
		return segmentOBXListMap;
	}

	public void setSegmentOBXListMap(Map<Integer, List<SegmentOBX>> segmentOBXListMap) {
		this.segmentOBXListMap = segmentOBXListMap;
		// toString then walks keys 1 to size, so keys outside that range are not written.
		this.indexOBX = segmentOBXListMap.size();
	}

/* Bespoke getter methods */
	public SegmentOBR getSegmentOBR(int index) {
		return segmentOBRMap.get(index);
	}

	public List<SegmentOBX> getSegmentOBXList(int index) {
		return segmentOBXListMap.get(index);
	}

	public int countOBXList() {
		return this.indexOBX;
	}

	public String getDeviceProfileMap(int index) {
		return deviceProfileMap.get(index);
	}

}
