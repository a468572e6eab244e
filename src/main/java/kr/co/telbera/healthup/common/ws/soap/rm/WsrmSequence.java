/*
 * Models the WS-RM Sequence header block that tags a message with its sequence identifier and
 * message number. toSoap copies the trimmed text of both children, and toElement writes them back
 * in the default namespace with mustUnderstand set.
 */
package kr.co.telbera.healthup.common.ws.soap.rm;

import kr.co.telbera.healthup.common.utils.XMLUtil;
import kr.co.telbera.healthup.common.ws.soap.Namespace;
import kr.co.telbera.healthup.common.ws.soap.SoapElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WsrmSequence extends SoapElement {
	public static final String TAG_NAME = "Sequence";
	
	private String identifier;
	/**
	 * Stored as text without parsing, so a number read as "1" is written back as "1" and no range
	 * is checked.
	 */
	private String messageNumber;
	
	public WsrmSequence() {
		this( new Namespace("wsrm", "http://docs.oasis-open.org/ws-rx/wsrm/200702") );
	}
	
	public WsrmSequence(Namespace defaultNamespace) {
		super(defaultNamespace);
	}

	public void toSoap(Node node) {
		Node identifierNode = XMLUtil.getChild(node, "Identifier");
		if( identifierNode != null ) {
			identifier = identifierNode.getTextContent().trim();
		}
		// Each child is read independently; a missing MessageNumber leaves the earlier value in
		// place.
		Node messageNumberNode = XMLUtil.getChild(node, "MessageNumber");
		if( messageNumberNode != null ) {
			messageNumber = messageNumberNode.getTextContent().trim();
		}
	}
	
	public void toElement(Document doc, Element parent) {
		Element el = doc.createElementNS(defaultNamespace.getUri(), TAG_NAME);
		el.setPrefix(prefix);
		el.setAttribute("xmlns:" + defaultNamespace.getId(), defaultNamespace.getUri());
		// mustUnderstand is a plain attribute with a literal soapenv prefix that this element does
		// not declare.
		el.setAttribute("soapenv:mustUnderstand", "true");
		parent.appendChild(el);
		
		if( identifier != null ) {
			Element identifierEl = doc.createElementNS(defaultNamespace.getUri(), "Identifier");
			identifierEl.setPrefix(defaultNamespace.getId());
			identifierEl.appendChild(doc.createTextNode(identifier));
			el.appendChild(identifierEl);
		}
		// A null messageNumber drops the element, leaving only Identifier inside Sequence.
		if( messageNumber!=null ) {
			Element messageNumberEl = doc.createElementNS(defaultNamespace.getUri(), "MessageNumber");
			messageNumberEl.setPrefix(defaultNamespace.getId());
			messageNumberEl.appendChild(doc.createTextNode(messageNumber));
			el.appendChild(messageNumberEl);
		}
	}

	public String getIdentifier() {
		return identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public String getMessageNumber() {
		return messageNumber;
	}
	
	public void setMessageNumber(String messageNumber) {
		this.messageNumber = messageNumber;
	}
}
