/*
 * Represents an OBX observation result segment. The array constructor always reads OBX-1 to OBX-6
 * and OBX-11, and reads the optional OBX-14, OBX-18 and OBX-20 only when the array is long enough.
 * toString writes the fields back, dropping the optional tail when it is unset. parentIndexOBR
 * links the result to an OBR set id but is neither parsed nor written. Two helper getters split
 * the coded observation id on carets.
 */
package kr.co.telbera.healthup.common.hl7;

public class SegmentOBX {
	/**
	 * Defaults to 1, the same default set id SegmentOBR uses; the array constructor leaves it at
	 * 1.
	 */
	private int parentIndexOBR = 1;
	private int idOBX = -1;
	private String valueType;
	private String observationId;
	private String observationSubId;
	private String observationValue;
	private String units;
	private String resultStatus;
	// OBX-14, Date/Time of the Observation
	private String dtm;
	private String equipmentInstanceId;
	private String observationSite;
	
	/**
	 * Delegates with parentIndexOBR fixed at 1.
	 */
	public SegmentOBX(int idOBX, String valueType,
			String observationId, String observationSubId, String observationValue,
			String units, String resultStatus, String dtm, String equipmentInstanceId, String observationSite) {
		
		this(1, idOBX, valueType, observationId, observationSubId,
				observationValue, units, resultStatus, dtm, equipmentInstanceId, observationSite);
	}
	
	public SegmentOBX(int parentIndexOBR, int idOBX, String valueType,
			String observationId, String observationSubId, String observationValue,
			String units, String resultStatus, String dtm, String equipmentInstanceId, String observationSite) {
		
		this.parentIndexOBR = parentIndexOBR;
		this.idOBX = idOBX;
		this.valueType = valueType;
		this.observationId = observationId;
		this.observationSubId = observationSubId;
		this.observationValue = observationValue;
		this.units = units;
		this.resultStatus = resultStatus;
		this.dtm = dtm;
		this.equipmentInstanceId = equipmentInstanceId;
		this.observationSite = observationSite;
	}
	
	/**
	 * Index n holds OBX-n, and at least twelve elements are needed before the length checks begin.
	 * A non-numeric OBX-1 throws NumberFormatException.
	 */
	public SegmentOBX(String[] fieldOBXs) {
		// OBX-1, Set ID - OBX
		idOBX = Integer.parseInt(fieldOBXs[1], 10);
		// OBX-2, Value Type
		valueType = fieldOBXs[2];
		// OBX-3, Observation Identifier
		observationId = fieldOBXs[3];
		// OBX-4, Observation Sub-ID
		observationSubId = fieldOBXs[4];
		// OBX-5, Observation Value
		observationValue = fieldOBXs[5];
		// OBX-6, Units
		units = fieldOBXs[6];
		// OBX-11, Observation Result Status
		resultStatus = fieldOBXs[11];
		
		// Each optional field is read only if the array reaches its index. A length of 15, for
		// example, sets dtm but leaves the equipment id and site null.
		if (fieldOBXs.length <= 14) return;
		
		// OBX-14, Date/Time of the Observation, optional
		dtm = fieldOBXs[14];
		
		if (fieldOBXs.length <= 18) return;
		
		// OBX-18, Equipment Instance Identifier, optional
		equipmentInstanceId = fieldOBXs[18];
		
		if (fieldOBXs.length <= 20) return;
		
		// OBX-20, Observation Site, optional
		observationSite = fieldOBXs[20];
	}

	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		sb.append("OBX|");
		sb.append(idOBX);
		sb.append("|");
		sb.append(valueType);
		sb.append("|");
		sb.append(observationId);
		
		sb.append("|");
		sb.append(observationSubId);
		sb.append("|");
		sb.append(observationValue);
		sb.append("|");
		// A null units value gives an empty OBX-6.
		if (units != null) sb.append(units);
		sb.append("|");
		sb.append("||||"); // From OBX-7 to OBX-10
		sb.append(resultStatus);
		
		// With a null dtm the segment ends at OBX-11, and any equipment id or site is dropped.
		// With dtm D, equipment E and no site, the tail after status F is F|||D||||E.
		if (dtm != null) {
			sb.append("|");
			sb.append("||"); // From OBX-12 to OBX-13
			sb.append(dtm);
			
			if (equipmentInstanceId != null || observationSite != null) {
				sb.append("|");
				sb.append("|||"); // From OBX-15 to OBX-17
				if (equipmentInstanceId != null) sb.append(equipmentInstanceId);
				// The two separators step from OBX-18 over OBX-19 to OBX-20. With a null equipment
				// id, OBX-18 is left empty.
				if (observationSite != null) {
					sb.append("|");
					sb.append("|");
					sb.append(observationSite);
				}
			}
		}
		
		sb.append("\r");
		
		return sb.toString();
	}

	public int getParentIndexOBR() {
		return parentIndexOBR;
	}

	public void setParentIndexOBR(int parentIndexOBR) {
		this.parentIndexOBR = parentIndexOBR;
	}

	public int getIdOBX() {
		return idOBX;
	}

	public void setIdOBX(int idOBX) {
		this.idOBX = idOBX;
	}

	public String getValueType() {
		return valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	public String getObservationId() {
		return observationId;
	}
	
	/**
	 * Returns the text before the first caret, so A^B^C gives A. Without a caret, substring(0, -1)
	 * throws StringIndexOutOfBoundsException.
	 */
	public String getObservationIdCode() {
		return observationId.substring(0, observationId.indexOf('^'));
	}
	
	/**
	 * Returns the text between the first and second carets, so A^B^C gives B. Fewer than two
	 * carets make end -1 and substring throws.
	 */
	public String getObservationIdValue() {
		int start = observationId.indexOf('^') + 1;
		int end = observationId.indexOf("^", start);
		
		return observationId.substring(start, end);
	}

	public void setObservationId(String observationId) {
		this.observationId = observationId;
	}

	public String getObservationSubId() {
		return observationSubId;
	}

	public void setObservationSubId(String observationSubId) {
		this.observationSubId = observationSubId;
	}

	public String getObservationValue() {
		return observationValue;
	}

	public void setObservationValue(String observationValue) {
		this.observationValue = observationValue;
	}

	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public void setResultStatus(String resultStatus) {
		this.resultStatus = resultStatus;
	}

	public String getDtm() {
		return dtm;
	}

	public void setDtm(String dtm) {
		this.dtm = dtm;
	}

	public String getEquipmentInstanceId() {
		return equipmentInstanceId;
	}

	public void setEquipmentInstanceId(String equipmentInstanceId) {
		this.equipmentInstanceId = equipmentInstanceId;
	}

	public String getObservationSite() {
		return observationSite;
	}

	public void setObservationSite(String observationSite) {
		this.observationSite = observationSite;
	}
}
