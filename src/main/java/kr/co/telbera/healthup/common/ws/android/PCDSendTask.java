/*
 * Sends one HL7 message to a PCD SOAP endpoint on an AsyncTask background thread and reports the
 * outcome through a PCDConfig.Callback. doInBackground runs up to five steps in a fixed order.
 * First, when the config is secure, it obtains a SAML assertion from an STS. Second, when reliable
 * messaging is on, it opens a WS-RM sequence. It then sends CommunicatePCDData, closes the
 * sequence (or terminates it if closing fails), and parses the reply. Each step builds an Envelope
 * with one of the getRequest* builders and posts it through callHttpsSoap; config and callback
 * must be set before execute is called.
 */
package kr.co.telbera.healthup.common.ws.android;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import kr.co.telbera.healthup.common.hl7.HL7Message;
import kr.co.telbera.healthup.common.hl7.HL7MessageResponse;
import kr.co.telbera.healthup.common.utils.PCDUtil;
import kr.co.telbera.healthup.common.ws.soap.Body;
import kr.co.telbera.healthup.common.ws.soap.Envelope;
import kr.co.telbera.healthup.common.ws.soap.Header;
import kr.co.telbera.healthup.common.ws.soap.SoapMessage;
import kr.co.telbera.healthup.common.ws.soap.pcd.CommunicatePCDData;
import kr.co.telbera.healthup.common.ws.soap.rm.WsrmCloseSequence;
import kr.co.telbera.healthup.common.ws.soap.rm.WsrmCreateSequence;
import kr.co.telbera.healthup.common.ws.soap.rm.WsrmSequence;
import kr.co.telbera.healthup.common.ws.soap.rm.WsrmSequenceAcknowledgement;
import kr.co.telbera.healthup.common.ws.soap.rm.WsrmTerminateSequence;
import kr.co.telbera.healthup.common.ws.soap.saml.SamlAssertion;
import kr.co.telbera.healthup.common.ws.soap.security.WsseSecurity;
import kr.co.telbera.healthup.common.ws.soap.security.WsseUsernameToken;
import kr.co.telbera.healthup.common.ws.soap.trust.WstRequestSecurityToken;
import kr.co.telbera.healthup.common.ws.soap.trust.WstRequestSecurityTokenResponse;

public class PCDSendTask extends AsyncTask<HL7Message, Integer, HL7MessageResponse> {
	/**
	 * Log tag shared by all Log calls in this task.
	 */
	private static final String TAG = PCDSendTask.class.getSimpleName();
	
	/**
	 * Endpoint URLs, SSL context, STS credentials and the secure/RM switches; read on the
	 * background thread, so set it before execute.
	 */
	private PCDConfig 			config 		= null;
	/**
	 * Receives start before the work begins and then either success or fail once it ends;
	 * onPreExecute calls it unconditionally.
	 */
	private PCDConfig.Callback 	callback 	= null;
	/**
	 * Overwritten with params[0] when the task runs, so the message sent is always the one passed
	 * to execute.
	 */
	private HL7Message 			msg			= null;

	@Override
	protected HL7MessageResponse doInBackground(HL7Message... params) {
		msg = params[0];
		// Without config or callback the task returns null at once, before any network call.
		if (config == null || callback == null) {
			return null;
		}
		
		// The assertion stays null when security is off, and the builders then omit the
		// WS-Security header.
		SamlAssertion samlAssertion		= null;
		// rmAddress, rmIdentifierSender and rmIdentifierReceiver stay null unless reliable
		// messaging is enabled; the receiver identifier is set only from a successful
		// CreateSequence response.
		String rmAddress = null;
		String rmIdentifierSender		= null;
		String rmIdentifierReceiver		= null;
		// Only one application message is sent per sequence, so the message number stays 1. That
		// makes the acknowledgement range and the last message number both 1.
		int rmMsgNumber					= 1;
		
		boolean isError = false;
		try {
			// 1. getRequestSecurityToken
			if (config.isSecure()) {
				Envelope request = getRequestSecurityToken();
				Envelope response = callHttpsSoap(request);
				
				// A SOAP fault aborts the task through the outer catch. A reply without a token
				// response or without an assertion only sets isError, so the task returns null
				// without logging an exception.
				if (response.getBody().getFault() != null) {
					throw new RuntimeException("getRequestSecurityToken ERROR");
				} else {
					WstRequestSecurityTokenResponse wstRequestSecurityTokenResponse = response.getBody().getWstRequestSecurityTokenResponse();
					if (wstRequestSecurityTokenResponse != null) {
						samlAssertion = wstRequestSecurityTokenResponse.getSamlAssertion();
						if (samlAssertion == null) {
							isError = true;
						}
					} else {
						isError = true;
					}
					
				}
			}
			
			if (isError) {
				return null;
			}
			
			// 2. CreateSequence
			if (config.isRm()) {
				// A fresh UUID for the anonymous reply address and another for the sender's
				// sequence identifier, generated per task.
				rmAddress = PCDUtil.makeUUID();
				rmIdentifierSender = PCDUtil.makeUUID();
				
				Envelope rmRequest = getRequestCreateSequence(samlAssertion, rmAddress, rmIdentifierSender);
				Envelope rmResponse = callHttpsSoap(rmRequest);
				
				// On a fault the receiver identifier is still null, so the TerminateSequence
				// builder falls back to the sender identifier in its body.
				if (rmResponse.getBody().getFault() != null) {
					// 2-1. TerminateSequence
					Envelope rmTerminateRequest = getRequestTerminateSequence(samlAssertion, rmAddress, rmIdentifierSender, rmIdentifierReceiver, rmMsgNumber);
					callHttpsSoap(rmTerminateRequest);
					
					return null;
				} else {
					if (rmResponse.getBody().getWsrmCreateSequenceResponse() == null) {
						throw new RuntimeException("CreateSequenceResponse is null");
					}
					// The server-issued identifier is what later tags the data message and closes
					// the sequence.
					rmIdentifierReceiver = rmResponse.getBody().getWsrmCreateSequenceResponse().getIdentifier();
				}
			}
			
			// 3. communicatePCDData
			Envelope request = getRequest(samlAssertion, msg, rmIdentifierReceiver, rmMsgNumber);
			// A null response here still lets the close step run, so an opened sequence is shut
			// down before the null result is returned.
			Envelope response = callHttpsSoap(request);
			
			// 4. closeSequence
			if (config.isRm() && rmIdentifierReceiver != null) {
				Envelope rmRequest = getRequestCloseSequence(samlAssertion, rmAddress, rmIdentifierSender, rmIdentifierReceiver, rmMsgNumber);
				Envelope rmResponse = callHttpsSoap(rmRequest);
				
				// A null close reply (transport error, 404 or empty body) is treated like a fault,
				// and TerminateSequence is sent instead.
				if (rmResponse == null || rmResponse.getBody().getFault() != null) {
					// 4-1. TerminateSequence
					Envelope rmTerminateRequest = getRequestTerminateSequence(samlAssertion, rmAddress, rmIdentifierSender, rmIdentifierReceiver, rmMsgNumber);
					callHttpsSoap(rmTerminateRequest);
				}
			}
			
			// 5. Response parsing
			if (response == null) {
				return null;
			} else {
				// Assumes the reply carries a CommunicatePCDDataResponse; its value string becomes
				// the HL7 response text.
				String result = response.getBody().getCommunicatePCDDataResponse().getValue();
				return new HL7MessageResponse(result);
			}
		} catch (Exception e) {
			Log.e(TAG, "PcdSoapThread run", e);
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(HL7MessageResponse result) {
		if (result != null) {
	    	callback.success(result);
		} else {
			callback.fail();
		}
	}
	
	@Override
	protected void onPreExecute() {
		callback.start();
	}

	/**
	 * Posts the serialized envelope to the header's To address and parses the reply back into an
	 * Envelope. It returns null on any exception, on HTTP 404, or on an empty body. Non-200
	 * replies such as SOAP faults are read from the error stream and still parsed, so callers can
	 * check getFault().
	 */
	private Envelope callHttpsSoap(Envelope envelope) {
		String to = envelope.getHeader().getTo();
		String responseBody = null;
		int responseCode = -1;
		
		HttpsURLConnection conn = null;
		try {
			String body = SoapMessage.soapToString(envelope);
			if (body == null) {
				body = "";
			}
			
			// The SOAP action travels as the action parameter of the application/soap+xml content
			// type, taken from the same header the builders fill.
			String contentType = "application/soap+xml; charset=UTF-8; action=\"" + envelope.getHeader().getAction() + "\"";
			
			URL url = new URL(to);
			
			Log.d(TAG, "====================================================\n");
			Log.d(TAG, "URI     : " + url + "\n");
			Log.d(TAG, "====================================================\n");
			
			SSLContext sc = config.getSslContext();
			// Installs the config's SSL socket factory as the process-wide default on every call,
			// so later HttpsURLConnections in the app use it too.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			
			conn = (HttpsURLConnection) url.openConnection();
			conn.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
			
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(15000 /* milliseconds */);
			
			// An empty serialization sends a POST with no body and without enabling output.
			if (body.length() > 0) {
				conn.setDoOutput(true);
				OutputStream os = conn.getOutputStream();
				
				OutputStreamWriter writer = new OutputStreamWriter(os, "UTF-8");
				writer.append(body);
				writer.flush();
			}
			
			responseCode = conn.getResponseCode();
			Log.d(TAG, "The response is : " + responseCode);
			
			StringBuilder sb = new StringBuilder();
			if (responseCode == 200) {
				InputStream input = conn.getInputStream();
				
				BufferedReader br = new BufferedReader(new InputStreamReader(input, "UTF-8"));
				String msg = null;
				// readLine drops line breaks, so the reply is rebuilt as a single line before
				// parsing.
				while ((msg = br.readLine()) != null) {
					sb.append(msg);
				}
				responseBody = sb.toString();
			} else {
				InputStream input = conn.getErrorStream();
				
				if (input == null) {
					responseBody = "";
				} else {
					BufferedReader br = new BufferedReader(new InputStreamReader(input, "UTF-8"));
					String msg = null;
					while ((msg = br.readLine()) != null) {
						sb.append(msg);
					}
					responseBody = sb.toString();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "callHttps-call : " + e.getMessage(), e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		Envelope result = null;
		// Example: a 500 with a fault envelope is parsed and returned; a 404, or a 200 with an
		// empty body, gives null.
		if (responseCode != 404 && responseBody != null && !responseBody.equals("")) {
			try {
				result = SoapMessage.stringToSoap(responseBody);
			} catch (Exception e) {
				Log.e(TAG, "callHttps-toEnvelope : " + e.getMessage(), e);
			}
		}
		return result;
	}
	
	/**
	 * Delegates every check to the platform default verifier at call time, so hostname checking
	 * behaves as for any HttpsURLConnection.
	 */
	final static HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};
	
	/**
	 * Builds the WS-RM CreateSequence request. AcksTo, Endpoint and ReplyTo all use the same
	 * anonymous URI tagged with rmAddress, so replies for this sequence can be matched to this
	 * client.
	 */
	private Envelope getRequestCreateSequence(SamlAssertion samlAssertion, String rmAddress, String rmIdentifierSender) {
		String to = config.getPcdUrl();
		String replyTo = "http://docs.oasis-open.org/ws-rx/wsmc/200702/anonymous?id=" + rmAddress;
		String messageID = PCDUtil.makeUUID();
		String action = "http://docs.oasis-open.org/ws-rx/wsrm/200702/CreateSequence";
 		
		Envelope envelope = new Envelope();
		
		Header header = envelope.getHeader();
		header.setHeader(true);
		header.setMustUnderstand(true);
		if (samlAssertion != null) {
			WsseSecurity wsseSecurity = new WsseSecurity();
			wsseSecurity.setSamlAssertion(samlAssertion);
			header.setWsseSecurity(wsseSecurity);
		}
		header.setTo(to);
		header.setReplyTo(replyTo);
		header.setMessageID(messageID);
		header.setAction(action);
		// isUsesSequenceSSL is read as a field, not through a getter.
		if (config.isUsesSequenceSSL) {
			header.setWsrmUsesSequenceSSL(true);
		}
		
		Body body = envelope.getBody();
		
		WsrmCreateSequence createSequence = new WsrmCreateSequence();
		createSequence.setAcksTo(replyTo);
		createSequence.setIdentifier(rmIdentifierSender);
		createSequence.setEndpoint(replyTo);
		
		body.setWsrmCreateSequence(createSequence);
		
		return envelope;
	}
	
	/**
	 * Builds TerminateSequence for both failure paths. When the sender identifier is known, it
	 * acknowledges messages 1 through rmMsgNumber; with rmMsgNumber 1 that range is 1..1.
	 */
	private Envelope getRequestTerminateSequence(SamlAssertion samlAssertion, String rmAddress, String rmIdentifierSender, String rmIdentifierReceiver, int rmMsgNumber) {
		String to = config.getPcdUrl();
		String replyTo = "http://docs.oasis-open.org/ws-rx/wsmc/200702/anonymous?id=" + rmAddress;
		String messageID = PCDUtil.makeUUID();
		String action = "http://docs.oasis-open.org/ws-rx/wsrm/200702/TerminateSequence";
		
		Envelope envelope = new Envelope();
		
		Header header = envelope.getHeader();
		header.setHeader(true);
		header.setMustUnderstand(true);
		if (samlAssertion != null) {
			WsseSecurity wsseSecurity = new WsseSecurity();
			wsseSecurity.setSamlAssertion(samlAssertion);
			header.setWsseSecurity(wsseSecurity);
		}
		header.setTo(to);
		header.setReplyTo(replyTo);
		header.setMessageID(messageID);
		header.setAction(action);
		if (rmIdentifierSender != null) {
			WsrmSequenceAcknowledgement sequenceAcknowledgement = new WsrmSequenceAcknowledgement();
			sequenceAcknowledgement.setIdentifier(rmIdentifierSender);
			sequenceAcknowledgement.setLower("1");
			sequenceAcknowledgement.setUpper(Integer.toString(rmMsgNumber));
			
			header.setWsrmSequenceAcknowledgement(sequenceAcknowledgement);
		}
		
		Body body = envelope.getBody();
		
		WsrmTerminateSequence terminateSequence = new WsrmTerminateSequence();
		// Before CreateSequence succeeds, no receiver identifier exists, so the sender's own
		// identifier names the sequence.
		terminateSequence.setIdentifier(rmIdentifierReceiver != null ? rmIdentifierReceiver : rmIdentifierSender);
		terminateSequence.setLastMsgNumber(Integer.toString(rmMsgNumber));
		
		body.setWsrmTerminateSequence(terminateSequence);
		
		return envelope;
	}
	
	/**
	 * Builds CloseSequence with the server-issued identifier and the same 1..rmMsgNumber
	 * acknowledgement as TerminateSequence; only called when rmIdentifierReceiver is non-null.
	 */
	private Envelope getRequestCloseSequence(SamlAssertion samlAssertion, String rmAddress, String rmIdentifierSender, String rmIdentifierReceiver, int rmMsgNumber) {
		String to = config.getPcdUrl();
		String replyTo = "http://docs.oasis-open.org/ws-rx/wsmc/200702/anonymous?id=" + rmAddress;
		String messageID = PCDUtil.makeUUID();
		String action = "http://docs.oasis-open.org/ws-rx/wsrm/200702/CloseSequence";
		
		Envelope envelope = new Envelope();
		
		Header header = envelope.getHeader();
		header.setHeader(true);
		header.setMustUnderstand(true);
		if (samlAssertion != null) {
			WsseSecurity wsseSecurity = new WsseSecurity();
			wsseSecurity.setSamlAssertion(samlAssertion);
			header.setWsseSecurity(wsseSecurity);
		}
		header.setTo(to);
		header.setReplyTo(replyTo);
		header.setMessageID(messageID);
		header.setAction(action);
		if (rmIdentifierSender != null) {
			WsrmSequenceAcknowledgement sequenceAcknowledgement = new WsrmSequenceAcknowledgement();
			sequenceAcknowledgement.setIdentifier(rmIdentifierSender);
			sequenceAcknowledgement.setLower("1");
			sequenceAcknowledgement.setUpper(Integer.toString(rmMsgNumber));
			
			header.setWsrmSequenceAcknowledgement(sequenceAcknowledgement);
		}
		
		Body body = envelope.getBody();
		
		WsrmCloseSequence closeSequence = new WsrmCloseSequence();
		closeSequence.setIdentifier(rmIdentifierReceiver);
		closeSequence.setLastMsgNumber(Integer.toString(rmMsgNumber));
		body.setWsrmCloseSequence(closeSequence);
		
		return envelope;
	}
	
	/**
	 * Builds the CommunicatePCDData request that carries the HL7 text from msg.toString(). It adds
	 * a WS-RM Sequence header with message number rmMsgNumber only when a sequence was opened.
	 */
	private Envelope getRequest(SamlAssertion samlAssertion, HL7Message msg, String rmIdentifierReceiver, int rmMsgNumber) {
		String to = config.getPcdUrl();
		String replyTo = "http://www.w3.org/2005/08/addressing/anonymous";
		String messageID = PCDUtil.makeUUID();
		String action = "urn:ihe:pcd:2010:CommunicatePCDData";
		
		Envelope envelope = new Envelope();
		
		Header header = envelope.getHeader();
		header.setHeader(true);
		header.setMustUnderstand(true);
		if (samlAssertion != null) {
			WsseSecurity wsseSecurity = new WsseSecurity();
			wsseSecurity.setSamlAssertion(samlAssertion);
			header.setWsseSecurity(wsseSecurity);
		}
		header.setTo(to);
		header.setReplyTo(replyTo);
		header.setMessageID(messageID);
		header.setAction(action);
		if (rmIdentifierReceiver != null) {
			WsrmSequence wsrmSequence = new WsrmSequence();
			wsrmSequence.setIdentifier(rmIdentifierReceiver);
			wsrmSequence.setMessageNumber(Integer.toString(rmMsgNumber));
			header.setWsrmSequence(wsrmSequence);
		}
		
		Body body = envelope.getBody();
		CommunicatePCDData communicatePCDData = new CommunicatePCDData();
		communicatePCDData.setValue(msg.toString());
		
		body.setCommunicatePCDData(communicatePCDData);
		
		return envelope;
	}
	
	/**
	 * Builds a WS-Trust issue request authenticated by a WS-Security UsernameToken. Only the
	 * username token type is handled; any other type returns null.
	 */
	private Envelope getRequestSecurityToken() {
		if (config.getRequestSecurityTokenType() == PCDConfig.SECURITY_TOKEN_TYPE_USERNAME) {
			Date timestamp = null;
			
			// WsseUsernameToken
			String username						= config.getStsUsername();
			String password						= config.getStsPassword();

			String to = config.getStsUrl();
			String replyTo = "http://schemas.xmlsoap.org/ws/2004/08/addressing/role/anonymous";
			String messageID = PCDUtil.makeUUID();
			String action = "http://schemas.xmlsoap.org/ws/2005/02/trust/RST/Issue";
	 		
			// 일단 5분으로..
			timestamp = new Date();
			
			// Locale.UK keeps digits and separators fixed regardless of device locale, and the GMT
			// zone matches the literal Z suffix.
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.UK);
			dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			String creation = dateFormatter.format(timestamp);
			// 60 * 5 * 1000 = 300000 ms, so a creation time of 10:00:00.000Z gives an expiry of
			// 10:05:00.000Z.
			String expiration = dateFormatter.format(new Date(timestamp.getTime() + (60 * 5 * 1000)));
			
			Log.d(TAG, "creation=["+creation+"]");
			Log.d(TAG, "expiration=["+expiration+"]");
			
			byte[] nonce = PCDUtil.getNonceByte();
			String nonceString = PCDUtil.getNonce(nonce);
			String created = dateFormatter.format(new Date());
			// The digest is derived from the same nonce bytes and created string placed in the
			// token below, so all three must stay together.
			String passwordDigest = PCDUtil.getPasswordDigest(password, nonce, created);
			
			// A second timestamp taken just after the first sets the requested token lifetime in
			// the body, separate from the security header window.
			timestamp = new Date();
			
			String lifetime_creation = dateFormatter.format(timestamp);
			String lifetime_expiration = dateFormatter.format(new Date(timestamp.getTime() + (60 * 5 * 1000)));
			
			Log.d(TAG, "creation=["+lifetime_creation+"]");
			Log.d(TAG, "expiration=["+lifetime_expiration+"]");
			
			// A separate nonce, unrelated to the password digest, is sent as the request's
			// entropy.
			String nonceStringEntropy = PCDUtil.getNonce();
			
			Envelope envelope = new Envelope();
			
			Header header = envelope.getHeader();
			// Unlike the other builders, this one does not set mustUnderstand.
			header.setHeader(true);
			WsseSecurity wsseSecurity = new WsseSecurity();
			wsseSecurity.setCreated(creation);
			wsseSecurity.setExpires(expiration);
			
			WsseUsernameToken wsseUsernameToken = new WsseUsernameToken();
			wsseUsernameToken.setUsername(username);
			wsseUsernameToken.setPassword(passwordDigest);
			wsseUsernameToken.setNonce(nonceString);
			wsseUsernameToken.setCreated(created);
			
			wsseSecurity.setWsseUsernameToken(wsseUsernameToken);
			
			header.setWsseSecurity(wsseSecurity);
			
			header.setTo(to);
			header.setReplyTo(replyTo);
			header.setMessageID(messageID);
			header.setAction(action);
			
			Body body = envelope.getBody();
			WstRequestSecurityToken wstRequestSecurityToken = new WstRequestSecurityToken();
			wstRequestSecurityToken.setCreated(lifetime_creation);
			wstRequestSecurityToken.setExpires(lifetime_expiration);
			wstRequestSecurityToken.setEntropy(nonceStringEntropy);
			
			body.setWstRequestSecurityToken(wstRequestSecurityToken);
			
			return envelope;
		} else {
			return null;
		}
	}
	
	public PCDConfig getConfig() {
		return config;
	}

	public void setConfig(PCDConfig config) {
		this.config = config;
	}

	public PCDConfig.Callback getCallback() {
		return callback;
	}

	public void setCallback(PCDConfig.Callback callback) {
		this.callback = callback;
	}

	public HL7Message getMsg() {
		return msg;
	}

	public void setMsg(HL7Message msg) {
		// doInBackground replaces this value with params[0], so it does not choose what gets sent.
		this.msg = msg;
	}
}
