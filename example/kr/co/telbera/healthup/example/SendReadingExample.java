/*
 * Builds two body-mass readings into one HL7 message, sends it with PCDSendTask to a local
 * PcdServerStub, and prints what the callback reports. The config is pointed at the stub's port
 * and reliable messaging is turned on. The message is then built from the config's patient fields.
 * The task runs in the background, get waits for it, and idling the main looper runs work the task
 * posted to the main thread, such as the callback that prints the ACK or the failure. The stub is
 * stopped in finally, so it is shut down even when sending throws.
 */
package kr.co.telbera.healthup.example;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import kr.co.telbera.healthup.common.device.WeighingScaleDevice;
import kr.co.telbera.healthup.common.device.vo.ObservationResult;
import kr.co.telbera.healthup.common.hl7.HL7Constants.Unit;
import kr.co.telbera.healthup.common.hl7.HL7Message;
import kr.co.telbera.healthup.common.hl7.HL7MessageResponse;
import kr.co.telbera.healthup.common.utils.PCDUtil;
import kr.co.telbera.healthup.common.ws.android.PCDConfig;
import kr.co.telbera.healthup.common.ws.android.PCDSendTask;
import kr.co.telbera.healthup.stub.PcdServerStub;

/**
 * The library's example: two weighing-scale readings sent with PCDSendTask, through the STS and
 * a WS-RM sequence, to the stub servers (stubs/), and the ACK that comes back. Robolectric hosts
 * the AsyncTask. Run it with: mvn -B test -Dtest=SendReadingExample
 */
@RunWith(RobolectricTestRunner.class)
public class SendReadingExample {

	@Test
	public void sendReadings() throws Exception {
		PcdServerStub servers = new PcdServerStub("HealthUpDOC", "alice", "secret");
		try {
			PCDConfig config = new PCDConfig("https://WanReceiver/pcd", PcdServerStub.sslContext(),
					"https://WanReceiver/sts", "alice", "secret", "HealthUp", "Telbera", "P0001",
					"Gil-dong", "Hong", "19800101", "M");
			// Points the config at the port of the running stub instead of the hosts written in
			// its URLs.
			config.testSetContext("localhost:" + servers.getPort());
			config.setRm(true);

			List<ObservationResult> readings = new ArrayList<ObservationResult>();
			// Each pass makes one ObservationResult, so the message carries two readings, each
			// stamped with the current time.
			for (String kg : new String[] { "70.4", "70.1" }) {
				ObservationResult reading = new ObservationResult();
				reading.setDateTime(new Date());
				reading.put(WeighingScaleDevice.MDC_MASS_BODY_ACTUAL, kg, Unit.MDC_DIM_KILO_G);
				readings.add(reading);
			}
			final HL7Message message = PCDUtil.makeHL7Message(WeighingScaleDevice.MDC_DEV_SPEC_PROFILE_SCALE,
					"SCALE-01", "WS-100", "Telbera", readings, config);

			PCDSendTask task = new PCDSendTask();
			task.setConfig(config);
			task.setCallback(new PCDConfig.Callback() {
				public void start() {
					System.out.println("Sending " + message.getSegmentMSH().getMessageControlId());
				}

				public void fail() {
					System.out.println("Sending failed");
				}

				public void success(HL7MessageResponse ack) {
					System.out.println("ACK " + ack.getAcknowledgementCode() + " for " + ack.getRequestMessageControlId()
							+ " from " + ack.getSendingApplication());
				}
			});
			task.execute(message);
			// get blocks for up to sixty seconds while the background send runs. Callbacks posted
			// to the main thread run only after the looper is idled on the next line.
			task.get(60, TimeUnit.SECONDS);
			ShadowLooper.idleMainLooper();
		} finally {
			servers.stop();
		}
	}
}
