/*
 * Holds the text payload of a CommunicatePCDData element and reads it from, or writes it to, DOM
 * as one unprefixed element.
 */
package kr.co.telbera.healthup.common.ws.soap.pcd;

import kr.co.telbera.healthup.common.ws.soap.Namespace;
import kr.co.telbera.healthup.common.ws.soap.SoapElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CommunicatePCDData extends SoapElement {
	public static final String TAG_NAME = "CommunicatePCDData";

	private String value;
	
	public CommunicatePCDData() {
		this( new Namespace("","urn:ihe:pcd:dec:2010"));
	}
	
	public CommunicatePCDData(Namespace defaultNamespace) {
		super(defaultNamespace);
	}

	/**
	 * A null node leaves value unchanged; otherwise the trimmed text of the whole subtree is
	 * stored.
	 */
	public void toSoap(Node node) {
		if( node != null )
			value = node.getTextContent().trim();
	}
	
	public void toElement(Document doc, Element parent) {
		Element el = doc.createElement(TAG_NAME);
		// A plain xmlns attribute puts the element in the default namespace without any prefix.
		el.setAttribute("xmlns", defaultNamespace.getUri());
		
		// With a null value the element is written empty, so an unset response still appears in
		// the output.
		if( value != null ) {
			el.appendChild(doc.createTextNode(value));
		}
		// The parent must be non-null; the element is added as its last child.
		parent.appendChild(el);
	}

	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
