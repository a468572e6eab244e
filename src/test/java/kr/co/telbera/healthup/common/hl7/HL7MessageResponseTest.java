/*
 * Parses ACK text as a sender receives it, reading MSH, MSA and ERR fields. An ACK that lacks MSA
 * must be refused with the segment-sequence error code.
 */
package kr.co.telbera.healthup.common.hl7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The sender's side: read the consumer's ACK. */
public class HL7MessageResponseTest {

	/**
	 * Shared MSH ending in the profile identifier and a carriage return. Each test appends its MSA
	 * and optional ERR after it.
	 */
	private static final String MSH = "MSH|^~\\&|DOC||HealthUp||20261210101010+0000||ACK^R01^ACK|CTRL1|P|2.6|||NE|AL|||||"
			+ SegmentMSH.MESSAGE_PROFILE_IDENTIFIER + "\r";

	@Test
	public void readsAnAcceptedAck() throws Exception {
		HL7MessageResponse response = new HL7MessageResponse(MSH + "MSA|AA|REQ1\r");
		assertEquals("DOC", response.getSendingApplication());
		assertEquals("HealthUp", response.getReceivingApplication());
		assertEquals("CTRL1", response.getMessageControlId());
		assertEquals("AA", response.getAcknowledgementCode());
		assertEquals("REQ1", response.getRequestMessageControlId());
		// An accepted ACK has no ERR segment, so the getter returns null.
		assertNull(response.getSegmentERR());
	}

	@Test
	public void readsAnErrorAckWithItsErr() throws Exception {
		HL7MessageResponse response = new HL7MessageResponse(
				MSH + "MSA|AE|REQ1\rERR||Field MSH.10 Message Control Id|101^Required field missing|E\r");
		assertEquals("AE", response.getAcknowledgementCode());
		assertEquals("Field MSH.10 Message Control Id", response.getErrorLocation());
		// The coded element keeps its caret and comes back as raw text, not split into parts.
		assertEquals("101^Required field missing", response.getHl7ErrorCode());
		assertEquals("E", response.getSeverity());
	}

	@Test
	public void anAckWithoutMsaIsASegmentSequenceError() throws Exception {
		try {
			new HL7MessageResponse(MSH);
			fail();
		} catch (HL7Exception e) {
			assertEquals(HL7Exception.ERROR_CODE_SEGMENT_SEQUENCE_ERROR, e.getErrorCode());
		}
	}
}
