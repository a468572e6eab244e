/*
 * Models a WS-RM CreateSequence request: the AcksTo address plus an optional Offer of an
 * identifier and an endpoint address. toSoap walks AcksTo/Address, Offer/Identifier and
 * Offer/Endpoint/Address and copies their trimmed text; toElement rebuilds the same nesting, with
 * Address elements in the WS-Addressing namespace held in wsaNs.
 */
package kr.co.telbera.healthup.common.ws.soap.rm;

import kr.co.telbera.healthup.common.utils.XMLUtil;
import kr.co.telbera.healthup.common.ws.soap.Namespace;
import kr.co.telbera.healthup.common.ws.soap.SoapElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WsrmCreateSequence extends SoapElement {
	public static final String TAG_NAME = "CreateSequence";
	
	private String acksTo;
	private String identifier;
	private String endpoint;
	/**
	 * A fixed WS-Addressing namespace for every Address child; unlike the default namespace, it
	 * cannot be replaced.
	 */
	private final Namespace wsaNs = new Namespace("wsa", "http://www.w3.org/2005/08/addressing");
	
	public WsrmCreateSequence() {
		this(new Namespace("wsrm", "http://docs.oasis-open.org/ws-rx/wsrm/200702") );
	}
	
	public WsrmCreateSequence(Namespace defaultNamespace) {
		super(defaultNamespace);
	}

	public void toSoap(Node node) {
		Node acksToNode = XMLUtil.getChild(node, "AcksTo");
		// Each level is checked for null, so a missing AcksTo or Address leaves acksTo unchanged.
		if( acksToNode != null ) {
			Node addressNode = XMLUtil.getChild(acksToNode, "Address");
			if( addressNode != null ) {
				acksTo = addressNode.getTextContent().trim();
			}
		}
		Node offerNode = XMLUtil.getChild(node, "Offer");
		// Identifier and endpoint are read independently, so an Offer holding only one of them
		// sets just that field.
		if( offerNode !=null ) {
			Node identifierNode = XMLUtil.getChild(offerNode, "Identifier");
			if( identifierNode != null ) {
				identifier = identifierNode.getTextContent().trim();
			}
			Node endpointNode = XMLUtil.getChild(offerNode, "Endpoint");
			if( endpointNode != null ) {
				Node addressNode = XMLUtil.getChild(endpointNode, "Address");
				if( addressNode != null ) {
					endpoint = addressNode.getTextContent().trim();
				}
			}
		}
	}
	
	public void toElement(Document doc, Element parent) {
		Element el = doc.createElementNS(defaultNamespace.getUri(), TAG_NAME);
		el.setPrefix(prefix);
		el.setAttribute("xmlns:" + defaultNamespace.getId(), defaultNamespace.getUri());
		parent.appendChild(el);
		
		// A null acksTo omits AcksTo entirely; no empty wrapper is written.
		if( acksTo != null ) {
			Element acksToEl = doc.createElementNS(defaultNamespace.getUri(), "AcksTo");
			acksToEl.setPrefix(defaultNamespace.getId());
			Element addressEl = doc.createElementNS(wsaNs.getUri(), "Address");
			addressEl.setPrefix(wsaNs.getId());
			// Each Address declares the wsa prefix itself, so the binding travels with the element
			// wherever it is placed.
			addressEl.setAttribute("xmlns:" + wsaNs.getId(), wsaNs.getUri());
			addressEl.appendChild(doc.createTextNode(acksTo));
			acksToEl.appendChild(addressEl);
			el.appendChild(acksToEl);
		}
		
		// Offer
		Element offerEl = doc.createElementNS(defaultNamespace.getUri(), "Offer");
		offerEl.setPrefix(defaultNamespace.getId());
		if( identifier!=null ) {
			Element identifierEl = doc.createElementNS(defaultNamespace.getUri(), "Identifier");
			identifierEl.setPrefix(defaultNamespace.getId());
			identifierEl.appendChild(doc.createTextNode(identifier));
			offerEl.appendChild(identifierEl);
		}
		if( endpoint != null ) {
			Element endpointEl = doc.createElementNS(defaultNamespace.getUri(), "Endpoint");
			endpointEl.setPrefix(defaultNamespace.getId());
			Element addressEl = doc.createElementNS(wsaNs.getUri(), "Address");
			addressEl.setPrefix(wsaNs.getId());
			addressEl.setAttribute("xmlns:" + wsaNs.getId(), wsaNs.getUri());
			addressEl.appendChild(doc.createTextNode(endpoint));
			endpointEl.appendChild(addressEl);
			offerEl.appendChild(endpointEl);
		}
		// Both values are required: with identifier set and endpoint null, the whole Offer,
		// identifier included, is left out of the output.
		if( identifier != null && endpoint != null ) {
			el.appendChild(offerEl);
		}
	}

	public String getAcksTo() {
		return acksTo;
	}
	public void setAcksTo(String acksTo) {
		this.acksTo = acksTo;
	}
	public String getIdentifier() {
		return identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public String getEndpoint() {
		return endpoint;
	}
	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}
}
