/*
 * Runs PCDSendTask against a PcdServerStub that is started before and stopped after each test,
 * sending one thermometer reading. The callback sets fields that the tests check once the task has
 * finished and the main looper is idled. start always fires, then either fail, or success with the
 * parsed ACK. The scenarios are reliable messaging with sequence SSL, a dropped close-sequence
 * reply, a wrong STS password, and security turned off.
 */
package kr.co.telbera.healthup.common.ws.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import kr.co.telbera.healthup.common.device.ThermometerDevice;
import kr.co.telbera.healthup.common.device.vo.ObservationResult;
import kr.co.telbera.healthup.common.hl7.HL7Constants.Unit;
import kr.co.telbera.healthup.common.hl7.HL7Message;
import kr.co.telbera.healthup.common.hl7.HL7MessageResponse;
import kr.co.telbera.healthup.common.utils.PCDUtil;
import kr.co.telbera.healthup.stub.PcdServerStub;

/** Sending a PCD-01 message to the stub's STS and Device Observation Consumer, with Robolectric as the host. */
@RunWith(RobolectricTestRunner.class)
public class PCDSendTaskTest {

	private PcdServerStub stub;
	private HL7Message sent;
	private boolean started;
	private boolean failed;
	private HL7MessageResponse ack;

	@Before
	public void startStub() throws Exception {
		// The first argument becomes the ACK's sending application, as the first test checks. The
		// stub then accepts tokens only for the username and password given here.
		stub = new PcdServerStub("DOC", "alice", "secret");
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	/**
	 * Only the STS password varies between tests; every other value stays the same.
	 */
	private PCDConfig config(String stsPassword) throws Exception {
		PCDConfig config = new PCDConfig("https://WanReceiver/pcd", PcdServerStub.sslContext(), "https://WanReceiver/sts",
				"alice", stsPassword, "HealthUp", "Telbera", "P0001", "Gil-dong", "Hong", "19800101", "M");
		config.testSetContext("localhost:" + stub.getPort());
		return config;
	}

	private void send(PCDConfig config) throws Exception {
		ObservationResult reading = new ObservationResult();
		reading.setDateTime(new Date());
		reading.put(ThermometerDevice.MDC_TEMP_BODY, "36.6", Unit.MDC_DIM_DEGC);
		sent = PCDUtil.makeHL7Message(ThermometerDevice.MDC_DEV_SPEC_PROFILE_TEMP, "DEV1", "T-1", "Telbera",
				Collections.singletonList(reading), config);

		PCDSendTask task = new PCDSendTask();
		task.setConfig(config);
		// JUnit makes a new instance for each test, so these flags and the ack start unset every
		// time.
		task.setCallback(new PCDConfig.Callback() {
			public void start() { started = true; }
			public void fail() { failed = true; }
			public void success(HL7MessageResponse response) { ack = response; }
		});
		task.execute(sent);
		task.get(60, TimeUnit.SECONDS);
		// Idling runs the callbacks posted to the main thread. started must be true in every
		// scenario, including the failing one.
		ShadowLooper.idleMainLooper();
		assertTrue(started);
	}

	@Test
	public void sendsThroughTheStsAndASequenceAndGetsAnAcceptAck() throws Exception {
		PCDConfig config = config("secret");
		config.setRm(true);
		config.setUsesSequenceSSL(true);
		send(config);

		assertFalse(failed);
		assertEquals("AA", ack.getAcknowledgementCode());
		assertEquals(sent.getSegmentMSH().getMessageControlId(), ack.getRequestMessageControlId());
		assertEquals("DOC", ack.getSendingApplication());
		// Nothing the task logs may contain a Password element or the SAML Assertion.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PCDSendTask")) {
			assertFalse(item.msg, item.msg.contains("Password") || item.msg.contains("Assertion"));
		}
	}

	@Test
	public void aLostCloseSequenceReplyKeepsTheAck() throws Exception {
		PCDConfig config = config("secret");
		config.setRm(true);
		// The stub drops its reply to closing the sequence; the ACK already received must still
		// count as success.
		stub.dropCloseSequence = true;
		send(config);

		assertFalse(failed);
		assertEquals("AA", ack.getAcknowledgementCode());
	}

	@Test
	public void aWrongPasswordFails() throws Exception {
		send(config("wrong"));

		assertTrue(failed);
		// A rejected token means no ACK ever reaches the callback.
		assertNull(ack);
	}

	@Test
	public void withoutSecurityNoTokenIsAskedFor() throws Exception {
		PCDConfig config = config("wrong");
		// With security off no token is requested, so the wrong password is never checked and the
		// send succeeds.
		config.setSecure(false);
		send(config);

		assertFalse(failed);
		assertEquals("AA", ack.getAcknowledgementCode());
	}
}
