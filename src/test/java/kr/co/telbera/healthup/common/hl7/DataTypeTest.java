/*
 * Checks that the HL7 DTM, CX and XPN data types print valid text back unchanged, and that
 * malformed input raises an HL7Exception carrying the data-type error code.
 */
package kr.co.telbera.healthup.common.hl7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DataTypeTest {

	@Test
	public void dtmParsesAndFormatsWithAndWithoutZoneAndFraction() {
		// Date only, seconds with a zone, fractional seconds with a zone, and minute precision
		// with a negative offset all print back exactly as parsed.
		assertEquals("19800101", new DataTypeDTM("19800101").toString());
		assertEquals("20261210101010+0900", new DataTypeDTM("20261210101010+0900").toString());
		assertEquals("20261210101010.123+0900", new DataTypeDTM("20261210101010.123+0900").toString());
		assertEquals("202612101010-0530", new DataTypeDTM("202612101010-0530").toString());
	}

	/**
	 * Fails if construction succeeds. The input string is the assertion message, so a failing case
	 * names itself.
	 */
	private static void assertRefused(String dtm) {
		try {
			new DataTypeDTM(dtm);
			fail(dtm);
		} catch (HL7Exception e) {
			assertEquals(dtm, HL7Exception.ERROR_CODE_DATA_TYPE_ERROR, e.getErrorCode());
		}
	}

	@Test
	public void dtmRefusesWhatItsFormatForbids() {
		// Too short, month 13, a letter in the day, and a three-digit zone offset.
		assertRefused("198");
		assertRefused("19801301");
		assertRefused("19801a01");
		assertRefused("20261210101010+090");
	}

	@Test
	public void cxAndXpnReadTheirComponents() {
		DataTypeCX cx = new DataTypeCX("P0001^^^Telbera^PI");
		assertEquals("P0001", cx.getIdNumber());
		assertEquals("Telbera", cx.getAssigningAuthority());
		assertEquals("PI", cx.getIdentifierTypeCode());
		assertEquals("P0001^^^Telbera^PI", cx.toString());
		// A CX with four components prints without the trailing identifier-type separator.
		assertEquals("P0001^^^Telbera", new DataTypeCX("P0001^^^Telbera").toString());

		DataTypeXPN xpn = new DataTypeXPN("Hong^Gil-dong^^^^^L^A");
		assertEquals("Hong", xpn.getFamilyName());
		assertEquals("Gil-dong", xpn.getGivenName());
		assertEquals("Hong^Gil-dong^^^^^L^A", xpn.toString());
		// Built from parts with nulls, the XPN prints its empty trailing components and no
		// name-type code.
		assertEquals("Hong^Gil-dong^^^^^", new DataTypeXPN("Hong", "Gil-dong", null, null).toString());
	}

	@Test
	public void cxAndXpnRefuseTooFewComponents() {
		try {
			// Three CX components are refused, while the four accepted above pass. Six XPN
			// components are refused, while seven and eight pass.
			new DataTypeCX("P0001^^Telbera");
			fail();
		} catch (HL7Exception e) {
			assertEquals(HL7Exception.ERROR_CODE_DATA_TYPE_ERROR, e.getErrorCode());
		}
		try {
			new DataTypeXPN("Hong^Gil-dong^^^^L");
			fail();
		} catch (HL7Exception e) {
			assertEquals(HL7Exception.ERROR_CODE_DATA_TYPE_ERROR, e.getErrorCode());
		}
	}
}
