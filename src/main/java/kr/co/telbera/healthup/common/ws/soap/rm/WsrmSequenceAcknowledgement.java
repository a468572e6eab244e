/*
 * Holds a WS-ReliableMessaging sequence acknowledgement: the sequence identifier, one acknowledged
 * range given as Lower and Upper strings, and a final flag. toSoap fills these fields from a
 * parsed SequenceAcknowledgement node. toElement writes them out as a new element appended to a
 * given parent, so the same object serves for both incoming and outgoing messages. The setters can
 * also fill the fields directly before toElement is called.
 */
package kr.co.telbera.healthup.common.ws.soap.rm;

import kr.co.telbera.healthup.common.utils.XMLUtil;
import kr.co.telbera.healthup.common.ws.soap.Namespace;
import kr.co.telbera.healthup.common.ws.soap.SoapElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WsrmSequenceAcknowledgement extends SoapElement {
	
	
	public static final String TAG_NAME = "SequenceAcknowledgement";

	/*
	 * 시퀀스 식별자
	 */
	private String identifier;
	/*
	 * 시작 값 - 시퀀스 넘버
	 */
	private String lower;
	/*
	 * 마지막 값 - 시퀀스 넘버
	 */
	private String upper;
	/*
	 * 시퀀스가 종료되었지 여부 ( 더 이상 수신되는 메시지가 없는지 여부 )
	 */
	private boolean isFinal;
	


	public WsrmSequenceAcknowledgement() {
		// Defaults to the OASIS WS-RM namespace bound to the id wsrm, and toElement uses that id
		// as the prefix of each child element it writes.
		this(new Namespace("wsrm", "http://docs.oasis-open.org/ws-rx/wsrm/200702"));
	}
	
	public WsrmSequenceAcknowledgement(Namespace defaultNamespace) {
		super(defaultNamespace);
	}
	
	@Override
	public void toSoap(Node node) {
		
		Node identifierNode = XMLUtil.getChild(node, "Identifier");
		if ( identifierNode != null) {
			this.identifier = identifierNode.getTextContent().trim();
		}
		
		Node acknowledgementRangeNode = XMLUtil.getChild(node, "AcknowledgementRange");
		if ( acknowledgementRangeNode != null) {
			// Lower and Upper are kept as raw attribute strings with no numeric parsing, so
			// Lower=1 Upper=5 is stored as "1" and "5". Only the one range node that getChild
			// returns is read.
			this.lower	= XMLUtil.getAttribute(acknowledgementRangeNode, "Lower");
			this.upper	= XMLUtil.getAttribute(acknowledgementRangeNode, "Upper");
		}
		
		Node finalNode = XMLUtil.getChild(node, "Final");
		if ( finalNode != null) {
			// The flag is only ever set here and never cleared, so an instance that has parsed a
			// Final keeps it true if toSoap is later called on a node without one.
			this.isFinal = true;
		}
	}
	
	@Override
	public void toElement(Document doc, Element parent) {
		Element el = doc.createElementNS(this.defaultNamespace.getUri(), TAG_NAME);
		el.setPrefix(this.prefix);
		// The element declares its own namespace, but mustUnderstand uses the literal soapenv
		// prefix, which must already be bound by an ancestor such as the envelope.
		el.setAttribute("xmlns:" + this.defaultNamespace.getId(), this.defaultNamespace.getUri());
		el.setAttribute("soapenv:mustUnderstand", "true");
		parent.appendChild(el);
		
		if ( this.identifier != null ) {
			Element identifierEl = doc.createElementNS(this.defaultNamespace.getUri(), "Identifier");
			identifierEl.setPrefix(this.defaultNamespace.getId());
			identifierEl.appendChild(doc.createTextNode(this.identifier));
			el.appendChild(identifierEl);
		}
		
		// AcknowledgementRange is always written, so with both bounds null it comes out as an
		// empty element with no attributes. Final, by contrast, appears only when the flag is
		// true.
		Element acknowledgementRangeEl = doc.createElementNS(this.defaultNamespace.getUri(), "AcknowledgementRange");
		acknowledgementRangeEl.setPrefix(this.defaultNamespace.getId());
		if ( this.lower != null ) {
			acknowledgementRangeEl.setAttribute("Lower", this.lower);
		}
		if ( this.upper != null ) {
			acknowledgementRangeEl.setAttribute("Upper", this.upper);
		}
		el.appendChild(acknowledgementRangeEl);
		
		if ( this.isFinal ) {
			Element finalEl = doc.createElementNS(this.defaultNamespace.getUri(), "Final");
			finalEl.setPrefix(this.defaultNamespace.getId());
			el.appendChild(finalEl);
		}
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getLower() {
		return lower;
	}

	public void setLower(String lower) {
		this.lower = lower;
	}

	public String getUpper() {
		return upper;
	}

	public void setUpper(String upper) {
		this.upper = upper;
	}

	public boolean isFinal() {
		return isFinal;
	}

	public void setFinal(boolean isFinal) {
		this.isFinal = isFinal;
	}
	
}
