/*
 * Turns blood-pressure observations into HL7 OBX segments, one list per MDS, and can print one
 * observation to the console. encode walks the results in order, taking MDS, channel, metric and
 * OBX numbers from counters held in BaseDevice. MDS numbers and segment indexes therefore continue
 * across calls on the same instance, while metric numbers restart per result. Systolic, diastolic
 * and mean sit under a channel container, and pulse rate sits directly under the MDS. decode
 * returns null.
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
 * Blood Pressure Monitor device metric spec builder, Personal health device
 * communication - Part 10407: Device specialization - Blood pressure monitor
 */
public class BloodPressureMonitorDevice extends BaseDevice {

	/**
	 * The profile code and the fixed instance id form the bare-MDS segment of each result. The
	 * metric codes below double as keys for reading value and unit from ObservationResult.
	 */
	public static final String MDC_DEV_SPEC_PROFILE_BP = "528391^MDC_DEV_SPEC_PROFILE_BP^MDC";
	public static final String MDC_DEV_SPEC_PROFILE_BP_EQUIPMENT_INSTANCE_ID = "0123456789ABCDEF^EUI-64";

	// Metric code values
	// M - X
	public static final String MDC_PRESS_BLD_NONINV = "150020^MDC_PRESS_BLD_NONINV^MDC";
	// M1 - R
	public static final String MDC_PRESS_BLD_NONINV_SYS = "150021^MDC_PRESS_BLD_NONINV_SYS^MDC";
	// M1 - R
	public static final String MDC_PRESS_BLD_NONINV_DIA = "150022^MDC_PRESS_BLD_NONINV_DIA^MDC";
	// M1 - R
	public static final String MDC_PRESS_BLD_NONINV_MEAN = "150023^MDC_PRESS_BLD_NONINV_MEAN^MDC";
	// M - R
	public static final String MDC_PULS_RATE_NON_INV = "149546^MDC_PULS_RATE_NON_INV^MDC";

	public BloodPressureMonitorDevice(int indexOBR, boolean isTimeSync, String modelNumber, String modelManufacturer) {
		super(indexOBR, isTimeSync, modelNumber, modelManufacturer);
	}

	@Override
	public Map<Integer, List<SegmentOBX>> encode(List<ObservationResult> results) {

		// One entry per MDS number. HashMap iteration order is unspecified, so callers needing MDS
		// order must sort the keys.
		Map<Integer, List<SegmentOBX>> segmentOBXListMap = new HashMap<Integer, List<SegmentOBX>>();
		String mdsId = "";

		// The channel counter starts at 1 on every call, while mdsNo and indexOBX keep their
		// values from earlier calls. An empty list gives an empty map.
		channelNo = 1;

		// HL7 metric spec build & data encoding for the Blood Pressure Monitor
		// device
		for (ObservationResult result : results) {

			// Takes the current MDS number and advances it, e.g. 1 then 2 for two results on a
			// fresh instance.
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
			// The bare MDS id ("1", "2", ...) comes before its N.0.0.m attribute segments.
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "", MDC_DEV_SPEC_PROFILE_BP, mdsId, "", "", "X", null,
					MDC_DEV_SPEC_PROFILE_BP_EQUIPMENT_INSTANCE_ID, null));

			// MDS attributes: model number, manufacturer, absolute time
			mdsId = thisMDSno + ".0.0." + metricNo++;
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "ST",
					"531969^MDC_ID_MODEL_NUMBER^MDC", mdsId, modelNumber, null, "R", null, null, null));

			mdsId = thisMDSno + ".0.0." + metricNo++;
			segmentOBXs.add(
					new SegmentOBX(indexOBR, indexOBX++, "ST", "531970^MDC_ID_MODEL_MANUFACTURER^MDC",
							mdsId, modelManufacturer, null, "R", null, null, null));

			// With time sync, absolute time is N.0.0.3 and the following attributes shift up by
			// one.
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
					"588801^MDC_REG_CERT_DATA_CONTINUA_CERT_DEV_LIST^MDC", mdsId, "16391", null, "R",
					null, null, null));

			mdsId = thisMDSno + ".0.0." + metricNo++;
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE",
					"588802^MDC_REG_CERT_DATA_CONTINUA_REG_STATUS^MDC", mdsId, continuaRegStatus, null,
					"R", null, null, null));
			// <00 Config End>
			// --------------------------------------------------------

			// Non-Invasive Blood Pressure (Compound Object Identifier) - R-X-Z Channel
			// 1-1
			mdsId = thisMDSno + ".0." + channelNo;
			// The blood-pressure container is N.0.C with C from channelNo and carries the result
			// time but no value. For the first result it is 1.0.1.
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "", MDC_PRESS_BLD_NONINV, mdsId, "", "", "X",
					DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));

			// Systolic (Unit Formatted Numeric Observation) Simple-R
			mdsId = thisMDSno + ".0." + channelNo + "." + metric1No++;
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM", MDC_PRESS_BLD_NONINV_SYS, mdsId,
					result.getValue(MDC_PRESS_BLD_NONINV_SYS), result.getUnit(MDC_PRESS_BLD_NONINV_SYS), "R",
					DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));

			// Diastolic(Unit Formatted Numeric Observation) Simple-R
			mdsId = thisMDSno + ".0." + channelNo + "." + metric1No++;
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM", MDC_PRESS_BLD_NONINV_DIA, mdsId,
					result.getValue(MDC_PRESS_BLD_NONINV_DIA), result.getUnit(MDC_PRESS_BLD_NONINV_DIA), "R",
					DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));

			// Mean (Unit Formatted Numeric Observation) Simple-R
			mdsId = thisMDSno + ".0." + channelNo + "." + metric1No++;
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM", MDC_PRESS_BLD_NONINV_MEAN, mdsId,
					result.getValue(MDC_PRESS_BLD_NONINV_MEAN), result.getUnit(MDC_PRESS_BLD_NONINV_MEAN), "R",
					DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));

			// Pulse Rate (Unit Formatted Numeric Observation) Simple-R
			mdsId = thisMDSno + ".0.0." + metricNo++;
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM", MDC_PULS_RATE_NON_INV, mdsId,
					result.getValue(MDC_PULS_RATE_NON_INV), result.getUnit(MDC_PULS_RATE_NON_INV), "R",
					DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));

			// Each result has its own MDS number within a call, so entries never overwrite one
			// another.
			segmentOBXListMap.put(thisMDSno, segmentOBXs);

			// channelNo is not reset per MDS, so the second result's container is 2.0.2. metric1No
			// and metricNo go back to 1 for the next MDS.
			channelNo++;
			metric1No = 1;
			metricNo = 1;
		}
		return segmentOBXListMap;
	}

	/**
	 * Blood Pressure Monitor decoder; not implemented, always returns null
	 */
	@Override
	public ObservationResult decode(List<SegmentOBX> obxs) {

		return null;
	}

	/**
	 * Writes a framed block to standard output with the time and the systolic, diastolic, mean and
	 * pulse values. Each unit is made readable through HealthUpUtil.getUnitDisplay.
	 */
	public static void printObservationResult(ObservationResult result) {

		StringBuffer sb = new StringBuffer();

		sb.append("\n\n");
		sb.append(
				"## Observed Value #######################################################################" + "\n");
		sb.append("Time : ").append(DataTypeDTM.getFormatDTM(result.getDateTime())).append("\n");
		sb.append("Systolic of ").append(result.getValue(MDC_PRESS_BLD_NONINV_SYS)).append(" [")
				.append(HealthUpUtil.getUnitDisplay(result.getUnit(MDC_PRESS_BLD_NONINV_SYS))).append("]\n");
		sb.append("Diastolic of ").append(result.getValue(MDC_PRESS_BLD_NONINV_DIA)).append(" [")
				.append(HealthUpUtil.getUnitDisplay(result.getUnit(MDC_PRESS_BLD_NONINV_DIA))).append("]\n");
		sb.append("Mean of " + result.getValue(MDC_PRESS_BLD_NONINV_MEAN)).append(" [")
				.append(HealthUpUtil.getUnitDisplay(result.getUnit(MDC_PRESS_BLD_NONINV_MEAN))).append("]\n");
		sb.append("PulseRate of " + result.getValue(MDC_PULS_RATE_NON_INV)).append(" [")
				.append(HealthUpUtil.getUnitDisplay(result.getUnit(MDC_PULS_RATE_NON_INV))).append("]\n");
		sb.append(
				"## Observed Value #######################################################################" + "\n");
		sb.append("\n\n");

		System.out.println(sb.toString());
	}
}
