/*
 * Ties a SOAP header and body to one shared namespace and drives their parsing from a DOM node and
 * their writing into a DOM document.
 */
package kr.co.telbera.healthup.common.ws.soap;

import kr.co.telbera.healthup.common.utils.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Envelope extends SoapElement {

	public final static String TAG_NAME = "Envelope";

	//header
	private final Header header;
	
	//body
	private final Body body;

	//isFault
	private boolean isFault = false;  

	public Envelope() {
		// Defaults to the SOAP 1.2 envelope namespace under id soapenv.
		this(new Namespace("soapenv", "http://www.w3.org/2003/05/soap-envelope"));
	}

	public Envelope(Namespace namespace) {
		super(namespace);
		this.header = new Header(namespace);
		this.body = new Body(namespace);
	}


	@Override
	public void toSoap(Node parent) {

		//header
		Node header = XMLUtil.getChild(parent, "Header");
		// A missing Header child reaches Header.toSoap as null, which marks the header absent so
		// it is not written.
		this.header.toSoap(header);

		//body
		Node body = XMLUtil.getChild(parent, "Body");
		this.body.toSoap(body);
	}

	@Override
	public void toElement(Document doc, Element parent) {

		Element node = doc.createElementNS(defaultNamespace.getUri(), TAG_NAME);
		node.setPrefix(prefix);
		// Appended to the document itself, which makes the envelope the root element; DOM allows
		// only one, so doc must not already have a root.
		doc.appendChild(node);

		//header
		header.toElement(doc, node);
		//body
		body.toElement(doc, node);
	}


	public Header getHeader() {
		return header;
	}

	public Body getBody() {
		return body;
	}

	public boolean isFault() {
		return isFault;
	}

	public void setFault(boolean isFault) {
		this.isFault = isFault;
	}

}
