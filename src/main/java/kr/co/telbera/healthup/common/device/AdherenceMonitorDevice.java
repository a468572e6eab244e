/*
 * Turns medication-monitor observations into HL7 OBX segments, one list per MDS, and can print a
 * single observation to the console. encode walks the results in order. It takes MDS, channel,
 * metric and OBX numbers from counters held in BaseDevice, so MDS numbers and segment indexes
 * carry on across calls on the same instance, while metric numbers restart for each result. The
 * 0.0.0.x header entries are written only for the result that gets MDS number 1. decode returns
 * null, so segments are never turned back into results here.
 */
package kr.co.telbera.healthup.common.device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.telbera.healthup.common.device.vo.ObservationResult;
import kr.co.telbera.healthup.common.hl7.DataTypeDTM;
import kr.co.telbera.healthup.common.hl7.SegmentOBX;
import kr.co.telbera.healthup.common.utils.HealthUpUtil;

/**
 * Adherence Monitor device metric spec builder, ISO/IEEE 11073-10421 Personal
 * health device communication -
 * <p>
 * Part 10421: Device specialization - Medication monitor Medication Monitor at
 * ISO/IEEE 11073-20601 Application profile - Optimized Exchange Protocol
 */
public class AdherenceMonitorDevice extends BaseDevice {

	/**
	 * Written as the bare-MDS segment of every result in HL7 code^name^coding-system form. The
	 * instance id below goes with it unchanged for every result.
	 */
	public static final String MDC_DEV_SPEC_PROFILE_AI_MED_MINDER = "528456^MDC_DEV_SPEC_PROFILE_AI_MED_MINDER^MDC";
	public static final String MDC_DEV_SPEC_PROFILE_AI_MED_MINDER_EQUIPMENT_INSTANCE_ID = "0123456789ABCDEF^EUI-64";

	// M - X
	public static final String MDC_AI_MED_DISPENSED_FIXED = "8532992^MDC_AI_MED_DISPENSED_FIXED^MDC";
	/**
	 * These code strings are also the keys used to read value and unit from ObservationResult,
	 * here and in printObservationResult, so changing one changes both the emitted code and the
	 * lookup.
	 */
	public static final String MDC_AI_MED_STATUS = "8532994^MDC_AI_MED_STATUS^MDC";
	public static final String MDC_AI_MED_FEEDBACK = "8532995^MDC_AI_MED_FEEDBACK^MDC";

	// M1
	public static final String MDC_AI_MED_UF_LOCATION = "8532996^MDC_AI_MED_UF_LOCATION^MDC";
	public static final String MDC_AI_MED_UF_RESPONSE = "8532997^MDC_AI_MED_UF_RESPONSE^MDC";

	public AdherenceMonitorDevice(int indexOBR, boolean isTimeSync, String modelNumber, String modelManufacturer) {
		super(indexOBR, isTimeSync, modelNumber, modelManufacturer);
	}

	@Override
	public Map<Integer, List<SegmentOBX>> encode(List<ObservationResult> results) {

		// Keyed by MDS number. A HashMap keeps no key order, so a caller that needs MDS order must
		// sort the keys.
		Map<Integer, List<SegmentOBX>> segmentOBXListMap = new HashMap<Integer, List<SegmentOBX>>();
		String mdsId = "";

		// Only the channel counter restarts on each call; mdsNo and indexOBX continue from their
		// current values. An empty list yields an empty map.
		channelNo = 1;

		// HL7 metric spec build & data encoding for the Medication Monitor device
		for (ObservationResult result : results) {

			// Post-increment: on a fresh instance the first result is MDS 1 and the second MDS 2.
			// setMdsNo moves this start.
			int thisMDSno = mdsNo++;

			List<SegmentOBX> segmentOBXs = new ArrayList<>();

			if (isTimeSync) {
				if (thisMDSno == 1) {
					// Time synchronization protocol - 0.0.0.1
					mdsId = "0.0.0.1";
					segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE",
							"68220^MDC_TIME_SYNC_PROTOCOL^MDC", mdsId,
							"532224^MDC_TIME_SYNC_NONE^MDC", null, "R", null, null, null));
				}
			}

			if (thisMDSno == 1) {
				// HTM Certification Data List entry for Authorized Body - 0.0.0.2
				// HTM Certification Data List entry for IEEE 11073-20601 version of
				// certification - 0.0.0.3
				mdsId = "0.0.0.2";
				segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE",
						"68218^MDC_REG_CERT_DATA_AUTH_BODY^MDC", mdsId, authBody, null, "R", null, null,
						null));

				mdsId = "0.0.0.3";
				segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "ST",
						"588800^MDC_REG_CERT_DATA_CONTINUA_VERSION^MDC", mdsId, continuaVersion, null, "R",
						null, null, null));
			}

			// <00 Config Start> ------------------------------------------------------

			mdsId = thisMDSno + "";
			// The MDS is identified by its bare number, e.g. "1". Its attributes below are
			// numbered N.0.0.m, with metricNo counting up from 1.
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "", MDC_DEV_SPEC_PROFILE_AI_MED_MINDER, mdsId, "", "",
					"X", null, MDC_DEV_SPEC_PROFILE_AI_MED_MINDER_EQUIPMENT_INSTANCE_ID, null));

			// MDS attributes: model number, manufacturer, absolute time
			mdsId = thisMDSno + ".0.0." + metricNo++;
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "ST",
					"531969^MDC_ID_MODEL_NUMBER^MDC", mdsId, modelNumber, null, "R", null, null, null));

			mdsId = thisMDSno + ".0.0." + metricNo++;
			segmentOBXs.add(
					new SegmentOBX(indexOBR, indexOBX++, "ST", "531970^MDC_ID_MODEL_MANUFACTURER^MDC",
							mdsId, modelManufacturer, null, "R", null, null, null));

			if (isTimeSync) {
				mdsId = thisMDSno + ".0.0." + metricNo++;
				segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "DTM",
						"67975^MDC_ATTR_TIME_ABS^MDC", mdsId,
						DataTypeDTM.getFormatDTM(result.getDateTime()), null, "R",
						DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));
			}

			mdsId = thisMDSno + ".0.0." + metricNo++;
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE",
					"68218^MDC_REG_CERT_DATA_AUTH_BODY^MDC", mdsId, authBody, null, "R", null, null,
					null));

			mdsId = thisMDSno + ".0.0." + metricNo++;
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "ST",
					"588800^MDC_REG_CERT_DATA_CONTINUA_VERSION^MDC", mdsId, continuaVersion, null, "R",
					null, null, null));

			// Organization specific list - code value
			mdsId = thisMDSno + ".0.0." + metricNo++;
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NA",
					"588801^MDC_REG_CERT_DATA_CONTINUA_CERT_DEV_LIST^MDC", mdsId, "16456", null, "R",
					null, null, null));

			mdsId = thisMDSno + ".0.0." + metricNo++;
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE",
					"588802^MDC_REG_CERT_DATA_CONTINUA_REG_STATUS^MDC", mdsId, continuaRegStatus, null,
					"R", null, null, null));

			// <00 Config End>
			// --------------------------------------------------------

			// Dispensed Fixed - Fixed Dosage (Unit Formatted Numeric Observation)
			mdsId = thisMDSno + ".0.0." + metricNo++;
			// Value and unit are read from the result under the metric code, and the segment
			// carries the result's formatted time.
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM", MDC_AI_MED_DISPENSED_FIXED, mdsId,
					result.getValue(MDC_AI_MED_DISPENSED_FIXED), result.getUnit(MDC_AI_MED_DISPENSED_FIXED), "R",
					DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));

			// Medication Status (Coded State)
			mdsId = thisMDSno + ".0.0." + metricNo++;
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE", MDC_AI_MED_STATUS, mdsId,
					result.getValue(MDC_AI_MED_STATUS), "", "R", null, null, null));

			// Medication Feedback SCADA "Switch" (Compound Object Identifier) -
			// M-X Channel 1-1
			mdsId = thisMDSno + ".0." + channelNo;
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "", MDC_AI_MED_FEEDBACK, mdsId, "", "", "X", null,
					null, null));

			// Feedback Location (Unit Formatted Numeric Observation) (Non-Patient
			// Configurable)
			mdsId = thisMDSno + ".0." + channelNo + "." + metric1No++;
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM", MDC_AI_MED_UF_LOCATION, mdsId,
					result.getValue(MDC_AI_MED_UF_LOCATION), result.getUnit(MDC_AI_MED_UF_LOCATION), "R",
					DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));

			// Feedback Response (Unit Formatted Numeric Observation) (Non-Patient
			// Configurable)
			mdsId = thisMDSno + ".0." + channelNo + "." + metric1No++;
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM", MDC_AI_MED_UF_RESPONSE, mdsId,
					result.getValue(MDC_AI_MED_UF_RESPONSE), result.getUnit(MDC_AI_MED_UF_RESPONSE), "R",
					DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));

			// thisMDSno differs for each result within a call, so no entry is overwritten.
			segmentOBXListMap.put(thisMDSno, segmentOBXs);

			// channelNo keeps rising across results, so the second result's feedback container is
			// 2.0.2, not 2.0.1. Resetting metric1No and metricNo makes the next MDS number its
			// attributes from 1 again.
			channelNo++;
			metric1No = 1;
			metricNo = 1;
		}
		return segmentOBXListMap;
	}

	/**
	 * Adherence Monitor decoder; not implemented, always returns null
	 */
	@Override
	public ObservationResult decode(List<SegmentOBX> obxs) {

		return null;
	}

	/**
	 * Builds a framed block with the time, then each value with its unit made readable by
	 * HealthUpUtil.getUnitDisplay, and writes it to standard output. Status is printed without a
	 * unit.
	 */
	public static void printObservationResult(ObservationResult result) {

		StringBuffer sb = new StringBuffer();

		sb.append("\n\n");
		sb.append(
				"## Observed Value #######################################################################" + "\n");
		sb.append("Time : ").append(DataTypeDTM.getFormatDTM(result.getDateTime())).append("\n");
		sb.append("Fixed Dosage Dispensed of ").append(result.getValue(MDC_AI_MED_DISPENSED_FIXED)).append(" [")
				.append(HealthUpUtil.getUnitDisplay(result.getUnit(MDC_AI_MED_DISPENSED_FIXED))).append("]\n");

		sb.append("Status of ").append(result.getValue(MDC_AI_MED_STATUS)).append("\n");

		sb.append("Feedback Location of ").append(result.getValue(MDC_AI_MED_UF_LOCATION)).append(" [")
				.append(HealthUpUtil.getUnitDisplay(result.getUnit(MDC_AI_MED_UF_LOCATION))).append("]\n");

		sb.append("Feedback Response of ").append(result.getValue(MDC_AI_MED_UF_RESPONSE)).append(" [")
				.append(HealthUpUtil.getUnitDisplay(result.getUnit(MDC_AI_MED_UF_RESPONSE))).append("]\n");

		sb.append(
				"## Observed Value #######################################################################");
		sb.append("\n\n");

		System.out.println(sb.toString());
	}
}
