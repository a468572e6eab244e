package kr.co.telbera.healthup.common.hl7;

/**
 * HL7 Data Type: Extended Person Name: XPN
 *
 * <Family Name>^<Given Name>^<Middle Name>^^^^<Name Type Code>^<Name Representation Code>
 *
 * -----------------------------------------------------
 *
 * Name Type Code (HL7 Table: 0200)
 * Value ::= Description
 * A ::= Alias Name
 * D ::= Display Name
 * L ::= Legal Name
 * M ::= Maiden Name
 * N ::= Nickname /Call me Nickname
 * ...
 *
 * -----------------------------------------------------
 *
 * Name Representation Code (HL-Table: 0465)
 * Value ::= Description
 * A ::= Alphabetic
 * I ::= Ideographic
 * P ::= Phonetic
 *
 */
public class DataTypeXPN {

    public static final String NAME_TYPE_CODE_LEGAL_NAME                   = "L";
    public static final String NAME_TYPE_CODE_ALIAS_NAME                   = "A";
    public static final String NAME_TYPE_CODE_DISPLAY_NAME            = "D";
    public static final String NAME_TYPE_CODE_NICKNAME                 = "N";

    public static final String NAME_REPRESENTATION_CODE_ALPHABETIC     = "A";
    public static final String NAME_REPRESENTATION_CODE_IDEOGRAPHIC    = "I";
    public static final String NAME_REPRESENTATION_CODE_PHONETIC       = "P";

    private final String familyName; // last name, surname
    private final String givenName; // first names
    private final String middleName; // name components between given name and family name
    private final String nameTypeCode; // name type, one of the following "L","A","D","N"
    private String nameRepresentationCode; // one of the following: "A" (alphabetic), "I"(ideographic), "P" (Phonetic)

    /**
     * Leaves the representation code null, so toString omits it.
     */
    public DataTypeXPN(String familyName, String givenName, String middleName, String nameTypeCode) {
       this(familyName, givenName, middleName, nameTypeCode, null);
    }

    public DataTypeXPN(String familyName, String givenName, String middleName, String nameTypeCode, String nameRepresentationCode) {
        this.familyName = familyName;
        this.givenName = givenName;
        this.middleName = middleName;
        this.nameTypeCode = nameTypeCode;
        this.nameRepresentationCode = nameRepresentationCode;
    }

    /**
     * At least seven '^' components are needed because the name type code sits at index 6, and
     * components 3 to 5 are read past. String.split drops trailing empty components, so an empty
     * type code, as in 'F^G^^^^^', leaves too few and throws HL7Exception.
     */
    public DataTypeXPN(String xpnString) {
        String[] components = xpnString.split("\\^");
        if (components.length < 7) {
            System.out.println("\nError: Wrong data type\n");
            throw new HL7Exception(HL7Exception.ERROR_CODE_DATA_TYPE_ERROR, "DataType XPN : components.length=" + components.length);
        }

        this.familyName = components[0];
        this.givenName = components[1];
        this.middleName = components[2];
        this.nameTypeCode = components[6];

        // The representation code is optional. Without it, toString ends after the type code.
        if (components.length > 7) {
            this.nameRepresentationCode = components[7];
        }
    }

    /**
     * Writes 'family^given^middle^^^^type[^representation]'. A null family or given name is
     * written as the text 'null', while a null middle name or type code leaves an empty component.
     */
    @Override
    public String toString( ) {
        StringBuilder sb = new StringBuilder( );
        sb.append(familyName);
        sb.append("^");
        sb.append(givenName);
        sb.append("^");
        if (middleName != null) sb.append(middleName);
        sb.append("^^^^");
        if (nameTypeCode != null) sb.append(nameTypeCode);
        if (nameRepresentationCode != null) {
            sb.append("^");
            sb.append(nameRepresentationCode);
        }
        return sb. toString( );
    }

    public String getGivenName( ) { // returns first names
        return givenName;
    }

    public String getFamilyName( ) { // returns surname
        return familyName;
    }

}
