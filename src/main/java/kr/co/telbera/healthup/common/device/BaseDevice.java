package kr.co.telbera.healthup.common.device;

import java.util.List;
import java.util.Map;

import kr.co.telbera.healthup.common.device.vo.ObservationResult;
import kr.co.telbera.healthup.common.hl7.SegmentOBX;

/**
 * The numbering counters below are instance state that encode advances. One instance must not
 * encode from two threads at once, or ids and OBX indexes will interleave.
 */
public abstract class BaseDevice {

	// OBR 인덱스
	protected int indexOBR = 1;

	// OBX 인덱스
	protected int indexOBX = 1;

	// MDS 넘버
	protected int mdsNo = 1;

	// VMD 넘버
	protected int vmdNo = 0;

	// VMD 채널 넘버
	protected int channelNo = 1;

	// metric 넘버
	protected int metricNo = 1;

	// metric1 넘버
	protected int metric1No = 1;

	// metric2 넘버
	protected int metric2No = 1;

	// Facet 넘버
	protected int facetNo = 1;

	// TimeSync Flag
	protected final boolean isTimeSync;

	// Authorized Body
	protected final String authBody = "1^auth-body-continua(2)";

	// Continua Version
	protected final String continuaVersion = "1.5";

	// Continua regulation status
	protected final String continuaRegStatus = "0^unregulated-device(0)";

	// Model Number
	protected final String modelNumber;

	// Manufacturer
	protected final String modelManufacturer;

	/**
	 * Constructor
	 */
	public BaseDevice(int indexOBR, boolean isTimeSync, String modelNumber, String modelManufacturer) {

		this.indexOBR = indexOBR;

		this.isTimeSync = isTimeSync;

		this.modelNumber = modelNumber;

		this.modelManufacturer = modelManufacturer;
	}

	/**
	 * Encode
	 */
	public abstract Map<Integer, List<SegmentOBX>> encode(List<ObservationResult> results);

	/**
	 * Decode
	 */
	public abstract ObservationResult decode(List<SegmentOBX> obxs);

	/**
	 * getter mdsNo
	 */
	public int getMdsNo() {
		// After encode, this is the MDS number the next result will receive.
		return mdsNo;
	}

	/**
	 * setter mdsNo
	 */
	public void setMdsNo(int mdsNo) {
		// Setting this to 1 makes the next encode emit the 0.0.0.x header rows again.
		this.mdsNo = mdsNo;
	}

	/**
	 * getter indexOBR
	 */
	public int getIndexOBR() {
		return indexOBR;
	}

	/**
	 * getter indexOBX
	 */
	public int getIndexOBX() {
		// One past the last OBX index used, so a caller can continue set ids for further segments.
		return indexOBX;
	}

	/**
	 * getter isTimeSync
	 */
	public boolean isTimeSync() {
		return isTimeSync;
	}

	/**
	 * getter Model Number
	 */
	public String getModelNumber() {
		return modelNumber;
	}

	/**
	 * getter Model Manufacturer
	 */
	public String getModelManufacturer() {
		return modelManufacturer;
	}

}
