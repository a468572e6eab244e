/*
 * Models a SAML 2.0 assertion: its ID and IssueInstant attributes, the Issuer, an optional XML
 * signature, an optional subject, and a flat map from attribute names to single string values.
 * toSoap reads a parsed Assertion node into these fields and hands the Signature and Subject
 * subtrees to DSSignature and SamlSubject. toElement rebuilds the element tree under a given
 * parent and hands those two subtrees back to the same classes. Child elements are written in the
 * order Issuer, Signature, Subject, AttributeStatement.
 */
package kr.co.telbera.healthup.common.ws.soap.saml;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kr.co.telbera.healthup.common.utils.XMLUtil;
import kr.co.telbera.healthup.common.ws.soap.Namespace;
import kr.co.telbera.healthup.common.ws.soap.SoapElement;
import kr.co.telbera.healthup.common.ws.soap.xmldsig.DSSignature;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SamlAssertion extends SoapElement {
	
	public static final String TAG_NAME = "Assertion";

	private String id;
	private String issueInstant;
	private String issuer;
	private DSSignature dsSignature;
	private SamlSubject samlSubject;
	/**
	 * Maps each attribute Name to its AttributeValue text. Because it is a HashMap, names are
	 * unique and toElement emits them in hash order, not in the order they were read or set.
	 */
	private Map<String,String> attributeMap = new HashMap<String,String>();
	
	public SamlAssertion() {
		this(new Namespace("saml", "urn:oasis:names:tc:SAML:2.0:assertion"));
	}
	
	public SamlAssertion(Namespace defaultNamespace) {
		super(defaultNamespace);
	}

	@Override
	public void toSoap(Node node) {
		
		// ID is read before the signature is built because the DSSignature constructor receives
		// it.
		this.id	= XMLUtil.getAttribute(node, "ID");
		this.issueInstant	= XMLUtil.getAttribute(node, "IssueInstant");
		
		Node issuerNode 		= XMLUtil.getChild(node, "Issuer");
		if ( issuerNode != null) {
			this.issuer = issuerNode.getTextContent().trim();
		}
		
		Node dsSignatureNode 	= XMLUtil.getChild(node, "Signature");
		if ( dsSignatureNode != null) {
			this.dsSignature = new DSSignature(this.id);
			this.dsSignature.toSoap(dsSignatureNode);
		}
		
		Node samlSubjectNode 	= XMLUtil.getChild(node, "Subject");
		if ( samlSubjectNode != null) {
			this.samlSubject = new SamlSubject();
			this.samlSubject.toSoap(samlSubjectNode);
		}
		
		//	AttributeStatement
		Node attributeStatementNode = XMLUtil.getChild(node, "AttributeStatement");
		if ( attributeStatementNode != null) {
			// Each Attribute adds one entry. A repeated Name overwrites the earlier value, and an
			// Attribute without an AttributeValue child stores null under its name.
			List<Node> attributeNodes = XMLUtil.getChildList(attributeStatementNode, "Attribute");
			for ( Node attributeNode : attributeNodes) {
				String name 	= XMLUtil.getAttribute(attributeNode, "Name");
				String value	= null;
				Node attributeValueNode = XMLUtil.getChild(attributeNode, "AttributeValue");
				if ( attributeValueNode != null) {
					value = attributeValueNode.getTextContent().trim();
				}
				attributeMap.put(name, value);
			}
		}
	}
	
	@Override
	public void toElement(Document doc, Element parent) {
		Element el = doc.createElementNS(this.defaultNamespace.getUri(), TAG_NAME);
		el.setPrefix(this.prefix);
		// ID and IssueInstant are written from the fields unconditionally, and Version is fixed at
		// 2.0 whatever the parsed input carried.
		el.setAttribute("ID", this.id);
		el.setAttribute("IssueInstant", this.issueInstant);
		el.setAttribute("Version", "2.0");
		parent.appendChild(el);
		
		if ( this.issuer != null ) {
			Element issuerEl = doc.createElementNS(this.defaultNamespace.getUri(), "Issuer");
			issuerEl.setPrefix(this.defaultNamespace.getId());
			if ( this.issuer != null ) {
				issuerEl.appendChild(doc.createTextNode(this.issuer));
			}
			el.appendChild(issuerEl);
		}
		
		// The signature is delegated before the subject, which places Signature right after Issuer
		// in the output.
		if ( this.dsSignature != null ) {
			this.dsSignature.toElement(doc, el);
		}
		
		if ( this.samlSubject != null ) {
			this.samlSubject.toElement(doc, el);
		}
		
		//	AttributeStatement
		Element attributeStatementEl = doc.createElementNS(this.defaultNamespace.getUri(), "AttributeStatement");
		attributeStatementEl.setPrefix(this.defaultNamespace.getId());
		
		Set<String> keySet = this.attributeMap.keySet();
		for ( String name : keySet) {
			Element attributeEl = doc.createElementNS(this.defaultNamespace.getUri(), "Attribute");
			attributeEl.setPrefix(this.defaultNamespace.getId());
			attributeEl.setAttribute("Name", name);
			// Every attribute is written with the unspecified name format and typed xs:string,
			// with the xs and xsi prefixes declared on each AttributeValue, however the parsed
			// input declared them.
			attributeEl.setAttribute("NameFormat", "urn:oasis:names:tc:SAML:2.0:attrname-format:unspecified");
			
			Element attributeValueEl = doc.createElementNS(this.defaultNamespace.getUri(), "AttributeValue");
			attributeValueEl.setPrefix(this.defaultNamespace.getId());
			attributeValueEl.setAttribute("xmlns:xs", "http://www.w3.org/2001/XMLSchema");
			attributeValueEl.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			attributeValueEl.setAttribute("xsi:type", "xs:string");
			
			// A null value yields an AttributeValue element with no text, so names whose value was
			// missing survive a parse and re-serialize.
			if ( this.attributeMap.get(name) != null ) {
				attributeValueEl.appendChild(doc.createTextNode(this.attributeMap.get(name)));
			}
			attributeEl.appendChild(attributeValueEl);
			attributeStatementEl.appendChild(attributeEl);
		}
		el.appendChild(attributeStatementEl);
	}
	
	public String getAttribute(String name) {
		return this.attributeMap.get(name);
	}
	
	public void setAttribute(String name, String value) {
		this.attributeMap.put(name, value);
	}
		
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIssueInstant() {
		return issueInstant;
	}

	public void setIssueInstant(String issueInstant) {
		this.issueInstant = issueInstant;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}
	
	public DSSignature getDSSignature() {
		return dsSignature;
	}

	public void setDSSignature(DSSignature dsSignature) {
		this.dsSignature = dsSignature;
	}

	public SamlSubject getSamlSubject() {
		return samlSubject;
	}

	public void setSamlSubject(SamlSubject samlSubject) {
		this.samlSubject = samlSubject;
	}

	/**
	 * Returns the map field itself, so changes made through it affect what toElement writes.
	 */
	public Map<String, String> getAttributeMap() {
		return attributeMap;
	}

	/**
	 * Replaces the map reference itself, so later setAttribute calls and toElement use the map
	 * passed here.
	 */
	public void setAttributeMap(Map<String, String> attributeMap) {
		this.attributeMap = attributeMap;
	}

}
