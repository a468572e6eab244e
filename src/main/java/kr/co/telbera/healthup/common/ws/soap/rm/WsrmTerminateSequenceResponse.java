/*
 * Represents the WS-ReliableMessaging TerminateSequenceResponse header, which carries only the
 * identifier of the closed sequence. toSoap copies the trimmed Identifier text out of a parsed
 * node. toElement writes the element under a given parent, with its own namespace declaration and
 * a mustUnderstand attribute.
 */
package kr.co.telbera.healthup.common.ws.soap.rm;

import kr.co.telbera.healthup.common.utils.XMLUtil;
import kr.co.telbera.healthup.common.ws.soap.Namespace;
import kr.co.telbera.healthup.common.ws.soap.SoapElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WsrmTerminateSequenceResponse extends SoapElement {
	
	
	public static final String TAG_NAME = "TerminateSequenceResponse";

	/*
	 * 시퀀스 식별자
	 */
	private String identifier;


	public WsrmTerminateSequenceResponse() {
		this(new Namespace("wsrm", "http://docs.oasis-open.org/ws-rx/wsrm/200702"));
	}
	
	public WsrmTerminateSequenceResponse(Namespace defaultNamespace) {
		super(defaultNamespace);
	}
	
	@Override
	public void toSoap(Node node) {
		
		Node identifierNode = XMLUtil.getChild(node, "Identifier");
		// When the node has no Identifier child, the field keeps whatever it held before, so a
		// reused instance is not reset.
		if ( identifierNode != null) {
			this.identifier = identifierNode.getTextContent().trim();
		}
	}
	
	@Override
	public void toElement(Document doc, Element parent) {
		Element el = doc.createElementNS(this.defaultNamespace.getUri(), TAG_NAME);
		el.setPrefix(this.prefix);
		el.setAttribute("xmlns:" + this.defaultNamespace.getId(), this.defaultNamespace.getUri());
		// The soapenv prefix here is literal and must be bound by an enclosing element for the
		// output to resolve.
		el.setAttribute("soapenv:mustUnderstand", "true");
		parent.appendChild(el);
		
		// With a null identifier the output is an empty TerminateSequenceResponse element that
		// carries only its attributes.
		if ( this.identifier != null ) {
			Element identifierEl = doc.createElementNS(this.defaultNamespace.getUri(), "Identifier");
			identifierEl.setPrefix(this.defaultNamespace.getId());
			identifierEl.appendChild(doc.createTextNode(this.identifier));
			el.appendChild(identifierEl);
		}
		
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	
}
