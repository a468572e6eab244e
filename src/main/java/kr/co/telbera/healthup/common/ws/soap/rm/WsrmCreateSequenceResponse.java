/*
 * Models a WS-RM CreateSequenceResponse that carries the new sequence identifier and the accepted
 * AcksTo address. toSoap reads Identifier and Accept/AcksTo/Address, and toElement writes them
 * back, placing Address in the WS-Addressing namespace.
 */
package kr.co.telbera.healthup.common.ws.soap.rm;

import kr.co.telbera.healthup.common.utils.XMLUtil;
import kr.co.telbera.healthup.common.ws.soap.Namespace;
import kr.co.telbera.healthup.common.ws.soap.SoapElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WsrmCreateSequenceResponse extends SoapElement {
	public static final String TAG_NAME = "CreateSequenceResponse";
	
	private String identifier;
	private String acksTo;
	/**
	 * The namespace for the Address element, declared on that element itself when it is written.
	 */
	private final Namespace wsaNs = new Namespace("wsa", "http://www.w3.org/2005/08/addressing");
	
	public WsrmCreateSequenceResponse() {
		this(new Namespace("wsrm", "http://docs.oasis-open.org/ws-rx/wsrm/200702") );
	}
	
	public WsrmCreateSequenceResponse(Namespace defaultNamespace) {
		super(defaultNamespace);
	}

	public void toSoap(Node node) {
		Node identifierNode = XMLUtil.getChild(node, "Identifier");
		if( identifierNode != null ) {
			identifier = identifierNode.getTextContent().trim();
		}
		Node acceptNode = XMLUtil.getChild(node, "Accept");
		// A missing Accept, AcksTo or Address stops the walk and leaves acksTo as it was.
		if(acceptNode != null) {
			Node acksToNode = XMLUtil.getChild(acceptNode, "AcksTo");
			if( acksToNode != null ) {
				Node addressNode = XMLUtil.getChild(acksToNode, "Address");
				if( addressNode != null ) {
					acksTo = addressNode.getTextContent().trim();
				}
			}
		}
	}
	
	public void toElement(Document doc, Element parent) {
		Element el = doc.createElementNS(defaultNamespace.getUri(), TAG_NAME);
		// The outer prefix comes from the prefix field; the children use the namespace id, so
		// setPrefix changes only this element.
		el.setPrefix(prefix);
		// Declares the namespace id that the child elements use as their prefix.
		el.setAttribute("xmlns:" + defaultNamespace.getId(), defaultNamespace.getUri());
		parent.appendChild(el);
		
		if( identifier != null ) {
			Element identifierEl = doc.createElementNS(defaultNamespace.getUri(), "Identifier");
			identifierEl.setPrefix(defaultNamespace.getId());
			identifierEl.appendChild(doc.createTextNode(identifier));
			el.appendChild(identifierEl);
		}
		
		// Unlike Offer in WsrmCreateSequence, Accept is always written: with acksTo null, the
		// output still holds an empty Accept element.
		Element acceptEl = doc.createElementNS(defaultNamespace.getUri(), "Accept");
		acceptEl.setPrefix(defaultNamespace.getId());
		
		if( acksTo != null ) {
			Element acksToEl = doc.createElementNS(defaultNamespace.getUri(), "AcksTo");
			acksToEl.setPrefix(defaultNamespace.getId());
			Element addressEl = doc.createElementNS(wsaNs.getUri(), "Address");
			addressEl.setPrefix(wsaNs.getId());
			// The wsa binding is declared on Address so that it does not depend on any ancestor
			// declaring it.
			addressEl.setAttribute("xmlns:" + wsaNs.getId(), wsaNs.getUri());
			addressEl.appendChild(doc.createTextNode(acksTo));
			acksToEl.appendChild(addressEl);
			acceptEl.appendChild(acksToEl);
		}
		el.appendChild(acceptEl);
	}

	public String getIdentifier() {
		return identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public String getAcksTo() {
		return acksTo;
	}
	public void setAcksTo(String acksTo) {
		this.acksTo = acksTo;
	}
	
}
