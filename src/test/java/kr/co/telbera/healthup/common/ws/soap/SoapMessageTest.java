/*
 * Round-trips a SOAP envelope through SoapMessage.soapToString and stringToSoap. Every header,
 * security, SAML, reliable-messaging and fault field is filled and must read back unchanged. A
 * smaller case checks that a CreateSequence without an offer writes no Offer element. Another
 * checks that the parsers return null for a document whose root is not Envelope or that carries a
 * DOCTYPE, both from a string and from a stream.
 */
package kr.co.telbera.healthup.common.ws.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import kr.co.telbera.healthup.common.ws.soap.rm.WsrmCreateSequence;
import kr.co.telbera.healthup.common.ws.soap.rm.WsrmCreateSequenceResponse;
import kr.co.telbera.healthup.common.ws.soap.rm.WsrmSequence;
import kr.co.telbera.healthup.common.ws.soap.rm.WsrmSequenceAcknowledgement;
import kr.co.telbera.healthup.common.ws.soap.saml.SamlAssertion;
import kr.co.telbera.healthup.common.ws.soap.saml.SamlSubject;
import kr.co.telbera.healthup.common.ws.soap.security.WsseSecurity;
import kr.co.telbera.healthup.common.ws.soap.security.WsseUsernameToken;
import kr.co.telbera.healthup.common.ws.soap.xmldsig.DSSignature;

public class SoapMessageTest {

	@Test
	public void writesAnEnvelopeAndReadsEveryValueBack() {
		// The new Envelope already holds a header and a body, which are filled in place.
		Envelope envelope = new Envelope();
		Header header = envelope.getHeader();
		// Both the header flag and mustUnderstand are set; the text must show mustUnderstand with
		// the soapenv prefix.
		header.setHeader(true);
		header.setMustUnderstand(true);
		header.setTo("https://doc.example/pcd");
		header.setReplyTo("http://www.w3.org/2005/08/addressing/anonymous");
		header.setMessageID("urn:uuid:1");
		// The addressing values are plain strings and come back exactly as set.
		header.setAction("urn:ihe:pcd:2010:CommunicatePCDData");

		WsseSecurity security = new WsseSecurity();
		// Timestamps are plain strings, so the round trip compares text, not parsed times.
		security.setCreated("2026-12-10T10:00:00.000Z");
		security.setExpires("2026-12-10T10:05:00.000Z");
		WsseUsernameToken token = new WsseUsernameToken();
		token.setUsername("alice");
		// The password is stored as given; the token writes it unchanged and only labels the
		// element as a digest.
		token.setPassword("digest==");
		token.setNonce("bm9uY2U=");
		token.setCreated("2026-12-10T10:00:01.000Z");
		// Attached to the security header, the token is written inside it and found there after
		// parsing.
		security.setWsseUsernameToken(token);

		SamlAssertion assertion = new SamlAssertion();
		assertion.setId("_a1");
		assertion.setIssueInstant("2026-12-10T10:00:02.000Z");
		assertion.setIssuer("sts");
		// The constructor argument becomes the reference URI read back later, and here it equals
		// the assertion id.
		DSSignature signature = new DSSignature("_a1");
		signature.setDigestValue("dv");
		signature.setSignatureValue("sv");
		signature.setX509Certificate("cert");
		assertion.setDSSignature(signature);
		SamlSubject subject = new SamlSubject();
		subject.setNotBefore("2026-12-10T10:00:00Z");
		subject.setNotOnOrAfter("2026-12-10T11:00:00Z");
		subject.setEncryptedKeyId("ek1");
		subject.setKeyIdentifier("kid");
		subject.setCipherData("cipher");
		assertion.setSamlSubject(subject);
		// One named attribute, looked up by the same name after parsing.
		assertion.setAttribute("role", "patient");
		security.setSamlAssertion(assertion);
		header.setWsseSecurity(security);

		WsrmSequence sequence = new WsrmSequence();
		sequence.setIdentifier("urn:uuid:seq");
		sequence.setMessageNumber("1");
		header.setWsrmSequence(sequence);
		WsrmSequenceAcknowledgement ack = new WsrmSequenceAcknowledgement();
		ack.setIdentifier("urn:uuid:offer");
		ack.setLower("1");
		ack.setUpper("3");
		// The range bounds are strings and are compared back as text. The final flag returns as a
		// boolean.
		ack.setFinal(true);
		header.setWsrmSequenceAcknowledgement(ack);
		header.setWsrmUsesSequenceSSL(true);

		Fault fault = new Fault();
		fault.setCode("soapenv:Sender");
		fault.setSubcode("wsse:FailedAuthentication");
		fault.setReason("bad token");
		fault.setDetail("digest mismatch");
		// The body holds a fault and a create-sequence response at once, so each is shown to parse
		// alongside the other.
		envelope.getBody().setFault(fault);
		WsrmCreateSequenceResponse created = new WsrmCreateSequenceResponse();
		created.setIdentifier("urn:uuid:new");
		created.setAcksTo("http://acks.example");
		envelope.getBody().setWsrmCreateSequenceResponse(created);

		String text = SoapMessage.soapToString(envelope);
		// These two checks inspect the serialized text directly before any parsing.
		assertTrue(text, text.contains("soapenv:mustUnderstand=\"true\""));
		// The Password keeps its wsse prefix, and the Type attribute ending in PasswordDigest sits
		// right before the value.
		assertTrue(text, text.contains("#PasswordDigest\">digest==</wsse:Password>"));

		// Parsing fills new objects, so each getter below shows a value survived both directions.
		Envelope read = SoapMessage.stringToSoap(text);
		Header h = read.getHeader();
		assertTrue(h.isHeader());
		assertEquals("https://doc.example/pcd", h.getTo());
		assertEquals("http://www.w3.org/2005/08/addressing/anonymous", h.getReplyTo());
		assertEquals("urn:uuid:1", h.getMessageID());
		assertEquals("urn:ihe:pcd:2010:CommunicatePCDData", h.getAction());

		WsseSecurity s = h.getWsseSecurity();
		assertEquals("2026-12-10T10:00:00.000Z", s.getCreated());
		assertEquals("2026-12-10T10:05:00.000Z", s.getExpires());
		assertEquals("alice", s.getWsseUsernameToken().getUsername());
		assertEquals("digest==", s.getWsseUsernameToken().getPassword());
		assertEquals("bm9uY2U=", s.getWsseUsernameToken().getNonce());
		assertEquals("2026-12-10T10:00:01.000Z", s.getWsseUsernameToken().getCreated());

		SamlAssertion a = s.getSamlAssertion();
		assertEquals("_a1", a.getId());
		assertEquals("2026-12-10T10:00:02.000Z", a.getIssueInstant());
		assertEquals("sts", a.getIssuer());
		// Equals the id passed to the DSSignature constructor.
		assertEquals("_a1", a.getDSSignature().getReferenceUri());
		assertEquals("dv", a.getDSSignature().getDigestValue());
		assertEquals("sv", a.getDSSignature().getSignatureValue());
		assertEquals("cert", a.getDSSignature().getX509Certificate());
		assertEquals("2026-12-10T10:00:00Z", a.getSamlSubject().getNotBefore());
		assertEquals("2026-12-10T11:00:00Z", a.getSamlSubject().getNotOnOrAfter());
		assertEquals("ek1", a.getSamlSubject().getEncryptedKeyId());
		assertEquals("kid", a.getSamlSubject().getKeyIdentifier());
		assertEquals("cipher", a.getSamlSubject().getCipherData());
		assertEquals("patient", a.getAttribute("role"));

		assertEquals("urn:uuid:seq", h.getWsrmSequence().getIdentifier());
		assertEquals("1", h.getWsrmSequence().getMessageNumber());
		assertEquals("urn:uuid:offer", h.getWsrmSequenceAcknowledgement().getIdentifier());
		assertEquals("1", h.getWsrmSequenceAcknowledgement().getLower());
		assertEquals("3", h.getWsrmSequenceAcknowledgement().getUpper());
		assertTrue(h.getWsrmSequenceAcknowledgement().isFinal());
		// The sequence-SSL flag survives as a boolean.
		assertTrue(h.isWsrmUsesSequenceSSL());

		Fault f = read.getBody().getFault();
		assertEquals("soapenv:Sender", f.getCode());
		assertEquals("wsse:FailedAuthentication", f.getSubcode());
		assertEquals("bad token", f.getReason());
		assertEquals("digest mismatch", f.getDetail());
		assertEquals("urn:uuid:new", read.getBody().getWsrmCreateSequenceResponse().getIdentifier());
		assertEquals("http://acks.example", read.getBody().getWsrmCreateSequenceResponse().getAcksTo());
	}

	@Test
	public void aCreateSequenceWithoutAnOfferWritesNoOfferElement() {
		Envelope envelope = new Envelope();
		WsrmCreateSequence create = new WsrmCreateSequence();
		create.setAcksTo("http://acks.example");
		envelope.getBody().setWsrmCreateSequence(create);

		// With no offer set, the text must contain AcksTo and no Offer element at all.
		String text = SoapMessage.soapToString(envelope);
		assertTrue(text, text.contains("AcksTo"));
		assertFalse(text, text.contains("Offer"));
	}

	@Test
	public void refusesADocumentThatIsNoEnvelopeOrHasADoctype() {
		// A root other than Envelope gives null, not an exception.
		assertNull(SoapMessage.stringToSoap("<Body/>"));
		// A DOCTYPE with an internal entity; both parsing entry points must return null instead of
		// expanding it.
		String doctype = "<?xml version=\"1.0\"?><!DOCTYPE Envelope [<!ENTITY x \"y\">]><Envelope>&x;</Envelope>";
		assertNull(SoapMessage.stringToSoap(doctype));
		// The stream path is checked separately, with the same text as UTF-8 bytes.
		assertNull(SoapMessage.inputStreamToSoap(new ByteArrayInputStream(doctype.getBytes(StandardCharsets.UTF_8))));
	}
}
