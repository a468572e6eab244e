package kr.co.telbera.healthup.common.hl7;

/**
 * 아직 안 만듬
 *
 * HL7 Data Type: Extended Telecommunication Number: XTN
 *
 */
@Deprecated
public class DataTypeXTN {

    public DataTypeXTN( ) {

    }

    public DataTypeXTN(String xtnString) {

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
