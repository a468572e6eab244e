package kr.co.telbera.healthup.common.hl7;

/**
 * 아직 안 만듬
 *
 * HL7 Data Type: Hierarchic Designator: HD
 *
 */
@Deprecated
public class DataTypeHD {
	
	public DataTypeHD( ) {
		
	}
	
	public DataTypeHD(String hdString) {
		
	}

	/**
	 * Always returns an empty string, and the constructor argument is not kept.
	 */
	@Override
	public String toString( ) {
		StringBuilder sb = new StringBuilder( );
		return sb.toString( );
	}

}
