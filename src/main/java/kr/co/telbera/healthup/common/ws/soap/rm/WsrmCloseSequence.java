/*
 * Models a WS-RM CloseSequence body element that carries a sequence identifier and the last
 * message number. toSoap copies the trimmed text of the Identifier and LastMsgNumber children into
 * fields, and toElement rebuilds the element with both children in the default namespace.
 */
package kr.co.telbera.healthup.common.ws.soap.rm;

import kr.co.telbera.healthup.common.utils.XMLUtil;
import kr.co.telbera.healthup.common.ws.soap.Namespace;
import kr.co.telbera.healthup.common.ws.soap.SoapElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <soapenv:Body>
 * 	<ns:CloseSequence soapenv:mustUnderstand="true" xmlns:ns="http://docs.oasis-open.org/ws-rx/wsrm/200702">
 * 		<Identifier>uuid:f72a3542-8069-4704-8885-6bf5c1db5d3c</Identifier>
 * 		<LastMsgNumber>2</LastMsgNumber>
 * 	</ns:CloseSequence>
 * </soapenv:Body>
 * 
 */
public class WsrmCloseSequence extends SoapElement {
	public static final String TAG_NAME = "CloseSequence";
	
	private String identifier;
	/**
	 * Kept as text and never parsed, so any value read in is written back unchanged; "2" stays
	 * "2".
	 */
	private String lastMsgNumber;
	
	public WsrmCloseSequence() {
		this( new Namespace("wsrm", "http://docs.oasis-open.org/ws-rx/wsrm/200702") );
	}
	
	public WsrmCloseSequence(Namespace defaultNamespace) {
		super(defaultNamespace);
	}

	/**
	 * A missing child leaves the matching field at its earlier value rather than clearing it.
	 */
	public void toSoap(Node node) {
		Node identifierNode = XMLUtil.getChild(node, "Identifier");
		if( identifierNode != null ) {
			identifier = identifierNode.getTextContent().trim();
		}
		Node lastMsgNumberNode = XMLUtil.getChild(node, "LastMsgNumber");
		if( lastMsgNumberNode != null ) {
			lastMsgNumber = lastMsgNumberNode.getTextContent().trim();
		}
	}
	
	public void toElement(Document doc, Element parent) {
		Element el = doc.createElementNS(defaultNamespace.getUri(), TAG_NAME);
		// The outer element uses the prefix field, which setPrefix can change, while the children
		// below always use the namespace id.
		el.setPrefix(prefix);
		el.setAttribute("xmlns:" + defaultNamespace.getId(), defaultNamespace.getUri());
		// The soapenv prefix is written as literal attribute text and is not declared on this
		// element.
		el.setAttribute("soapenv:mustUnderstand", "true");
		// Attached to the parent before its children are added; a null field simply omits its
		// child.
		parent.appendChild(el);
		
		if( identifier != null ) {
			Element identifierEl = doc.createElementNS(defaultNamespace.getUri(), "Identifier");
			identifierEl.setPrefix(defaultNamespace.getId());
			identifierEl.appendChild(doc.createTextNode(identifier));
			el.appendChild(identifierEl);
		}
		if( lastMsgNumber != null ) {
			Element lastMsgNumberEl = doc.createElementNS(defaultNamespace.getUri(), "LastMsgNumber");
			lastMsgNumberEl.setPrefix(defaultNamespace.getId());
			lastMsgNumberEl.appendChild(doc.createTextNode(lastMsgNumber));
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
