/*
 * Maps an XML Signature element in both directions: toSoap copies the trimmed digest, signature
 * and certificate text out of a parsed Signature node, and toElement writes a full Signature
 * subtree under a parent element. The SignedInfo that toElement writes is fixed: exclusive
 * canonicalization, RSA-SHA1 signing, and one Reference with enveloped-signature and
 * exclusive-c14n transforms and a SHA-1 digest. State lives in four string fields, filled by the
 * constructors, the setters or toSoap, and read back when writing. Values are written exactly as
 * stored, and nothing here computes a digest or a signature.
 */
package kr.co.telbera.healthup.common.ws.soap.xmldsig;

import kr.co.telbera.healthup.common.utils.XMLUtil;
import kr.co.telbera.healthup.common.ws.soap.Namespace;
import kr.co.telbera.healthup.common.ws.soap.SoapElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DSSignature extends SoapElement {
	public static final String TAG_NAME = "Signature";
	private String referenceUri;
	private String digestValue;
	private String signatureValue;
	private String x509Certificate;
	/**
	 * Used only for the InclusiveNamespaces element inside the second Transform, so that element
	 * carries the ec prefix rather than ds.
	 */
	private final Namespace ecNs = new Namespace("ec", "http://www.w3.org/2001/10/xml-exc-c14n#");

	public DSSignature() {
		this(new Namespace("ds", "http://www.w3.org/2000/09/xmldsig#"));
	}

	/**
	 * The id is stored without a leading '#'. toElement prepends it, so "body-1" is written as
	 * URI="#body-1".
	 */
	public DSSignature(String referenceUri) {
		this(new Namespace("ds", "http://www.w3.org/2000/09/xmldsig#"));
		this.referenceUri = referenceUri;
	}

	/**
	 * The Signature element itself takes this.prefix from SoapElement, while every child takes
	 * this namespace's id as its prefix.
	 */
	public DSSignature(Namespace defaultNamespace) {
		super(defaultNamespace);
	}

	// Reads digest, signature and certificate values from the given Signature node.
	@Override
	public void toSoap(Node node) {
		// Follows the path SignedInfo, then Reference, then DigestValue. Trimming drops the
		// whitespace that pretty-printed input leaves around base64 text.
		Node signedInfoNode = XMLUtil.getChild(node, "SignedInfo");
		Node referenceNode = XMLUtil.getChild(signedInfoNode, "Reference");
		Node digestValueNode = XMLUtil.getChild(referenceNode, "DigestValue");
		this.digestValue = digestValueNode.getTextContent().trim();

		Node signatureValueNode = XMLUtil.getChild(node, "SignatureValue");
		this.signatureValue = signatureValueNode.getTextContent().trim();

		Node keyInfoNode = XMLUtil.getChild(node, "KeyInfo");
		Node x509DataNode = XMLUtil.getChild(keyInfoNode, "X509Data");
		Node x509CertificateNode = XMLUtil.getChild(x509DataNode, "X509Certificate");
		this.x509Certificate = x509CertificateNode.getTextContent().trim();

	}

	@Override
	public void toElement(Document doc, Element parent) {
		// The Signature element is attached to the parent first. Each child subtree is built
		// detached and attached afterwards, so the final order comes from the appendChild calls.
		Element el = doc.createElementNS(this.defaultNamespace.getUri(), "Signature");
		el.setPrefix(this.prefix);
		parent.appendChild(el);

		Element signedInfoEl = doc.createElementNS(this.defaultNamespace.getUri(), "SignedInfo");
		signedInfoEl.setPrefix(this.defaultNamespace.getId());

		Element canonicalizationMethodEl = doc.createElementNS(this.defaultNamespace.getUri(),
				"CanonicalizationMethod");
		canonicalizationMethodEl.setPrefix(this.defaultNamespace.getId());
		canonicalizationMethodEl.setAttribute("Algorithm", "http://www.w3.org/2001/10/xml-exc-c14n#");
		signedInfoEl.appendChild(canonicalizationMethodEl);

		Element signatureMethodEl = doc.createElementNS(this.defaultNamespace.getUri(), "SignatureMethod");
		signatureMethodEl.setPrefix(this.defaultNamespace.getId());
		signatureMethodEl.setAttribute("Algorithm", "http://www.w3.org/2000/09/xmldsig#rsa-sha1");
		signedInfoEl.appendChild(signatureMethodEl);

		Element referenceEl = doc.createElementNS(this.defaultNamespace.getUri(), "Reference");
		referenceEl.setPrefix(this.defaultNamespace.getId());
		referenceEl.setAttribute("URI", "#" + this.referenceUri);

		Element transformsEl = doc.createElementNS(this.defaultNamespace.getUri(), "Transforms");
		transformsEl.setPrefix(this.defaultNamespace.getId());
		Element transform1El = doc.createElementNS(this.defaultNamespace.getUri(), "Transform");
		transform1El.setPrefix(this.defaultNamespace.getId());
		transform1El.setAttribute("Algorithm", "http://www.w3.org/2000/09/xmldsig#enveloped-signature");
		transformsEl.appendChild(transform1El);

		Element transform2El = doc.createElementNS(this.defaultNamespace.getUri(), "Transform");
		transform2El.setPrefix(this.defaultNamespace.getId());
		transform2El.setAttribute("Algorithm", "http://www.w3.org/2001/10/xml-exc-c14n#");
		// The ec namespace is also declared with an explicit xmlns:ec attribute, so the
		// declaration sits on this element itself.
		Element inclusiveNamespacesEl = doc.createElementNS(this.ecNs.getUri(), "InclusiveNamespaces");
		inclusiveNamespacesEl.setPrefix(this.ecNs.getId());
		inclusiveNamespacesEl.setAttribute("xmlns:" + this.ecNs.getId(), this.ecNs.getUri());
		// PrefixList names the namespace prefixes that exclusive canonicalization treats as
		// inclusive for this reference.
		inclusiveNamespacesEl.setAttribute("PrefixList", "ds saml wsse xenc xs");

		transform2El.appendChild(inclusiveNamespacesEl);
		transformsEl.appendChild(transform2El);
		referenceEl.appendChild(transformsEl);

		Element digestMethodEl = doc.createElementNS(this.defaultNamespace.getUri(), "DigestMethod");
		digestMethodEl.setPrefix(this.defaultNamespace.getId());
		digestMethodEl.setAttribute("Algorithm", "http://www.w3.org/2000/09/xmldsig#sha1");
		referenceEl.appendChild(digestMethodEl);

		Element digestValueEl = doc.createElementNS(this.defaultNamespace.getUri(), "DigestValue");
		digestValueEl.setPrefix(this.defaultNamespace.getId());
		// A null digest leaves an empty DigestValue element, so a signature template can be
		// written before the values are known. SignatureValue and X509Certificate follow the same
		// rule.
		if (this.digestValue != null) {
			digestValueEl.appendChild(doc.createTextNode(this.digestValue));
		}
		referenceEl.appendChild(digestValueEl);
		signedInfoEl.appendChild(referenceEl);
		// SignedInfo is attached only after its Reference is complete, and before SignatureValue
		// and KeyInfo, giving the order SignedInfo, SignatureValue, KeyInfo.
		el.appendChild(signedInfoEl);

		Element signatureValueEl = doc.createElementNS(this.defaultNamespace.getUri(), "SignatureValue");
		signatureValueEl.setPrefix(this.defaultNamespace.getId());
		if (this.signatureValue != null) {
			signatureValueEl.appendChild(doc.createTextNode(this.signatureValue));
		}
		el.appendChild(signatureValueEl);

		Element keyInfoEl = doc.createElementNS(this.defaultNamespace.getUri(), "KeyInfo");
		keyInfoEl.setPrefix(this.defaultNamespace.getId());
		Element x509DataEl = doc.createElementNS(this.defaultNamespace.getUri(), "X509Data");
		x509DataEl.setPrefix(this.defaultNamespace.getId());
		Element x509CertificateEl = doc.createElementNS(this.defaultNamespace.getUri(), "X509Certificate");
		x509CertificateEl.setPrefix(this.defaultNamespace.getId());

		if (this.x509Certificate != null) {
			x509CertificateEl.appendChild(doc.createTextNode(this.x509Certificate));
		}

		// The nesting is KeyInfo, then X509Data, then X509Certificate, the same path toSoap reads
		// back.
		x509DataEl.appendChild(x509CertificateEl);
		keyInfoEl.appendChild(x509DataEl);
		el.appendChild(keyInfoEl);
	}

	public String getDigestValue() {
		return digestValue;
	}

	public void setDigestValue(String digestValue) {
		this.digestValue = digestValue;
	}

	public String getSignatureValue() {
		return signatureValue;
	}

	public void setSignatureValue(String signatureValue) {
		this.signatureValue = signatureValue;
	}

	public String getX509Certificate() {
		return x509Certificate;
	}

	public void setX509Certificate(String x509Certificate) {
		this.x509Certificate = x509Certificate;
	}

	/**
	 * toSoap never reads the Reference URI attribute, so this value stays whatever a constructor
	 * or setReferenceUri stored.
	 */
	public String getReferenceUri() {
		return referenceUri;
	}

	public void setReferenceUri(String referenceUri) {
		this.referenceUri = referenceUri;
	}

}
