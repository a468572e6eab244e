/*
 * Represents a PID patient identification segment with a CX identifier list and an XPN name, both
 * fixed at construction. It also holds an optional birth time and an administrative sex that
 * defaults to N. The constructors take typed values, raw strings or a split PID line, and the
 * array form enforces PID-3 and PID-5. toString writes only PID-3, PID-5, PID-7 and PID-8, leaving
 * the fields between them empty.
 */
package kr.co.telbera.healthup.common.hl7;

public class SegmentPID {
	private final DataTypeCX patientIdentifierList;
	private final DataTypeXPN patientName;
	private DataTypeDTM birth;
	/**
	 * Keeps N unless a constructor supplies a value. The four-argument typed constructor assigns
	 * gender even when it is null, and toString then leaves PID-8 empty.
	 */
	private String administrativeSex = "N";
	
	public SegmentPID(DataTypeCX patientIdentifierList, DataTypeXPN patientName) {
		
		this.patientIdentifierList = patientIdentifierList;
		this.patientName = patientName;
	}
	
	public SegmentPID(DataTypeCX patientIdentifierList, DataTypeXPN patientName, DataTypeDTM birth, String gender) {
		
		this.patientIdentifierList = patientIdentifierList;
		this.patientName = patientName;
		this.birth = birth;
		this.administrativeSex = gender;
	}
	
	/**
	 * Builds the name with the middle name and name type code L.
	 */
	public SegmentPID(String idNumber, String assigningAuthority, String familyName, String givenName, String middleName) {
		
		this(new DataTypeCX(idNumber, assigningAuthority),
				new DataTypeXPN(familyName, givenName, middleName, "L"));
	}
	
	/**
	 * Uses an empty middle name. The birth time is parsed, and the N default replaced, only for
	 * non-null arguments.
	 */
	public SegmentPID(String idNumber, String assigningAuthority, String familyName, String givenName, String dateOfBirth, String gender) {
		
		this(new DataTypeCX(idNumber, assigningAuthority),
				new DataTypeXPN(familyName, givenName, "", "L"));
		
		if (dateOfBirth != null) {
			birth = new DataTypeDTM(dateOfBirth);
		}
		if (gender != null) {
			administrativeSex = gender;
		}
	}
	
	/**
	 * Puts the whole name in the family-name position with name type code A.
	 */
	public SegmentPID(String idNumber, String assigningAuthority, String name) {
		
		this(new DataTypeCX(idNumber, assigningAuthority),
				new DataTypeXPN(name, "", "", "A"));
	}
	
	/**
	 * Index n holds PID-n, and the array needs at least six elements. PID-7 is parsed only when
	 * present and non-empty. PID-8 is stored whenever non-null, so an empty PID-8 replaces N with
	 * an empty string.
	 */
	public SegmentPID(String[] fieldPIDs) {
		
		// PID-3, Patient Identifier List, req
		// PID-5, Patient Name, req
		if (fieldPIDs[3] == null || fieldPIDs[3].trim().equals("")) {
			System.out.println("\nError: Required Field Missing\n");
			throw new HL7Exception(HL7Exception.ERROR_CODE_REQUIRED_FIELD_MISSING, "Field PID.3 Patient Identifier List");
		}
		if (fieldPIDs[5] == null || fieldPIDs[5].trim().equals("")) {
			System.out.println("\nError: Required Field Missing\n");
			throw new HL7Exception(HL7Exception.ERROR_CODE_REQUIRED_FIELD_MISSING, "Field PID.5 Patient Name");
		}
		
		patientIdentifierList = new DataTypeCX(fieldPIDs[3]);
		patientName = new DataTypeXPN(fieldPIDs[5]);
		
		if (fieldPIDs.length <= 7) return;
		// PID-7, Date/Time of Birth, optional
		if (fieldPIDs[7] != null && !fieldPIDs[7].isEmpty()) birth = new DataTypeDTM(fieldPIDs[7]);
		
		if (fieldPIDs.length <= 8) return;
		// PID-8, Administrative Sex, optional
		if (fieldPIDs[8] != null) administrativeSex = fieldPIDs[8];
	}
	
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		// Each separator below advances one field. This places the identifier in PID-3, the name
		// in PID-5, the birth time in PID-7 and the sex in PID-8, with PID-1, PID-2, PID-4 and
		// PID-6 left empty.
		sb.append("PID|");
		sb.append("|"); // PID set id
		sb.append("|"); // PID Patient ID
		sb.append(patientIdentifierList.toString());
		sb.append("|"); // PID Alternate Patient ID - PID
		sb.append("|"); // Patient Name
		sb.append(patientName.toString());
		sb.append("|"); // Mother's Maiden Name
		sb.append("|"); // Date/Time of Birth
		if (birth != null) sb.append(birth.toString());
		sb.append("|"); // Administrative Sex
		if (administrativeSex != null) sb.append(administrativeSex);
		sb.append("|");
		sb.append("\r");
		
		return sb.toString();
	}
	
	/**
	 * Returns only the id number from the identifier list, not its assigning authority.
	 */
	public String getPatientId() {
		
		return patientIdentifierList.getIdNumber();
	}
	
	public DataTypeXPN getPatientName() {
		
		return patientName;
	}
	
	public DataTypeDTM getDateOfBirth() {
		
		return birth;
	}
	
	public String getAdministrativeSex() {
		
		return administrativeSex;
	}
}
