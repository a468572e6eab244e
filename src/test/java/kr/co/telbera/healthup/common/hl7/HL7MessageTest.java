/*
 * Plays the consumer. One weighing-scale message is built per test instance and then fed back,
 * intact or edited by string replacement, to a fresh HL7Message that parses it and renders the
 * ACK. Parse errors are caught and set on the message, so each test reads the ACK's MSA code and
 * ERR segment. The assertions show that codes under 200 give AE and codes from 200 up give AR.
 */
package kr.co.telbera.healthup.common.hl7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;

import kr.co.telbera.healthup.common.device.WeighingScaleDevice;
import kr.co.telbera.healthup.common.device.vo.ObservationResult;
import kr.co.telbera.healthup.common.utils.PCDUtil;
import kr.co.telbera.healthup.common.ws.android.PCDConfig;

/** The consumer's side: parse a PCD-01 message and answer with an ACK. */
public class HL7MessageTest {

	private final HL7Message sent;
	private final String text;
	private final String controlId;

	public HL7MessageTest() {
		// No date of birth is given, so the PID birth field stays empty; the first test relies on
		// this.
		PCDConfig config = new PCDConfig("https://WanReceiver/pcd", null, "https://WanReceiver/sts",
				"alice", "secret", "HealthUp", "Telbera", "P0001", "Gil-dong", "Hong", null, "F");
		ObservationResult reading = new ObservationResult();
		reading.setDateTime(new Date());
		reading.put(WeighingScaleDevice.MDC_MASS_BODY_ACTUAL, "70.2", HL7Constants.Unit.MDC_DIM_KILO_G);
		sent = PCDUtil.makeHL7Message(WeighingScaleDevice.MDC_DEV_SPEC_PROFILE_SCALE, "DEV1", "M-100", "Telbera",
				Collections.singletonList(reading), config);
		text = sent.toString();
		controlId = sent.getSegmentMSH().getMessageControlId();
	}

	/** What a consumer does with a request: an HL7Exception becomes the ACK's error. */
	private static String[] ack(String request) throws Exception {
		// The argument becomes the sending application in the ACK's MSH, as the first test checks.
		HL7Message msg = new HL7Message("DOC");
		try {
			msg.setHL7RequestMessage(request);
		} catch (HL7Exception e) {
			// Recording the exception turns the response into an error ACK instead of letting the
			// exception escape.
			msg.setError(e);
		}
		// Segments are split on carriage returns: index 1 is MSA and index 2, when present, is
		// ERR.
		return msg.getHL7ResponseMessage().split("\r");
	}

	@Test
	public void acceptsAMessageWithoutDateOfBirth() throws Exception {
		// Without a birth date, the field between the name and the sex is empty.
		assertTrue(text, text.contains("\rPID|||P0001^^^Telbera^PI||Hong^Gil-dong^^^^^L|||F|\r"));
		HL7Message msg = new HL7Message("DOC");
		msg.setHL7RequestMessage(text);
		assertEquals(null, msg.getSegmentPID().getDateOfBirth());
		assertEquals("Gil-dong", msg.getSegmentPID().getPatientName().getGivenName());
		// The reading is the last OBX in the list fetched with index 1.
		assertEquals("70.2", msg.getSegmentOBXList(1).get(msg.getSegmentOBXList(1).size() - 1).getObservationValue());

		String[] ack = ack(text);
		// A valid message gets exactly MSH and MSA, with no ERR.
		assertEquals(2, ack.length);
		assertTrue(ack[0], ack[0].startsWith("MSH|^~\\&|DOC||HealthUp||"));
		assertTrue(ack[0], ack[0].contains("|ACK^R01^ACK|" + controlId + "|P|2.6|"));
		assertEquals("MSA|AA|" + controlId, ack[1]);
	}

	@Test
	public void errorsUnder200AnswerAEWithTheirCodeAndLocation() throws Exception {
		// With MSH-10 blanked there is no control id to echo, so MSA carries a fixed placeholder
		// id.
		String[] ack = ack(text.replace("|" + controlId + "|", "||"));
		assertEquals("MSA|AE|MSG9999", ack[1]);
		assertEquals("ERR||Field MSH.10 Message Control Id|101^Required field missing|E", ack[2]);

		ack = ack(text.replace("|" + SegmentMSH.MESSAGE_PROFILE_IDENTIFIER, ""));
		assertEquals("MSA|AE|" + controlId, ack[1]);
		assertEquals("ERR||Field MSH.21 Message Profile Identifier|101^Required field missing|E", ack[2]);

		// Numbering the OBR 2 instead of 1 is a segment-sequence error reported with no field
		// location.
		ack = ack(text.replace("OBR|1|", "OBR|2|"));
		assertEquals("MSA|AE|" + controlId, ack[1]);
		assertEquals("ERR|||100^Segment sequence error|E", ack[2]);

		// Changing one OBX value type from CWE to ST is a data-type error located at that OBX.
		ack = ack(text.replace("|CWE|68220^MDC_TIME_SYNC_PROTOCOL^MDC|", "|ST|68220^MDC_TIME_SYNC_PROTOCOL^MDC|"));
		assertEquals("MSA|AE|" + controlId, ack[1]);
		assertEquals("ERR||OBX_0.2|102^Data type error|E", ack[2]);
	}

	@Test
	public void errorsFrom200AnswerAR() throws Exception {
		String[] ack = ack(text.replace("|2.6|", "|2.5|"));
		assertEquals("MSA|AR|" + controlId, ack[1]);
		assertEquals("ERR||Field MSH.12 Version ID|203^Unsupported version id|E", ack[2]);

		ack = ack(text.replace("|P|2.6|", "|X|2.6|"));
		assertEquals("MSA|AR|" + controlId, ack[1]);
		assertEquals("ERR||Field MSH.11 Processing ID|202^Unsupported processing id|E", ack[2]);

		// An empty request has no MSH to answer from. The ACK therefore uses a fallback receiving
		// application, the placeholder control id and error 207 with AR.
		ack = ack("");
		assertTrue(ack[0], ack[0].startsWith("MSH|^~\\&|DOC||Unkown||"));
		assertEquals("MSA|AR|MSG9999", ack[1]);
		assertEquals("ERR|||207^Application internal error|E", ack[2]);
	}
}
