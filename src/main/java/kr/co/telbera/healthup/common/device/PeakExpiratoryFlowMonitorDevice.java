/*
 * Turns peak expiratory flow readings into HL7 OBX segment lists keyed by MDS number. It follows
 * the same layout and shares the same BaseDevice counters as the other device encoders: header
 * rows for MDS 1 only, then a profile row, model, optional time and registration rows, then the
 * flow values. Two parts depend on the reading: a status row attached under the PEF row, and a
 * FEV6 row, each written only when the result holds a non-empty value for it. ReadingStatus maps a
 * single status flag to a coded string, and printObservationResult writes one reading to standard
 * output.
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

public class PeakExpiratoryFlowMonitorDevice extends BaseDevice {

	/**
	 * MDC_DEV_SPEC_PROFILE_PEFM
	 */
	public static final String MDC_DEV_SPEC_PROFILE_PEFM = "528405^MDC_DEV_SPEC_PROFILE_PEFM^MDC";

	/**
	 * MDC_DEV_SPEC_PROFILE_PEFM_EQUIPMENT_INSTANCE_ID
	 */
	public static final String MDC_DEV_SPEC_PROFILE_PEFM_EQUIPMENT_INSTANCE_ID = "0123456789ABCDEF^EUI-64";

    /**
     * These strings serve as OBX identifiers and as lookup keys into ObservationResult; PEF,
     * personal best and FEV1 are always written, while FEV6 is optional.
     */
    public static final String MDC_FLOW_AWAY_EXP_FORCED_PEAK = "152584^MDC_FLOW_AWAY_EXP_FORCED_PEAK^MDC";
    public static final String MDC_FLOW_AWAY_EXP_FORCED_PEAK_PB = "152585^MDC_FLOW_AWAY_EXP_FORCED_PEAK_PB^MDC";
    public static final String MDC_FLOW_AWAY_EXP_FORCED_PEAK_1S = "152586^MDC_FLOW_AWAY_EXP_FORCED_PEAK_1S^MDC";
    public static final String MDC_FLOW_AWAY_EXP_FORCED_PEAK_6S = "152587^MDC_FLOW_AWAY_EXP_FORCED_PEAK_6S^MDC";
    /**
     * Key for the optional reading-status value; it gets no metric number of its own and is nested
     * under the PEF row's id.
     */
    public static final String MDC_ATTR_MSMT_STAT = "67911^MDC_ATTR_MSMT_STAT^MDC";
    /**
     * Static holder for the four status flag bits and their coded-string forms.
     */
    public static final class ReadingStatus {

        private static final int PEFM_READ_STAT_POST_MEDICATION      = 0x08000; // Post-/peri-medication
        private static final int PEFM_READ_STAT_COUGH                = 0x04000; // Cough during reading
        private static final int PEFM_READ_STAT_SHORT_EFFORT         = 0x02000; // Short effort
        private static final int PEFM_READ_STAT_LONG_TIME_TO_PEAK    = 0x01000; // Long time to peak flow

        /**
         * Matches the whole int against one flag at a time. 0x04000 gives "1^msmt-stat-cough(1)",
         * but a combined value such as 0x0C000 (post-medication plus cough) or 0 falls to the
         * default and yields "".
         */
        public static String getValue(int readingStatus) {

            switch (readingStatus) {
            case PEFM_READ_STAT_POST_MEDICATION: return "1^msmt-stat-post-med(0)";
            case PEFM_READ_STAT_COUGH: return "1^msmt-stat-cough(1)";
            case PEFM_READ_STAT_SHORT_EFFORT: return "1^msmt-stat-short-effort(2)";
            case PEFM_READ_STAT_LONG_TIME_TO_PEAK: return "1^msmt-stat-long-time-to-peak(3)";
            default: return "";
            }
        }

        /**
         * Private constructor, so only the static lookup is available.
         */
        private ReadingStatus() {}
    }

	/**
	 * constructor
	 * @param indexOBR
	 * @param isTimeSync
	 * @param modelNumber
	 * @param modelManufacturer
	 */
	public PeakExpiratoryFlowMonitorDevice(int indexOBR, boolean isTimeSync, String modelNumber, String modelManufacturer) {
	    super(indexOBR, isTimeSync, modelNumber, modelManufacturer);
	}

    /**
     * PHD 데이타를 OBX 세그먼트맵 리스트로 변환한다.
     */
    @Override
    public Map<Integer, List<SegmentOBX>> encode(List<ObservationResult> results) {

        Map<Integer, List<SegmentOBX>> segmentOBXListMap = new HashMap<Integer, List<SegmentOBX>>();

        String mdsId = "";

        // Set at the start of each call and incremented per result; the numbering that ends up in
        // the segments comes from mdsNo, metricNo and indexOBX instead.
        channelNo = 1;

        for (ObservationResult result : results) {

            // Same shared counter as the other devices: mdsNo is never reset here, so only an
            // instance whose mdsNo is 1 on entry writes the 0.0.0.x header rows.
            int thisMDSno = mdsNo++;
            List<SegmentOBX> segmentOBXs = new ArrayList<SegmentOBX>();

            //## MDS ([XXXXX]-1)
            if (isTimeSync == true && thisMDSno == 1) {
                mdsId = "0.0.0.1";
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
            // Profile row with the bare MDS number as its id; everything after it in this list
            // gets ids of the form thisMDSno.0.0.n.
            segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "", MDC_DEV_SPEC_PROFILE_PEFM, mdsId, "", "", "X", null,
            		MDC_DEV_SPEC_PROFILE_PEFM_EQUIPMENT_INSTANCE_ID, null));

            //## MetricGroup ([XXXXX]-4)
            mdsId = thisMDSno + ".0.0." + metricNo++;
            // The first result uses the metricNo held on entry; the counter is reset to 1 only
            // after each result.
            segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "ST", "531969^MDC_ID_MODEL_NUMBER^MDC", mdsId, this.modelNumber, null, "R", null, null, null));

            mdsId = thisMDSno + ".0.0." + metricNo++;
            segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "ST", "531970^MDC_ID_MODEL_MANUFACTURER^MDC", mdsId, this.modelManufacturer, null, "R", null,
                    null, null));

            //## MetricSpecSmall ([XXXXX]-5)
            if (isTimeSync == true) {
                mdsId = thisMDSno + ".0.0." + metricNo++;
                // Optional row; when it is skipped, each later id drops by one.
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
            // Fixed literal for this device class, unlike the 16403 in the pump class.
            segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NA", "588801^MDC_REG_CERT_DATA_CONTINUA_CERT_DEV_LIST^MDC", mdsId, "16405", null, "R",
                    null, null, null));

            mdsId = thisMDSno + ".0.0." + metricNo++;
            segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE", "588802^MDC_REG_CERT_DATA_CONTINUA_REG_STATUS^MDC", mdsId,
                    continuaRegStatus, null, "R", null, null, null));

            mdsId = thisMDSno + ".0.0." + metricNo++;
            // With time sync on and metricNo starting at 1, PEF lands at 1.0.0.8. This row is
            // written even if the PEF value is null.
            segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM", MDC_FLOW_AWAY_EXP_FORCED_PEAK, mdsId, result.getValue(MDC_FLOW_AWAY_EXP_FORCED_PEAK),
                    result.getUnit(MDC_FLOW_AWAY_EXP_FORCED_PEAK), "R", DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));
            // getValue is called twice, once for the null test and once for isEmpty. Either null
            // or "" skips the status row.
            if (result.getValue(MDC_ATTR_MSMT_STAT) != null && !result.getValue(MDC_ATTR_MSMT_STAT).isEmpty()) {
                // Appends to the PEF id rather than taking a new metric number, e.g. 1.0.0.8.1, so
                // metricNo stays unchanged and personal best still gets 1.0.0.9.
                mdsId = mdsId + ".1";
                segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE", MDC_ATTR_MSMT_STAT, mdsId,
                        result.getValue(MDC_ATTR_MSMT_STAT), null, "R", DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));
            }
            // Rebuilt from the counters, so the ".1" suffix from the status row does not carry
            // over to this id.
            mdsId = thisMDSno + ".0.0." + metricNo++;
            segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM", MDC_FLOW_AWAY_EXP_FORCED_PEAK_PB, mdsId, result.getValue(MDC_FLOW_AWAY_EXP_FORCED_PEAK_PB),
                    result.getUnit(MDC_FLOW_AWAY_EXP_FORCED_PEAK_PB), "R", DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));
            mdsId = thisMDSno + ".0.0." + metricNo++;
            segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM", MDC_FLOW_AWAY_EXP_FORCED_PEAK_1S, mdsId, result.getValue(MDC_FLOW_AWAY_EXP_FORCED_PEAK_1S),
                    result.getUnit(MDC_FLOW_AWAY_EXP_FORCED_PEAK_1S), "R", DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));
            if (result.getValue(MDC_FLOW_AWAY_EXP_FORCED_PEAK_6S) != null && !result.getValue(MDC_FLOW_AWAY_EXP_FORCED_PEAK_6S).isEmpty()) {
                mdsId = thisMDSno + ".0.0." + metricNo++;
                segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM", MDC_FLOW_AWAY_EXP_FORCED_PEAK_6S, mdsId, result.getValue(MDC_FLOW_AWAY_EXP_FORCED_PEAK_6S),
                        result.getUnit(MDC_FLOW_AWAY_EXP_FORCED_PEAK_6S), "R", DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));
            }
            // The list size changes by reading: 16 segments for MDS 1 with time sync, status and
            // FEV6 present, and 14 when both optional rows are absent.
            segmentOBXListMap.put(thisMDSno, segmentOBXs);

            // 초기화
            channelNo++;
            // Only metricNo is reset; indexOBX keeps counting across results and calls.
            metricNo = 1;
        }
        return segmentOBXListMap;
    }

	@Override
	public ObservationResult decode(List<SegmentOBX> segmentOBXs) {
		return null;
	}

    /**
     * Writes to standard output; a null result fails at getDateTime.
     */
    public static void printObservationResult(ObservationResult result) {
        StringBuffer sb = new StringBuffer();
        sb.append("\n\n");
        sb.append("## Observed Value #######################################################################\n");
        sb.append("Time : " + DataTypeDTM.getFormatDTM(result.getDateTime())).append("\n");
        sb.append("PEF of " + result.getValue(MDC_FLOW_AWAY_EXP_FORCED_PEAK) + " [" + HealthUpUtil.getUnitDisplay(result.getUnit(MDC_FLOW_AWAY_EXP_FORCED_PEAK)) + "]\n");
        // Uses the same non-null, non-empty test as encode, so the printout shows the same
        // optional lines as the segment list.
        if (result.getValue(MDC_ATTR_MSMT_STAT) != null && !result.getValue(MDC_ATTR_MSMT_STAT).isEmpty())
            sb.append("PEF Reading Status of " + result.getValue(MDC_ATTR_MSMT_STAT) + "\n");
        sb.append("Personal Best of " + result.getValue(MDC_FLOW_AWAY_EXP_FORCED_PEAK_PB) + " [" + HealthUpUtil.getUnitDisplay(result.getUnit(MDC_FLOW_AWAY_EXP_FORCED_PEAK_PB)) + "]\n");
        sb.append("FEV1 of " + result.getValue(MDC_FLOW_AWAY_EXP_FORCED_PEAK_1S) + " [" + HealthUpUtil.getUnitDisplay(result.getUnit(MDC_FLOW_AWAY_EXP_FORCED_PEAK_1S)) + "]\n");
        // The FEV6 line is omitted under the same condition that skips its OBX row.
        if (result.getValue(MDC_FLOW_AWAY_EXP_FORCED_PEAK_6S) != null && !result.getValue(MDC_FLOW_AWAY_EXP_FORCED_PEAK_6S).isEmpty())
            sb.append("FEV6 of " + result.getValue(MDC_FLOW_AWAY_EXP_FORCED_PEAK_6S) + " [" + HealthUpUtil.getUnitDisplay(result.getUnit(MDC_FLOW_AWAY_EXP_FORCED_PEAK_6S)) + "]\n");
        sb.append("## Observed Value #######################################################################");
        sb.append("\n\n");
        System.out.println(sb.toString());
    }

}
