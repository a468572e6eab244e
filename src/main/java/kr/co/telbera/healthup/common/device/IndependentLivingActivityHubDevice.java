/*
 * Turns activity-hub fall readings into HL7 OBX segments and prints them for inspection. encode
 * uses the same numbering as the glucose meter class. It adds header segments only for MDS number
 * 1, then a bare MDS segment, then identity and certification segments whose sub-ids climb by
 * metric number. Each list ends with the fall sensor value and its location, and the location
 * carries the fall metric's sub-id plus ".1". Neither value is checked for presence before it is
 * sent or printed.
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
public class IndependentLivingActivityHubDevice extends BaseDevice {
	public static final String MDC_DEV_SPEC_PROFILE_AI_ACTIVITY_HUB = "528455^MDC_DEV_SPEC_PROFILE_AI_ACTIVITY_HUB^MDC";
	public static final String MDC_DEV_SPEC_PROFILE_AI_ACTIVITY_HUB_EQUIPMENT_INSTANCE_ID = "0123456789ABCDEF^EUI-64";

	/**
	 * Used both as keys into ObservationResult and as the observation identifiers of the last two
	 * segments in each result's list.
	 */
	public static final String MDC_AI_TYPE_SENSOR_FALL = "8519681^MDC_AI_TYPE_SENSOR_FALL^MDC";
	public static final String MDC_AI_LOCATION = "8520703^MDC_AI_LOCATION^MDC";

	public IndependentLivingActivityHubDevice(int indexOBR, boolean isTimeSync, String modelNumber, String modelManufacturer) {
		super(indexOBR, isTimeSync, modelNumber, modelManufacturer);
	}

	/**
	 * Returns one list per result keyed by its MDS number; an empty input gives an empty map.
	 * Every list ends with exactly two data segments, whatever the result holds.
	 */
	@Override
	public Map<Integer, List<SegmentOBX>> encode(List<ObservationResult> results)  {
		Map<Integer, List<SegmentOBX>> segmentOBXListMap = new HashMap<Integer, List<SegmentOBX>>();
		String mdsId = "";

		channelNo = 1;	// initial channel

		for(ObservationResult result : results) {
			int thisMDSno = mdsNo++;
			List<SegmentOBX> segmentOBXs = new ArrayList<SegmentOBX>();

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

			//MDS (MDC_DEV_SPEC_PROFILE_AI_ACTIVITY_HUB)
			mdsId = thisMDSno + "";	// MDS
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "", MDC_DEV_SPEC_PROFILE_AI_ACTIVITY_HUB, mdsId, "", "", "X", null, MDC_DEV_SPEC_PROFILE_AI_ACTIVITY_HUB_EQUIPMENT_INSTANCE_ID , null));

			//VMO (MDC_ID_MODEL_NUMBER)
			mdsId = thisMDSno + ".0.0." + metricNo++;	// VMO
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "ST", "531969^MDC_ID_MODEL_NUMBER^MDC", mdsId, modelNumber, null, "R", null, null, null));

			// VMO (MDC_ID_MODEL_MANUFACTURER)
			mdsId = thisMDSno + ".0.0." + metricNo++;
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "ST", "531970^MDC_ID_MODEL_MANUFACTURER^MDC", mdsId, modelManufacturer, null, "R", null, null, null));

			if (isTimeSync) {	// Time Sync
				// VMO (MDC_ATTR_TIME_ABS)
				mdsId = thisMDSno + ".0.0." + metricNo++;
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
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NA", "588801^MDC_REG_CERT_DATA_CONTINUA_CERT_DEV_LIST^MDC", mdsId, "16455", null, "R", null, null, null));

			// VMO (MDC_REG_CERT_DATA_CONTINUA_REG_STATUS)
			mdsId = thisMDSno + ".0.0." + metricNo++;
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE", "588802^MDC_REG_CERT_DATA_CONTINUA_REG_STATUS^MDC", mdsId, continuaRegStatus, null, "R", null, null, null));

			// VMO (MDC_AI_TYPE_SENSOR_FALL)
			mdsId = thisMDSno + ".0.0." + metricNo;
			// Sent as CWE with an empty unit, and whatever getValue returns, null included, is
			// passed straight to the segment.
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE", MDC_AI_TYPE_SENSOR_FALL, mdsId, result.getValue(MDC_AI_TYPE_SENSOR_FALL), "", "R", DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));

			// VMO (MDC_AI_LOCATION), sub-item of the fall sensor metric
			mdsId = thisMDSno + ".0.0." + metricNo++ + ".1";
			// Unlike the fall segment, this one carries no time in the ninth argument.
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE", MDC_AI_LOCATION, mdsId, result.getValue(MDC_AI_LOCATION), "", "R", null, null, null));
			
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
		// A null result fails at getDateTime. Both lines are written whether or not the values are
		// present, and StringBuffer.append writes a null String as "null". The location line shows
		// no unit.
		StringBuffer sb = new StringBuffer();
		sb.append("\n\n");
		sb.append("## Observed Value #######################################################################\n");
		sb.append("Time : ").append(DataTypeDTM.getFormatDTM(result.getDateTime())).append("\n");
		
		sb.append("Fall Sensor of ").append(result.getValue(MDC_AI_TYPE_SENSOR_FALL)).append(" [").append(HealthUpUtil.getUnitDisplay(result.getUnit(MDC_AI_TYPE_SENSOR_FALL))).append("]\n");

		sb.append("Location of ").append(result.getValue(MDC_AI_LOCATION)).append("\n");
		
		sb.append("## Observed Value #######################################################################\n");
		sb.append("\n\n");
		
		System.out.println(sb.toString());
	}

}
