/*
 * Unchecked exception that carries one HL7 error condition code and an optional error location,
 * which HL7Message turns into an ERR segment. Each usable constructor passes the code through
 * setErrorCode, which keeps a listed code and turns any other into 207. The message text, however,
 * is built from the raw code. The constructors that take no code never produce an instance and
 * throw a plain RuntimeException instead.
 */
package kr.co.telbera.healthup.common.hl7;

public class HL7Exception extends RuntimeException {
	private static final long serialVersionUID = -258200225277977869L;

	/**
	 * HL7Message answers AE for codes below 200 and AR for codes of 200 and above.
	 */
	public static final int ERROR_CODE_MESSAGE_ACCEPTED                 = 0;
	public static final int ERROR_CODE_SEGMENT_SEQUENCE_ERROR           = 100;
	public static final int ERROR_CODE_REQUIRED_FIELD_MISSING           = 101;
	public static final int ERROR_CODE_DATA_TYPE_ERROR                  = 102;
	public static final int ERROR_CODE_TABLE_VALUE_NOT_FOUND            = 103;
	public static final int ERROR_CODE_UNSUPPORTED_MESSAGE_TYPE         = 200;
	public static final int ERROR_CODE_UNSUPPORTED_EVENT_CODE           = 201;
	public static final int ERROR_CODE_UNSUPPORTED_PROCESSING_ID        = 202;
	public static final int ERROR_CODE_UNSUPPORTED_VERSION_ID           = 203;
	public static final int ERROR_CODE_UNKNOWN_KEY_IDENTIFIER           = 204;
	public static final int ERROR_CODE_DUPLICATE_KEY_IDENTIFIER         = 205;
	public static final int ERROR_CODE_APPLICATION_RECORD_LOCKED        = 206;
	public static final int ERROR_CODE_APPLICATION_INTERNAL_ERROR       = 207;

	/**
	 * Holds 207 until setErrorCode runs in each usable constructor, and setErrorCode falls back to
	 * 207 for unlisted codes.
	 */
	private int errorCode = ERROR_CODE_APPLICATION_INTERNAL_ERROR;
	/**
	 * Free-text position such as "OBX_3.2" that ends up in ERR. It stays null unless the
	 * two-argument constructor or setErrorLocation supplies it.
	 */
	private String errorLocation;

	public HL7Exception(int errorCode) {
		// The super message uses the raw code. So new HL7Exception(999) reads "ERROR : Application
		// internal error [Undefined code=999]", while getErrorCode returns 207.
		super("ERROR : " + getErrorCodeName(errorCode));
		setErrorCode(errorCode);
	}

	public HL7Exception(int errorCode, String errorLocation) {
		super("ERROR : " + getErrorCodeName(errorCode));
		setErrorCode(errorCode);
		this.errorLocation = errorLocation;
	}

	public HL7Exception(int errorCode, Throwable cause) {
		super("ERROR : " + getErrorCodeName(errorCode), cause);
		setErrorCode(errorCode);
	}

	/**
	 * Keeps only the thirteen listed codes. Any other value, such as 300 or -1, becomes
	 * ERROR_CODE_APPLICATION_INTERNAL_ERROR, so the stored code is always one of the listed
	 * values.
	 */
	private void setErrorCode(int errorCode) {
		switch (errorCode) {
		case HL7Exception.ERROR_CODE_MESSAGE_ACCEPTED:
		case HL7Exception.ERROR_CODE_SEGMENT_SEQUENCE_ERROR:
		case HL7Exception.ERROR_CODE_REQUIRED_FIELD_MISSING:
		case HL7Exception.ERROR_CODE_DATA_TYPE_ERROR:
		case HL7Exception.ERROR_CODE_TABLE_VALUE_NOT_FOUND:
		case HL7Exception.ERROR_CODE_UNSUPPORTED_MESSAGE_TYPE:
		case HL7Exception.ERROR_CODE_UNSUPPORTED_EVENT_CODE:
		case HL7Exception.ERROR_CODE_UNSUPPORTED_PROCESSING_ID:
		case HL7Exception.ERROR_CODE_UNSUPPORTED_VERSION_ID:
		case HL7Exception.ERROR_CODE_UNKNOWN_KEY_IDENTIFIER:
		case HL7Exception.ERROR_CODE_DUPLICATE_KEY_IDENTIFIER:
		case HL7Exception.ERROR_CODE_APPLICATION_RECORD_LOCKED:
		case HL7Exception.ERROR_CODE_APPLICATION_INTERNAL_ERROR:
			this.errorCode = errorCode;
			break;
		default:
			this.errorCode = HL7Exception.ERROR_CODE_APPLICATION_INTERNAL_ERROR;
			break;
		}
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorCodeName() {
		return getErrorCodeName(errorCode);
	}

	/**
	 * Example: a required-field error gives "101^Required field missing", the code^text pair that
	 * HL7Message places in ERR.
	 */
	public String getHL7ErrorCode() {
		return errorCode + "^" + getErrorCodeName(errorCode);
	}

	/**
	 * Maps a code to its text. The default branch is only reached with the raw code passed to
	 * super, because the stored code is always a listed one.
	 */
	private static String getErrorCodeName(int errorCode) {
		switch (errorCode) {
		case HL7Exception.ERROR_CODE_MESSAGE_ACCEPTED:                    { return "Message accepted";            }
		case HL7Exception.ERROR_CODE_SEGMENT_SEQUENCE_ERROR:              { return "Segment sequence error";      }
		case HL7Exception.ERROR_CODE_REQUIRED_FIELD_MISSING:              { return "Required field missing";      }
		case HL7Exception.ERROR_CODE_DATA_TYPE_ERROR:                     { return "Data type error";             }
		case HL7Exception.ERROR_CODE_TABLE_VALUE_NOT_FOUND:               { return "Table value not found";       }
		case HL7Exception.ERROR_CODE_UNSUPPORTED_MESSAGE_TYPE:            { return "Unsupported message type";    }
		case HL7Exception.ERROR_CODE_UNSUPPORTED_EVENT_CODE:              { return "Unsupported event code";      }
		case HL7Exception.ERROR_CODE_UNSUPPORTED_PROCESSING_ID:           { return "Unsupported processing id";   }
		case HL7Exception.ERROR_CODE_UNSUPPORTED_VERSION_ID:              { return "Unsupported version id";      }
		case HL7Exception.ERROR_CODE_UNKNOWN_KEY_IDENTIFIER:              { return "Unknown key identifier";      }
		case HL7Exception.ERROR_CODE_DUPLICATE_KEY_IDENTIFIER:            { return "Duplicate key identifier";    }
		case HL7Exception.ERROR_CODE_APPLICATION_RECORD_LOCKED:           { return "Application record locked";   }
		case HL7Exception.ERROR_CODE_APPLICATION_INTERNAL_ERROR:          { return "Application internal error";  }
		default: { return "Application internal error [Undefined code=" + errorCode + "]"; }
		}
	}

	public String getErrorLocation() {
		return errorLocation;
	}

	public void setErrorLocation(String errorLocation) {
		this.errorLocation = errorLocation;
	}

	/**
	 * Throws RuntimeException, so building an HL7Exception without an error code fails at the call
	 * site instead of quietly carrying code 207.
	 */
	@Deprecated
	public HL7Exception() {
		throw new RuntimeException("HL7Exception only create HL7Exception(int errorCode, Throwable th)");
	}

	@Deprecated
	public HL7Exception(String message, Throwable cause) {
		throw new RuntimeException("HL7Exception only create HL7Exception(int errorCode, Throwable th)");
	}

	@Deprecated
	public HL7Exception(String message) {
		throw new RuntimeException("HL7Exception only create HL7Exception(int errorCode, Throwable th)");
	}

	@Deprecated
	public HL7Exception(Throwable cause) {
		throw new RuntimeException("HL7Exception only create HL7Exception(int errorCode, Throwable th)");
	}

}
