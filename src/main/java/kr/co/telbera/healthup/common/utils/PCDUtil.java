/*
 * Creates random identifiers, SHA-based nonces and password digests, and assembles an HL7Message
 * from a device's observation list. makeHL7Message takes sender and patient fields from PCDConfig
 * and a fresh control id from makeMessageControlId. It builds one OBR segment at index 1 stamped
 * with the earliest observation time, then picks a BaseDevice encoder by profile code to turn the
 * results into OBX segments. Passing the same getNonceByte array to getNonce(byte[]) and
 * getPasswordDigest keeps the encoded nonce consistent with the one hashed into the digest.
 */
package kr.co.telbera.healthup.common.utils;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kr.co.telbera.healthup.common.device.AdherenceMonitorDevice;
import kr.co.telbera.healthup.common.device.BaseDevice;
import kr.co.telbera.healthup.common.device.BloodPressureMonitorDevice;
import kr.co.telbera.healthup.common.device.BodyCompositionAnalyzerDevice;
import kr.co.telbera.healthup.common.device.CardiovascularFitnessActivityMonitorDevice;
import kr.co.telbera.healthup.common.device.GlucoseMeterDevice;
import kr.co.telbera.healthup.common.device.IndependentLivingActivityHubDevice;
import kr.co.telbera.healthup.common.device.InsulinPumpDevice;
import kr.co.telbera.healthup.common.device.PeakExpiratoryFlowMonitorDevice;
import kr.co.telbera.healthup.common.device.PulseOximeterDevice;
import kr.co.telbera.healthup.common.device.StrengthFitnessEquipmentDevice;
import kr.co.telbera.healthup.common.device.ThermometerDevice;
import kr.co.telbera.healthup.common.device.WeighingScaleDevice;
import kr.co.telbera.healthup.common.device.vo.ObservationResult;
import kr.co.telbera.healthup.common.hl7.DataTypeDTM;
import kr.co.telbera.healthup.common.hl7.HL7Message;
import kr.co.telbera.healthup.common.hl7.SegmentOBR;
import kr.co.telbera.healthup.common.hl7.SegmentOBX;
import kr.co.telbera.healthup.common.ws.android.PCDConfig;

public final class PCDUtil {

	private PCDUtil() {

	}

	/**
	 * The 36-character UUID text minus its 4 hyphens leaves 32 lowercase hex characters, different
	 * on every call.
	 */
	public static String makeMessageControlId() {
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	public static String makeUUID() {
		// The same 32 hex characters, uppercased and prefixed with "urn:uuid:", give 41 characters
		// in total.
		return "urn:uuid:" + UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
	}

	/**
	 * "SHA" resolves to SHA-1 in the standard JDK providers, giving 20 bytes. The hash input is
	 * the decimal text of one SecureRandom double.
	 */
	public static byte[] getNonceByte() {
		MessageDigest digester = null;
		try {
			digester = MessageDigest.getInstance("SHA");
		} catch (Exception e) {
		}
		digester.update(String.valueOf(new SecureRandom().nextDouble()).getBytes());
		return digester.digest();
	}

	public static String getNonce(byte[] nonce) {
		return Base64Util.encode(nonce);
	}

	/**
	 * The random bytes are encoded and then discarded, so this nonce cannot be fed to
	 * getPasswordDigest. When a digest is needed, call getNonceByte and then getNonce(byte[]).
	 */
	public static String getNonce() {
		MessageDigest digester = null;
		try {
			digester = MessageDigest.getInstance("SHA");
		} catch (Exception e) {
		}
		digester.update(String.valueOf(new SecureRandom().nextDouble()).getBytes());
		return Base64Util.encode(digester.digest());
	}

	/**
	 * The digest is SHA over nonce bytes, then created, then password, in that order. A receiver
	 * must rebuild it in the same order, and getBytes uses the platform default charset for the
	 * two strings.
	 */
	public static String getPasswordDigest(String password, byte[] nonce, String created) {
		MessageDigest digester = null;
		try {
			digester = MessageDigest.getInstance("SHA");
		} catch (Exception e) {
		}

		digester.update(nonce);
		digester.update(created.getBytes());
		digester.update(password.getBytes());

		return Base64Util.encode(digester.digest());
	}

	public static HL7Message makeHL7Message(String profileName, String deviceId, String modelNumber, String modelManufacturer, List<ObservationResult> results, PCDConfig pcdConfig) {
		String sendingApplication = pcdConfig.getSendingApplication();
		System.out.println("[" + PCDUtil.class.getSimpleName() + "] deviceId : " + deviceId);
		// Joins the device id and sending application with "^", for example "D1" and "APP" give
		// "D1^APP".
		String orderNumber = deviceId + "^" + sendingApplication;

		System.out.println("[" + PCDUtil.class.getSimpleName() + "] orderNumber : " + orderNumber);
		final String universalServiceId = "182777000^monitoring of patient^SNOMED-CT";
		String messageControlId = makeMessageControlId();

		
		
		HL7Message msg = new HL7Message(sendingApplication, messageControlId, pcdConfig.getUserId(), pcdConfig.getOrgName(), pcdConfig.getFirstName(), pcdConfig.getLastName(), pcdConfig.getDateOfBirth(), pcdConfig.getGender());

		// earliest observation time
		Date dateTime = null;
		// Keeps the smallest getTime value, so results at 10:05 and 09:50 give 09:50 as the OBR
		// observation time. With an empty list dateTime stays null and is passed on as is.
		for (ObservationResult result : results) {
			if (dateTime == null) {
				dateTime = result.getDateTime();
			} else {
				if (dateTime.getTime() > result.getDateTime().getTime()) {
					dateTime = result.getDateTime();
				}
			}
		}
		String observationDate = DataTypeDTM.getFormatDTM(dateTime);

		// The same index 1 and isTimeSync flag go to the device encoder below, so the OBR and OBX
		// parts are built with matching values.
		int indexOBR = 1;
		boolean isTimeSync = true;
		SegmentOBR segmentOBR = new SegmentOBR(indexOBR, orderNumber, universalServiceId, observationDate);
		segmentOBR.setTimeSync(isTimeSync);

		Map<Integer, SegmentOBR> segmentOBRMap = new HashMap<Integer, SegmentOBR>();
		segmentOBRMap.put(indexOBR, segmentOBR);

		msg.setSegmentOBRMap(segmentOBRMap);

		Map<Integer, List<SegmentOBX>> segmentOBXListMap = null;

		BaseDevice encoder = null;
		// Profiles are matched against exact code^name^MDC strings, and a null profileName falls
		// through to the exception. The ECG profile is a bare name with no encoder, so it yields a
		// message with the OBR but an empty OBX map.
		if ("528388^MDC_DEV_SPEC_PROFILE_PULS_OXIM^MDC".equals(profileName)) {
			encoder = new PulseOximeterDevice(indexOBR, isTimeSync, modelNumber, modelManufacturer);
		} else if ("528391^MDC_DEV_SPEC_PROFILE_BP^MDC".equals(profileName)) {
			encoder = new BloodPressureMonitorDevice(indexOBR, isTimeSync, modelNumber, modelManufacturer);
		} else if ("528392^MDC_DEV_SPEC_PROFILE_TEMP^MDC".equals(profileName)) {
			encoder = new ThermometerDevice(indexOBR, isTimeSync, modelNumber, modelManufacturer);
		} else if ("528399^MDC_DEV_SPEC_PROFILE_SCALE^MDC".equals(profileName)) {
			encoder = new WeighingScaleDevice(indexOBR, isTimeSync, modelNumber, modelManufacturer);
		} else if ("528401^MDC_DEV_SPEC_PROFILE_GLUCOSE^MDC".equals(profileName)) {
			encoder = new GlucoseMeterDevice(indexOBR, isTimeSync, modelNumber, modelManufacturer);
		} else if ("528404^MDC_DEV_SPEC_PROFILE_BCA^MDC".equals(profileName)) {
			encoder = new BodyCompositionAnalyzerDevice(indexOBR, isTimeSync, modelNumber, modelManufacturer);
		} else if ("528405^MDC_DEV_SPEC_PROFILE_PEFM^MDC".equals(profileName)) {
			encoder = new PeakExpiratoryFlowMonitorDevice(indexOBR, isTimeSync, modelNumber, modelManufacturer);
		} else if ("528425^MDC_DEV_SPEC_PROFILE_HF_CARDIO^MDC".equals(profileName)) {
			encoder = new CardiovascularFitnessActivityMonitorDevice(indexOBR, isTimeSync, modelNumber, modelManufacturer);
		} else if ("528426^MDC_DEV_SPEC_PROFILE_HF_STRENGTH^MDC".equals(profileName)) {
			encoder = new StrengthFitnessEquipmentDevice(indexOBR, isTimeSync, modelNumber, modelManufacturer);
		} else if ("528455^MDC_DEV_SPEC_PROFILE_AI_ACTIVITY_HUB^MDC".equals(profileName)) {
			encoder = new IndependentLivingActivityHubDevice(indexOBR, isTimeSync, modelNumber, modelManufacturer);
		} else if ("528456^MDC_DEV_SPEC_PROFILE_AI_MED_MINDER^MDC".equals(profileName)) {
			encoder = new AdherenceMonitorDevice(indexOBR, isTimeSync, modelNumber, modelManufacturer);
		} else if ("528403^MDC_DEV_SPEC_PROFILE_INSULIN_PUMP^MDC".equals(profileName)) {
			encoder = new InsulinPumpDevice(indexOBR, isTimeSync, modelNumber, modelManufacturer);
		} else if ("MDC_DEV_SPEC_PROFILE_MIN_ECG".equals(profileName)) {
			// no encoder for this profile
		} else {
			throw new RuntimeException("not support device..");
		}

		// Only an unset encoder, which is the ECG case, takes the empty map, so
		// setSegmentOBXListMap never receives null from this method.
		segmentOBXListMap = encoder == null ? new HashMap<Integer, List<SegmentOBX>>() : encoder.encode(results);

		msg.setSegmentOBXListMap(segmentOBXListMap);

		return msg;
	}
}
