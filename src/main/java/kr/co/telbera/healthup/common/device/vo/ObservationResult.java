/*
 * Holds one measurement: a timestamp plus values and units stored in two maps that share the same
 * code keys. put keeps the two maps aligned, but a unit is optional for each key. toString prints
 * the time and one key=value[unit] line per value.
 */
package kr.co.telbera.healthup.common.device.vo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ObservationResult {
	
	private Date dateTime;
	
	private Map<String, String> valueMap = new HashMap<String, String>();
	private Map<String, String> unitMap = new HashMap<String, String>();
	
	public ObservationResult() { }

	public Map<String, String> getValueMap() {
		return valueMap;
	}

	public void setValueMap(Map<String, String> valueMap) {
		this.valueMap = valueMap;
	}

	public Map<String, String> getUnitMap() {
		return unitMap;
	}

	public void setUnitMap(Map<String, String> unitMap) {
		this.unitMap = unitMap;
	}
	
	public Set<String> keySet() {
		return valueMap.keySet();
	}
	
	/**
	 * The value is always stored, but a unit only when it is non-empty, so a later put without a
	 * unit keeps the unit stored before it for that key.
	 */
	public void put(String key, String value, String unit) {
		valueMap.put(key, value);
		if (unit != null && !unit.equals("")) {
			unitMap.put(key, unit);
		}
	}
	
	public String getValue(String key) {
		return valueMap.get(key);
	}
	
	public String getUnit(String key) {
		return unitMap.get(key);
	}

	public Date getDateTime() {
		return dateTime;
	}

	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}
	
	@Override
	public String toString( ) {
		// Only value keys are walked, so a unit stored without a value is never printed.
		Set<String> keys = valueMap.keySet();
		
		StringBuilder sb = new StringBuilder( );
		sb.append("dateTime=");
		
		if (dateTime != null) {
			// Formats in the JVM default time zone, unlike DataTypeDTM.getFormatDTM, which uses
			// GMT.
			SimpleDateFormat hl7DateTime = new SimpleDateFormat("yyyyMMddHHmmssZ");
			sb.append(hl7DateTime.format(dateTime));
		}
		sb.append("\n");
		
		for (String key : keys) {
			String value = valueMap.get(key);
			String unit = unitMap.get(key);
			
			if (value == null) value = "";
			if (unit == null) unit = "";
			
		sb.append("");
		sb.append(key);
		sb.append("=");
		sb.append(value);
		sb.append("[");
		sb.append(unit);
		sb.append("]\n");
		}
		return sb. toString( );
	}
}
