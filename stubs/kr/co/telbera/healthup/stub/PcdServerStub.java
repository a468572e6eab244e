/*
 * Stand-in for the servers the library talks to, which can't be had here: the STS (a sign-in
 * service, so a plain stand-in that knows one account) and the Device Observation Consumer.
 * It serves HTTPS on 127.0.0.1, on a free port, with the self-signed certificate for localhost
 * and 127.0.0.1 in stubs/localhost.p12, reads each request with the library's SoapMessage and
 * answers by the request's body:
 * - RequestSecurityToken: checks the UsernameToken's password digest; right, a SAML assertion
 *   with a fresh ID; wrong, a Fault.
 * - CreateSequence, CloseSequence, TerminateSequence: their WS-RM responses.
 * - CommunicatePCDData: the HL7 ACK that the library's HL7Message builds for the message.
 * A request carrying an assertion that it did not issue, or a Sequence that it did not hand
 * out, gets a Fault. A test may set dropCloseSequence: CloseSequence then gets a 404 with no body,
 * as when its reply is lost.
 */
package kr.co.telbera.healthup.stub;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Instant;
import java.util.Base64;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import kr.co.telbera.healthup.common.hl7.HL7Exception;
import kr.co.telbera.healthup.common.hl7.HL7Message;
import kr.co.telbera.healthup.common.utils.PCDUtil;
import kr.co.telbera.healthup.common.ws.android.PCDConfig;
import kr.co.telbera.healthup.common.ws.soap.Body;
import kr.co.telbera.healthup.common.ws.soap.Envelope;
import kr.co.telbera.healthup.common.ws.soap.Fault;
import kr.co.telbera.healthup.common.ws.soap.SoapMessage;
import kr.co.telbera.healthup.common.ws.soap.pcd.CommunicatePCDDataResponse;
import kr.co.telbera.healthup.common.ws.soap.rm.WsrmCloseSequenceResponse;
import kr.co.telbera.healthup.common.ws.soap.rm.WsrmCreateSequenceResponse;
import kr.co.telbera.healthup.common.ws.soap.rm.WsrmTerminateSequenceResponse;
import kr.co.telbera.healthup.common.ws.soap.saml.SamlAssertion;
import kr.co.telbera.healthup.common.ws.soap.security.WsseSecurity;
import kr.co.telbera.healthup.common.ws.soap.security.WsseUsernameToken;
import kr.co.telbera.healthup.common.ws.soap.trust.WstRequestSecurityTokenResponse;

public class PcdServerStub {

	private static final String KEYSTORE = "stubs/localhost.p12";
	private static final char[] KEYSTORE_PASSWORD = "healthup".toCharArray();

	private final String application;
	private final String username;
	private final String password;
	private final Set<String> issuedAssertions = ConcurrentHashMap.newKeySet();
	private final Set<String> sequences = ConcurrentHashMap.newKeySet();
	private final HttpsServer server;
	public volatile boolean dropCloseSequence;

	/**
	 * @param application the consumer's application name (MSH-3 of its ACK)
	 * @param username the STS's one account
	 * @param password its password
	 */
	public PcdServerStub(String application, String username, String password) throws Exception {
		this.application = application;
		this.username = username;
		this.password = password;
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The stub's key, trusting its own certificate: the server's context, and the one its callers give PCDConfig. */
	public static SSLContext sslContext() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			keyStore.load(in, KEYSTORE_PASSWORD);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, KEYSTORE_PASSWORD);
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(keyStore);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		return context;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Envelope response;
		try {
			response = answer(SoapMessage.inputStreamToSoap(exchange.getRequestBody()));
		} catch (Exception e) {
			response = fault("soapenv:Receiver", null, e.toString());
		}
		if (response == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = SoapMessage.soapToString(response).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", PCDConfig.HTTP_CONTENT_TYPE);
		exchange.sendResponseHeaders(response.getBody().getFault() == null ? 200 : 500, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private Envelope answer(Envelope request) throws Exception {
		Body body = request.getBody();
		WsseSecurity security = request.getHeader().getWsseSecurity();
		Envelope response = new Envelope();

		if (body.getWstRequestSecurityToken() != null) {
			WsseUsernameToken token = security == null ? null : security.getWsseUsernameToken();
			if (token == null || !username.equals(token.getUsername()) || !token.getPassword().equals(
					PCDUtil.getPasswordDigest(password, Base64.getDecoder().decode(token.getNonce()), token.getCreated()))) {
				return fault("soapenv:Sender", "wsse:FailedAuthentication", "The security token could not be authenticated");
			}
			SamlAssertion assertion = new SamlAssertion();
			assertion.setId("_" + UUID.randomUUID());
			assertion.setIssueInstant(Instant.now().toString());
			assertion.setIssuer("HealthUp STS stub");
			issuedAssertions.add(assertion.getId());
			WstRequestSecurityTokenResponse tokenResponse = new WstRequestSecurityTokenResponse();
			tokenResponse.setSamlAssertion(assertion);
			response.getBody().setWstRequestSecurityTokenResponse(tokenResponse);
			return response;
		}

		if (security != null && security.getSamlAssertion() != null
				&& !issuedAssertions.contains(security.getSamlAssertion().getId())) {
			return fault("soapenv:Sender", "wsse:InvalidSecurityToken", "The assertion was not issued by the STS");
		}
		if (request.getHeader().getWsrmSequence() != null
				&& !sequences.contains(request.getHeader().getWsrmSequence().getIdentifier())) {
			return fault("soapenv:Sender", "wsrm:UnknownSequence", "The sequence was not created here");
		}

		if (body.getWsrmCreateSequence() != null) {
			WsrmCreateSequenceResponse created = new WsrmCreateSequenceResponse();
			created.setIdentifier(PCDUtil.makeUUID());
			sequences.add(created.getIdentifier());
			response.getBody().setWsrmCreateSequenceResponse(created);
		} else if (body.getCommunicatePCDData() != null) {
			HL7Message message = new HL7Message(application);
			try {
				message.setHL7RequestMessage(body.getCommunicatePCDData().getValue());
			} catch (HL7Exception e) {
				message.setError(e);
			}
			CommunicatePCDDataResponse ack = new CommunicatePCDDataResponse();
			ack.setValue(message.getHL7ResponseMessage());
			response.getBody().setCommunicatePCDDataResponse(ack);
		} else if (body.getWsrmCloseSequence() != null) {
			if (dropCloseSequence) {
				return null;
			}
			WsrmCloseSequenceResponse closed = new WsrmCloseSequenceResponse();
			closed.setIdentifier(body.getWsrmCloseSequence().getIdentifier());
			// Closing does not mark the sequence closed, so later messages on it are still
			// answered, unlike a WS-RM destination, which refuses them with a SequenceClosed
			// fault.
			response.getBody().setWsrmCloseSequenceResponse(closed);
		} else if (body.getWsrmTerminateSequence() != null) {
			WsrmTerminateSequenceResponse terminated = new WsrmTerminateSequenceResponse();
			terminated.setIdentifier(body.getWsrmTerminateSequence().getIdentifier());
			// Terminating does not forget the identifier, so the sequence still passes the check
			// above, whereas a WS-RM destination treats a terminated sequence as unknown.
			response.getBody().setWsrmTerminateSequenceResponse(terminated);
		} else {
			return fault("soapenv:Sender", null, "Unknown request");
		}
		return response;
	}

	private static Envelope fault(String code, String subcode, String reason) {
		Fault fault = new Fault();
		fault.setCode(code);
		fault.setSubcode(subcode);
		fault.setReason(reason);
		Envelope envelope = new Envelope();
		envelope.getBody().setFault(fault);
		return envelope;
	}
}
