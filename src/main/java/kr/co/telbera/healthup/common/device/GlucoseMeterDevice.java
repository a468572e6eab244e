/*
 * Turns glucose readings into HL7 OBX segments and prints them for inspection. encode walks the
 * results in order, giving each one the next MDS number from counters inherited from BaseDevice.
 * For each result it builds a list of segments whose sub-ids combine that MDS number with a metric
 * number that climbs as segments are added. The OBX set id and MDS number are not reset here, so
 * they keep counting across results and across calls on the same instance, while the channel
 * restarts at 1 on each call. printObservationResult applies the same presence checks to one
 * result and writes a readable block to standard output.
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
 *
 * @uml.dependency supplier="kr.co.telbera.healthup.common.device.BaseDevice"
 */
public class GlucoseMeterDevice extends BaseDevice {
	/**
	 * Observation identifier of each result's MDS segment, which also carries the equipment
	 * instance id on the next line.
	 */
	public static final String MDC_DEV_SPEC_PROFILE_GLUCOSE = "528401^MDC_DEV_SPEC_PROFILE_GLUCOSE^MDC";
	public static final String MDC_DEV_SPEC_PROFILE_GLUCOSE_EQUIPMENT_INSTANCE_ID = "0123456789ABCDEF^EUI-64";

	/**
	 * Each of these codes is used two ways: as the key passed to ObservationResult.getValue and
	 * getUnit, and as the observation identifier of the OBX segment built from that value. A
	 * reading must therefore be stored under exactly this string to be encoded or printed.
	 */
	public static final String MDC_CONC_GLU_CAPILLARY_WHOLEBLOOD = "160184^MDC_CONC_GLU_CAPILLARY_WHOLEBLOOD^MDC";
	public static final String MDC_CTXT_GLU_MEAL_PREPRANDIAL = "8417868^MDC_CTXT_GLU_MEAL_PREPRANDIAL^MDC";
	public static final String MDC_CTXT_GLU_MEAL_POSTPRANDIAL = "8417872^MDC_CTXT_GLU_MEAL_POSTPRANDIAL^MDC";
	public static final String MDC_CTXT_GLU_MEAL_FASTING = "8417876^MDC_CTXT_GLU_MEAL_FASTING^MDC";
	public static final String MDC_CTXT_GLU_MEAL_CASUAL = "8417880^MDC_CTXT_GLU_MEAL_CASUAL^MDC";
	public static final String MDC_CTXT_GLU_MEAL_BEDTIME = "8417908^MDC_CTXT_GLU_MEAL_BEDTIME^MDC";

	public GlucoseMeterDevice(int indexOBR, boolean isTimeSync, String modelNumber, String modelManufacturer) {
		super(indexOBR, isTimeSync, modelNumber, modelManufacturer);
	}

	/**
	 * Returns one segment list per result, keyed by the MDS number that result was given; an empty
	 * input gives an empty map. Because mdsNo only rises within a call, keys in one call never
	 * repeat. The map is a HashMap, so callers needing result order must sort by key.
	 */
	@Override
	public Map<Integer, List<SegmentOBX>> encode(List<ObservationResult> results) {
		Map<Integer, List<SegmentOBX>> segmentOBXListMap = new HashMap<Integer, List<SegmentOBX>>();
		String mdsId = "";

		channelNo = 1;	// initial channel

		for(ObservationResult result : results) {
			// Read before the increment, so the first result gets the counter's current value and
			// the counter ends one past the last result.
			int thisMDSno = mdsNo++;
			List<SegmentOBX> segmentOBXs = new ArrayList<SegmentOBX>();

			// The 0.0.0.x header segments go only into the list of the result numbered 1, so a
			// call that starts with mdsNo above 1 emits none of them; the time-sync protocol
			// segment additionally needs isTimeSync.
			if (isTimeSync && thisMDSno == 1) {	// Time Sync
				// 001. MDC_TIME_SYNC_PROTOCOL
				mdsId = "0.0.0.1";
				segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE", "68220^MDC_TIME_SYNC_PROTOCOL^MDC", mdsId, "532224^MDC_TIME_SYNC_NONE^MDC", null, "R", null, null, null));
			}

			if (thisMDSno == 1) {
				// 002. MDC_REG_CERT_DATA_AUTH_BODY
				mdsId = "0.0.0.2";
				segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE", "68218^MDC_REG_CERT_DATA_AUTH_BODY^MDC", mdsId, authBody, null, "R", null, null, null));

				// 003. MDC_REG_CERT_DATA_CONTINUA_VERSION
				mdsId = "0.0.0.3";
				segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "ST", "588800^MDC_REG_CERT_DATA_CONTINUA_VERSION^MDC", mdsId, continuaVersion, null, "R", null, null, null));
			}
			
			//MDS (MDC_DEV_SPEC_PROFILE_GLUCOSE)
			mdsId = thisMDSno + "";	// MDS
			// The sub-id is the bare MDS number and metricNo is not used. The value type, value
			// and unit are empty, the status is "X", and the equipment instance id goes in the
			// tenth argument.
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "", MDC_DEV_SPEC_PROFILE_GLUCOSE, mdsId, "" , "", "X", null, MDC_DEV_SPEC_PROFILE_GLUCOSE_EQUIPMENT_INSTANCE_ID, null));
			
			//VMO (MDC_ID_MODEL_NUMBER)
			mdsId = thisMDSno + ".0.0." + metricNo++;	// VMO
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "ST", "531969^MDC_ID_MODEL_NUMBER^MDC", mdsId, modelNumber, null, "R", null, null, null));

			// VMO (MDC_ID_MODEL_MANUFACTURER)
			mdsId = thisMDSno + ".0.0." + metricNo++;
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "ST", "531970^MDC_ID_MODEL_MANUFACTURER^MDC", mdsId, modelManufacturer, null, "R", null, null, null));
	
			if (isTimeSync) {	// Time Sync
				// VMO (MDC_ATTR_TIME_ABS)
				mdsId = thisMDSno + ".0.0." + metricNo++;
				// The formatted result time is passed both as the value and as the ninth argument,
				// the slot the measurement segments below also fill with that time.
				segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "DTM", "67975^MDC_ATTR_TIME_ABS^MDC", mdsId, DataTypeDTM.getFormatDTM(result.getDateTime()), null, "R", DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));
			}
			
			// VMO (MDC_REG_CERT_DATA_AUTH_BODY)
			mdsId = thisMDSno + ".0.0." + metricNo++;
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE", "68218^MDC_REG_CERT_DATA_AUTH_BODY^MDC", mdsId, authBody, null, "R", null, null, null));

			// VMO (MDC_REG_CERT_DATA_CONTINUA_VERSION)
			mdsId = thisMDSno + ".0.0." + metricNo++;
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "ST", "588800^MDC_REG_CERT_DATA_CONTINUA_VERSION^MDC", mdsId, continuaVersion, null, "R", null, null, null));

			// VMO (MDC_REG_CERT_DATA_CONTINUA_CERT_DEV_LIST)
			mdsId = thisMDSno + ".0.0." + metricNo++;
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NA", "588801^MDC_REG_CERT_DATA_CONTINUA_CERT_DEV_LIST^MDC", mdsId, "16401", null, "R", null, null, null));

			// VMO (MDC_REG_CERT_DATA_CONTINUA_REG_STATUS)
			mdsId = thisMDSno + ".0.0." + metricNo++;
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE", "588802^MDC_REG_CERT_DATA_CONTINUA_REG_STATUS^MDC", mdsId, continuaRegStatus, null, "R", null, null, null));

			// VMO (MDC_CONC_GLU_CAPILLARY_WHOLEBLOOD)
			if (result.getValue(MDC_CONC_GLU_CAPILLARY_WHOLEBLOOD) != null && !result.getValue(MDC_CONC_GLU_CAPILLARY_WHOLEBLOOD).isEmpty()) {
				mdsId = thisMDSno + ".0.0." + metricNo++;
				segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM", MDC_CONC_GLU_CAPILLARY_WHOLEBLOOD, mdsId, result.getValue(MDC_CONC_GLU_CAPILLARY_WHOLEBLOOD), result.getUnit(MDC_CONC_GLU_CAPILLARY_WHOLEBLOOD), "R", DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));
			}

			// VMO (MDC_CTXT_GLU_MEAL_PREPRANDIAL)
			if (result.getValue(MDC_CTXT_GLU_MEAL_PREPRANDIAL) != null && !result.getValue(MDC_CTXT_GLU_MEAL_PREPRANDIAL).isEmpty()) {
				mdsId = thisMDSno + ".0.0." + metricNo++;
				segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM", MDC_CTXT_GLU_MEAL_PREPRANDIAL, mdsId, result.getValue(MDC_CTXT_GLU_MEAL_PREPRANDIAL), result.getUnit(MDC_CTXT_GLU_MEAL_PREPRANDIAL), "R", DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));
			}

			// VMO (MDC_CTXT_GLU_MEAL_POSTPRANDIAL)
			if (result.getValue(MDC_CTXT_GLU_MEAL_POSTPRANDIAL) != null && !result.getValue(MDC_CTXT_GLU_MEAL_POSTPRANDIAL).isEmpty()) {
				mdsId = thisMDSno + ".0.0." + metricNo++;
				segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM", MDC_CTXT_GLU_MEAL_POSTPRANDIAL, mdsId, result.getValue(MDC_CTXT_GLU_MEAL_POSTPRANDIAL), result.getUnit(MDC_CTXT_GLU_MEAL_POSTPRANDIAL), "R", DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));
			}

			// VMO (MDC_CTXT_GLU_MEAL_FASTING)
			if (result.getValue(MDC_CTXT_GLU_MEAL_FASTING) != null && !result.getValue(MDC_CTXT_GLU_MEAL_FASTING).isEmpty()) {
				mdsId = thisMDSno + ".0.0." + metricNo++;
				segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM", MDC_CTXT_GLU_MEAL_FASTING, mdsId, result.getValue(MDC_CTXT_GLU_MEAL_FASTING),result.getUnit(MDC_CTXT_GLU_MEAL_FASTING), "R", DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));
			}

			// VMO (MDC_CTXT_GLU_MEAL_CASUAL)
			if (result.getValue(MDC_CTXT_GLU_MEAL_CASUAL) != null && !result.getValue(MDC_CTXT_GLU_MEAL_CASUAL).isEmpty()) {
				mdsId = thisMDSno + ".0.0." + metricNo++;
				segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM", MDC_CTXT_GLU_MEAL_CASUAL, mdsId, result.getValue(MDC_CTXT_GLU_MEAL_CASUAL), result.getUnit(MDC_CTXT_GLU_MEAL_CASUAL), "R", DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));
			}

			// VMO (MDC_CTXT_GLU_MEAL_BEDTIME)
			if (result.getValue(MDC_CTXT_GLU_MEAL_BEDTIME) != null && !result.getValue(MDC_CTXT_GLU_MEAL_BEDTIME).isEmpty()) {
				mdsId = thisMDSno + ".0.0." + metricNo++;
				segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM", MDC_CTXT_GLU_MEAL_BEDTIME, mdsId, result.getValue(MDC_CTXT_GLU_MEAL_BEDTIME), result.getUnit(MDC_CTXT_GLU_MEAL_BEDTIME), "R", DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));
			}
			
			segmentOBXListMap.put(thisMDSno, segmentOBXs);
			
			channelNo++;
			// The reset comes only after each result, so the first result of a call starts from
			// whatever metricNo held on entry.
			metricNo = 1;	// 채널이 변경되었으므로, Metric No. 초기화
		}

		return segmentOBXListMap;
	}

	@Override
	public ObservationResult decode(List<SegmentOBX> obxs) {
		// 구현 보류(TODO)

		return null;
	}

	/**
	 * ObservationResult를 표시함.
	 * @param result
	 */
	public static void printObservationResult(ObservationResult result) {
		// Reports a single result; a null result fails at getDateTime. A line is written only if
		// its value passes the same null-or-empty check as encode, with the unit turned into
		// display text by HealthUpUtil.getUnitDisplay.
		StringBuffer sb = new StringBuffer();
		sb.append("\n\n");
		sb.append("## Observed Value #######################################################################\n");
		sb.append("Time : ").append(DataTypeDTM.getFormatDTM(result.getDateTime())).append("\n");
		
		if (result.getValue(MDC_CONC_GLU_CAPILLARY_WHOLEBLOOD) != null && !result.getValue(MDC_CONC_GLU_CAPILLARY_WHOLEBLOOD).isEmpty()) {
			sb.append("Glucose Capillary of ").append(result.getValue(MDC_CONC_GLU_CAPILLARY_WHOLEBLOOD)).append(" [").append(HealthUpUtil.getUnitDisplay(result.getUnit(MDC_CONC_GLU_CAPILLARY_WHOLEBLOOD))).append("]\n");
		}
		if (result.getValue(MDC_CTXT_GLU_MEAL_PREPRANDIAL) != null && !result.getValue(MDC_CTXT_GLU_MEAL_PREPRANDIAL).isEmpty()) {
			sb.append("Context Pre-Meal of ").append(result.getValue(MDC_CTXT_GLU_MEAL_PREPRANDIAL)).append(" [").append(HealthUpUtil.getUnitDisplay(result.getUnit(MDC_CTXT_GLU_MEAL_PREPRANDIAL))).append("]\n");
		}
		if (result.getValue(MDC_CTXT_GLU_MEAL_POSTPRANDIAL) != null && !result.getValue(MDC_CTXT_GLU_MEAL_POSTPRANDIAL).isEmpty()) {
			sb.append("Context Post-Meal of ").append(result.getValue(MDC_CTXT_GLU_MEAL_POSTPRANDIAL)).append(" [").append(HealthUpUtil.getUnitDisplay(result.getUnit(MDC_CTXT_GLU_MEAL_POSTPRANDIAL))).append("]\n");
		}
		if (result.getValue(MDC_CTXT_GLU_MEAL_FASTING) != null && !result.getValue(MDC_CTXT_GLU_MEAL_FASTING).isEmpty()) {
			sb.append("Context Meal Fasting of ").append(result.getValue(MDC_CTXT_GLU_MEAL_FASTING)).append(" [").append(HealthUpUtil.getUnitDisplay(result.getUnit(MDC_CTXT_GLU_MEAL_FASTING))).append("]\n");
		}
		if (result.getValue(MDC_CTXT_GLU_MEAL_CASUAL) != null && !result.getValue(MDC_CTXT_GLU_MEAL_CASUAL).isEmpty()) {
			sb.append("Context Meal Casual of ").append(result.getValue(MDC_CTXT_GLU_MEAL_CASUAL)).append(" [").append(HealthUpUtil.getUnitDisplay(result.getUnit(MDC_CTXT_GLU_MEAL_CASUAL))).append("]\n");
		}
		if (result.getValue(MDC_CTXT_GLU_MEAL_BEDTIME) != null && !result.getValue(MDC_CTXT_GLU_MEAL_BEDTIME).isEmpty()) {
			sb.append("Context Meal Bedtime of ").append(result.getValue(MDC_CTXT_GLU_MEAL_BEDTIME)).append(" [").append(HealthUpUtil.getUnitDisplay(result.getUnit(MDC_CTXT_GLU_MEAL_BEDTIME))).append("]\n");
		}
		
		sb.append("## Observed Value #######################################################################\n");
		sb.append("\n\n");
		
		// The whole block is built first and printed in a single println call.
		System.out.println(sb.toString());
	}

}
