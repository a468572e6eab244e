/*
 * Checks the display helpers: measure-date strings turned into formatted text and into a Date,
 * unit codes mapped to short labels, and a blood-pressure reading printed to standard output. The
 * printing is tested by swapping System.out for an in-memory stream and searching the captured
 * text.
 */
package kr.co.telbera.healthup.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

import kr.co.telbera.healthup.common.device.BloodPressureMonitorDevice;
import kr.co.telbera.healthup.common.device.vo.ObservationResult;
import kr.co.telbera.healthup.common.hl7.DataTypeDTM;
import kr.co.telbera.healthup.common.hl7.HL7Constants.Unit;

/** Showing a reading. */
public class HealthUpUtilTest {

	@Test
	public void convertsTheMeasureDate() {
		assertEquals("2026-12-10 09:30:05", HealthUpUtil.toStringMeasureDT("20261210093005"));
		// Twelve digits, without seconds, give null; only the fourteen-digit form is shown to
		// convert.
		assertNull(HealthUpUtil.toStringMeasureDT("202612100930"));

		Calendar cal = Calendar.getInstance();
		// The fields are read through a Calendar in the default zone, so they match the digits
		// only if the string is parsed in that same zone.
		cal.setTime(HealthUpUtil.toDateMeasureDT("20261210093005"));
		assertEquals(2026, cal.get(Calendar.YEAR));
		assertEquals(Calendar.DECEMBER, cal.get(Calendar.MONTH));
		assertEquals(10, cal.get(Calendar.DAY_OF_MONTH));
		assertEquals(9, cal.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, cal.get(Calendar.MINUTE));
		assertEquals(5, cal.get(Calendar.SECOND));
		assertNull(HealthUpUtil.toDateMeasureDT(null));
	}

	@Test
	public void displaysUnits() {
		assertEquals("kg", HealthUpUtil.getUnitDisplay(Unit.MDC_DIM_KILO_G));
		assertEquals("mmHg", HealthUpUtil.getUnitDisplay(Unit.MDC_DIM_MMHG));
		// A null unit gives an empty label, not null.
		assertEquals("", HealthUpUtil.getUnitDisplay(null));
	}

	@Test
	public void printsAReadingWithItsValuesAndUnits() {
		ObservationResult result = new ObservationResult();
		Date now = new Date();
		result.setDateTime(now);
		result.put(BloodPressureMonitorDevice.MDC_PRESS_BLD_NONINV_SYS, "121", Unit.MDC_DIM_MMHG);
		result.put(BloodPressureMonitorDevice.MDC_PRESS_BLD_NONINV_DIA, "79", Unit.MDC_DIM_MMHG);
		result.put(BloodPressureMonitorDevice.MDC_PRESS_BLD_NONINV_MEAN, "93", Unit.MDC_DIM_MMHG);
		result.put(BloodPressureMonitorDevice.MDC_PULS_RATE_NON_INV, "64", Unit.MDC_DIM_BEAT_PER_MIN);

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush ensures every println reaches the buffer before it is read.
		System.setOut(new PrintStream(printed, true));
		try {
			BloodPressureMonitorDevice.printObservationResult(result);
		} finally {
			// Restoring in finally keeps later tests printing to the real console even if printing
			// throws.
			System.setOut(out);
		}
		String text = printed.toString();
		// The time line must match DTM formatting of the same Date that was set on the reading.
		assertTrue(text, text.contains("Time : " + DataTypeDTM.getFormatDTM(now)));
		assertTrue(text, text.contains("Systolic of 121 [mmHg]"));
		assertTrue(text, text.contains("Diastolic of 79 [mmHg]"));
		assertTrue(text, text.contains("Mean of 93 [mmHg]"));
		assertTrue(text, text.contains("PulseRate of 64 [bpm]"));
	}
}
