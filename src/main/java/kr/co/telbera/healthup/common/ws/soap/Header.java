/*
 * Models the header of a SOAP message: a WS-Security block, the WS-Addressing To, ReplyTo address,
 * MessageID and Action values, a WS-RM Sequence and SequenceAcknowledgement, and a UsesSequenceSSL
 * flag. toSoap fills these from a DOM Header node and hands the security and sequence parts to
 * their own classes. toElement writes them under a Header element that also declares the wsa
 * prefix. Whether anything is written at all hinges on isHeader: toSoap sets it from the presence
 * of the node, and callers building a new message must set it themselves.
 */
package kr.co.telbera.healthup.common.ws.soap;

import kr.co.telbera.healthup.common.utils.XMLUtil;
import kr.co.telbera.healthup.common.ws.soap.rm.WsrmSequence;
import kr.co.telbera.healthup.common.ws.soap.rm.WsrmSequenceAcknowledgement;
import kr.co.telbera.healthup.common.ws.soap.security.WsseSecurity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Header extends SoapElement {

	public final static String TAG_NAME = "Header";

	/**
	 * False by default, so a freshly built Header writes nothing until setHeader(true) is called
	 * or toSoap receives a non-null node.
	 */
	private boolean isHeader = false;

	//wsse security
	private WsseSecurity wsseSecurity;

	private String to;
	private String replyTo;
	private String messageID;
	private String action;

	//wsrm
	private WsrmSequence wsrmSequence;
	private WsrmSequenceAcknowledgement wsrmSequenceAcknowledgement;
	/**
	 * Only presence is tracked: parsing sets this when a UsesSequenceSSL child exists and ignores
	 * that child's content.
	 */
	private boolean wsrmUsesSequenceSSL = false;
	
	//namespace
	private final Namespace wsaNs = new Namespace("wsa", "http://www.w3.org/2005/08/addressing");

	//mustUnderstand attribute on the addressing headers
	private boolean mustUnderstand = false;

	public Header() {
		this(new Namespace("soapenv", "http://www.w3.org/2003/05/soap-envelope"));
	}

	public Header(Namespace defaultNamespace) {
		super(defaultNamespace);
	}

	/**
	 * A null parent means the envelope had no Header; only isHeader is reset then, and the other
	 * fields keep earlier values. Given a node, each field is replaced only when its child is
	 * found.
	 */
	@Override
	public void toSoap(Node parent) {
		
		if (parent == null){
			this.isHeader = false;
		}else{
			this.isHeader = true;
			
			//wsse security
			Node wsseSecurity = XMLUtil.getChild(parent, "Security");
			if (wsseSecurity != null){
				this.wsseSecurity = new WsseSecurity();
				this.wsseSecurity.toSoap(wsseSecurity);
			}
	
			//To
			Node to = XMLUtil.getChild(parent, "To");
			if (to != null){
				this.to = to.getTextContent().trim();
			}
			
			//ReplyTo
			Node replyTo = XMLUtil.getChild(parent, "ReplyTo");
			if (replyTo != null){
				// ReplyTo is stored as its Address text alone; other ReplyTo children are not
				// kept, and toElement rebuilds only the Address.
				Node address = XMLUtil.getChild(replyTo, "Address");
				if (address != null){
					this.replyTo = address.getTextContent().trim();
				}
			}
	
			//MessageID
			Node messageID = XMLUtil.getChild(parent, "MessageID");
			if (messageID != null){
				this.messageID = messageID.getTextContent().trim();
			}
	
			//Action
			Node action = XMLUtil.getChild(parent, "Action");
			if (action != null){
				this.action = action.getTextContent().trim();
			}
	
			//Sequence
			Node sequence = XMLUtil.getChild(parent, "Sequence");
			if (sequence != null){
				this.wsrmSequence = new WsrmSequence();
				this.wsrmSequence.toSoap(sequence);
			}
	
			//SequenceAcknowledgement
			Node sequenceAcknowledgement = XMLUtil.getChild(parent, "SequenceAcknowledgement");
			if (sequenceAcknowledgement != null){
				this.wsrmSequenceAcknowledgement = new WsrmSequenceAcknowledgement();
				this.wsrmSequenceAcknowledgement.toSoap(sequenceAcknowledgement);
			}
			
			//UsesSequenceSSL
			Node usesSequenceSSL = XMLUtil.getChild(parent, "UsesSequenceSSL");
			if (usesSequenceSSL != null){
				this.wsrmUsesSequenceSSL = true;
			}
		}
	}

	/**
	 * Writes the children in a fixed order: Security, To, ReplyTo, MessageID, Action, Sequence,
	 * SequenceAcknowledgement, UsesSequenceSSL. Null fields are skipped.
	 */
	@Override
	public void toElement(Document doc, Element parent) {
		
		if (!isHeader)
			return;

		Element node = doc.createElementNS(defaultNamespace.getUri(), TAG_NAME);
		node.setPrefix(prefix);
		// Declares the wsa prefix as an attribute on Header, where the addressing children written
		// below use that prefix.
		node.setAttribute("xmlns:" + wsaNs.getId(), wsaNs.getUri());

		// These declarations back the wsrm prefix and the plain soap:mustUnderstand attribute on
		// the UsesSequenceSSL element added at the end; soap is bound to the SOAP 1.2 envelope URI
		// regardless of defaultNamespace.
		if (this.wsrmUsesSequenceSSL) {
			node.setAttribute("xmlns:wsrm", "http://docs.oasis-open.org/ws-rx/wsrm/200702");
			node.setAttribute("xmlns:soap", "http://www.w3.org/2003/05/soap-envelope");
		}

		parent.appendChild(node);

		//wsse security
		if (wsseSecurity != null)
			wsseSecurity.toElement(doc, node);

		//To
		if (to != null) {
			Element to = doc.createElementNS(wsaNs.getUri(), "To");
			to.setPrefix(wsaNs.getId());
			to.appendChild(doc.createTextNode(this.to));
			// The attribute name is built from the default namespace id, for example
			// soapenv:mustUnderstand with the no-argument constructor. toSoap never reads this
			// flag; it is set only through its setter and applies to To, ReplyTo, MessageID and
			// Action alike.
			if (mustUnderstand)
				to.setAttribute(defaultNamespace.getId() + ":mustUnderstand", "true");

			node.appendChild(to);
		}
	
		//ReplyTo
		if (replyTo != null) {
			Element replyTo = doc.createElementNS(wsaNs.getUri(), "ReplyTo");
			replyTo.setPrefix(wsaNs.getId());

			Element address = doc.createElementNS(wsaNs.getUri(), "Address");
			address.setPrefix(wsaNs.getId());
			address.appendChild(doc.createTextNode(this.replyTo));
			replyTo.appendChild(address);

			if (mustUnderstand)
				replyTo.setAttribute(defaultNamespace.getId() + ":mustUnderstand", "true");

			node.appendChild(replyTo);
		}
	
		//MessageID
		if (messageID != null) {
			Element messageID = doc.createElementNS(wsaNs.getUri(), "MessageID");
			messageID.setPrefix(wsaNs.getId());
			messageID.appendChild(doc.createTextNode(this.messageID));
			if (mustUnderstand)
				messageID.setAttribute(defaultNamespace.getId() + ":mustUnderstand", "true");

			node.appendChild(messageID);
		}
	
		//Action
		if (action != null) {
			Element action = doc.createElementNS(wsaNs.getUri(), "Action");
			action.setPrefix(wsaNs.getId());
			action.appendChild(doc.createTextNode(this.action));
	
			if (mustUnderstand)
				action.setAttribute(defaultNamespace.getId() + ":mustUnderstand", "true");

			node.appendChild(action);
		}
	
		//Sequence
		if (this.wsrmSequence != null) {
			this.wsrmSequence.toElement(doc, node);
		}
		
		//SequenceAcknowledgement
		if (this.wsrmSequenceAcknowledgement != null) {
			this.wsrmSequenceAcknowledgement.toElement(doc, node);
		}
		
		if (this.wsrmUsesSequenceSSL) {
			//empty wsrm:UsesSequenceSSL element with soap:mustUnderstand
			Element usesSequenceSSL = doc.createElementNS("http://docs.oasis-open.org/ws-rx/wsrm/200702", "UsesSequenceSSL");
			usesSequenceSSL.setPrefix("wsrm");
			// This is setAttribute, not setAttributeNS, so the soap prefix here relies on the
			// xmlns:soap declaration added to Header above.
			usesSequenceSSL.setAttribute("soap:mustUnderstand", "true");
			node.appendChild(usesSequenceSSL);
		}
	}


	public boolean isHeader() {
		return isHeader;
	}

	/**
	 * Lets a caller building an outgoing message turn output on, or suppress the header of a
	 * parsed one.
	 */
	public void setHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}

	public WsseSecurity getWsseSecurity() {
		return wsseSecurity;
	}

	public void setWsseSecurity(WsseSecurity wsseSecurity) {
		this.wsseSecurity = wsseSecurity;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getReplyTo() {
		return replyTo;
	}

	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
	}

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public WsrmSequence getWsrmSequence() {
		return wsrmSequence;
	}

	public void setWsrmSequence(WsrmSequence wsrmSequence) {
		this.wsrmSequence = wsrmSequence;
	}

	public WsrmSequenceAcknowledgement getWsrmSequenceAcknowledgement() {
		return wsrmSequenceAcknowledgement;
	}

	public void setWsrmSequenceAcknowledgement(WsrmSequenceAcknowledgement wsrmSequenceAcknowledgement) {
		this.wsrmSequenceAcknowledgement = wsrmSequenceAcknowledgement;
	}

	public boolean isWsrmUsesSequenceSSL() {
		return wsrmUsesSequenceSSL;
	}

	public void setWsrmUsesSequenceSSL(boolean wsrmUsesSequenceSSL) {
		this.wsrmUsesSequenceSSL = wsrmUsesSequenceSSL;
	}

	public boolean isMustUnderstand() {
		return mustUnderstand;
	}

	/**
	 * Marks all four addressing headers with mustUnderstand on the next toElement; it has no
	 * effect on the security or sequence elements.
	 */
	public void setMustUnderstand(boolean mustUnderstand) {
		this.mustUnderstand = mustUnderstand;
	}
}
