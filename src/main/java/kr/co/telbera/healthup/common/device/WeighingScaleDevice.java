/*
 * Turns each weight observation into a list of HL7 OBX segments, keyed by an MDS number taken from
 * the inherited mdsNo counter. For each result, encode may first add the time-sync and
 * certification segments, which appear only when that number is 1. It then adds the device profile
 * segment, the model identifiers, an optional absolute time, the registration-certificate entries
 * and finally the body-mass value. The indexOBX and mdsNo counters come from the base class and
 * are not reset here, so their numbering carries on into later calls. decode returns null, and
 * printObservationResult writes one result to standard output.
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
 * Encodes weighing scale observations into HL7 OBX segments.
 */
public class WeighingScaleDevice extends BaseDevice {

    /** Code for a MDC_DEV_SPEC_PROFILE_SCALE object */
    public static final String MDC_DEV_SPEC_PROFILE_SCALE                   = "528399^MDC_DEV_SPEC_PROFILE_SCALE^MDC";
    /** Code for a MDC_DEV_SPEC_PROFILE_SCALE equipment instance identifier value */
    public static final String MDC_DEV_SPEC_PROFILE_SCALE_EQUIPMENT_INSTANCE_ID = "0123456789ABCDEF^EUI-64";
    /** Code for a generic decimal measurement for Weight */
    public static final String MDC_MASS_BODY_ACTUAL = "188736^MDC_MASS_BODY_ACTUAL^MDC";

    public WeighingScaleDevice(int indexOBR, boolean isTimeSync, String modelNumber, String modelManufacturer) {
        super(indexOBR, isTimeSync, modelNumber, modelManufacturer);
    }

    @Override
    public Map<Integer, List<SegmentOBX>> encode(List<ObservationResult> observationResultList) {

        // A HashMap keyed by MDS number, so iterating the returned map does not follow the order
        // the results were given in.
        Map<Integer, List<SegmentOBX>> segmentOBXListMap = new HashMap<>();

        String id = "";
        // channelNo restarts at 1 on every call and goes up by one for each result.
        channelNo = 1;
        for (ObservationResult result : observationResultList) {

            // Post-increment: this result takes the current mdsNo and the shared counter moves on,
            // so the "== 1" blocks below fire only for the result that sees mdsNo at 1.
            int thisMDSno = mdsNo++;
            List<SegmentOBX> segmentOBXList = new ArrayList<>();

            // 최초 1회만 추가
            if (isTimeSync && thisMDSno == 1) {
                // OBX-10.1: System-Clock
                id = "0.0.0." + 1;
                // indexOBX numbers every segment of every result in one running sequence; it is
                // never reset per result.
                segmentOBXList.add(new SegmentOBX(indexOBR, indexOBX++, "CWE",
                        "68220^MDC_TIME_SYNC_PROTOCOL^MDC",
                        id, "532224^MDC_TIME_SYNC_NONE^MDC",
                        null, "R", null, null, null));
            }

            // MDC_Device_Specific_Profile_for_Scale > MDC_ATTR_REG_CERT_DATA_LIST
            if (thisMDSno == 1) {

                id = "0.0.0." + 2;
                segmentOBXList.add(new SegmentOBX(indexOBR, indexOBX++, "CWE",
                        "68218^MDC_REG_CERT_DATA_AUTH_BODY^MDC",
                        id, authBody, null, "R", null, null, null));

                id = "0.0.0." + 3;
                segmentOBXList.add(new SegmentOBX(indexOBR, indexOBX++, "ST",
                        "588800^MDC_REG_CERT_DATA_CONTINUA_VERSION^MDC",
                        id, continuaVersion, null, "R", null, null, null));
            }

            // Device specific profile segment, identified by the MDS number alone
            id = thisMDSno + "";
            // The profile segment has an empty value type, status "X" and the constant EUI-64
            // equipment identifier as its extra field.
            segmentOBXList.add(new SegmentOBX(indexOBR, indexOBX++, "", WeighingScaleDevice.MDC_DEV_SPEC_PROFILE_SCALE, id, "", "", "X", null, WeighingScaleDevice.MDC_DEV_SPEC_PROFILE_SCALE_EQUIPMENT_INSTANCE_ID, null));

            // OBX-10.1: unique ID
            id = thisMDSno +".0.0."+ metricNo++;
            segmentOBXList.add(new SegmentOBX(indexOBR, indexOBX++, "ST",
                    "531969^MDC_ID_MODEL_NUMBER^MDC",
                    id, modelNumber, null, "R", null, null, null));

            id = thisMDSno +".0.0."+ metricNo++;
            segmentOBXList.add(new SegmentOBX(indexOBR, indexOBX++, "ST",
                    "531970^MDC_ID_MODEL_MANUFACTURER^MDC",
                    id, modelManufacturer, null, "R", null, null, null));


            if (isTimeSync) {
                id = thisMDSno +".0.0."+ metricNo++;
                // getFormatDTM renders the observation time in GMT; the same string serves as both
                // the value and the observation time.
                segmentOBXList.add(new SegmentOBX(indexOBR, indexOBX++, "DTM", "67975^MDC_ATTR_TIME_ABS^MDC",
                        id, DataTypeDTM.getFormatDTM(result.getDateTime()), null, "R", DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));
            }

            // OBX-10.1: unique ID - Registration Certificates
            id = thisMDSno +".0.0."+ metricNo++;
            segmentOBXList.add(new SegmentOBX(indexOBR, indexOBX++, "CWE",
                    "68218^MDC_REG_CERT_DATA_AUTH_BODY^MDC",
                    id, authBody, null, "R", null, null, null));

            // OBX-10.1: unique ID
            id = thisMDSno +".0.0."+ metricNo++;
            segmentOBXList.add(new SegmentOBX(indexOBR, indexOBX++, "ST",
                    "588800^MDC_REG_CERT_DATA_CONTINUA_VERSION^MDC",
                    id, continuaVersion, null, "R", null, null, null));

            // OBX-10.1: unique ID
            id = thisMDSno +".0.0."+ metricNo++;
            segmentOBXList.add(new SegmentOBX(indexOBR, indexOBX++, "NA",
                    "588801^MDC_REG_CERT_DATA_CONTINUA_CERT_DEV_LIST^MDC",
                    id, "16399", null, "R", null, null, null));

            // OBX-10.1: unique ID
            id = thisMDSno +".0.0."+ metricNo++;
            segmentOBXList.add(new SegmentOBX(indexOBR, indexOBX++, "CWE",
                    "588802^MDC_REG_CERT_DATA_CONTINUA_REG_STATUS^MDC",
                    id, continuaRegStatus, null, "R", null, null, null));

            // OBX-10.2: MDC_MASS_BODY_ACTUAL
            id = thisMDSno +".0.0."+ metricNo++;
            // Value and unit are looked up under the MDC_MASS_BODY_ACTUAL key, so a result filled
            // under another key passes nulls here.
            segmentOBXList.add(new SegmentOBX(indexOBR, indexOBX++, "NM",
                    MDC_MASS_BODY_ACTUAL,
                    id, result.getValue(MDC_MASS_BODY_ACTUAL), result.getUnit(MDC_MASS_BODY_ACTUAL), "R", DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));

            segmentOBXListMap.put(thisMDSno, segmentOBXList);
            channelNo++;
            // Resetting metricNo makes the next MDS number its IDs from .1 again.
            metricNo = 1;
        }

        return segmentOBXListMap;
    }

    @Override
    public ObservationResult decode(List<SegmentOBX> segmentOBXList) {

        // No decoding is done; callers always get null.
        return null;
    }


    /**
     * Prints the observation time in GMT and the body mass with its unit, using HealthUpUtil's
     * display form of the unit.
     */
    public static void printObservationResult(ObservationResult observationResult) {

        StringBuffer sb = new StringBuffer();

        sb.append("\n");
        sb.append("\n");
        sb.append("## Observed Value #######################################################################\n");
        sb.append("Time : ").append(DataTypeDTM.getFormatDTM(observationResult.getDateTime())).append("\n");
        sb.append("Body Mass of ").append(observationResult.getValue(MDC_MASS_BODY_ACTUAL));
        sb.append(" [").append(HealthUpUtil.getUnitDisplay(observationResult.getUnit(MDC_MASS_BODY_ACTUAL))).append("]\n");
        sb.append("## Observed Value #######################################################################\n");
        sb.append("\n");
        sb.append("\n");

        System.out.println(sb.toString());
    }

}
