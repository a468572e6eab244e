/*
 * Models a SAML Subject confirmed by holder-of-key, where the key material is an EncryptedKey
 * referenced by a thumbprint KeyIdentifier. toSoap walks one fixed path from SubjectConfirmation
 * down to KeyIdentifier and CipherValue. Along the way it keeps the validity window, the
 * EncryptedKey Id, the key identifier text and the cipher value text. toElement rebuilds that same
 * path under a given parent, mixing the SAML default namespace with the ds, xenc and wsse
 * namespaces held in the three final fields. The confirmation method, encryption algorithm,
 * encoding type and value type are constants on output, so only the five string fields vary
 * between instances.
 */
package kr.co.telbera.healthup.common.ws.soap.saml;

import kr.co.telbera.healthup.common.utils.XMLUtil;
import kr.co.telbera.healthup.common.ws.soap.Namespace;
import kr.co.telbera.healthup.common.ws.soap.SoapElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SamlSubject extends SoapElement {
	public static final String TAG_NAME = "Subject";
	//	Subject 하위 SubjectConfirmation, SubjectConfirmationData
	private String notBefore;
	private String notOnOrAfter;
	
	private String encryptedKeyId;
	private String keyIdentifier;
	private String cipherData;
	
	/**
	 * These namespaces are fixed for every instance and do not change with the default namespace
	 * passed to the constructor.
	 */
	private final Namespace dsNs 	= new Namespace("ds", "http://www.w3.org/2000/09/xmldsig#");
	private final Namespace xencNs 	= new Namespace("xenc", "http://www.w3.org/2001/04/xmlenc#");
	private final Namespace wsseNs 	= new Namespace("wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");
	
	public SamlSubject() {
		this(new Namespace("saml", "urn:oasis:names:tc:SAML:2.0:assertion"));
	}
	
	public SamlSubject(Namespace defaultNamespace) {
		super(defaultNamespace);
	}

	@Override
	public void toSoap(Node node) {
		
		Node subjectConfirmationNode 	= XMLUtil.getChild(node, "SubjectConfirmation");
		// The path is followed one child at a time. The input must contain SubjectConfirmation,
		// SubjectConfirmationData, KeyInfo and EncryptedKey, and below that KeyInfo,
		// SecurityTokenReference and KeyIdentifier, plus CipherData and CipherValue. KeyIdentifier
		// and CipherValue are dereferenced directly.
		Node subjectConfirmationDataNode 	= XMLUtil.getChild(subjectConfirmationNode, "SubjectConfirmationData");
		notBefore	= XMLUtil.getAttribute(subjectConfirmationDataNode, "NotBefore");
		notOnOrAfter	= XMLUtil.getAttribute(subjectConfirmationDataNode, "NotOnOrAfter");
		Node keyInfoNode = XMLUtil.getChild(subjectConfirmationDataNode, "KeyInfo");
		Node encryptedKeyNode = XMLUtil.getChild(keyInfoNode, "EncryptedKey");
		this.encryptedKeyId = XMLUtil.getAttribute(encryptedKeyNode, "Id");
		// This inner KeyInfo sits under EncryptedKey and is distinct from the outer KeyInfo under
		// SubjectConfirmationData read above.
		Node encryptedKeyInfoNode = XMLUtil.getChild(encryptedKeyNode, "KeyInfo");
		Node securityTokenReferenceNode = XMLUtil.getChild(encryptedKeyInfoNode, "SecurityTokenReference");
		Node keyIdentifierNode = XMLUtil.getChild(securityTokenReferenceNode, "KeyIdentifier");
		this.keyIdentifier = keyIdentifierNode.getTextContent().trim();
		Node cipherDataNode = XMLUtil.getChild(encryptedKeyNode, "CipherData");
		Node cipherValueNode = XMLUtil.getChild(cipherDataNode, "CipherValue");
		this.cipherData = cipherValueNode.getTextContent().trim();
	}
	
	@Override
	public void toElement(Document doc, Element parent) {
		Element el = doc.createElementNS(this.defaultNamespace.getUri(), TAG_NAME);
		el.setPrefix(this.prefix);
		// The Subject element is attached first. Each child is built fully and only then attached
		// to its own parent, with the chain closed at the end of the method.
		parent.appendChild(el);
		
		//	SubjectConfirmation  : Method 속성을 가짐
		Element subjectConfirmationEl = doc.createElementNS(this.defaultNamespace.getUri(), "SubjectConfirmation");
		subjectConfirmationEl.setPrefix(this.defaultNamespace.getId());
		subjectConfirmationEl.setAttribute("Method", "urn:oasis:names:tc:SAML:2.0:cm:holder-of-key"); // holder-of-key
		
		//	SubjectConfirmationData : NotBefore, NotOnOrAfter, xsi:type 속성을 가짐
		Element subjectConfirmationDataEl = doc.createElementNS(this.defaultNamespace.getUri(), "SubjectConfirmationData");
		subjectConfirmationDataEl.setPrefix(this.defaultNamespace.getId());
		
		// The xsi prefix is declared here because the xsi:type attribute below uses it. The saml
		// prefix inside the type value is literal and resolves against whatever binds saml in
		// scope.
		subjectConfirmationDataEl.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		// Both bounds are copied as-is from the fields, and nothing here supplies values when they
		// are unset.
		subjectConfirmationDataEl.setAttribute("NotBefore", this.notBefore);
		subjectConfirmationDataEl.setAttribute("NotOnOrAfter", this.notOnOrAfter);
		
		subjectConfirmationDataEl.setAttribute("xsi:type", "saml:KeyInfoConfirmationDataType");
		
		//	KeyInfo
		Element keyInfoEl = doc.createElementNS(dsNs.getUri(), "KeyInfo");
		keyInfoEl.setPrefix(dsNs.getId());
		// The outer KeyInfo declares the ds prefix, so the inner KeyInfo nested below it can use
		// ds without a declaration of its own.
		keyInfoEl.setAttribute("xmlns:" + dsNs.getId(), dsNs.getUri()); 
			
		//	EncryptedKey : Id 속성, xenc namespace를 가짐.
		Element encryptedKeyEl = doc.createElementNS(xencNs.getUri(), "EncryptedKey");
		encryptedKeyEl.setPrefix(xencNs.getId());
		encryptedKeyEl.setAttribute("xmlns:" + xencNs.getId(), xencNs.getUri()); 
		encryptedKeyEl.setAttribute("Id", this.encryptedKeyId);
		
		//	EncryptionMethod : Algorithm 속성을 가짐
		Element encryptionMethodEl = doc.createElementNS(xencNs.getUri(), "EncryptionMethod");
		encryptionMethodEl.setPrefix(xencNs.getId());
		encryptionMethodEl.setAttribute("Algorithm", "http://www.w3.org/2001/04/xmlenc#rsa-1_5");
		// Children of EncryptedKey are appended in the order EncryptionMethod, KeyInfo,
		// CipherData, which is the sequence the XML Encryption schema defines.
		encryptedKeyEl.appendChild(encryptionMethodEl);
		
		//	KeyInfo
		Element encryptedKeyInfoEl = doc.createElementNS(dsNs.getUri(), "KeyInfo");
		encryptedKeyInfoEl.setPrefix(dsNs.getId());
		
		//	SecurityTokenReference
		Element securityTokenReferenceEl = doc.createElementNS(wsseNs.getUri(), "SecurityTokenReference");
		securityTokenReferenceEl.setPrefix(wsseNs.getId());
		securityTokenReferenceEl.setAttribute("xmlns:" + wsseNs.getId(), wsseNs.getUri());
		
		//	KeyIdentifier
		Element keyIdentifierEl = doc.createElementNS(wsseNs.getUri(), "KeyIdentifier");
		keyIdentifierEl.setPrefix(wsseNs.getId());
		keyIdentifierEl.setAttribute("EncodingType", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary");
		// These attributes mark the KeyIdentifier text as a Base64 SHA-1 thumbprint. A null field
		// leaves the element present but empty.
		keyIdentifierEl.setAttribute("ValueType", "http://docs.oasis-open.org/wss/oasis-wss-soap-message-security-1.1#ThumbprintSHA1");
		
		if ( this.keyIdentifier != null ) {
			keyIdentifierEl.appendChild(doc.createTextNode(this.keyIdentifier));
		}
		
		securityTokenReferenceEl.appendChild(keyIdentifierEl);
		encryptedKeyInfoEl.appendChild(securityTokenReferenceEl);
		encryptedKeyEl.appendChild(encryptedKeyInfoEl);
		
		//	CipherData
		Element cipherDataEl = doc.createElementNS(xencNs.getUri(), "CipherData");
		cipherDataEl.setPrefix(xencNs.getId());
		
		//	CipherValue
		Element cipherValueEl = doc.createElementNS(xencNs.getUri(), "CipherValue");
		cipherValueEl.setPrefix(xencNs.getId());
		
		// A null cipher value produces an empty CipherValue rather than leaving out the element,
		// matching the KeyIdentifier handling.
		if ( this.cipherData != null ) {
			cipherValueEl.appendChild(doc.createTextNode(this.cipherData));
		}
		
		cipherDataEl.appendChild(cipherValueEl);
		encryptedKeyEl.appendChild(cipherDataEl);
		
		// The outer chain is closed last: EncryptedKey into KeyInfo, KeyInfo into
		// SubjectConfirmationData, then into SubjectConfirmation, and finally into the Subject
		// element that is already attached.
		keyInfoEl.appendChild(encryptedKeyEl);
		subjectConfirmationDataEl.appendChild(keyInfoEl);
		subjectConfirmationEl.appendChild(subjectConfirmationDataEl);
		el.appendChild(subjectConfirmationEl);
	}

	public String getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(String notBefore) {
		this.notBefore = notBefore;
	}

	public String getNotOnOrAfter() {
		return notOnOrAfter;
	}

	public void setNotOnOrAfter(String notOnOrAfter) {
		this.notOnOrAfter = notOnOrAfter;
	}

	public String getEncryptedKeyId() {
		return encryptedKeyId;
	}

	public void setEncryptedKeyId(String encryptedKeyId) {
		this.encryptedKeyId = encryptedKeyId;
	}

	public String getKeyIdentifier() {
		return keyIdentifier;
	}

	public void setKeyIdentifier(String keyIdentifier) {
		this.keyIdentifier = keyIdentifier;
	}

	public String getCipherData() {
		return cipherData;
	}

	public void setCipherData(String cipherData) {
		this.cipherData = cipherData;
	}

}
