package kr.co.telbera.healthup.common.hl7;

/**
 * 원래 형식
 * <Street Address> & <Other Designation> ^ <City> ^ <State or Province> ^ <Zip or Postal Code> ^ <Country> ^ <Address Type> ^ <Other Geographic Designation> ^ <County/Parish Code> ^ <Census Tract> ^ <Address Representation Code> ^ <Address Validity Range> ^ <Effective Date> ^ <Expiration Date>
 * 
 * 최소
 * <Street Address> & <Other Designation> ^ <City> ^ <State or Province> ^ <Zip or Postal Code>
 *
 */
@Deprecated
public class DataTypeXAD {
	
	public DataTypeXAD( ) {
		
	}
	
	public DataTypeXAD(String xadString) {
		
	}

	/**
	 * Always returns an empty string, whichever constructor was used. The address string passed in
	 * is neither read nor stored.
	 */
	@Override
	public String toString( ) {
		StringBuilder sb = new StringBuilder( );
		return sb.toString( );
	}

}
