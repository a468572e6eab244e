/*
 * Turns a list of insulin pump readings into HL7 OBX segments, one list per reading, keyed by that
 * reading's MDS number. encode numbers the segments with counters inherited from BaseDevice
 * (mdsNo, metricNo, indexOBX). Those counters stay on the instance, so numbering carries on across
 * results and across calls. Each list holds device header rows, model and registration rows, an
 * optional time row and the three delivery values. printObservationResult is a separate static
 * helper that writes one reading's values to standard output.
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
 * Uses fields it does not declare (indexOBX, mdsNo, metricNo, channelNo, authBody,
 * continuaVersion, continuaRegStatus, modelNumber, modelManufacturer), so all numbering state
 * belongs to BaseDevice and lives as long as the instance.
 */
public class InsulinPumpDevice extends BaseDevice{

	/**
	 * MDC_DEV_SPEC_PROFILE_INSULIN_PUMP
	 */
	public static final String MDC_DEV_SPEC_PROFILE_INSULIN_PUMP = "528403^MDC_DEV_SPEC_PROFILE_INSULIN_PUMP^MDC";
	
	/**
	 * MDC_DEV_SPEC_PROFILE_INSULIN_PUMP_EQUIPMENT_INSTANCE_ID
	 */
	public static final String MDC_DEV_SPEC_PROFILE_INSULIN_PUMP_EQUIPMENT_INSTANCE_ID = "0123456789ABCDEF^EUI-64";
    
    /**
     * Each code^name^MDC string is both the OBX observation identifier and the key passed to
     * ObservationResult.getValue and getUnit, in encode and in printObservationResult alike.
     */
    public static final String MDC_INS_DELIV_BASAL = "189440^MDC_INS_DELIV_BASAL^MDC";
    public static final String MDC_INS_DELIV_BOLUS_FAST = "189452^MDC_INS_DELIV_BOLUS_FAST^MDC";
    public static final String MDC_INS_DELIV_BOLUS_SLOW = "189456^MDC_INS_DELIV_BOLUS_SLOW^MDC";

    
	/**
	 * constructor
	 * @param indexOBR
	 * @param isTimeSync
	 * @param modelNumber
	 * @param modelManufacturer
	 */
    public InsulinPumpDevice(int indexOBR, boolean isTimeSync, String modelNumber, String modelManufacturer) {
        super(indexOBR, isTimeSync, modelNumber, modelManufacturer);
    }

    /**
     * PHD 데이타를 OBX 세그먼트맵 리스트로 변환한다.
     */
    @Override
    public Map<Integer, List<SegmentOBX>> encode(List<ObservationResult> results) {

        // Keys are MDS numbers; because this is a HashMap, iterating it does not yield them in
        // numeric order.
        Map<Integer, List<SegmentOBX>> segmentOBXListMap = new HashMap<Integer, List<SegmentOBX>>();
            
        String mdsId = "";
        
        channelNo = 1;
        
        for (ObservationResult result : results) {

            // Post-increment: this result takes the current mdsNo and the shared counter moves on.
            // encode never resets mdsNo, so a second call continues from where the first stopped
            // and the thisMDSno == 1 blocks below are not written again.
            int thisMDSno = mdsNo++;
            List<SegmentOBX> segmentOBXs = new ArrayList<SegmentOBX>();

            //## MDS ([XXXXX]-1)
            if (isTimeSync == true && thisMDSno == 1) {
                mdsId = "0.0.0.1";
                // Written only for MDS 1 and only with time sync on; the 0.0.0.x ids are fixed and
                // not built from thisMDSno.
                segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE", "68220^MDC_TIME_SYNC_PROTOCOL^MDC", mdsId, "532224^MDC_TIME_SYNC_NONE^MDC", null, "R", null,
                        null, null));
            }

            //## MDS ([XXXXX]-2)
            if (thisMDSno == 1) {

                mdsId = "0.0.0.2";
                segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE", "68218^MDC_REG_CERT_DATA_AUTH_BODY^MDC", mdsId, authBody, null,
                        "R", null, null, null));

                mdsId = "0.0.0.3";
                segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "ST", "588800^MDC_REG_CERT_DATA_CONTINUA_VERSION^MDC", mdsId, continuaVersion,
                        null, "R", null, null, null));

            }

            //## MDS ([XXXXX]-3)
            mdsId = thisMDSno + "";
            // The profile row takes the bare MDS number as its id, e.g. "1". The rows below get
            // ids of the form thisMDSno.0.0.n beneath it.
            segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "", MDC_DEV_SPEC_PROFILE_INSULIN_PUMP, mdsId, "", "", "X", null,
            		MDC_DEV_SPEC_PROFILE_INSULIN_PUMP_EQUIPMENT_INSTANCE_ID, null));
            
            //## MetricGroup ([XXXXX]-4)
            mdsId = thisMDSno + ".0.0." + metricNo++;
            segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "ST", "531969^MDC_ID_MODEL_NUMBER^MDC", mdsId, this.modelNumber, null, "R", null, null, null));

            mdsId = thisMDSno + ".0.0." + metricNo++;
            segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "ST", "531970^MDC_ID_MODEL_MANUFACTURER^MDC", mdsId, this.modelManufacturer, null, "R", null,
                    null, null));

            //## MetricSpecSmall ([XXXXX]-5)
            if (isTimeSync == true) {
                mdsId = thisMDSno + ".0.0." + metricNo++;
                // The formatted time is passed twice, as the value and again later in the argument
                // list. Without time sync this row is skipped and every later id drops by one,
                // e.g. basal becomes 1.0.0.7.
                segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "DTM", "67975^MDC_ATTR_TIME_ABS^MDC", mdsId, DataTypeDTM.getFormatDTM(result
                        .getDateTime()), null, "R", DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));
            }

            //## PM-Store ([XXXXX]-6)
            mdsId = thisMDSno + ".0.0." + metricNo++;
            segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE", "68218^MDC_REG_CERT_DATA_AUTH_BODY^MDC", mdsId, authBody, null, "R",
                    null, null, null));

            mdsId = thisMDSno + ".0.0." + metricNo++;
            segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "ST", "588800^MDC_REG_CERT_DATA_CONTINUA_VERSION^MDC", mdsId, continuaVersion, null,
                    "R", null, null, null));

            mdsId = thisMDSno + ".0.0." + metricNo++;
            // Fixed literal for this device class; the peak flow class writes 16405 here instead.
            segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NA", "588801^MDC_REG_CERT_DATA_CONTINUA_CERT_DEV_LIST^MDC", mdsId, "16403", null, "R",
                    null, null, null));

            mdsId = thisMDSno + ".0.0." + metricNo++;
            segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE", "588802^MDC_REG_CERT_DATA_CONTINUA_REG_STATUS^MDC", mdsId,
                    continuaRegStatus, null, "R", null, null, null));

            mdsId = thisMDSno + ".0.0." + metricNo++;
            // The three delivery rows are written unconditionally, whatever getValue returns, and
            // each carries the result's formatted time.
            segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM", MDC_INS_DELIV_BASAL, mdsId, result.getValue(MDC_INS_DELIV_BASAL),
                    result.getUnit(MDC_INS_DELIV_BASAL), "R", DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));
            mdsId = thisMDSno + ".0.0." + metricNo++;
            segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM", MDC_INS_DELIV_BOLUS_FAST, mdsId, result.getValue(MDC_INS_DELIV_BOLUS_FAST),
                    result.getUnit(MDC_INS_DELIV_BOLUS_FAST), "R", DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));
            mdsId = thisMDSno + ".0.0." + metricNo++;
            segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM", MDC_INS_DELIV_BOLUS_SLOW, mdsId, result.getValue(MDC_INS_DELIV_BOLUS_SLOW),
                    result.getUnit(MDC_INS_DELIV_BOLUS_SLOW), "R", DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));

            // With time sync on and MDS 1, this list holds 14 segments, and indexOBX has advanced
            // by 14.
            segmentOBXListMap.put(thisMDSno, segmentOBXs);

            // 초기화
            channelNo++;
            // Reset so the next result's metric ids start again at .0.0.1. indexOBX is not reset,
            // so OBX numbering keeps running across results and calls.
            metricNo = 1;
        }
        return segmentOBXListMap;
    }

	@Override
	public ObservationResult decode(List<SegmentOBX> segmentOBXs) {
		return null;
	}

    /**
     * A null result fails at getDateTime. Each line joins the raw value with the unit passed
     * through HealthUpUtil.getUnitDisplay.
     */
    public static void printObservationResult(ObservationResult result) {
        StringBuffer sb = new StringBuffer();
        sb.append("\n\n");
        sb.append("## Observed Value #######################################################################\n");
        sb.append("Time : " + DataTypeDTM.getFormatDTM(result.getDateTime())).append("\n");
        sb.append("MDC_INS_DELIV_BASAL of " + result.getValue(MDC_INS_DELIV_BASAL) + " [" + HealthUpUtil.getUnitDisplay(result.getUnit(MDC_INS_DELIV_BASAL)) + "]\n"); 
        sb.append("MDC_INS_DELIV_BOLUS_FAST of " + result.getValue(MDC_INS_DELIV_BOLUS_FAST) + " [" + HealthUpUtil.getUnitDisplay(result.getUnit(MDC_INS_DELIV_BOLUS_FAST)) + "]\n");
        sb.append("MDC_INS_DELIV_BOLUS_SLOW of " + result.getValue(MDC_INS_DELIV_BOLUS_SLOW) + " [" + HealthUpUtil.getUnitDisplay(result.getUnit(MDC_INS_DELIV_BOLUS_SLOW)) + "]\n"); 
        sb.append("## Observed Value #######################################################################");
        sb.append("\n\n");
        System.out.println(sb.toString());
    }
}
