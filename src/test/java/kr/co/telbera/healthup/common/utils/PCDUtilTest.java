/*
 * Checks PCDUtil.makeHL7Message for each listed device profile. Every message must carry the
 * expected MSH, PID, OBR and OBX text and get an AA ACK from a consumer HL7Message. Each profile
 * gets the same two readings, one hour apart with the newest first. The ECG profile yields no OBR
 * or OBX, an unknown profile throws, and building a message must print none of the patient's
 * details.
 */
package kr.co.telbera.healthup.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import kr.co.telbera.healthup.common.device.AdherenceMonitorDevice;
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
import kr.co.telbera.healthup.common.hl7.HL7Constants.Unit;
import kr.co.telbera.healthup.common.hl7.HL7Message;
import kr.co.telbera.healthup.common.ws.android.PCDConfig;

public class PCDUtilTest {

	/**
	 * The sex is given in lower case; the PID assertion expects it upper-cased to M.
	 */
	private static final PCDConfig CONFIG = new PCDConfig("https://WanReceiver/pcd", null, "https://WanReceiver/sts",
			"alice", "secret", "HealthUp", "Telbera", "P0001", "Gil-dong", "Hong", "19800101", "m");

	/** profile, its value key, the value, the unit the OBX carries */
	private static final String[][] PROFILES = {
		{ PulseOximeterDevice.MDC_DEV_SPEC_PROFILE_PULS_OXIM, PulseOximeterDevice.MDC_PULS_OXIM_SAT_O2, "97", Unit.MDC_DIM_PERCENT },
		{ BloodPressureMonitorDevice.MDC_DEV_SPEC_PROFILE_BP, BloodPressureMonitorDevice.MDC_PRESS_BLD_NONINV_SYS, "120", Unit.MDC_DIM_MMHG },
		{ ThermometerDevice.MDC_DEV_SPEC_PROFILE_TEMP, ThermometerDevice.MDC_TEMP_BODY, "36.5", Unit.MDC_DIM_DEGC },
		{ WeighingScaleDevice.MDC_DEV_SPEC_PROFILE_SCALE, WeighingScaleDevice.MDC_MASS_BODY_ACTUAL, "70.2", Unit.MDC_DIM_KILO_G },
		{ GlucoseMeterDevice.MDC_DEV_SPEC_PROFILE_GLUCOSE, GlucoseMeterDevice.MDC_CONC_GLU_CAPILLARY_WHOLEBLOOD, "98", Unit.MDC_DIM_MILLI_G_PER_DL },
		{ "528404^MDC_DEV_SPEC_PROFILE_BCA^MDC", BodyCompositionAnalyzerDevice.MDC_BODY_FAT, "21.4", Unit.MDC_DIM_PERCENT },
		{ PeakExpiratoryFlowMonitorDevice.MDC_DEV_SPEC_PROFILE_PEFM, PeakExpiratoryFlowMonitorDevice.MDC_FLOW_AWAY_EXP_FORCED_PEAK, "450", Unit.MDC_DIM_L_PER_MIN },
		{ CardiovascularFitnessActivityMonitorDevice.MDC_DEV_SPEC_PROFILE_HF_CARDIO, CardiovascularFitnessActivityMonitorDevice.MDC_HF_DISTANCE, "5000", Unit.MDC_DIM_M },
		{ StrengthFitnessEquipmentDevice.MDC_DEV_SPEC_PROFILE_HF_STRENGTH, StrengthFitnessEquipmentDevice.MDC_HF_REPETITION_COUNT, "12", Unit.MDC_DIM_DIMLESS },
		{ IndependentLivingActivityHubDevice.MDC_DEV_SPEC_PROFILE_AI_ACTIVITY_HUB, IndependentLivingActivityHubDevice.MDC_AI_TYPE_SENSOR_FALL, "1", "" },
		{ AdherenceMonitorDevice.MDC_DEV_SPEC_PROFILE_AI_MED_MINDER, AdherenceMonitorDevice.MDC_AI_MED_DISPENSED_FIXED, "2", Unit.MDC_DIM_DIMLESS },
		{ InsulinPumpDevice.MDC_DEV_SPEC_PROFILE_INSULIN_PUMP, InsulinPumpDevice.MDC_INS_DELIV_BASAL, "0.8", Unit.MDC_DIM_DIMLESS },
	};

	/**
	 * The two timestamps differ by 3600000 ms, one hour. The earlier reading comes second, and the
	 * OBR check expects its time, not the first reading's.
	 */
	private static List<ObservationResult> readings(String key, String value, String unit) {
		ObservationResult later = new ObservationResult();
		later.setDateTime(new Date(1765360800000L));
		later.put(key, value, unit);
		ObservationResult earlier = new ObservationResult();
		earlier.setDateTime(new Date(1765357200000L));
		earlier.put(key, value, unit);
		return Arrays.asList(later, earlier);
	}

	@Test
	public void buildsAMessageForEachProfileThatTheConsumerAccepts() throws Exception {
		for (String[] p : PROFILES) {
			// Device id, model and manufacturer are the same for every row; only the profile code,
			// value key, value and unit vary.
			HL7Message msg = PCDUtil.makeHL7Message(p[0], "DEV1", "M-100", "Telbera", readings(p[1], p[2], p[3]), CONFIG);
			String text = msg.toString();

			assertTrue(p[0], text.startsWith("MSH|^~\\&|HealthUp|"));
			// The given and family names come out in XPN order, family first, and the lower-case
			// sex becomes M.
			assertTrue(p[0], text.contains("\rPID|||P0001^^^Telbera^PI||Hong^Gil-dong^^^^^L||19800101|M|\r"));
			// The OBR time is the earlier reading's, even though that reading is second in the
			// list.
			assertTrue(p[0], text.contains("\rOBR|1|DEV1^HealthUp|DEV1^HealthUp|182777000^monitoring of patient^SNOMED-CT|||"
					+ DataTypeDTM.getFormatDTM(new Date(1765357200000L)) + "|\r"));
			// The profile code must be followed once by 1 and once by 2, so a builder writing only
			// one of those rows fails here.
			assertTrue(p[0], text.contains("|" + p[0] + "|1|"));
			assertTrue(p[0], text.contains("|" + p[0] + "|2|"));
			assertTrue(p[0], text.contains("|2.0.0.1|M-100|"));
			assertTrue(p[0], text.contains("|" + p[1] + "|"));
			// Value and unit are adjacent fields. The activity-hub row has an empty unit, so its
			// check expects two bars with nothing between them.
			assertTrue(p[0], text.contains("|" + p[2] + "|" + p[3] + "|"));

			HL7Message consumer = new HL7Message("DOC");
			consumer.setHL7RequestMessage(text);
			// The control id echoed in MSA ties the consumer's answer to this message.
			assertTrue(p[0], consumer.getHL7ResponseMessage().contains("\rMSA|AA|" + msg.getSegmentMSH().getMessageControlId() + "\r"));
			// The consumer counts two OBX entries for every profile in the table.
			assertEquals(p[0], 2, consumer.countOBXList());
		}
	}

	@Test
	public void theEcgProfileCarriesNoDeviceObservation() throws Exception {
		// A bare profile name, with no code or carets, still builds a message with only a header
		// and a patient. The reading and its null unit are never written.
		String text = PCDUtil.makeHL7Message("MDC_DEV_SPEC_PROFILE_MIN_ECG", "DEV1", "M-100", "Telbera",
				readings("x", "1", null), CONFIG).toString();

		assertTrue(text.startsWith("MSH|"));
		assertTrue(text.contains("\rPID|"));
		assertFalse(text.contains("OBR|"));
		assertFalse(text.contains("OBX|"));
		HL7Message consumer = new HL7Message("DOC");
		consumer.setHL7RequestMessage(text);
		// Even with no observations, the consumer answers AA.
		assertTrue(consumer.getHL7ResponseMessage().contains("MSA|AA|"));
	}

	@Test
	public void buildingAMessageLogsNoPatientData() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured while the message is built, so the printed text can be
		// searched for patient values.
		System.setOut(new PrintStream(printed, true));
		try {
			PCDConfig config = new PCDConfig("https://WanReceiver/pcd", null, "https://WanReceiver/sts",
					"alice", "secret", "HealthUp", "Telbera", "P0001", "Gil-dong", "Hong", "19800101", "m");
			PCDUtil.makeHL7Message(WeighingScaleDevice.MDC_DEV_SPEC_PROFILE_SCALE, "DEV1", "M-100", "Telbera",
					readings(WeighingScaleDevice.MDC_MASS_BODY_ACTUAL, "70.2", Unit.MDC_DIM_KILO_G), config);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		// Fails if the given name, family name or date of birth appears anywhere in the printed
		// output.
		assertFalse(text, text.contains("Gil-dong") || text.contains("Hong") || text.contains("19800101"));
	}

	@Test(expected = RuntimeException.class)
	public void anUnknownProfileThrows() {
		// An unrecognised profile code makes the builder throw a RuntimeException instead of
		// returning a message.
		PCDUtil.makeHL7Message("1^MDC_DEV_SPEC_PROFILE_UNKNOWN^MDC", "DEV1", "M-100", "Telbera",
				readings("x", "1", null), CONFIG);
	}
}
