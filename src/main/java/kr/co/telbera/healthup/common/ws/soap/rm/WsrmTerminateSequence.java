/*
 * Represents a WS-ReliableMessaging TerminateSequence header: the identifier of the sequence to
 * close and the number of its last message. toSoap reads both values from child elements of a
 * parsed node and trims the surrounding whitespace. toElement builds a matching element under a
 * given parent, writing each child only when its field is non-null. Values stay strings
 * throughout, so no numeric range is enforced on the message number.
 */
package kr.co.telbera.healthup.common.ws.soap.rm;

import kr.co.telbera.healthup.common.utils.XMLUtil;
import kr.co.telbera.healthup.common.ws.soap.Namespace;
import kr.co.telbera.healthup.common.ws.soap.SoapElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WsrmTerminateSequence extends SoapElement {
	
	
	public static final String TAG_NAME = "TerminateSequence";

	/*
	 * 시퀀스 식별자
	 */
	private String identifier;
	/*
	 * 마지막 메시지 번호 
	 */
	private String lastMsgNumber;


	public WsrmTerminateSequence() {
		this(new Namespace("wsrm", "http://docs.oasis-open.org/ws-rx/wsrm/200702"));
	}
	
	public WsrmTerminateSequence(Namespace defaultNamespace) {
		super(defaultNamespace);
	}
	
	@Override
	public void toSoap(Node node) {
		
		Node identifierNode = XMLUtil.getChild(node, "Identifier");
		if ( identifierNode != null) {
			this.identifier = identifierNode.getTextContent().trim();
		}
		
		// As with Identifier above, a missing LastMsgNumber leaves the field at its previous value
		// rather than resetting it to null.
		Node lastMsgNumberNode = XMLUtil.getChild(node, "LastMsgNumber");
		if ( lastMsgNumberNode != null) {
			this.lastMsgNumber = lastMsgNumberNode.getTextContent().trim();
		}
	}
	
	@Override
	public void toElement(Document doc, Element parent) {
		Element el = doc.createElementNS(this.defaultNamespace.getUri(), TAG_NAME);
		el.setPrefix(this.prefix);
		el.setAttribute("xmlns:" + this.defaultNamespace.getId(), this.defaultNamespace.getUri());
		// mustUnderstand is written with the literal soapenv prefix, so the element must end up
		// under an ancestor that binds soapenv, as a SOAP envelope does.
		el.setAttribute("soapenv:mustUnderstand", "true");
		parent.appendChild(el);
		
		if ( this.identifier != null ) {
			Element identifierEl = doc.createElementNS(this.defaultNamespace.getUri(), "Identifier");
			identifierEl.setPrefix(this.defaultNamespace.getId());
			identifierEl.appendChild(doc.createTextNode(this.identifier));
			el.appendChild(identifierEl);
		}
		
		// A null field leaves out its element entirely, so an instance holding only an identifier
		// serializes to a TerminateSequence that contains just Identifier.
		if ( this.lastMsgNumber != null ) {
			Element lastMsgNumberEl = doc.createElementNS(this.defaultNamespace.getUri(), "LastMsgNumber");
			lastMsgNumberEl.setPrefix(this.defaultNamespace.getId());
			lastMsgNumberEl.appendChild(doc.createTextNode(this.lastMsgNumber));
			el.appendChild(lastMsgNumberEl);
		}
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getLastMsgNumber() {
		return lastMsgNumber;
	}

	public void setLastMsgNumber(String lastMsgNumber) {
		this.lastMsgNumber = lastMsgNumber;
	}

	
}
