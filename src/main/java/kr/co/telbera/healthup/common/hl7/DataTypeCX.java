package kr.co.telbera.healthup.common.hl7;

/**
 * HL7 Data Type: Extended Composite ID With Check Digit: CX
 * 
 * <ID Number> ::=
 *    <ID Number>^^^<Assigning Authority>^<Identifier type code>
 * 
 * ID Number ::=
 *     the assigned unique identification of an entity
 * 
 * Assigning Authority ::=
 *     the naming or assigning of entity identifiers by entities that
 *     have been authorized or designated by a higher authority to assign
 *     identification for that type of entity
 * 
 * Identifier type code ::=
 *     ID Identifier Type Code (HL7 Table: 0203)
 *
 */
public class DataTypeCX {
	
	public static final String IDENTIFIER_TYPE_CODE_PI = "PI";
	public static final String IDENTIFIER_TYPE_CODE_MB = "MB";
	public static final String IDENTIFIER_TYPE_CODE_PN = "PN";
	public static final String IDENTIFIER_TYPE_CODE_PT = "PT";
	
	/** 식별 번호 */
	private String idNumber;
	
	/** 식별 번호를 할당한 단위 */
	private String assigningAuthority;
	
	/** Identifier type code */
	private String identifierTypeCode;
	
	/**
	 * Defaults the identifier type code to PI.
	 */
	public DataTypeCX(String idNumber, String assigningAuthority) {
		this(idNumber, assigningAuthority, IDENTIFIER_TYPE_CODE_PI);
	}

	public DataTypeCX(String idNumber, String assigningAuthority, String identifierTypeCode) {
		this.idNumber = idNumber;
		this.assigningAuthority = assigningAuthority;
		this.identifierTypeCode = identifierTypeCode;
	}
	
	/**
	 * Parses 'id^^^authority[^type]', and components 1 and 2 are read past and lost. String.split
	 * drops trailing empty components, so '123^^^' yields one component and throws HL7Exception.
	 * At least four components are needed.
	 */
	public DataTypeCX(String cxString) {
		String[] components = cxString.split("\\^");
		if (components.length < 4) {
			System.out.println("\nError: Wrong data type\n");
			throw new HL7Exception(HL7Exception.ERROR_CODE_DATA_TYPE_ERROR, "DataType CX : components.length=" + components.length);
		}
		
		idNumber = components[0];
		assigningAuthority = components[3];
		
    	// With exactly four components the type code stays null, and toString leaves off the final
    	// '^'.
    	if (components.length > 4) {
    		identifierTypeCode = components[4];
    	}
	}
        
	/**
	 * Components 1 and 2 are always written empty. For example, id 123, authority A and type PI
	 * give '123^^^A^PI'.
	 */
	@Override
	public String toString( ) {
		StringBuilder sb = new StringBuilder( );
		sb.append(idNumber);
		sb.append("^^^");
		sb.append(assigningAuthority);
		if (identifierTypeCode != null) {
			sb.append("^");
			sb.append(identifierTypeCode);
		}
		return sb.toString( );
	}

	/**
	 * @return the idNumber
	 */
	public String getIdNumber() {
		return idNumber;
	}

	/**
	 * @param idNumber the idNumber to set
	 */
	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	/**
	 * @return the assigningAuthority
	 */
	public String getAssigningAuthority() {
		return assigningAuthority;
	}

	/**
	 * @param assigningAuthority the assigningAuthority to set
	 */
	public void setAssigningAuthority(String assigningAuthority) {
		this.assigningAuthority = assigningAuthority;
	}

	/**
	 * @return the identifierTypeCode
	 */
	public String getIdentifierTypeCode() {
		return identifierTypeCode;
	}

	/**
	 * @param identifierTypeCode the identifierTypeCode to set
	 */
	public void setIdentifierTypeCode(String identifierTypeCode) {
		this.identifierTypeCode = identifierTypeCode;
	}
	
	

}
