/*
 * Groups HL7 string constants into nested holder classes that cannot be instantiated: data type
 * codes, result status letters, observation identifiers, time synchronisation codes and units.
 * Each coded value has the form identifier^text^coding system, with its parts joined by the ^
 * component separator, so one constant can fill a coded field as a whole. The request parser finds
 * time-sync OBX rows by the text part of TimeSync.MDC_TIME_SYNC_PROTOCOL, not by the full
 * constant.
 */
package kr.co.telbera.healthup.common.hl7;

public final class HL7Constants {
	private HL7Constants() { }

	/**
	 * HL7 data type codes as they appear in OBX-2. HL7Message checks a time-sync row against the
	 * literal "CWE", which equals CWE here.
	 */
	public final class DataType {
		public static final String CWE = "CWE";
		public static final String ST  = "ST";
		public static final String DTM = "DTM";
		public static final String NA  = "NA";
		public static final String NM  = "NM";
		private DataType() { }
	}

	public final class ObservationResultStatus {
		public static final String R = "R";
		public static final String X = "X";
		private ObservationResultStatus() { }
	}

	/**
	 * Coded identifiers for a device's registration and model data, each in the
	 * identifier^text^MDC form.
	 */
	public final class ObservationID {
		public static final String MDC_REG_CERT_DATA_AUTH_BODY = "68218^MDC_REG_CERT_DATA_AUTH_BODY^MDC";
		public static final String MDC_ID_MODEL_NUMBER = "531969^MDC_ID_MODEL_NUMBER^MDC";
		public static final String MDC_ID_MODEL_MANUFACTURER = "531970^MDC_ID_MODEL_MANUFACTURER^MDC";
		public static final String MDC_REG_CERT_DATA_CONTINUA_VERSION = "588800^MDC_REG_CERT_DATA_CONTINUA_VERSION^MDC";
		public static final String MDC_REG_CERT_DATA_CONTINUA_CERT_DEV_LIST = "588801^MDC_REG_CERT_DATA_CONTINUA_CERT_DEV_LIST^MDC";
		public static final String MDC_REG_CERT_DATA_CONTINUA_REG_STATUS = "588802^MDC_REG_CERT_DATA_CONTINUA_REG_STATUS^MDC";
		private ObservationID() { }
	}

	/**
	 * A sub-ID-zero OBX whose identifier contains the text part of MDC_TIME_SYNC_PROTOCOL marks
	 * the current OBR as time-synchronised in HL7Message. That row must be typed CWE.
	 */
	public final class TimeSync {
		public static final String MDC_TIME_SYNC_PROTOCOL = "68220^MDC_TIME_SYNC_PROTOCOL^MDC";
		public static final String MDC_TIME_SYNC_NONE = "532224^MDC_TIME_SYNC_NONE^MDC";
		public static final String MDC_ATTR_TIME_ABS = "67975^MDC_ATTR_TIME_ABS^MDC";
		private TimeSync() { }
	}

	//MDC Codes for units
	public final class Unit {
		/**
		 * Each unit string is one coded value. Splitting it on the component separator "\\^" gives
		 * three parts: for example, MDC_DIM_KILO_G gives "263875", "MDC_DIM_KILO_G" and "MDC".
		 */
		public static final String MDC_DIM_DIMLESS           = "262656^MDC_DIM_DIMLESS^MDC";
		public static final String MDC_DIM_PERCENT           = "262688^MDC_DIM_PERCENT^MDC";
		public static final String MDC_DIM_ANG_DEG           = "262880^MDC_DIM_ANG_DEG^MDC";
		public static final String MDC_DIM_M                 = "263424^MDC_DIM_M^MDC";
		public static final String MDC_DIM_CENTI_M           = "263441^MDC_DIM_CENTI_M^MDC";
		public static final String MDC_DIM_FOOT              = "263488^MDC_DIM_FOOT^MDC";
		public static final String MDC_DIM_INCH              = "263520^MDC_DIM_INCH^MDC";
		public static final String MDC_DIM_L                 = "263744^MDC_DIM_L^MDC";
		public static final String MDC_DIM_G                 = "263872^MDC_DIM_G^MDC";
		public static final String MDC_DIM_KILO_G            = "263875^MDC_DIM_KILO_G^MDC";
		public static final String MDC_DIM_LB                = "263904^MDC_DIM_LB^MDC";
		public static final String MDC_DIM_KG_PER_M_SQ       = "264096^MDC_DIM_KG_PER_M_SQ^MDC";
		public static final String MDC_DIM_MILLI_G_PER_DL    = "264274^MDC_DIM_MILLI_G_PER_DL^MDC";
		public static final String MDC_DIM_SEC               = "264320^MDC_DIM_SEC^MDC";
		public static final String MDC_DIM_YR                = "264512^MDC_DIM_YR^MDC";
		public static final String MDC_DIM_BEAT_PER_MIN      = "264864^MDC_DIM_BEAT_PER_MIN^MDC";
		public static final String MDC_DIM_RESP_PER_MIN      = "264928^MDC_DIM_RESP_PER_MIN^MDC";
		public static final String MDC_DIM_L_PER_MIN         = "264992^MDC_DIM_L_PER_MIN^MDC";
		public static final String MDC_DIM_KILO_PASCAL       = "265987^MDC_DIM_KILO_PASCAL^MDC";
		public static final String MDC_DIM_MMHG              = "266016^MDC_DIM_MMHG^MDC";
		public static final String MDC_DIM_JOULES            = "266112^MDC_DIM_JOULES^MDC";
		public static final String MDC_DIM_WATT              = "266176^MDC_DIM_WATT^MDC";
		public static final String MDC_DIM_DEGC              = "268192^MDC_DIM_DEGC^MDC";
		public static final String MDC_DIM_M_PER_MIN         = "268704^MDC_DIM_M_PER_MIN^MDC";
		public static final String MDC_DIM_STEP              = "268800^MDC_DIM_STEP^MDC";
		public static final String MDC_DIM_FOOT_PER_MIN      = "268832^MDC_DIM_FOOT_PER_MIN^MDC";
		public static final String MDC_DIM_INCH_PER_MIN      = "268864^MDC_DIM_INCH_PER_MIN^MDC";
		public static final String MDC_DIM_STEP_PER_MIN      = "268896^MDC_DIM_STEP_PER_MIN^MDC";
		public static final String MDC_DIM_CAL               = "268928^MDC_DIM_CAL^MDC";
		public static final String MDC_DIM_RPM               = "268960^MDC_DIM_RPM^MDC";
		private Unit() { }
	}
}
