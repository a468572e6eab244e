/*
 * Represents an OBR observation request segment with a set id, order number, universal service id
 * and observation time. The array constructor reads OBR-1, OBR-2, OBR-4 and OBR-7 from a split
 * line, and toString writes the same order number into both OBR-2 and OBR-3.
 */
package kr.co.telbera.healthup.common.hl7;

public class SegmentOBR {
	/**
	 * Only stored and returned: no constructor sets it and toString does not write it.
	 */
	private boolean isTimeSync = false;
	private int idOBR = -1;
	private String orderNumber;
	private String universalServiceId;
	private String observationDate;
	
	/**
	 * Uses set id 1.
	 */
	public SegmentOBR(String orderNumber, String universalServiceId, String observationDate) {
		
		this(1, orderNumber, universalServiceId, observationDate);
	}
	
	public SegmentOBR(int idOBR, String orderNumber, String universalServiceId, String observationDate) {
		
		this.idOBR = idOBR;
		this.orderNumber = orderNumber;
		this.universalServiceId = universalServiceId;
		this.observationDate = observationDate;
	}
	
	/**
	 * Index n holds OBR-n, and the array needs at least eight elements. Integer.parseInt throws
	 * NumberFormatException on an empty or non-numeric OBR-1, and OBR-3 is not read.
	 */
	public SegmentOBR(String[] fieldOBRs) {
		
		this(Integer.parseInt(fieldOBRs[1], 10), fieldOBRs[2],
				fieldOBRs[4], fieldOBRs[7]);
		/* OBR-1, Set ID - OBR
		 * OBR-2, Placer Order Number
		 * OBR-4, Universal Service Identifier
		 * OBR-7, Observation Date/Time
		 */
	}
	
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("OBR|");
		sb.append(idOBR);
		sb.append("|");
		sb.append(orderNumber); // Placer Order Number
		sb.append("|");
		sb.append(orderNumber); // Filler Order Number
		sb.append("|");
		sb.append(universalServiceId);
		sb.append("|");
		// Leaves OBR-5 and OBR-6 empty so the observation date lands in OBR-7; a trailing
		// separator follows it.
		sb.append("||");
		sb.append(observationDate);
		sb.append("|");
		sb.append("\r");
		
		return sb.toString();
	}

	public boolean isTimeSync() {
		return isTimeSync;
	}

	public void setTimeSync(boolean isTimeSync) {
		this.isTimeSync = isTimeSync;
	}

	public int getIdOBR() {
		return idOBR;
	}

	public void setIdOBR(int idOBR) {
		this.idOBR = idOBR;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getUniversalServiceId() {
		return universalServiceId;
	}

	public void setUniversalServiceId(String universalServiceId) {
		this.universalServiceId = universalServiceId;
	}

	public String getObservationDate() {
		return observationDate;
	}

	public void setObservationDate(String observationDate) {
		this.observationDate = observationDate;
	}
}
