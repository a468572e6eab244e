/*
 * Turns body composition readings into HL7 OBX segments for the OBR that this device holds. For
 * each reading, encode writes device identity and certification segments, then seven numeric
 * measurement segments. It collects each reading's segments in the returned map under that
 * reading's MDS number. Counters from BaseDevice number the segments and their observation
 * sub-ids: mdsNo, metricNo, metric1No and indexOBX. encode never resets mdsNo or indexOBX, so
 * their values carry over from one call to the next. decode gives no result, and
 * printObservationResult writes a readable summary of one reading to standard output.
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

public class BodyCompositionAnalyzerDevice extends  BaseDevice {
	/**
	 * The measurement codes below also serve as the keys passed to getValue and getUnit when
	 * values are read from an ObservationResult.
	 */
	public final static String MDC_DEV_SPEC_PROFILE_BCA 					= "528404^MDC_DEV_SPEC_PROFILE_BCA^MDC";
	public final static String MDC_DEV_SPEC_PROFILE_BCA_EQUIPMENT_INSTANCE_ID = "0123456789ABCDEF^EUI-64";
	public final static String MDC_BODY_FAT								= "188748^MDC_BODY_FAT^MDC";
	public final static String MDC_LEN_BODY_ACTUAL							= "188740^MDC_LEN_BODY_ACTUAL^MDC";
	public final static String MDC_MASS_BODY_ACTUAL							= "188736^MDC_MASS_BODY_ACTUAL^MDC";
	public final static String MDC_RATIO_MASS_BODY_LEN_SQ					= "188752^MDC_RATIO_MASS_BODY_LEN_SQ^MDC";
	public final static String MDC_ATTR_SOURCE_HANDLE_REF					= "68167^MDC_ATTR_SOURCE_HANDLE_REF";
	public final static String MDC_MASS_BODY_FAT_FREE						= "188756^MDC_MASS_BODY_FAT_FREE^MDC";
	public final static String MDC_MASS_BODY_SOFT_LEAN						= "188760^MDC_MASS_BODY_SOFT_LEAN^MDC";
	public final static String MDC_BODY_WATER								= "188764^MDC_BODY_WATER^MDC";

	public BodyCompositionAnalyzerDevice(int indexOBR, boolean isTimeSync, String modelNumber, String modelManufacturer) {
		super(indexOBR, isTimeSync, modelNumber, modelManufacturer);
	}
	
	/**
	 * Returns one list of OBX segments per reading, keyed by the MDS number taken for that
	 * reading. An empty input gives an empty map, and channelNo is the only counter changed.
	 */
	@Override
	public Map<Integer, List<SegmentOBX>> encode(List<ObservationResult> observationResults) {
		Map<Integer, List<SegmentOBX>> segmentOBXListMap = new HashMap<Integer, List<SegmentOBX>>();
		
		String mdsId = "";
		// Channel numbers start again at 1 on every call and then rise by one per reading, so the
		// second reading's measurements sit on channel 2.
		channelNo = 1;

		for(ObservationResult observationResult : observationResults){
			// The post-increment takes the current MDS number for this reading and advances the
			// shared counter, so consecutive readings get consecutive numbers, for example 1 and
			// then 2.
			int thisMDSno = mdsNo++;
			List<SegmentOBX> segmentOBXs = new ArrayList<SegmentOBX>();

			if( isTimeSync && thisMDSno == 1 ){
				mdsId = "0.0.0.1";
				segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE", "68220^MDC_TIME_SYNC_PROTOCOL^MDC", mdsId, "532224^MDC_TIME_SYNC_NONE^MDC", null, "R", null, null, null));
			}
			if( thisMDSno == 1 ){
				mdsId = "0.0.0.2";
				segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE", "68218^MDC_REG_CERT_DATA_AUTH_BODY^MDC", mdsId, authBody, null, "R", null, null, null));
				mdsId = "0.0.0.3";
				segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "ST",  "588800^MDC_REG_CERT_DATA_CONTINUA_VERSION^MDC", mdsId, continuaVersion, null, "R", null, null, null));
			}
			
			// The profile segment uses the bare MDS number, such as 1, as its sub-id and carries
			// the equipment instance id in its next-to-last argument.
			mdsId = thisMDSno + "";
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "", MDC_DEV_SPEC_PROFILE_BCA, mdsId, "", "", "X", null, MDC_DEV_SPEC_PROFILE_BCA_EQUIPMENT_INSTANCE_ID, null));
			
			mdsId = thisMDSno + ".0.0." + (metricNo++);
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "ST", "531969^MDC_ID_MODEL_NUMBER^MDC", mdsId, modelNumber, null, "R", null, null, null));
			
			mdsId = thisMDSno + ".0.0." + (metricNo++);
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "ST", "531970^MDC_ID_MODEL_MANUFACTURER^MDC", mdsId, modelManufacturer, null, "R", null, null, null));

		    if( isTimeSync ){
				mdsId = thisMDSno + ".0.0." + (metricNo++);
				// The reading's time is formatted twice: once as the segment value and once for
				// the observation time argument.
				segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "DTM", "67975^MDC_ATTR_TIME_ABS^MDC", mdsId, DataTypeDTM.getFormatDTM(observationResult.getDateTime()), null, "R", DataTypeDTM.getFormatDTM(observationResult.getDateTime()), null, null));
			}
			
			mdsId = thisMDSno + ".0.0." + (metricNo++);
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE", "68218^MDC_REG_CERT_DATA_AUTH_BODY^MDC", mdsId, authBody, null, "R", null, null, null));
			
			mdsId = thisMDSno + ".0.0." + (metricNo++);
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "ST",  "588800^MDC_REG_CERT_DATA_CONTINUA_VERSION^MDC", mdsId, continuaVersion, null, "R", null, null, null));
			
			mdsId = thisMDSno + ".0.0." + (metricNo++);
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NA",  "588801^MDC_REG_CERT_DATA_CONTINUA_CERT_DEV_LIST^MDC", mdsId, "16391", null, "R", null, null, null));
			
			mdsId = thisMDSno + ".0.0." + (metricNo++);
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE", "588802^MDC_REG_CERT_DATA_CONTINUA_REG_STATUS^MDC", mdsId, continuaRegStatus, null, "R", null, null, null));
			
			
			//Class BCA
			mdsId = thisMDSno + ".0." + channelNo + "." + (metric1No++);
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM", MDC_BODY_FAT, mdsId, observationResult.getValue(MDC_BODY_FAT), observationResult.getUnit(MDC_BODY_FAT),"R",  DataTypeDTM.getFormatDTM(observationResult.getDateTime()), null, null));
						
			mdsId = thisMDSno + ".0." + channelNo + "." + (metric1No++);
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM", MDC_LEN_BODY_ACTUAL, mdsId, observationResult.getValue(MDC_LEN_BODY_ACTUAL), observationResult.getUnit(MDC_LEN_BODY_ACTUAL),"R",  DataTypeDTM.getFormatDTM(observationResult.getDateTime()), null, null));
			
			mdsId = thisMDSno + ".0." + channelNo + "." + (metric1No++);
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM", MDC_MASS_BODY_ACTUAL, mdsId, observationResult.getValue(MDC_MASS_BODY_ACTUAL), observationResult.getUnit(MDC_MASS_BODY_ACTUAL),"R",  DataTypeDTM.getFormatDTM(observationResult.getDateTime()), null, null));
			
			mdsId = thisMDSno + ".0." + channelNo + "." + (metric1No++);
		    segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM", MDC_RATIO_MASS_BODY_LEN_SQ, mdsId, observationResult.getValue(MDC_RATIO_MASS_BODY_LEN_SQ), observationResult.getUnit(MDC_RATIO_MASS_BODY_LEN_SQ),"R",  DataTypeDTM.getFormatDTM(observationResult.getDateTime()), null, null));
			
			mdsId = thisMDSno + ".0." + channelNo + "." + (metric1No++);
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM", MDC_MASS_BODY_FAT_FREE, mdsId, observationResult.getValue(MDC_MASS_BODY_FAT_FREE), observationResult.getUnit(MDC_MASS_BODY_FAT_FREE),"R",  DataTypeDTM.getFormatDTM(observationResult.getDateTime()), null, null));

			mdsId = thisMDSno + ".0." + channelNo + "." + (metric1No++);
			segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM", MDC_MASS_BODY_SOFT_LEAN, mdsId, observationResult.getValue(MDC_MASS_BODY_SOFT_LEAN), observationResult.getUnit(MDC_MASS_BODY_SOFT_LEAN),"R",  DataTypeDTM.getFormatDTM(observationResult.getDateTime()), null, null));

		    mdsId = thisMDSno + ".0." + channelNo + "." + (metric1No++);
		    segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM", MDC_BODY_WATER, mdsId, observationResult.getValue(MDC_BODY_WATER), observationResult.getUnit(MDC_BODY_WATER),"R",  DataTypeDTM.getFormatDTM(observationResult.getDateTime()), null, null));

			// Each reading's list is stored under its own MDS number, and a repeated number would
			// replace the earlier list.
			segmentOBXListMap.put(thisMDSno, segmentOBXs);
			channelNo++;
			// Resetting both metric counters makes the next reading number its ids from 1 again.
			metric1No = 1;
			metricNo = 1;
		}
		
		return segmentOBXListMap;
	}
	/**
	 * Returns null for any input, so callers must handle a null result.
	 */
	@Override
	public ObservationResult decode(List<SegmentOBX> segmentOBXs) {
		return null;
	}
	
	/**
	 * Builds the report in a StringBuffer so the reading's time and all seven values go out in one
	 * println call. Each unit passes through HealthUpUtil.getUnitDisplay before it is printed.
	 */
	public static void printObservationResult(ObservationResult observationResult){
		StringBuffer sb = new StringBuffer();
		sb.append("\n\n");
		sb.append("## Observed Value #######################################################################\n");
		sb.append("Time : "+DataTypeDTM.getFormatDTM(observationResult.getDateTime())).append("\n");
		sb.append("Bady Fat of ").append(observationResult.getValue(MDC_BODY_FAT)).append(" [").append(HealthUpUtil.getUnitDisplay(observationResult.getUnit(MDC_BODY_FAT))).append("]").append("\n");
		sb.append("Body Height of ").append(observationResult.getValue(MDC_LEN_BODY_ACTUAL)).append(" [").append(HealthUpUtil.getUnitDisplay(observationResult.getUnit(MDC_LEN_BODY_ACTUAL))).append("]").append("\n");
		sb.append("Body Weight of ").append(observationResult.getValue(MDC_MASS_BODY_ACTUAL)).append(" [").append(HealthUpUtil.getUnitDisplay(observationResult.getUnit(MDC_MASS_BODY_ACTUAL))).append("]").append("\n");
		sb.append("Body Mass Index of ").append(observationResult.getValue(MDC_RATIO_MASS_BODY_LEN_SQ)).append(" [").append(HealthUpUtil.getUnitDisplay(observationResult.getUnit(MDC_RATIO_MASS_BODY_LEN_SQ))).append("]").append("\n");
		sb.append("Fat Free Mass of ").append(observationResult.getValue(MDC_MASS_BODY_FAT_FREE)).append(" [").append(HealthUpUtil.getUnitDisplay(observationResult.getUnit(MDC_MASS_BODY_FAT_FREE))).append("]").append("\n");
		sb.append("Soft Lean Mass of ").append(observationResult.getValue(MDC_MASS_BODY_SOFT_LEAN)).append(" [").append(HealthUpUtil.getUnitDisplay(observationResult.getUnit(MDC_MASS_BODY_SOFT_LEAN))).append("]").append("\n");
		sb.append("Body Water of ").append(observationResult.getValue(MDC_BODY_WATER)).append(" [").append(HealthUpUtil.getUnitDisplay(observationResult.getUnit(MDC_BODY_WATER))).append("]").append("\n");
		sb.append("## Observed Value #######################################################################\n");
		sb.append("\n\n");
		System.out.println(sb.toString());
	}
}
