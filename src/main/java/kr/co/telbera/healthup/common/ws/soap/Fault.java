/*
 * Models a SOAP 1.2 fault as four strings: code value, subcode value, reason text and detail text.
 * toSoap reads them from a Fault DOM node, and toElement writes them back as nested Code, Subcode,
 * Reason and Detail elements. A part that is null is skipped on both sides.
 */
package kr.co.telbera.healthup.common.ws.soap;

import kr.co.telbera.healthup.common.utils.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Fault extends SoapElement {

	public final static String TAG_NAME = "Fault";

	private String code;
	private String subcode;

	private String reason;

	private String detail;

	private final Namespace wsaNs = new Namespace("wsa", "http://www.w3.org/2005/08/addressing");

	public Fault() {
		this(new Namespace("soapenv", "http://www.w3.org/2003/05/soap-envelope"));
	}

	public Fault(Namespace defaultNamespace) {
		super(defaultNamespace);
	}


	/**
	 * Text is trimmed, and Subcode is looked up only inside Code, so a Subcode outside Code is
	 * ignored. Fields with no matching node keep their prior value.
	 */
	@Override
	public void toSoap(Node parent) {

		Node code = XMLUtil.getChild(parent, "Code");

		if (code != null){
			//code
			Node value = XMLUtil.getChild(code, "Value");
			if (value != null){
				this.code = value.getTextContent().trim();
			}

			//subcode
			Node subcode = XMLUtil.getChild(code, "Subcode");
			if (subcode != null){
				value = XMLUtil.getChild(subcode, "Value");
				if (value != null){
					this.subcode = value.getTextContent().trim();
				}
			}
		}

		Node reason = XMLUtil.getChild(parent, "Reason");
		if (reason != null){
			Node text = XMLUtil.getChild(reason, "Text");
			if (text != null){
				this.reason = text.getTextContent().trim();
			}
		}

		Node detail = XMLUtil.getChild(parent, "Detail");
		if (detail != null){
			// getTextContent joins all descendant text, so nested detail markup is flattened; a
			// Detail holding an element with text x followed by one with text y becomes the string
			// xy.
			this.detail = detail.getTextContent().trim();
		}
	}

	/**
	 * The child elements take their prefix from the default namespace's id, while the Fault
	 * element itself uses the inherited prefix.
	 */
	@Override
	public void toElement(Document doc, Element parent) {

		Element node = doc.createElementNS(defaultNamespace.getUri(), TAG_NAME);
		node.setPrefix(prefix);
		parent.appendChild(node);

		//code
		if (code != null){
			// Subcode is written only inside Code, so a subcode set without a code is dropped from
			// the output.
			Element codeNode = doc.createElementNS(defaultNamespace.getUri(), "Code");
			codeNode.setPrefix(defaultNamespace.getId());

			Element value = doc.createElementNS(defaultNamespace.getUri(), "Value");
			value.setPrefix(defaultNamespace.getId());
			value.appendChild(doc.createTextNode(code));
			
			codeNode.appendChild(value);
			
			//subcode
			if (subcode != null){
				Element subcodeNode = doc.createElementNS(defaultNamespace.getUri(), "Subcode");
				subcodeNode.setPrefix(defaultNamespace.getId());

				Element subcodeValue = doc.createElementNS(defaultNamespace.getUri(), "Value");
				subcodeValue.setPrefix(defaultNamespace.getId());
				subcodeValue.appendChild(doc.createTextNode(subcode));
				subcodeNode.appendChild(subcodeValue);
				
				codeNode.appendChild(subcodeNode);
			}
			
			node.appendChild(codeNode);
		}

		//reason
		if (reason != null){
			Element reasonNode = doc.createElementNS(defaultNamespace.getUri(), "Reason");
			reasonNode.setPrefix(defaultNamespace.getId());
		
			Element text = doc.createElementNS(defaultNamespace.getUri(), "Text");
			text.setPrefix(defaultNamespace.getId());
			// The language is fixed to en-US whatever the reason text is; setAttribute is the
			// non-namespace variant, so xml:lang is set as a plain qualified name.
			text.setAttribute("xml:lang", "en-US");
			text.appendChild(doc.createTextNode(reason));
			
			reasonNode.appendChild(text);
			node.appendChild(reasonNode);
		}

		//detail
		if (detail != null){
			Element detailNode = doc.createElementNS(defaultNamespace.getUri(), "Detail");
			detailNode.setPrefix(defaultNamespace.getId());
			// Detail is written as one text node, so a detail flattened by toSoap round-trips as
			// plain text, not as the original elements.
			detailNode.appendChild(doc.createTextNode(detail));
			node.appendChild(detailNode);
		}
	}


	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSubcode() {
		return subcode;
	}

	public void setSubcode(String subcode) {
		this.subcode = subcode;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

}
