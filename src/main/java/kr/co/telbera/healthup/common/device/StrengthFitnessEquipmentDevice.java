/*
 * Encodes strength training observations as HL7 OBX segment lists, one per observation, keyed by
 * an MDS number drawn from the inherited mdsNo counter. Each list carries device identity and
 * certification segments, then a set segment with two children: active measurement time, and a
 * repetition count that points back at the set through a source handle reference. The indexOBX and
 * mdsNo counters keep rising across calls on one instance, while metricNo returns to 1 after each
 * observation. decode yields nothing, and printObservationResult reports only the repetition
 * count.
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
 * 근력 운동 기구 장비
 *
 */
public class StrengthFitnessEquipmentDevice extends BaseDevice {

	/**
	 * Sent in the MDS-level segment, whose id is the bare MDS number.
	 */
	public static final String MDC_DEV_SPEC_PROFILE_HF_STRENGTH = "528426^MDC_DEV_SPEC_PROFILE_HF_STRENGTH^MDC";
	public static final String MDC_DEV_SPEC_PROFILE_HF_STRENGTH_EQUIPMENT_INSTANCE_ID = "0123456789ABCDEF^EUI-64";
	
	/**
	 * The id of the segment with this code is copied into ref and becomes the value of the
	 * MDC_ATTR_SOURCE_HANDLE_REF segment.
	 */
	public static final String MDC_HF_SET								= "8454344^MDC_HF_SET^MDC";
	public static final String MDC_ATTR_TIME_PD_MSMT_ACTIVE				= "68185^MDC_ATTR_TIME_PD_MSMT_ACTIVE^MDC";
	public static final String MDC_HF_REPETITION_COUNT					= "8454346^MDC_HF_REPETITION_COUNT^MDC";
	public static final String MDC_ATTR_SOURCE_HANDLE_REF				= "68167^MDC_ATTR_SOURCE_HANDLE_REF^MDC";
	
	/**
	 * 장비를 생성한다.
	 * @param indexOBR OBR 인덱스
	 * @param isTimeSync 시간 동기화 여부
	 * @param modelNumber 모델 번호
	 * @param modelManufacturer 모델 제조사
	 */
	public StrengthFitnessEquipmentDevice(int indexOBR, boolean isTimeSync, String modelNumber, String modelManufacturer) {
		super(indexOBR, isTimeSync, modelNumber, modelManufacturer);
	}
	
	@Override
	public Map<Integer, List<SegmentOBX>> encode(List<ObservationResult> results) {
		Map<Integer, List<SegmentOBX>> segmentOBXListMap = new HashMap<Integer, List<SegmentOBX>>();
		String mdsId = "";
		channelNo = 1;
		for( ObservationResult result : results ) {
			// Post-increment: this observation takes the current mdsNo and the next one the value
			// after it.
			int thisMDSno = mdsNo++;
			List<SegmentOBX> segmentOBXs = new ArrayList<SegmentOBX>();
			
			if( isTimeSync ) {
				// 시간 동기화 타입
				if( thisMDSno == 1 ) {
					mdsId		= "0.0.0.1";
					segmentOBXs	.add(new SegmentOBX(indexOBR, indexOBX++, "CWE"		, "68220^MDC_TIME_SYNC_PROTOCOL^MDC"		, mdsId	, "532224^MDC_TIME_SYNC_NONE^MDC"		, null	, "R"	, null											, null					, null));
				}
			}

			// The fixed 0.0.0.x header segments appear only in the list for MDS 1, so later calls,
			// whose MDS numbers are already above 1, carry none unless mdsNo is set back.
			if( thisMDSno == 1 ) {
				// 신뢰 지원 정보
				mdsId		= "0.0.0.2";
				segmentOBXs	.add(new SegmentOBX(indexOBR, indexOBX++, "CWE"		, "68218^MDC_REG_CERT_DATA_AUTH_BODY^MDC"			, mdsId	, authBody	, null	, "R"	, null											, null					, null));
				mdsId		= "0.0.0.3";
				segmentOBXs	.add(new SegmentOBX(indexOBR, indexOBX++, "ST"		, "588800^MDC_REG_CERT_DATA_CONTINUA_VERSION^MDC"	, mdsId	, continuaVersion	, null	, "R"	, null											, null					, null));
			}
			
			// 측정 프로파일
			mdsId		= thisMDSno + "";
			// Status "X", empty type and value, and no metric number consumed.
			segmentOBXs	.add(new SegmentOBX(indexOBR, indexOBX++, ""			, MDC_DEV_SPEC_PROFILE_HF_STRENGTH		, mdsId	, ""	, ""	, "X"	, null	, MDC_DEV_SPEC_PROFILE_HF_STRENGTH_EQUIPMENT_INSTANCE_ID					, null));
			
			// 모델번호
			mdsId		= thisMDSno + ".0.0." + (metricNo++);
			segmentOBXs	.add(new SegmentOBX(indexOBR, indexOBX++, "ST"		, "531969^MDC_ID_MODEL_NUMBER^MDC"			, mdsId	, this.modelNumber			, null	, "R"	, null											, null					, null));
			
			// 제조사
			mdsId		= thisMDSno + ".0.0." + (metricNo++);
			segmentOBXs	.add(new SegmentOBX(indexOBR, indexOBX++, "ST"		, "531970^MDC_ID_MODEL_MANUFACTURER^MDC"		, mdsId	, this.modelManufacturer	, null	, "R"	, null											, null					, null));
			
			if( isTimeSync ) {
				// 절대 시간
				mdsId		= thisMDSno + ".0.0." + (metricNo++);
				segmentOBXs	.add(new SegmentOBX(indexOBR, indexOBX++, "DTM"		, "67975^MDC_ATTR_TIME_ABS^MDC"      		, mdsId	, DataTypeDTM.getFormatDTM(result.getDateTime())	, null	, "R"	, DataTypeDTM.getFormatDTM(result.getDateTime())		, null					, null));
			}
			
			// 신뢰 지원 정보
			mdsId		= thisMDSno + ".0.0." + (metricNo++);
			segmentOBXs	.add(new SegmentOBX(indexOBR, indexOBX++, "CWE"		, "68218^MDC_REG_CERT_DATA_AUTH_BODY^MDC"			, mdsId	, authBody	, null	, "R"	, null											, null					, null));
			mdsId		= thisMDSno + ".0.0." + (metricNo++);
			segmentOBXs	.add(new SegmentOBX(indexOBR, indexOBX++, "ST"		, "588800^MDC_REG_CERT_DATA_CONTINUA_VERSION^MDC"	, mdsId	, continuaVersion	, null	, "R"	, null											, null					, null));
			
			mdsId		= thisMDSno + ".0.0." + (metricNo++);
			segmentOBXs	.add(new SegmentOBX(indexOBR, indexOBX++, "NA"		, "588801^MDC_REG_CERT_DATA_CONTINUA_CERT_DEV_LIST^MDC"	, mdsId	, "16426"	, null	, "R"	, null											, null					, null));
			// 규제 승인 정보
			mdsId		= thisMDSno + ".0.0." + (metricNo++);
			segmentOBXs	.add(new SegmentOBX(indexOBR, indexOBX++, "CWE"		, "588802^MDC_REG_CERT_DATA_CONTINUA_REG_STATUS^MDC"	, mdsId	, continuaRegStatus	, null	, "R"	, null											, null					, null));
			
			// metricNo is read without advancing, so the set and its active time child share
			// number n; the id is kept in ref for the handle reference.
			mdsId 		= thisMDSno + ".0.0." + (metricNo);
			String ref = mdsId;
			// The last argument is a fixed muscle code, the same for every observation, and the
			// set carries the observation time.
			segmentOBXs	.add(new SegmentOBX(indexOBR, indexOBX++, ""			, MDC_HF_SET					, mdsId	, ""			, ""	, "R"	, DataTypeDTM.getFormatDTM(result.getDateTime())		, null					, "459284^MDC_MUSC_THORAX_PECTORAL_MAJOR^MDC"));
			
			// 관찰 값
			mdsId 		= thisMDSno + ".0.0." + (metricNo++) + ".1";
			// Its id is the set id plus ".1", making it a child of the set; metricNo advanced
			// while that id was built, and no date-time is passed here.
			segmentOBXs	.add(new SegmentOBX(indexOBR, indexOBX++, "NM"		, MDC_ATTR_TIME_PD_MSMT_ACTIVE	, mdsId	, result.getValue(MDC_ATTR_TIME_PD_MSMT_ACTIVE)	, result.getUnit(MDC_ATTR_TIME_PD_MSMT_ACTIVE)	, "R"	, null	, null					, null));
			// Read without advancing, so the handle reference below gets this count's id plus
			// ".1".
			mdsId 		= thisMDSno + ".0.0." + (metricNo);
			segmentOBXs	.add(new SegmentOBX(indexOBR, indexOBX++, "NM"		, MDC_HF_REPETITION_COUNT		, mdsId	, result.getValue(MDC_HF_REPETITION_COUNT)		, result.getUnit(MDC_HF_REPETITION_COUNT)		, "R"	, DataTypeDTM.getFormatDTM(result.getDateTime())	, null					, null));
			mdsId 		= thisMDSno + ".0.0." + (metricNo++) + ".1";
			segmentOBXs	.add(new SegmentOBX(indexOBR, indexOBX++, "ST"		, MDC_ATTR_SOURCE_HANDLE_REF	, mdsId	, ref			, ""	, "R"	, null											, null					, null));
			
			segmentOBXListMap.put(thisMDSno, segmentOBXs);
			channelNo++;
			// Reset at the end, so only observations after the first start at .0.0.1.
			metricNo = 1;
		}
		
		return segmentOBXListMap;
	}

	/**
	 * Always returns null whatever obxs holds.
	 */
	@Override
	public ObservationResult decode(List<SegmentOBX> obxs) {
		return null;
	}
	
	/**
	 * Prints the time and repetition count only; active time is not shown, and units go through
	 * HealthUpUtil.getUnitDisplay.
	 */
	public static void printObservationResult(ObservationResult result) {
		StringBuffer sb = new StringBuffer();
		
		sb.append("\n\n");
		sb.append("## Observed Value #######################################################################" + "\n");
		sb.append("Time : " + DataTypeDTM.getFormatDTM(result.getDateTime()) + "\n");
		sb.append("Repetition Count of " + result.getValue(MDC_HF_REPETITION_COUNT) + " [" + HealthUpUtil.getUnitDisplay(result.getUnit(MDC_HF_REPETITION_COUNT)) + "]\n");
		
		sb.append("## Observed Value #######################################################################" + "\n");
		sb.append("\n\n");
		
		System.out.println(sb.toString());
	}
	
}
