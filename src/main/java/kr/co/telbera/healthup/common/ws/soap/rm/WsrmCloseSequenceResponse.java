/*
 * Models the WS-RM CloseSequenceResponse element, which carries only the identifier of the closed
 * sequence; toSoap reads the trimmed Identifier text and toElement writes it back under the
 * parent.
 */
package kr.co.telbera.healthup.common.ws.soap.rm;

import kr.co.telbera.healthup.common.utils.XMLUtil;
import kr.co.telbera.healthup.common.ws.soap.Namespace;
import kr.co.telbera.healthup.common.ws.soap.SoapElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * [응답]
 * 
 * <soapenv:Body>
 * 	<ns:CloseSequenceResponse soapenv:mustUnderstand="true" xmlns:ns="http://docs.oasis-open.org/ws-rx/wsrm/200702">
 * 		<Identifier>uuid:f72a3542-8069-4704-8885-6bf5c1db5d3c</Identifier>
 * 	</ns:CloseSequenceResponse>
 * </soapenv:Body>
 * 
 */
public class WsrmCloseSequenceResponse extends SoapElement {
	public static final String TAG_NAME = "CloseSequenceResponse";
	
	private String identifier;
	
	public WsrmCloseSequenceResponse() {
		this(new Namespace("wsrm", "http://docs.oasis-open.org/ws-rx/wsrm/200702"));
	}
	
	public WsrmCloseSequenceResponse(Namespace defaultNamespace) {
		super(defaultNamespace);
	}

	/**
	 * If no Identifier child is found the field keeps its earlier value, so a reused instance can
	 * carry over an old identifier.
	 */
	public void toSoap(Node node) {
		Node identifierNode = XMLUtil.getChild(node, "Identifier");
		if( identifierNode != null ) {
			identifier = identifierNode.getTextContent().trim();
		}
	}
	
	public void toElement(Document doc, Element parent) {
		Element el = doc.createElementNS(defaultNamespace.getUri(), TAG_NAME);
		// The outer prefix comes from the prefix field and the Identifier child's prefix from the
		// namespace id; they differ only after setPrefix.
		el.setPrefix(prefix);
		el.setAttribute("xmlns:" + defaultNamespace.getId(), defaultNamespace.getUri());
		el.setAttribute("soapenv:mustUnderstand", "true");
		parent.appendChild(el);
		
		// With identifier null the response is written as an empty element carrying just the
		// namespace and mustUnderstand attributes.
		if( identifier != null ) {
			Element identifierEl = doc.createElementNS(defaultNamespace.getUri(), "Identifier");
			identifierEl.setPrefix(defaultNamespace.getId());
			identifierEl.appendChild(doc.createTextNode(identifier));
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
