package kr.co.telbera.healthup.common.hl7;

/**
 * 
 * HL7 Data Type: Coded with Exceptions: CWE
 * <Coded Element> ::=
 *    <Identifier> (ST) ^
 *    <Text> (ST) ^
 *    <Name of Coding System> (ID) ^
 *    <Alternate Identifier> (ST) ^
 *    <Alternate Text> (ST) ^
 *    <Name of Alternate Coding System> (ID)
 * 
 * HL7 Data Type: Coded with Exceptions: CE
 * <Coded Element> ::=
 *    <Identifier> (ST) ^
 *    <Text> (ST) ^
 *    <Name of Coding System> (ID)
 *
 */
@Deprecated
public class DataTypeCWE {
	
	public DataTypeCWE( ) {
		
	}
	
	/**
	 * The given string is not read.
	 */
	public DataTypeCWE(String cweString) {
		
	}

	/**
	 * Always returns an empty string, since neither constructor stores anything.
	 */
	@Override
	public String toString( ) {
		StringBuilder sb = new StringBuilder( );
		return sb.toString( );
	}

}
