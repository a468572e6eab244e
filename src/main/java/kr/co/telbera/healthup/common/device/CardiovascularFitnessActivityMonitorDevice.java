/*
 * Turns cardiovascular fitness and activity observation results into HL7 OBX segment lists, one
 * list per result, keyed by an MDS number. For each result, encode emits device identity and
 * certification rows, then a session row with its active-period child, then rows for any
 * subsession, distance and energy entries in the result's value map; distance and energy each
 * carry a child that points back to the session's id. The counters mdsNo, metricNo, indexOBX and
 * channelNo belong to BaseDevice and keep their values between calls, and encode resets only
 * metricNo and channelNo. printObservationResult writes a plain-text dump of one result to
 * standard output.
 */
package kr.co.telbera.healthup.common.device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kr.co.telbera.healthup.common.device.vo.ObservationResult;
import kr.co.telbera.healthup.common.hl7.DataTypeDTM;
import kr.co.telbera.healthup.common.hl7.SegmentOBX;
import kr.co.telbera.healthup.common.utils.HealthUpUtil;

/**
 * A Device Specialization for Cardiovascular Fitness and Activity Monitoring(CFA)
 */
public class CardiovascularFitnessActivityMonitorDevice extends BaseDevice {


    /* MDS Codes */
    public static final String MDC_DEV_SPEC_PROFILE_HF_CARDIO                   = "528425^MDC_DEV_SPEC_PROFILE_HF_CARDIO^MDC";

    /**
     * Used unchanged as a field of the MDS row for every result, so all encoded MDS rows carry the
     * same instance id text.
     */
    public static final String MDC_DEV_SPEC_PROFILE_HF_CARDIO_EQUIPMENT_INSTANCE_ID		= "0123456789ABCDEF^EUI-64";

    /**
     * Each code string has three caret-separated parts: a numeric code, its MDC name and the
     * coding system "MDC". The whole string is used both as the OBX code and as the lookup key
     * into an ObservationResult's value and unit maps.
     */
    public static final String MDC_HF_SESSION                                   = "8454267^MDC_HF_SESSION^MDC";
    public static final String MDC_HF_SUBSESSION                                = "8454268^MDC_HF_SUBSESSION^MDC";
    public static final String MDC_HF_ALT_GAIN                                  = "8454244^MDC_HF_ALT_GAIN^MDC";
    public static final String MDC_HF_ALT_LOSS                                  = "8454245^MDC_HF_ALT_LOSS^MDC";
    public static final String MDC_HF_ALT                                       = "8454246^MDC_HF_ALT^MDC";
    public static final String MDC_HF_DISTANCE                                  = "8454247^MDC_HF_DISTANCE^MDC";
    public static final String MDC_HF_ASC_TIME_DIST                             = "8454248^MDC_HF_ASC_TIME_DIST^MDC";
    public static final String MDC_HF_DESC_TIME_DIST                            = "8454249^MDC_HF_DESC_TIME_DIST^MDC";
    public static final String MDC_HF_LATITUDE                                  = "8454250^MDC_HF_LATITUDE^MDC";
    public static final String MDC_HF_LONGITUDE                                 = "8454251^MDC_HF_LONGITUDE^MDC";
    public static final String MDC_HF_SLOPES                                    = "8454253^MDC_HF_SLOPES^MDC";
    public static final String MDC_HF_SPEED                                     = "8454254^MDC_HF_SPEED^MDC";
    public static final String MDC_HF_CAD                                       = "8454255^MDC_HF_CAD^MDC";
    public static final String MDC_HF_INCLINE                                   = "8454256^MDC_HF_INCLINE^MDC";
    public static final String MDC_HF_HR                                        = "8454258^MDC_HF_HR^MDC";

    public static final String MDC_HF_HR_MAX_USER = "8454257^MDC_HF_HR_MAX_USER^MDC";

    public static final String MDC_HF_POWER                                     = "8454259^MDC_HF_POWER^MDC";
    public static final String MDC_HF_RESIST                                    = "8454260^MDC_HF_RESIST^MDC";

    public static final String MDC_HF_STRIDE = "8454261^MDC_HF_STRIDE^MDC";

    public static final String MDC_RESP_RATE                                    = "151562^MDC_RESP_RATE^MDC";

    public static final String MDC_HF_ENERGY                                    = "8454263^MDC_HF_ENERGY^MDC";
    public static final String MDC_HF_CAL_INGEST                                = "8454264^MDC_HF_CAL_INGEST^MDC";
    public static final String MDC_HF_CAL_INGEST_CARB                           = "8454265^MDC_HF_CAL_INGEST_CARB^MDC";

    public static final String MDC_HF_SUST_PA_THRESHOLD                         = "8454266^MDC_HF_SUST_PA_THRESHOLD^MDC";
    public static final String MDC_HF_ACTIVITY_INTENSITY                        = "8454271^MDC_HF_ACTIVITY_INTENSITY^MDC";
    public static final String MDC_HF_AGE                                       = "8454270^MDC_HF_AGE^MDC";
    public static final String MDC_HF_ACTIVITY_TIME                             = "8454269^MDC_HF_ACTIVITY_TIME^MDC";

    public static final String MDC_HF_PROGRAM_ID = "8454252^MDC_HF_PROGRAM_ID^MDC";

    public static final String MDC_ATTR_ID_PHYSIO                       = "67883^MDC_ATTR_ID_PHYSIO^MDC";
    /**
     * In encode this code labels the child row, under a distance or energy metric, whose value is
     * the session's metric id.
     */
    public static final String MDC_ATTR_SOURCE_HANDLE_REF               = "68167^MDC_ATTR_SOURCE_HANDLE_REF^MDC";
    /**
     * In encode this code labels the ".1" child of both the session row and the subsession row.
     */
    public static final String MDC_ATTR_TIME_PD_MSMT_ACTIVE             = "68185^MDC_ATTR_TIME_PD_MSMT_ACTIVE^MDC";

    public static final String MDC_HF_ACT_AMB                           = "8455144^MDC_HF_ACT_AMB^MDC";
    public static final String MDC_HF_ACT_REST                          = "8455145^MDC_HF_ACT_REST^MDC";
    public static final String MDC_HF_ACT_MOTOR                         = "8455146^MDC_HF_ACT_MOTOR^MDC";
    public static final String MDC_HF_ACT_LYING                         = "8455147^MDC_HF_ACT_LYING^MDC";
    public static final String MDC_HF_ACT_SLEEP                         = "8455148^MDC_HF_ACT_SLEEP^MDC";
    public static final String MDC_HF_ACT_PHYS                          = "8455149^MDC_HF_ACT_PHYS^MDC";
    public static final String MDC_HF_ACT_SUS_PHYS                      = "8455150^MDC_HF_ACT_SUS_PHYS^MDC";
    public static final String MDC_HF_ACT_UNKNOWN                       = "8455151^MDC_HF_ACT_UNKNOWN^MDC";
    public static final String MDC_HF_ACT_MULTIPLE                      = "8455152^MDC_HF_ACT_MULTIPLE^MDC";
    public static final String MDC_HF_ACT_MONITOR                       = "8455153^MDC_HF_ACT_MONITOR^MDC";
    public static final String MDC_HF_ACT_SKI                           = "8455154^MDC_HF_ACT_SKI^MDC";
    public static final String MDC_HF_ACT_RUN                           = "8455155^MDC_HF_ACT_RUN^MDC";
    public static final String MDC_HF_ACT_BIKE                          = "8455156^MDC_HF_ACT_BIKE^MDC";
    public static final String MDC_HF_ACT_STAIR                         = "8455157^MDC_HF_ACT_STAIR^MDC";
    public static final String MDC_HF_ACT_ROW                           = "8455158^MDC_HF_ACT_ROW^MDC";
    public static final String MDC_HF_ACT_HOME                          = "8455159^MDC_HF_ACT_HOME^MDC";
    public static final String MDC_HF_ACT_WORK                          = "8455160^MDC_HF_ACT_WORK^MDC";
    public static final String MDC_HF_ACT_WALK                          = "8455161^MDC_HF_ACT_WALK^MDC";


    /**
     * indexOBR is stamped into every OBX this device builds, and isTimeSync decides whether the
     * time-sync header row and the per-result absolute-time row are emitted.
     */
    public CardiovascularFitnessActivityMonitorDevice(int indexOBR, boolean isTimeSync, String modelNumber, String modelManufacturer) {
        super(indexOBR, isTimeSync, modelNumber, modelManufacturer);
    }


    @Override
    public Map<Integer, List<SegmentOBX>> encode(List<ObservationResult> results) {

        // Keyed by each result's MDS number. Because it is a HashMap, callers cannot rely on the
        // map's iteration order to follow the order of the results.
        Map<Integer, List<SegmentOBX>> segmentOBXListMap = new HashMap<>();
        String mdsId = "";

        // channelNo is reset to 1 at the start of each call and advanced once per result.
        channelNo = 1;
        for ( ObservationResult result : results ) {
            // Post-increment hands this result the current mdsNo and advances the shared counter.
            // mdsNo is never reset here, so a second call continues the numbering. Only the result
            // that receives number 1 gets the header rows, for example the first of two results on
            // a device whose mdsNo is 1.
            int thisMDSno = mdsNo++;
            List<SegmentOBX> segmentOBXs = new ArrayList<>();
            if ( isTimeSync && thisMDSno  == 1 ) {
                mdsId = "0.0.0.1";
                segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE", "68220^MDC_TIME_SYNC_PROTOCOL^MDC"					, mdsId, "532224^MDC_TIME_SYNC_NONE^MDC"					, null, "R", null, null, null));
            }
            if ( thisMDSno  == 1 ) {
                mdsId = "0.0.0.2";
                segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE", "68218^MDC_REG_CERT_DATA_AUTH_BODY^MDC"				, mdsId, authBody					, null, "R", null, null, null));
                mdsId = "0.0.0.3";
                segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "ST" , "588800^MDC_REG_CERT_DATA_CONTINUA_VERSION^MDC"			, mdsId, continuaVersion					, null, "R", null, null, null));
            }
            mdsId = Integer.toString(thisMDSno);
            // The MDS row's id is the bare MDS number, with an empty value type and status "X",
            // and it carries the device-profile code. Every other row for this result hangs off
            // that number.
            segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, ""  , MDC_DEV_SPEC_PROFILE_HF_CARDIO							, mdsId, "", "", "X", null, MDC_DEV_SPEC_PROFILE_HF_CARDIO_EQUIPMENT_INSTANCE_ID			, null));
            mdsId = thisMDSno + ".0.0."+metricNo++;
            segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "ST" , "531969^MDC_ID_MODEL_NUMBER^MDC"							, mdsId, modelNumber					, null, "R", null, null, null));
            mdsId = thisMDSno + ".0.0."+metricNo++;
            segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "ST" , "531970^MDC_ID_MODEL_MANUFACTURER^MDC"					, mdsId, modelManufacturer			, null, "R", null, null, null));
            if ( isTimeSync ) {
                mdsId = thisMDSno + ".0.0."+metricNo++;
                // The result's timestamp is formatted twice: once as the row's value and once in
                // the observation-time slot.
                segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "DTM", "67975^MDC_ATTR_TIME_ABS^MDC"							, mdsId, DataTypeDTM.getFormatDTM(result.getDateTime())							, null, "R", DataTypeDTM.getFormatDTM(result.getDateTime())							, null, null));
            }
            mdsId = thisMDSno + ".0.0."+metricNo++;
            segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE", "68218^MDC_REG_CERT_DATA_AUTH_BODY^MDC"				, mdsId, authBody					, null, "R", null, null, null));
            mdsId = thisMDSno + ".0.0."+metricNo++;
            segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "ST" , "588800^MDC_REG_CERT_DATA_CONTINUA_VERSION^MDC"			, mdsId, continuaVersion					, null, "R", null, null, null));
            mdsId = thisMDSno + ".0.0."+metricNo++;
            // The value is a fixed literal, so it is the same for every result and is not taken
            // from the result.
            segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NA" , "588801^MDC_REG_CERT_DATA_CONTINUA_CERT_DEV_LIST^MDC"		, mdsId, "16425"				, null, "R", null, null, null));
            mdsId = thisMDSno + ".0.0."+metricNo++;
            segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE", "588802^MDC_REG_CERT_DATA_CONTINUA_REG_STATUS^MDC"		, mdsId, continuaRegStatus			, null, "R", null, null, null));

            // The session's id is referenced by the distance and energy metrics below
            mdsId = thisMDSno + ".0.0."+metricNo;
            // The id is captured before metricNo moves on, so ref keeps the session's number for
            // every distance and energy row in this result.
            String ref = mdsId;
            segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE", MDC_HF_SESSION								, mdsId, result.getValue(MDC_HF_SESSION )					, "", "R", DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));
            mdsId = thisMDSno + ".0.0."+(metricNo++)+".1";
            segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM" , MDC_ATTR_TIME_PD_MSMT_ACTIVE				, mdsId, result.getValue(MDC_ATTR_TIME_PD_MSMT_ACTIVE )	, result.getUnit(MDC_ATTR_TIME_PD_MSMT_ACTIVE)			, "R", null, null, null));

            // Every key in the value map is visited, but only subsession, distance and energy keys
            // produce rows, and any other key is passed over. The metric numbers these rows get
            // follow the map's iteration order.
            Iterator<String> itr = result.getValueMap().keySet().iterator();
            while( itr.hasNext() ) {
                String key = itr.next();

                // A subsession gets its own metric number plus a ".1" active-period child. That
                // child repeats the result's single active-period value, the same value written
                // under the session.
                if ( MDC_HF_SUBSESSION.equals(key) ) {
                    mdsId = thisMDSno + ".0.0."+(metricNo);
                    segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "CWE", key							, mdsId, result.getValue(key )					, "", "R", DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));
                    mdsId = thisMDSno + ".0.0."+(metricNo++)+".1";
                    segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM" , MDC_ATTR_TIME_PD_MSMT_ACTIVE				, mdsId, result.getValue(MDC_ATTR_TIME_PD_MSMT_ACTIVE )	, result.getUnit(MDC_ATTR_TIME_PD_MSMT_ACTIVE)			, "R", null, null, null));

                } else if ( MDC_HF_DISTANCE.equals(key) ) {
                    // Distance is written as a numeric row with its unit and timestamp. Its ".1"
                    // child holds ref, linking the distance back to the session id.
                    mdsId = thisMDSno + ".0.0."+(metricNo);
                    segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM" , key							, mdsId, result.getValue(key )					, result.getUnit(key)	, "R", DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));
                    mdsId = thisMDSno + ".0.0."+(metricNo++)+".1";
                    segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "ST" , MDC_ATTR_SOURCE_HANDLE_REF			, mdsId, ref									, "", "R", null, null, null));

                } else if ( MDC_HF_ENERGY.equals(key) ) {
                    // Energy follows the same pattern as distance: a numeric row with unit and
                    // timestamp, then a ".1" source-handle child holding the session id.
                    mdsId = thisMDSno + ".0.0."+(metricNo);
                    segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "NM" , key							, mdsId, result.getValue(key )					, result.getUnit(key)	, "R", DataTypeDTM.getFormatDTM(result.getDateTime()), null, null));
                    mdsId = thisMDSno + ".0.0."+(metricNo++)+".1";
                    segmentOBXs.add(new SegmentOBX(indexOBR, indexOBX++, "ST" , MDC_ATTR_SOURCE_HANDLE_REF			, mdsId, ref									, "", "R", null, null, null));

                }
            }

            // Each result gets a distinct MDS number within one call because mdsNo is incremented
            // for every result, so no entry is overwritten.
            segmentOBXListMap.put(thisMDSno, segmentOBXs);


            channelNo++;
            // Resetting metricNo makes the next result's metric ids restart at ".0.0.1". indexOBX
            // is not reset, so OBX set ids keep rising across results and across calls.
            metricNo = 1;
        }

        return segmentOBXListMap;
    }

    @Override
    public ObservationResult decode(List<SegmentOBX> obxs) {
        return null;
    }

    /**
     * Builds one text block: the timestamp first, then the session and its active period, then
     * distance and energy in the value map's iteration order. Other keys are not printed. The
     * active period's unit passes through HealthUpUtil.getUnitDisplay, while the distance and
     * energy units are printed as stored.
     */
    public static void printObservationResult(final ObservationResult result) {
        StringBuffer sb = new StringBuffer();
        sb.append("\n\n");
        sb.append("## Observed Value #######################################################################\n");
        sb.append("Time : ").append( DataTypeDTM.getFormatDTM( result.getDateTime() ) ).append("\n");

        sb.append("Session of ").append(result.getValue(MDC_HF_SESSION )).append("\n");

        sb.append("Session-Measure Active Period of ").append(result.getValue(MDC_ATTR_TIME_PD_MSMT_ACTIVE ))
                .append(" [").append(HealthUpUtil.getUnitDisplay(result.getUnit(MDC_ATTR_TIME_PD_MSMT_ACTIVE))).append("]\n");

        Iterator<String> itr = result.getValueMap().keySet().iterator();
        while( itr.hasNext() ) {
            String key = itr.next();

            // The session and active-period entries were already printed above the loop, so they
            // are skipped here to avoid printing them twice.
            if ( MDC_HF_SESSION.equals(key) ) {
                continue;
            }

            if ( MDC_ATTR_TIME_PD_MSMT_ACTIVE.equals(key) ) {
                continue;
            }

            if ( MDC_HF_DISTANCE.equals(key) ) {
                sb.append(key).append(" : ").append(result.getValue(key) ).append(" [").append(result.getUnit(key)).append("]\n");

            } else if ( MDC_HF_ENERGY.equals(key) ) {
                sb.append(key).append(" : ").append(result.getValue(key) ).append(" [").append(result.getUnit(key)).append("]\n");

            }
        }


        sb.append("## Observed Value #######################################################################\n");
        sb.append("\n\n");

        // The whole block is printed to standard output in a single println call.
        System.out.println( sb.toString() );
    }

}
